/*
 * Holds one listing record as plain fields, each read and written through its own getter and
 * setter with no checks, conversion or defaults. Every field except param is a String, so prices,
 * areas and counts arrive and leave as text, and each stays null until its setter is called. No
 * serialVersionUID is declared, so Java serialization derives one from the class shape. Adding or
 * removing a field therefore makes data written with the old shape unreadable.
 */
package com.lorvatix.erju.entity;

import java.io.Serializable;
import java.util.List;

public class House implements Serializable {

	/**
	 * Kept as text, like the other price fields. Comparing two of them as strings orders by
	 * characters, so "9" sorts after "10"; numeric sorting must parse them first.
	 */
	private String a_price;

	public String getA_price() {
		return a_price;
	}

	public void setA_price(String a_price) {
		this.a_price = a_price;
	}

	private String add_time;

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	private String address;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * Returned exactly as the setter received it; no unit or number format is checked or added
	 * here.
	 */
	private String area;

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	private String average_price;

	public String getAverage_price() {
		return average_price;
	}

	public void setAverage_price(String average_price) {
		this.average_price = average_price;
	}

	private String biaoti;

	public String getBiaoti() {
		return biaoti;
	}

	public void setBiaoti(String biaoti) {
		this.biaoti = biaoti;
	}

	private String browse_id;

	public String getBrowse_id() {
		return browse_id;
	}

	public void setBrowse_id(String browse_id) {
		this.browse_id = browse_id;
	}

	private String building_feature;

	public String getBuilding_feature() {
		return building_feature;
	}

	public void setBuilding_feature(String building_feature) {
		this.building_feature = building_feature;
	}

	private String change_price;

	public String getChange_price() {
		return change_price;
	}

	public void setChange_price(String change_price) {
		this.change_price = change_price;
	}

	private String dizhi;

	public String getDizhi() {
		return dizhi;
	}

	public void setDizhi(String dizhi) {
		this.dizhi = dizhi;
	}

	private String group_prefer;

	public String getGroup_prefer() {
		return group_prefer;
	}

	public void setGroup_prefer(String group_prefer) {
		this.group_prefer = group_prefer;
	}

	/**
	 * hall and room are separate strings. Building a label from them is left to callers, and
	 * concatenating one that is still null yields the text "null".
	 */
	private String hall;

	public String getHall() {
		return hall;
	}

	public void setHall(String hall) {
		this.hall = hall;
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

	/**
	 * imgurl and thumb_img are independent references; nothing here falls back from one to the
	 * other when one is null.
	 */
	private String imgurl;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	private String jingedanwei;

	public String getJingedanwei() {
		return jingedanwei;
	}

	public void setJingedanwei(String jingedanwei) {
		this.jingedanwei = jingedanwei;
	}

	private String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	private String layout;

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	private String max;

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

	private String mianji;

	public String getMianji() {
		return mianji;
	}

	public void setMianji(String mianji) {
		this.mianji = mianji;
	}

	/**
	 * min and max are independent strings; nothing checks that either is numeric or that min is
	 * not above max.
	 */
	private String min;

	public String getMin() {
		return min;
	}

	public void setMin(String min) {
		this.min = min;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String o_price;

	public String getO_price() {
		return o_price;
	}

	public void setO_price(String o_price) {
		this.o_price = o_price;
	}

	private String opening_time;

	public String getOpening_time() {
		return opening_time;
	}

	public void setOpening_time(String opening_time) {
		this.opening_time = opening_time;
	}

	private String p1n;

	public String getP1n() {
		return p1n;
	}

	public void setP1n(String p1n) {
		this.p1n = p1n;
	}

	private String p2n;

	public String getP2n() {
		return p2n;
	}

	public void setP2n(String p2n) {
		this.p2n = p2n;
	}

	/**
	 * The only field that is not a String. Serializing a House succeeds only if the list object
	 * and every ShaiXuan in it are serializable too; otherwise writeObject throws
	 * NotSerializableException.
	 */
	private List<ShaiXuan> param;

	/**
	 * Returns the stored list itself, not a copy, so adding or removing entries through the result
	 * changes this House. It returns null until setParam runs.
	 */
	public List<ShaiXuan> getParam() {
		return param;
	}

	public void setParam(List<ShaiXuan> param) {
		this.param = param;
	}

	private String price;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * Stored apart from price, so the two can be set independently and nothing keeps them
	 * consistent.
	 */
	private String priceUnit;

	public String getPriceUnit() {
		return priceUnit;
	}

	public void setPriceUnit(String priceUnit) {
		this.priceUnit = priceUnit;
	}

	private String room;

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	private String sc_id;

	public String getSc_id() {
		return sc_id;
	}

	public void setSc_id(String sc_id) {
		this.sc_id = sc_id;
	}

	private String shenhe;

	public String getShenhe() {
		return shenhe;
	}

	public void setShenhe(String shenhe) {
		this.shenhe = shenhe;
	}

	private String text;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	private String thumb_img;

	public String getThumb_img() {
		return thumb_img;
	}

	public void setThumb_img(String thumb_img) {
		this.thumb_img = thumb_img;
	}

	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	private String u_name;

	public String getU_name() {
		return u_name;
	}

	public void setU_name(String u_name) {
		this.u_name = u_name;
	}

	/**
	 * urgent_rent and urgent_sale are strings, not booleans, so a flag check has to compare text.
	 * Calling equals on a constant rather than on the getter result avoids a NullPointerException
	 * while the field is unset.
	 */
	private String urgent_rent;

	public String getUrgent_rent() {
		return urgent_rent;
	}

	public void setUrgent_rent(String urgent_rent) {
		this.urgent_rent = urgent_rent;
	}

	private String urgent_sale;

	public String getUrgent_sale() {
		return urgent_sale;
	}

	public void setUrgent_sale(String urgent_sale) {
		this.urgent_sale = urgent_sale;
	}

	private String x;

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	private String y;

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	/**
	 * Also present on Huxing and Order. Each class keeps its own value, and nothing here links
	 * them.
	 */
	private String zsxm;

	public String getZsxm() {
		return zsxm;
	}

	public void setZsxm(String zsxm) {
		this.zsxm = zsxm;
	}

	private String zujin_soujia;

	public String getZujin_soujia() {
		return zujin_soujia;
	}

	public void setZujin_soujia(String zujin_soujia) {
		this.zujin_soujia = zujin_soujia;
	}
}
