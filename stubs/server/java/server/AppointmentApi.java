/*
 * Part of the stand-in backend: viewing appointments (table "appointments") and their status flow per role,
 * housing demands ("demands") and their assignment to advisers, advisers of new-house projects ("allots"),
 * service orders ("services") and reviews ("comments"). Every event leaves a message for the other side.
 */
package server;

import static server.Store.str;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers request handlers on the Server. Each handler reads the caller from req.user() and its
 * fields from req.p(), reads or changes rows of the shared Store in place, and answers with a
 * Server.reply map holding a status code and message. Who may see what depends on groupId: canSee
 * decides for appointments, seesService for service orders, and isMyAdviser when a manager acts on
 * an adviser. The appointment status changes all run through act, which checks login, group and
 * visibility before it runs an Action and only then writes the new status. Most events call note
 * to leave a Store message for the other party.
 */
class AppointmentApi {
	static void register(Server s) {
		Store st = s.store;

		// 5.1 the appointments a user may see, filtered by type and by appointment or submit date
		s.on("/api/Appointment", req -> {
			Map<String, Object> me = req.user();
			if (me == null) {
				return Server.reply("0", "请先登录");
			}
			// A non-empty user_id asks for one adviser's bookings and is allowed only to group 3.
			// isMyAdviser below also limits it to that manager's own advisers, so another
			// manager's adviser id gives an empty list rather than an error.
			String adviser = req.p("user_id");
			if (!adviser.isEmpty() && !str(me, "groupId").equals("3")) {
				return Server.reply("0", "没有权限");
			}
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> a : newestFirst(st.table("appointments"), "app_id")) {
				boolean mine = adviser.isEmpty() ? canSee(st, me, a)
						: str(a, "adviser_id").equals(adviser) && isMyAdviser(st, me, adviser);
				// Because && binds tighter than ||, this skips rows that are not visible, or rows
				// with house_attr 1 when the caller is group 2 and gave no user_id. A manager who
				// asks by user_id still gets that adviser's house_attr 1 bookings.
				if (!mine || adviser.isEmpty() && str(me, "groupId").equals("2") && str(a, "house_attr").equals("1")) {
					continue; // an adviser's new-house bookings are listed by newList
				}
				// An empty attr or "0" keeps every house type; any other value must equal
				// house_attr exactly.
				if (!req.p("attr").isEmpty() && !req.p("attr").equals("0") && !req.p("attr").equals(str(a, "house_attr"))) {
					continue;
				}
				// status 1 filters on the viewing day (app_time) and status 2 on the booking day
				// (add_time). Any other value applies no date filter, and sta_time and end_time
				// are then ignored.
				String date = req.p("status").equals("1") ? str(a, "app_time") : req.p("status").equals("2") ? str(a, "add_time") : null;
				if (date != null && !inRange(date, req.p("sta_time"), req.p("end_time"))) {
					continue;
				}
				rows.add(a);
			}
			return data(Server.page(rows, req.p("page")));
		});

		// 5.4 new-house bookings of the projects an adviser serves, with the project filter
		s.on("/api/appointment/newList", req -> {
			Map<String, Object> me = req.user();
			if (me == null || !str(me, "groupId").equals("2")) {
				return Server.reply("0", "请先登录");
			}
			List<Map<String, Object>> rows = new ArrayList<>();
			// Keyed by house_id so each project appears once. Rows come newest first, so the last
			// put leaves the title from that project's oldest booking.
			Map<String, Map<String, Object>> houses = new HashMap<>();
			for (Map<String, Object> a : newestFirst(st.table("appointments"), "app_id")) {
				if (str(a, "house_attr").equals("1") && canSee(st, me, a)) {
					Map<String, Object> h = new HashMap<>();
					h.put("id", str(a, "house_id"));
					h.put("biaoti", str(a, "names"));
					houses.put(str(a, "house_id"), h);
					// The house_id filter only limits the rows. houses was already filled from
					// every visible booking, so the "house" list still names all projects while
					// one is selected.
					if (req.p("house_id").isEmpty() || req.p("house_id").equals(str(a, "house_id"))) {
						// The copy takes the extra biaoti field, so the stored appointment row is
						// not changed.
						Map<String, Object> row = new HashMap<>(a);
						row.put("biaoti", str(a, "names"));
						rows.add(row);
					}
				}
			}
			Map<String, Object> r = data(Server.page(rows, req.p("page")));
			r.put("house", new ArrayList<>(houses.values()));
			return r;
		});

