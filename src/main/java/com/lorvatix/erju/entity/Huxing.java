/*
 * Holds one record of string fields plus a nested list of records of the same type, each read and
 * written through a plain getter and setter pair. Values are stored exactly as given, every field
 * starts null, and no field is validated or converted.
 */
package com.lorvatix.erju.entity;

import java.io.Serializable;
import java.util.List;

public class Huxing implements Serializable {

	private String area;

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	private String biaoti;

	public String getBiaoti() {
		return biaoti;
	}

	public void setBiaoti(String biaoti) {
		this.biaoti = biaoti;
	}

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	private String floor;

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	private String hall;

	public String getHall() {
		return hall;
	}

	public void setHall(String hall) {
		this.hall = hall;
	}

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * A list of Huxing inside a Huxing, so records can nest. Java serialization follows the list
	 * recursively and writes an object reached twice only once, so even a record placed in its own
	 * list serializes without looping.
	 */
	private List<Huxing> image;

	/**
	 * Returns the stored list itself. Callers walking nested levels must check each level for
	 * null, since a child's image is null unless it was set.
	 */
	public List<Huxing> getImage() {
		return image;
	}

	public void setImage(List<Huxing> image) {
		this.image = image;
	}

	private String img;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	private String layout_id;

	public String getLayout_id() {
		return layout_id;
	}

	public void setLayout_id(String layout_id) {
		this.layout_id = layout_id;
	}

	private String orientation;

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	/**
	 * img and path are separate strings, and nothing here ties one to the other.
	 */
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	private String pname;

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	/**
	 * price and total are unrelated strings; no total is computed from price, area or any other
	 * field.
	 */
	private String price;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	private String renovat;

	public String getRenovat() {
		return renovat;
	}

	public void setRenovat(String renovat) {
		this.renovat = renovat;
	}

	private String room;

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	/**
	 * sale_status and status are independent text fields; setting one never changes the other.
	 */
	private String sale_status;

	public String getSale_status() {
		return sale_status;
	}

	public void setSale_status(String sale_status) {
		this.sale_status = sale_status;
	}

	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	private String time;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	private String toilet;

	public String getToilet() {
		return toilet;
	}

	public void setToilet(String toilet) {
		this.toilet = toilet;
	}

	private String total;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	private String zsxm;

	public String getZsxm() {
		return zsxm;
	}

	public void setZsxm(String zsxm) {
		this.zsxm = zsxm;
	}
}
