package com.lorvatix.erju.activity;

import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvatix.erju.R;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.fragment.HomeFragment;
import com.lorvatix.erju.fragment.JisuFragment;
import com.lorvatix.erju.fragment.MessageFragment;
import com.lorvatix.erju.fragment.MyFragment;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;
import com.lorvatix.erju.util.StatusBarUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MainsActivity extends FragmentActivity implements
		View.OnClickListener {
	private FragmentTransaction ft;
	private RadioGroup ra_group;
	private RadioButton rb_home, rb_message, rb_my, active, rb_jisu, target;
	public static final String MY_ACTION = "com.example.lujiang51.MY_ACTION";
	public static HomeFragment homeFragment;
	private JisuFragment jisuFragment;
	private MessageFragment mssageFragment;
	private MyFragment myFragment;
	private RelativeLayout llmain_message;
	private TextView count;
	private String city;
	private SoundPool sound;
	private int id;
	private int tag = 0;
	private int i = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mains);
		Log.e("极光注册ID", JPushInterface.getRegistrationID(this));
		int id = getIntent().getIntExtra("id", 0);
		if (id == MAIN_JISU) {
			tag = 1;
		} else {
			tag = 0;
		}
		AppManager.getAppManager().addActivity(this);
		initView();
		ft = getSupportFragmentManager().beginTransaction();
		homeFragment = new HomeFragment();
		jisuFragment = new JisuFragment();
		mssageFragment = new MessageFragment();
		if (getIntent().getIntExtra("tag", 1) == 0) {
			mssageFragment.settag(0);
		} else {
			mssageFragment.settag(1);
		}
		myFragment = new MyFragment();
		ft.add(R.id.main_fg, homeFragment);
		ft.add(R.id.main_fg, mssageFragment);
		ft.add(R.id.main_fg, jisuFragment);
		ft.add(R.id.main_fg, myFragment);
		ft.commitAllowingStateLoss();
		replaceFragment(id);
		active = rb_home;
		Log.e("sssssssssssssssssss", getIntent().getIntExtra("tag", 1) + "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		volley();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	private void volley() {
		StringRequest request = new StringRequest(Request.Method.POST,
				"https://www.service-host.example/api/",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						Log.e("消息", s);
						JSONObject result = ConstantUtil
								.getJsonObject(s);
						Log.e("消息数目", result.optString("count"));
						if (result.optInt("count") == 0) {
							count.setVisibility(View.GONE);
						} else if (result.optInt("count") > 99) {
							count.setText("99+");
							count.setVisibility(View.VISIBLE);
						} else {
							count.setText(result.optString("count"));
							count.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.e("错误类型", "home1");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				try {
					map.put("site_id", URLEncoder.encode(PreUtil.getString(MainsActivity.this, "site_id", "106"), "UTF-8"));
					map.put("region_id", URLEncoder.encode(PreUtil.getString(MainsActivity.this, "region_id", "226"), "UTF-8"));
					map.put("token", PreUtil.getString(MainsActivity.this, "token", ""));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				return map;
			}
		};
		request.setTag("home");
		App.getHttpQueues().add(request);
		App.getHttpQueues().start();
	}

	private void replaceFragment(int id) {
		ft = getSupportFragmentManager().beginTransaction();
		switch (id) {
			case MAIN_INDEX:// 首页
				ft.show(homeFragment).hide(jisuFragment).hide(mssageFragment)
						.hide(myFragment);
				if (rb_home != null) {
					ra_group.clearCheck();
				}
				rb_home.setChecked(true);
				rb_message.setChecked(false);
				StatusBarUtil.setTransparentForImageViewInFragment(this, null);
				resetFragmentView(homeFragment, 0);
				active = target;
				volley();
				break;
			case MAIN_JISU:
				ft.show(jisuFragment).hide(homeFragment).hide(myFragment)
						.hide(mssageFragment);
				if (rb_jisu != null) {
					ra_group.clearCheck();
				}
				rb_jisu.setChecked(true);
				rb_message.setChecked(false);
				StatusBarUtil.setColor(this,
						getResources().getColor(R.color.titlecolor), 0);
				resetFragmentView(jisuFragment, getStatusBarHeight(this));
				active = target;
				volley();
				break;
			case MAIN_MESSAGE:
				if (getIntent().getIntExtra("tag", 1) == 0) {
					mssageFragment.settag(0);
					mssageFragment.onRefresh();
					volley();
				}
				ft.show(mssageFragment).hide(homeFragment).hide(jisuFragment)
						.hide(myFragment);
				if (rb_message != null) {
					ra_group.clearCheck();
				}
				rb_message.setChecked(true);
				rb_home.setChecked(false);
				rb_jisu.setChecked(false);
				rb_my.setChecked(false);
				StatusBarUtil.setColor(this,
						getResources().getColor(R.color.titlecolor), 0);
				resetFragmentView(mssageFragment, getStatusBarHeight(this));
				active = target;
				break;
			case MAIN_MY:// 我的
				ft.show(myFragment).hide(homeFragment).hide(jisuFragment)
						.hide(mssageFragment);
				if (rb_my != null) {
					ra_group.clearCheck();
				}
				rb_my.setChecked(true);
				rb_message.setChecked(false);
				StatusBarUtil.setColor(this,
						getResources().getColor(R.color.titlecolor), 0);
				resetFragmentView(myFragment, getStatusBarHeight(this));
				active = target;
				volley();
				break;
			default:
				break;
		}
		ft.commit();
	}

	private void hideAllFg(FragmentTransaction ft) {
		if (homeFragment != null)
			ft.hide(homeFragment);
		if (jisuFragment != null)
			ft.hide(jisuFragment);
		if (myFragment != null)
			ft.hide(myFragment);
		if (mssageFragment != null)
			ft.hide(mssageFragment);
	}

	private void initView() {
		rb_home = (RadioButton) findViewById(R.id.main_home);
		rb_message = (RadioButton) findViewById(R.id.main_message);
		rb_my = (RadioButton) findViewById(R.id.main_my);
		rb_jisu = (RadioButton) findViewById(R.id.main_jisu);
		rb_home.setOnClickListener(this);
		rb_jisu.setOnClickListener(this);
		rb_message.setOnClickListener(this);
		rb_my.setOnClickListener(this);
		llmain_message = (RelativeLayout) findViewById(R.id.llmain_message);
		llmain_message.setOnClickListener(this);
		ra_group = (RadioGroup) findViewById(R.id.main_tab_group);
		count = (TextView) findViewById(R.id.countssss);

	}

	public static final int MAIN_INDEX = 0;
	public static final int MAIN_MESSAGE = 1;
	public static final int MAIN_MY = 2;
	public static final int MAIN_JISU = 3;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_home:
				target = rb_home;
				if (homeFragment != null && homeFragment.isVisible()) {
					break;
				}
				replaceFragment(MAIN_INDEX);
				break;
			case R.id.main_message:
			case R.id.llmain_message:
				mssageFragment.settag(0);
				mssageFragment.onRefresh();
				volley();
				target = rb_message;

				if (PreUtil.getString(MainsActivity.this, "token", "").equals("")) {
					Intent in = new Intent(MainsActivity.this,
							LoginActivity.class);
					startActivity(in);
					active.setChecked(true);
					target.setChecked(false);
				} else {
					if (mssageFragment != null && mssageFragment.isVisible()) {
						break;
					}
					replaceFragment(MAIN_MESSAGE);
				}
				break;
			case R.id.main_jisu:
				target = rb_jisu;
				if (jisuFragment != null && jisuFragment.isVisible()) {
					break;
				}
				replaceFragment(MAIN_JISU);
				break;
			case R.id.main_my:
				target = rb_my;
				if (myFragment != null && myFragment.isVisible()) {
					break;
				}

				replaceFragment(MAIN_MY);

				break;


			default:
				break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (tag == 1 && keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				exitBy2Click();
			}
		}

		return false;
	}

	private static Boolean isExit = false;

	private static int getStatusBarHeight(Context context) {
		int result = 0;
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		result = context.getResources().getDimensionPixelSize(resourceId);
		return result;
	}

	public void resetFragmentView(Fragment fragment, int padding) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View contentView = findViewById(android.R.id.content);
			if (contentView != null) {
				ViewGroup rootView = (ViewGroup) ((ViewGroup) contentView)
						.getChildAt(0);
				int paddingTop = rootView.getPaddingTop();
				if (paddingTop != 0) {
					rootView.setPadding(0, 0, 0, 0);
				}
			}
			if (fragment.getView() != null) {
				fragment.getView().setPadding(0, padding, 0, 0);
			}
		}
	}

	private void exitBy2Click() {
		Timer tExit = null;
		if (isExit == false) {
			isExit = true;

			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 2秒后重置退出标记

		} else {
			AppManager.getAppManager().AppExit(this);
		}
	}
}