		// 5.2
		s.on("/api/Appointment/appointmentDetail", req -> {
			Map<String, Object> me = req.user();
			Map<String, Object> a = st.find("appointments", "app_id", req.p("app_id"));
			// All three failures answer status 0; only a missing appointment gets its own message.
			if (me == null || a == null || !canSee(st, me, a)) {
				return Server.reply("0", a == null ? "预约不存在" : "请先登录");
			}
			Map<String, Object> h = st.find("houses", "id", a.get("house_id"));
			Map<String, Object> house = new HashMap<>();
			Map<String, Object> city = st.find("cities", "id", h == null ? "" : h.get("quyu"));
			house.put("aname", city == null ? "" : city.get("name"));
			// The project name, room, hall and unit come from the houses row when there is one;
			// the name falls back to the one stored on the appointment. Price prefers zujin_soujia
			// and uses a_price when that is empty.
			house.put("names", h == null || str(h, "names").isEmpty() ? str(a, "names") : str(h, "names"));
			house.put("room", str(h, "room"));
			house.put("hall", str(h, "hall"));
			house.put("price", str(h, "zujin_soujia").isEmpty() ? str(h, "a_price") : str(h, "zujin_soujia"));
			house.put("jingedanwei", str(h, "jingedanwei"));
			Map<String, Object> r = new HashMap<>();
			r.put("status", "1");
			r.put("data", a);
			r.put("house", house);
			return r;
		});

