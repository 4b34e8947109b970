/*
 * Shows one property listing in one of three kinds (second-hand sale "二手房"/"二手房s", rental "租房", or
 * special-offer development "特惠楼盘"), chosen by the "Housetype" intent extra. onCreate binds the
 * views, applies visibility for that kind and builds the adapters. volleyPost then posts the
 * listing id over Volley, and its response listener fills the text fields, image carousel,
 * recommendation grid, comments, price chart and either the native video player or an embedded web
 * player. Pull-to-refresh reruns volleyPost, and the like, collection, share and booking actions
 * reuse the same id and type fields. Fullscreen video, from UniversalVideoView or from the
 * WebView's custom view, hides the page; leaving it restores sections from the no_* flags that the
 * responses set.
 */
package com.lorvatix.erju.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.andview.refreshview.XScrollView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;
import com.lorvatix.erju.R;
import com.lorvatix.erju.adapter.DiscussAdapter;
import com.lorvatix.erju.adapter.TuijianAdapter;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.entity.Are;
import com.lorvatix.erju.entity.House;
import com.lorvatix.erju.entity.Huxing;
import com.lorvatix.erju.entity.Zixun;
import com.lorvatix.erju.fragment.CustomFragment;
import com.lorvatix.erju.task.HttpClientImp;
import com.lorvatix.erju.util.ActivityUtil;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;
import com.lorvatix.erju.util.StatusBarUtil;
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

/**
 * The activity is its own video, click, grid-item, comment-adapter and refresh listener, so every
 * listener registered in initView, setVp and onCreate calls back into this instance.
 */
