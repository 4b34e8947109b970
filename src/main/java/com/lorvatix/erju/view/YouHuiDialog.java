/*
 * A themed dialog that inflates the discount layout when created. Its views can be looked up only
 * after that, for example after show.
 */
package com.lorvatix.erju.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.lorvatix.erju.R;

/**
 * 优惠说明对话框（R.id.xx 为关闭按钮，由调用方设置点击）
 */
public class YouHuiDialog extends Dialog {

	public YouHuiDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_youhui);
	}
}
