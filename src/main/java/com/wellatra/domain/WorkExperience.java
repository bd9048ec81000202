/*
 * A work entry that adds company name, jobs and achievements, plus pid and uid, to the id and
 * period from Experience.
 */
package com.wellatra.domain;

public class WorkExperience extends Experience {
	/**
	 * pid and uid have setters only, so they are read through the public fields.
	 */
	public String pid;
	public String uid;
	public String companyname;
	public String jobs;
	public String achievements;

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getJobs() {
		return jobs;
	}

	public void setJobs(String jobs) {
		this.jobs = jobs;
	}

	public String getAchievements() {
		return achievements;
	}

	public void setAchievements(String achievements) {
		this.achievements = achievements;
	}
}
