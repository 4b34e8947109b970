/*
 * Serializable holder of seven text properties, each a private field with a getter and a setter
 * that store and return the value as given; every field starts as null and none is validated.
 */
package com.lorvatix.erju.entity;

import java.io.Serializable;

public class YouHui implements Serializable {

	private String biaoti;

	public String getBiaoti() {
		return biaoti;
	}

	public void setBiaoti(String biaoti) {
		this.biaoti = biaoti;
	}

	private String group_prefer;

	public String getGroup_prefer() {
		return group_prefer;
	}

	public void setGroup_prefer(String group_prefer) {
		this.group_prefer = group_prefer;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String pre_ds;

	public String getPre_ds() {
		return pre_ds;
	}

	public void setPre_ds(String pre_ds) {
		this.pre_ds = pre_ds;
	}

	private String pre_id;

	public String getPre_id() {
		return pre_id;
	}

	public void setPre_id(String pre_id) {
		this.pre_id = pre_id;
	}

	/**
	 * pre_time is text, so any expiry or date comparison needs parsing first; comparing as Strings
	 * only works when all values share one fixed layout.
	 */
	private String pre_time;

	public String getPre_time() {
		return pre_time;
	}

	public void setPre_time(String pre_time) {
		this.pre_time = pre_time;
	}

	private String state;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
