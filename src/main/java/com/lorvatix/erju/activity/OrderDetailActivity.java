/*
 * Shows the details of one property viewing appointment and the actions the signed-in user may
 * take on it. The appointment id from the launching intent and the token in preferences are posted
 * to appointmentDetail. The reply, together with the stored groupId and the intent title, decides
 * which labels are shown and which action buttons appear. Each button either posts a follow-up
 * request for the same appointment and updates the labels when the reply's status is "200", or
 * opens another screen with the id. initView must run before any request, because every response
 * callback writes straight into the view fields.
 */
package com.lorvatix.erju.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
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
 * A single activity handles its own clicks. The detail, remind, confirm-viewing, confirm-know and
 * take-effect requests all share the fields id, houseid and title.
 */
public class OrderDetailActivity extends Activity implements OnClickListener {
	private Button back;
	private Button change;
	private Button button;
	private TextView time;
	private TextView states;
	private TextView are;
	private TextView xiaoqu;
	private TextView huxing;
	private TextView prices;
	private TextView name;
	private TextView tell;
	private Button sure;
	private Button konw;
	private Button effect;
	private TextView status;
	private Button talk;
	private TextView pinglun;
	/**
	 * Filled from data.house_id on each detail response and passed to the comment screen. It is
	 * null until the first response arrives.
	 */
	private String houseid;
	/**
	 * Appointment id from the "id" extra. Every request sends it as app_id, and it is forwarded to
	 * the change, comment and delete screens.
	 */
	private String id;
	private LinearLayout lltalks;
	private TextView jname;
	private TextView jtell;
	private LinearLayout lljname;
	private LinearLayout lljtell;
	/**
	 * Replaced by the "title" extra in onCreate. Its value "置业顾问管理" hides every action button
	 * after each load.
	 */
	private String title="";
	private Button dell;
	private TextView person_name;
	private LinearLayout ll_person_name;
	/**
	 * Order matters: status bar tint (KitKat and later), then the layout, then initView, and only
	 * then the extras and the first request. Callbacks need bound views, and getParams needs id.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			// 设置一个颜色给系统栏
			tintManager.setStatusBarTintResource(R.color.titlecolor);
		}
		setContentView(R.layout.activity_order_detail);
		AppManager.getAppManager().addActivity(this);
		initView();
		id=getIntent().getStringExtra("id");
		title=getIntent().getStringExtra("title");
		vollypost();
	}
	/**
	 * Reloads the detail each time the screen returns to the foreground, for example after the
	 * change, comment or delete screens. The labels and buttons then reflect the server's current
	 * state.
	 */
	protected void onResume() {
		super.onResume();
		vollypost();
	}
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
	/**
	 * Fetches the appointment detail and lays out the screen from it. The data object drives
	 * roles, statuses, contacts and time, and the separate house object drives area, estate,
	 * layout and price. A missing data or house object simply skips that block.
	 */
	private void vollypost() {
		StringRequest request = new StringRequest(Method.POST,
				"https://www.estate-app.example/api/Appointment/appointmentDetail", new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e(id+"约看详情",response);
						JSONObject object=ConstantUtil.getJsonObject(response);
						if(object.optJSONObject("data")!=null){
							houseid=object.optJSONObject("data").optString("house_id");
							// groupId is read from preferences with a default of "". An empty or
							// unlisted value matches none of these role branches, so no
							// role-specific button is shown.
							if(PreUtil.getString(OrderDetailActivity.this, "groupId", "").equals("2")||PreUtil.getString(OrderDetailActivity.this, "groupId", "").equals("3")){
							// For groupId 2 or 3, house_attr 1 or 4 shows the remind button at
							// status 0 and the confirm-viewing button at status 2. house_attr 2 or
							// 3 shows both only at status 0.
							switch (object.optJSONObject("data").optString("house_attr")) {
								case "1":
								case "4":
									if(object.optJSONObject("data").optString("status").equals("0")){
										button.setVisibility(View.VISIBLE);
									}else if(object.optJSONObject("data").optString("status").equals("2")){
										sure.setVisibility(View.VISIBLE);
									}
								break;
									case "2":
									case "3":
										if(object.optJSONObject("data").optString("status").equals("0")){
											button.setVisibility(View.VISIBLE);
											sure.setVisibility(View.VISIBLE);
										}break;
							
							}
								// 商家
								} else if(PreUtil.getString(OrderDetailActivity.this, "groupId","").equals("4")) {
									switch (object.optJSONObject("data").optString("house_attr")) {
										case "1":
										case "4":
											if(object.optJSONObject("data").optString("status").equals("0")){
												konw.setVisibility(View.VISIBLE);
											}else if(object.optJSONObject("data").optString("status").equals("3")){
												effect.setVisibility(View.VISIBLE);
											}
										break;
									
								}
								}
							// For groupId 1, the comment row appears only for house_attr "2" with
							// status "3". comment_status "1" shows the not-yet-rated label and the
							// comment button, and any other value shows the rated label. The
							// change button depends only on status 0.
							if(PreUtil.getString(OrderDetailActivity.this, "groupId", "").equals("1")){
								if(object.optJSONObject("data").optString("house_attr").equals("2")&&object.optJSONObject("data").optString("status").equals("3")){
									lltalks.setVisibility(View.VISIBLE);
								if(object.optJSONObject("data").optString("comment_status")!=null){
								if(object.optJSONObject("data").optString("comment_status").equals("1")){
									pinglun.setText("未评价");
									talk.setVisibility(View.VISIBLE);
								}else{
									pinglun.setText("已评价");
									talk.setVisibility(View.GONE);
								}
								}
								}
								if(object.optJSONObject("data").optString("status").equals("0")){
								change.setVisibility(View.VISIBLE);
							}
							}
							// Maps house_attr 1 to 4 to a house-type label. Any other value leaves
							// the label's previous text.
							switch (object.optJSONObject("data").optString("house_attr")) {
								case "1":states.setText("新房");break;
									// 二手房
									case "2":states.setText("二手房");break;
									// 租房
									case "3":states.setText("租房");break;
									// 特惠房
									case "4":states.setText("特惠房");break;
							}
							// Status 0 is split by dispose. groupId 1 or 4 never gets the delete
							// button. Other roles see it only while dispose is "0", and once
							// processed they see dispose_content instead of the generic label.
							if(object.optJSONObject("data").optString("status").equals("0")){
								if(PreUtil.getString(OrderDetailActivity.this, "groupId", "").equals("1")||PreUtil.getString(OrderDetailActivity.this, "groupId", "").equals("4")){
									if(object.optJSONObject("data").optString("dispose").equals("0")){
										status.setText("预约中");
										dell.setVisibility(View.GONE);
									}else{
										status.setText("已处理");
										dell.setVisibility(View.GONE);
									}
									}else{
										if(object.optJSONObject("data").optString("dispose").equals("0")){
											status.setText("预约中");
											dell.setVisibility(View.VISIBLE);
										}else{
											// optString turns a JSON null into the text "null", so
											// that text is treated like an empty value and falls
											// back to the generic processed label.
											if(object.optJSONObject("data").optString("dispose_content")!= null&&!object.optJSONObject("data").optString("dispose_content").equals("")&&!object.optJSONObject("data").optString("dispose_content").equals("null")){
												status.setText(object.optJSONObject("data").optString("dispose_content"));
											}else{
												status.setText("已处理");
											}
											dell.setVisibility(View.GONE);
									}
								}
							}else if(object.optJSONObject("data").optString("status").equals("1")){
								status.setText("已取消");
							}else if(object.optJSONObject("data").optString("status").equals("2")){
								status.setText("商家确认知晓");
							}else if(object.optJSONObject("data").optString("status").equals("3")){
								status.setText("已看房");
							}else if(object.optJSONObject("data").optString("status").equals("4")){
								status.setText("已生效");
							}
							// The handler's name row appears only for groupId 3 once dispose is
							// "1". It is hidden in every other case, so a reload can hide it
							// again.
							if (PreUtil.getString(OrderDetailActivity.this, "groupId", "").equals("3")) {
								if(object.optJSONObject("data").optString("dispose").equals("1")){
									ll_person_name.setVisibility(View.VISIBLE);
									person_name.setText(object.optJSONObject("data").optString("person_name"));
								}else{
									ll_person_name.setVisibility(View.GONE);
								}
								}else{
									ll_person_name.setVisibility(View.GONE);
								}
							// Each agent row is shown only when its field is neither empty nor the
							// text "null".
							if(object.optJSONObject("data").optString("agent_name")!=null&&!object.optJSONObject("data").optString("agent_name").equals("")&&!object.optJSONObject("data").optString("agent_name").equals("null")){
								lljname.setVisibility(View.VISIBLE);
								jname.setText(object.optJSONObject("data").optString("agent_name"));
							}else{
								lljname.setVisibility(View.GONE);
							}
							if(object.optJSONObject("data").optString("agent_tel")!=null&&!object.optJSONObject("data").optString("agent_tel").equals("")&&!object.optJSONObject("data").optString("agent_tel").equals("null")){
								lljtell.setVisibility(View.VISIBLE);
								jtell.setText(object.optJSONObject("data").optString("agent_tel"));
							}else{
								lljtell.setVisibility(View.GONE);
							}
							// Joins the date and hour range. With hour1 "9" and hour2 "11", the
							// text ends "9点—11点".
							time.setText(object.optJSONObject("data").optString("app_time") + " "+ object.optJSONObject("data").optString("hour1") + "点—"+ object.optJSONObject("data").optString("hour2")+"点");
							
								// For groupId 1, name gets the tel field and tell gets zsxm, and
								// tapping name dials. Other roles get app_name and app_tel, and
								// tapping tell dials. The listener reads the view's trimmed text
								// at tap time, and ACTION_DIAL only opens the dialer.
								if(PreUtil.getString(OrderDetailActivity.this, "groupId", "").equals("1")){
								tell.setText(object.optJSONObject("data").optString("zsxm"));
								name.setText(object.optJSONObject("data").optString("tel"));
								name.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// 调用系统拨号功能的代码
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_DIAL);
										intent.setData(Uri.parse("tel:"+name.getText().toString().trim()));
										startActivity(intent);	
									}
								});
							}
								else{
									tell.setText(object.optJSONObject("data").optString("app_tel"));
									name.setText(object.optJSONObject("data").optString("app_name"));
									tell.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											// 调用系统拨号功能的代码
											Intent intent = new Intent();
											intent.setAction(Intent.ACTION_DIAL);
											intent.setData(Uri.parse("tel:"+tell.getText().toString().trim()));
											startActivity(intent);	
										}
									});
									
								}
							
						}
						// Builds the layout text from room and hall counts, so room "3" and hall
						// "2" give "3室2厅". The price is joined directly to its unit field.
						if(object.optJSONObject("house")!=null){
							are.setText(object.optJSONObject("house").optString("aname"));
							xiaoqu.setText(object.optJSONObject("house").optString("names"));
							huxing.setText(object.optJSONObject("house").optString("room")+ "室" + object.optJSONObject("house").optString("hall")+ "厅");
							prices.setText(object.optJSONObject("house").optString("price")+object.optJSONObject("house").optString("jingedanwei"));
						}
						// Runs after all role logic, so it overrides any button made visible
						// above. It runs on every response, including reloads from onResume.
						if(title.equals("置业顾问管理")){
							sure.setVisibility(View.GONE);
							button.setVisibility(View.GONE);
							konw.setVisibility(View.GONE);
							talk.setVisibility(View.GONE);
							change.setVisibility(View.GONE);
							dell.setVisibility(View.GONE);
							talk.setVisibility(View.GONE);
							change.setVisibility(View.GONE);
						}
					}
				}, new ErrorListener() {

					// Errors are ignored, and the screen keeps whatever was shown before.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			// Volley calls this when it builds the body, so id and the stored token are read at
			// send time rather than when the request is created.
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("app_id",id);
				map.put("token",PreUtil.getString(OrderDetailActivity.this, "token", ""));
				return map;
			}
		};
		// Every request in this class carries the same tag.
		request.setTag("post");
		App.getHttpQueues().add(request);
		App.getHttpQueues().start();
	}

	/**
	 * Sets or clears only the translucent-status bit and keeps the other window flags.
	 * setAttributes is needed for the change to take effect.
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

	/**
	 * Binds every view and registers this activity as the click listener for all buttons. The dial
	 * listeners on name and tell are attached later, in the detail response.
	 */
	private void initView() {
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		change = (Button) findViewById(R.id.change);
		change.setOnClickListener(this);
		button = (Button) findViewById(R.id.housebutton);
		button.setOnClickListener(this);
		time = (TextView) findViewById(R.id.time);
		states = (TextView) findViewById(R.id.states);
		are = (TextView) findViewById(R.id.are);
		xiaoqu = (TextView) findViewById(R.id.xiaoqu);
		huxing = (TextView) findViewById(R.id.huxing);
		prices = (TextView) findViewById(R.id.prices);
		name = (TextView) findViewById(R.id.name);
		tell = (TextView) findViewById(R.id.tell);
		sure = (Button) findViewById(R.id.housesure);
		sure.setOnClickListener(this);
		konw=(Button) findViewById(R.id.know);
		konw.setOnClickListener(this);
		effect=(Button) findViewById(R.id.effect);
		effect.setOnClickListener(this);
		status = (TextView) findViewById(R.id.status);
		talk = (Button) findViewById(R.id.talk);
		talk.setOnClickListener(this);
		pinglun = (TextView) findViewById(R.id.pinglun);
		lltalks = (LinearLayout) findViewById(R.id.lltalks);
		jname = (TextView) findViewById(R.id.jname);
		jtell = (TextView) findViewById(R.id.jtell);
		lljname = (LinearLayout) findViewById(R.id.ll_jname);
		lljtell = (LinearLayout) findViewById(R.id.ll_jphone);
		dell = (Button) findViewById(R.id.dell);
		dell.setOnClickListener(this);
		person_name = (TextView) findViewById(R.id.person_name);
		ll_person_name = (LinearLayout) findViewById(R.id.ll_person_name);
	}

	/**
	 * Remind and know are disabled before their request and re-enabled by its response or error,
	 * which blocks repeated taps. Confirm-viewing and effect stay tappable while their request
	 * runs.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.change:
			Intent intent1=new Intent(this,ChangeAppointActivity.class);
			intent1.putExtra("appid", id);
			startActivity(intent1);
			break;
		case R.id.housebutton:
			button.setEnabled(false);
			volley_look();
			break;
		case R.id.housesure:
			volley_sure();
			break;
		case R.id.know:
			konw.setEnabled(false);
			volley_konw();
			break;
		case R.id.effect:
			volley_effect();
			break;
		// Passes houseid, which is only set once the detail response has arrived.
		case R.id.talk:
			Intent intent=new Intent(this,CommmentActivity.class);
			intent.putExtra("houseid", houseid);
			intent.putExtra("appid", id);
			startActivity(intent);
			break;
		// The delete screen receives the appointment id under "demId" along with a fixed title.
		case R.id.dell:
			Intent intent2=new Intent(this,DellActivity.class);
			intent2.putExtra("demId", id);
			intent2.putExtra("title", "约看清单");
			startActivity(intent2);
			break;
		}
	}

	/**
	 * 确认生效
	 */
	private void volley_effect() {
		// Posts take_effect for this appointment.
		StringRequest request = new StringRequest(Method.POST,
				"https://www.estate-app.example/api/Appointment/take_effect", new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("确人生效信息", response);
						JSONObject object = ConstantUtil.getJsonObject(response);
						// Success is the string status "200". It sets the effective label and
						// hides the effect button. The server message is toasted in both branches.
						if (object.optString("status").equals("200")) {
							status.setText("已生效");
							effect.setVisibility(View.GONE);
							Toast.makeText(OrderDetailActivity.this,
									object.optString("msg"), Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(OrderDetailActivity.this,
									object.optString("msg"), Toast.LENGTH_LONG)
									.show();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("app_id", id);
				map.put("token",	PreUtil.getString(OrderDetailActivity.this, "token", ""));
				return map;
			}
		};
		request.setTag("post");
		App.getHttpQueues().add(request);
		App.getHttpQueues().start();
	}
	/**
	 * 确认知晓
	 */
	private void volley_konw() {
		// Posts confirm_know for this appointment.
		StringRequest request = new StringRequest(Method.POST,
				"https://www.estate-app.example/api/Appointment/confirm_know", new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("确人知晓信息", response);
						// Re-enabled before parsing, so the button stays usable whatever the reply
						// holds. It is hidden only on status "200", together with the acknowledged
						// label.
						konw.setEnabled(true);
						JSONObject object = ConstantUtil
								.getJsonObject(response);
						if (object.optString("status").equals("200")) {
							status.setText("商家确认知晓");
							konw.setVisibility(View.GONE);
							Toast.makeText(OrderDetailActivity.this,
									object.optString("msg"),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(OrderDetailActivity.this,
									object.optString("msg"),
									Toast.LENGTH_LONG).show();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure also releases the button, so the user can try again.
						konw.setEnabled(true);
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("app_id", id);
				map.put("token",	PreUtil.getString(OrderDetailActivity.this, "token", ""));
				return map;
			}
		};
		request.setTag("post");
		App.getHttpQueues().add(request);
		App.getHttpQueues().start();
	}
	
	/**
	 * 确认看房
	 */
	private void volley_sure() {
		// Posts confirmed_house for this appointment. On status "200" it shows the viewed label
		// and hides the confirm-viewing button. Any other reply only toasts the server message.
		StringRequest request = new StringRequest(Method.POST,
				"https://www.estate-app.example/api/Appointment/confirmed_house", new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("确认看房信息", response);
						 JSONObject object=ConstantUtil.getJsonObject(response);
						 if(object.optString("status").equals("200")){
							 status.setText("已看房");
							 sure.setVisibility(View.GONE);
							 Toast.makeText(OrderDetailActivity.this, object.optString("msg"), Toast.LENGTH_LONG).show();
						 }else{
							 Toast.makeText(OrderDetailActivity.this, object.optString("msg"), Toast.LENGTH_LONG).show();
						 }
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("app_id", id);
				map.put("token",PreUtil.getString(OrderDetailActivity.this, "token", ""));
				return map;
			}
		};
		request.setTag("post");
		App.getHttpQueues().add(request);
		App.getHttpQueues().start();
	}

	/**
	 * 提醒看房
	 */
	private void volley_look() {
		// Posts remind for this appointment. The remind button stays visible afterwards, and no
		// label changes on success.
		StringRequest request = new StringRequest(Method.POST,
				"https://www.estate-app.example/api/appointment/remind", new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("提醒看房信息", response);
						 JSONObject object=ConstantUtil.getJsonObject(response);
						 if(object.optString("status").equals("200")){
							 // Re-enabled in both branches and on error, so the reminder can be
							 // sent again at any time.
							 button.setEnabled(true);
							 Toast.makeText(OrderDetailActivity.this, object.optString("msg"), Toast.LENGTH_LONG).show();
						 }else{
							 button.setEnabled(true);
							Toast.makeText(OrderDetailActivity.this, object.optString("msg"), Toast.LENGTH_LONG).show();
						 }
						
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						button.setEnabled(true);
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("app_id", id);
				map.put("token", PreUtil.getString(OrderDetailActivity.this, "token", ""));
				return map;
			}
		};
		request.setTag("post");
		App.getHttpQueues().add(request);
		App.getHttpQueues().start();
	}
}