		// 5.3 the status flow: staff remind and confirm the viewing, the merchant acknowledges and makes it take effect
		s.on("/api/appointment/remind", req -> act(st, req, "23", null, "已提醒客户看房", (me, a) -> {
			// Reminding passes no status to act, so the booking stays pending and can be reminded
			// again.
			if (!str(a, "status").equals("0")) {
				return "预约已不在进行中";
			}
			note(st, a, str(a, "user_id"), me, "请于" + str(a, "app_time") + "按时看房：" + str(a, "names"));
			return null;
		}));
		s.on("/api/Appointment/confirmed_house", req -> act(st, req, "23", "3", "已确认看房", (me, a) -> {
			String status = str(a, "status");
			// This sets status 3. House types 1 and 4 must first pass confirm_know (status 2);
			// other types go straight from pending 0 to 3. The comment_status 1 set below is what
			// addComment later requires.
			if (isNewOrSpecial(a) ? !status.equals("2") : !status.equals("0")) {
				return "当前状态不能确认看房";
			}
			a.put("comment_status", "1");
			note(st, a, str(a, "user_id"), me, "您已看房：" + str(a, "names"));
			return null;
		}));
		s.on("/api/Appointment/confirm_know", req -> act(st, req, "4", "2", "已确认知晓", (me, a) -> {
			// Only the owner (group 4) can do this, only for type 1 or 4 bookings, and it moves
			// status 0 to 2, which then lets staff confirm the viewing.
			if (!isNewOrSpecial(a) || !str(a, "status").equals("0")) {
				return "当前状态不能确认知晓";
			}
			note(st, a, str(a, "user_id"), me, "商家已确认知晓您的预约：" + str(a, "names"));
			note(st, a, str(a, "adviser_id"), me, "商家已确认知晓预约：" + str(a, "names"));
			return null;
		}));
		s.on("/api/Appointment/take_effect", req -> act(st, req, "4", "4", "已确认生效", (me, a) -> {
			// Last step of the type 1 and 4 flow: status 3 becomes 4.
			if (!isNewOrSpecial(a) || !str(a, "status").equals("3")) {
				return "看房后才能确认生效";
			}
			note(st, a, str(a, "user_id"), me, "您的预约已生效：" + str(a, "names"));
			return null;
		}));
		// CancelActivity: anyone who sees a pending appointment cancels it with a reason
		s.on("/api/Appointment/cancel", req -> act(st, req, "1234", "1", "已取消预约", (me, a) -> {
			String reason = req.p("reason").trim();
			// A booking that staff marked handled (dispose 1) can't be cancelled, even while its
			// status is still 0.
			if (!str(a, "status").equals("0") || str(a, "dispose").equals("1")) {
				return "该预约不能取消";
			}
			if (reason.isEmpty()) {
				return "请填写取消原因";
			}
			a.put("reason", reason);
			// When the booker cancels, the adviser is told; when anyone else cancels, the booker
			// is told. note drops an empty adviser_id.
			String other = str(me, "id").equals(str(a, "user_id")) ? str(a, "adviser_id") : str(a, "user_id");
			note(st, a, other, me, "预约已取消：" + str(a, "names") + "（" + reason + "）");
			return null;
		}));
		// ChangeAppointActivity: the member moves a pending appointment to another day and hours
		s.on("/api/Appointment/change", req -> act(st, req, "1", null, "修改成功", (me, a) -> {
			if (!str(a, "status").equals("0")) {
				return "该预约不能修改";
			}
			// A negative day() means no y-M-d date was found in app_time. The hours are stored as
			// given once both are present, and status stays 0.
			if (day(req.p("app_time")) < 0 || req.p("hour1").isEmpty() || req.p("hour2").isEmpty()) {
				return "请选择看房时间";
			}
			a.put("app_time", req.p("app_time"));
			a.put("hour1", req.p("hour1"));
			a.put("hour2", req.p("hour2"));
			note(st, a, str(a, "adviser_id"), me, "客户修改了看房时间：" + req.p("app_time") + " " + req.p("hour1") + "点—" + req.p("hour2") + "点");
			return null;
		}));
		// DellActivity (约看清单): staff record how a pending appointment was handled
		s.on("/api/Appointment/dispose", req -> act(st, req, "23", null, "处理成功", (me, a) -> {
			String content = req.p("dispose_content").trim();
			// dispose 1 is never reset here, and it also blocks cancel from then on.
			if (!str(a, "status").equals("0") || str(a, "dispose").equals("1")) {
				return "该预约已处理";
			}
			if (content.isEmpty()) {
				return "请填写处理结果";
			}
			a.put("dispose", "1");
			a.put("dispose_content", content);
			a.put("person_name", str(me, "truename"));
			note(st, a, str(a, "user_id"), me, "您的预约已处理：" + content);
			return null;
		}));
		// CommmentActivity: the member reviews a second-hand viewing once it took place
		s.on("/api/Appointment/addComment", req -> act(st, req, "1", null, "评价成功", (me, a) -> {
			// Only house_attr 2 viewings at status 3 with comment_status 1 (set by
			// confirmed_house) can be reviewed. The comment_status 2 set below makes a second
			// review fail this check.
			if (!str(a, "house_attr").equals("2") || !str(a, "status").equals("3") || !str(a, "comment_status").equals("1")) {
				return "该预约不能评价";
			}
			if (req.p("content").trim().isEmpty()) {
				return "请填写评价内容";
			}
			Map<String, Object> c = new HashMap<>();
			c.put("user_id", str(me, "id"));
			c.put("house_id", str(a, "house_id"));
			c.put("app_id", str(a, "app_id"));
			c.put("zsxm", str(me, "truename"));
			c.put("content", req.p("content").trim());
			c.put("time", Store.now());
			c.put("biaoti", str(a, "names"));
			// New reviews start shown (status 1); /api/Ues/change flips this.
			c.put("status", "1");
			c.put("image", new ArrayList<>());
			st.insert("comments", "id", c);
			a.put("comment_status", "2");
			Map<String, Object> h = st.find("houses", "id", a.get("house_id"));
			// The listing's owner is told; when there is no houses row, the booking's adviser is
			// told instead.
			note(st, a, h == null ? str(a, "adviser_id") : str(h, "user_id"), me, "您的房源有新的评价：" + str(a, "names"));
			return null;
		}));

		// 5.17–5.19 reviews
		s.on("/api/Appointment/comment", req -> {
			Map<String, Object> me = req.user();
			if (me == null) {
				return Server.reply("101", "请先登录");
			}
			Map<String, Object> r = Server.reply("1", "");
			// Only the caller's own reviews, largest id first, not paged.
			r.put("comment", newestFirst(st.where("comments", "user_id", me.get("id")), "id"));
			return r;
		});
		s.on("/api/Ues/comment", req -> {
			Map<String, Object> me = req.user();
			Map<String, Object> h = st.find("houses", "id", req.p("id"));
			// The listing's owner, or the manager of an adviser who owns it, may list its reviews;
			// an unknown house id is refused.
			if (me == null || !ownsOrManages(st, me, h)) {
				return Server.reply("101", "没有权限");
			}
			Map<String, Object> r = Server.reply("1", "");
			r.put("comment", newestFirst(st.where("comments", "house_id", req.p("id")), "id"));
			return r;
		});
		s.on("/api/Ues/change", req -> {
			Map<String, Object> me = req.user();
			Map<String, Object> c = st.find("comments", "id", req.p("id"));
			if (me == null || c == null || !ownsOrManages(st, me, st.find("houses", "id", c.get("house_id")))) {
				return Server.reply("0", "没有权限");
			}
			// Any status other than 1 counts as hidden and becomes 1.
			boolean shown = str(c, "status").equals("1");
			c.put("status", shown ? "0" : "1");
			return Server.reply("1", shown ? "该评价已隐藏" : "该评价已显示");
		});

