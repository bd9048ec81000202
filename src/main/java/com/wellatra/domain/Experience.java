/*
 * The base of WorkExperience, EducationExperience and TrainingExperience. Implementing
 * Serializable here lets each of those classes be put into an Intent or Bundle as a Serializable
 * extra. Years and months are kept as separate strings with no range check.
 */
package com.wellatra.domain;

import java.io.Serializable;

/** The id and the period that work, education and training entries share. */
public abstract class Experience implements Serializable {
	public String id;
	public String startyear;
	public String startmonth;
	public String endyear;
	public String endmonth;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStartyear() {
		return startyear;
	}

	public void setStartyear(String startyear) {
		this.startyear = startyear;
	}

	public String getStartmonth() {
		return startmonth;
	}

	public void setStartmonth(String startmonth) {
		this.startmonth = startmonth;
	}

	public String getEndyear() {
		return endyear;
	}

	public void setEndyear(String endyear) {
		this.endyear = endyear;
	}

	public String getEndmonth() {
		return endmonth;
	}

	public void setEndmonth(String endmonth) {
		this.endmonth = endmonth;
	}
}
