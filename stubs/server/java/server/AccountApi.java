/*
 * Part of the stand-in backend: accounts and messages (api.md 1). SMS codes (kept per phone and printed, as no SMS
 * can be sent), member and marketer registration and login, logout, password change, profile edit with the avatar
 * upload, the token user's messages, the app settings and texts, the recharge order and the update package.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class AccountApi {
	private static final Random RANDOM = new Random();

	static void register(Server s) {
		Store st = s.store;
		s.on("/api/public/verify", req -> {
			String mobile = req.p("mobile");
			if (!mobile.matches("1\\d{10}")) {
				return Server.reply("0", "请输入正确的手机号");
			}
			String code = String.valueOf(100000 + RANDOM.nextInt(900000));
			Map<String, Object> row = st.find("verify", "mobile", mobile);
			if (row == null) {
				row = new HashMap<>();
				row.put("mobile", mobile);
				st.table("verify").add(row);
			}
			row.put("code", code);
			System.out.println("SMS code for " + mobile + ": " + code);
			return Server.reply("1", "验证码已发送");
		});
		s.on("/api/user/register", req -> {
			Map<String, Object> r = checkRegister(st, req);
			if (r != null) {
				return r;
			}
			Map<String, Object> u = newUser(st, req, "1");
			u.put("truename", req.p("uname").isEmpty() ? req.p("username") : req.p("uname"));
			u.put("birthday", req.p("birthday"));
			u.put("domicile", req.p("domicile"));
			u.put("job", req.p("job"));
			return Server.reply("1", "注册成功");
		});
		s.on("/api/marketing/login", req -> {
			Map<String, Object> r = checkRegister(st, req);
			if (r != null) {
				return r;
			}
			Map<String, Object> u = newUser(st, req, "5");
			u.put("truename", req.p("uname").isEmpty() ? req.p("username") : req.p("uname"));
			u.put("rec_person", req.p("rec_person"));
			u.put("rec_name", req.p("name"));
			u.put("mar_grade", "0");
			u.put("mar_capital", "0");
			u.put("mar_accrual", "0");
			return Server.reply("1", "注册成功");
		});
		s.on("/api/user/login", req -> {
			Map<String, Object> u = login(st, req, false);
			if (!"1".equals(u.get("status"))) {
				return u;
			}
			Map<String, Object> user = st.find("users", "id", u.remove("id"));
			u.put("mobile", user.get("mobile"));
			u.put("groupId", user.get("groupId"));
			u.put("truename", user.get("truename"));
			return u;
		});
		s.on("/api/marketing/entry", req -> {
			Map<String, Object> u = login(st, req, true);
			if (!"1".equals(u.get("status"))) {
				return u;
			}
			Map<String, Object> user = st.find("users", "id", u.remove("id"));
			u.put("mar_tel", user.get("mobile"));
			u.put("mar_grade", user.get("mar_grade"));
			u.put("groupId", "5");
			u.put("mar_name", user.get("truename"));
			return u;
		});
		Server.Handler logout = req -> {
			if (req.user() == null) {
				return Server.reply("0", "请先登录");
			}
			st.logout(req.p("token"));
			return Server.reply("200", "退出成功");
		};
		s.on("/api/user/logout", logout);
		s.on("/api/marketing/logout", logout);
		s.on("/api/user/editPasswd", req -> changePassword(req, req.p("password"), req.p("new_password"),
				req.p("passwd_again"), "1"));
		s.on("/api/marketing/change", req -> changePassword(req, req.p("passwold"), req.p("newpw1"),
				req.p("newpw2"), "100"));
		s.on("/api/user/editUserinfo", req -> {
			Map<String, Object> u = req.user();
			if (u == null) {
				return Server.reply("0", "请先登录");
			}
			u.put("truename", req.p("nickname"));
			u.put("birthday", req.p("birthday"));
			u.put("domicile", req.p("domicile"));
			u.put("job", req.p("job"));
			u.put("sex", req.p("sex"));
			avatar(st, req, u);
			return Server.reply("1", "修改成功");
		});
		s.on("/api/marketing/datum", req -> {
			Map<String, Object> u = req.user();
			if (u == null) {
				return Server.reply("0", "请先登录");
			}
			u.put("truename", req.p("name"));
			u.put("sex", req.p("sex"));
			avatar(st, req, u);
			return Server.reply("100", "修改成功");
		});
		s.on("/api/user/information", req -> {
			Map<String, Object> u = req.user();
			if (u == null) {
				Map<String, Object> r = Server.reply("0", "请先登录");
				r.put("data", new ArrayList<>());
				return r;
			}
			List<Map<String, Object>> mine = st.where("messages", "user_id", u.get("id"));
			mine.sort((a, b) -> Long.compare(num(b.get("id")), num(a.get("id"))));
			List<Map<String, Object>> page = Server.page(mine, req.p("page"));
			for (Map<String, Object> m : page) {
				m.put("read", "1");
			}
			Map<String, Object> r = Server.reply("1", "");
			r.put("data", page);
			return r;
		});
		s.on("/api/user/delMessage", req -> {
			Map<String, Object> u = req.user();
			if (u == null) {
				return Server.reply("0", "请先登录");
			}
			Map<String, Object> m = st.find("messages", "id", req.p("id"));
			if (m == null || !String.valueOf(m.get("user_id")).equals(String.valueOf(u.get("id")))) {
				return Server.reply("0", "该消息不存在");
			}
			st.table("messages").remove(m);
			return Server.reply("1", "删除成功");
		});
		s.on("/api/Setting", req -> {
			Map<String, Object> r = new HashMap<>();
			for (Map<String, Object> row : st.table("settings")) {
				r.put(String.valueOf(row.get("id")), row);
			}
			r.put("copyriht", st.find("settings", "name", "copyright").get("param"));
			return r;
		});
		s.on("/api/Setting/about", req -> {
			Map<String, Object> row = st.find("abouts", "title", req.p("title"));
			if (row == null) {
				return Server.reply("0", "暂无内容");
			}
			Map<String, Object> r = Server.reply("1", "");
			r.put("title", row.get("title"));
			r.put("content", row.get("content"));
			return r;
		});
		// the recharge order of the marketer; it is paid through the payment service, never here
		s.on("/api/marketing/recharge", req -> {
			Map<String, Object> u = req.user();
			if (u == null) {
				return Server.reply("0", "请先登录");
			}
			Map<String, Object> grade = st.find("grades", "grade", req.p("grade"));
			if (grade == null) {
				return Server.reply("2", "请选择充值等级");
			}
			Map<String, Object> order = new HashMap<>();
			order.put("user_id", u.get("id"));
			order.put("grade", grade.get("grade"));
			order.put("money", grade.get("money"));
			order.put("pay_status", "0");
			order.put("add_time", Store.now());
			order.put("order_num", "CZ" + System.currentTimeMillis());
			st.insert("recharges", "id", order);
			Map<String, Object> r = Server.reply("1", "订单已生成");
			r.put("order_num", order.get("order_num"));
			r.put("money", order.get("money"));
			r.put("orderInfo", "out_trade_no=" + order.get("order_num") + "&total_fee=" + order.get("money")
					+ "&subject=" + grade.get("name"));
			return r;
		});
		// the update package: the app's current version as the settings name it
		s.on("/app-debug.apk", req -> {
			// The download built here is a ZIP holding only one text entry with the version
			// setting, unlike a real Android package, which also carries a manifest and code. The
			// installer cannot install it, so a client can only read the version from it.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bos)) {
				zip.putNextEntry(new ZipEntry("META-INF/version.txt"));
				zip.write(String.valueOf(st.find("settings", "name", "version").get("param"))
						.getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
			return bos.toByteArray();
		});
	}

	/** The code must be the one sent to this phone, the passwords must match and the phone be new. */
	private static Map<String, Object> checkRegister(Store st, Server.Req req) {
		Map<String, Object> v = st.find("verify", "mobile", req.p("username"));
		if (v == null || req.p("verify").isEmpty() || !req.p("verify").equals(v.get("code"))) {
			return Server.reply("0", "验证码不正确");
		}
		if (req.p("password").isEmpty() || !req.p("password").equals(req.p("passwd_again"))) {
			return Server.reply("0", "两次输入的密码不一致");
		}
		if (st.find("users", "username", req.p("username")) != null) {
			return Server.reply("0", "该手机号已注册");
		}
		st.table("verify").remove(v);
		return null;
	}

	private static Map<String, Object> newUser(Store st, Server.Req req, String group) {
		Map<String, Object> u = new HashMap<>();
		u.put("username", req.p("username"));
		u.put("mobile", req.p("username"));
		u.put("password", hash(req.p("password")));
		u.put("groupId", group);
		u.put("touxiang", "");
		u.put("sex", "");
		u.put("site_id", "106");
		u.put("add_time", Store.now());
		for (String k : new String[] { "nickname", "unionid", "QQ_nickname", "QQ_unionid", "WX_nickname",
				"WX_unionid" }) {
			if (!req.p(k).isEmpty()) {
				u.put(k, req.p(k));
			}
		}
		return st.insert("users", "id", u);
	}

	/** Members log in through user/login, marketers through marketing/entry. */
	private static Map<String, Object> login(Store st, Server.Req req, boolean marketer) throws Exception {
		String username = req.p("username");
		String password = req.p("password");
		Map<String, Object> u = st.find("users", "username", username);
		if (u == null || "5".equals(String.valueOf(u.get("groupId"))) != marketer) {
			return Server.reply("0", marketer ? "该经纪人账号不存在" : "该用户不存在");
		}
		if (!passwordOk(u, password)) {
			return Server.reply("0", "密码错误");
		}
		if (!req.p("registration_id").isEmpty()) {
			u.put("registration_id", req.p("registration_id"));
		}
		Map<String, Object> r = Server.reply("1", "登录成功");
		r.put("id", u.get("id"));
		r.put("token", st.login(u));
		r.put("touxiang", u.get("touxiang"));
		return r;
	}

	private static Map<String, Object> changePassword(Server.Req req, String old, String pw1, String pw2, String ok) {
		Map<String, Object> u = req.user();
		if (u == null) {
			return Server.reply("0", "请先登录");
		}
		if (!passwordOk(u, old)) {
			return Server.reply("2", "原密码错误");
		}
		if (pw1.isEmpty() || !pw1.equals(pw2)) {
			return Server.reply("3", "两次输入的新密码不一致");
		}
		u.put("password", hash(pw1));
		return Server.reply(ok, "密码修改成功");
	}

	/** The avatar goes under /data/images/user/; the user keeps its file name, as the app builds the URL from it. */
	private static void avatar(Store st, Server.Req req, Map<String, Object> u) {
		byte[] img = req.files.get("head_image");
		if (img != null && img.length > 0) {
			String name = req.fileNames.get("head_image");
			String path = st.save("/data/images/user", name == null || name.isEmpty() ? "head.png" : name, img);
			u.put("touxiang", path.substring(path.lastIndexOf('/') + 1));
		}
	}

	/** Stored passwords are plain (the seed) or "md5:" + hex digest (set here). */
	static boolean passwordOk(Map<String, Object> u, String password) {
		String stored = String.valueOf(u.get("password"));
		return stored.startsWith("md5:") ? stored.equals(hash(password)) : stored.equals(password);
	}

	static String hash(String password) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
			return "md5:" + String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static long num(Object o) {
		try {
			return Long.parseLong(String.valueOf(o));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
