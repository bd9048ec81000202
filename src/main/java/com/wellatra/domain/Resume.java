/*
 * A Serializable holder for a resume's id, title, display and photoImg strings, with a getter and
 * setter for each and no other logic.
 */
package com.wellatra.domain;

import java.io.Serializable;

public class Resume implements Serializable {
	public String id;
	public String title;
	public String display;
	public String photoImg;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getPhotoImg() {
		return photoImg;
	}

	public void setPhotoImg(String photoImg) {
		this.photoImg = photoImg;
	}
}
