/*
 * Builds a plain-text send intent from the stored title, content and url, and shows it through the
 * system chooser.
 */
package com.lorvatix.erju.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享：通过系统的分享面板（ACTION_SEND）分享标题、内容和链接
 */
public class UmengShareUtils {
	private Activity activity;
	private String title;
	private String content;
	private String url;
	/** 图片地址：文字分享只带链接，图片不随分享发出 */
	private String imageUrl;

	public UmengShareUtils(Activity activity, String title, String content, String url, String imageUrl) {
		this.activity = activity;
		this.title = title;
		this.content = content;
		this.url = url;
		this.imageUrl = imageUrl;
	}

	/** 打开分享面板 */
	public void share() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The text puts title, content and url on separate lines, and a null field appears as the
		// word null.
		intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + content + "\n" + url);
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}

	/** 授权回调：系统分享面板没有授权，无需处理 */
	public void authSSO(int requestCode, int resultCode, Intent data) {
	}
}
