/*
 * Stand-in for the app's backend, written for this project (no such server exists): a small HTTP server on the
 * JDK's com.sun.net.httpserver with an in-memory store loaded from the seed files in stubs/server/seed/.
 * Paths match ignoring letter case, a trailing ".html" and doubled slashes. Replies are JSON in UTF-8.
 * Each *Api class registers the handlers of one part of the app.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class Server {
	/** A handler returns an object sent as JSON, a String sent as it is, or a byte[] sent as a file. */
	public interface Handler {
		Object handle(Req req) throws Exception;
	}

	private static Server running;
	public final Store store;
	private final Map<String, Handler> routes = new HashMap<>();
	private HttpServer http;

	public Server(Store store) {
		this.store = store;
		HomeApi.register(this);
		DetailApi.register(this);
		MapApi.register(this);
		AccountApi.register(this);
		ListingApi.register(this);
		PublishApi.register(this);
		AppointmentApi.register(this);
		MarketingApi.register(this);
	}

	/** Starts the server once per JVM on the port of the given address (e.g. "http://127.0.0.1:18080"). */
	public static synchronized Server start(String address) throws IOException {
		if (running == null) {
			int port = Integer.parseInt(address.replaceAll(".*:(\\d+).*", "$1"));
			Server s = new Server(Store.load());
			try {
				s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			} catch (java.net.BindException e) {
				// the port is taken (another run on this machine): take a free one; address() tells which
				s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			}
			s.http.createContext("/", s::serve);
			s.http.setExecutor(Executors.newFixedThreadPool(4));
			s.http.start();
			running = s;
		}
		return running;
	}

	public String address() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public static Server get() {
		return running;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? args[0] : "http://127.0.0.1:18080");
		System.out.println("stand-in server on " + (args.length > 0 ? args[0] : "http://127.0.0.1:18080"));
	}

	/** Registers a handler for a path (any method). */
	public void on(String path, Handler h) {
		routes.put(normalize(path), h);
	}

	static String normalize(String path) {
		String p = path.toLowerCase().replaceAll("/{2,}", "/");
		if (p.endsWith(".html")) {
			p = p.substring(0, p.length() - 5);
		}
		while (p.length() > 1 && p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}

	private void serve(HttpExchange ex) throws IOException {
		byte[] out;
		String type = "application/json; charset=utf-8";
		int code = 200;
		try {
			Req req = new Req(ex, store);
			Handler h = routes.get(normalize(req.path));
			Object result;
			if (h != null) {
				synchronized (store) {
					result = h.handle(req);
				}
			} else {
				result = store.file(req.path);
			}
			if (result == null) {
				code = 404;
				out = "{\"status\":\"404\",\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
			} else if (result instanceof byte[]) {
				out = (byte[]) result;
				type = Store.contentType(req.path);
			} else if (result instanceof String) {
				out = ((String) result).getBytes(StandardCharsets.UTF_8);
			} else {
				out = JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = ("{\"status\":\"500\",\"msg\":\"服务器异常\"}").getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** Cumulative paging (api.md 0.2): page N returns the first N*10 rows; past the end, all rows. */
	public static <T> List<T> page(List<T> rows, String page) {
		int n = 1;
		try {
			n = Math.max(1, Integer.parseInt(page));
		} catch (Exception ignored) {
		}
		return new ArrayList<>(rows.subList(0, Math.min(rows.size(), n * 10)));
	}

	/** A request: its path and its form, query and multipart fields; files by field name. */
	public static class Req {
		public final String path;
		public final String method;
		public final Map<String, String> params = new HashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();
		public final Map<String, String> fileNames = new HashMap<>();
		private final Store store;

		Req(HttpExchange ex, Store store) throws IOException {
			this.store = store;
			this.method = ex.getRequestMethod();
			this.path = ex.getRequestURI().getPath();
			form(ex.getRequestURI().getRawQuery());
			byte[] body = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/form-data")) {
				Multipart.parse(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), this);
			} else if (body.length > 0) {
				form(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void form(String s) throws IOException {
			if (s == null || s.isEmpty()) {
				return;
			}
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
				params.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}

		/** A field, or "" when it was not sent. */
		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public boolean has(String name) {
			return params.containsKey(name) || files.containsKey(name);
		}

		/** The user behind the token, or null. */
		public Map<String, Object> user() {
			return store.userByToken(p("token"));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	/** {status, msg} */
	public static Map<String, Object> reply(String status, String msg) {
		Map<String, Object> m = new HashMap<>();
		m.put("status", status);
		m.put("msg", msg);
		return m;
	}
}
