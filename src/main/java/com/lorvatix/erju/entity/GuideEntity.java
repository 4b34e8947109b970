/*
 * Plain data holder with three string fields for an id, a picture and an order, each with a getter
 * and a setter that do no checks.
 */
package com.lorvatix.erju.entity;

public class GuideEntity {

	String guide_id;
	String guide_pic;
	String guide_order;

	public String getGuide_id() {
		return guide_id;
	}
	public void setGuide_id(String guide_id) {
		this.guide_id = guide_id;
	}
	public String getGuide_pic() {
		return guide_pic;
	}
	public void setGuide_pic(String guide_pic) {
		this.guide_pic = guide_pic;
	}
	public String getGuide_order() {
		return guide_order;
	}
	public void setGuide_order(String guide_order) {
		this.guide_order = guide_order;
	}
}
