/*
 * Plain data holder for one record of eight string fields, including an id, a time, a status, a
 * changed status, a reason and a group id. Each getter returns its field as stored, and each
 * setter overwrites it with no checks or conversion, so a null stays null.
 */
package com.lorvatix.erju.entity;

public class Jilu {

	String id;
	String time;
	String status;
	String change_status;
	String cw_content;
	String reason;
	String zsxm;
	String groupid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	public String getChange_status() {
		return change_status;
	}

	public void setChange_status(String change_status) {
		this.change_status = change_status;
	}

	public String getCw_content() {
		return cw_content;
	}

	public void setCw_content(String cw_content) {
		this.cw_content = cw_content;
	}
	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getZsxm() {
		return zsxm;
	}

	public void setZsxm(String zsxm) {
		this.zsxm = zsxm;
	}
	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

}
