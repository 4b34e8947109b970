/*
 * Parses server replies into JSON without throwing, builds request parameter maps, and joins a map
 * into key=value pairs.
 */
package com.lorvatix.erju.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口参数和返回数据的解析
 */
public class ConstantUtil {

	/** 解析返回的 JSON 对象，解析不了时返回空对象，不会返回 null */
	public static JSONObject getJsonObject(String s) {
		try {
			return new JSONObject(s);
		} catch (JSONException e) {
			return new JSONObject();
		} catch (NullPointerException e) {
			return new JSONObject();
		}
	}

	/** 解析返回的 JSON 数组，解析不了时返回空数组 */
	public static JSONArray getJsonArry(String s) {
		try {
			return new JSONArray(s);
		} catch (JSONException e) {
			return new JSONArray();
		} catch (NullPointerException e) {
			return new JSONArray();
		}
	}

	/** 房源列表的参数：站点、一个筛选条件、区域、排序、页码 */
	public static Map<String, String> getes(String site_id, String key, String value, String region, String order,
			String page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("site_id", site_id);
		// The filter entry goes in before region, order and page, so a key equal to one of those
		// names is overwritten by the later put; only site_id, put earlier, can be replaced by it.
		if (key != null && !key.equals("")) {
			map.put(key, value);
		}
		map.put("region", region);
		map.put("order", order);
		map.put("page", page);
		return map;
	}

	/** 资讯列表的参数 */
	public static Map<String, String> getzixun(String site_id, String page) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("site_id", site_id);
		map.put("page", page);
		return map;
	}

	/** 获取短信验证码的参数 */
	public static Map<String, String> getverify(String mobile) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		return map;
	}

	/**
	 * HashMap order is unspecified, so the pair order can vary; values are not URL-encoded and a
	 * null value prints as "null", while {page=1} gives "page=1".
	 */
	public static String mapToString(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		return sb.toString();
	}
}
