/*
 * Part of the stand-in backend: the detail part. The four listing details (api.md 2.5-2.8) built from the shared
 * "houses" table (seed/houses.json), each visit writing the visitor's browse log ("browse_log"); likes ("likes"),
 * favourites ("favourites"), viewing bookings ("appointments", read by the appointment lists) and group-buy
 * sign-ups ("signups", read by /api/ct/group), each booking and sign-up leaving a message for the house owner.
 * The static map thumbnail (/staticimage) is the store's placeholder picture.
 */
package server;

import static server.Store.str;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DetailApi {
	/** BrowseLog type per kind (api.md 0.6): 1 rental, 2 second-hand, 3 new, 4 special. */
	private static final Map<String, String> LOG_TYPE = new HashMap<>();
	/** Favourite type per kind: 1 new, 2 second-hand, 3 rental, 4 special. */
	private static final Map<String, String> FAV_KIND = new HashMap<>();

	static {
		LOG_TYPE.put("zf", "1");
		LOG_TYPE.put("es", "2");
		LOG_TYPE.put("xf", "3");
		LOG_TYPE.put("th", "4");
		FAV_KIND.put("1", "xf");
		FAV_KIND.put("2", "es");
		FAV_KIND.put("3", "zf");
		FAV_KIND.put("4", "th");
	}

	static void register(Server s) {
		Store st = s.store;
		s.on("/api/xf/show", req -> xf(st, req));
		s.on("/api/es/show", req -> es(st, req));
		s.on("/api/zf/show", req -> zf(st, req));
		s.on("/api/th/show", req -> th(st, req));

		// 2.9 toggles the token user's like of a second-hand (house_attr 1) or rental (2) listing
		s.on("/api/public/change", req -> {
			Map<String, Object> me = req.user();
			if (me == null) {
				return Server.reply("0", "请先登录");
			}
			Map<String, Object> h = house(st, req.p("house_id"), req.p("house_attr").equals("2") ? "zf" : "es");
			if (h == null) {
				return Server.reply("0", "房源不存在");
			}
			Map<String, Object> like = liked(st, str(me, "id"), str(h, "id"));
			if (like != null) {
				st.table("likes").remove(like);
				return Server.reply("2", "已取消点赞");
			}
			Map<String, Object> row = new HashMap<>();
			row.put("user_id", str(me, "id"));
			row.put("house_id", str(h, "id"));
			row.put("house_attr", req.p("house_attr"));
			st.insert("likes", "like_id", row);
			return Server.reply("1", "点赞成功");
		});

		// 3.1 adds a favourite of the given type (1 new, 2 es, 3 zf, 4 th)
		s.on("/api/xf/collection", req -> {
			Map<String, Object> me = req.user();
			if (me == null) {
				return Server.reply("0", "请先登录");
			}
			Map<String, Object> h = house(st, req.p("id"), FAV_KIND.get(req.p("type")));
			if (h == null) {
				return Server.reply("0", "房源不存在");
			}
			for (Map<String, Object> f : st.where("favourites", "user_id", me.get("id"))) {
				if (str(f, "house_id").equals(str(h, "id"))) {
					return Server.reply("102", "您已收藏过该房源");
				}
			}
			Map<String, Object> row = new HashMap<>();
			row.put("user_id", str(me, "id"));
			row.put("house_id", str(h, "id"));
			row.put("type", req.p("type"));
			row.put("add_time", Store.now());
			st.insert("favourites", "sc_id", row);
			return Server.reply("1", "收藏成功");
		});

		// AppointActivity (new, second-hand, special: attr 1/2/4) and AppoActivity (rental): book a viewing
		s.on("/api/Appointment/create", req -> book(st, req, req.p("attr")));

		// JoinActivity: sign up for a new house's group-buy discount
		s.on("/api/ct/join", req -> {
			Map<String, Object> me = req.user();
			if (me == null) {
				return Server.reply("0", "请先登录");
			}
			Map<String, Object> h = house(st, req.p("id"), "xf");
			if (h == null) {
				return Server.reply("0", "房源不存在");
			}
			if (str(h, "group_prefer").isEmpty() || str(h, "group_prefer").equals("0万抵0万")) {
				return Server.reply("0", "该房源没有优惠，不能参与报名！");
			}
			if (req.p("truename").trim().isEmpty() || req.p("mobile").trim().isEmpty()) {
				return Server.reply("0", "请填写完整信息");
			}
			Map<String, Object> g = new HashMap<>();
			g.put("id", str(h, "id"));
			g.put("user_id", str(me, "id"));
			g.put("enroll_time", Store.now());
			g.put("pay_status", "0");
			g.put("pay_type", req.p("pay_type").equals("1") ? "1" : "0");
			g.put("truename", req.p("truename").trim());
			g.put("mobile", req.p("mobile").trim());
			g.put("group_prefer", str(h, "group_prefer"));
			g.put("biaoti", str(h, "biaoti"));
			st.insert("signups", "g_id", g);
			g.put("order_num", Store.now().replaceAll("\\D", "") + String.format("%04d", Integer.parseInt(str(g, "g_id")) % 10000));
			Map<String, Object> m = st.message(str(h, "user_id"), "3", str(g, "g_id"),
					str(g, "truename") + "报名了" + str(h, "biaoti") + "的优惠团购（" + str(h, "group_prefer") + "）");
			m.put("zsxm", str(g, "truename"));
			m.put("content_tel", str(g, "mobile"));
			m.put("houseType", "1");
			m.put("house_id", str(h, "id"));
			m.put("pay_status", "0");
			m.put("group_prefer", str(h, "group_prefer"));
			return Server.reply("1", "报名成功");
		});
	}

	/** A booking row as the appointment lists read it (api.md 5.1); the adviser is the listing's owner. */
	private static Object book(Store st, Server.Req req, String attr) {
		Map<String, Object> me = req.user();
		if (me == null) {
			return Server.reply("0", "请先登录");
		}
		String kind = attr.equals("1") ? "xf" : attr.equals("2") ? "es" : attr.equals("3") ? "zf" : attr.equals("4") ? "th" : null;
		Map<String, Object> h = kind == null ? null : house(st, req.p("id"), kind);
		if (h == null) {
			return Server.reply("0", "房源不存在");
		}
		if (req.p("app_name").trim().isEmpty() || req.p("app_tel").trim().isEmpty() || req.p("app_time").trim().isEmpty()) {
			return Server.reply("0", "请填写完整信息");
		}
		String adviserId = req.p("user_id").isEmpty() ? str(h, "user_id") : req.p("user_id");
		Map<String, Object> adviser = st.find("users", "id", adviserId);
		Map<String, Object> a = new HashMap<>();
		a.put("app_time", req.p("app_time").trim());
		a.put("names", kind.equals("xf") || str(h, "names").isEmpty() ? str(h, "biaoti") : str(h, "names"));
		a.put("status", "0");
		a.put("dispose", "0");
		a.put("house_attr", attr);
		a.put("house_id", str(h, "id"));
		a.put("user_id", str(me, "id"));
		a.put("app_name", req.p("app_name").trim());
		a.put("app_tel", req.p("app_tel").trim());
		a.put("adviser_id", adviserId);
		a.put("zsxm", adviser == null ? "" : str(adviser, "truename"));
		a.put("tel", adviser == null || str(adviser, "mobile").isEmpty() ? str(h, "tel") : str(adviser, "mobile"));
		a.put("comment_status", "1");
		a.put("add_time", Store.now());
		st.insert("appointments", "app_id", a);
		if (!adviserId.equals(str(me, "id"))) {
			Map<String, Object> m = st.message(adviserId, "1", str(a, "app_id"),
					str(a, "app_name") + "预约了" + str(a, "app_time") + "看房：" + str(a, "names"));
			m.put("zsxm", str(a, "app_name"));
			m.put("content_tel", str(a, "app_tel"));
			m.put("houseType", attr.equals("2") ? "3" : attr.equals("3") ? "4" : attr.equals("4") ? "2" : "1");
			m.put("house_id", str(h, "id"));
		}
		return Server.reply("1", "预约成功");
	}

	/** 2.5 new house: {val{...}, img[], layout[], rem[], ave[]}; a reply without the text "val" is an error. */
	private static Object xf(Store st, Server.Req req) {
		Map<String, Object> h = house(st, req.p("id"), "xf");
		if (h == null) {
			return Server.reply("0", "该楼盘不存在");
		}
		visit(st, req, h);
		Map<String, Object> val = pick(h, "user_id", "biaoti", "group_prefer", "pro_type", "opening_time", "dizhi",
				"project_addr", "sales_addr", "developer", "property_compy", "latest_opening", "earliest_others",
				"plot_ratio", "plan_num", "car_num", "heating", "renovat", "water_ele_gas", "building_type",
				"aversion_facilities", "domain", "lat", "lnt", "dianhua");
		// the screen appends the units to these
		for (String f : new String[] { "zujin_soujia", "layout", "period_of_pro", "greening_rate", "property_costs", "area_covered" }) {
			val.put(f, number(str(h, f)));
		}
		if (str(h, "group_prefer").isEmpty()) {
			val.put("group_prefer", "0万抵0万");
		}
		Map<String, Object> out = Server.reply("1", "");
		out.put("val", val);
		out.put("img", images(h, "general_img", "thumb_img", "img"));
		List<Map<String, Object>> layouts = new ArrayList<>();
		for (Object l : list(h.get("layouts"))) {
			if (l instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<String, Object> row = (Map<String, Object>) l;
				layouts.add(pick(row, "room", "hall", "toilet", "area", "pname", "renovat", "floor", "total", "sale_status", "img"));
			}
		}
		out.put("layout", layouts);
		out.put("rem", recommended(st, h, false, "id", "biaoti", "zujin_soujia", "thumb_img"));
		ave(h, out);
		return out;
	}

	/** 2.6 second-hand: a flat object; a reply without the text "biaoti" is an error. */
	private static Object es(Store st, Server.Req req) {
		Map<String, Object> h = house(st, req.p("id"), "es");
		if (h == null) {
			return Server.reply("0", "房源不存在");
		}
		visit(st, req, h);
		Map<String, Object> out = pick(h, "user_id", "biaoti", "names", "a_price", "o_price", "mianji", "room", "hall",
				"toilet", "cname", "zname", "lccs", "floor", "years", "dizhi", "sell_point", "peitao", "taxes", "reason",
				"traffic", "s_introduce", "domain", "lat", "lnt", "video_path", "youkuUrl");
		out.put("status", "1");
		out.put("like", like(st, req, h));
		out.put("tel", ownerTel(st, h));
		out.put("images_path", images(h, "general_img"));
		out.put("recomm", recommended(st, h, true, "id", "biaoti", "a_price", "thumb_img"));
		List<Map<String, Object>> comments = new ArrayList<>();
		for (Map<String, Object> c : st.where("comments", "house_id", h.get("id"))) {
			if (str(c, "status").equals("1")) {
				Map<String, Object> row = pick(c, "id", "zsxm", "content", "time", "biaoti", "status");
				row.put("image", c.get("image") == null ? new ArrayList<>() : c.get("image"));
				comments.add(0, row);
			}
		}
		if (!comments.isEmpty()) {
			out.put("comment", comments);
		}
		ave(h, out);
		return out;
	}

	/** 2.7 rental: {"$userinfo", like, house{...}, house_video (only with a video), house_img[], tj_house[]}. */
	private static Object zf(Store st, Server.Req req) {
		Map<String, Object> h = house(st, req.p("id"), "zf");
		if (h == null) {
			return Server.reply("0", "房源不存在");
		}
		visit(st, req, h);
		Map<String, Object> out = Server.reply("1", "");
		out.put("$userinfo", userinfo(st, h));
		out.put("like", like(st, req, h));
		out.put("house", pick(h, "biaoti", "names", "zujin_soujia", "mianji", "room", "hall", "toilet", "cname", "zname",
				"lccs", "floor", "years", "dizhi", "domain", "lat", "lnt", "peitao", "reason", "liangdian", "introduce", "youkuUrl"));
		if (!str(h, "video_path").isEmpty()) {
			// the screen plays host + "/dwt/video/" + the file name
			Map<String, Object> video = new HashMap<>();
			video.put("video_path", bare(str(h, "video_path")));
			out.put("house_video", video);
		}
		out.put("house_img", images(h, "general_img"));
		out.put("tj_house", recommended(st, h, true, "id", "biaoti", "zujin_soujia", "thumb_img"));
		return out;
	}

	/** 2.8 special offer: {userinfo, house{...}, house_video, house_img[], tj_house[], ave[]}. */
	private static Object th(Store st, Server.Req req) {
		Map<String, Object> h = house(st, req.p("id"), "th");
		if (h == null) {
			return Server.reply("0", "房源不存在");
		}
		visit(st, req, h);
		Map<String, Object> out = Server.reply("1", "");
		out.put("userinfo", userinfo(st, h));
		out.put("house", pick(h, "biaoti", "a_price", "o_price", "mianji", "room", "hall", "toilet", "cname", "zname",
				"lccs", "floor", "years", "buliding", "dizhi", "sell_point", "introduce", "taxes", "reason", "traffic",
				"s_introduce", "domain", "lat", "lnt", "youkuUrl"));
		Map<String, Object> video = new HashMap<>();
		video.put("video_path", str(h, "video_path"));
		out.put("house_video", video);
		out.put("house_img", images(h, "thumb_img"));
		out.put("tj_house", recommended(st, h, false, "id", "biaoti", "change_price", "o_price", "a_price", "thumb_img"));
		ave(h, out);
		return out;
	}

	/** A listing of the kind by id (shown or not: owners and bookings open their own too), or null. */
	static Map<String, Object> house(Store st, String id, String kind) {
		Map<String, Object> h = st.find("houses", "id", id);
		return h != null && kind != null && kind.equals(str(h, "kind")) ? h : null;
	}

	/** Writes the logged-in visitor's browse log: one row per user and listing, moved to the end on a new visit. */
	private static void visit(Store st, Server.Req req, Map<String, Object> h) {
		Map<String, Object> me = req.user();
		if (me == null) {
			return;
		}
		List<Map<String, Object>> log = st.table("browse_log");
		for (Map<String, Object> b : st.where("browse_log", "user_id", me.get("id"))) {
			if (str(b, "house_id").equals(str(h, "id"))) {
				log.remove(b);
			}
		}
		Map<String, Object> row = new HashMap<>();
		row.put("user_id", str(me, "id"));
		row.put("house_id", str(h, "id"));
		row.put("type", LOG_TYPE.get(str(h, "kind")));
		row.put("time", Store.now());
		st.insert("browse_log", "browse_id", row);
	}

	private static Map<String, Object> liked(Store st, String userId, String houseId) {
		for (Map<String, Object> l : st.where("likes", "user_id", userId)) {
			if (str(l, "house_id").equals(houseId)) {
				return l;
			}
		}
		return null;
	}

	/** "1" when the token user likes the listing, else "2". */
	private static String like(Store st, Server.Req req, Map<String, Object> h) {
		Map<String, Object> me = req.user();
		return me != null && liked(st, str(me, "id"), str(h, "id")) != null ? "1" : "2";
	}

	private static String ownerTel(Store st, Map<String, Object> h) {
		if (!str(h, "tel").isEmpty()) {
			return str(h, "tel");
		}
		Map<String, Object> owner = st.find("users", "id", h.get("user_id"));
		return owner == null ? "" : str(owner, "mobile");
	}

	private static Map<String, Object> userinfo(Store st, Map<String, Object> h) {
		Map<String, Object> u = new HashMap<>();
		u.put("id", str(h, "user_id"));
		u.put("tel", ownerTel(st, h));
		return u;
	}

	/** The listing's pictures (its gallery, else its cover) as banner rows carrying the path under the given keys. */
	private static List<Map<String, Object>> images(Map<String, Object> h, String... keys) {
		List<Object> paths = new ArrayList<>(list(h.get("images")));
		if (paths.isEmpty() && !str(h, "thumb_img").isEmpty()) {
			paths.add(str(h, "thumb_img"));
		}
		List<Map<String, Object>> out = new ArrayList<>();
		for (Object p : paths) {
			Map<String, Object> row = new HashMap<>();
			for (String k : keys) {
				row.put(k, String.valueOf(p));
			}
			out.add(row);
		}
		return out;
	}

	/** Up to four other shown listings of the same kind and site; bareThumb: the file name only (es, zf). */
	private static List<Map<String, Object>> recommended(Store st, Map<String, Object> h, boolean bareThumb, String... fields) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> o : st.where("houses", "kind", h.get("kind"))) {
			if (out.size() < 4 && !str(o, "id").equals(str(h, "id")) && str(o, "shenhe").equals("1")
					&& str(o, "site_id").equals(str(h, "site_id"))) {
				Map<String, Object> row = pick(o, fields);
				if (bareThumb) {
					row.put("thumb_img", bare(str(o, "thumb_img")));
				}
				out.add(row);
			}
		}
		return out;
	}

	/** ave[] {month, qyprice, price}, oldest first, when the listing has monthly prices. */
	private static void ave(Map<String, Object> h, Map<String, Object> out) {
		List<Object> ave = list(h.get("ave"));
		if (!ave.isEmpty()) {
			out.put("ave", ave);
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Object o) {
		return o instanceof List ? (List<Object>) o : new ArrayList<>();
	}

	private static String bare(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** The number (or range such as "70-120") at the start of a value, without its unit. */
	private static String number(String v) {
		String n = v.replaceAll("^([0-9.]+(-[0-9.]+)?).*$", "$1");
		return n.matches("[0-9.]+(-[0-9.]+)?") ? n : v;
	}

	private static Map<String, Object> pick(Map<String, Object> row, String... fields) {
		Map<String, Object> out = new LinkedHashMap<>();
		for (String f : fields) {
			out.put(f, str(row, f));
		}
		return out;
	}

}
