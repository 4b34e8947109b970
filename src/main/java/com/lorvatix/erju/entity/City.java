/*
 * Holds an id, a name and a site_id as Strings behind plain getter and setter pairs, with no
 * validation. Being Serializable, it can be passed in an Intent extra or a Bundle.
 */
package com.lorvatix.erju.entity;

import java.io.Serializable;

public class City implements Serializable {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String site_id;

	public String getSite_id() {
		return site_id;
	}

	public void setSite_id(String site_id) {
		this.site_id = site_id;
	}
}
