/*
 * Small static helpers for screens: dp-to-pixel conversion, recursive size of a directory in
 * megabytes, and a short toast.
 */
package com.lorvatix.erju.util;

import android.content.Context;
import android.widget.Toast;

import java.io.File;

/**
 * 界面常用的小工具：dp 换算、目录大小、提示
 */
public class ActivityUtil {
	/** dp 转成像素 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest for positive input: 1.3 dp at density 2.0 gives 2.6 + 0.5 =
		// 3.1, cast to 3.
		return (int) (dpValue * scale + 0.5f);
	}

	/** 目录（含子目录）的大小，单位 M */
	public static double getDirSize(File file) {
		if (file == null || !file.exists()) {
			return 0.0;
		}
		if (file.isDirectory()) {
			double size = 0;
			File[] children = file.listFiles();
			if (children != null) {
				for (File f : children) {
					size += getDirSize(f);
				}
			}
			return size;
		}
		// Each file is converted on its own and the results summed: 1,572,864 bytes gives 1.5;
		// missing files and unreadable directories count as 0.
		return (double) file.length() / 1024 / 1024;
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
