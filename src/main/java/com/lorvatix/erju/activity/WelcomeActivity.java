/*
 * Splash screen that starts a location fix and, after one second, opens the guide screen on first
 * launch or the main screen on later launches. When a usable fix arrives, the location listener
 * saves coordinates, address, city and district to preferences and stops the service. It then
 * calls volleyPost, which fetches the city list and saves the name, id and site id of the first
 * entry whose name appears in the saved district. The fix and the city request run apart from the
 * one-second timer, so they can finish after navigation; onStop unregisters the listener and stops
 * the service.
 */
package com.lorvatix.erju.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.lorvatix.erju.R;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.entity.City;
import com.lorvatix.erju.sever.LocationService;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 欢迎界面
 * 
 */

public class WelcomeActivity extends Activity {
	/**
	 * Created on the main thread, so the delayed navigation runnable runs on the UI thread.
	 */
	Handler handler = new Handler();
	private LocationService locationService;
	/**
	 * Replaced as a whole by each parsed city-list reply.
	 */
	private List<City> list = new ArrayList<City>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			// 使用颜色资源
			tintManager.setStatusBarTintResource(R.color.item_unpressed);
		}

		setContentView(R.layout.activity_welcome);
		AppManager.getAppManager().addActivity(this);

		// The location request starts first so it can run during the one-second wait.
		getposition();

		// 延迟加载主页
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					Intent intent;
					// 根据应用第一次启动时设置指定的属性

					if (PreUtil.getString(getApplicationContext(),
							"IS_FIRST", "0")
							.equals("1")) {
						intent = new Intent(getApplicationContext(),
								MainsActivity.class);
					} else {
						// 设置值
						PreUtil.putString(getApplicationContext(),
								"IS_FIRST", "1");
						intent = new Intent(getApplicationContext(),
								GuideActivity.class);

					}
					startActivity(intent);
					// Finishing removes the splash from the back stack, so Back from the next
					// screen does not return here.
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, 1000);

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

	/**
	 * 定位SDK监听函数
	 */
	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// On a null location or that type nothing is stored and the service keeps running, so
			// a later callback can still succeed.
			if (location != null && location.getLocType() != 167) {// 167表示服务端网络定位失败
				// Coordinates are stored as strings, for example 31.5 becomes "31.5".
				PreUtil.putString(getApplicationContext(), "latitude",
						location.getLatitude() + "");// 纬度
				PreUtil.putString(getApplicationContext(), "lontitude",
						location.getLongitude() + "");// 经度
				PreUtil.putString(getApplicationContext(), "addr",
						location.getAddrStr());// 地址
				PreUtil.putString(getApplicationContext(), "city",
						location.getCity());
				PreUtil.putString(getApplicationContext(), "quyu",
						location.getDistrict());
				Log.e("地址：", location.getCity() + ",,," + location.getProvince()
						+ ",,," + location.getDistrict());
				// Stopping after the first usable fix means only one city lookup is made per start
				// of the service.
				locationService.stop();
				// 区县已保存，再取城市列表进行匹配
				volleyPost();
			}
		}
	};

	private void getposition() {
		// 获取locationservice实例
		locationService = ((App) getApplication()).locationService;
		// The listener is registered before start so the first fix is delivered to it.
		locationService.registerListener(mListener);

		Intent intent = getIntent();
		// A missing "from" extra reads as 0 and uses the default option, 1 uses getOption, and any
		// other value starts without setting an option here.
		int type = intent.getIntExtra("from", 0); // 根据来源选择定位参数
		if (type == 0) {
			locationService.setLocationOption(locationService
					.getDefaultLocationClientOption());
		} else if (type == 1) {
			locationService.setLocationOption(locationService.getOption());
		}
		locationService.start();// 定位SDK

	}

	@Override
	protected void onStop() {
		// 停止定位
		super.onStop();

		// Unregistering first keeps any late callback from reaching this activity, which would
		// otherwise save data and trigger the city request.
		locationService.unregisterListener(mListener);
		locationService.stop();

	}

	private void volleyPost() {
		// 获取所有的数据

		StringRequest request = new StringRequest(Request.Method.POST,
				"https://www.house-api.example/api/index/changeCity",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("城市列表城市列表", response);
						// An empty reply returns early and leaves the list and stored region as
						// they were.
						if(response==null||response.equals("")){
							return;
						}
						// The reply's JSON array is parsed with fastjson into City objects.
						list = JSON.parseArray(ConstantUtil.getJsonArry(response).toString(), City.class);

						// Matching is by substring: a saved district "Eastside District" matches a
						// city named "Eastside". The loop breaks on the first match, so earlier
						// entries win, and when nothing matches no region keys are written.
						for (int i = 0; i < list.size(); i++) {
							if (PreUtil.getString(WelcomeActivity.this, "quyu",
									"").indexOf(list.get(i).getName()) >= 0) {
								PreUtil.putString(WelcomeActivity.this,
										"area_name", list.get(i).getName());
								PreUtil.putString(WelcomeActivity.this,
										"region_id", list.get(i).getId());
								PreUtil.putString(WelcomeActivity.this,
										"site_id", list.get(i).getSite_id());
								Log.e("sss",
										PreUtil.getString(WelcomeActivity.this,
												"quyu", "") + "属于");
								break;
							}
							// Logged once for each entry checked before a match, or for every
							// entry when none matches.
							Log.e("sss",
									PreUtil.getString(WelcomeActivity.this,
											"quyu", "") + "不属于");
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// No form fields are sent; the endpoint is called with an empty body map.
				HashMap<String, String> map = new HashMap<String, String>();

				return map;
			}
		};
		request.setTag("citys");
		App.getHttpQueues().add(request);
		App.getHttpQueues().start();

	}
}
