/* Stand-in for xUtils 2's HTTP module, written for this project: the request method names. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		POST
	}
}
