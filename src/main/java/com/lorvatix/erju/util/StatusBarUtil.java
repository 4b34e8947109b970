/*
 * Colors or clears the status bar on Lollipop and later. On older releases both methods leave the
 * bar as it is, though the second method still pads the given view.
 */
package com.lorvatix.erju.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * 状态栏着色
 */
public class StatusBarUtil {
	/** 状态栏设为 color，alpha 为叠加的黑色透明度(0-255) */
	public static void setColor(Activity activity, int color, int alpha) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// alpha darkens the color by scaling each channel: 0 keeps the color, 255 gives black,
			// and 51 scales by 0.8, so red 200 becomes 160.
			float a = 1 - alpha / 255f;
			activity.getWindow().setStatusBarColor(Color.argb(255, (int) (Color.red(color) * a),
					(int) (Color.green(color) * a), (int) (Color.blue(color) * a)));
		}
	}

	/** 图片延伸到状态栏下，状态栏透明；needOffsetView 下移状态栏的高度 */
	public static void setTransparentForImageViewInFragment(Activity activity, View needOffsetView) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
			activity.getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
		if (needOffsetView != null) {
			// Looks up the platform's status bar height resource and pads the view's top by that
			// amount. This also clears any left, right or bottom padding the view had.
			int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			needOffsetView.setPadding(0, activity.getResources().getDimensionPixelSize(id), 0, 0);
		}
	}
}
