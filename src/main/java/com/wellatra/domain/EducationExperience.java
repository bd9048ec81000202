/*
 * An education entry that adds school, speciality and two education strings to the id and the
 * start and end year and month inherited from Experience. It is Serializable through that base.
 */
package com.wellatra.domain;

public class EducationExperience extends Experience {
	public String school;
	public String speciality;
	public String education;
	public String education_cn;

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getEducation_cn() {
		return education_cn;
	}

	public void setEducation_cn(String education_cn) {
		this.education_cn = education_cn;
	}
}
