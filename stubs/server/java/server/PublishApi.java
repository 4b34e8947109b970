/*
 * Part of the stand-in backend: publishing and editing listings (api.md 4.1-4.9) and the monthly average prices
 * of new-house projects (6.7-6.10). Listings are rows of the shared "houses" table, in the shape the list and
 * detail handlers read (names as text: pro_type, renovat, zname, cname; images as root-relative paths;
 * layouts; ave [{month, price, qyprice}]). Option lists, villages and average-price records come from
 * seed/publish.json; districts from "cities", sub-areas from "house_zones".
 */
package server;

import static server.Store.str;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

class PublishApi {
	private static final String GENERAL = "/data/general_img/";
	private static final String THUMB = "/data/thumb_img/";
	/** Form fields that are not stored on the listing. */
	private static final Set<String> NOT_STORED = new HashSet<>(Arrays.asList("token", "p_id", "id",
			"_layout_id", "_orientation", "_sale_status", "_room", "_hall", "_toilet", "_area", "_total", "_floor"));

	static void register(Server s) {
		Store st = s.store;
		s.on("/api/ct/create", req -> create(st, req, "xf", "158"));
		s.on("/api/ues/create", req -> create(st, req, "es", "144"));
		s.on("/api/uzf/create", req -> create(st, req, "zf", "158"));
		s.on("/api/uth/create", req -> create(st, req, "th", "158"));
		s.on("/api/ct/edit", req -> edit(st, req, "xf"));
		s.on("/api/ues/edit", req -> edit(st, req, "es"));
		s.on("/api/uzf/edit", req -> edit(st, req, "zf"));
		s.on("/api/uth/edit", req -> edit(st, req, "th"));
		s.on("/api/Public/getVillage", req -> village(st, req));
		s.on("/api/Public/imageDelete", req -> imageDelete(st, req));
		s.on("/api/Public/layoutDelete", req -> layoutDelete(st, req));
		s.on("/api/ct/avercreate", req -> averCreate(st, req));
		s.on("/api/ct/averManager", req -> averManager(st, req));
		s.on("/api/ct/averEdit", req -> averEdit(st, req));
		s.on("/api/ct/averDelete", req -> averDelete(st, req));
	}

	// ---------------------------------------------------------------- publish

	/** Without form fields: the option lists; with them: a new listing owned by the token's user. */
	private static Object create(Store st, Server.Req req, String kind, String loginStatus) {
		Map<String, Object> user = req.user();
		if (!req.has("biaoti")) {
			if (user == null) {
				return Server.reply(loginStatus, "请先登录");
			}
			return options(st, kind, site(req, user));
		}
		if (user == null) {
			return Server.reply("0", "请先登录");
		}
		if (!Arrays.asList("2", "3", "4").contains(str(user.get("groupId")))) {
			return Server.reply("0", "没有发布房源的权限");
		}
		if (req.p("biaoti").trim().isEmpty()) {
			return Server.reply("0", "请填写标题");
		}
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("kind", kind);
		row.put("user_id", str(user.get("id")));
		row.put("site_id", site(req, user));
		row.put("shenhe", "1");
		row.put("add_time", Store.now().substring(0, 10));
		row.put("domain", domain(st));
		row.put("images", new ArrayList<String>());
		row.put("ave", new ArrayList<Object>());
		row.put("video_path", "");
		row.put("u_name", str(user.get("truename")));
		row.put("tel", str(user.get("mobile")));
		apply(st, req, kind, row);
		st.insert("houses", "id", row);
		return Server.reply("1", "发布成功");
	}

