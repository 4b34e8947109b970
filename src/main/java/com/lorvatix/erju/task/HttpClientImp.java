/*
 * Single-instance GET helper: it appends the query, opens a connection with 10-second timeouts and
 * the given headers, and hands back the body stream.
 */
package com.lorvatix.erju.task;

import com.lorvatix.erju.app.App;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * 网络请求（单例）：GET 请求，参数拼到网址后，返回响应的输入流（调用方负责关闭）
 */
public enum HttpClientImp {
	INSTANCE;

	/** headers 为附加的请求头，可为 null */
	public InputStream getForStream(String url, Map<String, String> headers, List<NameValuePair> params)
			throws IOException {
		if (params != null && !params.isEmpty()) {
			// Uses & when the URL already has a query, so "list?a=1" with page=2 becomes
			// "list?a=1&page=2", while "list" becomes "list?page=2"; values are URL-encoded as
			// UTF-8.
			url = url + (url.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(params, "UTF-8");
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(App.rewrite(url)).openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		if (headers != null) {
			for (Map.Entry<String, String> h : headers.entrySet()) {
				conn.setRequestProperty(h.getKey(), h.getValue());
			}
		}
		// getInputStream sends the request; for an HTTP error status it throws an IOException
		// instead of returning a stream.
		return conn.getInputStream();
	}
}
