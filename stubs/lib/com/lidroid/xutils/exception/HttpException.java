/* Stand-in for xUtils 2's HTTP module, written for this project: why a request failed (an HTTP status
 * of 300 or more, or an I/O error). */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
