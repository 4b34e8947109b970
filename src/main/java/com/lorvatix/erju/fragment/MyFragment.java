/*
 * Builds the account tab: it inflates the layout, binds each entry row to one shared click
 * handler, and on every resume reshapes the screen from values kept through PreUtil. The stored
 * token decides between the login row and the avatar with greeting, and the stored groupId decides
 * the title and which entries are hidden. Clicks open the matching activity, sending users without
 * a token to LoginActivity for some entries and users whose mar_grade is "0" to PostActivity for
 * others. The exit entry confirms through a dialog, posts the token to one of two logout endpoints
 * chosen by groupId, and clears the stored login values on success. The scan entry starts a
 * capture activity for a result, and onActivityResult either opens the scanned text in a viewer or
 * sends part of it to one of two lookup requests on the shared Volley queue from App.
 */
package com.lorvatix.erju.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.andview.refreshview.XRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvatix.erju.R;
import com.lorvatix.erju.activity.BillActivity;
import com.lorvatix.erju.activity.ChangePasswordActivity;
import com.lorvatix.erju.activity.CollectActivity;
import com.lorvatix.erju.activity.CollectActivitys;
import com.lorvatix.erju.activity.FuWuActivity;
import com.lorvatix.erju.activity.GuWenActivity;
import com.lorvatix.erju.activity.JunJiaActivity;
import com.lorvatix.erju.activity.LoginActivity;
import com.lorvatix.erju.activity.MainsActivity;
import com.lorvatix.erju.activity.MoneyActivity;
import com.lorvatix.erju.activity.MyActivity;
import com.lorvatix.erju.activity.NeedManageAndOrderActivity;
import com.lorvatix.erju.activity.OrderActivity;
import com.lorvatix.erju.activity.PostActivity;
import com.lorvatix.erju.activity.PublishHouseActivity;
import com.lorvatix.erju.activity.PublishYouHuiActivity;
import com.lorvatix.erju.activity.RecoderJoinActivity;
import com.lorvatix.erju.activity.ResultActivity;
import com.lorvatix.erju.activity.SeesActivity;
import com.lorvatix.erju.activity.ServerActivity;
import com.lorvatix.erju.activity.SetActivity;
import com.lorvatix.erju.activity.SuggestActivity;
import com.lorvatix.erju.activity.UseHelpActivity;
import com.lorvatix.erju.activity.YouHuiListActivity;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.entity.YouHui;
import com.lorvatix.erju.saoma.MipcaActivityCapture;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;
import com.lorvatix.erju.util.VolleyErrorHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,XRefreshView.XRefreshViewListener{

	/**
	 * Login row, shown only while no token is stored; tapping it opens LoginActivity.
	 */
	private LinearLayout ls;
	private TextView login;
	private TextView register;
	/**
	 * Header button whose text is set per groupId in onResume; it is never given a click listener.
	 */
	private Button title;
	private LinearLayout junjia;
	private LinearLayout mypublish;
	private LinearLayout myfuwu;
	private LinearLayout explian;
	private LinearLayout server;
	private LinearLayout mysee;
	private LinearLayout myorder;
	private LinearLayout myjoin;
	private LinearLayout yingmanger;
	private LinearLayout myself;
	private LinearLayout mysetting;
	private LinearLayout myexit;
	private LinearLayout needmanger;
	private LinearLayout mycolect;

	/**
	 * Request code passed with the scan intent and matched in onActivityResult to recognise the
	 * capture result.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private static final int PHOTO_PIC = 1;
	private TextView tv_ls;
	private TextView tv_star;
	private TextView tv_myfuwu;
	private TextView tv_server;
	private TextView tv_mysee;
	private TextView tv_myorder;
	private TextView tv_myjoin;
	private TextView tv_yingmanger;
	private TextView tv_mypublish;
	private TextView tv_myself;
	private TextView tv_mysetting;
	private TextView tv_myexit;
	private TextView tv_needmanger;
	private TextView tv_junjia;
	private TextView tv_explian;
	private LinearLayout changepassword;
	private LinearLayout money;
	private LinearLayout youhui;
	private LinearLayout youhuijilu;
	private LinearLayout tuijian;
	private TextView tv_changepassword;
	private TextView tv_money;
	private TextView tv_youhui;
	private TextView tv_youhuijilu;
	private TextView tv_tuijian;
	private TextView tv_askmanger;
	private LinearLayout askmanger;
	private LinearLayout housemanger;
	private TextView tv_housemanger;
	private LinearLayout publishhouse;
	private TextView tv_publishhouse;
	/**
	 * Container row for the grade stars; only the broker group (groupId "5") keeps it visible, and
	 * star2 to star5 inside it are trimmed by mar_grade.
	 */
	private LinearLayout star;
	private ImageView head;
	private TextView usemessage;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;
	private ImageView star5;
	private ImageView saoma;
	/**
	 * Pull-to-refresh wrapper; its callbacks arrive through the XRefreshViewListener methods of
	 * this class.
	 */
	private XRefreshView outView;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null root the root element's layout_ attributes are not applied at inflation; the
		// fragment container supplies default layout params when it adds the returned view.
		View layout = inflater.inflate(R.layout.fragment_my, null);
		// Shared display settings for the avatar: RGB_565 stores 2 bytes per pixel instead of the
		// 4 used by ARGB_8888, and the default head drawable stands in while loading, for an empty
		// URI and on failure, with results cached in memory and on disk.
		options=new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).
				showStubImage(R.drawable.defalut_head).showImageForEmptyUri(R.drawable.defalut_head)
				.showImageOnFail(R.drawable.defalut_head).cacheInMemory(true).cacheOnDisc(true).build();
		// Loader obtained from App and used only by onResume to fetch the avatar into head.
		mImageLoader = App.initImageLoader(getActivity());
		// initView must run before the next lines, because it is what assigns outView; calling the
		// refresh setters first would dereference null.
		initView(layout);
		// Auto refresh and auto load-more are enabled, and registering this fragment as listener
		// routes both gestures to onRefresh and onLoadMore, which end the indicator right away.
		outView.setAutoRefresh(true);
		outView.setPullLoadEnable(true);
		outView.setAutoLoadMore(true);
		//监听下拉刷新和上拉加载
		outView.setXRefreshViewListener(this);
		return layout;
	}
	private DisplayImageOptions options;
	private ImageLoader mImageLoader;
	/**
	 * Looks up every view once per created layout: clickable rows (and the scan icon) get this
	 * fragment as their click listener, while the tv_ text views, title, head, usemessage and star
	 * images are only kept so onResume can change their text or visibility.
	 */
	private void initView(View view) {
		ls = (LinearLayout) view.findViewById(R.id.ls);
		ls.setOnClickListener(this);
		title = (Button) view.findViewById(R.id.title);
		head = (ImageView) view.findViewById(R.id.imag_head);
		saoma = (ImageView) view.findViewById(R.id.saoma);
		saoma.setOnClickListener(this);
		mycolect = (LinearLayout) view.findViewById(R.id.my_colect);
		mycolect.setOnClickListener(this);
		myfuwu = (LinearLayout) view.findViewById(R.id.my_fuwu);
		myfuwu.setOnClickListener(this);
		server = (LinearLayout) view.findViewById(R.id.my_server);
		server.setOnClickListener(this);
		mysee = (LinearLayout) view.findViewById(R.id.my_see);
		mysee.setOnClickListener(this);
		myorder = (LinearLayout) view.findViewById(R.id.my_order);
		myorder.setOnClickListener(this);
		myjoin = (LinearLayout) view.findViewById(R.id.my_join);
		myjoin.setOnClickListener(this);
		yingmanger = (LinearLayout) view.findViewById(R.id.my_yingxiaoguan);
		yingmanger.setOnClickListener(this);
		mypublish = (LinearLayout) view.findViewById(R.id.my_publish);
		mypublish.setOnClickListener(this);
		myself = (LinearLayout) view.findViewById(R.id.my_self);
		myself.setOnClickListener(this);
		mysetting = (LinearLayout) view.findViewById(R.id.my_setting);
		mysetting.setOnClickListener(this);
		myexit = (LinearLayout) view.findViewById(R.id.my_exit);
		myexit.setOnClickListener(this);
		needmanger = (LinearLayout) view.findViewById(R.id.my_needmaneger);
		needmanger.setOnClickListener(this);
		askmanger = (LinearLayout) view.findViewById(R.id.my_askmanger);
		askmanger.setOnClickListener(this);
		junjia = (LinearLayout) view.findViewById(R.id.my_junjia);
		junjia.setOnClickListener(this);
		publishhouse = (LinearLayout) view.findViewById(R.id.my_publishhouse);
		publishhouse.setOnClickListener(this);
		housemanger = (LinearLayout) view.findViewById(R.id.my_housemanger);
		housemanger.setOnClickListener(this);
		changepassword = (LinearLayout) view.findViewById(R.id.my_changepassword);
		changepassword.setOnClickListener(this);
		money = (LinearLayout) view.findViewById(R.id.money);
		money.setOnClickListener(this);
		youhui = (LinearLayout) view.findViewById(R.id.youhui);
		youhui.setOnClickListener(this);
		youhuijilu = (LinearLayout) view.findViewById(R.id.youhuijilu);
		youhuijilu.setOnClickListener(this);
		explian = (LinearLayout) view.findViewById(R.id.expalin);
		explian.setOnClickListener(this);
		tuijian = (LinearLayout) view.findViewById(R.id.my_tujian);
		tuijian.setOnClickListener(this);
		tv_myfuwu = (TextView) view.findViewById(R.id.tv_fuwu);
		tv_server = (TextView) view.findViewById(R.id.tv_server);
		tv_mysee = (TextView) view.findViewById(R.id.tv_see);
		tv_myorder = (TextView) view.findViewById(R.id.tv_order);
		tv_myjoin = (TextView) view.findViewById(R.id.tv_join);
		tv_yingmanger = (TextView) view.findViewById(R.id.tv_yingxiaoguan);
		tv_mypublish = (TextView) view.findViewById(R.id.tv_publish);
		tv_myself = (TextView) view.findViewById(R.id.tv_self);
		tv_mysetting = (TextView) view.findViewById(R.id.tv_setting);
		tv_myexit = (TextView) view.findViewById(R.id.tv_exit);
		tv_needmanger = (TextView) view.findViewById(R.id.tv_neednagabeger);
		tv_askmanger = (TextView) view.findViewById(R.id.tv_askmanger);
		tv_junjia = (TextView) view.findViewById(R.id.tv_junjia);
		tv_publishhouse = (TextView) view.findViewById(R.id.tv_publishhouse);
		tv_housemanger = (TextView) view.findViewById(R.id.tv_housemanger);
		tv_changepassword = (TextView) view.findViewById(R.id.tv_changepassword);
		tv_money = (TextView) view.findViewById(R.id.tv_money);
		tv_youhui = (TextView) view.findViewById(R.id.tv_youhui);
		tv_youhuijilu = (TextView) view.findViewById(R.id.tv_youhuijilu);
		tv_explian = (TextView) view.findViewById(R.id.tv_expalin);
		tv_tuijian = (TextView) view.findViewById(R.id.tv_tuijian);
		star = (LinearLayout) view.findViewById(R.id.star);
		// outView is assigned here, and onCreateView configures it only after this method returns.
		outView = (XRefreshView) view.findViewById(R.id.xRefreshView);
		usemessage = (TextView) view.findViewById(R.id.usemessage);
		star2 = (ImageView) view.findViewById(R.id.star2);
		star3 = (ImageView) view.findViewById(R.id.star3);
		star4 = (ImageView) view.findViewById(R.id.star4);
		star5 = (ImageView) view.findViewById(R.id.star5);

	}

	//按登录状态和用户组显示对应的入口
	@Override
	public void onResume() {
		// Runs every time the tab comes back into view, so a login, logout or account change made
		// in another activity is reflected without recreating the layout.
		super.onResume();
		Log.e("sss", PreUtil.getString(getContext(), "mar_grade", ""));
		// The avatar is requested only when "touxiang" holds a file name, which is appended to the
		// image base path; with an empty value head keeps whatever it showed before, but in that
		// case the token is normally cleared too, so head is hidden below.
		if (!PreUtil.getString(getContext(), "touxiang", "").equals("")) {
			mImageLoader.displayImage("http://www.house-portal.example/data/images/user/"
							+ PreUtil.getString(getContext(), "touxiang", ""), head,
					options, null);
		}
		// An empty stored token is treated as logged out: the login row replaces the avatar and
		// greeting.
		if (PreUtil.getString(getContext(), "token", "").equals("")) {
			head.setVisibility(View.GONE);
			ls.setVisibility(View.VISIBLE);
			usemessage.setVisibility(View.GONE);
		}else {
			head.setVisibility(View.VISIBLE);
			ls.setVisibility(View.GONE);
			usemessage.setVisibility(View.VISIBLE);
			// The greeting appends the stored truename; if none is stored the greeting ends right
			// after the comma.
			usemessage.setText("欢迎你," + PreUtil.getString(getContext(), "truename", ""));
		}
		//先恢复上一个用户组隐藏的入口，再按当前用户组隐藏
		for (View v : new View[]{saoma, star, mycolect, myfuwu, server, mysee, myorder, myjoin, yingmanger, mypublish,
				needmanger, askmanger, junjia, publishhouse, housemanger, money, youhui, youhuijilu, tuijian, explian,
				changepassword, tv_myfuwu, tv_server, tv_mysee, tv_myorder, tv_myjoin, tv_yingmanger, tv_mypublish,
				tv_needmanger, tv_askmanger, tv_junjia, tv_publishhouse, tv_housemanger, tv_money, tv_youhui,
				tv_youhuijilu, tv_tuijian, tv_explian, tv_changepassword}) {
			// myself, mysetting and myexit are not in this list because no group case hides them,
			// and star2 to star5 are left out because only case "5" touches them, setting them
			// explicitly.
			v.setVisibility(View.VISIBLE);
		}
		// A missing groupId falls back to "1", the member layout; any value outside "1" to "6"
		// matches no case, so after the loop above every entry stays visible and the title keeps
		// its previous text.
		switch (PreUtil.getString(getContext(), "groupId", "1")) {
			case "1":
				// Members keep the scan icon plus the collect, service, evaluation, viewed, order,
				// join and published-demand rows; the rows hidden below belong to the other
				// groups.
				title.setText("会员中心");

				tv_junjia.setVisibility(View.GONE);
				tv_junjia.setVisibility(View.GONE);
				tv_yingmanger.setVisibility(View.GONE);
				tv_needmanger.setVisibility(View.GONE);
				tv_askmanger.setVisibility(View.GONE);
				tv_publishhouse.setVisibility(View.GONE);
				tv_explian.setVisibility(View.GONE);
				tv_housemanger.setVisibility(View.GONE);
				tv_money.setVisibility(View.GONE);
				tv_youhui.setVisibility(View.GONE);
				tv_changepassword.setVisibility(View.GONE);
				tv_tuijian.setVisibility(View.GONE);

				junjia.setVisibility(View.GONE);
				star.setVisibility(View.GONE);
				yingmanger.setVisibility(View.GONE);
				needmanger.setVisibility(View.GONE);
				askmanger.setVisibility(View.GONE);
				publishhouse.setVisibility(View.GONE);
				explian.setVisibility(View.GONE);
				housemanger.setVisibility(View.GONE);
				money.setVisibility(View.GONE);
				youhui.setVisibility(View.GONE);
				youhuijilu.setVisibility(View.GONE);
				changepassword.setVisibility(View.GONE);
				tuijian.setVisibility(View.GONE);
				break;
			case "2":
				// This group keeps the scan icon plus the service, order, join, demand management,
				// publish-house and house management rows; house management then opens
				// CollectActivitys, because onClick checks for groupId "2".
				title.setText("置业顾问");

				tv_tuijian.setVisibility(View.GONE);
				junjia.setVisibility(View.GONE);
				tv_yingmanger.setVisibility(View.GONE);
				tv_server.setVisibility(View.GONE);
				tv_mysee.setVisibility(View.GONE);
				tv_tuijian.setVisibility(View.GONE);
				tv_askmanger.setVisibility(View.GONE);
				tv_money.setVisibility(View.GONE);
				tv_mypublish.setVisibility(View.GONE);
				tv_changepassword.setVisibility(View.GONE);
				tv_youhui.setVisibility(View.GONE);
				tv_youhuijilu.setVisibility(View.GONE);
				tv_explian.setVisibility(View.GONE);
				tv_explian.setVisibility(View.GONE);

				star.setVisibility(View.GONE);
				yingmanger.setVisibility(View.GONE);
				server.setVisibility(View.GONE);
				mycolect.setVisibility(View.GONE);
				mysee.setVisibility(View.GONE);
				askmanger.setVisibility(View.GONE);
				money.setVisibility(View.GONE);
				mypublish.setVisibility(View.GONE);
				changepassword.setVisibility(View.GONE);
				youhui.setVisibility(View.GONE);
				youhuijilu.setVisibility(View.GONE);
				explian.setVisibility(View.GONE);
				tuijian.setVisibility(View.GONE);


				break;
			case "3":
				// This group keeps the same rows as case "2" plus askmanger and junjia, which case
				// "2" hides.
				title.setText("置业经理");

				tv_tuijian.setVisibility(View.GONE);
				tv_yingmanger.setVisibility(View.GONE);
				tv_server.setVisibility(View.GONE);
				tv_mysee.setVisibility(View.GONE);
				tv_mypublish.setVisibility(View.GONE);
				tv_money.setVisibility(View.GONE);
				tv_youhui.setVisibility(View.GONE);
				tv_youhuijilu.setVisibility(View.GONE);
				tv_explian.setVisibility(View.GONE);
				tv_changepassword.setVisibility(View.GONE);

				star.setVisibility(View.GONE);
				tuijian.setVisibility(View.GONE);
				yingmanger.setVisibility(View.GONE);
				server.setVisibility(View.GONE);
				mycolect.setVisibility(View.GONE);
				mysee.setVisibility(View.GONE);
				mypublish.setVisibility(View.GONE);
				money.setVisibility(View.GONE);
				youhui.setVisibility(View.GONE);
				youhuijilu.setVisibility(View.GONE);
				explian.setVisibility(View.GONE);
				changepassword.setVisibility(View.GONE);
				break;
			case "4":
				// This group keeps only the scan icon and the order and join rows besides the
				// always-visible account, settings and exit rows.
				title.setText("楼盘商家");

				tv_junjia.setVisibility(View.GONE);
				tv_yingmanger.setVisibility(View.GONE);
				tv_server.setVisibility(View.GONE);
				tv_mysee.setVisibility(View.GONE);

				tv_needmanger.setVisibility(View.GONE);
				tv_myfuwu.setVisibility(View.GONE);
				tv_askmanger.setVisibility(View.GONE);
				tv_mypublish.setVisibility(View.GONE);
				tv_money.setVisibility(View.GONE);
				tv_publishhouse.setVisibility(View.GONE);
				tv_housemanger.setVisibility(View.GONE);
				tv_youhui.setVisibility(View.GONE);
				tv_youhuijilu.setVisibility(View.GONE);
				tv_explian.setVisibility(View.GONE);
				tv_tuijian.setVisibility(View.GONE);

				junjia.setVisibility(View.GONE);
				star.setVisibility(View.GONE);
				yingmanger.setVisibility(View.GONE);
				server.setVisibility(View.GONE);
				mycolect.setVisibility(View.GONE);
				mysee.setVisibility(View.GONE);
				needmanger.setVisibility(View.GONE);
				myfuwu.setVisibility(View.GONE);
				askmanger.setVisibility(View.GONE);
				mypublish.setVisibility(View.GONE);
				money.setVisibility(View.GONE);
				publishhouse.setVisibility(View.GONE);
				housemanger.setVisibility(View.GONE);
				youhui.setVisibility(View.GONE);
				youhuijilu.setVisibility(View.GONE);
				explian.setVisibility(View.GONE);
				changepassword.setVisibility(View.GONE);
				tuijian.setVisibility(View.GONE);
				break;
			case "5":
				Log.e("sss", PreUtil.getString(getContext(), "mar_grade", "")+ PreUtil.getString(getContext(), "groupId", "1"));
				// The star row and every star image are first shown, then trimmed by grade,
				// because the reset loop above never restores star2 to star5 after a previous
				// trim.
				star.setVisibility(View.VISIBLE);
				star2.setVisibility(View.VISIBLE);
				star3.setVisibility(View.VISIBLE);
				star4.setVisibility(View.VISIBLE);
				star5.setVisibility(View.VISIBLE);
				// Grade "0" hides the whole star row; "1" hides star2 to star5, "2" keeps star2,
				// "3" keeps star2 and star3; any other value, such as "4" or an empty string,
				// leaves all of them visible.
				if (PreUtil.getString(getContext(),"mar_grade","").equals("0")) {

					star.setVisibility(View.GONE);
				}else if(PreUtil.getString(getContext(), "mar_grade", "").equals("1")){
					star2.setVisibility(View.GONE);
					star3.setVisibility(View.GONE);
					star4.setVisibility(View.GONE);
					star5.setVisibility(View.GONE);
				}else if(PreUtil.getString(getContext(), "mar_grade", "").equals("2")){
					star3.setVisibility(View.GONE);
					star4.setVisibility(View.GONE);
					star5.setVisibility(View.GONE);
				}else if(PreUtil.getString(getContext(), "mar_grade", "").equals("3")){
					star4.setVisibility(View.GONE);
					star5.setVisibility(View.GONE);
				}
				title.setText("经纪人");
				// Brokers lose the scan icon and every service row; what stays visible is the star
				// row and the money, youhui, youhuijilu, tuijian and explian rows, four of which
				// onClick gates on mar_grade.
				saoma.setVisibility(View.GONE);
				yingmanger.setVisibility(View.GONE);
				server.setVisibility(View.GONE);
				myfuwu.setVisibility(View.GONE);
				mycolect.setVisibility(View.GONE);
				mysee.setVisibility(View.GONE);
				myorder.setVisibility(View.GONE);
				needmanger.setVisibility(View.GONE);
				askmanger.setVisibility(View.GONE);
				myjoin.setVisibility(View.GONE);
				mypublish.setVisibility(View.GONE);
				junjia.setVisibility(View.GONE);
				publishhouse.setVisibility(View.GONE);
				housemanger.setVisibility(View.GONE);
				changepassword.setVisibility(View.GONE);

				tv_yingmanger.setVisibility(View.GONE);
				tv_server.setVisibility(View.GONE);
				tv_myfuwu.setVisibility(View.GONE);
				tv_mysee.setVisibility(View.GONE);
				tv_myorder.setVisibility(View.GONE);

				tv_needmanger.setVisibility(View.GONE);
				tv_askmanger.setVisibility(View.GONE);
				tv_myjoin.setVisibility(View.GONE);
				tv_mypublish.setVisibility(View.GONE);
				tv_junjia.setVisibility(View.GONE);
				tv_publishhouse.setVisibility(View.GONE);
				tv_housemanger.setVisibility(View.GONE);
				tv_changepassword.setVisibility(View.GONE);
				break;
			case "6":
				// This group keeps the scan icon and the yingmanger and join rows, since neither
				// of those two is hidden in this case.
				title.setText("财务人员");

				junjia.setVisibility(View.GONE);
				star.setVisibility(View.GONE);
				server.setVisibility(View.GONE);
				myfuwu.setVisibility(View.GONE);
				mycolect.setVisibility(View.GONE);
				mysee.setVisibility(View.GONE);
				needmanger.setVisibility(View.GONE);
				myorder.setVisibility(View.GONE);
				askmanger.setVisibility(View.GONE);
				mypublish.setVisibility(View.GONE);
				money.setVisibility(View.GONE);
				publishhouse.setVisibility(View.GONE);
				housemanger.setVisibility(View.GONE);
				youhui.setVisibility(View.GONE);
				youhuijilu.setVisibility(View.GONE);
				explian.setVisibility(View.GONE);
				changepassword.setVisibility(View.GONE);
				tuijian.setVisibility(View.GONE);

				tv_junjia.setVisibility(View.GONE);
				tv_mysee.setVisibility(View.GONE);
				tv_needmanger.setVisibility(View.GONE);
				tv_myorder.setVisibility(View.GONE);
				tv_server.setVisibility(View.GONE);
				tv_myfuwu.setVisibility(View.GONE);
				tv_askmanger.setVisibility(View.GONE);
				tv_mypublish.setVisibility(View.GONE);
				tv_money.setVisibility(View.GONE);
				tv_publishhouse.setVisibility(View.GONE);
				tv_housemanger.setVisibility(View.GONE);
				tv_youhui.setVisibility(View.GONE);
				tv_youhuijilu.setVisibility(View.GONE);
				tv_explian.setVisibility(View.GONE);
				tv_changepassword.setVisibility(View.GONE);
				tv_tuijian.setVisibility(View.GONE);
				break;
		}

	}

	@Override
	public void onClick(View view) {
		// One intent per click; each case sets the target class and extras, and a view id with no
		// case leaves it unused.
		Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.youhui:
				// A missing or "0" mar_grade sends the user to PostActivity with a prompt toast
				// instead of the publishing screen; youhuijilu, my_tujian and expalin use the same
				// gate below.
				if (PreUtil.getString(getContext(), "mar_grade", "0").equals("0")) {
					Toast.makeText(getActivity(), "请先充值", Toast.LENGTH_SHORT).show();
					intent.setClass(getActivity(), PostActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(getActivity(), PublishYouHuiActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.saoma:
				intent.setClass(getActivity(), MipcaActivityCapture.class);
				// FLAG_ACTIVITY_CLEAR_TOP reuses an existing capture activity in the task instead
				// of stacking a second one, and starting for a result delivers the scan to this
				// fragment's onActivityResult.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
				break;
			case R.id.ls:
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
				break;
			case R.id.my_colect://我的收藏
				// Entries that need an account check the stored token first; an empty token opens
				// LoginActivity instead, and the same check is repeated for see, order, fuwu,
				// server, join, publish and self.
				if (PreUtil.getString(getActivity(), "token", "").equals("")) {
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}else {
					intent.setClass(getActivity(), CollectActivity.class);
					intent.putExtra("title", "我的收藏");
					startActivity(intent);
				}
				break;
			case R.id.my_see://看到房源
				if (PreUtil.getString(getActivity(), "token", "").equals("")) {
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}else {
					intent.setClass(getActivity(), SeesActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.my_order://约看清单
				if (PreUtil.getString(getActivity(), "token", "").equals("")) {
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}else {
					intent.setClass(getActivity(), OrderActivity.class);
					intent.putExtra("title", "约看清单");
					startActivity(intent);
				}
				break;
			case R.id.my_fuwu:
				if (PreUtil.getString(getActivity(), "token", "").equals("")) {
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}else {
					intent.setClass(getActivity(), FuWuActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.my_needmaneger://房源需求管理
				// Opened without a token check; the row is only reachable for groups whose case
				// leaves needmanger visible.
				intent.setClass(getActivity(), NeedManageAndOrderActivity.class);
				intent.putExtra("title", "房源需求管理");
				startActivity(intent);
				break;
			case R.id.my_server://我的评价
				if (PreUtil.getString(getActivity(), "token", "").equals("")) {
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}else {
					intent.setClass(getActivity(), ServerActivity.class);
					intent.putExtra("title", "我的评价");
					startActivity(intent);
				}
				break;
			case R.id.my_askmanger://咨询顾问
				intent.setClass(getActivity(), GuWenActivity.class);
				startActivity(intent);
				break;
			case R.id.my_junjia:
				intent.setClass(getActivity(), JunJiaActivity.class);
				startActivity(intent);
				break;
			case R.id.my_join://参加报名记录
				if (PreUtil.getString(getActivity(), "token", "").equals("")) {
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}else {
					intent.setClass(getActivity(), RecoderJoinActivity.class);
					intent.putExtra("title", "参加报名记录");
					startActivity(intent);
				}
				break;
			case R.id.my_yingxiaoguan://营销管家
				intent.setClass(getActivity(), BillActivity.class);
				startActivity(intent);
				break;
			case R.id.my_publish://我发布的需求
				if (PreUtil.getString(getActivity(), "token", "").equals("")) {
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}else {
					// Reuses OrderActivity, told apart from the order list only by the "title"
					// extra.
					intent.setClass(getActivity(), OrderActivity.class);
					intent.putExtra("title", "我发布的需求");
					startActivity(intent);
				}
				break;

			case R.id.my_publishhouse://发布房源
				intent.setClass(getActivity(), PublishHouseActivity.class);
				startActivity(intent);
				break;
			case R.id.my_housemanger://房源管理
				// Both branches pass the same title; only groupId "2" gets CollectActivitys, every
				// other group gets CollectActivity.
				if (PreUtil.getString(getActivity(), "groupId", "").equals("2")) {
					intent.setClass(getActivity(), CollectActivitys.class);
					intent.putExtra("title", "房源管理");
					startActivity(intent);
				}else {
					intent.setClass(getActivity(), CollectActivity.class);
					intent.putExtra("title", "房源管理");
					startActivity(intent);
				}
				break;
			case R.id.money://佣金明细
				intent.setClass(getActivity(), MoneyActivity.class);
				startActivity(intent);
				break;
			case R.id.youhuijilu://优惠记录
				if (PreUtil.getString(getContext(), "mar_grade", "0").equals("0")) {
					Toast.makeText(getActivity(), "请先充值", Toast.LENGTH_SHORT).show();
					intent.setClass(getActivity(), PostActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(getActivity(), YouHuiListActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.my_tujian://我的推荐
				if (PreUtil.getString(getContext(), "mar_grade", "0").equals("0")) {
					Toast.makeText(getActivity(), "请先充值", Toast.LENGTH_SHORT).show();
					intent.setClass(getActivity(), PostActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(getActivity(), SuggestActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.expalin://使用说明
				if (PreUtil.getString(getContext(), "mar_grade", "0").equals("0")) {
					Toast.makeText(getActivity(), "请先充值", Toast.LENGTH_SHORT).show();
					intent.setClass(getActivity(), PostActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(getActivity(), UseHelpActivity.class);
					// UseHelpActivity receives its heading through the "title" extra rather than
					// choosing one itself.
					intent.putExtra("title", "经纪人收益");
					startActivity(intent);
				}
				break;
			case R.id.my_changepassword:
				intent.setClass(getActivity(), ChangePasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.my_self://我的账号
				if (PreUtil.getString(getActivity(), "token", "").equals("")) {
					intent.setClass(getActivity(), LoginActivity.class);
					startActivity(intent);
				}else {
					intent.setClass(getActivity(), MyActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.my_setting://设置
				intent.setClass(getActivity(), SetActivity.class);
				startActivity(intent);
				break;
			case R.id.my_exit://退出
				// Logout happens only after the dialog's confirm callback; cancelling the dialog
				// leaves the stored login values untouched.
				final ExitDialogFragment dialog = ExitDialogFragment.getInstance("确定退出并注销？", "退出", "取消");
				dialog.setOnConfirmListener(new ExitDialogFragment.OnConfirmListener() {
					@Override
					public void confirm() {
						// Groups are split between two logout endpoints: groupId "5" posts to the
						// marketing logout, every other value to the user logout; both send the
						// same token parameter and handle the reply the same way.
						if (PreUtil.getString(getContext(),"groupId","1").equals("5")) {//经纪人
							StringRequest request=new StringRequest(Request.Method.POST,"https://www.house-portal.example/api/Marketing/logout", new Response.Listener<String>() {
								@Override
								public void onResponse(String json) {
									Log.e("退出接口", json);
									// ConstantUtil turns the raw reply into a JSONObject, and
									// optString returns an empty string for missing keys, so a
									// reply without "status" takes the failure branch.
									JSONObject jsonObject = ConstantUtil.getJsonObject(json);
									if (jsonObject.optString("status").equals("200")) {
										Toast.makeText(getContext(), jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
										//把之前本地存的清除
										PreUtil.putString(getActivity(),"mobile","");
										PreUtil.putString(getActivity(),"msg","");
										PreUtil.putString(getActivity(),"status","");
										PreUtil.putString(getActivity(),"mar_grade","");
										PreUtil.putString(getActivity(),"token","");
										// groupId is reset to "1" rather than emptied, so the next
										// onResume selects the member layout, while the empty
										// token makes it show the login row.
										PreUtil.putString(getActivity(), "groupId", "1");
										PreUtil.putString(getActivity(), "truename", "");
										PreUtil.putString(getActivity(), "touxiang", "");
										//退出跳转至主页
										Intent intent = new Intent(getContext(), MainsActivity.class);
										// MainsActivity is started with an "id" extra of 2.
										intent.putExtra("id", 2);
										startActivity(intent);
									}else {
										// Any status other than "200" shows the server message and
										// sends the user to log in, leaving the stored values as
										// they were.
										Toast.makeText(getContext(), jsonObject.optString("msg"), Toast.LENGTH_LONG).show();

										//进入登录界面
										Intent intent = new Intent(getActivity(),LoginActivity.class);
										startActivity(intent);
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError volleyError) {
									// Network or HTTP failures only show a message built by
									// VolleyErrorHelper; nothing stored is changed.
									Toast.makeText(getContext(),VolleyErrorHelper.getMessage(volleyError,getContext()),Toast.LENGTH_LONG).show();
								}
							}) {
								@Override
								protected Map<String, String> getParams() throws AuthFailureError {
									Map<String,String> params = new HashMap<String,String>();
									params.put("token", PreUtil.getString(getContext(),"token",""));
									return params;
								}
							};
							// The "news" tag groups this request with the scan lookups so the
							// queue can cancel them together by tag.
							request.setTag("news");
							App.getHttpQueues().add(request);
							App.getHttpQueues().start();
						}else {
							// Same request and reply handling as the branch above, aimed at the
							// user logout endpoint.
							StringRequest request=new StringRequest(Request.Method.POST,"https://www.house-portal.example/api/user/logout", new Response.Listener<String>() {
								@Override
								public void onResponse(String json) {
									Log.e("退出接口", json);
									JSONObject jsonObject = ConstantUtil.getJsonObject(json);
									if (jsonObject.optString("status").equals("200")) {
										Toast.makeText(getContext(), jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
										//把之前本地存的清除
										PreUtil.putString(getActivity(),"mobile","");
										PreUtil.putString(getActivity(),"msg","");
										PreUtil.putString(getActivity(),"status","");
										PreUtil.putString(getActivity(),"mar_grade","");
										PreUtil.putString(getActivity(),"token","");
										PreUtil.putString(getActivity(), "groupId", "1");
										PreUtil.putString(getActivity(), "truename", "");
										PreUtil.putString(getActivity(), "touxiang", "");
										//退出跳转至主页
										Intent intent = new Intent(getContext(), MainsActivity.class);
										intent.putExtra("id", 2);
										startActivity(intent);
									}else {
										Toast.makeText(getContext(), jsonObject.optString("msg"), Toast.LENGTH_LONG).show();

										//进入登录界面
										Intent intent = new Intent(getActivity(),LoginActivity.class);
										startActivity(intent);
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError volleyError) {
									Toast.makeText(getContext(),VolleyErrorHelper.getMessage(volleyError,getContext()),Toast.LENGTH_LONG).show();
								}
							}) {
								@Override
								protected Map<String, String> getParams() throws AuthFailureError {
									Map<String,String> params = new HashMap<String,String>();
									params.put("token", PreUtil.getString(getContext(),"token",""));
									return params;
								}
							};
							request.setTag("news");
							App.getHttpQueues().add(request);
							App.getHttpQueues().start();
						}
					}
				});
				dialog.show(this.getFragmentManager(), "exit");
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

	}


	/**
	 * 处理上拉下拉刷新的状态
	 */
	private void stopRefreshOrLoad() {
		// isRefreshOrLoad records which gesture started last, so the matching indicator is ended:
		// true stops the pull-down header, false stops the load-more footer.
		if(isRefreshOrLoad){
			outView.stopRefresh();
		}else{
			outView.stopLoadMore();
		}
	}



	@Override
	public void onRefresh() {
		//下拉刷新触发的事件
		isRefreshOrLoad = true;
		// Pull-down resets paging to the first page and ends the header at once; no data is
		// fetched in this class.
		page = 1;
		stopRefreshOrLoad();
	}

	@Override
	public void onLoadMore(boolean isSlience) {
		//加载更多触发的事件
		isRefreshOrLoad = false;
		// Load-more advances the page counter and ends the footer at once, for example from page 1
		// to page 2.
		page++;
		stopRefreshOrLoad();
	}

	/**
	 * Starts true so a refresh triggered before any load-more stops the header.
	 */
	protected boolean isRefreshOrLoad = true;
	private int page = 1;

	@Override
	public void onRelease(float direction) {

	}

	@Override
	public void onHeaderMove(double headerMovePercent, int offsetY) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case SCANNIN_GREQUEST_CODE:
				// Only a successful scan is handled; a cancelled capture is ignored, and the
				// result text is read from the "result" extra of the returned bundle.
				if (resultCode == Activity.RESULT_OK) {
					Bundle bundle = data.getExtras();
					String result = bundle.getString("result");
					Log.e("url", result);
					// split takes "code" as a regular expression, which here matches only the
					// literal word; for a result ending in "xf/dataShow/code/AB12.html" it yields
					// "…xf/dataShow/" and "/AB12.html".
					String[] split = result.split("code");
					// A length of 1 means "code" is absent, or appears only at the very end, since
					// split drops trailing empty strings; the text is then handed to any app that
					// can view it as a URI.
					if (split.length == 1) {
						//跳入浏览器操作
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(result);
						intent.setData(content_url);
						try {
							startActivity(intent);
						} catch (ActivityNotFoundException e) {
							// When no app can handle the URI, the raw scanned text is shown in a
							// toast instead.
							Toast.makeText(getContext(), result, Toast.LENGTH_LONG).show();
						}
					}else {
						// Only the part between the first and second occurrence of "code" is used;
						// anything after a second occurrence is ignored.
						String substring = split[1];
						if (result.indexOf("xf/dataShow") > -1) {
							// substring(1, length - 5) drops the leading separator and the last
							// five characters: "/AB12.html" becomes "AB12"; fewer than six
							// characters here would make substring throw.
							volley_post(substring.substring(1, substring.length()-5));

						}else if (result.indexOf("User/dataShow") > -1) {
							// Same extraction as above, but a result containing "User/dataShow"
							// goes to the GET lookup instead of the POST one.
							volley_posty(substring.substring(1, substring.length() - 5));

						}else {
							//跳入浏览器操作
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(result);
							intent.setData(content_url);
							try {
								startActivity(intent);
							} catch (ActivityNotFoundException e) {
								Toast.makeText(getContext(), result, Toast.LENGTH_LONG).show();
							}
						}
					}
				}
				break;
		}
	}

	/**
	 * Posts the extracted code with the stored token; a reply carrying an "order" object opens
	 * RecoderJoinActivity with its order number, otherwise only the server message is shown.
	 */
	private void volley_post(final String data) {
		StringRequest request=new StringRequest(Request.Method.POST,"https://www.house-portal.example/api/Ct/dataShow", new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				Log.e("扫码接口", s);
				JSONObject jsonObject = ConstantUtil.getJsonObject(s);
				JSONObject order = jsonObject.optJSONObject("order");
				if (order == null) {
					// Status "100" additionally sends the user to log in; any other status without
					// an order stays on this tab after the toast.
					if (jsonObject.optString("status").equals("100")) {
						Toast.makeText(getContext(),jsonObject.optString("msg"),Toast.LENGTH_LONG).show();
						Intent intent=new Intent(getActivity(),LoginActivity.class);
						startActivity(intent);
					}else {
						Toast.makeText(getContext(),jsonObject.optString("msg"),Toast.LENGTH_LONG).show();

					}
				}else {
					Intent intent=new Intent(getActivity(),RecoderJoinActivity.class);
					// order_num is passed under the "text" extra, and the "title" extra marks the
					// screen as opened from a scan.
					intent.putExtra("text",jsonObject.optJSONObject("order").optString("order_num"));
					intent.putExtra("title", "扫码");
					startActivity(intent);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(getContext(),VolleyErrorHelper.getMessage(volleyError,getContext()),Toast.LENGTH_LONG).show();
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> params = new HashMap<String,String>();
				Log.e("code", data);
				params.put("code", data);
				params.put("token", PreUtil.getString(getContext(),"token",""));
				return params;
			}
		};
		request.setTag("news");
		App.getHttpQueues().add(request);
		App.getHttpQueues().start();
	}

	/**
	 * Sends the code and token as query parameters; Uri.encode percent-encodes them so characters
	 * such as "&" or spaces cannot break the query string.
	 */
	private void volley_posty(String data) {
		StringRequest request=new StringRequest(Request.Method.GET,"https://www.house-portal.example/api/User/dataShow?code="+Uri.encode(data)
				+"&token="+ Uri.encode(PreUtil.getString(getContext(),"token","")), new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				Log.e("扫码接口", s);
				JSONObject jsonObject = ConstantUtil.getJsonObject(s);
				JSONObject listObject = jsonObject.optJSONObject("list");
				// A reply without a "list" object only shows its message; otherwise the list
				// fields are copied into a YouHui and shown in ResultActivity.
				if (listObject == null) {
					Toast.makeText(getContext(),jsonObject.optString("msg"),Toast.LENGTH_LONG).show();
				}else {
					YouHui youHui=new YouHui();
					youHui.setPre_time(jsonObject.optJSONObject("list").optString("pre_time"));
					youHui.setPre_ds(jsonObject.optJSONObject("list").optString("pre_ds"));
					youHui.setBiaoti(jsonObject.optJSONObject("list").optString("biaoti"));
					youHui.setGroup_prefer(jsonObject.optJSONObject("list").optString("group_prefer"));
					// The "mar_name" field is stored through setName.
					youHui.setName(jsonObject.optJSONObject("list").optString("mar_name"));
					youHui.setState(jsonObject.optJSONObject("list").optString("state"));
					youHui.setPre_id(jsonObject.optJSONObject("list").optString("pre_id"));
					Intent intent = new Intent(getActivity(), ResultActivity.class);
					// Passing YouHui as an extra requires it to be Serializable or Parcelable, so
					// ResultActivity receives it through the intent.
					intent.putExtra("youhui", youHui);
					startActivity(intent);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Toast.makeText(getContext(),VolleyErrorHelper.getMessage(volleyError,getContext()),Toast.LENGTH_LONG).show();
			}
		});
		request.setTag("news");
		App.getHttpQueues().add(request);
		App.getHttpQueues().start();
	}
}
