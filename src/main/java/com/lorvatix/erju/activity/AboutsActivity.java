/*
 * Fixed-title variant of AboutActivity that always requests and shows the about-us text.
 */
package com.lorvatix.erju.activity;

/**
 * 关于我们
 */
public class AboutsActivity extends AboutActivity {
	@Override
	protected String getTitleText() {
		return "关于我们";
	}
}
