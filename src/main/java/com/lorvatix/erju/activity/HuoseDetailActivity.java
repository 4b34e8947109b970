/*
 * Shows the detail page for one new-housing project and drives its actions. onCreate reads the
 * project id and the optional "house" and "Housetype" extras, binds the views and their adapters,
 * then posts the detail request; its response fills the text fields, image carousel, floor-plan
 * list, recommendation grid and price chart, and sets userid, domain, dianhua, lat/lnt and
 * join_status. The click handlers later read those fields to dial, share, book, sign up or open
 * the map. A static-map bitmap is fetched on a background task and kept in a soft-reference cache
 * shared by every instance.
 */
package com.lorvatix.erju.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.andview.refreshview.XRefreshView;
import com.baidu.mapapi.SDKInitializer;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.lorvatix.erju.R;
import com.lorvatix.erju.adapter.HuxingAdapter;
import com.lorvatix.erju.adapter.TuijianAdapter;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.entity.Are;
import com.lorvatix.erju.entity.House;
import com.lorvatix.erju.entity.Huxing;
import com.lorvatix.erju.entity.Zixun;
import com.lorvatix.erju.fragment.CustomFragment;
import com.lorvatix.erju.task.HttpClientImp;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;
import com.lorvatix.erju.util.UmengShareUtils;
import com.lorvatix.erju.view.AutoScrollViewPager;
import com.lorvatix.erju.view.AutoScrollViewpagerAdapter;
import com.lorvatix.erju.view.MyGridView;
import com.lorvatix.erju.view.MyListView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class HuoseDetailActivity extends Activity implements OnClickListener,OnItemClickListener,XRefreshView.XRefreshViewListener{
	/**
	 * Detail labels filled by the detail response; only the ones given a listener in initview
	 * react to taps.
	 */
	private TextView title,price,youhui,huxing,mianji,wuyestyle,starttime,address,daddress,dshoaddr,dkaifas,dwuye,dtime,dwuyestyle,dearltime,drongji,dyears,
	dluhua,dhu,dwuyufree,dchewei,dgongnuan,dzhuangxiu,dshudian,djianzhu,dxianwu,dmianji,dmianji2,jisu,junjia,line,tv_tuijian,tv_tt,tell,yuyue,tv_chart,baoming;
	private ImageView imgmap;
	/**
	 * Chooses whether a response stops the pull-to-refresh or the load-more indicator; onRefresh
	 * sets it true.
	 */
	protected  boolean isRefreshOrLoad = true;
	private LinearLayout rabut,llzoushi,lltuijian;
	private Button back,collect,share;
	private RadioButton bt1,bt2,bt3;
	private RelativeLayout chart;
	private View ll2;
	/**
	 * join_status is 1 when the response carries a real group discount and 0 otherwise; the
	 * sign-up button reads it.
	 */
	private int page = 1,join_status;
	private PopupWindow popup;
	private AutoScrollViewPager vp;
	private MyListView newhouseList_1;
	private MyGridView gridview;
	private AutoScrollViewpagerAdapter vpadapter;
	private HuxingAdapter huxingAdapter;
	private TuijianAdapter tuijianadapter;
	private XRefreshView outView;
	/**
	 * Project latitude and longitude, null until a response with both values arrives; they are
	 * passed to the surroundings screen.
	 */
	private Double lat,lnt;
	/**
	 * domain starts as a fixed host and is replaced by the response's domain field, so share links
	 * use the server's host once details load; userid and dianhua also come from the response.
	 */
	private String id,tit,userid,domain = "www.estate-portal.example",housetype,dianhua;
	/**
	 * Comes from the launching intent, or is built from the shown labels the first time the user
	 * shares.
	 */
	private House house;
	private List<Zixun> imglist = new ArrayList<Zixun>();
	private List<Huxing> huxinglist = new ArrayList<Huxing>();
	private List<House> tuijianlist = new ArrayList<House>();
	private UmengShareUtils umengShareUtils;
	/**
	 * Keyed by the "lng,lat" string passed to setMapView; soft references let the system reclaim
	 * bitmaps under memory pressure, after which the image is fetched again.
	 */
	public static final Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Translucent status bar plus a tinted bar view is applied only on KitKat and later.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.titlecolor);// 通知栏所需颜色
		}
		setContentView(R.layout.activity_huose_detail);
		AppManager.getAppManager().addActivity(this);
		// Map SDK set-up takes the application context so it does not hold on to this activity.
		SDKInitializer.initialize(getApplicationContext());
		id = getIntent().getStringExtra("id");
		house = (House) getIntent().getSerializableExtra("house");
		// A missing or empty "Housetype" extra leaves tit as an empty string rather than null.
		if(getIntent().getStringExtra("Housetype")!=null&&!getIntent().getStringExtra("Housetype").equals("")){
			tit = getIntent().getStringExtra("Housetype");
		}else{
			tit = "";
		}
		// Order matters: views are bound first, setVp needs the pager, list and grid found by the
		// two init calls, and volleyPost must run after setVp because its response writes into
		// those adapters.
		initview();
		initGridAndList();
		setVp();
		volleyPost();
		// Auto-refresh and auto load-more are switched on; load-more only reports that everything
		// is loaded, see onLoadMore.
		outView.setAutoRefresh(true);
		outView.setPullLoadEnable(true);
		outView.setAutoLoadMore(true);
		outView.setXRefreshViewListener(this);
		
	}
	/**
	 * Sets or clears only the translucent-status bit in the window flags, leaving all other flags
	 * as they were.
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
	 * One adapter per area: the carousel, the floor-plan list and the recommendation grid; each
	 * stays empty until the detail response calls setList.
	 */
	private void setVp(){
		vpadapter = new AutoScrollViewpagerAdapter(this, "新房详情");
		vp.setAdapter(vpadapter);
		huxingAdapter = new HuxingAdapter(this,1);
		newhouseList_1.setAdapter(huxingAdapter);
		tuijianadapter = new TuijianAdapter(this,1,"新房");
		gridview.setAdapter(tuijianadapter);
	}
	/**
	 * Binds every view and registers this activity as the click listener of the tappable ones; the
	 * tab bar starts hidden.
	 */
	private void initview(){
		line = (TextView) findViewById(R.id.line);
		imgmap = (ImageView) findViewById(R.id.imgmap);
		imgmap.setOnClickListener(this);
		chart = (RelativeLayout) findViewById(R.id.chart);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		collect = (Button) findViewById(R.id.collect);
		collect.setOnClickListener(this);
		share = (Button) findViewById(R.id.share);
		share.setOnClickListener(this);
		tell = (TextView) findViewById(R.id.tell);
		tell.setOnClickListener(this);
		yuyue = (TextView) findViewById(R.id.yuyue);
		yuyue.setOnClickListener(this);
		jisu = (TextView) findViewById(R.id.jisu);
		jisu.setOnClickListener(this);
		baoming = (TextView) findViewById(R.id.baoming);
		baoming.setOnClickListener(this);
		address = (TextView) findViewById(R.id.add);
		price = (TextView) findViewById(R.id.price);
		youhui = (TextView) findViewById(R.id.youhui);
		youhui.setOnClickListener(this);
		huxing = (TextView) findViewById(R.id.huxing);
		mianji = (TextView) findViewById(R.id.mianji);
		wuyestyle = (TextView) findViewById(R.id.wuyestyle);
		starttime = (TextView) findViewById(R.id.starttime);
		title = (TextView) findViewById(R.id.title);
		vp = (AutoScrollViewPager) findViewById(R.id.lunbo);
		outView = (XRefreshView) findViewById(R.id.xRefreshView);
		bt1 = (RadioButton) findViewById(R.id.bu_1);
		bt1.setOnClickListener(this);
		bt2 = (RadioButton) findViewById(R.id.bu_2);
		bt2.setOnClickListener(this);
		bt3 = (RadioButton) findViewById(R.id.bu_3);
		bt3.setOnClickListener(this);
		ll2 = findViewById(R.id.ll2);
		rabut = (LinearLayout) findViewById(R.id.bt_group);
		rabut.setVisibility(View.GONE);
		daddress = (TextView) findViewById(R.id.d_addr);
		dshoaddr = (TextView) findViewById(R.id.d_saleaddr);
		dkaifas = (TextView) findViewById(R.id.d_kaifashang);
		dwuye = (TextView) findViewById(R.id.d_wuye);
		dtime = (TextView) findViewById(R.id.d_time);
		dwuyestyle = (TextView) findViewById(R.id.dwuyestyle);
		dearltime = (TextView) findViewById(R.id.dealtime);
		drongji = (TextView) findViewById(R.id.drongji);
		dyears = (TextView) findViewById(R.id.dyears);
		dluhua = (TextView) findViewById(R.id.dluhua);
		dhu = (TextView) findViewById(R.id.dhu);
		dwuyufree = (TextView) findViewById(R.id.dwuyefree);
		dchewei = (TextView) findViewById(R.id.dchewei);
		dgongnuan = (TextView) findViewById(R.id.dgongnuan);
		dzhuangxiu = (TextView) findViewById(R.id.dzhuangxiu);
		dshudian = (TextView) findViewById(R.id.dshudian);
		djianzhu = (TextView) findViewById(R.id.djianzhileix);
		dxianwu = (TextView) findViewById(R.id.dxianwu);
		dmianji = (TextView) findViewById(R.id.dmianji);
		dmianji2 = (TextView) findViewById(R.id.dmianji2);
		llzoushi = (LinearLayout) findViewById(R.id.llzoushi);
		junjia = (TextView) findViewById(R.id.junjia);
		tv_chart = (TextView) findViewById(R.id.aaa);
		lltuijian = (LinearLayout) findViewById(R.id.lltuijian);
		tv_tuijian = (TextView) findViewById(R.id.tv_tuijian);
		tv_tt = (TextView) findViewById(R.id.tv_tt);
	}
	/**
	 * The grid and the list sit inside a scrolling page, so both give up focus to stop the page
	 * jumping to them.
	 */
	private void initGridAndList(){
		gridview = (MyGridView) this.findViewById(R.id.girdview);
		gridview.setOnItemClickListener(this);
		gridview.setFocusable(false); // 屏蔽gridview 对焦，避免直接跳至 gridview 位置
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去掉gridview的点击阴影
		newhouseList_1 = (MyListView) findViewById(R.id.houselist_1);
		newhouseList_1.setOnItemClickListener(this);
		newhouseList_1.setFocusable(false);
	}
	/**
	 * A single Intent is prepared up front and used only by the cases that launch another screen.
	 */
	@Override
	public void onClick(View v) {
		Intent in = new Intent();
		switch (v.getId()) {
			case R.id.back:
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				break;
			// dianhua is null until the detail response arrives, in which case the dialler gets
			// "tel:null".
			case R.id.tell:
				in.setAction(Intent.ACTION_DIAL);
			    in.setData(Uri.parse("tel:"+dianhua));
			    startActivity(in);
				break;
			case R.id.collect:
				volley_collect();
				break;
			case R.id.share:
				if(house==null){// 不是从列表进入时没有 house：用已加载的详情分享
					house = new House();
					house.setBiaoti(title.getText().toString());
					house.setGroup_prefer(youhui.getText().toString());
				}
				// Maps the launch type to the share-link suffix; for example "热销楼盘" gives
				// "/param/3.html", an empty or missing type gives "/param/1.html", and an unlisted
				// type leaves the suffix empty.
				String ends = "";
				if(getIntent().getStringExtra("Housetype")!=null&&!getIntent().getStringExtra("Housetype").equals("")){
					switch (getIntent().getStringExtra("Housetype")) {
					case "新房":
						ends = "/param/1.html";
						break;
					case"最新楼盘":
						ends = "/param/4.html";
						break;
					case "优惠团购":
						ends = "/param/1.html";
						break;
					case"热销楼盘":
						ends = "/param/3.html";
						break;
					default:
						break;
					}
				}else{
					ends = "/param/1.html";
				}
				if(house.getBiaoti()!=null&&!house.getBiaoti().equals("")){
					umengShareUtils = new UmengShareUtils(this,house.getBiaoti(), house.getGroup_prefer(), "http://"+domain+"/xf/show/id/"+id+ends,house.getThumb_img());
				}else{
					umengShareUtils = new UmengShareUtils(this,house.getTitle(), house.getAverage_price(), "http://"+domain+"/xf/show/id/"+id+ends,house.getThumb_img());
				}
			
				umengShareUtils.share();
				break;
			// Tapping the discount label opens a popup anchored above it.
			case R.id.youhui:
				getPopWindow(youhui);
				break;
			// The three tabs switch among the floor-plan list, the ll2 block and the
			// recommendation grid, showing exactly one of them each time.
			case R.id.bu_1:
				gridview.setVisibility(View.GONE);
				newhouseList_1.setVisibility(View.VISIBLE);
				ll2.setVisibility(View.GONE);
				break;
			case R.id.bu_2:
				newhouseList_1.setVisibility(View.GONE);
				gridview.setVisibility(View.GONE);
				ll2.setVisibility(View.VISIBLE);
				break;
			case R.id.bu_3:
				newhouseList_1.setVisibility(View.GONE);
				gridview.setVisibility(View.VISIBLE);
				ll2.setVisibility(View.GONE);
				break;
			// lat and lnt may still be null here if coordinates never arrived.
			case R.id.imgmap:
				in.setClass(this, AroundActivity.class);
				in.putExtra("lat", lat);
				in.putExtra("lnt", lnt);
				startActivity(in);
				break;
			case R.id.jisu:
				in.setClass(this, MainsActivity.class);
				in.putExtra("id", 3);
				startActivity(in);
				break;
			// Booking requires a saved token; without one the login screen opens instead.
			case R.id.yuyue:
				if(PreUtil.getString(this, "token", "").equals("")){
					in.setClass(this, LoginActivity.class);
					startActivity(in);
				}else{
				// Users whose saved groupId is "5" get a no-permission toast rather than the
				// booking screen.
				if(PreUtil.getString(HuoseDetailActivity.this,"groupId","").equals("5")){
				    Toast.makeText(this, "暂无权限", Toast.LENGTH_SHORT).show();
				}else{
					in.setClass(this, AppointActivity.class);
					in.putExtra("user_id", userid);
					// userid comes from the detail response, so it is null if the user taps before
					// the page loads.
					in.putExtra("attr", "1");
					in.putExtra("id", id);
					startActivity(in);
				}
				}
				break;
			// Sign-up checks in order: logged in, project has a discount (join_status), then the
			// same groupId "5" restriction as booking.
			case R.id.baoming:
				if(PreUtil.getString(this, "token", "").equals("")){
					in.setClass(this, LoginActivity.class);
					startActivity(in);
				}else{
					if(join_status==0){
						Toast.makeText(this, "该房源没有优惠，不能参与报名！", Toast.LENGTH_SHORT).show();
					}else{
						if(PreUtil.getString(HuoseDetailActivity.this,"groupId","").equals("5")){
						   Toast.makeText(this, "暂无权限", Toast.LENGTH_SHORT).show();
						}else{
							in.setClass(this, JoinActivity.class);
							in.putExtra("id", id);
							startActivity(in);
						}
					}
			   }
			   break;
			default:
				break;
		}
	}
	
	/**
	 * The id parameter shadows the project id field, so this method does not touch the field.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.houselist_1:
			Intent in = new Intent(this, ImageDetail.class);// 图集
			ArrayList<String> pathList = new ArrayList<String>();
			// Builds the full URL of every floor-plan image by prefixing a fixed host to each
			// relative path, and passes the tapped position so the viewer opens on that image.
			for (int i = 0; i < huxingAdapter.getCount(); i++) {
				pathList.add("http://www.estate-portal.example" + huxingAdapter.getList().get(i).getImg());
			}
			in.putExtra("path", pathList);
			in.putExtra("type", "net");
			in.putExtra("position", position);
			startActivity(in);
			break;
		// A recommended project opens another instance of this activity with an empty type, so its
		// share link later uses the "/param/1.html" suffix.
		case R.id.girdview:
			Intent in1 = new Intent(this,HuoseDetailActivity.class);
			in1.putExtra("id", tuijianadapter.getList().get(position).getId());
			in1.putExtra("Housetype","");
			startActivity(in1);
			break;
		default:
			break;
		}
		
	}
	/**
	 * Pull-to-refresh resets to the first page and reloads the whole detail.
	 */
	@Override
	public void onRefresh() {
		isRefreshOrLoad = true;
		page = 1;
		volleyPost();
	}
	/**
	 * Posts the project id and the saved token (an empty string when logged out) and fills the
	 * page from the reply.
	 */
	private void volleyPost() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://www.estate-portal.example/api/xf/show.html", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("新房详情信息", response);
				// The indicator is stopped before parsing, so it closes even if the reply has no
				// data.
				if (isRefreshOrLoad) {
					outView.stopRefresh();
				} else {
					outView.stopLoadMore();
				}
				JSONObject jsonObj = ConstantUtil.getJsonObject(response);
				// Without a "val" object the server's msg is shown as a toast and nothing on the
				// page changes.
				if(jsonObj.optJSONObject("val")==null){
					Toast.makeText(HuoseDetailActivity.this,jsonObj.optString("msg"),Toast.LENGTH_SHORT).show();
				}else{
					JSONObject js = jsonObj.optJSONObject("val");
					userid = js.optString("user_id");
					title.setText(js.optString("biaoti"));
					price.setText(js.optString("zujin_soujia")+"元/平米");
					// This exact discount text marks a project without a discount: the label and
					// its divider are hidden and join_status becomes 0; any other text is shown
					// styled and sets join_status to 1.
					if(js.optString("group_prefer").equals("0万抵0万")){
						youhui.setVisibility(View.GONE);
						join_status = 0;
						line.setVisibility(View.GONE);
					}else{
						join_status = 1;
						youhui.setText(js.optString("group_prefer"));
						youhui.setTextColor(getResources().getColor(R.color.item_unpressed));
						youhui.setBackgroundResource(R.drawable.ybg);
					}
					mianji.setText(js.optString("layout")+ "平米");
					wuyestyle.setText(js.optString("pro_type"));
					starttime.setText(js.optString("opening_time"));
					address.setText(js.optString("dizhi"));
					daddress.setText(js.optString("project_addr"));
					dshoaddr.setText(js.optString("sales_addr"));
					dkaifas.setText(js.optString("developer"));
					dwuye.setText(js.optString("property_compy"));
					dtime.setText(js.optString("latest_opening"));
					dwuyestyle.setText(js.optString("pro_type"));
					dearltime.setText(js.optString("earliest_others"));
					drongji.setText(js.optString("plot_ratio"));
					dyears.setText(js.optString("period_of_pro")+"年");
					dluhua.setText(js.optString("greening_rate")+"%");
					dhu.setText(js.optString("plan_num"));
					dwuyufree.setText(js.optString("property_costs")+"元/平米/月");
					dchewei.setText(js.optString("car_num"));
					dgongnuan.setText(js.optString("heating"));
					dzhuangxiu.setText(js.optString("renovat"));
					dshudian.setText(js.optString("water_ele_gas"));
					djianzhu.setText(js.optString("building_type"));
					dxianwu.setText(js.optString("aversion_facilities"));
					dmianji.setText(js.optString("area_covered") + "平米");
					dmianji2.setText(js.optString("layout") + "平米");
					domain = js.optString("domain");
					// Coordinates are parsed only when both strings are non-empty; a non-numeric
					// value makes Double.valueOf throw a NumberFormatException.
					if(!js.optString("lat").equals("")&&!js.optString("lnt").equals("")){
						lat = Double.valueOf(js.optString("lat"));
						lnt = Double.valueOf(js.optString("lnt"));
						// The key is longitude first, then latitude, the same string used as the
						// static-map center and as the cache key.
						setMapView(String.valueOf(lnt)+","+String.valueOf(lat));
					}
					dianhua = js.optString("dianhua");
					if(jsonObj.optJSONArray("img")!=null){
						imglist = JSON.parseArray(jsonObj.optJSONArray("img").toString(), Zixun.class);
						vpadapter.setList(imglist);
						vp.startAutoScroll();
						vp.setBorderAnimation(false);
						// The carousel's scroll duration factor is set to the number of images,
						// e.g. 5 images gives 5.
						vp.setScrollDurationFactor(imglist.size());
					}
					if(jsonObj.optJSONArray("layout")!=null){
						huxinglist = JSON.parseArray(jsonObj.optJSONArray("layout").toString(), Huxing.class);
						huxingAdapter.setList(huxinglist);
						huxingAdapter.notifyDataSetChanged();
						String rooms = "";
						// Joins the room counts of all floor plans; plans with 2 and 3 rooms give
						// "2居/3居", and an empty array gives "".
						for(int i=0;i<huxinglist.size();i++){
							if(i==0){
								rooms = huxinglist.get(i).getRoom()+"居";
							}else{
								rooms = rooms+"/"+huxinglist.get(i).getRoom()+"居";
							}
						}
						huxing.setText(rooms);
					}
					// The recommendation header, block and grid are shown only for a non-empty
					// "rem" array and hidden otherwise.
					if(jsonObj.optJSONArray("rem")!=null&&jsonObj.optJSONArray("rem").length()!=0){
						tv_tuijian.setVisibility(View.VISIBLE);
						lltuijian.setVisibility(View.VISIBLE);
						tv_tt.setVisibility(View.VISIBLE);
						tuijianlist = JSON.parseArray(jsonObj.optJSONArray("rem").toString(), House.class);
						tuijianadapter.setList(tuijianlist);
						tuijianadapter.notifyDataSetChanged();
					}else{
						tv_tt.setVisibility(View.GONE);
						tv_tuijian.setVisibility(View.GONE);
						lltuijian.setVisibility(View.GONE);
					}
					//价格走势
					if(jsonObj.optJSONArray("ave")!=null){
						// Price points are stored in a static field of another activity before the
						// chart fragment is placed into the chart container.
						SecondHuoseDetailActivity.pricelist = JSON.parseArray(jsonObj.optJSONArray("ave").toString(), Are.class);
						CustomFragment cf = new CustomFragment();
						getFragmentManager().beginTransaction().replace(R.id.chart, cf).commit();
						// The chart is shown as soon as any point has a non-zero price or qyprice
						// and the loop stops there; if every point is zero it stays hidden.
						// Example: points (0,0) then (0,5000) hide, then show and break. An empty
						// array leaves visibility unchanged.
						for(int i=0;i<SecondHuoseDetailActivity.pricelist.size();i++){
							if(SecondHuoseDetailActivity.pricelist.get(i).getQyprice()==0&&SecondHuoseDetailActivity.pricelist.get(i).getPrice()==0){
								chart.setVisibility(View.GONE);
								llzoushi.setVisibility(View.GONE);
								tv_chart.setVisibility(View.GONE);
							}else{
								chart.setVisibility(View.VISIBLE);
								llzoushi.setVisibility(View.VISIBLE);
								tv_chart.setVisibility(View.VISIBLE);
								break;
							}
						}
					}else{
						llzoushi.setVisibility(View.GONE);
						junjia.setVisibility(View.GONE);
						chart.setVisibility(View.GONE);
						tv_chart.setVisibility(View.GONE);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (isRefreshOrLoad) {
					outView.stopRefresh();
				} else {
					outView.stopLoadMore();
				}
			}

		}){
			// Form parameters are built when the queue sends the request, so the token read is the
			// one saved at that moment.
			protected Map<String,String> getParams() throws AuthFailureError {
			Map<String,String> map = new HashMap<String,String>();
			map.put("id", HuoseDetailActivity.this.id);
			map.put("token", PreUtil.getString(HuoseDetailActivity.this, "token", ""));
			return map;
			};
		};
		// The tag lets queued requests of this kind be cancelled by tag.
		stringRequest.setTag("show.html");
		App.getHttpQueues().add(stringRequest);
		App.getHttpQueues().start();
		
	}
	/**
	 * Adds the project to the user's favourites with type "1"; both success and failure replies
	 * show the server's msg.
	 */
	private void volley_collect() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://www.estate-portal.example/api/xf/collection.html", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("收藏信息", response);
				JSONObject json = ConstantUtil.getJsonObject(response);
				if(json.optString("status").equals("102")){
				    Toast.makeText(HuoseDetailActivity.this, json.optString("msg"),
				    Toast.LENGTH_LONG).show();
				}else{
				    Toast.makeText(HuoseDetailActivity.this, json.optString("msg"),
				    Toast.LENGTH_LONG).show();
				}
			}
		}, new Response.ErrorListener() {
			// Network errors on this request are ignored without feedback.
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		}){
			protected Map<String,String>getParams() throws AuthFailureError {
			Map<String, String> map = new HashMap<String,String>();
			map.put("id", id);
			map.put("type", "1");
			map.put("token", PreUtil.getString(HuoseDetailActivity.this, "token", ""));
			return map;
			};
		};
		stringRequest.setTag("collection");
		App.getHttpQueues().add(stringRequest);
		App.getHttpQueues().start();
	}
	/**
	 * There is no further page to fetch, so load-more stops at once and tells the user all content
	 * is loaded.
	 */
	@Override
	public void onLoadMore(boolean isSlience) {
		outView.stopLoadMore();
		Toast.makeText(App.getInstance(), "已加载全部", Toast.LENGTH_LONG).show();
		
	}
	
	@Override
	public void onRelease(float direction) {
		
		
	}
	@Override
	public void onHeaderMove(double headerMovePercent, int offsetY) {
		
		
	}
	/**
	 * Forwards the result to the share helper for single sign-on; the helper exists only after
	 * share was tapped.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		umengShareUtils.authSSO(requestCode, resultCode, data);
	}

	/**
	 * Both branches build a fresh popup, replacing any earlier one.
	 */
	private void getPopWindow(View v) {
		if (null != popup) {
			initPopup(v);
		} else {
			initPopup(v);
		}
	}
	/**
	 * Inflates the discount popup, measures it and shows it centred horizontally above the anchor
	 * view.
	 */
	private void initPopup(View v) {
		View view = getLayoutInflater().inflate(R.layout.yh, null);
		TextView tv = (TextView) view.findViewById(R.id.xx);
		popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Passing 0 for both specs measures unbounded, so the popup's wrapped size is known before
		// it is shown.
		view.measure(0, 0);
		int popupWidth = view.getMeasuredWidth();
		int popupHeight = view.getMeasuredHeight();
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// Example: anchor at x=100 and width 200, popup width 300, gives x = 100 + 100 - 150 = 50;
		// y is the anchor's top minus the popup height, so the popup sits directly above it.
		popup.showAtLocation(v, Gravity.NO_GRAVITY, (location[0] + v.getWidth() / 2) - popupWidth / 2, location[1] - popupHeight);
		// A background drawable is set so outside touches can dismiss the popup.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		
		// Any touch on the popup content dismisses it; returning false lets the touch continue to
		// the views inside.
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popup != null && popup.isShowing()) {
					popup.dismiss();
				}
				return false;
			}
		});
	}
	/**
	 * Fetches a static map image off the UI thread; params[0] is the "lng,lat" location and
	 * params[1] is the marker icon URL.
	 */
	private final class LoadMapImageTask extends AsyncTask<String, Void, Bitmap> {  
	    @Override  
	    protected Bitmap doInBackground(String... params) {  
	    	Log.e("bb","start do back:"+params[0]);
	    	    InputStream stream = null;
	    	    try{
	    	    	// Requests a 400x200 image at zoom 11, centred on the location with a single
	    	    	// marker at that same point.
	    	    	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	    	    	nameValuePairs.add(new BasicNameValuePair("center", params[0]));
	    	    	nameValuePairs.add(new BasicNameValuePair("width", "400"));
	    	    	nameValuePairs.add(new BasicNameValuePair("height", "200"));
	    	    	nameValuePairs.add(new BasicNameValuePair("markers", params[0]));
	    	    	// The marker style embeds the icon URL between two -1 values.
	    	    	nameValuePairs.add(new BasicNameValuePair("markerStyles", "-1," + params[1] + ",-1"));
	    	    	nameValuePairs.add(new BasicNameValuePair("zoom", "11"));
	    	    	stream = HttpClientImp.INSTANCE.getForStream("http://api.map.baidu.com/staticimage", null, nameValuePairs);
	    	    	Bitmap map = BitmapFactory.decodeStream(stream);
	    	    	// The decoded bitmap is cached under the location string before it is
	    	    	// returned.
	    	    	imageCache.put(params[0], new SoftReference<Bitmap>(map));
	    	    	Log.e("cc", "ok ");
	    	    	return map;
	    	    	}catch(Exception e){
	    	        
	    	    	} finally {
	    	    		// Closing is best-effort; any exception here, including when no stream was
	    	    		// opened, is swallowed.
	    	    		try{
	    	    			stream.close();
	    	    		}catch(Exception e){
	    	    			
	    	    		}
	    	    	}
	    	    return null;
	      }
	      /**
	       * Runs on the UI thread; on failure the result is null and the map view receives null.
	       */
	      protected void onPostExecute(Bitmap result) {  
	    	  Log.e("ddd", ""+imageCache.size());
	    	  imgmap.setImageBitmap(result);
	          super.onPostExecute(result);  
	     }  
	}  
	 /**
	  * Shows the cached bitmap for this location, or starts a download when there is no entry or
	  * its bitmap has been reclaimed.
	  */
	 public void setMapView(String location){  
		Log.e("aa", "set map:"+location);
		SoftReference<Bitmap> cached = imageCache.get(location);
		if(cached!=null){
			Bitmap map = cached.get();
			if(map==null){
				new LoadMapImageTask().execute(new String[]{location, "http://static.mapcrm.example/mobilecrm/static/map_pins/company_geo_pin.png"});
			}else{
				imgmap.setImageBitmap(map);
			}
		}else{
			new LoadMapImageTask().execute(new String[]{location, "http://static.mapcrm.example/mobilecrm/static/map_pins/company_geo_pin.png"});
		}
	 }
	/**
	 * Pairs with the addActivity call in onCreate by handing this activity to the manager's
	 * finishActivity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	} 
}
