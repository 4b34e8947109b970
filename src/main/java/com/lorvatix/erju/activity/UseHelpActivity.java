/*
 * Shows a help page whose text comes from the server. onCreate reads the "title" extra, puts it on
 * the header button, shows a loading dialog and calls initData. initData picks one of three POST
 * endpoints by exact match on that title and sends the stored token with the request. Each
 * response listener renders the "content" of the reply's "list" object as HTML into helptext. Both
 * listeners dismiss the dialog, and every request is tagged with this activity so onDestroy can
 * cancel the ones still queued.
 */
package com.lorvatix.erju.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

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
import com.lorvatix.erju.util.PreUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 使用帮助界面
 * 
 */
public class UseHelpActivity extends Activity {
	private Button title, back;
	private String titleText;
	private TextView helptext;
	private ProgressDialog pdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent flag is set before the tint manager is created so the status bar area
		// shows the tint colour; below KitKat neither step runs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			// 使用颜色资源
			tintManager.setStatusBarTintResource(R.color.titlecolor);
		}
		setContentView(R.layout.activity_use_help);
		AppManager.getAppManager().addActivity(this);
		// titleText must be read before initData, because it chooses both the header text and
		// which endpoint is called.
		titleText = getIntent().getStringExtra("title");
		initView();
		title.setText(titleText);

		// The dialog is shown before any request starts so the listeners can close it; if the
		// title matches none of the cases, only onDestroy dismisses it.
		pdialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
		pdialog.setMessage("加载中...");
		pdialog.show();
		initData();
	}

	/**
	 * OR-ing sets only the translucent-status bit, and AND-ing with its complement clears only
	 * that bit, so other window flags are kept.
	 */
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pdialog.dismiss();
		// Matches the setTag(this) on each request, so replies that arrive after destruction do
		// not reach this activity's views.
		App.getHttpQueues().cancelAll(this);
		AppManager.getAppManager().finishActivity(this);
	}

	private void initView() {
		title = (Button) findViewById(R.id.title);
		back = (Button) findViewById(R.id.back);
		// overridePendingTransition is called right after finish so the slide animation applies to
		// this exit.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		helptext = (TextView) findViewById(R.id.helptext);
	}

	private void initData() {
		// A String switch compares with equals, so only these three exact titles start a request.
		switch (titleText) {
		// 经纪人收益
		case "经纪人收益":

			StringRequest requests = new StringRequest(Request.Method.POST,
					"https://www.house-api.example/api/marketing/handbook", new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.e("使用手册信息", response);
							pdialog.dismiss();
							// optJSONObject gives null when "list" is missing or is not an object;
							// the text is then left unchanged.
							JSONObject json = ConstantUtil
									.getJsonObject(response);
							JSONObject help = json.optJSONObject("list");
							if (help != null) {
								// optString returns an empty string when "content" is absent, so
								// an empty page is shown rather than an error.
								helptext.setText(Html.fromHtml(help
										.optString("content")));
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							pdialog.dismiss();

						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("token",
							PreUtil.getString(UseHelpActivity.this, "token",
									""));
					return map;
				}
			};
			requests.setTag(this);
			App.getHttpQueues().add(requests);
			// Requests go on the shared application queue, so the cancel in onDestroy covers them
			// as well.
			App.getHttpQueues().start();
			break;

		// 星级说明
		case "星级说明":
			// Same flow as the first case; only the endpoint differs.
			StringRequest requests1 = new StringRequest(Request.Method.POST,
					"https://www.house-api.example/api/marketing/handbook2", new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.e("星级说明信息", response);
							pdialog.dismiss();
							JSONObject json = ConstantUtil
									.getJsonObject(response);
							JSONObject help = json.optJSONObject("list");
							if (help != null) {
								helptext.setText(Html.fromHtml(help
										.optString("content")));
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							pdialog.dismiss();

						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("token",
							PreUtil.getString(UseHelpActivity.this, "token",
									""));
					return map;
				}
			};
			requests1.setTag(this);
			App.getHttpQueues().add(requests1);
			App.getHttpQueues().start();
			break;
			// 规则
		case "规则":
			// Same flow again with the third endpoint.
			StringRequest requests3 = new StringRequest(Request.Method.POST,
					"https://www.house-api.example/api/marketing/handbook3", new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.e("星级说明信息", response);
							pdialog.dismiss();
							JSONObject json = ConstantUtil
									.getJsonObject(response);
							JSONObject help = json.optJSONObject("list");
							if (help != null) {
								helptext.setText(Html.fromHtml(help
										.optString("content")));
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							pdialog.dismiss();

						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("token",
							PreUtil.getString(UseHelpActivity.this, "token",
									""));
					return map;
				}
			};
			requests3.setTag(this);
			App.getHttpQueues().add(requests3);
			App.getHttpQueues().start();
			break;
		}
	}
}
