/*
 * Sends one hand-built multipart/form-data POST: text parts first, then file parts, then the
 * closing boundary, and reads the whole reply as UTF-8 text. The body has to be fully written and
 * closed before getResponseCode reads the reply.
 */
package com.lorvatix.erju.task;

import com.lorvatix.erju.app.App;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 带文件的表单上传（multipart/form-data），返回服务器的回复文字
 */
public class HttpUtil {
	private static final String LINE_END = "\r\n";

	/**
	 * @param params 文字字段
	 * @param files  文件字段：File 或文件路径
	 */
	public static String doFilePost(String url, Map<String, String> params, Map<String, ?> files) throws IOException {
		// A random UUID as boundary makes a clash with field or file bytes very unlikely; the same
		// value must appear in the header and in every separator.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(App.rewrite(url)).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(60000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Part example: key a and value 1 give --boundary, a Content-Disposition line
				// naming a, a text/plain line, a blank line, then 1 and a line end; a null value
				// sends an empty body.
				out.write(("--" + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
						+ "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
						+ (entry.getValue() == null ? "" : entry.getValue()) + LINE_END).getBytes("UTF-8"));
			}
		}
		if (files != null) {
			for (Map.Entry<String, ?> entry : files.entrySet()) {
				// A value that is not a File becomes a path through String.valueOf, so a null
				// value becomes the path "null".
				File file = entry.getValue() instanceof File ? (File) entry.getValue() : new File(String.valueOf(entry.getValue()));
				out.write(("--" + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"" + LINE_END
						+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.write(LINE_END.getBytes("UTF-8"));
			}
		}
		// The boundary with two trailing dashes marks the end of the last part and of the body.
		out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
		out.flush();
		out.close();
		int code = conn.getResponseCode();
		// Status 400 and above reads the error stream, which may be null; then the method returns
		// an empty string instead of throwing.
		InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
		}
		conn.disconnect();
		return bos.toString("UTF-8");
	}
}
