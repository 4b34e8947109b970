/*
 * Part of the stand-in backend: the in-memory store. Tables of rows (maps), loaded from every JSON file in the
 * seed folder (each file is an object: table name -> array of rows); issued tokens; uploaded files by path.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Store {
	private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();

	/** Loads the seed folder named by the system property server.seed (default stubs/server/seed). */
	public static Store load() throws IOException {
		Store s = new Store();
		File[] seeds = new File(System.getProperty("server.seed", "stubs/server/seed")).listFiles();
		Arrays.sort(seeds);
		for (File f : seeds) {
			if (f.getName().endsWith(".json")) {
				JSONObject o = JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
				for (String table : o.keySet()) {
					JSONArray rows = o.getJSONArray(table);
					for (int i = 0; i < rows.size(); i++) {
						s.table(table).add(rows.getJSONObject(i));
					}
				}
			}
		}
		return s;
	}

	public List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The first row whose field equals value (compared as text), or null. */
	public Map<String, Object> find(String table, String field, Object value) {
		for (Map<String, Object> row : table(table)) {
			if (String.valueOf(row.get(field)).equals(String.valueOf(value))) {
				return row;
			}
		}
		return null;
	}

	/** All rows whose field equals value (compared as text). */
	public List<Map<String, Object>> where(String table, String field, Object value) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> row : table(table)) {
			if (String.valueOf(row.get(field)).equals(String.valueOf(value))) {
				out.add(row);
			}
		}
		return out;
	}

	/** Adds a row with the next free numeric id (field "id" unless given) and returns it. */
	public Map<String, Object> insert(String table, String idField, Map<String, Object> row) {
		long max = 0;
		for (Map<String, Object> r : table(table)) {
			try {
				max = Math.max(max, Long.parseLong(String.valueOf(r.get(idField))));
			} catch (NumberFormatException ignored) {
			}
		}
		row.put(idField, String.valueOf(max + 1));
		table(table).add(row);
		return row;
	}

	public String login(Map<String, Object> user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, String.valueOf(user.get("id")));
		return token;
	}

	public void logout(String token) {
		tokens.remove(token);
	}

	public Map<String, Object> userByToken(String token) {
		String id = token == null ? null : tokens.get(token);
		return id == null ? null : find("users", "id", id);
	}

	/** Adds a notification for a user (read by /api/user/information). */
	public Map<String, Object> message(String userId, String type, String jumpId, String text) {
		Map<String, Object> m = new HashMap<>();
		m.put("user_id", userId);
		m.put("type", type);
		m.put("jump_id", jumpId);
		m.put("message", text);
		m.put("time", now());
		m.put("read", "0");
		m.put("zsxm", "系统消息");
		return insert("messages", "id", m);
	}

	/** A value as text, "" for none. */
	public static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	/** A field of a row as text, "" for none or no row. */
	public static String str(Map<String, Object> row, String field) {
		return str(row == null ? null : row.get(field));
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** Keeps an uploaded file under dir and returns its root-relative path. */
	public String save(String dir, String name, byte[] data) {
		String path = dir + "/" + System.nanoTime() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "");
		files.put(path.toLowerCase(), data);
		return path;
	}

	/** A stored file; a placeholder picture for any other image path (the seed's pictures); else null. */
	Object file(String path) {
		byte[] f = files.get(path.toLowerCase());
		if (f != null) {
			return f;
		}
		String p = path.toLowerCase();
		if (p.matches(".*\\.(jpg|jpeg|png|gif)$") || p.startsWith("/staticimage")) {
			return placeholder(path.hashCode());
		}
		return null;
	}

	static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".mp4")) {
			return "video/mp4";
		}
		if (p.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "image/png";
	}

	/** A plain one-colour 64x48 PNG. */
	static byte[] placeholder(int seed) {
		try {
			int w = 64, h = 48;
			byte[] raw = new byte[h * (1 + w * 3)];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int o = y * (1 + w * 3) + 1 + x * 3;
					raw[o] = (byte) (150 + (seed & 63));
					raw[o + 1] = (byte) (170 + ((seed >> 6) & 63));
					raw[o + 2] = (byte) (190 + ((seed >> 12) & 63));
				}
			}
			Deflater d = new Deflater();
			d.setInput(raw);
			d.finish();
			byte[] buf = new byte[raw.length + 100];
			int n = d.deflate(buf);
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h);
			ihdr.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
			chunk(out, "IHDR", ihdr.array());
			chunk(out, "IDAT", Arrays.copyOf(buf, n));
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
