/* Stand-in for xUtils 2's HTTP module, written for this project: what a caller hears about a request,
 * always on the main thread. */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
	/** Before the request is sent. */
	public void onStart() {
	}

	/** While the body is sent: bytes sent so far of the total; isUploading is true. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
