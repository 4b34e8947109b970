/*
 * Plain serializable holder for six text values, each null until its setter runs and returned
 * unchanged by its getter; nothing is validated or parsed.
 */
package com.lorvatix.erju.entity;

import java.io.Serializable;

public class Map implements Serializable {

	private String aname;

	public String getAname() {
		return aname;
	}

	public void setAname(String aname) {
		this.aname = aname;
	}

	/**
	 * Coordinates are kept as text, so lat and lnt must be parsed before any arithmetic, and a
	 * value that cannot be parsed only fails at that point.
	 */
	private String lat;

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	private String lnt;

	public String getLnt() {
		return lnt;
	}

	public void setLnt(String lnt) {
		this.lnt = lnt;
	}

	private String quyu_num;

	public String getQuyu_num() {
		return quyu_num;
	}

	public void setQuyu_num(String quyu_num) {
		this.quyu_num = quyu_num;
	}

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
