/*
 * Maps a Volley error to a user-facing message by checking its subclass. Any other type, including
 * null, gets the generic network message.
 */
package com.lorvatix.erju.util;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * 把网络错误转成提示文字
 */
public class VolleyErrorHelper {
	public static String getMessage(VolleyError error, Context context) {
		if (error instanceof TimeoutError) {
			return "网络请求超时，请稍后再试";
		} else if (error instanceof NoConnectionError) {
			return "网络连接失败，请检查网络";
		} else if (error instanceof ServerError) {
			return "服务器异常，请稍后再试";
		}
		return "网络异常，请稍后再试";
	}
}