		// 5.7–5.15 demands
		s.on("/api/demand/index", req -> {
			Map<String, Object> me = req.user();
			if (me == null || !str(me, "groupId").equals("1")) {
				return Server.reply("0", "只有普通会员才能发布需求");
			}
			Map<String, Object> city = st.find("cities", "id", req.p("area"));
			if (city == null) {
				return Server.reply("0", "请选择区域");
			}
			if (req.p("linkman").isEmpty() || req.p("phone").isEmpty()) {
				return Server.reply("0", "请填写联系人和手机号");
			}
			Map<String, Object> d = new HashMap<>();
			for (String k : Arrays.asList("area", "addr", "village", "room", "office", "toilet", "build_area", "phone", "type", "price",
					"linkman", "note", "decoration")) {
				// Blank numeric fields (room, office, toilet, build_area, price) are stored as
				// "0"; blank text fields stay empty.
				d.put(k, req.p(k).isEmpty() && Arrays.asList("room", "office", "toilet", "build_area", "price").contains(k) ? "0" : req.p(k));
			}
			d.put("aname", city.get("name"));
			// site_id is taken from the chosen area. It decides which managers are told below and
			// in whose managershow the demand appears.
			d.put("site_id", city.get("site_id"));
			d.put("user_id", str(me, "id"));
			d.put("time", Store.now());
			d.put("dispose", "0");
			d.put("status", "0");
			d.put("advisers", "");
			st.insert("demands", "dem_id", d);
			// Every group 3 user on the same site gets a message; note sends a demand message
			// (type 4) when the row carries a dem_id key.
			for (Map<String, Object> m : st.where("users", "groupId", "3")) {
				if (str(m, "site_id").equals(str(d, "site_id"))) {
					note(st, d, str(m, "id"), me, "有新的房源需求：" + str(d, "linkman"));
				}
			}
			return Server.reply("1", "发布成功");
		});
		s.on("/api/demand/show", req -> {
			Map<String, Object> me = req.user();
			if (me == null) {
				return Server.reply("158", "请先登录");
			}
			List<Map<String, Object>> mine = st.where("demands", "user_id", me.get("id"));
			// a member with no demands gets a reply without "data", as other lists may answer (api.md 0.2)
			return mine.isEmpty() ? Server.reply("1", "") : data(Server.page(newestFirst(mine, "dem_id"), req.p("page")));
		});
		s.on("/api/demand/showContent", req -> {
			Map<String, Object> d = st.find("demands", "dem_id", req.p("dem_id"));
			Map<String, Object> r = Server.reply("1", "");
			// No login is needed; an unknown dem_id gives an empty list rather than an error.
			r.put("data", d == null ? new ArrayList<>() : Arrays.asList(d));
			return r;
		});
		Server.Handler see = req -> {
			Map<String, Object> me = req.user();
			if (me == null) {
				return Server.reply("158", "请先登录");
			}
			Map<String, Object> d = st.find("demands", "dem_id", req.p("dem_id"));
			Map<String, Object> r = Server.reply("1", "");
			r.put("data", d == null ? new HashMap<>() : d);
			// advisers marks select 1 for each id found in the demand's comma-separated advisers
			// text.
			r.put("adviser", advisers(st, me, d == null ? "" : str(d, "advisers")));
			return r;
		};
		s.on("/api/demand/see", see);
		s.on("/api/demand/see/dem_id/20", see); // the path's id is fixed in the app: the posted dem_id is used
		s.on("/api/demand/seeAll", req -> {
			Map<String, Object> me = req.user();
			if (me == null) {
				return Server.reply("158", "请先登录");
			}
			Map<String, Object> r = Server.reply("1", "");
			r.put("adviser", advisers(st, me, ""));
			return r;
		});
		s.on("/api/demand/assigns", req -> {
			Map<String, Object> me = req.user();
			if (me == null || !str(me, "groupId").equals("3")) {
				return Server.reply("0", "只有置业经理才能分配");
			}
			// The select_ fields win over dem_id and adv_uid when both are sent, so one handler
			// serves both forms of the request.
			String ids = req.has("select_id") ? req.p("select_id") : req.p("dem_id");
			String uids = req.has("select_uid") ? req.p("select_uid") : req.p("adv_uid");
			List<String> advisers = new ArrayList<>();
			// Only trimmed ids of the caller's own advisers are kept. For example, " 7, 9,12",
			// where 12 belongs to another manager, keeps 7 and 9, and each demand then stores
			// "7,9".
			for (String u : uids.split(",")) {
				if (!u.trim().isEmpty() && isMyAdviser(st, me, u.trim())) {
					advisers.add(u.trim());
				}
			}
			if (advisers.isEmpty() || ids.trim().isEmpty()) {
				return Server.reply("0", "请选择需求和置业顾问");
			}
			int n = 0;
			for (String id : ids.split(",")) {
				Map<String, Object> d = st.find("demands", "dem_id", id.trim());
				if (d != null) {
					// The new list replaces any earlier advisers rather than adding to them, and
					// status 1 marks the demand as assigned. Unknown demand ids are skipped; the
					// answer is an error only when none was found.
					d.put("advisers", String.join(",", advisers));
					d.put("status", "1");
					n++;
					for (String u : advisers) {
						note(st, d, u, me, "您有新的房源需求待处理：" + str(d, "linkman"));
					}
				}
			}
			return n == 0 ? Server.reply("0", "需求不存在") : Server.reply("4", "分配成功");
		});
		s.on("/api/demand/delete", req -> {
			Map<String, Object> me = req.user();
			Map<String, Object> d = st.find("demands", "dem_id", req.p("dem_id"));
			// The member who posted the demand, or any group 3 user, may delete it; success
			// answers status 2.
			if (me == null || d == null || !(str(d, "user_id").equals(str(me, "id")) || str(me, "groupId").equals("3"))) {
				return Server.reply("0", d == null ? "该需求已不存在" : "没有权限");
			}
			st.table("demands").remove(d);
			return Server.reply("2", "删除成功");
		});
		s.on("/api/demand/adviserShow", req -> {
			Map<String, Object> me = req.user();
			if (me == null || !str(me, "groupId").equals("2")) {
				return Server.reply("158", "请先登录");
			}
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> d : newestFirst(st.table("demands"), "dem_id")) {
				// The advisers text is split on commas and ids must match whole, so adviser 1 does
				// not match a demand assigned to "12".
				if (Arrays.asList(str(d, "advisers").split(",")).contains(str(me, "id")) && typeMatches(d, req.p("type"))) {
					rows.add(d);
				}
			}
			return rows.isEmpty() ? Server.reply("1", "") : data(Server.page(rows, req.p("page"))); // as demand/show
		});
		s.on("/api/demand/managershow", req -> {
			Map<String, Object> me = req.user();
			if (me == null || !str(me, "groupId").equals("3")) {
				return Server.reply("158", "请先登录");
			}
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> d : newestFirst(st.table("demands"), "dem_id")) {
				// A manager sees every demand on their site; qy, when given, must equal the
				// demand's area id.
				if (str(d, "site_id").equals(str(me, "site_id")) && typeMatches(d, req.p("type"))
						&& (req.p("qy").isEmpty() || req.p("qy").equals(str(d, "area")))) {
					rows.add(d);
				}
			}
			Map<String, Object> r = data(Server.page(rows, req.p("page")));
			List<Map<String, Object>> quyu = new ArrayList<>();
			// quyu_list holds the cities of the manager's site for the area filter, and is sent
			// even when no rows match.
			for (Map<String, Object> c : st.where("cities", "site_id", me.get("site_id"))) {
				Map<String, Object> q = new HashMap<>();
				q.put("id", c.get("id"));
				q.put("aname", c.get("name"));
				quyu.add(q);
			}
			r.put("quyu_list", quyu);
			return r;
		});
		// DellActivity (房源管理): an assigned adviser records how a demand was handled
		s.on("/api/demand/dispose", req -> {
			Map<String, Object> me = req.user();
			Map<String, Object> d = st.find("demands", "dem_id", req.p("dem_id"));
			// Only an adviser named in the demand's advisers list may record how it was handled,
			// and only once.
			if (me == null || d == null || !Arrays.asList(str(d, "advisers").split(",")).contains(str(me, "id"))) {
				return Server.reply("0", "没有权限");
			}
			if (str(d, "dispose").equals("1")) {
				return Server.reply("0", "该需求已处理");
			}
			if (req.p("dispose_content").trim().isEmpty()) {
				return Server.reply("0", "请填写处理结果");
			}
			d.put("dispose", "1");
			d.put("dispose_content", req.p("dispose_content").trim());
			d.put("person_name", str(me, "truename"));
			// Tells the adviser's own manager and the member who posted the demand.
			note(st, d, str(me, "manager_id"), me, "房源需求已处理：" + req.p("dispose_content").trim());
			note(st, d, str(d, "user_id"), me, "您发布的需求已处理：" + req.p("dispose_content").trim());
			return Server.reply("1", "处理成功");
		});

		// 6.5/6.6 advisers of a new-house project
		s.on("/api/Ct/checkUser", req -> {
			Map<String, Object> me = req.user();
			if (me == null || !str(me, "groupId").equals("3")) {
				return Server.reply("0", "只有置业经理才能分配");
			}
			List<String> ids = new ArrayList<>();
			// Advisers already allotted to project id come back with select 1 in the list of the
			// manager's advisers.
			for (Map<String, Object> a : st.where("allots", "house_id", req.p("id"))) {
				ids.add(str(a, "adviser_id"));
			}
			Map<String, Object> r = Server.reply("1", "");
			r.put("adviser", advisers(st, me, String.join(",", ids)));
			r.put("new_house_id", req.p("id"));
			return r;
		});
		s.on("/api/Ct/allotCreate", req -> {
			Map<String, Object> me = req.user();
			if (me == null || !str(me, "groupId").equals("3")) {
				return Server.reply("0", "只有置业经理才能分配");
			}
			String house = req.p("new_house_id");
			// The literal text "null" is refused as well as an empty id.
			if (house.isEmpty() || house.equals("null")) {
				return Server.reply("0", "楼盘不存在");
			}
			// Only the allots rows of this manager's advisers are dropped. The posted adv_uid list
			// therefore replaces this manager's share of the project while other managers' rows
			// stay, and an empty adv_uid clears that share.
			st.table("allots").removeIf(a -> str(a, "house_id").equals(house) && isMyAdviser(st, me, str(a, "adviser_id")));
			Map<String, Object> h = st.find("houses", "id", house);
			for (String u : req.p("adv_uid").split(",")) {
				// Ids that are not this manager's advisers are skipped. A repeated id inserts a
				// second allots row and sends a second message.
				if (isMyAdviser(st, me, u.trim())) {
					Map<String, Object> a = new HashMap<>();
					a.put("house_id", house);
					a.put("adviser_id", u.trim());
					st.insert("allots", "id", a);
					// Message type 5 carries the project id; it names the project by its biaoti,
					// or by its id when there is no houses row.
					Map<String, Object> m = st.message(u.trim(), "5", house, "您被分配到楼盘：" + (h == null ? house : str(h, "biaoti")));
					m.put("zsxm", str(me, "truename"));
					m.put("content_tel", str(me, "mobile"));
					m.put("houseType", "1");
					m.put("house_id", house);
				}
			}
			return Server.reply("200", "分配成功");
		});

		// 5.16 service orders, and one order for FuWuDetailActivity
		s.on("/api/Service/index", req -> {
			Map<String, Object> me = req.user();
			if (me == null) {
				return Server.reply("101", "请先登录");
			}
			String adviser = req.p("user_id");
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> o : newestFirst(st.table("services"), "id")) {
				// Without user_id, seesService decides. With it, isMyAdviser has to hold for the
				// caller as manager, so a caller who does not manage that adviser gets an empty
				// list.
				boolean mine = adviser.isEmpty() ? seesService(st, me, o)
						: str(o, "adviser_id").equals(adviser) && isMyAdviser(st, me, adviser);
				String date = req.p("status").equals("1") ? str(o, "app_time") : req.p("status").equals("2") ? str(o, "add_time") : null;
				if (mine && (date == null || inRange(date, req.p("sta_time"), req.p("end_time")))) {
					rows.add(o);
				}
			}
			// Unlike /api/Appointment, this list is not paged.
			return data(rows);
		});
		s.on("/api/Service/detail", req -> {
			Map<String, Object> me = req.user();
			Map<String, Object> o = st.find("services", "id", req.p("id"));
			if (me == null || o == null || !seesService(st, me, o)) {
				// The status is 101 for every failure; only a missing order gets its own message.
				return Server.reply("101", o == null ? "该服务不存在" : "请先登录");
			}
			Map<String, Object> r = Server.reply("1", "");
			r.put("data", o);
			return r;
		});
	}

	/**
	 * apply gets the stored row itself, so any change it makes stays even though act writes the
	 * status afterwards.
	 */
	interface Action {
		/** Checks the event and applies it: null when done, else why it can't be done. */
		String apply(Map<String, Object> me, Map<String, Object> a);
	}

	/** An appointment action for the given groups; when done sets the status (if given) and answers "200" with ok. */
	private static Object act(Store st, Server.Req req, String groups, String status, String ok, Action action) {
		Map<String, Object> me = req.user();
		Map<String, Object> a = st.find("appointments", "app_id", req.p("app_id"));
		if (me == null) {
			return Server.reply("0", "请先登录");
		}
		// groups is a string of allowed group digits tested with contains, so "23" admits groups 2
		// and 3. An empty groupId passes contains, but canSee then refuses it.
		if (a == null || !groups.contains(str(me, "groupId")) || !canSee(st, me, a)) {
			return Server.reply("0", a == null ? "预约不存在" : "没有权限");
		}
		// A refusal answers 0 with apply's message and writes no status.
		String refused = action.apply(me, a);
		if (refused != null) {
			return Server.reply("0", refused);
		}
		if (status != null) {
			a.put("status", status);
		}
		// Success answers "200" here, where most list handlers in this class answer "1".
		return Server.reply("200", ok);
	}

	/** The booker, the adviser (or one allotted to the new-house project), the adviser's manager and the listing's owner. */
	static boolean canSee(Store st, Map<String, Object> me, Map<String, Object> a) {
		String id = str(me, "id");
		switch (str(me, "groupId")) {
			// Group 1 sees only its own bookings. Group 2 sees bookings that name it as adviser,
			// and any booking on a project it is allotted to.
			case "1":
				return str(a, "user_id").equals(id);
			case "2":
				return str(a, "adviser_id").equals(id) || allotted(st, id, str(a, "house_id"));
			case "3":
				// A manager sees the bookings of their own advisers, and every booking on a
				// project where any of their advisers is allotted, even one made with another
				// adviser.
				if (isMyAdviser(st, me, str(a, "adviser_id"))) {
					return true;
				}
				for (Map<String, Object> al : st.where("allots", "house_id", str(a, "house_id"))) {
					if (isMyAdviser(st, me, str(al, "adviser_id"))) {
						return true;
					}
				}
				return false;
			case "4":
				// owner() gives the houses row's user_id, or the row's own owner_id when there is
				// no houses row.
				return owner(st, a).equals(id);
			// A missing or unknown group sees nothing.
			default:
				return false;
		}
	}

	/**
	 * Unlike canSee there are no allotments and no group 4: an order is seen by its member, its
	 * adviser and that adviser's manager.
	 */
	private static boolean seesService(Store st, Map<String, Object> me, Map<String, Object> o) {
		switch (str(me, "groupId")) {
			case "1":
				return str(o, "user_id").equals(str(me, "id"));
			case "2":
				return str(o, "adviser_id").equals(str(me, "id"));
			case "3":
				return isMyAdviser(st, me, str(o, "adviser_id"));
			default:
				return false;
		}
	}

	private static boolean allotted(Store st, String adviser, String house) {
		// Scans the allots rows of the house for one naming the adviser.
		for (Map<String, Object> a : st.where("allots", "house_id", house)) {
			if (str(a, "adviser_id").equals(adviser)) {
				return true;
			}
		}
		return false;
	}

	static boolean isMyAdviser(Store st, Map<String, Object> manager, String adviserId) {
		// Holds only when adviserId names an existing group 2 user whose manager_id equals the
		// given user's id; an unknown id gives false.
		Map<String, Object> u = st.find("users", "id", adviserId);
		return u != null && str(u, "groupId").equals("2") && str(u, "manager_id").equals(str(manager, "id"));
	}

	/** The listing's owner (the seed may name it on the row when the listing is not in the houses table). */
	private static String owner(Store st, Map<String, Object> a) {
		Map<String, Object> h = st.find("houses", "id", a.get("house_id"));
		return h != null ? str(h, "user_id") : str(a, "owner_id");
	}

	private static boolean ownsOrManages(Store st, Map<String, Object> me, Map<String, Object> house) {
		if (house == null) {
			return false;
		}
		// True for the listing's owner, and for the manager of the adviser who owns it.
		String owner = str(house, "user_id");
		return owner.equals(str(me, "id")) || isMyAdviser(st, me, owner);
	}

	private static boolean isNewOrSpecial(Map<String, Object> a) {
		// House types 1 and 4 take the longer flow through confirm_know and take_effect.
		return str(a, "house_attr").equals("1") || str(a, "house_attr").equals("4");
	}

	private static boolean typeMatches(Map<String, Object> d, String type) {
		// An empty type matches every demand.
		return type.isEmpty() || type.equals(str(d, "type"));
	}

	/** Advisers of the manager (or of the adviser's own manager), select "1" for those in the comma list. */
	private static List<Map<String, Object>> advisers(Store st, Map<String, Object> me, String selected) {
		// For group 3 the caller is the manager; for anyone else the caller's manager_id is used.
		String manager = str(me, "groupId").equals("3") ? str(me, "id") : str(me, "manager_id");
		// Ids must match whole entries after splitting on commas; spaces are not trimmed.
		List<String> sel = Arrays.asList(selected.split(","));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> u : st.where("users", "manager_id", manager)) {
			if (str(u, "groupId").equals("2")) {
				Map<String, Object> a = new HashMap<>();
				a.put("id", u.get("id"));
				a.put("zsxm", u.get("truename"));
				a.put("select", sel.contains(str(u, "id")) ? "1" : "0");
				out.add(a);
			}
		}
		return out;
	}

	/** A message for the messages screen: type 1 appointment (jump app_id), 2 service, 4 demand (jump dem_id). */
	private static void note(Store st, Map<String, Object> row, String to, Map<String, Object> from, String text) {
		// No message goes to an empty recipient or to the sender, for example when a member
		// cancels a booking that has no adviser.
		if (to.isEmpty() || to.equals(str(from, "id"))) {
			return;
		}
		boolean demand = row.containsKey("dem_id");
		Map<String, Object> m = st.message(to, demand ? "4" : "1", str(row, demand ? "dem_id" : "app_id"), text);
		m.put("zsxm", str(from, "truename"));
		m.put("content_tel", str(from, "mobile"));
		if (!demand) {
			String attr = str(row, "house_attr");
			// houseType maps house_attr 2 to 3, 3 to 4, 4 to 2, and anything else to 1.
			m.put("houseType", attr.equals("2") ? "3" : attr.equals("3") ? "4" : attr.equals("4") ? "2" : "1");
			m.put("house_id", str(row, "house_id"));
		}
	}

	private static Map<String, Object> data(List<Map<String, Object>> rows) {
		Map<String, Object> r = Server.reply("1", "");
		r.put("data", rows);
		return r;
	}

	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows, String idField) {
		List<Map<String, Object>> out = new ArrayList<>(rows);
		// Sorts a copy by numeric id, largest first, and leaves the table's list as it is. Ids
		// that don't parse count as 0 and go after positive ids, so 10, 9 and x come in that
		// order. List.sort is stable, so equal ids keep table order.
		out.sort((x, y) -> Long.compare(num(str(y, idField)), num(str(x, idField))));
		return out;
	}

	/**
	 * The date may sit anywhere in the text, with -, / or . between its parts and one or two
	 * digits for month and day.
	 */
	private static final Pattern DATE = Pattern.compile("(\\d{4})[-/.](\\d{1,2})[-/.](\\d{1,2})");

	/** Days as yyyymmdd from any "y-M-d" or "y/M/d" text, or -1. */
	static long day(String s) {
		Matcher m = DATE.matcher(s);
		// year·10000 + month·100 + day, so month 5, day 7 adds 507, and a later day always gives a
		// larger number; any time text after the date is ignored.
		return m.find() ? Long.parseLong(m.group(1)) * 10000 + Long.parseLong(m.group(2)) * 100 + Long.parseLong(m.group(3)) : -1;
	}

	static boolean inRange(String date, String from, String to) {
		long d = day(date);
		// An unparseable from gives -1, which every date passes. An unparseable to gives -1, which
		// no date passes. A date that doesn't parse passes only when to is empty and from is empty
		// or also unparseable.
		return (from.isEmpty() || d >= day(from)) && (to.isEmpty() || d >= 0 && d <= day(to));
	}

	private static long num(String s) {
		// Any text that is not a whole long, including an empty one, counts as 0.
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

}
