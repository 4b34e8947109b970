/*
 * Lets a marketer pick one of four grades, asks the recharge endpoint for an order string, and
 * hands that string to the Alipay SDK. The pay button and progress dialog are locked in
 * volley_post and released either by the request listeners on failure or by handler once the
 * payment call returns. PayTask.pay runs on its own thread and its result comes back as a
 * SDK_PAY_FLAG message, so views are touched only on the main thread. A successful payment simply
 * closes the screen.
 */
package com.lorvatix.erju.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvatix.erju.R;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 经纪人充值：选择等级，生成订单后用支付宝支付
 */
public class PostActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * The what code of the message carrying the payment result; handler ignores messages with any
	 * other code.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private RadioGroup grades;
	private Button pay;
	private ProgressDialog pdialog;

	/**
	 * Built on the main thread with the no-argument constructor, so it is bound to the main looper
	 * and handleMessage may update views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				pdialog.dismiss();
				pay.setEnabled(true);
				// The message obj is the raw string returned by PayTask.pay; only the substring
				// test below decides success, and any other content counts as not completed.
				String result = (String) msg.obj;
				Log.e("支付结果", result);
				// 9000 才是支付成功，等级由服务器在收到支付通知后修改
				if (result.contains("resultStatus={9000}")) {
					Toast.makeText(PostActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(PostActivity.this, "支付未完成", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post);
		AppManager.getAppManager().addActivity(this);
		((Button) findViewById(R.id.back)).setOnClickListener(this);
		grades = (RadioGroup) findViewById(R.id.grades);
		pay = (Button) findViewById(R.id.pay);
		pay.setOnClickListener(this);
		pdialog = new ProgressDialog(this, 5);
		pdialog.setMessage("正在支付...");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.pay:
				String grade;
				// Each radio id maps to a grade "1" to "4"; with nothing checked the id matches no
				// case, a toast asks for a choice and no order is requested.
				switch (grades.getCheckedRadioButtonId()) {
					case R.id.grade1:
						grade = "1";
						break;
					case R.id.grade2:
						grade = "2";
						break;
					case R.id.grade3:
						grade = "3";
						break;
					case R.id.grade4:
						grade = "4";
						break;
					default:
						Toast.makeText(this, "请选择充值等级", Toast.LENGTH_SHORT).show();
						return;
				}
				volley_post(grade);
				break;
		}
	}

	/** 生成充值订单 */
	private void volley_post(final String grade) {
		pdialog.show();
		pay.setEnabled(false);
		StringRequest request = new StringRequest(Request.Method.POST, "https://www.house-portal.example/api/marketing/recharge", new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				JSONObject result = ConstantUtil.getJsonObject(s);
				// Only status "1" carries an order; the dialog stays up and the button disabled
				// until handler receives the payment result.
				if (result.optString("status").equals("1")) {
					final String orderInfo = result.optString("orderInfo");
					// The payment call is kept off the main thread; its result is handed back
					// through handler instead of touching views from this thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							String payResult = new PayTask(PostActivity.this).pay(orderInfo, true);
							Message msg = handler.obtainMessage(SDK_PAY_FLAG, payResult);
							handler.sendMessage(msg);
						}
					}).start();
				} else {
					pdialog.dismiss();
					pay.setEnabled(true);
					Toast.makeText(PostActivity.this, result.optString("msg"), Toast.LENGTH_SHORT).show();
					// Status "0" additionally opens LoginActivity without finishing this screen,
					// so back returns here.
					if (result.optString("status").equals("0")) {
						startActivity(new Intent(PostActivity.this, LoginActivity.class));
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				pdialog.dismiss();
				pay.setEnabled(true);
				Log.e("异常失败", volleyError.toString());
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("token", PreUtil.getString(PostActivity.this, "token", ""));
				params.put("grade", grade);
				return params;
			}
		};
		request.setTag("recharge");
		App.getHttpQueues().add(request);
		App.getHttpQueues().start();
	}
}
