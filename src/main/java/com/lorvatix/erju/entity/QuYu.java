/*
 * Pairs a name with a House list; the list is stored and returned by reference, so edits through
 * either side are shared.
 */
package com.lorvatix.erju.entity;

import java.io.Serializable;
import java.util.List;

public class QuYu implements Serializable {

	private String aname;

	public String getAname() {
		return aname;
	}

	public void setAname(String aname) {
		this.aname = aname;
	}

	private List<House> house;

	public List<House> getHouse() {
		return house;
	}

	public void setHouse(List<House> house) {
		this.house = house;
	}
}
