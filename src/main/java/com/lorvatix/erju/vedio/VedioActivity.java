/*
 * Shows the about screen's content under the title of the registration agreement.
 */
package com.lorvatix.erju.vedio;

import com.lorvatix.erju.activity.AboutActivity;

/**
 * 用户注册协议（会员注册页的协议链接）
 */
public class VedioActivity extends AboutActivity {
	@Override
	protected String getTitleText() {
		return "用户注册协议";
	}
}
