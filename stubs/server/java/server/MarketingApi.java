/*
 * Part of the stand-in backend: managers' advisers (api.md 6.1-6.4), marketers' wallets, coupons and handbook
 * texts (7.x), group-buy sign-up records and the two QR look-ups (5.5, 5.6, 7.8), and the paths of the screens
 * behind them (sign-up QR and detail, coupon detail and redeeming, the finance bill list, recommendations, my
 * details). Tables: users (advisers are rows with groupId 2 and manager_id), money_records, coupons, signups,
 * signup_logs, handbooks.
 */
package server;

import static server.Store.str;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class MarketingApi {
	/** The host written into the QR codes: the app only looks for "xf/dataShow" / "User/dataShow" and "code" in it. */
	static final String QR_HOST = "http://www.house-portal.example";

	static void register(Server s) {
		Store st = s.store;

		// ---- advisers under a manager (6.1-6.4)
		s.on("/api/manager/index", req -> {
			Map<String, Object> me = role(req, "3");
			if (me == null) {
				return Server.reply("0", "请先登录");
			}
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> u : advisers(st, me)) {
				if (req.p("qy").isEmpty() || req.p("qy").equals(str(u.get("quyu")))) {
					rows.add(adviserRow(st, u));
				}
			}
			Map<String, Object> out = ok("1", "");
			out.put("user_list", Server.page(rows, req.p("page")));
			out.put("quyu_list", areas(st, str(me.get("site_id"))));
			return out;
		});
		s.on("/api/manager/create", req -> {
			Map<String, Object> me = role(req, "3");
			if (me == null) {
				return Server.reply("0", "请先登录");
			}
			if (!req.has("uname")) {
				Map<String, Object> out = ok("1", "");
				out.put("quyu_list", areas(st, req.p("site_id")));
				return out;
			}
			if (req.p("uname").isEmpty() || req.p("tel").isEmpty() || req.p("upass").isEmpty() || req.p("quyu").isEmpty()) {
				return Server.reply("0", "请填写完整信息");
			}
			if (st.find("users", "username", req.p("tel")) != null) {
				return Server.reply("0", "该手机号已注册");
			}
			Map<String, Object> u = new HashMap<>();
			u.put("username", req.p("tel"));
			u.put("password", req.p("upass"));
			u.put("groupId", "2");
			u.put("truename", req.p("uname"));
			u.put("mobile", req.p("tel"));
			u.put("touxiang", "");
			u.put("site_id", req.p("site_id"));
			u.put("manager_id", str(me.get("id")));
			u.put("quyu", req.p("quyu"));
			u.put("sex", req.p("sex"));
			u.put("add_time", Store.now());
			st.insert("users", "id", u);
			return Server.reply("100", "添加成功");
		});
		s.on("/api/manager/edit", req -> {
			Map<String, Object> me = role(req, "3");
			Map<String, Object> u = me == null ? null : adviser(st, me, req.p("id"));
			if (u == null) {
				return Server.reply("0", me == null ? "请先登录" : "该顾问不存在");
			}
			if (!req.has("uname")) {
				Map<String, Object> out = ok("1", "");
				out.put("quyu_list", areas(st, str(me.get("site_id"))));
				out.put("data", adviserRow(st, u));
				return out;
			}
			Map<String, Object> other = st.find("users", "username", req.p("tel"));
			if (req.p("uname").isEmpty() || req.p("tel").isEmpty()) {
				return Server.reply("0", "请填写完整信息");
			}
			if (other != null && other != u) {
				return Server.reply("0", "该手机号已注册");
			}
			u.put("truename", req.p("uname"));
			u.put("username", req.p("tel"));
			u.put("mobile", req.p("tel"));
			if (!req.p("upass").isEmpty()) {
				u.put("password", req.p("upass"));
			}
			if (!req.p("quyu").isEmpty()) {
				u.put("quyu", req.p("quyu"));
			}
			u.put("sex", req.p("sex"));
			return Server.reply("1", "修改成功");
		});
		s.on("/api/manager/delete", req -> {
			Map<String, Object> me = role(req, "3");
			Map<String, Object> u = me == null ? null : adviser(st, me, req.p("id"));
			if (u == null) {
				return Server.reply("0", me == null ? "请先登录" : "该顾问不存在");
			}
			st.table("users").remove(u);
			return Server.reply("100", "删除成功");
		});

		// ---- wallet (7.1-7.4)
		s.on("/api/marketing/balance", req -> {
			Map<String, Object> me = role(req, "5");
			if (me == null) {
				return Server.reply("101", "请先登录");
			}
			Map<String, Object> data = new HashMap<>();
			data.put("mar_capital", money(me, "mar_capital").toPlainString());
			// a marketer without earnings yet gets no mar_accrual
			data.put("mar_accrual", me.get("mar_accrual") == null ? null : money(me, "mar_accrual").toPlainString());
			data.put("mar_grade", me.containsKey("mar_grade") ? str(me.get("mar_grade")) : "0");
			Map<String, Object> out = ok("1", "");
			out.put("data", data);
			return out;
		});
		s.on("/api/marketing/into", req -> {
			Map<String, Object> me = role(req, "5");
			if (me == null) {
				return Server.reply("0", "请先登录");
			}
			BigDecimal accrual = money(me, "mar_accrual");
			if (accrual.signum() <= 0) {
				return Server.reply("0", "暂无可转入的收益");
			}
			me.put("mar_capital", money(me, "mar_capital").add(accrual).toPlainString());
			me.put("mar_accrual", "0.00");
			record(st, me, "10", accrual, "", "");
			return Server.reply("1", "转入成功");
		});
		s.on("/api/marketing/withdraw", req -> {
			Map<String, Object> me = role(req, "5");
			if (me == null) {
				return Server.reply("0", "请先登录");
			}
			String field = req.p("state").equals("1") ? "mar_capital" : req.p("state").equals("2") ? "mar_accrual" : null;
			if (field == null || req.p("acc_name").isEmpty() || req.p("acc_zfzh").isEmpty()) {
				return Server.reply("0", "请填写完整信息");
			}
			BigDecimal amount;
			try {
				amount = new BigDecimal(req.p("acc_money")).setScale(2, BigDecimal.ROUND_HALF_UP);
			} catch (NumberFormatException e) {
				amount = BigDecimal.ZERO;
			}
			if (amount.signum() <= 0) {
				return Server.reply("0", "请输入正确的提现金额");
			}
			if (amount.compareTo(money(me, field)) > 0) {
				return Server.reply("0", "余额不足");
			}
			me.put(field, money(me, field).subtract(amount).toPlainString());
			record(st, me, field.equals("mar_capital") ? "3" : "6", amount, req.p("acc_name"), req.p("acc_zfzh"));
			return Server.reply("100", "提现申请已提交，等待审核");
		});
		s.on("/api/marketing/moneyDetails", req -> {
			Map<String, Object> me = role(req, "5");
			if (me == null) {
				return Server.reply("101", "请先登录");
			}
			Map<String, Object> out = ok("1", "");
			out.put("data", Server.page(newest(st.where("money_records", "mar_id", me.get("id")), "acc_id"), req.p("page")));
			return out;
		});
		// the finance staff's list of every marketer's money records (BillActivity), and its agree/refuse
		s.on("/api/marketing/bill", req -> {
			if (role(req, "6") == null) {
				return Server.reply("0", "请先登录");
			}
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> r : newest(st.table("money_records"), "acc_id")) {
				Map<String, Object> row = new HashMap<>(r);
				row.put("id", r.get("acc_id"));
				Map<String, Object> u = st.find("users", "id", r.get("mar_id"));
				row.put("mar_name", u == null ? "" : u.get("truename"));
				rows.add(row);
			}
			Map<String, Object> out = ok("1", "");
			out.put("data", Server.page(rows, req.p("page")));
			return out;
		});
		s.on("/api/marketing/audit", req -> {
			if (role(req, "6") == null) {
				return Server.reply("0", "请先登录");
			}
			Map<String, Object> r = st.find("money_records", "acc_id", req.p("id"));
			String state = r == null ? "" : str(r.get("acc_state"));
			int i = "0369".indexOf(state.length() == 1 ? state : "x");
			if (i < 0) {
				return Server.reply("0", "该记录已处理");
			}
			boolean agree = req.p("type").equals("1");
			r.put("acc_state", String.valueOf(Integer.parseInt(state) + (agree ? 1 : 2)));
			Map<String, Object> u = st.find("users", "id", r.get("mar_id"));
			if (!agree && u != null && (state.equals("3") || state.equals("6"))) {
				// a refused withdrawal gives the money back
				String field = state.equals("3") ? "mar_capital" : "mar_accrual";
				u.put(field, money(u, field).add(new BigDecimal(str(r.get("acc_money")))).toPlainString());
			}
			return Server.reply("1", agree ? "已同意" : "已拒绝");
		});

		// ---- coupons (7.5-7.8)
		s.on("/api/marketing/publish", req -> {
			Map<String, Object> me = role(req, "5");
			if (me == null) {
				return Server.reply("101", "请先登录");
			}
			if ("0".equals(str(me.get("mar_grade")))) {
				return Server.reply("101", "请先充值");
			}
			if (!req.has("house_id")) {
				List<Map<String, Object>> quyu = new ArrayList<>();
				for (Map<String, Object> c : st.where("cities", "site_id", req.p("site_id"))) {
					Map<String, Object> q = new LinkedHashMap<>();
					q.put("id", c.get("id"));
					q.put("aname", c.get("name"));
					List<Map<String, Object>> hs = new ArrayList<>();
					for (Map<String, Object> h : st.where("houses", "quyu", c.get("id"))) {
						if ("xf".equals(h.get("kind")) && "1".equals(str(h.get("shenhe")))) {
							Map<String, Object> house = new LinkedHashMap<>();
							house.put("id", h.get("id"));
							house.put("biaoti", h.get("biaoti"));
							house.put("group_prefer", h.containsKey("group_prefer") ? str(h.get("group_prefer")) : "");
							hs.add(house);
						}
					}
					q.put("house", hs.isEmpty() ? null : hs);
					quyu.add(q);
				}
				Map<String, Object> out = ok("1", "");
				out.put("quyu", quyu);
				return out;
			}
			Map<String, Object> h = st.find("houses", "id", req.p("house_id"));
			if (h == null || req.p("pre_time").isEmpty()) {
				return Server.reply("0", "请填写完整信息");
			}
			if (!req.p("pre_ds").matches(".*?栋.*?单元.*?室.*")) {
				return Server.reply("0", "房屋栋数请填写正确的格式：X栋X单元X室");
			}
			Map<String, Object> c = new HashMap<>();
			c.put("mar_id", str(me.get("id")));
			c.put("house_id", req.p("house_id"));
			c.put("biaoti", h.get("biaoti"));
			c.put("group_prefer", req.p("group_prefer"));
			c.put("pre_time", req.p("pre_time"));
			c.put("pre_ds", req.p("pre_ds"));
			c.put("site_id", req.p("site_id"));
			c.put("state", "0");
			c.put("code", UUID.randomUUID().toString().replace("-", "").substring(0, 12));
			c.put("add_time", Store.now());
			st.insert("coupons", "pre_id", c);
			return Server.reply("100", "发布成功");
		});
		s.on("/api/marketing/record", req -> {
			Map<String, Object> me = role(req, "5");
			if (me == null) {
				return Server.reply("101", "请先登录");
			}
			List<Map<String, Object>> a = new ArrayList<>(), b = new ArrayList<>(), c = new ArrayList<>();
			for (Map<String, Object> p : newest(st.where("coupons", "mar_id", me.get("id")), "pre_id")) {
				(!"0".equals(str(p.get("state"))) ? c : expired(p) ? b : a).add(p);
			}
			Map<String, Object> out = ok("1", "");
			out.put("a", Server.page(a, req.p("page")));
			out.put("b", Server.page(b, req.p("page")));
			out.put("c", Server.page(c, req.p("page")));
			return out;
		});
		s.on("/api/marketing/delRecord", req -> {
			Map<String, Object> me = role(req, "5");
			Map<String, Object> p = st.find("coupons", "pre_id", req.p("pre_id"));
			if (me == null || p == null || !str(me.get("id")).equals(str(p.get("mar_id")))) {
				return Server.reply("0", me == null ? "请先登录" : "优惠券不存在");
			}
			if (!"0".equals(str(p.get("state")))) {
				return Server.reply("0", "已使用的优惠券不能删除");
			}
			st.table("coupons").remove(p);
			return Server.reply("1", "删除成功");
		});
		// coupon detail (JuanActivity): the coupon and the text of its QR code
		s.on("/api/marketing/show", req -> {
			Map<String, Object> me = role(req, "5");
			Map<String, Object> p = st.find("coupons", "pre_id", req.p("pre_id"));
			if (me == null || p == null || !str(me.get("id")).equals(str(p.get("mar_id")))) {
				return Server.reply("0", me == null ? "请先登录" : "优惠券不存在");
			}
			Map<String, Object> out = ok("1", "");
			out.put("list", coupon(st, p));
			return out;
		});
		s.on("/api/User/dataShow", req -> {
			if (req.user() == null) {
				return Server.reply("0", "请先登录");
			}
			Map<String, Object> p = st.find("coupons", "code", req.p("code"));
			if (p == null) {
				return Server.reply("0", "优惠券不存在");
			}
			Map<String, Object> out = ok("1", "");
			out.put("list", coupon(st, p));
			return out;
		});
		// redeeming a scanned coupon (ResultActivity)
		s.on("/api/User/dataUse", req -> {
			Map<String, Object> me = req.user();
			Map<String, Object> p = st.find("coupons", "pre_id", req.p("pre_id"));
			if (me == null || p == null) {
				return Server.reply("0", me == null ? "请先登录" : "优惠券不存在");
			}
			if (!"0".equals(str(p.get("state"))) || expired(p)) {
				return Server.reply("0", "该优惠券已使用或已失效");
			}
			p.put("state", "1");
			p.put("use_time", Store.now());
			p.put("use_user", str(me.get("id")));
			return Server.reply("1", "使用成功");
		});

		// ---- handbook texts (7.9)
		for (String n : new String[] {"", "2", "3"}) {
			s.on("/api/marketing/handbook" + n, req -> {
				Map<String, Object> out = ok("1", "");
				out.put("list", st.find("handbooks", "id", n.isEmpty() ? "1" : n));
				return out;
			});
		}

		// ---- group-buy sign-ups (5.5, 5.6) and the screens of one sign-up
		s.on("/api/ct/group", req -> {
			Map<String, Object> me = req.user();
			if (me == null) {
				return Server.reply("158", "请先登录");
			}
			List<Map<String, Object>> mine = new ArrayList<>();
			for (Map<String, Object> g : newest(st.table("signups"), "g_id")) {
				if (sees(st, me, g) && (req.p("user_id").isEmpty() || req.p("user_id").equals(str(g.get("user_id"))))) {
					mine.add(g);
				}
			}
			Map<String, Map<String, Object>> xiaoqu = new LinkedHashMap<>();
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> g : mine) {
				Map<String, Object> x = new LinkedHashMap<>();
				x.put("id", str(g.get("id")));
				x.put("biaoti", g.get("biaoti"));
				xiaoqu.put(str(g.get("id")), x);
				String kw = req.p("kw");
				String type = req.p("type");
				String vill = req.p("vill");
				String day = day(str(g.get("enroll_time")));
				if ((kw.isEmpty() || (str(g.get("order_num")) + str(g.get("truename")) + str(g.get("mobile")) + str(g.get("biaoti"))).contains(kw))
						&& (type.isEmpty() || type.equals("0") || type.equals(String.valueOf(Integer.parseInt("0" + str(g.get("pay_status"))) + 1)))
						&& (vill.isEmpty() || vill.equals("0") || vill.equals(str(g.get("id"))))
						&& (req.p("sta_time").isEmpty() || day.compareTo(day(req.p("sta_time"))) >= 0)
						&& (req.p("end_time").isEmpty() || day.compareTo(day(req.p("end_time"))) <= 0)) {
					rows.add(g);
				}
			}
			Map<String, Object> out = ok("1", "");
			out.put("group", Server.page(rows, req.p("page")));
			out.put("xiaoqu", new ArrayList<>(xiaoqu.values()));
			return out;
		});
		s.on("/api/Ct/dataShow", req -> {
			Map<String, Object> me = req.user();
			if (me == null) {
				return Server.reply("100", "请先登录");
			}
			Map<String, Object> g = st.find("signups", "order_num", req.p("code"));
			if (g == null || "1".equals(str(me.get("groupId"))) || !sees(st, me, g)) {
				return Server.reply("0", "没有找到该订单");
			}
			Map<String, Object> out = ok("1", "");
			out.put("order", g);
			return out;
		});
		// the QR code of one sign-up (ErActivity): the text to draw
		s.on("/api/ct/qrcode", req -> {
			Map<String, Object> me = req.user();
			Map<String, Object> g = st.find("signups", "g_id", req.p("g_id"));
			if (me == null || g == null || !sees(st, me, g)) {
				return Server.reply("0", me == null ? "请先登录" : "没有找到该订单");
			}
			Map<String, Object> out = ok("1", "");
			out.put("order_num", g.get("order_num"));
			out.put("url", QR_HOST + "/api/xf/dataShow/code/" + g.get("order_num") + ".html");
			return out;
		});
		// one sign-up with its handling records (JoinDetailActivity)
		s.on("/api/ct/groupShow", req -> {
			Map<String, Object> me = req.user();
			Map<String, Object> g = st.find("signups", "g_id", req.p("g_id"));
			if (me == null || g == null || !sees(st, me, g)) {
				return Server.reply("0", me == null ? "请先登录" : "没有找到该订单");
			}
			Map<String, Object> out = ok("1", "");
			out.put("data", g);
			out.put("jilu", st.where("signup_logs", "g_id", g.get("g_id")));
			return out;
		});

		// ---- my recommendations (SuggestActivity) and my details (MyActivity)
		s.on("/api/marketing/recommend", req -> {
			Map<String, Object> me = role(req, "5");
			if (me == null) {
				return Server.reply("0", "请先登录");
			}
			if ("0".equals(str(me.get("mar_grade")))) {
				return Server.reply("0", "请先充值");
			}
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> u : st.table("users")) {
				String rec = str(u.get("rec_person"));
				if (!rec.isEmpty() && (rec.equals(str(me.get("username"))) || rec.equals(str(me.get("mobile"))) || rec.equals(str(me.get("truename"))))) {
					Map<String, Object> row = new LinkedHashMap<>();
					row.put("mar_name", u.get("truename"));
					row.put("mar_tel", u.get("mobile"));
					row.put("add_time", u.containsKey("add_time") ? u.get("add_time") : "");
					rows.add(row);
				}
			}
			Map<String, Object> out = ok("1", "");
			out.put("list", rows);
			return out;
		});
		s.on("/api/user/myInfo", req -> {
			Map<String, Object> me = req.user();
			if (me == null) {
				return Server.reply("0", "请先登录");
			}
			Map<String, Object> data = new LinkedHashMap<>();
			for (String k : new String[] {"truename", "mobile", "groupId", "birthday", "domicile", "job", "touxiang"}) {
				data.put(k, me.containsKey(k) ? str(me.get(k)) : "");
			}
			// the profile screen reads sex as -1 secret, 0 female, 1 male; the profile is saved as "", "1" female, "2" male
			String sex = str(me.get("sex"));
			data.put("sex", sex.equals("1") ? "0" : sex.equals("2") ? "1" : "-1");
			Map<String, Object> out = ok("1", "");
			out.put("data", data);
			return out;
		});
	}

	// ---- helpers


	static Map<String, Object> ok(String status, String msg) {
		return new LinkedHashMap<>(Server.reply(status, msg));
	}

	/** The token's user when it has this role, else null. */
	static Map<String, Object> role(Server.Req req, String groupId) {
		Map<String, Object> u = req.user();
		return u != null && groupId.equals(str(u.get("groupId"))) ? u : null;
	}

	static List<Map<String, Object>> advisers(Store st, Map<String, Object> manager) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> u : st.where("users", "groupId", "2")) {
			if (str(manager.get("id")).equals(str(u.get("manager_id")))) {
				out.add(u);
			}
		}
		return out;
	}

	static Map<String, Object> adviser(Store st, Map<String, Object> manager, String id) {
		for (Map<String, Object> u : advisers(st, manager)) {
			if (str(u.get("id")).equals(id)) {
				return u;
			}
		}
		return null;
	}

	static Map<String, Object> adviserRow(Store st, Map<String, Object> u) {
		Map<String, Object> row = new LinkedHashMap<>();
		Map<String, Object> area = st.find("cities", "id", u.get("quyu"));
		row.put("id", str(u.get("id")));
		row.put("zsxm", u.get("truename"));
		row.put("tel", u.get("mobile"));
		row.put("quyu", str(u.get("quyu")));
		row.put("aname", area == null ? "" : area.get("name"));
		row.put("sex", str(u.get("sex")));
		return row;
	}

	/** The districts of a site as {id, aname}. */
	static List<Map<String, Object>> areas(Store st, String siteId) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : st.where("cities", "site_id", siteId.isEmpty() ? "106" : siteId)) {
			Map<String, Object> a = new LinkedHashMap<>();
			a.put("id", c.get("id"));
			a.put("aname", c.get("name"));
			out.add(a);
		}
		return out;
	}

	static BigDecimal money(Map<String, Object> u, String field) {
		try {
			return new BigDecimal(str(u.get(field))).setScale(2, BigDecimal.ROUND_HALF_UP);
		} catch (NumberFormatException e) {
			return new BigDecimal("0.00");
		}
	}

	/** A money movement of a marketer, with the balances after it. */
	static void record(Store st, Map<String, Object> u, String state, BigDecimal amount, String name, String account) {
		Map<String, Object> r = new HashMap<>();
		r.put("mar_id", str(u.get("id")));
		r.put("acc_state", state);
		r.put("acc_money", amount.toPlainString());
		r.put("acc_name", name);
		r.put("acc_zfzh", account);
		r.put("acc_order", "T" + System.currentTimeMillis());
		r.put("money_history", money(u, "mar_capital").toPlainString());
		r.put("income_history", money(u, "mar_accrual").toPlainString());
		r.put("add_time", Store.now());
		st.insert("money_records", "acc_id", r);
	}

	/** Rows newest first (by their numeric id). */
	static List<Map<String, Object>> newest(List<Map<String, Object>> rows, String idField) {
		List<Map<String, Object>> out = new ArrayList<>(rows);
		out.sort(Comparator.comparingLong((Map<String, Object> r) -> {
			try {
				return Long.parseLong(str(r.get(idField)));
			} catch (NumberFormatException e) {
				return 0L;
			}
		}).reversed());
		return out;
	}

	/** "y-M-d" or "y/M/d[ H:m]" as a comparable "yyyy-MM-dd". */
	static String day(String s) {
		String[] p = s.trim().split("[-/ ]");
		if (p.length < 3) {
			return s;
		}
		return String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
	}

	static boolean expired(Map<String, Object> coupon) {
		return day(str(coupon.get("pre_time"))).compareTo(day(Store.now())) < 0;
	}

	static Map<String, Object> coupon(Store st, Map<String, Object> p) {
		Map<String, Object> c = new LinkedHashMap<>();
		Map<String, Object> u = st.find("users", "id", p.get("mar_id"));
		for (String k : new String[] {"pre_id", "biaoti", "group_prefer", "pre_time", "pre_ds", "state"}) {
			c.put(k, str(p.get(k)));
		}
		c.put("mar_name", u == null ? "" : u.get("truename"));
		c.put("url", QR_HOST + "/api/User/dataShow/code/" + p.get("code") + ".html");
		return c;
	}

	/** Members see their own sign-ups, merchants those of their own projects, the other staff all of them. */
	static boolean sees(Store st, Map<String, Object> me, Map<String, Object> g) {
		String group = str(me.get("groupId"));
		if (group.equals("1")) {
			return str(me.get("id")).equals(str(g.get("user_id")));
		}
		if (group.equals("4")) {
			Map<String, Object> h = st.find("houses", "id", g.get("id"));
			return h != null && str(me.get("id")).equals(str(h.get("user_id")));
		}
		return !group.equals("5");
	}
}