public class SecondHuoseDetailActivity extends FragmentActivity implements UniversalVideoView.VideoViewCallback,
        View.OnClickListener, AdapterView.OnItemClickListener, DiscussAdapter.Callbacks, XRefreshView.XRefreshViewListener {
    /**
     * Price-trend entries parsed from a response's "ave" array. The list is static, so it is
     * shared by every instance of this activity and outlives it. Each response that carries "ave"
     * replaces the list just before it commits a new CustomFragment into the chart container.
     */
    public static List<Are> pricelist = new ArrayList<Are>();
    private TextView title, price, huxing, mianji, chaoxiang, zhuangxiu, louceng, year, xiaoqu, address, count, line, danjia, jisu, youhui;
    private TextView yuyue, baoming;
    private Button share, back, videolandport;
    private ImageView image;
    private RadioButton bt1, bt2, bt3, zan;
    private TextView commentCountText;
    private ImageView imgmap;
    private RadioGroup btns;
    private WebView videowebview;
    private ImageButton play;
    private AutoScrollViewPager vp;
    private AutoScrollViewpagerAdapter vpadapter;
    private TextView message;
    private TextView tv_pp, tv_chart, tv_around, tv_vedio, tv_tuijian, tv_tt;
    private MyGridView mygridview;
    private TuijianAdapter tuijianadapter;
    private DiscussAdapter discussadapter;
    private RelativeLayout chart;
    private LinearLayout llaround, llchart, llping, lltell, llvedio, lltuijian, bottom, center;
    private LinearLayout ll_webview;
    private LinearLayout titlerel;
    private TextView tell;
    /**
     * These four info containers are hidden when the video goes fullscreen and are always shown
     * again when it leaves fullscreen.
     */
    private LinearLayout infoSectionFour, infoSectionThree, infoSectionTwo, infoSectionOne;
    private RelativeLayout videoControlLayout;
    private MyListView listView;

    private List<Zixun> zixunlist = new ArrayList<Zixun>();
    private List<House> tuijianlist = new ArrayList<House>();
    /**
     * Decides which XRefreshView stop call a detail response or error makes: true stops the
     * pull-down refresh header, false stops load-more.
     */
    protected boolean isRefreshOrLoad = true;

    private int page = 1;
    /**
     * Phone number from the latest detail response, dialed by the yuyue action; it stays null
     * until a response supplies "tel" or a userinfo object.
     */
    private String tellphone;
    /**
     * Id of the listing's user from the response, forwarded to AppointActivity by the baoming
     * action.
     */
    private String user_id;
    /**
     * Sent as house_attr by the like request: "1" for second-hand, "2" for rental. onCreate sets
     * no other value, and it only shows the like button for those two kinds.
     */
    private String attr;
    /**
     * type is "2", "3" or "4" depending on the listing kind and goes to the collection request and
     * AppointActivity; like holds the last response's "like" value.
     */
    private String housetype, like, type;
    private String sharecontext, sharetitle;
    private String post_url;
    /**
     * Optional listing passed in the intent. When it is absent, the share action builds one from
     * the loaded title and address before it builds the share link.
     */
    private House house;
    /**
     * Carousel images from the last response; its first entry also supplies the cover image.
     */
    private List<Zixun> listimagepath = new ArrayList<Zixun>();

    /**
     * Starts at 1 and drops to 0 when a response finds no playable video. At 0 the bu_2 action
     * shows a "no video" toast and keeps the player hidden.
     */
    private int vediopath = 1;
    private String id;
    /**
     * Host used in share links. Every detail response overwrites it with its own "domain" value,
     * so links built after a load use the server's value, even an empty one.
     */
    private String domain = "www.house-portal.example";
    private List<Huxing> talklist = new ArrayList<Huxing>();
    /**
     * Each flag is set to 1 when a response finds no video, price data, comments or
     * recommendations. onScaleChange reads them to decide which sections come back after
     * fullscreen. No code in this class sets them back to 0, so a later refresh that does find
     * data leaves them at 1.
     */
    private int no_vedio = 0, no_ave = 0, no_comment = 0, no_tuijian = 0;

    private xWebChromeClient xwebchromeclient;
    /**
     * Non-null exactly while the web player's fullscreen view is attached to videoview.
     * inCustomView and onHideCustomView use it to tell whether fullscreen is active.
     */
    private View xCustomView;
    /**
     * Callback handed over with the fullscreen view. onHideCustomView must call it so the WebView
     * knows the view was dismissed.
     */
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    /**
     * Container that receives the web player's fullscreen view in place of the page.
     */
    private FrameLayout videoview;
    /**
     * True while onConfigurationChanged last saw portrait and false after landscape; Listener
     * reads it to pick the orientation to request.
     */
    private Boolean islandport = true;

    private View mVideoLayout;

    private UniversalVideoView mVideoView;
    private UniversalMediaController mMediaController;

    /**
     * Video area height derived from the layout width in setVideoAreaSize.
     */
    private int cachedHeight;
    private XRefreshView outView;
    private XScrollView scrollview;
    private String url = "http://player.youku.com/embed/XMTgxODMzOTAzMg==";

    /**
     * Builds the page for one listing, then starts the first detail load. It reads id, Housetype
     * and an optional House from the starting intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_huose_detail);
        // Tints the status bar with the title color; the fullscreen paths switch it to a
        // transparent color and restore this one afterwards.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.titlecolor), 0);
        AppManager.getAppManager().addActivity(this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Callers must pass "id" and "Housetype"; "house" is optional and may be null.
        id = getIntent().getStringExtra("id");
        house = (House) getIntent().getSerializableExtra("house");
        housetype = getIntent().getStringExtra("Housetype");
        // initView must run before initwidget and the switch below, because both dereference the
        // view fields that initView assigns.
        initView();
        initwidget();
        Log.e("类型", housetype);
        // A null Housetype throws NullPointerException at this switch. An unknown value matches no
        // case: attr and type stay null, the views keep initView's state, and volleyPost sends no
        // request.
        switch (housetype) {
            // Second-hand: shows like, the comment list and count, and the unit price, and labels
            // the price field as a total.
            case "二手房": //二手房
            case "二手房s":
                attr = "1";
                zan.setVisibility(View.VISIBLE);
                llping.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                commentCountText.setVisibility(View.VISIBLE);
                type = "2";
                count.setText("总价");
                danjia.setVisibility(View.VISIBLE);
                break;
            // Rental: shows like, relabels booking as a service appointment, and hides the jisu
            // link, the divider, the price chart and the unit price, because a rent has none of
            // these.
            case "租房": //租房
                attr = "2";
                zan.setVisibility(View.VISIBLE);
                baoming.setText("预约服务");
                type = "3";
                line.setVisibility(View.GONE);
                jisu.setVisibility(View.GONE);
                count.setText("租金");
                chart.setVisibility(View.GONE);
                llchart.setVisibility(View.GONE);
                danjia.setVisibility(View.GONE);


                break;
            // Special offer: attr is left null and the like button stays hidden as initView left
            // it.
            case "特惠楼盘": //特惠楼盘
                type = "4";
                count.setText("总价");
                danjia.setVisibility(View.VISIBLE);
                break;
        }
        // The adapters must exist before volleyPost runs, because its response listener pushes
        // lists straight into them.
        setVp();

        volleyPost();
        // Turns on automatic refresh, pull-to-load and auto load-more, then registers this
        // activity so that onRefresh and onLoadMore receive the gestures.
        outView.setAutoRefresh(true);
        outView.setPullLoadEnable(true);
        outView.setAutoLoadMore(true);
        outView.setXRefreshViewListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this instance from the app-wide activity stack that onCreate added it to.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Sets or clears only the translucent-status bit and leaves every other window flag as it was.
     * For example, on=false ANDs the flags with the complement of that bit, so only that bit
     * drops.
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
     * Looks up the views and wires the click listeners to this activity. It also sets the initial
     * visibility that onCreate and the responses later adjust.
     */
    private void initView() {
        image = (ImageView) findViewById(R.id.image);
        play = (ImageButton) findViewById(R.id.image_play);
        play.setOnClickListener(this);
        chart = (RelativeLayout) findViewById(R.id.chart);
        llchart = (LinearLayout) findViewById(R.id.llchart);
        zan = (RadioButton) findViewById(R.id.zan);
        zan.setOnClickListener(this);
        // The like button, the comment block and the comment list start hidden. onCreate shows
        // them per listing kind, and a response without comments hides the block again.
        zan.setVisibility(View.GONE);
        llping = (LinearLayout) findViewById(R.id.ll_ping);
        llping.setVisibility(View.GONE);
        listView = (MyListView) findViewById(R.id.talklist);
        listView.setVisibility(View.GONE);
        line = (TextView) findViewById(R.id.line);
        imgmap = (ImageView) findViewById(R.id.imgmap);

        imgmap.setOnClickListener(this);

        scrollview = (XScrollView) findViewById(R.id.scrollView);
        // Nudges the scroll view 20 px down from the top at start-up.
        scrollview.smoothScrollTo(0, 20);

        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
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
        title = (TextView) findViewById(R.id.title);
        price = (TextView) findViewById(R.id.price);
        danjia = (TextView) findViewById(R.id.danjia);
        huxing = (TextView) findViewById(R.id.huxing);
        mianji = (TextView) findViewById(R.id.mianji);
        chaoxiang = (TextView) findViewById(R.id.chaoxiang);
        zhuangxiu = (TextView) findViewById(R.id.zhuangxiu);
        louceng = (TextView) findViewById(R.id.louceng);
        year = (TextView) findViewById(R.id.year);
        xiaoqu = (TextView) findViewById(R.id.xiaoqu);
        address = (TextView) findViewById(R.id.addre);
        youhui = (TextView) findViewById(R.id.youhui);
        count = (TextView) findViewById(R.id.count);
        vp = (AutoScrollViewPager) findViewById(R.id.lunbo);
        outView = (XRefreshView) findViewById(R.id.xRefreshView);
        scrollview = (XScrollView) findViewById(R.id.scrollView);
        btns = (RadioGroup) findViewById(R.id.bt_group);
        // The tab group for overview, video and similar listings starts hidden, and onScaleChange
        // hides it again when it leaves fullscreen.
        btns.setVisibility(View.GONE);
        bt1 = (RadioButton) findViewById(R.id.bu_1);
        bt1.setOnClickListener(this);
        bt2 = (RadioButton) findViewById(R.id.bu_2);
        bt2.setOnClickListener(this);
        bt3 = (RadioButton) findViewById(R.id.bu_3);
        bt3.setOnClickListener(this);
        message = (TextView) findViewById(R.id.message);
        mygridview = (MyGridView) findViewById(R.id.mygrid);
        mygridview.setOnItemClickListener(this);
        // A transparent selector removes the pressed highlight from the recommendation grid.
        mygridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

        mVideoLayout = findViewById(R.id.video_layout);
        mVideoView = (UniversalVideoView) findViewById(R.id.videoView);
        mMediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        // The controller must be attached before playback so that its fullscreen toggle reaches
        // onScaleChange through the callback registered below.
        mVideoView.setMediaController(mMediaController);
        // The height is set from the layout width once the view has been measured.
        setVideoAreaSize();
        mVideoView.setVideoViewCallback(this);

        message.setVisibility(View.VISIBLE);
        commentCountText = (TextView) findViewById(R.id.ss);
        commentCountText.setVisibility(View.GONE);

        tv_chart = (TextView) findViewById(R.id.tv_chart);
        llvedio = (LinearLayout) findViewById(R.id.llvedio);
        tv_vedio = (TextView) findViewById(R.id.tv_vedio);
        lltuijian = (LinearLayout) findViewById(R.id.lltuijian);
        tv_tuijian = (TextView) findViewById(R.id.tv_tuijian);
        tv_tt = (TextView) findViewById(R.id.tv_tt);
        tv_pp = (TextView) findViewById(R.id.tv_pp);
        tv_pp.setVisibility(View.GONE);
        bottom = (LinearLayout) findViewById(R.id.bottom);
        titlerel = (LinearLayout) findViewById(R.id.title_rel);
        center = (LinearLayout) findViewById(R.id.center);
        tv_around = (TextView) findViewById(R.id.tv_around);
        llaround = (LinearLayout) findViewById(R.id.llaround);

        infoSectionFour = (LinearLayout) findViewById(R.id.ll225);
        infoSectionThree = (LinearLayout) findViewById(R.id.ll224);
        infoSectionTwo = (LinearLayout) findViewById(R.id.ll223);
        infoSectionOne = (LinearLayout) findViewById(R.id.ll222);
        lltell = (LinearLayout) findViewById(R.id.lltell);
        videoControlLayout = (RelativeLayout) findViewById(R.id.lllllllllllll);
        ll_webview = (LinearLayout) findViewById(R.id.ll_webview);

    }

    /**
     * 视频的逻辑处理
     */
    private void setVideoAreaSize() {
        // post defers the work until after layout; before that, getWidth would return 0 and the
        // area would collapse.
        mVideoLayout.post(new Runnable() {
            public void run() {
                int width = mVideoLayout.getWidth();
                // 405/720 is a 16:9 height. A width of 720 px gives 405 px, and 1080 px gives
                // 607.5, truncated to 607.
                cachedHeight = (int) (width * 405f / 720f);
                ViewGroup.LayoutParams videoLayoutParams = mVideoLayout.getLayoutParams();
                videoLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                videoLayoutParams.height = cachedHeight;
                mVideoLayout.setLayoutParams(videoLayoutParams);
            }
        });
    }


    /**
     * Creates the carousel, recommendation and comment adapters from the current housetype. Each
     * starts without data until a response calls setList.
     */
    private void setVp() {
        vpadapter = new AutoScrollViewpagerAdapter(SecondHuoseDetailActivity.this, housetype);
        vp.setAdapter(vpadapter);
        tuijianadapter = new TuijianAdapter(SecondHuoseDetailActivity.this, 1, housetype);
        mygridview.setAdapter(tuijianadapter);
        // Passes this activity as the adapter's Callbacks; its click handler further down is
        // empty.
        discussadapter = new DiscussAdapter(this, 0, "我的评价", this);

        listView.setAdapter(discussadapter);

    }

    /**
     * Dispatches clicks for the navigation, share, tab, map, booking, like and play views
     * registered in initView.
     */
    @Override
    public void onClick(View v) {
        // A single Intent serves every branch that starts an activity or the dialer.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                this.finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.tell:
                // The tell view does not dial: it sends the collection request.
                volley_collect();
                break;
            case R.id.share:
                if (house == null) { // 不是从列表进入时没有 house：用已加载的详情分享
                    house = new House();
                    house.setBiaoti(title.getText().toString());
                    house.setDizhi(address.getText().toString());
                }
                // The share link path depends on the listing kind. Any other housetype leaves
                // umengShareUtils as it was.
                switch (housetype) {
                    case "租房": //租房
                        // id comes from the intent; domain is whatever the last response set, or
                        // the initial host if no response has arrived yet.
                        umengShareUtils = new UmengShareUtils(this, house.getBiaoti(), house.getDizhi(), "http://" + domain + "/home/zf/show/id/" + id + ".html", house.getThumb_img());
                        break;
                    case "二手房": //二手房
                    case "二手房s":
                        umengShareUtils = new UmengShareUtils(this, house.getBiaoti(), house.getDizhi(), "http://" + domain + "/home/es/show/id/" + id + ".html", house.getThumb_img());
                        break;
                    case "特惠楼盘":
                        umengShareUtils = new UmengShareUtils(this, house.getBiaoti(), house.getDizhi(), "http://" + domain + "/home/th/show/id/" + id + "/param/2.html", house.getThumb_img());
                        break;
                }
                Log.e("sssss", "http://" + domain + "/home/zf/show/id/" + id + ".html");
                umengShareUtils.share();
                break;
            case R.id.bu_1:  //概况
                mygridview.setVisibility(View.GONE);
                message.setVisibility(View.VISIBLE);
                mVideoLayout.setVisibility(View.GONE);
                break;
            case R.id.bu_2:  //视频
                // vediopath 0 means the last response had no playable video. The branch still
                // calls start, but the player area stays hidden.
                if (vediopath == 0) {
                    Toast.makeText(this, "该房源无视频", Toast.LENGTH_SHORT).show();
                    mVideoLayout.setVisibility(View.GONE);
                } else {
                    mVideoLayout.setVisibility(View.VISIBLE);
                }

                mVideoView.requestFocus();
                message.setVisibility(View.GONE);
                mygridview.setVisibility(View.GONE);
                // Starts native playback; onStart then hides the cover image and play button.
                mVideoView.start();
                break;
            case R.id.bu_3:  //相似房源
                message.setVisibility(View.GONE);
                mygridview.setVisibility(View.VISIBLE);
                mVideoLayout.setVisibility(View.GONE);
                // Pauses native playback whenever the similar-listings tab is chosen.
                mVideoView.pause();
                break;
            case R.id.imgmap:  //地图
                intent.setClass(SecondHuoseDetailActivity.this, AroundActivity.class);
                // lat and lnt stay null until a response carried both coordinates, so the map page
                // can receive null extras.
                intent.putExtra("lat", lat);
                intent.putExtra("lnt", lnt);
                startActivity(intent);
                break;
            case R.id.jisu:
                intent.setClass(SecondHuoseDetailActivity.this, MainsActivity.class);
                // Opens MainsActivity with the integer id 3.
                intent.putExtra("id", 3);
                startActivity(intent);
                break;
            case R.id.yuyue:
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call. If tellphone is still null, the URI reads "tel:null".
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + tellphone));
                startActivity(intent);
                break;
            case R.id.baoming: //报名
                // An empty stored token means the user is not logged in, so booking sends them to
                // LoginActivity instead.
                String token = PreUtil.getString(this, "token", "");
                if (token.equals("")) {
                    intent.setClass(SecondHuoseDetailActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    switch (housetype) {
                        case "租房": //租房
                            // Rental bookings open AppoActivity only for groupId "1"; for example,
                            // groupId "5" or an empty groupId gets the "no permission" toast.
                            if (PreUtil.getString(this, "groupId", "").equals("1")) {
                                intent.setClass(SecondHuoseDetailActivity.this, AppoActivity.class);
                                intent.putExtra("id", id);
                                startActivity(intent);
                            } else {
                                Toast.makeText(this, "暂无权限", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        default:
                            // For the other kinds, the rule is reversed: only groupId "5" is
                            // refused, and every other value, empty included, opens
                            // AppointActivity with type, user_id and id.
                            if (PreUtil.getString(this, "groupId", "").equals("5")) {
                                Toast.makeText(this, "暂无权限", Toast.LENGTH_SHORT).show();
                            } else {
                                intent.setClass(SecondHuoseDetailActivity.this, AppointActivity.class);
                                intent.putExtra("attr", type);
                                intent.putExtra("user_id", user_id);
                                intent.putExtra("id", id);
                                startActivity(intent);
                            }

                            break;
                    }


                }
                break;


            case R.id.zan:
                Log.e("sss", "zan");
                volley_zan();
                break;
            case R.id.image_play:
                mVideoView.start();
                break;
        }
    }

    /**
     * Posts a like change for this listing, then reloads the whole detail so that the like button
     * reflects the server's new state.
     */
    private void volley_zan() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.house-portal.example/api/public/change", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e(housetype + "点赞", s);
                JSONObject json = ConstantUtil.getJsonObject(s);
                // Status "1" or "2" and any other status all show the server message and reload,
                // so the button state always comes from the fresh detail response rather than from
                // this reply.
                if (json.optString("status").equals("1") || json.optString("status").equals("2")) {
                    Toast.makeText(SecondHuoseDetailActivity.this, json.optString("msg"), Toast.LENGTH_LONG).show();
                    volleyPost();
                    Log.e("ssss", like);
                } else {
                    Toast.makeText(SecondHuoseDetailActivity.this, json.optString("msg"), Toast.LENGTH_LONG).show();
                    volleyPost();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored: no toast and no reload, so the button keeps whatever
            // checked state the click gave it.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("house_id", id);
                map.put("house_attr", attr);
                map.put("token", PreUtil.getString(SecondHuoseDetailActivity.this, "token", ""));
                return map;
            }
        };
        // This tag is the same one the second-hand detail request uses, so cancelling by "es/show"
        // would also cancel a pending like.
        request.setTag("es/show");
        App.getHttpQueues().add(request);
        // Each request call also calls start on the shared queue; this code adds the request first
        // and then starts the queue.
        App.getHttpQueues().start();
    }

    /**
     * Opens another instance of this activity for the tapped recommendation, keeping the same
     * listing kind. position indexes tuijianadapter's current list. No "house" extra is passed, so
     * sharing from the new page builds its House from the loaded title and address.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(SecondHuoseDetailActivity.this, SecondHuoseDetailActivity.class);
        intent.putExtra("id", tuijianadapter.getList().get(position).getId());
        intent.putExtra("Housetype", housetype);
        startActivity(intent);

    }

    /**
     * Sends one detail request whose endpoint and response parsing depend on housetype. Each
     * listener first stops the refresh or load-more indicator, then either shows the server
     * message or fills the page. Second-hand responses are flat objects; rental and special-offer
     * responses nest the listing under "house".
     */
    private void volleyPost() {
        switch (housetype) {
            case "二手房":  //二手房
            case "二手房s":
                StringRequest request = new StringRequest(Request.Method.POST, "https://www.house-portal.example/api/es/show", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e(housetype + "详情信息", s);
                        // The refresh or load-more indicator is stopped before parsing, so the
                        // indicator also ends when parsing fails further down.
                        if (isRefreshOrLoad == true) {
                            outView.stopRefresh();
                        } else {
                            outView.stopLoadMore();
                        }
                        JSONObject json = ConstantUtil.getJsonObject(s);
                        // A raw text search stands in for a success check: "biaoti" must appear at
                        // index 1 or later. A response that lacks it (index -1) shows the server's
                        // "msg" as a toast and hides the video view.
                        if (s.indexOf("biaoti") < 1) {
                            Toast.makeText(SecondHuoseDetailActivity.this, json.optString("msg"), Toast.LENGTH_LONG).show();
                            mVideoView.setVisibility(View.GONE);
                        } else {
                            user_id = json.optString("user_id");
                            like = json.optString("like");
                            //判断点赞 1是赞   2是踩
                            if (like.equals("2")) {
                                zan.setChecked(false);
                            } else {
                                zan.setChecked(true);
                            }
                            tellphone = json.optString("tel");
                            // Both share fields are set from the response; the share action shown
                            // here builds its text from the House object instead.
                            sharecontext = json.optString("biaoti");
                            sharetitle = json.optString("names");

                            title.setText(json.optString("biaoti"));
                            price.setText(json.optString("a_price") + "万元");
                            danjia.setText(json.optString("o_price") + "元/平米");
                            mianji.setText(json.optString("mianji") + "平米");
                            huxing.setText(json.optString("room") + "室" + json.optString("hall") + "厅" + json.optString("toilet") + "卫");
                            chaoxiang.setText(json.optString("cname"));
                            zhuangxiu.setText(json.optString("zname"));
                            louceng.setText(json.optString("lccs") + "/" + json.optString("floor") + "层");
                            year.setText(json.optString("years") + "年");
                            xiaoqu.setText(json.optString("names"));
                            address.setText(json.optString("dizhi"));
                            // Each section is a label followed by the field value, separated by
                            // blank lines. A missing key yields an empty value under its label,
                            // because optString returns "" for absent keys.
                            String details = "核心卖点：" + json.optString("sell_point") + "\n" + "\n" + "周边配套：" + json.optString("peitao") + "\n" + "\n" + "税费解析：" + json.optString("taxes") + "\n" + "\n" + "售房原因：" + json.optString("reason") + "\n" + "\n" + "交通出行：" + json.optString("traffic") + "\n" + "\n" + "学区介绍：" + json.optString("s_introduce");
                            message.setText(details);

                            // Replaces the share-link host with the server's value, even when that
                            // value is empty.
                            domain = json.optString("domain");
                            // Both coordinates must be non-empty. A non-numeric value makes
                            // Double.valueOf throw NumberFormatException inside this listener. The
                            // map key puts longitude first: lat 30.5 and lnt 114.3 give
                            // "114.3,30.5".
                            if (!json.optString("lat").equals("") && !json.optString("lnt").equals("")) {
                                lat = Double.valueOf(json.optString("lat"));
                                lnt = Double.valueOf(json.optString("lnt"));
                                setMapView(String.valueOf(lnt) + "," + String.valueOf(lat));
                            }



                            // optString gives "" for a missing key and the text "null" for an
                            // explicit JSON null, which is why the youkuUrl test also compares
                            // against "null".
                            if (json.optString("video_path") == null || json.optString("video_path").equals("")) {
                                if(json.optString("youkuUrl")==null||json.optString("youkuUrl").equals("")||json.optString("youkuUrl").equals("null")){
                                    //视频
                                    no_vedio = 1;
                                    ll_webview.setVisibility(View.GONE);
                                    mVideoLayout.setVisibility(View.GONE);
                                    llvedio.setVisibility(View.GONE);
                                    tv_vedio.setVisibility(View.GONE);
                                    vediopath = 0;
                                }else {
                                    // A youkuUrl of five characters or fewer is ignored here; it
                                    // neither loads the web player nor sets the no-video flags.
                                    if (json.optString("youkuUrl").length() > 5) {
                                        //视频
                                        ll_webview.setVisibility(View.VISIBLE);
                                        mVideoLayout.setVisibility(View.GONE);
                                        llvedio.setVisibility(View.VISIBLE);
                                        tv_vedio.setVisibility(View.VISIBLE);
                                        videowebview.loadUrl(json.optString("youkuUrl"));
                                        Log.e("video_path", json.optString("youkuUrl"));
                                    }
                                }

                            } else {
                                // The ".mp4" test needs the match at index 2 or later. For
                                // example, "/v/a.mp4" (index 4) plays natively, while "a.mp4"
                                // (index 1) falls through to the youkuUrl test.
                                if (json.optString("video_path").indexOf(".mp4") > 1) {
                                    //视频
                                    ll_webview.setVisibility(View.GONE);
                                    mVideoLayout.setVisibility(View.VISIBLE);
                                    llvedio.setVisibility(View.VISIBLE);
                                    tv_vedio.setVisibility(View.VISIBLE);
                                    // video_path is treated as a path on the site and appended to
                                    // the fixed host.
                                    mVideoView.setVideoPath("http://www.house-portal.example" + json.optString("video_path"));
                                    Log.e("video_path", "http://www.house-portal.example" + json.optString("video_path"));
                                } else if (json.optString("youkuUrl").length() > 5) {

                                    //视频
                                    ll_webview.setVisibility(View.VISIBLE);
                                    mVideoLayout.setVisibility(View.GONE);
                                    llvedio.setVisibility(View.VISIBLE);
                                    tv_vedio.setVisibility(View.VISIBLE);
                                    videowebview.loadUrl(json.optString("youkuUrl"));
                                    Log.e("video_path", json.optString("youkuUrl"));
                                } else {
                                    no_vedio = 1;
                                    ll_webview.setVisibility(View.GONE);
                                    mVideoLayout.setVisibility(View.GONE);
                                    llvedio.setVisibility(View.GONE);
                                    tv_vedio.setVisibility(View.GONE);
                                    vediopath = 0;
                                }
                            }

                            // An absent or empty "images_path" leaves the carousel and cover image
                            // as they were.
                            if (json.optJSONArray("images_path") != null && json.optJSONArray("images_path").length() != 0) {
                                listimagepath = JSON.parseArray(json.optJSONArray("images_path").toString(), Zixun.class);
                                vpadapter.setList(listimagepath);
                                vp.startAutoScroll();
                                vp.setBorderAnimation(false);
                                // The scroll duration factor is the image count; for example, four
                                // images pass 4.
                                vp.setScrollDurationFactor(listimagepath.size());
                                // The cover image shows the first carousel image's general_img
                                // until native playback starts and onStart hides it.
                                Glide.with(SecondHuoseDetailActivity.this.getApplicationContext()).load("http://www.house-portal.example" + listimagepath.get(0).getGeneral_img()).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().fitCenter().into(image);
                            }

                            // With no recommendations, the section and its headings are hidden and
                            // no_tuijian is set so fullscreen exit keeps them hidden.
                            if (json.optJSONArray("recomm") == null || json.optJSONArray("recomm").length() == 0) {
                                no_tuijian = 1;
                                lltuijian.setVisibility(View.GONE);
                                tv_tuijian.setVisibility(View.GONE);
                                tv_tt.setVisibility(View.GONE);
                            } else {
                                tuijianlist = JSON.parseArray(json.optJSONArray("recomm").toString(), House.class);
                                tuijianadapter.setList(tuijianlist);
                                tuijianadapter.notifyDataSetChanged();
                                lltuijian.setVisibility(View.VISIBLE);
                                tv_tuijian.setVisibility(View.VISIBLE);
                                tv_tt.setVisibility(View.VISIBLE);
                            }

                            // Any non-null "comment" array shows the comment section, even an
                            // empty one; only a missing array hides it and sets no_comment.
                            if (json.optJSONArray("comment") != null) {
                                talklist = JSON.parseArray(json.optJSONArray("comment").toString(), Huxing.class);
                                discussadapter.setList(talklist);
                                discussadapter.notifyDataSetChanged();
                                llping.setVisibility(View.VISIBLE);
                                commentCountText.setVisibility(View.VISIBLE);
                                tv_pp.setVisibility(View.VISIBLE);
                            }else  {
                                no_comment = 1;
                                tv_pp.setVisibility(View.GONE);
                                llping.setVisibility(View.GONE);
                                commentCountText.setVisibility(View.GONE);
                            }

                            // The fragment is replaced only after pricelist is reassigned, so a
                            // CustomFragment created here sees the new static list.
                            if (json.optJSONArray("ave") != null) {
                                pricelist = JSON.parseArray(json.optJSONArray("ave").toString(), Are.class);
                                CustomFragment cf = new CustomFragment();
                                getFragmentManager().beginTransaction().replace(R.id.chart, cf).commit();

                                // The chart shows as soon as one entry has a nonzero qyprice or
                                // price. Each all-zero entry met before that hides it and sets
                                // no_ave, which stays set even if a later entry shows the chart.
                                // An empty array runs no iteration and changes nothing.
                                for (int i = 0; i < pricelist.size(); i++) {
                                    if (pricelist.get(i).getQyprice()!=0||pricelist.get(i).getPrice()!=0){
                                        chart.setVisibility(View.VISIBLE);
                                        llchart.setVisibility(View.VISIBLE);
                                        tv_chart.setVisibility(View.VISIBLE);
                                        break;
                                    }else {
                                        no_ave = 1;
                                        chart.setVisibility(View.GONE);
                                        llchart.setVisibility(View.GONE);
                                        tv_chart.setVisibility(View.GONE);
                                    }

                                }

                            }else   {
                                no_ave = 1;
                                chart.setVisibility(View.GONE);
                                llchart.setVisibility(View.GONE);
                                tv_chart.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // On a network error the page keeps its previous content; only the
                        // indicator is stopped.
                        if (isRefreshOrLoad == true) {
                            outView.stopRefresh();
                        } else {
                            outView.stopLoadMore();
                        }

                    }
                }) {
                    // The detail request sends the listing id and the stored token, which is empty
                    // when no user is logged in.
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("id", id);
                        map.put("token", PreUtil.getString(SecondHuoseDetailActivity.this, "token", ""));
                        return map;
                    }
                };
                request.setTag("es/show");
                App.getHttpQueues().add(request);
                App.getHttpQueues().start();

                break;
            // Rental details: the contact fields come from a "$userinfo" object and the listing
            // from "house". This branch reads no comment or price-trend data, so no_comment and
            // no_ave keep their values.
            case "租房":    //租房
                StringRequest zfRequest = new StringRequest(Request.Method.POST, "https://www.house-portal.example/api/zf/show", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e(housetype + "详情信息", s);
                        if (isRefreshOrLoad == true) {
                            outView.stopRefresh();
                        } else {
                            outView.stopLoadMore();
                        }
                        JSONObject json = ConstantUtil.getJsonObject(s);
                        // Same text-search success check as for second-hand listings, but it looks
                        // for the key "house".
                        if (s.indexOf("house") < 1) {
                            Toast.makeText(SecondHuoseDetailActivity.this, json.optString("msg"), Toast.LENGTH_LONG).show();
                            mVideoView.setVisibility(View.GONE);

                        } else {
                            // The key is literally "$userinfo". When it is absent, tellphone and
                            // user_id keep any earlier values.
                            if (json.optJSONObject("$userinfo") == null) {

                            } else {
                                tellphone = json.optJSONObject("$userinfo").optString("tel");
                                user_id = json.optJSONObject("$userinfo").optString("id");
                            }
                            like = json.optString("like");

//判断点赞 1是赞   2是踩
                            if (like.equals("2")) {
                                zan.setChecked(false);
                            } else {
                                zan.setChecked(true);
                            }
                            sharecontext = json.optJSONObject("house").optString("biaoti");
                            sharetitle = json.optJSONObject("house").optString("names");

                            title.setText(json.optJSONObject("house").optString("biaoti"));
                            // Rental price is the monthly rent, so no unit price is shown.
                            price.setText(json.optJSONObject("house").optString("zujin_soujia") + "元/月");
                            mianji.setText(json.optJSONObject("house").optString("mianji") + "平米");
                            huxing.setText(json.optJSONObject("house").optString("room") + "室" + json.optJSONObject("house").optString("hall") + "厅" + json.optJSONObject("house").optString("toilet") + "卫");
                            chaoxiang.setText(json.optJSONObject("house").optString("cname"));
                            zhuangxiu.setText(json.optJSONObject("house").optString("zname"));
                            louceng.setText(json.optJSONObject("house").optString("lccs") + "/" + json.optJSONObject("house").optString("floor") + "层");
                            year.setText(json.optJSONObject("house").optString("years") + "年");
                            xiaoqu.setText(json.optJSONObject("house").optString("names"));
                            address.setText(json.optJSONObject("house").optString("dizhi"));

                            domain = json.optJSONObject("house").optString("domain");
                            if (!json.optJSONObject("house").optString("lat").equals("") && !json.optJSONObject("house").optString("lnt").equals("")) {
                                lat = Double.valueOf(json.optJSONObject("house").optString("lat"));
                                lnt = Double.valueOf(json.optJSONObject("house").optString("lnt"));
                                setMapView(String.valueOf(lnt) + "," + String.valueOf(lat));
                            }
                            String details = "房源配套：" + json.optJSONObject("house").optString("peitao")
                                    + "\n" + "\n"
                                    + "出租原因：" + json.optJSONObject("house").optString("reason")
                                    + "\n" + "\n"
                                    + "房源亮点：" + json.optJSONObject("house").optString("liangdian")
                                    + "\n" + "\n"
                                    + "小区介绍：" + json.optJSONObject("house").optString("introduce");
                            message.setText(details);


                            // A non-null "house_video" object moves on to its video_path.
                            // Otherwise the youkuUrl of the nested "house" object decides between
                            // the web player and no video.
                            if (json.optJSONObject("house_video") == null || json.optString("house_video").equals("")) {
                                if(json.optJSONObject("house").optString("youkuUrl")==null||json.optJSONObject("house").optString("youkuUrl").equals("")||json.optJSONObject("house").optString("youkuUrl").equals("null")){
                                    //视频
                                    no_vedio = 1;
                                    ll_webview.setVisibility(View.GONE);
                                    mVideoLayout.setVisibility(View.GONE);
                                    llvedio.setVisibility(View.GONE);
                                    tv_vedio.setVisibility(View.GONE);
                                    vediopath = 0;
                                }else {
                                    if (json.optJSONObject("house").optString("youkuUrl").length() > 5) {
                                        //视频
                                        ll_webview.setVisibility(View.VISIBLE);
                                        mVideoLayout.setVisibility(View.GONE);
                                        llvedio.setVisibility(View.VISIBLE);
                                        tv_vedio.setVisibility(View.VISIBLE);
                                        videowebview.loadUrl(json.optJSONObject("house").optString("youkuUrl"));
                                        Log.e("video_path", json.optJSONObject("house").optString("youkuUrl"));
                                    }
                                }
                            } else {
                                if (json.optJSONObject("house_video").optString("video_path").indexOf(".mp4") > 1) {
                                    //视频
                                    ll_webview.setVisibility(View.GONE);
                                    mVideoLayout.setVisibility(View.VISIBLE);
                                    llvedio.setVisibility(View.VISIBLE);
                                    tv_vedio.setVisibility(View.VISIBLE);

                                    // Rental video paths are file names under a video directory on
                                    // the site, unlike the second-hand paths, which are appended
                                    // to the host directly.
                                    mVideoView.setVideoPath("http://www.house-portal.example/dwt/video/" + json.optJSONObject("house_video").optString("video_path"));
                                    Log.e("video_path", "http://www.house-portal.example/dwt/video/" + json.optJSONObject("house_video").optString("video_path"));
                                } else if (json.optJSONObject("house").optString("youkuUrl").length() > 5) {
                                    //视频
                                    ll_webview.setVisibility(View.VISIBLE);
                                    mVideoLayout.setVisibility(View.GONE);
                                    llvedio.setVisibility(View.VISIBLE);
                                    tv_vedio.setVisibility(View.VISIBLE);
                                    videowebview.loadUrl(json.optJSONObject("house").optString("youkuUrl"));
                                    Log.e("video_path", json.optJSONObject("house").optString("youkuUrl"));
                                } else {
                                    no_vedio = 1;
                                    ll_webview.setVisibility(View.GONE);
                                    mVideoLayout.setVisibility(View.GONE);
                                    llvedio.setVisibility(View.GONE);
                                    tv_vedio.setVisibility(View.GONE);
                                    vediopath = 0;
                                }
                            }

                            // Rental images come from the top-level "house_img" array, and the
                            // cover image uses the first entry's general_img.
                            if (json.optJSONArray("house_img") != null && json.optJSONArray("house_img").length() != 0) {
                                listimagepath = JSON.parseArray(json.optJSONArray("house_img").toString(), Zixun.class);
                                vpadapter.setList(listimagepath);
                                vp.startAutoScroll();
                                vp.setBorderAnimation(false);
                                vp.setScrollDurationFactor(listimagepath.size());
                                Glide.with(SecondHuoseDetailActivity.this.getApplicationContext()).load("http://www.house-portal.example" + listimagepath.get(0).getGeneral_img()).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().fitCenter().into(image);
                            }
                            // Recommendations come from "tj_house"; when it is missing or empty,
                            // the section is hidden and no_tuijian is set.
                            if (json.optJSONArray("tj_house") == null || json.optJSONArray("tj_house").length() == 0) {
                                no_tuijian = 1;
                                lltuijian.setVisibility(View.GONE);
                                tv_tuijian.setVisibility(View.GONE);
                                tv_tt.setVisibility(View.GONE);
                            } else {
                                tuijianlist = JSON.parseArray(json.optJSONArray("tj_house").toString(), House.class);
                                tuijianadapter.setList(tuijianlist);
                                tuijianadapter.notifyDataSetChanged();
                                lltuijian.setVisibility(View.VISIBLE);
                                tv_tuijian.setVisibility(View.VISIBLE);
                                tv_tt.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (isRefreshOrLoad == true) {
                            outView.stopRefresh();
                        } else {
                            outView.stopLoadMore();
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("id", id);
                        map.put("token", PreUtil.getString(SecondHuoseDetailActivity.this, "token", ""));
                        return map;
                    }
                };
                zfRequest.setTag("zf/show");
                App.getHttpQueues().add(zfRequest);
                App.getHttpQueues().start();

                break;
            case "特惠楼盘": //特惠楼盘
                // Special-offer details reuse the "house" layout with sale fields (total and unit
                // price), plus an optional "userinfo" contact and an "ave" price chart, but no
                // like state or comments.
                StringRequest thRequest = new StringRequest(Request.Method.POST, "https://www.house-portal.example/api/th/show.html", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e(housetype + "详情信息", s);
                        if (isRefreshOrLoad == true) {
                            outView.stopRefresh();
                        } else {
                            outView.stopLoadMore();
                        }
                        JSONObject json = ConstantUtil.getJsonObject(s);
                        // Same text-search success check as for rental listings.
                        if (s.indexOf("house") < 1) {
                            Toast.makeText(SecondHuoseDetailActivity.this, json.optString("msg"), Toast.LENGTH_LONG).show();
                            mVideoView.setVisibility(View.GONE);
                        } else {
                            // The contact is read from "userinfo" here (without the dollar sign
                            // used in the rental branch).
                            if (json.optJSONObject("userinfo") != null) {
                                tellphone = json.optJSONObject("userinfo").optString("tel");
                                user_id = json.optJSONObject("userinfo").optString("id");
                            }
                            sharecontext = json.optJSONObject("house").optString("biaoti");
                            // Both share fields take the title, because this response is read
                            // without a community name.
                            sharetitle = json.optJSONObject("house").optString("biaoti");

                            title.setText(json.optJSONObject("house").optString("biaoti"));
                            price.setText(json.optJSONObject("house").optString("a_price") + "万元");
                            danjia.setText(json.optJSONObject("house").optString("o_price") + "元/平米");
                            mianji.setText(json.optJSONObject("house").optString("mianji") + "平米");
                            huxing.setText(json.optJSONObject("house").optString("room") + "室" + json.optJSONObject("house").optString("hall") + "厅" + json.optJSONObject("house").optString("toilet") + "卫");
                            chaoxiang.setText(json.optJSONObject("house").optString("cname"));
                            zhuangxiu.setText(json.optJSONObject("house").optString("zname"));
                            louceng.setText(json.optJSONObject("house").optString("lccs") + "/" + json.optJSONObject("house").optString("floor") + "层");
                            year.setText(json.optJSONObject("house").optString("years") + "年");
                            // The community field reads the key "buliding" as it is spelled in the
                            // response.
                            xiaoqu.setText(json.optJSONObject("house").optString("buliding"));
                            address.setText(json.optJSONObject("house").optString("dizhi"));
                            String details = "核心卖点：" + json.optJSONObject("house").optString("sell_point")
                                    + "\n" + "\n"
                                    + "户型介绍：" + json.optJSONObject("house").optString("introduce")
                                    + "\n" + "\n"
                                    + "税费解析：" + json.optJSONObject("house").optString("taxes")
                                    + "\n" + "\n"
                                    + "售房原因：" + json.optJSONObject("house").optString("reason")
                                    + "\n" + "\n"
                                    + "交通出行：" + json.optJSONObject("house").optString("traffic")
                                    + "\n" + "\n"
                                    + "学区介绍：" + json.optJSONObject("house").optString("s_introduce");

                            message.setText(details);

                            domain = json.optJSONObject("house").optString("domain");
                            if (!json.optJSONObject("house").optString("lat").equals("") && !json.optJSONObject("house").optString("lnt").equals("")) {
                                lat = Double.valueOf(json.optJSONObject("house").optString("lat"));
                                lnt = Double.valueOf(json.optJSONObject("house").optString("lnt"));
                                setMapView(String.valueOf(lnt) + "," + String.valueOf(lat));
                            }

                            // Unlike the rental branch, an existing "house_video" with an empty
                            // video_path also falls back to the youkuUrl test.
                            if (json.optJSONObject("house_video") == null || json.optJSONObject("house_video").optString("video_path").equals("")) {
                                if(json.optJSONObject("house").optString("youkuUrl")==null||json.optJSONObject("house").optString("youkuUrl").equals("")||json.optJSONObject("house").optString("youkuUrl").equals("null")){
                                    no_vedio = 1;
                                    ll_webview.setVisibility(View.GONE);
                                    mVideoLayout.setVisibility(View.GONE);
                                    llvedio.setVisibility(View.GONE);
                                    tv_vedio.setVisibility(View.GONE);
                                    vediopath = 0;
                                }else {
                                    if (json.optJSONObject("house").optString("youkuUrl").length() > 5) {
                                        //视频
                                        ll_webview.setVisibility(View.VISIBLE);
                                        mVideoLayout.setVisibility(View.GONE);
                                        llvedio.setVisibility(View.VISIBLE);
                                        tv_vedio.setVisibility(View.VISIBLE);
                                        videowebview.loadUrl(json.optJSONObject("house").optString("youkuUrl"));
                                        Log.e("video_path", json.optJSONObject("house").optString("youkuUrl"));
                                    }
                                }

                            } else {
                                if (json.optJSONObject("house_video").optString("video_path").indexOf(".mp4") > 1) {
                                    //视频
                                    ll_webview.setVisibility(View.GONE);
                                    mVideoLayout.setVisibility(View.VISIBLE);
                                    llvedio.setVisibility(View.VISIBLE);
                                    tv_vedio.setVisibility(View.VISIBLE);

                                    mVideoView.setVideoPath("http://www.house-portal.example" + json.optJSONObject("house_video").optString("video_path"));
                                    Log.e("video_path", "http://www.house-portal.example" + json.optJSONObject("house_video").optString("video_path"));
                                } else if (json.optJSONObject("house").optString("youkuUrl").length() > 5) {
                                    //视频
                                    ll_webview.setVisibility(View.VISIBLE);
                                    mVideoLayout.setVisibility(View.GONE);
                                    llvedio.setVisibility(View.VISIBLE);
                                    tv_vedio.setVisibility(View.VISIBLE);
                                    videowebview.loadUrl(json.optJSONObject("house").optString("youkuUrl"));
                                    Log.e("video_path", json.optJSONObject("house").optString("youkuUrl"));
                                } else {
                                    ll_webview.setVisibility(View.GONE);
                                    mVideoLayout.setVisibility(View.GONE);
                                    llvedio.setVisibility(View.GONE);
                                    tv_vedio.setVisibility(View.GONE);

                                }
                            }

                            if (json.optJSONArray("house_img") != null && json.optJSONArray("house_img").length() != 0) {
                                listimagepath = JSON.parseArray(json.optJSONArray("house_img").toString(), Zixun.class);
                                vpadapter.setList(listimagepath);
                                vp.startAutoScroll();
                                vp.setBorderAnimation(false);
                                vp.setScrollDurationFactor(listimagepath.size());
                                // The cover image here uses the first entry's thumb_img rather
                                // than general_img.
                                Glide.with(SecondHuoseDetailActivity.this.getApplicationContext()).load("http://www.house-portal.example" + listimagepath.get(0).getThumb_img()).thumbnail(0.5f).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().fitCenter().into(image);
                            }
                            if (json.optJSONArray("tj_house") == null || json.optJSONArray("tj_house").length() == 0) {
                                no_tuijian = 1;
                                lltuijian.setVisibility(View.GONE);
                                tv_tuijian.setVisibility(View.GONE);
                                tv_tt.setVisibility(View.GONE);
                            } else {
                                tuijianlist = JSON.parseArray(json.optJSONArray("tj_house").toString(), House.class);
                                tuijianadapter.setList(tuijianlist);
                                tuijianadapter.notifyDataSetChanged();
                                lltuijian.setVisibility(View.VISIBLE);
                                tv_tuijian.setVisibility(View.VISIBLE);
                                tv_tt.setVisibility(View.VISIBLE);

                            }

                            // Same chart rule as for second-hand listings: show on the first entry
                            // with a nonzero price, hide and flag on earlier all-zero entries.
                            if (json.optJSONArray("ave") != null) {
                                pricelist = JSON.parseArray(json.optJSONArray("ave").toString(), Are.class);
                                CustomFragment cf = new CustomFragment();
                                getFragmentManager().beginTransaction().replace(R.id.chart, cf).commit();

                                for (int i = 0; i < pricelist.size(); i++) {
                                    if (pricelist.get(i).getQyprice()!=0||pricelist.get(i).getPrice()!=0){
                                        chart.setVisibility(View.VISIBLE);
                                        llchart.setVisibility(View.VISIBLE);
                                        tv_chart.setVisibility(View.VISIBLE);
                                        break;
                                    }else {
                                        no_ave = 1;
                                        chart.setVisibility(View.GONE);
                                        llchart.setVisibility(View.GONE);
                                        tv_chart.setVisibility(View.GONE);
                                    }

                                }
                            }else   {
                                no_ave = 1;
                                chart.setVisibility(View.GONE);
                                llchart.setVisibility(View.GONE);
                                tv_chart.setVisibility(View.GONE);
                            }

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (isRefreshOrLoad == true) {
                            outView.stopRefresh();
                        } else {
                            outView.stopLoadMore();
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("id", id);
                        map.put("token", PreUtil.getString(SecondHuoseDetailActivity.this, "token", ""));
                        return map;
                    }
                };
                // Tagged so the request can be cancelled from the queue by this tag.
                thRequest.setTag("th/show.html");
                App.getHttpQueues().add(thRequest);
                App.getHttpQueues().start();
                break;
        }
    }

    /**
     * Posts a collection (favourite) request for this listing, with its type and the stored token.
     * Every reply shows the server's "msg"; errors are silently dropped.
     */
    private void volley_collect() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.house-portal.example/api/xf/collection.html", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("收藏信息", s);
                JSONObject json = ConstantUtil.getJsonObject(s);
                // Status "102" and every other status all show the same message toast.
                if (json.optString("status").equals("102")) {
                    Toast.makeText(SecondHuoseDetailActivity.this, json.optString("msg"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(SecondHuoseDetailActivity.this, json.optString("msg"), Toast.LENGTH_LONG).show();

                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", id);
                map.put("type", type);
                map.put("token", PreUtil.getString(SecondHuoseDetailActivity.this, "token", ""));
                return map;
            }
        };
        request.setTag("collection");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    /**
     * A pull-down refresh reruns the detail request. Setting isRefreshOrLoad first makes the
     * response stop the refresh header.
     */
    @Override
    public void onRefresh() {

        isRefreshOrLoad = true;
        page = 1;
        volleyPost();
    }

    /**
     * Load-more has no further pages: the indicator stops at once and a "all loaded" toast is
     * shown.
     */
    @Override
    public void onLoadMore(boolean isSlience) {
        outView.stopLoadMore();
        Toast.makeText(App.getInstance(), "已加载全部", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRelease(float direction) {
    }

    @Override
    public void onHeaderMove(double offset, int offsetY) {

    }

    //-------------视频播放   --------------逻辑

    @Override
    public void onScaleChange(boolean isFullscreen) {
        // Called by the video view when its controller enters or leaves fullscreen. Entering
        // stretches the player to screen height and hides every other section; leaving restores a
        // 200 dp player and brings the sections back according to the no_* flags.
        if (isFullscreen) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // Uses the display's height so that the player fills the screen.
            int screenHeight = wm.getDefaultDisplay().getHeight();

            ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = screenHeight;

            // This is the same LayoutParams object as above, cast to the LinearLayout type so its
            // margins can be zeroed before it is applied.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVideoLayout.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            mVideoLayout.setLayoutParams(layoutParams);
            // Hides the system bar through a root shell command; on devices without su the call
            // fails silently.
            closeBar();
            StatusBarUtil.setColor(SecondHuoseDetailActivity.this, getResources().getColor(R.color.touming), 0);
            // Pull gestures are disabled so that a vertical drag over the fullscreen player cannot
            // trigger a refresh.
            outView.setPullRefreshEnable(false);
            outView.setPullLoadEnable(false);

            title.setVisibility(View.GONE);
            ll_webview.setVisibility(View.GONE);
            bottom.setVisibility(View.GONE);
            tv_tt.setVisibility(View.GONE);
            btns.setVisibility(View.GONE);
            titlerel.setVisibility(View.GONE);
            mygridview.setVisibility(View.GONE);
            vp.setVisibility(View.GONE);
            center.setVisibility(View.GONE);
            commentCountText.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            center.setVisibility(View.GONE);
            tv_chart.setVisibility(View.GONE);
            llping.setVisibility(View.GONE);
            infoSectionOne.setVisibility(View.GONE);
            llchart.setVisibility(View.GONE);
            tv_pp.setVisibility(View.GONE);
            infoSectionTwo.setVisibility(View.GONE);
            chart.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            infoSectionThree.setVisibility(View.GONE);
            tv_vedio.setVisibility(View.GONE);
            tv_tuijian.setVisibility(View.GONE);
            tv_around.setVisibility(View.GONE);
            infoSectionFour.setVisibility(View.GONE);
            llvedio.setVisibility(View.GONE);
            lltuijian.setVisibility(View.GONE);
            llaround.setVisibility(View.GONE);
            lltell.setVisibility(View.GONE);
            message.setVisibility(View.GONE);
        } else {
            // The height comes from ActivityUtil.dip2px(this, 200); the 10 px margins below are
            // set on the same params object.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mVideoLayout.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = ActivityUtil.dip2px(this, 200);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVideoLayout.getLayoutParams();
            params.setMargins(10, 10, 10, 10);

            mVideoLayout.setLayoutParams(layoutParams);
            StatusBarUtil.setColor(SecondHuoseDetailActivity.this, getResources().getColor(R.color.titlecolor), 0);
            showBar();
            outView.setPullRefreshEnable(true);
            outView.setPullLoadEnable(true);
            // The web player container stays hidden after native fullscreen, even if a youkuUrl
            // had shown it before.
            ll_webview.setVisibility(View.GONE);
            // Sections that the responses flagged as absent stay hidden; all others are shown.
            if (no_vedio == 1) {
                mVideoLayout.setVisibility(View.GONE);
                llvedio.setVisibility(View.GONE);
                tv_vedio.setVisibility(View.GONE);
            } else {
                mVideoLayout.setVisibility(View.VISIBLE);
                tv_vedio.setVisibility(View.VISIBLE);
                llvedio.setVisibility(View.VISIBLE);
            }

            if (no_ave == 1) {
                chart.setVisibility(View.GONE);
                llchart.setVisibility(View.GONE);
                tv_chart.setVisibility(View.GONE);
            } else {
                chart.setVisibility(View.VISIBLE);
                llchart.setVisibility(View.VISIBLE);
                tv_chart.setVisibility(View.VISIBLE);
            }
            if (no_tuijian == 1) {
                lltuijian.setVisibility(View.GONE);
                tv_tuijian.setVisibility(View.GONE);
                tv_tt.setVisibility(View.GONE);
            } else {
                lltuijian.setVisibility(View.VISIBLE);
                tv_tt.setVisibility(View.VISIBLE);
                tv_tuijian.setVisibility(View.VISIBLE);
            }
            if (no_comment == 1) {
                tv_pp.setVisibility(View.GONE);
                llping.setVisibility(View.GONE);
                commentCountText.setVisibility(View.GONE);
            } else {
                tv_pp.setVisibility(View.VISIBLE);
                llping.setVisibility(View.VISIBLE);
                commentCountText.setVisibility(View.VISIBLE);
            }

            bottom.setVisibility(View.VISIBLE);
            // The tab group stays hidden, while the recommendation grid and comment list become
            // visible regardless of their flags.
            btns.setVisibility(View.GONE);
            titlerel.setVisibility(View.VISIBLE);
            mygridview.setVisibility(View.VISIBLE);
            vp.setVisibility(View.VISIBLE);
            center.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            center.setVisibility(View.VISIBLE);
            infoSectionOne.setVisibility(View.VISIBLE);
            infoSectionTwo.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            infoSectionThree.setVisibility(View.VISIBLE);
            tv_around.setVisibility(View.VISIBLE);
            infoSectionFour.setVisibility(View.VISIBLE);
            llaround.setVisibility(View.VISIBLE);
            lltell.setVisibility(View.VISIBLE);
            message.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Native player pause needs no page change.
     */
    @Override
    public void onPause(MediaPlayer mediaPlayer) { // Video pause
    }

    /**
     * The first play hides the cover image and play button; neither is shown again by this class.
     */
    @Override
    public void onStart(MediaPlayer mediaPlayer) { // Video start/resume to play
        play.setVisibility(View.GONE);
        image.setVisibility(View.GONE);
    }

    @Override
    public void onBufferingStart(MediaPlayer mediaPlayer) {// steam start loading
    }

    @Override
    public void onBufferingEnd(MediaPlayer mediaPlayer) {// steam end loading
    }

    /**
     * Click handler for the orientation button. When islandport is true it requests portrait,
     * otherwise landscape, and sets the button text to match.
     */
    class Listener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.video_landport:
                    if (islandport) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//切换为竖屏

                        videolandport.setText("全屏不显示该按扭，点击切换横屏");
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//切换为横屏

                        videolandport.setText("全屏不显示该按扭，点击切换竖屏");
                    }

                    break;
            }

        }

    }

    /**
     * Callback from DiscussAdapter; clicks on comment items do nothing.
     */
    @Override
    public void click(View v) {

    }


    /**
     * Coordinates from the last response that carried both values; null until then. The map click
     * passes them to AroundActivity.
     */
    private Double lat;
    private Double lnt;
    /**
     * Created by each share click and used right away to open sharing.
     */
    private UmengShareUtils umengShareUtils;

    /**
     * Shows the static map image for a "lng,lat" place string. It uses a cached bitmap when the
     * soft reference still holds one; otherwise it starts LoadMapImageTask to fetch and cache it.
     */
    public void setMapView(String place) {

        Log.e("aa", "set map:" + place);
        // A missing entry and an entry whose bitmap was cleared by the garbage collector both lead
        // to a fresh download.
        SoftReference<Bitmap> cached = imageCache.get(place);
        if (cached != null) {
            Bitmap bm = cached.get();
            if (bm == null) {
                new LoadMapImageTask()
                        .execute(new String[]{
                                place,
                                "http://www.map-pins.example/mobilecrm/static/map_pins/company_geo_pin.png"});
            } else {
                imgmap.setImageBitmap(bm);
            }
        } else {
            new LoadMapImageTask()
                    .execute(new String[]{
                            place,
                            "http://www.map-pins.example/mobilecrm/static/map_pins/company_geo_pin.png"});
        }

    }


    /**
     * Downloads the static map on a background thread. params[0] is the place string used as both
     * centre and marker, and params[1] is the marker image address.
     */
    private final class LoadMapImageTask extends
            AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            Log.e("bb", "start do back:" + params[0]);
            InputStream is = null;
            try {
                // Builds the query for the Baidu static map service: a 400×200 image centred on
                // the place, with one marker on the same point.
                List<NameValuePair> list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair("center", params[0]));
                list.add(new BasicNameValuePair("width", "400"));
                list.add(new BasicNameValuePair("height", "200"));
                list.add(new BasicNameValuePair("markers", params[0]));
                // The marker style wraps the pin image address between two -1 values.
                list.add(new BasicNameValuePair("markerStyles", "-1,"
                        + params[1] + ",-1"));
                // Fixed zoom level 11 for every listing.
                list.add(new BasicNameValuePair("zoom", "11"));
                is = HttpClientImp.INSTANCE.getForStream(
                        "http://api.map.baidu.com/staticimage", null, list);
                // decodeStream returns null when the body cannot be decoded. That null is still
                // cached, and the next setMapView call downloads again because the cached bitmap
                // reads as null.
                Bitmap result = BitmapFactory.decodeStream(is);
                // Caching by place lets later pages for the same coordinates skip the download
                // while the bitmap survives memory pressure.
                imageCache.put(params[0], new SoftReference<Bitmap>(result));
                Log.e("cc", "ok ");
                return result;

            } catch (Exception e) {
            } finally {
                // The stream is closed on every path. When the request threw before is was
                // assigned, close throws NullPointerException, which the inner catch swallows.
                try {
                    is.close();
                } catch (Exception e) {
                }
            }

            // Any failure returns null, which onPostExecute passes to the image view.
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {

            Log.e("ddd", imageCache.size() + "");
            // Runs on the UI thread and sets the result, null included, on the map view.
            imgmap.setImageBitmap(result);
            super.onPostExecute(result);
        }
    }

    /**
     * Static cache shared by all instances of this activity, keyed by the place string. Soft
     * references let the garbage collector free bitmaps under memory pressure.
     */
    public static final Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * 隐藏状态栏
     */
    private void closeBar() {

        // Runs a root shell command that targets the SystemUI package to hide the system bar. Any
        // exception, including a missing su binary, is swallowed.
        try {
            String command;
            command = "LD_LIBRARY_PATH=/vendor/lib:/system/lib "
                    + "service call activity 42 s16 com.android.systemui";
            // Copies the current environment into the "NAME=value" array form that Runtime.exec
            // expects, so that su runs with the same variables.
            ArrayList<String> envlist = new ArrayList<String>();
            Map<String, String> env = System.getenv();
            for (String envName : env.keySet()) {
                envlist.add(envName + "=" + env.get(envName));
            }
            String[] envp = envlist.toArray(new String[0]);
            // exec returns right away; the command's exit status is not checked.
            Runtime.getRuntime().exec(
                    new String[]{"su", "-c", command}, envp);
        } catch (Exception ex) {
        }
    }

    /**
     * 显示状态栏
     */

    public static void showBar() {
        // Restarts the SystemUI service through a root shell, which brings the system bar back
        // after closeBar. Failures only print a stack trace.
        try {
            String command;
            command = "LD_LIBRARY_PATH=/vendor/lib:/system/lib " + "am startservice -n com.android.systemui/.SystemUIService";
            ArrayList<String> envlist = new ArrayList<String>();
            Map<String, String> env = System.getenv();
            for (String envName : env.keySet()) {
                envlist.add(envName + "=" + env.get(envName));
            }
            String[] envp = envlist.toArray(new String[0]);
            Runtime.getRuntime().exec(new String[]{"su", "-c", command}, envp);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets up the embedded web player. Its settings allow JavaScript and DOM storage, and its
     * chrome client handles the fullscreen view and the loading poster.
     */
    @SuppressWarnings("deprecation")
    private void initwidget() {
        videoview = (FrameLayout) findViewById(R.id.video_view);
        videolandport = (Button) findViewById(R.id.video_landport);
        videowebview = (WebView) findViewById(R.id.video_webview);

        WebSettings ws = videowebview.getSettings();

        ws.setBuiltInZoomControls(true);
        // Wide viewport plus overview mode scales the page to the view width.
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setSavePassword(true);
        ws.setSaveFormData(true);
        ws.setJavaScriptEnabled(true);
        ws.setGeolocationEnabled(true);
        ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        ws.setDomStorageEnabled(true);

        // Kept in a field so that hideCustomView can call its onHideCustomView directly.
        xwebchromeclient = new xWebChromeClient();
        videowebview.setWebChromeClient(xwebchromeclient);
        // A custom WebViewClient keeps page navigation inside this WebView.
        videowebview.setWebViewClient(new xWebViewClient());
    }

    //返回键：全屏时退出全屏，否则关闭页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves the web player's fullscreen first. Only when no fullscreen view is shown
        // does it blank the WebView and close the page.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (inCustomView()) {
                hideCustomView();
            } else {
                // Loading a blank page stops anything the web player is still playing before the
                // activity finishes.
                videowebview.loadUrl("about:blank");
                this.finish();
                Log.i("testwebview", "===>>>2");
            }
            // Returning true consumes the back key, so the default handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //判断是否是全屏
    public boolean inCustomView() {
        // True exactly while onShowCustomView has attached a fullscreen view and onHideCustomView
        // has not yet removed it.
        return (xCustomView != null);
    }

    //全屏时按返加键执行退出全屏方法
    public void hideCustomView() {
        xwebchromeclient.onHideCustomView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only for configuration changes that the activity declares it handles
        // itself; otherwise the activity is recreated and islandport resets to true.
        Log.i("testwebview", "=====<<< onConfigurationChanged >>>=====");
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("webview", " 现在是横屏1");
            islandport = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("webview", " 现在是竖屏1");
            islandport = true;
        }
    }

    /**
     * Handles the web player's fullscreen requests by moving the player's view into videoview. It
     * supplies the poster bitmap and the loading view, each created once and then reused.
     */
    public class xWebChromeClient extends WebChromeClient {
        private Bitmap xdefaltvideo;
        private View xprogressvideo;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (islandport) {

            }
            // Landscape is requested and the WebView hidden before the duplicate check, so both
            // happen even when the new view is rejected.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            videowebview.setVisibility(View.GONE);

            // Only one fullscreen view at a time: a second one is refused by notifying its own
            // callback straight away.
            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // Stores the view and its callback so that onHideCustomView and the back key can undo
            // fullscreen later.
            closeBar();
            videoview.addView(view);
            xCustomView = view;
            xCustomViewCallback = callback;
            videoview.setVisibility(View.VISIBLE);
            videoControlLayout.setVisibility(View.GONE);
            llvedio.setVisibility(View.GONE);
            tv_vedio.setVisibility(View.GONE);
            StatusBarUtil.setColor(SecondHuoseDetailActivity.this, getResources().getColor(R.color.touming), 0);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onHideCustomView() {
            // Nothing to undo when no fullscreen view is attached, which makes repeated calls
            // harmless.
            if (xCustomView == null)
                return;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            xCustomView.setVisibility(View.GONE);
            videoview.removeView(xCustomView);
            xCustomView = null;
            videoview.setVisibility(View.GONE);
            // Tells the WebView that its fullscreen view is gone; this must come after the view
            // has been detached from videoview.
            xCustomViewCallback.onCustomViewHidden();
            videowebview.setVisibility(View.VISIBLE);
            videoControlLayout.setVisibility(View.VISIBLE);
            llvedio.setVisibility(View.VISIBLE);
            tv_vedio.setVisibility(View.VISIBLE);
            showBar();
            StatusBarUtil.setColor(SecondHuoseDetailActivity.this, getResources().getColor(R.color.titlecolor), 0);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // The poster bitmap is decoded on first use and reused for every later request.
            if (xdefaltvideo == null) {
                xdefaltvideo = BitmapFactory.decodeResource(getResources(), R.drawable.loa);
            }
            return xdefaltvideo;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // The loading view is inflated once and returned each time the WebView asks for it.
            if (xprogressvideo == null) {
                LayoutInflater inflater = LayoutInflater.from(SecondHuoseDetailActivity.this);
                xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null);
            }
            return xprogressvideo;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Uses the web page's title as the activity title.
            SecondHuoseDetailActivity.this.setTitle(title);
        }

    }

    public class xWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("webviewtest", "shouldOverrideUrlLoading: " + url);
            // Returning false lets the WebView load every link itself, so navigation never opens
            // an external browser.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Errors are only passed to the default handling; nothing is shown to the user.
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
