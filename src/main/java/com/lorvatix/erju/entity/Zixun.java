/*
 * Serializable holder of six text properties, id, title, info and three img fields, each stored
 * and returned untouched by its setter and getter and null until set.
 */
package com.lorvatix.erju.entity;

import java.io.Serializable;

public class Zixun implements Serializable {

	/**
	 * general_img, img and thumb_img are independent; setting one never fills the others, so a
	 * reader that needs any of them must handle null.
	 */
	private String general_img;

	public String getGeneral_img() {
		return general_img;
	}

	public void setGeneral_img(String general_img) {
		this.general_img = general_img;
	}

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	private String img;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	private String info;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	private String thumb_img;

	public String getThumb_img() {
		return thumb_img;
	}

	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
