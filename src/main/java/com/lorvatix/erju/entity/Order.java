/*
 * Serializable record of one order holding all of its data as a long run of String properties,
 * each a private field with a getter and a setter that store and return the value untouched. The
 * class has no logic, defaults or checks, so any field may be null or any text at all, and callers
 * that compute with the money or price values or order by the time values must parse them first.
 */
package com.lorvatix.erju.entity;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, the serialization version is computed from the class shape,
 * so adding or removing a field breaks reading of earlier serialized instances.
 */
public class Order implements Serializable {

	/**
	 * Amounts are text, so no rounding or scale is enforced here; parse before summing, since "10"
	 * + "5" as Strings gives "105", not 15.
	 */
	private String acc_money;

	public String getAcc_money() {
		return acc_money;
	}

	public void setAcc_money(String acc_money) {
		this.acc_money = acc_money;
	}

	private String acc_order;

	public String getAcc_order() {
		return acc_order;
	}

	public void setAcc_order(String acc_order) {
		this.acc_order = acc_order;
	}

	private String acc_state;

	public String getAcc_state() {
		return acc_state;
	}

	public void setAcc_state(String acc_state) {
		this.acc_state = acc_state;
	}

	private String acc_zfzh;

	public String getAcc_zfzh() {
		return acc_zfzh;
	}

	public void setAcc_zfzh(String acc_zfzh) {
		this.acc_zfzh = acc_zfzh;
	}

	private String add_time;

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	private String app_id;

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	private String app_name;

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	private String app_tel;

	public String getApp_tel() {
		return app_tel;
	}

	public void setApp_tel(String app_tel) {
		this.app_tel = app_tel;
	}

	private String app_time;

	public String getApp_time() {
		return app_time;
	}

	public void setApp_time(String app_time) {
		this.app_time = app_time;
	}

	/**
	 * Prices are text as well; compared as Strings the order is lexical, so "9" sorts after "10"
	 * unless both are parsed to numbers first.
	 */
	private String area_price;

	public String getArea_price() {
		return area_price;
	}

	public void setArea_price(String area_price) {
		this.area_price = area_price;
	}

	private String aver_id;

	public String getAver_id() {
		return aver_id;
	}

	public void setAver_id(String aver_id) {
		this.aver_id = aver_id;
	}

	private String biaoti;

	public String getBiaoti() {
		return biaoti;
	}

	public void setBiaoti(String biaoti) {
		this.biaoti = biaoti;
	}

	/**
	 * date, time, add_time and app_time are unformatted text; sorting them as Strings matches time
	 * order only if every value shares one fixed-width layout.
	 */
	private String date;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	private String dem_id;

	public String getDem_id() {
		return dem_id;
	}

	public void setDem_id(String dem_id) {
		this.dem_id = dem_id;
	}

	private String dispose;

	public String getDispose() {
		return dispose;
	}

	public void setDispose(String dispose) {
		this.dispose = dispose;
	}

	private String house_attr;

	public String getHouse_attr() {
		return house_attr;
	}

	public void setHouse_attr(String house_attr) {
		this.house_attr = house_attr;
	}

	/**
	 * house_id and id are text identifiers; compare them with equals rather than ==, since two
	 * equal ids can be distinct String objects.
	 */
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

	private String income_history;

	public String getIncome_history() {
		return income_history;
	}

	public void setIncome_history(String income_history) {
		this.income_history = income_history;
	}

	private String linkman;

	public String getLinkman() {
		return linkman;
	}

	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}

	private String mar_name;

	public String getMar_name() {
		return mar_name;
	}

	public void setMar_name(String mar_name) {
		this.mar_name = mar_name;
	}

	private String money_history;

	public String getMoney_history() {
		return money_history;
	}

	public void setMoney_history(String money_history) {
		this.money_history = money_history;
	}

	private String names;

	public String getNames() {
		return names;
	}

	public void setNames(String names) {
		this.names = names;
	}

	private String phone;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	private String pname;

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	private String price;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	private String reason;

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	private String select;

	public String getSelect() {
		return select;
	}

	public void setSelect(String select) {
		this.select = select;
	}

	/**
	 * status and acc_state are free text; nothing here limits them to a set of values, so any
	 * check against expected codes belongs to whoever reads them.
	 */
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	private String tel;

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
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
