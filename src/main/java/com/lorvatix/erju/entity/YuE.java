/*
 * Plain data holder for an account record of ten string fields, such as id, name, state, money
 * amount, history values, order and add time. Amounts and times are kept as text, so callers must
 * parse them before any arithmetic or comparison. Each getter returns the stored value and each
 * setter replaces it with no validation.
 */
package com.lorvatix.erju.entity;

public class YuE {

	String acc_id;
	String mar_id;
	String acc_name;
	String acc_state;
	String acc_zfzh;
	/**
	 * Kept as a string like every other field, and nothing here checks that it holds a number.
	 */
	String acc_money;
	String money_history;
	String income_history;
	String acc_order;
	String add_time;

	public String getIncome_history() {
		return income_history;
	}

	public void setIncome_history(String income_history) {
		this.income_history = income_history;
	}
	public String getAcc_id() {
		return acc_id;
	}
	public void setAcc_id(String acc_id) {
		this.acc_id = acc_id;
	}
	public String getMar_id() {
		return mar_id;
	}
	public void setMar_id(String mar_id) {
		this.mar_id = mar_id;
	}
	public String getAcc_name() {
		return acc_name;
	}
	public void setAcc_name(String acc_name) {
		this.acc_name = acc_name;
	}
	public String getAcc_zfzh() {
		return acc_zfzh;
	}
	public void setAcc_zfzh(String acc_zfzh) {
		this.acc_zfzh = acc_zfzh;
	}

	public String getAcc_money() {
		return acc_money;
	}

	public void setAcc_money(String acc_money) {
		this.acc_money = acc_money;
	}

	public String getMoney_history() {
		return money_history;
	}

	public void setMoney_history(String money_history) {
		this.money_history = money_history;
	}

	public String getAcc_order() {
		return acc_order;
	}

	public void setAcc_order(String acc_order) {
		this.acc_order = acc_order;
	}

	public String getAcc_state() {
		return acc_state;
	}

	public void setAcc_state(String acc_state) {
		this.acc_state = acc_state;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
