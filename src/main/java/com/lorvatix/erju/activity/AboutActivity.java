/*
 * Shows a text page whose content comes from the server. One string, from getTitleText, is both
 * the heading and the "title" form field posted to Setting/about. The request is sent once from
 * onCreate. A reply with status "1" fills the content view; any other status shows the server's
 * msg. Network errors are only logged, which leaves the content empty.
 */
package com.lorvatix.erju.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.lorvatix.erju.R;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.util.ConstantUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文字页面：按标题（extra title，如"注册协议"）从服务器取内容显示
 */
public class AboutActivity extends FragmentActivity implements View.OnClickListener {
	private TextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On KitKat and later the status bar is made translucent and then tinted with the title
		// colour, so the bar matches the header.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			win.setAttributes(winParams);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.titlecolor);
		}
		setContentView(R.layout.activity_about);
		AppManager.getAppManager().addActivity(this);
		((Button) findViewById(R.id.back)).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(getTitleText());
		// Kept as a field so the response listener can fill it later.
		content = (TextView) findViewById(R.id.content);
		volley_post();
	}

	/** 页面标题，也是向服务器取内容的依据 */
	protected String getTitleText() {
		// Subclasses override this to fix the title, which changes the displayed heading and the
		// posted parameter together.
		return getIntent().getStringExtra("title");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
			// Slide-out animation matching the other screens' back handling.
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}
	}

	private void volley_post() {
		StringRequest request = new StringRequest(Request.Method.POST, "https://www.site.example/api/Setting/about", new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				JSONObject result = ConstantUtil.getJsonObject(s);
				// Only the string "1" counts as success; optString gives "" for a missing status,
				// which falls to the toast branch.
				if (result.optString("status").equals("1")) {
					content.setText(result.optString("content"));
				} else {
					Toast.makeText(AboutActivity.this, result.optString("msg"), Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// No toast on failure; the page stays with an empty body.
				Log.e("异常失败", volleyError.toString());
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("title", getTitleText());
				return params;
			}
		};
		request.setTag("about");
		App.getHttpQueues().add(request);
		App.getHttpQueues().start();
	}
}
