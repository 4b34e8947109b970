/* Part of the stand-in backend: the map part (地图找房). Level one: the districts of a site with the number of
 * shown listings of the chosen house type that pass the price/area/room filters, each at its centre point from
 * the "cities" table, plus the filter option lists (seed/map.json) and, for rentals and second-hand homes, the
 * villages of the district. Level two, the search and the list popup: the matching listings of the shared
 * "houses" table as map points. A filter value is a range "lo-hi" (lo <= v < hi; an empty hi is open). */
package server;

import static server.Store.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MapApi {
	/** Map houseType code (api.md 0.6) -> houses.kind. */
	static String kind(String houseType) {
		switch (houseType) {
		case "1":
			return "zf";
		case "2":
			return "es";
		case "3":
			return "th";
		default:
			return "xf";
		}
	}

	static void register(Server s) {
		Store st = s.store;
		s.on("/api/map/firstmap", req -> firstmap(st, req));
		s.on("/api/map/esfmapdata2015", req -> points(st, req));
	}

	static Map<String, Object> firstmap(Store st, Server.Req req) {
		String type = req.p("houseType").isEmpty() ? "0" : req.p("houseType");
		String kind = kind(type);
		String site = req.p("site_id").isEmpty() ? "106" : req.p("site_id");
		List<Map<String, Object>> regions = new ArrayList<>();
		for (Map<String, Object> c : st.where("cities", "site_id", site)) {
			int n = 0;
			for (Map<String, Object> h : st.table("houses")) {
				if (shown(h, kind) && str(h.get("quyu")).equals(str(c.get("id"))) && filters(h, kind, req)) {
					n++;
				}
			}
			Map<String, Object> r = new LinkedHashMap<>();
			r.put("id", str(c.get("id")));
			r.put("aname", str(c.get("name")));
			r.put("pname", str(c.get("name")));
			r.put("quyu_num", String.valueOf(n));
			r.put("lat", str(c.get("lat")));
			r.put("lnt", str(c.get("lnt")));
			// The app centres on the first cluster, so the asked-for district comes first.
			if (r.get("id").equals(req.p("region_id"))) {
				regions.add(0, r);
			} else {
				regions.add(r);
			}
		}
		Map<String, Object> out = Server.reply("1", "");
		out.put("region", regions);
		out.put("price", options(st, "price", type));
		out.put("area", options(st, "area", type));
		out.put("layout", options(st, "layout", type));
		if (type.equals("1") || type.equals("2")) {
			List<Map<String, Object>> vills = new ArrayList<>();
			List<String> seen = new ArrayList<>();
			for (Map<String, Object> h : st.table("houses")) {
				String name = str(h.get("names"));
				if (shown(h, kind) && str(h.get("quyu")).equals(req.p("region_id")) && !name.isEmpty()
						&& !seen.contains(name)) {
					seen.add(name);
					Map<String, Object> v = new LinkedHashMap<>();
					v.put("id", name);
					v.put("names", name);
					vills.add(v);
				}
			}
			out.put("vill_id", vills);
		}
		return out;
	}

	static List<Map<String, Object>> options(Store st, String list, String type) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> f : st.where("map_filters", "list", list)) {
			String t = str(f.get("houseType"));
			if (t.isEmpty() || t.equals(type)) {
				Map<String, Object> o = new LinkedHashMap<>();
				o.put("pname", f.get("pname"));
				o.put("pvalue", f.get("pvalue"));
				out.add(o);
			}
		}
		return out;
	}

	/** Level two (regionid and filters), the search (q, type=allestate) and the list popup (both, paged). */
	static Map<String, Object> points(Store st, Server.Req req) {
		String type = req.p("houseType").isEmpty() ? "0" : req.p("houseType");
		String kind = kind(type);
		String q = req.p("q").trim();
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> h : st.table("houses")) {
			if (!shown(h, kind) || num(h.get("lat")) == null || num(h.get("lnt")) == null) {
				continue;
			}
			if (!req.p("regionid").isEmpty() && !str(h.get("quyu")).equals(req.p("regionid"))) {
				continue;
			}
			if (!req.p("vill_id").isEmpty() && !req.p("vill_id").equals(str(h.get("names")))) {
				continue;
			}
			if (!q.isEmpty() && !(str(h.get("biaoti")) + " " + str(h.get("names")) + " " + str(h.get("dizhi"))).contains(q)) {
				continue;
			}
			if (filters(h, kind, req)) {
				rows.add(point(h, kind));
			}
		}
		Map<String, Object> out = Server.reply("1", "");
		out.put("MapDataList", req.p("page").isEmpty() ? rows : Server.page(rows, req.p("page")));
		return out;
	}

	static Map<String, Object> point(Map<String, Object> h, String kind) {
		Map<String, Object> p = new LinkedHashMap<>();
		p.put("id", str(h.get("id")));
		p.put("x", str(h.get("lnt")));
		p.put("y", str(h.get("lat")));
		p.put("text", str(h.get("biaoti")));
		p.put("biaoti", str(h.get("biaoti")));
		boolean total = kind.equals("es") || kind.equals("th");
		p.put("price", str(h.get(total ? "a_price" : "zujin_soujia")));
		p.put("priceUnit", total ? "万元" : kind.equals("zf") ? "元/月" : "元/平米");
		p.put("mianji", kind.equals("xf") ? str(h.get("layout")) : str(h.get(h.get("mianji") != null ? "mianji" : "area")));
		p.put("address", str(h.get("dizhi")));
		p.put("dizhi", str(h.get("dizhi")));
		p.put("group_prefer", str(h.get("group_prefer")));
		p.put("imgurl", str(h.get("thumb_img")));
		p.put("thumb_img", str(h.get("thumb_img")));
		return p;
	}

	static boolean shown(Map<String, Object> h, String kind) {
		return kind.equals(str(h.get("kind"))) && "1".equals(str(h.get("shenhe")));
	}

	/** The price, area and room filters of the request. */
	static boolean filters(Map<String, Object> h, String kind, Server.Req req) {
		boolean total = kind.equals("es") || kind.equals("th");
		if (!req.p("price").isEmpty() && !in(num(h.get(total ? "a_price" : "zujin_soujia")), req.p("price"))) {
			return false;
		}
		List<Double> areas = new ArrayList<>();
		List<Double> rooms = new ArrayList<>();
		if (kind.equals("xf")) {
			// A new-house project offers its layouts: it matches when one of them does.
			if (h.get("layouts") instanceof List) {
				for (Object o : (List<?>) h.get("layouts")) {
					areas.add(num(((Map<?, ?>) o).get("area")));
					rooms.add(num(((Map<?, ?>) o).get("room")));
				}
			}
		} else {
			areas.add(num(h.get(h.get("mianji") != null ? "mianji" : "area")));
			rooms.add(num(h.get("room")));
		}
		return any(areas, req.p("area")) && any(rooms, req.p("room"));
	}

	static boolean any(List<Double> values, String range) {
		if (range.isEmpty()) {
			return true;
		}
		for (Double v : values) {
			if (in(v, range)) {
				return true;
			}
		}
		return false;
	}

	static boolean in(Double v, String range) {
		if (v == null) {
			return false;
		}
		String[] p = (range + " ").split("-", 2);
		Double lo = num(p[0].trim());
		Double hi = p.length > 1 ? num(p[1].trim()) : lo;
		return (lo == null || v >= lo) && (hi == null || v < hi);
	}

	static Double num(Object o) {
		try {
			return Double.valueOf(str(o).trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

}
