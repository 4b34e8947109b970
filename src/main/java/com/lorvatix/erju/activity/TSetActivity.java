/*
 * Shows a single checkbox that mirrors and controls whether JPush delivery is active, plus a back
 * button that closes the screen. The activity adds itself to AppManager's stack on create and
 * removes itself on destroy.
 */
package com.lorvatix.erju.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lorvatix.erju.R;
import com.lorvatix.erju.app.AppManager;

/**
 * 推送设置：打开或关闭极光推送
 */
public class TSetActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tset);
		AppManager.getAppManager().addActivity(this);
		((Button) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		CheckBox push = (CheckBox) findViewById(R.id.push);
		// The initial state is set before the listener is attached, so opening the screen does not
		// call stopPush or resumePush or show a toast.
		push.setChecked(!JPushInterface.isPushStopped(this));
		push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					JPushInterface.resumePush(TSetActivity.this);
					Toast.makeText(TSetActivity.this, "已开启推送", Toast.LENGTH_SHORT).show();
				} else {
					JPushInterface.stopPush(TSetActivity.this);
					Toast.makeText(TSetActivity.this, "已关闭推送", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
