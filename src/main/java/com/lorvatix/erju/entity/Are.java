/*
 * Holds one record with three String fields and two int fields behind plain getter and setter
 * pairs. The int fields default to 0 when never set, while the Strings default to null.
 */
package com.lorvatix.erju.entity;

import java.io.Serializable;

public class Are implements Serializable {

	private String aname;

	public String getAname() {
		return aname;
	}

	public void setAname(String aname) {
		this.aname = aname;
	}

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	private String month;

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	/**
	 * Stored as an int, so a value that was never set reads back as 0 and cannot be told apart
	 * from a real zero.
	 */
	private int price;

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	private int qyprice;

	public int getQyprice() {
		return qyprice;
	}

	public void setQyprice(int qyprice) {
		this.qyprice = qyprice;
	}
}