	/** Copies the submitted fields and files onto a listing and fills the fields the lists and details read. */
	@SuppressWarnings("unchecked")
	private static void apply(Store st, Server.Req req, String kind, Map<String, Object> row) {
		for (Map.Entry<String, String> e : req.params.entrySet()) {
			if (!NOT_STORED.contains(e.getKey())) {
				row.put(e.getKey(), e.getValue().trim());
			}
		}
		if (kind.equals("xf")) {
			row.put("names", row.get("biaoti"));
			row.put("tel", row.get("dianhua"));
			row.put("jingedanwei", "元/平米");
			row.put("mianji", row.get("builtup_area"));
			row.put("pro_type", name(st, "propertyType", req.p("property_type")));
			row.put("building_feature_id", req.p("building_feature"));
			row.put("building_feature", name(st, "buildingChar", req.p("building_feature")));
			row.put("renovat", name(st, "renovation", req.p("renovation")));
			layouts(st, req, row);
		} else {
			row.put("zname", name(st, "renovation", req.p("renovation")));
			row.put("cname", name(st, "direction", req.p("direction")));
			row.put("area", row.get("mianji"));
			if (kind.equals("th")) {
				row.put("names", req.p("buliding").trim());
				row.put("change_price", "0");
				row.put("urgent_sale", "0");
			} else {
				// vill_id arrives as the picked village's id, or as the typed name when none was picked
				Map<String, Object> picked = st.find("villages", "id", req.p("vill_id"));
				String names = picked != null ? str(picked.get("names")) : req.p("vill_id").trim();
				row.put("names", names);
				row.put("vill_id", picked != null ? str(picked.get("id")) : villageId(st, req.p("quyu"), names));
			}
			if (kind.equals("zf")) {
				row.put("jingedanwei", "元/月");
			} else {
				row.put("jingedanwei", "万元");
				row.put("a_price", req.p("zujin_soujia"));
				row.put("o_price", unitPrice(req.p("zujin_soujia"), req.p("mianji")));
			}
		}
		List<String> images = (List<String>) row.get("images");
		if (req.files.containsKey("thumb_img")) {
			row.put("thumb_img", st.save(THUMB.substring(0, THUMB.length() - 1), req.fileNames.get("thumb_img"), req.files.get("thumb_img")));
			images.add(0, st.save(GENERAL.substring(0, GENERAL.length() - 1), req.fileNames.get("thumb_img"), req.files.get("thumb_img")));
		}
		for (String field : new TreeMap<>(req.files).keySet()) {
			if (field.startsWith("picture_")) {
				images.add(st.save(GENERAL.substring(0, GENERAL.length() - 1), req.fileNames.get(field), req.files.get(field)));
			}
		}
		if (!row.containsKey("thumb_img") || str(row.get("thumb_img")).isEmpty()) {
			row.put("thumb_img", images.isEmpty() ? "" : images.get(0));
		}
		if (req.files.containsKey("video_upload")) {
			row.put("video_path", st.save("/dwt/video", req.fileNames.get("video_upload"), req.files.get("video_upload")));
		}
	}

	/** The layout rows of a new house from the comma-joined fields, matched to the stored rows by _layout_id (none: a new row). */
	@SuppressWarnings("unchecked")
	private static void layouts(Store st, Server.Req req, Map<String, Object> row) {
		List<Map<String, Object>> old = row.get("layouts") instanceof List ? (List<Map<String, Object>>) row.get("layouts") : new ArrayList<>();
		String[] rooms = req.p("_room").split(",", -1);
		int count = req.p("_room").isEmpty() && !req.files.containsKey("huxing_0") ? 0 : rooms.length;
		List<Map<String, Object>> list = new ArrayList<>();
		int min = Integer.MAX_VALUE, max = 0;
		for (int i = 0; i < count; i++) {
			String id = part(req, "_layout_id", i);
			Map<String, Object> l = new LinkedHashMap<>();
			for (Map<String, Object> o : old) {
				if (!id.isEmpty() && id.equals(str(o.get("layout_id")))) {
					l = o;
				}
			}
			if (!l.containsKey("layout_id")) {
				l.put("layout_id", nextLayoutId(st));
			}
			l.put("room", part(req, "_room", i));
			l.put("hall", part(req, "_hall", i));
			l.put("toilet", part(req, "_toilet", i));
			l.put("area", part(req, "_area", i));
			l.put("total", part(req, "_total", i));
			l.put("floor", part(req, "_floor", i));
			l.put("orientation", part(req, "_orientation", i));
			l.put("sale_id", part(req, "_sale_status", i));
			l.put("sale_status", name(st, "saleStatus", part(req, "_sale_status", i)));
			l.put("pname", part(req, "_room", i) + "室" + part(req, "_hall", i) + "厅");
			l.put("renovat", row.get("renovat"));
			if (req.files.containsKey("huxing_" + i)) {
				l.put("img", st.save(THUMB.substring(0, THUMB.length() - 1), req.fileNames.get("huxing_" + i), req.files.get("huxing_" + i)));
			} else if (!l.containsKey("img")) {
				l.put("img", "");
			}
			int area = (int) number(part(req, "_area", i));
			if (area > 0) {
				min = Math.min(min, area);
				max = Math.max(max, area);
			}
			list.add(l);
		}
		row.put("layouts", list);
		row.put("min", max > 0 ? String.valueOf(min) : "");
		row.put("max", max > 0 ? String.valueOf(max) : "");
		row.put("layout", max > 0 ? (min == max ? String.valueOf(min) : min + "-" + max) : str(row.get("builtup_area")));
	}

