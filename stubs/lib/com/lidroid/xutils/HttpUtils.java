/* Stand-in for xUtils 2's HttpUtils, written for this project: sends a real POST with
 * java.net.HttpURLConnection on a worker thread, multipart/form-data when a file field is attached,
 * application/x-www-form-urlencoded otherwise, text fields in UTF-8 (fields whose value is null are
 * left out). The URL goes through the rewriter set at start-up (the backend address setting). The
 * callback hears onStart at once, then onLoading while the body is sent, then onSuccess with the body
 * text or onFailure (status 300 or more, I/O error), on the main thread. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.toolbox.HurlStack;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HttpUtils {
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final int TIMEOUT = 15 * 1000;
	private static HurlStack.UrlRewriter urlRewriter;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public static void setUrlRewriter(HurlStack.UrlRewriter rewriter) {
		urlRewriter = rewriter;
	}

	/**
	 * Returns nothing, unlike xUtils, whose send returns an HttpHandler that can cancel the
	 * request. Each request here is also tried only once, without xUtils' automatic retries.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		// Runs at once on the caller's thread, whereas xUtils delivers onStart on the main thread
		// from its background task.
		callBack.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = post(method, url, params == null ? new RequestParams() : params, callBack);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<String>(body));
						}
					});
				} catch (final HttpException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				} catch (final IOException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e), e.toString());
						}
					});
				}
			}
		}, "HttpUtils").start();
	}

	private String post(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack) throws IOException, HttpException {
		String target = urlRewriter == null ? url : urlRewriter.rewriteUrl(url);
		if (target == null) {
			throw new IOException("URL blocked by rewriter: " + url);
		}
		// The body is a list of parts: byte[] for text already encoded, File for file contents.
		List<Object> parts = new ArrayList<Object>();
		String contentType;
		boolean multipart = false;
		for (Map.Entry<String, Object> param : params.getBodyParams()) {
			multipart |= param.getValue() instanceof File;
		}
		if (multipart) {
			String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
			contentType = "multipart/form-data; boundary=" + boundary;
			for (Map.Entry<String, Object> param : params.getBodyParams()) {
				Object value = param.getValue();
				if (value == null) {
					continue;
				}
				String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"";
				if (value instanceof File) {
					File file = (File) value;
					String type = URLConnection.guessContentTypeFromName(file.getName());
					parts.add((head + "; filename=\"" + file.getName() + "\"\r\nContent-Type: "
							+ (type == null ? "application/octet-stream" : type)
							+ "\r\nContent-Transfer-Encoding: binary\r\n\r\n").getBytes(UTF_8));
					parts.add(file);
					parts.add("\r\n".getBytes(UTF_8));
				} else {
					parts.add((head + "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + value + "\r\n").getBytes(UTF_8));
				}
			}
			parts.add(("--" + boundary + "--\r\n").getBytes(UTF_8));
		} else {
			contentType = "application/x-www-form-urlencoded; charset=UTF-8";
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, Object> param : params.getBodyParams()) {
				if (param.getValue() == null) {
					continue;
				}
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode((String) param.getValue(), "UTF-8"));
			}
			parts.add(form.toString().getBytes(UTF_8));
		}
		long total = 0;
		for (Object part : parts) {
			if (part instanceof File && !((File) part).isFile()) {
				throw new IOException("No such file: " + part);
			}
			total += part instanceof File ? ((File) part).length() : ((byte[]) part).length;
		}

		HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
		try {
			connection.setRequestMethod(method.name());
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", contentType);
			connection.setFixedLengthStreamingMode(total);
			OutputStream out = connection.getOutputStream();
			long sent = 0;
			int percent = -1;
			byte[] buffer = new byte[8192];
			for (Object part : parts) {
				InputStream in = part instanceof File ? new FileInputStream((File) part) : new ByteArrayInputStream((byte[]) part);
				try {
					int count;
					while ((count = in.read(buffer)) > 0) {
						out.write(buffer, 0, count);
						sent += count;
						// One progress report per percent, so a large video does not flood the main thread.
						if (sent * 100 / total != percent) {
							percent = (int) (sent * 100 / total);
							// Only upload progress is reported. xUtils also reports download
							// progress, with isUploading false, and that case never happens here.
							loading(callBack, total, sent);
						}
					}
				} finally {
					in.close();
				}
			}
			out.close();

			int code = connection.getResponseCode();
			InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				int count;
				while ((count = in.read(buffer)) > 0) {
					body.write(buffer, 0, count);
				}
				in.close();
			}
			if (code >= 300) {
				throw new HttpException(code + " " + connection.getResponseMessage());
			}
			return new String(body.toByteArray(), UTF_8);
		} finally {
			connection.disconnect();
		}
	}

	private void loading(final RequestCallBack<String> callBack, final long total, final long current) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, true);
			}
		});
	}
}
