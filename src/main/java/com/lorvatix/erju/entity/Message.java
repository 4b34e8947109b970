/*
 * Serializable record of one message made of a dozen text properties, each a private field with a
 * getter and a setter that store and return the reference exactly as given. No field has a default
 * other than null and no setter checks its input, so ids, status, time and every other value are
 * whatever the caller last stored.
 */
package com.lorvatix.erju.entity;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, serialization uses a version computed from the class shape,
 * so adding or removing a field stops instances serialized before the change from being read back.
 */
public class Message implements Serializable {

	private String content_tel;

	public String getContent_tel() {
		return content_tel;
	}

	public void setContent_tel(String content_tel) {
		this.content_tel = content_tel;
	}

	private String context;

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	private String group_prefer;

	public String getGroup_prefer() {
		return group_prefer;
	}

	public void setGroup_prefer(String group_prefer) {
		this.group_prefer = group_prefer;
	}

	private String houseType;

	public String getHouseType() {
		return houseType;
	}

	public void setHouseType(String houseType) {
		this.houseType = houseType;
	}

	private String house_id;

	public String getHouse_id() {
		return house_id;
	}

	public void setHouse_id(String house_id) {
		this.house_id = house_id;
	}

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	private String jump_id;

	public String getJump_id() {
		return jump_id;
	}

	public void setJump_id(String jump_id) {
		this.jump_id = jump_id;
	}

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	private String pay_status;

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	private String time;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	private String zsxm;

	public String getZsxm() {
		return zsxm;
	}

	public void setZsxm(String zsxm) {
		this.zsxm = zsxm;
	}
}
