/*
 * One image entry built by HttpUtil.getImages. It holds id, img_path, img_url, img_uid and title
 * from the reply, plus the Bitmap downloaded from the image base URL followed by img_path.
 */
package com.wellatra.domain;

import android.graphics.Bitmap;

public class Image {
	public String id;
	public String imgPath;
	public String imgUrl;
	/**
	 * No setter exists, so HttpUtil assigns img_uid and title directly.
	 */
	public String img_uid;
	public String title;
	public Bitmap bitmap;

	public void setId(String id) {
		this.id = id;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImg_uid() {
		return img_uid;
	}

	public String getTitle() {
		return title;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
