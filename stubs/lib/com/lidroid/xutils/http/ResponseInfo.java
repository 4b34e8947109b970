/* Stand-in for xUtils 2's HTTP module, written for this project: a reply, with the body text as result. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
