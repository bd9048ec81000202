/*
 * A training entry that adds agency, course and description to the id and period inherited from
 * the Serializable Experience base.
 */
package com.wellatra.domain;

public class TrainingExperience extends Experience {
	public String agency;
	public String course;
	public String description;

	public String getAgency() {
		return agency;
	}

	public void setAgency(String agency) {
		this.agency = agency;
	}

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
