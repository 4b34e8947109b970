/* Part of the stand-in backend: the home part. City list, the home feed with the unread count, the listing
 * lists and keyword searches (filtered by site/region/zone and one filter key, sorted by `order`, paged
 * cumulatively), the news list and one article. Listings are the shared "houses" table (seed/houses.json);
 * news, banners, zones and the filter/sort option groups come from seed/home.json. */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HomeApi {
	/** Fields of a list row per kind (api.md 2.3). */
	static final Map<String, String[]> LIST_FIELDS = new HashMap<>();

	static {
		LIST_FIELDS.put("xf", new String[] { "id", "biaoti", "zujin_soujia", "opening_time", "layout", "dizhi",
				"group_prefer", "thumb_img", "add_time" });
		LIST_FIELDS.put("es", new String[] { "id", "urgent_sale", "o_price", "biaoti", "a_price", "u_name", "add_time",
				"area", "dizhi", "thumb_img" });
		LIST_FIELDS.put("zf", new String[] { "id", "urgent_rent", "biaoti", "zujin_soujia", "u_name", "add_time",
				"mianji", "dizhi", "thumb_img" });
		LIST_FIELDS.put("th", new String[] { "id", "biaoti", "change_price", "a_price", "o_price", "add_time", "mianji",
				"dizhi", "thumb_img" });
	}

	static void register(Server s) {
		Store st = s.store;
		s.on("/api/index/changeCity", req -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> c : st.table("cities")) {
				out.add(pick(c, "id", "name", "site_id"));
			}
			return out;
		});
		s.on("/api/", req -> feed(st, req));
		// 列表（有 site_id）与关键字搜索（有 kw）共用处理：同一路径在两处都被调用
		s.on("/api/es", req -> list(st, req, "es", "", "esHouse"));
		s.on("/api/es/index", req -> list(st, req, "es", "", "esHouse"));
		s.on("/api/zf", req -> list(st, req, "zf", "", "zuixinlist"));
		s.on("/api/zf/index", req -> list(st, req, "zf", "", "zuixinlist"));
		s.on("/api/th", req -> list(st, req, "th", "", "zuixinlist"));
		s.on("/api/th/index", req -> list(st, req, "th", "", "zuixinlist"));
		s.on("/api/xf/group", req -> list(st, req, "xf", "", "list"));
		s.on("/api/xf/group/special/188", req -> list(st, req, "xf", "group", "list"));
		s.on("/api/xf/all", req -> list(st, req, "xf", "new", "list"));
		s.on("/api/xf/hot", req -> list(st, req, "xf", "hot", "list"));
		s.on("/api/news", req -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> n : newest(st.where("news", "site_id", req.p("site_id")))) {
				rows.add(pick(n, "id", "title", "info", "img", "add_time"));
			}
			Map<String, Object> out = Server.reply("1", "");
			out.put("news", Server.page(rows, req.p("page")));
			return out;
		});
		s.on("/api/news/show", req -> {
			Map<String, Object> n = st.find("news", "id", req.p("id"));
			if (n == null) {
				return Server.reply("0", "该资讯不存在");
			}
			Map<String, Object> out = Server.reply("1", "");
			out.put("data", pick(n, "id", "title", "info", "img", "content", "add_time"));
			return out;
		});
	}

	/** POST /api/: regions, news, "猜你喜欢" new houses and banners of the site/region; unread count of the token's user. */
	static Map<String, Object> feed(Store st, Server.Req req) {
		String site = req.p("site_id"), region = req.p("region_id");
		Map<String, Object> out = Server.reply("1", "");
		List<Map<String, Object>> regions = new ArrayList<>();
		for (Map<String, Object> c : st.where("cities", "site_id", site)) {
			Map<String, Object> r = pick(c, "id", "name");
			r.put("aname", c.get("name"));
			regions.add(r);
		}
		out.put("region", regions);
		List<Map<String, Object>> news = new ArrayList<>();
		for (Map<String, Object> n : newest(st.where("news", "site_id", site))) {
			if (news.size() < 5) {
				news.add(pick(n, "id", "title", "info", "img"));
			}
		}
		out.put("news", news);
		List<Map<String, Object>> like = new ArrayList<>();
		for (Map<String, Object> h : shown(st, "xf", site, region)) {
			if ("1".equals(h.get("hot")) && like.size() < 5) {
				Map<String, Object> r = pick(h, "id", "opening_time", "layout", "group_prefer", "thumb_img");
				r.put("title", h.get("biaoti"));
				r.put("average_price", h.get("zujin_soujia") + "元/平米");
				r.put("address", h.get("dizhi"));
				like.add(r);
			}
		}
		out.put("newHouse", like);
		List<Map<String, Object>> banners = new ArrayList<>();
		for (Map<String, Object> b : st.where("banners", "site_id", site)) {
			banners.add(pick(b, "id", "title", "img", "general_img", "thumb_img"));
		}
		out.put("imglist", banners);
		int count = 0;
		Map<String, Object> user = req.user();
		if (user != null) {
			for (Map<String, Object> m : st.where("messages", "user_id", user.get("id"))) {
				if (!"1".equals(String.valueOf(m.get("read")))) {
					count++;
				}
			}
		}
		out.put("count", count);
		return out;
	}

	/**
	 * A listing list or keyword search of one kind. Filters: site_id and region when sent, the zone, one
	 * option group key (range "a-b" / "a-" or exact value), js/jz (急售/急租: 1 yes, 2 no) and kw on title,
	 * village and address. Sorted by `order` ("field_asc" / "field_desc"); by default newest first (最新楼盘: latest
	 * opening first).
	 */
	static Map<String, Object> list(Store st, Server.Req req, String kind, String only, String key) {
		String region = req.p("region");
		List<Map<String, Object>> rows = new ArrayList<>();
		List<Map<String, Object>> groups = st.where("house_filters", "kind", kind);
		String kw = req.p("kw").trim();
		for (Map<String, Object> h : shown(st, kind, req.p("site_id"), region)) {
			if (only.equals("group") && (empty(h.get("group_prefer")) || "0万抵0万".equals(h.get("group_prefer")))
					|| only.equals("hot") && !"1".equals(h.get("hot"))
					|| !req.p("zone").isEmpty() && !req.p("zone").equals(String.valueOf(h.get("zone")))
					|| !urgent(req.p("js"), h.get("urgent_sale")) || !urgent(req.p("jz"), h.get("urgent_rent"))
					|| !kw.isEmpty() && !(has(h, "biaoti", kw) || has(h, "names", kw) || has(h, "dizhi", kw))) {
				continue;
			}
			boolean ok = true;
			for (Map<String, Object> g : groups) {
				String v = req.p(String.valueOf(g.get("key")));
				if (!v.isEmpty() && !matches(h.get(String.valueOf(g.get("field"))), v)) {
					ok = false;
				}
			}
			if (ok) {
				rows.add(h);
			}
		}
		sort(rows, req.p("order").isEmpty() && only.equals("new") ? "opening_time_desc" : req.p("order"));
		Map<String, Object> out = Server.reply("1", "");
		List<Map<String, Object>> page = new ArrayList<>();
		for (Map<String, Object> h : Server.page(rows, req.p("page"))) {
			page.add(pick(h, LIST_FIELDS.get(kind)));
		}
		if (!kw.isEmpty() && page.isEmpty()) {
			out.put("msg", "没有找到相关房源");
		} else {
			out.put(key, page);
		}
		List<Map<String, Object>> param = new ArrayList<>();
		for (Map<String, Object> g : groups) {
			param.add(pick(g, "name", "key", "param"));
		}
		out.put("param", param);
		List<Map<String, Object>> order = new ArrayList<>();
		for (Map<String, Object> o : st.where("house_orders", "kind", kind)) {
			order.add(pick(o, "name", "param"));
		}
		out.put("order", order);
		List<Map<String, Object>> zones = new ArrayList<>();
		for (Map<String, Object> z : st.table("house_zones")) {
			if (region.isEmpty() || region.equals(String.valueOf(z.get("quyu")))) {
				Map<String, Object> r = pick(z, "name");
				r.put("pvalue", z.get("id"));
				zones.add(r);
			}
		}
		Map<String, Object> zone = new HashMap<>();
		zone.put("param", zones);
		out.put("zone", zone);
		return out;
	}

	/** Shown listings of a kind, of the site and region when given, newest first. */
	static List<Map<String, Object>> shown(Store st, String kind, String site, String region) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> h : st.where("houses", "kind", kind)) {
			if ("1".equals(String.valueOf(h.get("shenhe")))
					&& (site.isEmpty() || site.equals(String.valueOf(h.get("site_id"))))
					&& (region.isEmpty() || region.equals(String.valueOf(h.get("quyu"))))) {
				out.add(h);
			}
		}
		return newest(out);
	}

	static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
		rows.sort(Comparator.comparing((Map<String, Object> r) -> String.valueOf(r.get("add_time")))
				.thenComparing(r -> num(r.get("id"))).reversed());
		return rows;
	}

	/** Stable sort by "field_asc" / "field_desc"; numbers compare as numbers. */
	static void sort(List<Map<String, Object>> rows, String order) {
		int cut = order.lastIndexOf('_');
		if (cut < 1) {
			return;
		}
		String field = order.substring(0, cut);
		boolean desc = order.endsWith("_desc");
		Comparator<Map<String, Object>> c = (a, b) -> {
			Object x = a.get(field), y = b.get(field);
			if (isNum(x) && isNum(y)) {
				return Double.compare(num(x), num(y));
			}
			return String.valueOf(x).compareTo(String.valueOf(y));
		};
		rows.sort(desc ? c.reversed() : c);
	}

	/** "a-b" (either end open) is a numeric range; anything else must equal the value. */
	static boolean matches(Object field, String v) {
		int dash = v.indexOf('-');
		if (dash < 0) {
			return v.equals(String.valueOf(field));
		}
		if (!isNum(field)) {
			return false;
		}
		double x = num(field);
		String lo = v.substring(0, dash), hi = v.substring(dash + 1);
		return (lo.isEmpty() || x >= Double.parseDouble(lo)) && (hi.isEmpty() || x <= Double.parseDouble(hi));
	}

	/** 急售/急租 filter: "" any, "1" urgent only, "2" not urgent. */
	static boolean urgent(String v, Object flag) {
		return v.isEmpty() || v.equals("1") == "1".equals(String.valueOf(flag));
	}

	static boolean has(Map<String, Object> h, String field, String kw) {
		return h.get(field) != null && String.valueOf(h.get(field)).contains(kw);
	}

	static boolean empty(Object o) {
		return o == null || String.valueOf(o).isEmpty();
	}

	static boolean isNum(Object o) {
		try {
			Double.parseDouble(String.valueOf(o));
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	static double num(Object o) {
		return isNum(o) ? Double.parseDouble(String.valueOf(o)) : 0;
	}

	/** A copy of the given fields ("" for a missing one). */
	static Map<String, Object> pick(Map<String, Object> row, String... fields) {
		Map<String, Object> out = new LinkedHashMap<>();
		for (String f : fields) {
			out.put(f, row.get(f) == null ? "" : row.get(f));
		}
		return out;
	}
}
