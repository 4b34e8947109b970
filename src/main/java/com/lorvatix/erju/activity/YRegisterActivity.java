/*
 * Registration screen for a marketing account, optionally linked to a third-party login passed in
 * through intent extras. onCreate derives from the "type" extra the form keys under which the
 * nickname and id will be sent. The verification button calls volley_post1, which on success
 * disables itself and starts a 60-second countdown driven by handler messages. The register button
 * posts the form through volley_post2 only after the agreement checkbox has set tag to 1. It shows
 * a loading dialog and stays disabled until the reply or error arrives.
 */
package com.lorvatix.erju.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
 * 营销师注册界面
 * 
 */
public class YRegisterActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * 控件模块
	 */
	private EditText number, password, password2, messagepassword;

	/**
	 * ying_register is given this activity as its listener, but onClick has no case for its id, so
	 * a click on it does nothing.
	 */
	private Button back, getpassword, register, yingxiao;

	/**
	 * 输入变量参数
	 */
	private String re_number, re_password, re_password2, ttname, ttnumber,
			re_messageword;
	// 第三方登陆数据
	private String nickname = "", unionid = "", type = "";
	// 动态设置请求参数中的变量名
	private String names = "", ids = "";
	/**
	 * Created anew on each accepted register click and closed by either request listener.
	 */
	private ProgressDialog pdialog;
	private CheckBox box;
	private EditText tname, tnumber;
	private TextView agreement;
	/**
	 * Mirrors the checkbox: 1 while checked, 0 otherwise, and it gates the register click.
	 */
	private int tag = 0;// 默认不同意，选中了是同意点击注册

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			// 使用颜色资源
			tintManager.setStatusBarTintResource(R.color.titlecolor);
		}
		setContentView(R.layout.activity_register_ying);
		AppManager.getAppManager().addActivity(this);
		// The branch is taken when any one of the three extras is present, and all three are then
		// copied, so some may be null.
		if (getIntent().getStringExtra("nickname") != null
				|| getIntent().getStringExtra("unionid") != null
				|| getIntent().getStringExtra("type") != null) {
			// 第三方收集数据
			nickname = getIntent().getStringExtra("nickname");
			unionid = getIntent().getStringExtra("unionid");
			type = getIntent().getStringExtra("type");
			// "qq" maps to QQ_nickname/QQ_unionid and "weixin" to WX_nickname/WX_unionid; any
			// other type leaves both keys as empty strings.
			switch (type) {
			case "qq":
				names = "QQ_nickname";
				ids = "QQ_unionid";

				break;
			case "weixin":
				names = "WX_nickname";
				ids = "WX_unionid";
				break;
			}

		} else {
			// Without third-party extras, the plain nickname/unionid keys are used with empty
			// values.
			nickname = "";
			type = "";
			unionid = "";
			names = "nickname";
			ids = "unionid";// 如果没有参数，就取空值

		}
		Log.e("营销师注册页面", nickname + unionid);
		intview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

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

	private void intview() {
		number = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.newpaswword);
		password2 = (EditText) findViewById(R.id.surepassword);
		messagepassword = (EditText) findViewById(R.id.message_password);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		register = (Button) findViewById(R.id.registers);
		register.setOnClickListener(this);
		getpassword = (Button) findViewById(R.id.getpassword);
		getpassword.setOnClickListener(this);
		tname = (EditText) findViewById(R.id.tname);
		tnumber = (EditText) findViewById(R.id.tnumber);

		yingxiao = (Button) findViewById(R.id.ying_register);
		yingxiao.setOnClickListener(this);
		agreement = (TextView) findViewById(R.id.agreement);
		agreement.setOnClickListener(this);
		box = (CheckBox) findViewById(R.id.box);
		// The listener only updates tag, so the agreement state is checked when register is
		// clicked, not when the box changes.
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					tag = 1;
				}else{
					tag = 0;
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.getpassword:
			volley_post1();
			break;
		case R.id.registers:
			// Without agreement, only a toast is shown and no request is made.
			if (tag == 0) {
				Toast.makeText(this, "请同意用户注册协议", Toast.LENGTH_LONG).show();
			} else {
				pdialog = new ProgressDialog(this,
						ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
				pdialog.setMessage("加载中...");
				pdialog.show();
				// Disabling the button keeps repeated clicks from sending duplicate registrations;
				// both listeners enable it again.
				register.setEnabled(false);
				volley_post2();
			}
			break;
		case R.id.agreement:

			// The agreement text is shown by AboutActivity, chosen by the "title" extra.
			Intent intent = new Intent(this, AboutActivity.class);
			intent.putExtra("title", "注册协议");
			startActivity(intent);
			break;
		}

	}

	private void volley_post2() {
		// Field values are captured here, before the request is queued, because getParams reads
		// these fields when Volley builds the body.
		re_number = number.getText().toString().trim();
		re_messageword = messagepassword.getText().toString().trim();
		re_password = password.getText().toString().trim();
		re_password2 = password2.getText().toString().trim();
		ttname = tname.getText().toString().trim();
		ttnumber = tnumber.getText().toString().trim();
		StringRequest requests = new StringRequest(Request.Method.POST,
				"https://www.house-api.example/api/marketing/login", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						pdialog.dismiss();
						register.setEnabled(true);
						Log.e("营销师注册信息", response);
						JSONObject json = ConstantUtil.getJsonObject(response);
						// Status "1" shows the server message and opens LoginActivity without
						// finishing this screen; any other status shows only the message.
						if (json.optString("status").equals("1")) {
							Toast.makeText(YRegisterActivity.this,
									json.optString("msg"), Toast.LENGTH_LONG).show();
							Intent intent = new Intent(YRegisterActivity.this,
									LoginActivity.class);
							startActivity(intent);
						} else {
							Toast.makeText(YRegisterActivity.this,
									json.optString("msg"), Toast.LENGTH_LONG).show();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the dialog closes and the button is enabled again,
						// but no message is shown to the user.
						pdialog.dismiss();
						register.setEnabled(true);
						Log.e("异常失败", error.toString());

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("username", re_number);
				map.put("password", re_password);
				map.put("passwd_again", re_password2);
				map.put("verify", re_messageword);
				map.put("rec_person", ttname);
				map.put("name", ttnumber);
				// Keys come from onCreate; for example type "weixin" sends the nickname as
				// WX_nickname and the id as WX_unionid.
				map.put(names, nickname);
				map.put(ids, unionid);
				return map;
			}
		};
		requests.setTag("register");
		App.getHttpQueues().add(requests);
		App.getHttpQueues().start();
	}

	/**
	 * 验证码重发倒计时秒数
	 */
	private int recLen = 60;

	// 验证码发送后倒计时开始
	final Handler handler = new Handler() {

		// Each message lowers recLen and reschedules itself one second later while recLen stays
		// above 0. Starting from 60, the label reads 59 after one second, and after 60 messages
		// recLen is 0: the label is restored, the button is enabled and recLen is reset to 60 for
		// the next send.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				recLen--;
				getpassword.setText(recLen + "秒后重发");
				if (recLen > 0) {
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);
				} else {
					getpassword.setText("获取验证码");
					getpassword.setEnabled(true);
					recLen = 60;
				}
				break;
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * 获取验证码
	 */
	private void volley_post1() {
		// The phone number is read when the button is clicked; getParams below uses this value.
		re_number = number.getText().toString().trim();
		StringRequest requests1 = new StringRequest(Request.Method.POST,
				"https://www.house-api.example/api/public/verify", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						Log.e("信息", response);
						JSONObject json = ConstantUtil.getJsonObject(response);
						if (json.optString("status").equals("1")) {
							Toast.makeText(YRegisterActivity.this,
									json.optString("msg"), Toast.LENGTH_LONG).show();
							// 验证码发送后倒计时开始
							getpassword.setEnabled(false);
							// The button is disabled before the first tick so it cannot send
							// another code during the countdown; the handler enables it again at
							// zero.
							Message message = handler.obtainMessage(1);
							handler.sendMessageDelayed(message, 1000);
						} else {
							Toast.makeText(YRegisterActivity.this,
									json.optString("msg"), Toast.LENGTH_LONG).show();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the button stays enabled and no countdown starts, so
						// the user can try again.
						Log.e("异常失败", error.toString());

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The body map is built by ConstantUtil.getverify from the number captured above.
				return ConstantUtil.getverify(re_number);

			}
		};
		// Tagged "verify", separate from the "register" tag on the form request.
		requests1.setTag("verify");
		App.getHttpQueues().add(requests1);
		App.getHttpQueues().start();
	}
}