	private static String part(Server.Req req, String field, int i) {
		String[] parts = req.p(field).split(",", -1);
		return i < parts.length ? parts[i].trim() : "";
	}

	// ---------------------------------------------------------------- edit

	/** Without form fields: the listing as the edit screen loads it (no "status" text); with them: saves it. */
	@SuppressWarnings("unchecked")
	private static Object edit(Store st, Server.Req req, String kind) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Server.reply("0", "请先登录");
		}
		Map<String, Object> row = st.find("houses", "id", req.p("id"));
		if (row == null || !kind.equals(row.get("kind"))) {
			return Server.reply("0", "房源不存在");
		}
		if (!mayEdit(user, row)) {
			return Server.reply("0", "没有修改权限");
		}
		if (req.has("biaoti")) {
			if (req.p("biaoti").trim().isEmpty()) {
				return Server.reply("0", "请填写标题");
			}
			if (!(row.get("images") instanceof List)) {
				row.put("images", new ArrayList<String>());
			}
			apply(st, req, kind, row);
			return Server.reply("1", "修改成功");
		}
		Map<String, Object> out = options(st, kind, str(row.get("site_id")));
		List<Map<String, Object>> image = new ArrayList<>();
		for (String path : images(row)) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", imageId(path));
			m.put("general_img", bare(path));
			image.add(m);
		}
		out.put("image", image);
		Map<String, Object> data = new LinkedHashMap<>();
		if (kind.equals("xf")) {
			List<Map<String, Object>> layout = new ArrayList<>();
			if (row.get("layouts") instanceof List) {
				for (Map<String, Object> l : (List<Map<String, Object>>) row.get("layouts")) {
					if (!l.containsKey("layout_id")) {
						l.put("layout_id", nextLayoutId(st));
					}
					Map<String, Object> m = new LinkedHashMap<>();
					for (String f : new String[] { "layout_id", "room", "hall", "toilet", "area", "total", "floor", "orientation" }) {
						m.put(f, str(l.get(f)));
					}
					m.put("img", bare(str(l.get("img"))));
					m.put("sale_status", l.containsKey("sale_id") ? str(l.get("sale_id")) : id(st, "saleStatus", str(l.get("sale_status"))));
					layout.add(m);
				}
			}
			out.put("layout", layout);
			copy(row, data, "biaoti", "quyu", "zone", "dizhi", "builtup_area", "opening_time", "group_prefer", "zujin_soujia",
					"dianhua", "project_addr", "sales_addr", "developer", "property_compy", "latest_opening", "earliest_others",
					"plot_ratio", "period_of_pro", "plan_num", "property_costs", "car_num", "heating", "water_ele_gas",
					"building_type", "aversion_facilities", "area_covered", "room", "hall", "toilet", "greening_rate");
			data.put("property_type", row.containsKey("property_type") ? str(row.get("property_type")) : id(st, "propertyType", str(row.get("pro_type"))));
			data.put("building_feature", row.containsKey("building_feature_id") ? str(row.get("building_feature_id"))
					: id(st, "buildingChar", str(row.get("building_feature"))));
			data.put("renovation", row.containsKey("renovation") ? str(row.get("renovation")) : id(st, "renovation", str(row.get("renovat"))));
			data.put("lat", coordinate(row.get("lat")));
			data.put("lnt", coordinate(row.get("lnt")));
			out.put("xf", data);
			return out;
		}
		copy(row, data, "biaoti", "quyu", "zone", "dizhi", "mianji", "room", "hall", "toilet", "lccs", "floor", "years", "youkuUrl");
		data.put("renovation", row.containsKey("renovation") ? str(row.get("renovation")) : id(st, "renovation", str(row.get("zname"))));
		data.put("direction", row.containsKey("direction") ? str(row.get("direction")) : id(st, "direction", str(row.get("cname"))));
		String price = row.containsKey("zujin_soujia") ? str(row.get("zujin_soujia")) : str(row.get("a_price"));
		if (kind.equals("zf")) {
			copy(row, data, "peitao", "reason", "liangdian", "introduce", "urgent_rent");
			data.put("yue_jine", price);
		} else {
			copy(row, data, "sell_point", "introduce", "taxes", "reason", "peitao", "traffic", "s_introduce");
			data.put("zujin_soujia", price);
			data.put("lat", coordinate(row.get("lat")));
			data.put("lnt", coordinate(row.get("lnt")));
			if (kind.equals("es")) {
				copy(row, data, "urgent_sale");
			} else {
				copy(row, data, "group_prefer");
				data.put("buliding", row.containsKey("buliding") ? str(row.get("buliding")) : str(row.get("names")));
			}
		}
		if (!kind.equals("th")) {
			String villId = str(row.get("vill_id"));
			if (villId.isEmpty() || st.find("villages", "id", villId) == null) {
				villId = villageId(st, str(row.get("quyu")), str(row.get("names")));
				row.put("vill_id", villId);
			}
			data.put("vill_id", villId);
			out.put("vill", villages(st, str(row.get("quyu"))));
		}
		out.put("data", data);
		return out;
	}

	private static boolean mayEdit(Map<String, Object> user, Map<String, Object> row) {
		return str(user.get("id")).equals(str(row.get("user_id")))
				|| "3".equals(str(user.get("groupId"))) && str(user.get("site_id")).equals(str(row.get("site_id")));
	}

	@SuppressWarnings("unchecked")
	private static List<String> images(Map<String, Object> row) {
		List<String> list = new ArrayList<>();
		if (row.get("images") instanceof List) {
			for (Object o : (List<Object>) row.get("images")) {
				list.add(str(o));
			}
		}
		return list;
	}

	private static Object imageDelete(Store st, Server.Req req) {
		Map<String, Object> user = req.user();
		Map<String, Object> row = st.find("houses", "id", req.p("house_id"));
		if (user == null || row == null || !mayEdit(user, row)) {
			return Server.reply("0", user == null ? "请先登录" : "没有修改权限");
		}
		List<String> images = images(row);
		for (String path : images) {
			if (imageId(path).equals(req.p("image_id"))) {
				images.remove(path);
				row.put("images", images);
				return Server.reply("1", "删除成功");
			}
		}
		return Server.reply("0", "图片不存在");
	}

	@SuppressWarnings("unchecked")
	private static Object layoutDelete(Store st, Server.Req req) {
		Map<String, Object> user = req.user();
		Map<String, Object> row = st.find("houses", "id", req.p("house_id"));
		if (user == null || row == null || !mayEdit(user, row)) {
			return Server.reply("0", user == null ? "请先登录" : "没有修改权限");
		}
		if (row.get("layouts") instanceof List) {
			List<Map<String, Object>> layouts = (List<Map<String, Object>>) row.get("layouts");
			for (Map<String, Object> l : layouts) {
				if (str(l.get("layout_id")).equals(req.p("layout_id"))) {
					layouts.remove(l);
					return Server.reply("1", "删除成功");
				}
			}
		}
		return Server.reply("0", "户型不存在");
	}

	// ---------------------------------------------------------------- options and villages

	private static Map<String, Object> options(Store st, String kind, String siteId) {
		Map<String, Object> out = new LinkedHashMap<>();
		List<String> lists = kind.equals("xf") ? Arrays.asList("propertyType", "buildingChar", "orientation", "saleStatus", "renovation")
				: Arrays.asList("propertyType", "buildingChar", "direction", "renovation", "years");
		for (String list : lists) {
			List<Map<String, Object>> items = new ArrayList<>();
			for (Map<String, Object> o : st.where("publish_options", "list", list)) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("id", o.get("id"));
				m.put("pname", o.get("pname"));
				m.put("pvalue", o.get("pvalue"));
				items.add(m);
			}
			out.put(list, items);
		}
		List<Map<String, Object>> quyu = new ArrayList<>();
		List<Map<String, Object>> zone = new ArrayList<>();
		for (Map<String, Object> c : st.where("cities", "site_id", siteId)) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", c.get("id"));
			m.put("pname", c.get("name"));
			quyu.add(m);
			for (Map<String, Object> z : st.where("house_zones", "quyu", c.get("id"))) {
				Map<String, Object> zm = new LinkedHashMap<>();
				zm.put("id", z.get("id"));
				zm.put("pname", z.get("name"));
				zone.add(zm);
			}
		}
		out.put("quyu", quyu);
		out.put("zone", zone);
		return out;
	}

	private static Object village(Store st, Server.Req req) {
		Map<String, Object> district = st.find("cities", "id", req.p("id"));
		if (district == null) {
			return Server.reply("0", "请选择区域");
		}
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("status", "1");
		out.put("city_name", district.get("city"));
		out.put("village", villages(st, req.p("id")));
		return out;
	}

	private static List<Map<String, Object>> villages(Store st, String quyu) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> v : st.where("villages", "quyu", quyu)) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", v.get("id"));
			m.put("names", v.get("names"));
			list.add(m);
		}
		return list;
	}

	/** The id of the district's village with this name; a new village when there is none. */
	private static String villageId(Store st, String quyu, String names) {
		if (names.isEmpty()) {
			return "";
		}
		for (Map<String, Object> v : st.where("villages", "quyu", quyu)) {
			if (names.equals(str(v.get("names")))) {
				return str(v.get("id"));
			}
		}
		Map<String, Object> v = new HashMap<>();
		v.put("quyu", quyu);
		v.put("names", names);
		return str(st.insert("villages", "id", v).get("id"));
	}

	// ---------------------------------------------------------------- average prices

	/** Without price: the project's title; with it: a new monthly record (status "1"). */
	private static Object averCreate(Store st, Server.Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Server.reply("0", "请先登录");
		}
		Map<String, Object> house = st.find("houses", "id", req.p("id"));
		if (house == null || !"xf".equals(house.get("kind"))) {
			return Server.reply("0", "楼盘不存在");
		}
		if (!req.has("price")) {
			Map<String, Object> val = new LinkedHashMap<>();
			val.put("biaoti", house.get("biaoti"));
			Map<String, Object> out = new LinkedHashMap<>();
			out.put("val", val);
			return out;
		}
		String check = checkAver(req);
		if (check != null) {
			return Server.reply("0", check);
		}
		Map<String, Object> a = new LinkedHashMap<>();
		a.put("house_id", str(house.get("id")));
		a.put("user_id", str(user.get("id")));
		a.put("biaoti", house.get("biaoti"));
		a.put("date", req.p("date"));
		a.put("price", req.p("price"));
		a.put("area_price", req.p("area_price"));
		st.insert("aver", "aver_id", a);
		feedAve(st, house);
		return Server.reply("1", "添加成功");
	}

	private static Object averManager(Store st, Server.Req req) {
		Map<String, Object> user = req.user();
		if (user == null) {
			return Server.reply("0", "请先登录");
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> a : st.table("aver")) {
			Map<String, Object> house = st.find("houses", "id", a.get("house_id"));
			if (house != null && mayEdit(user, house) || str(user.get("id")).equals(str(a.get("user_id")))) {
				rows.add(0, a);
			}
		}
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("status", "1");
		out.put("aver", Server.page(rows, req.p("page")));
		return out;
	}

	/** Without price: the record; with it: saves it (success is tp "1"). */
	private static Object averEdit(Store st, Server.Req req) {
		Map<String, Object> user = req.user();
		Map<String, Object> a = st.find("aver", "aver_id", req.p("id"));
		Object denied = averDenied(st, user, a);
		if (denied != null) {
			return denied;
		}
		if (!req.has("price")) {
			Map<String, Object> out = new LinkedHashMap<>();
			out.put("aver", a);
			return out;
		}
		String check = checkAver(req);
		Map<String, Object> out = new LinkedHashMap<>();
		if (check != null) {
			out.put("tp", "0");
			out.put("msg", check);
			return out;
		}
		String oldMonth = month(str(a.get("date")));
		a.put("date", req.p("date"));
		a.put("price", req.p("price"));
		a.put("area_price", req.p("area_price"));
		feedAve(st, st.find("houses", "id", a.get("house_id")), oldMonth);
		out.put("tp", "1");
		out.put("msg", "修改成功");
		return out;
	}

	private static Object averDelete(Store st, Server.Req req) {
		Map<String, Object> user = req.user();
		Map<String, Object> a = st.find("aver", "aver_id", req.p("id"));
		Object denied = averDenied(st, user, a);
		if (denied != null) {
			return denied;
		}
		st.table("aver").remove(a);
		feedAve(st, st.find("houses", "id", a.get("house_id")), month(str(a.get("date"))));
		return Server.reply("100", "删除成功");
	}

	private static Object averDenied(Store st, Map<String, Object> user, Map<String, Object> a) {
		if (user == null) {
			return Server.reply("0", "请先登录");
		}
		if (a == null) {
			return Server.reply("0", "记录不存在");
		}
		Map<String, Object> house = st.find("houses", "id", a.get("house_id"));
		if (!(house != null && mayEdit(user, house) || str(user.get("id")).equals(str(a.get("user_id"))))) {
			return Server.reply("0", "没有修改权限");
		}
		return null;
	}

	private static String checkAver(Server.Req req) {
		if (month(req.p("date")) == null) {
			return "请选择日期";
		}
		if (number(req.p("price")) <= 0 || number(req.p("area_price")) <= 0) {
			return "请填写均价";
		}
		return null;
	}

	/**
	 * Rewrites the project's ave[] (oldest month first) for the months that have records: price = the area's
	 * average (area_price), qyprice = the project's own (price); the latest record of a month wins. Other months
	 * keep their entry; a month left without a record (given in dropped) loses it.
	 */
	@SuppressWarnings("unchecked")
	private static void feedAve(Store st, Map<String, Object> house, String... dropped) {
		if (house == null) {
			return;
		}
		TreeMap<String, Map<String, Object>> months = new TreeMap<>();
		if (house.get("ave") instanceof List) {
			for (Map<String, Object> e : (List<Map<String, Object>>) house.get("ave")) {
				months.put(str(e.get("month")), e);
			}
		}
		for (String m : dropped) {
			months.remove(m);
		}
		for (Map<String, Object> a : st.where("aver", "house_id", house.get("id"))) {
			Map<String, Object> e = new LinkedHashMap<>();
			e.put("month", month(str(a.get("date"))));
			e.put("price", (int) number(str(a.get("area_price"))));
			e.put("qyprice", (int) number(str(a.get("price"))));
			months.put(str(e.get("month")), e);
		}
		house.put("ave", new ArrayList<>(months.values()));
	}

	/** "2026-5-1" -> "2026-05", or null. */
	private static String month(String date) {
		String[] p = date.trim().split("[-/]");
		try {
			return p.length >= 2 ? String.format("%04d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1])) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- helpers

	private static String site(Server.Req req, Map<String, Object> user) {
		String site = req.p("site_id");
		return site.isEmpty() ? str(user.get("site_id")) : site;
	}

	private static String domain(Store st) {
		for (Map<String, Object> h : st.table("houses")) {
			if (h.get("domain") != null) {
				return str(h.get("domain"));
			}
		}
		return "";
	}

	private static String name(Store st, String list, String id) {
		for (Map<String, Object> o : st.where("publish_options", "list", list)) {
			if (str(o.get("id")).equals(id)) {
				return str(o.get("pname"));
			}
		}
		return "";
	}

	private static String id(Store st, String list, String name) {
		for (Map<String, Object> o : st.where("publish_options", "list", list)) {
			if (str(o.get("pname")).equals(name)) {
				return str(o.get("id"));
			}
		}
		return "";
	}

	private static String nextLayoutId(Store st) {
		return str(st.insert("layout_ids", "id", new HashMap<>()).get("id"));
	}

	/** A stable int-parsable id for a stored picture path. */
	private static String imageId(String path) {
		return String.valueOf(path.hashCode() & 0x7fffffff);
	}

	/** The file name under /data/general_img/ (or /data/thumb_img/) that the edit screen prefixes itself. */
	private static String bare(String path) {
		for (String dir : new String[] { GENERAL, THUMB }) {
			if (path.startsWith(dir)) {
				return path.substring(dir.length());
			}
		}
		return path.startsWith("/") ? path.substring(1) : path;
	}

	private static String unitPrice(String totalWan, String area) {
		double a = number(area);
		return a > 0 ? String.valueOf(Math.round(number(totalWan) * 10000 / a)) : "0";
	}

	private static String coordinate(Object value) {
		return number(str(value)) == 0 ? "0" : str(value);
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void copy(Map<String, Object> from, Map<String, Object> to, String... fields) {
		for (String f : fields) {
			to.put(f, str(from.get(f)));
		}
	}

}
