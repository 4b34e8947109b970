/*
 * Serializable record of one entry with ten text properties, each a private field whose getter and
 * setter store and return the value untouched; every field starts as null and none is checked.
 */
package com.lorvatix.erju.entity;

import java.io.Serializable;

public class Recoder implements Serializable {

	private String biaoti;

	public String getBiaoti() {
		return biaoti;
	}

	public void setBiaoti(String biaoti) {
		this.biaoti = biaoti;
	}

	private String enroll_time;

	public String getEnroll_time() {
		return enroll_time;
	}

	public void setEnroll_time(String enroll_time) {
		this.enroll_time = enroll_time;
	}

	private String g_id;

	public String getG_id() {
		return g_id;
	}

	public void setG_id(String g_id) {
		this.g_id = g_id;
	}

	private String group_prefer;

	public String getGroup_prefer() {
		return group_prefer;
	}

	public void setGroup_prefer(String group_prefer) {
		this.group_prefer = group_prefer;
	}

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * mobile is stored as given, with no format or length check, so any normalisation of the
	 * number is the caller's job.
	 */
	private String mobile;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	private String order_num;

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	/**
	 * pay_status and pay_type are free text with no fixed set of values here, so checks against
	 * expected codes must be done by whoever reads them.
	 */
	private String pay_status;

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	private String pay_type;

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	private String truename;

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}
}
