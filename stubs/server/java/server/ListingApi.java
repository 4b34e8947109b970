/*
 * Part of the stand-in backend: a user's favourites (table "favourites", written by /api/xf/collection) and browsing
 * history (table "browse_log", written by the detail endpoints), both joined with the shared "houses" table; the
 * managed listings of an owner, of a manager's advisers or of one adviser (/api/ct.html); and the show/hide toggle of
 * a listing's review flag shenhe.
 */
package server;

import static server.Store.str;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ListingApi {
	/** Favourite type (xf/collection) -> kind of listing: 1 new, 2 second-hand, 3 rental, 4 special. */
	private static final String[] FAV_KINDS = { "", "xf", "es", "zf", "th" };
	/** Browse-log type -> kind: 1 rental, 2 second-hand, 3 new, 4 special. */
	private static final String[] LOG_KINDS = { "", "zf", "es", "xf", "th" };

	static void register(Server s) {
		Store st = s.store;

		// 3.2 my favourites, split by kind, each list paged cumulatively
		s.on("/api/collect/index", req -> {
			Map<String, Object> me = req.user();
			if (me == null) {
				return Server.reply("0", "请先登录");
			}
			Map<String, List<Map<String, Object>>> lists = kinds();
			for (Map<String, Object> f : newestFirst(st.where("favourites", "user_id", me.get("id")), "sc_id")) {
				Map<String, Object> h = house(st, str(f, "house_id"), kindOf(FAV_KINDS, str(f, "type")));
				if (h == null) {
					continue;
				}
				Map<String, Object> row = new HashMap<>();
				row.put("sc_id", str(f, "sc_id"));
				row.put("house_id", str(h, "id"));
				row.put("biaoti", str(h, "biaoti"));
				row.put("price", price(h));
				row.put("jingedanwei", unit(h));
				row.put("zsxm", ownerName(st, h) + " ");
				row.put("add_time", str(f, "add_time"));
				if (!str(h, "kind").equals("xf")) {
					row.put("p1n", str(h, "room") + "室" + str(h, "hall") + "厅");
				}
				row.put("p2n", area(h) + "平米");
				row.put("dizhi", str(h, "dizhi"));
				row.put("thumb_img", str(h, "thumb_img"));
				lists.get(str(h, "kind")).add(row);
			}
			Map<String, Object> data = new HashMap<>();
			for (String k : lists.keySet()) {
				data.put(k, Server.page(lists.get(k), req.p("page")));
			}
			Map<String, Object> r = Server.reply("1", "ok");
			r.put("data", data);
			return r;
		});

		// 3.3
		s.on("/api/collect/delete", req -> {
			Map<String, Object> me = req.user();
			if (me == null) {
				return Server.reply("0", "请先登录");
			}
			Map<String, Object> f = st.find("favourites", "sc_id", req.p("id"));
			if (f == null || !str(f, "user_id").equals(str(me, "id"))) {
				return Server.reply("101", "该收藏不存在");
			}
			st.table("favourites").remove(f);
			return Server.reply("100", "已取消收藏");
		});

		// 3.4 browsing history, newest first, one row per listing
		s.on("/api/BrowseLog", req -> {
			Map<String, Object> me = req.user();
			if (me == null) {
				return Server.reply("0", "请先登录");
			}
			List<Map<String, Object>> rows = new ArrayList<>();
			Set<String> seen = new HashSet<>();
			for (Map<String, Object> b : newestFirst(st.where("browse_log", "user_id", me.get("id")), "browse_id")) {
				Map<String, Object> h = house(st, str(b, "house_id"), kindOf(LOG_KINDS, str(b, "type")));
				if (h == null || !seen.add(str(b, "type") + "/" + str(h, "id"))) {
					continue;
				}
				Map<String, Object> row = new HashMap<>();
				row.put("browse_id", str(b, "browse_id"));
				row.put("id", str(h, "id"));
				row.put("type", str(b, "type"));
				if (h.get("group_prefer") != null) {
					row.put("group_prefer", str(h, "group_prefer"));
				}
				row.put("biaoti", str(h, "biaoti"));
				row.put("price", price(h) + unit(h));
				row.put("add_time", str(h, "kind").equals("xf") ? str(h, "opening_time") : str(h, "add_time"));
				row.put("area", area(h));
				row.put("dizhi", str(h, "dizhi"));
				row.put("thumb_img", str(h, "thumb_img"));
				rows.add(row);
			}
			Map<String, Object> r = Server.reply("1", "ok");
			r.put("log", Server.page(rows, req.p("page")));
			return r;
		});

		// 3.5 deletes the picked rows (and older visits of the same listings, which the list folds into them)
		s.on("/api/BrowseLog/delete", req -> {
			Map<String, Object> me = req.user();
			if (me == null) {
				return Server.reply("0", "请先登录");
			}
			Set<String> picked = new HashSet<>();
			for (String id : req.p("browse_id").split(",")) {
				Map<String, Object> b = st.find("browse_log", "browse_id", id.trim());
				if (b != null && str(b, "user_id").equals(str(me, "id"))) {
					picked.add(str(b, "type") + "/" + str(b, "house_id"));
				}
			}
			if (picked.isEmpty()) {
				return Server.reply("101", "请选择要删除的记录");
			}
			st.table("browse_log").removeIf(b -> str(b, "user_id").equals(str(me, "id"))
					&& picked.contains(str(b, "type") + "/" + str(b, "house_id")));
			return Server.reply("1", "删除成功");
		});

		// 4.10 the listings of the token user (a manager: also those of the advisers), or of one adviser (user_id)
		s.on("/api/ct", req -> {
			Map<String, Object> me = req.user();
			if (me == null) {
				return Server.reply("0", "请先登录");
			}
			Set<String> owners = new HashSet<>();
			String adviser = req.p("user_id");
			if (!adviser.isEmpty()) {
				Map<String, Object> u = st.find("users", "id", adviser);
				if (u == null || !adviser.equals(str(me, "id")) && !str(u, "manager_id").equals(str(me, "id"))) {
					return Server.reply("0", "没有权限");
				}
				owners.add(adviser);
			} else {
				owners.add(str(me, "id"));
				if (str(me, "groupId").equals("3")) {
					for (Map<String, Object> u : st.where("users", "manager_id", me.get("id"))) {
						owners.add(str(u, "id"));
					}
				}
			}
			Map<String, List<Map<String, Object>>> lists = kinds();
			for (Map<String, Object> h : newestFirst(st.table("houses"), "id")) {
				if (!owners.contains(str(h, "user_id")) || !lists.containsKey(str(h, "kind"))) {
					continue;
				}
				Map<String, Object> row = new HashMap<>();
				for (String k : Arrays.asList("id", "building_feature", "biaoti", "add_time", "opening_time", "mianji",
						"min", "max", "room", "hall", "dizhi", "thumb_img")) {
					row.put(k, str(h, k));
				}
				row.put("shenhe", h.get("shenhe") == null ? "0" : str(h, "shenhe"));
				row.put("zujin_soujia", price(h));
				row.put("jingedanwei", unit(h));
				lists.get(str(h, "kind")).add(row);
			}
			Map<String, Object> mine = new HashMap<>();
			mine.put("new", Server.page(lists.get("xf"), req.p("page")));
			for (String k : Arrays.asList("es", "zf", "th")) {
				mine.put(k, Server.page(lists.get(k), req.p("page")));
			}
			Map<String, Object> r = Server.reply("1", "ok");
			r.put("0", mine);
			return r;
		});

		// 4.11 show or hide one's own (or one's advisers') listing
		toggle(s, "/api/ct/isShow", "xf");
		toggle(s, "/api/Ues/is_show", "es");
		toggle(s, "/api/Uzf/is_show", "zf");
		toggle(s, "/api/Uth/is_show", "th");
	}

	private static void toggle(Server s, String path, String kind) {
		Store st = s.store;
		s.on(path, req -> {
			Map<String, Object> me = req.user();
			if (me == null) {
				return Server.reply("0", "请先登录");
			}
			Map<String, Object> h = house(st, req.p("id"), kind);
			if (h == null) {
				return Server.reply("101", "房源不存在");
			}
			Map<String, Object> owner = st.find("users", "id", str(h, "user_id"));
			if (!str(h, "user_id").equals(str(me, "id")) && (owner == null || !str(owner, "manager_id").equals(str(me, "id")))) {
				return Server.reply("101", "没有权限");
			}
			boolean shown = str(h, "shenhe").equals("1");
			h.put("shenhe", shown ? "0" : "1");
			return Server.reply("100", shown ? "已取消显示" : "已显示");
		});
	}

	private static Map<String, List<Map<String, Object>>> kinds() {
		Map<String, List<Map<String, Object>>> m = new HashMap<>();
		for (String k : Arrays.asList("xf", "es", "zf", "th")) {
			m.put(k, new ArrayList<>());
		}
		return m;
	}

	private static String kindOf(String[] codes, String type) {
		try {
			return codes[Integer.parseInt(type)];
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The listing of that id and kind, or null. */
	private static Map<String, Object> house(Store st, String id, String kind) {
		Map<String, Object> h = st.find("houses", "id", id);
		return h != null && str(h, "kind").equals(kind) ? h : null;
	}

	/** The price figure a list shows: per m² for new houses, total for second-hand, rent per month, special by change_price. */
	private static String price(Map<String, Object> h) {
		switch (str(h, "kind")) {
		case "es":
			return str(h, "a_price");
		case "th":
			return str(h, "change_price").equals("0") ? str(h, "a_price") : str(h, "o_price");
		default:
			return str(h, "zujin_soujia");
		}
	}

	private static String unit(Map<String, Object> h) {
		switch (str(h, "kind")) {
		case "xf":
			return "元/平米";
		case "zf":
			return "元/月";
		case "th":
			return str(h, "change_price").equals("0") ? "万元" : "元/平米";
		default:
			return "万元";
		}
	}

	private static String area(Map<String, Object> h) {
		if (str(h, "kind").equals("xf")) {
			return str(h, "layout");
		}
		return str(h, "mianji").isEmpty() ? str(h, "area") : str(h, "mianji");
	}

	private static String ownerName(Store st, Map<String, Object> h) {
		Map<String, Object> u = st.find("users", "id", str(h, "user_id"));
		return u == null ? "" : str(u, "truename");
	}

	/** Rows sorted by a numeric id field, highest first. */
	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, String idField) {
		List<Map<String, Object>> out = new ArrayList<>(rows);
		out.sort((a, b) -> Long.compare(num(b, idField), num(a, idField)));
		return out;
	}

	private static long num(Map<String, Object> row, String field) {
		try {
			return Long.parseLong(str(row, field));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

}
