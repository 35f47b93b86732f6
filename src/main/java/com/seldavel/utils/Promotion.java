package com.seldavel.utils;

/**
 * One promotion as the backend lists it.
 */
public class Promotion {

	private String title, detail, image, imageThumb, date;

	public Promotion(String title, String detail, String image, String imageThumb, String date) {
		this.title = title;
		this.detail = detail;
		this.image = image;
		this.imageThumb = imageThumb;
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public String getDetail() {
		return detail;
	}

	public String getImage() {
		return image;
	}

	public String getImageThumb() {
		return imageThumb;
	}

	public String getDate() {
		return date;
	}
}
