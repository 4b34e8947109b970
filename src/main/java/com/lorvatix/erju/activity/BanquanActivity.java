package com.lorvatix.erju.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvatix.erju.R;
import com.lorvatix.erju.app.AppManager;

/**
 * 版权信息：显示设置页传来的版权文字（extra compy）
 */
public class BanquanActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Paired with the finishActivity call in onDestroy, which hands this screen back to
		// AppManager.
		AppManager.getAppManager().addActivity(this);
		((TextView) findViewById(R.id.title)).setText("版权信息");
		((TextView) findViewById(R.id.content)).setText(getIntent().getStringExtra("compy"));
		((Button) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
