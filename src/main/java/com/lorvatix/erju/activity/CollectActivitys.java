/*
 * Shows a user's house listings in three swipeable tabs, each holding a pull-to-refresh list, and
 * lets the user act on one listing through a popup. onCreate reads the mode string and user id
 * from the intent, inflates the three pages, binds the tab indicator to the pager and turns on
 * auto-refresh. Refresh, load-more and onResume all lead to volleyPost, which posts the page
 * number and token and splits the single reply across the three adapters. A list tap stores the
 * tab, house id and show-state in fields that the popup built by initPopup then reads for its
 * detail, edit, comment and show/hide actions. A show/hide request reloads the lists through
 * volleyPost when the server answers with status "100".
 */
package com.lorvatix.erju.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.andview.refreshview.XRefreshView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.lorvatix.erju.R;
import com.lorvatix.erju.adapter.HouseAdapter;
import com.lorvatix.erju.adapter.ViewPagerAdapter;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.entity.House;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;
import com.lorvatix.erju.util.VolleyErrorHelper;
import com.lorvatix.erju.view.ViewPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the click listener for the back button, the refresh listener for the three
 * XRefreshViews and the item listener for the three ListViews, so each callback works out which
 * tab fired from the pager's current item.
 */
public class CollectActivitys extends FragmentActivity implements View.OnClickListener, XRefreshView.XRefreshViewListener,AdapterView.OnItemClickListener {

    /**
     * Mode string from the "title" extra. Switches on it choose the title text, the request
     * parameters and whether item taps open the popup. A value other than the two known strings
     * makes those switches do nothing.
     */
    private String type;
    private Button back;
    private Button title;
    private ViewPager viewPager;
    private ViewPageIndicator indicator;// 页码指示器

    private ViewPagerAdapter adapter;
    /**
     * Pages in pager order: index 0 is view1, 1 is view2 and 2 is view3, matching the indicator
     * titles set in initData.
     */
    private List<View> views = new ArrayList<View>();

    private View view1;
    private View view2;
    private View view3;
    private View view4;

    /**
     * True while the pending request came from a pull-to-refresh and false for a load-more. The
     * response and error handlers read it to stop the matching animation on all three pages.
     */
    protected boolean isRefreshOrLoad = true;
    private XRefreshView outView1;
    private XRefreshView outView2;
    private XRefreshView outView3;
    private XRefreshView outView4;

    private ListView newhouseList_1, newhouseList_2, newhouseList_3,newhouseList_4;
    /**
     * Page number posted to the server. It is reset to 1 on refresh and incremented before each
     * load-more request.
     */
    private int page = 1;

    private HouseAdapter houseadapter1;
    private HouseAdapter houseadapter2;
    private HouseAdapter houseadapter3;
    private HouseAdapter houseadapter4;

    /**
     * Last parsed rows for each server key: es feeds tab 0, zf feeds tab 1 and th feeds tab 2.
     * Each response replaces the whole list for a key it contains.
     */
    private List<House> zflist = new ArrayList<>();
    private List<House> xflist = new ArrayList<>();
    private List<House> eslist = new ArrayList<>();
    private List<House> thlist = new ArrayList<>();

    private int housecount;
    private boolean isall = false;
    /**
     * User id from the intent's "id" extra, posted as user_id in the 置业顾问管理 mode.
     */
    private String id;
    /**
     * Rebuilt on every list tap by initPopup. Handlers dismiss whichever instance is current.
     */
    private PopupWindow popup;
    /**
     * Id of the tapped house, sent by every popup action and by the show/hide requests.
     */
    private String ave_id;
    /**
     * Show-state of the tapped house. initPopup switches on it to label the show/hide button, so
     * it must be non-null by the time a row is tapped.
     */
    private String shenhe;
    private String building_feature;
    /**
     * Tab index captured at tap time. The edit, comment and show/hide actions use it, while the
     * detail button rereads the pager instead.
     */
    private int Currentpage;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar and its tint are applied only from KitKat on, where
        // FLAG_TRANSLUCENT_STATUS exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);//通知栏所需颜色
        }
        setContentView(R.layout.activity_collect);

        // Registered with the app-wide manager here and handed back to it in onDestroy.
        AppManager.getAppManager().addActivity(this); //添加Activity方法

        /**获取标题*/
        type = getIntent().getStringExtra("title");
        /**获取用户的id*/
        id = getIntent().getStringExtra("id");

        initview();

        // Switching on a String throws NullPointerException when the "title" extra is absent. Both
        // known modes show the same title text.
        switch (type) {
            case "房源管理":
                title.setText(type);
                break;
            case "置业顾问管理":
                title.setText("房源管理");
                break;
        }

        // Order matters. initview runs first so the indicator and title exist. setView fills the
        // page list before initPageViews looks inside those pages, and both run before setVp sets
        // adapters on the lists they found.
        initData();
        setView();
        initPageViews();
        setVp();

        /**进入界面刷新数据*/
        outView1.setAutoRefresh(true);
        // Auto-refresh makes each page call onRefresh, which sends the first request. onResume
        // also sends one, so opening the screen can post more than once.
        outView2.setAutoRefresh(true);
        outView3.setAutoRefresh(true);
        // Load-more is enabled and automatic on every page, so reaching the end of a list calls
        // onLoadMore.
        outView1.setPullLoadEnable(true);
        outView2.setPullLoadEnable(true);
        outView3.setPullLoadEnable(true);
        outView1.setAutoLoadMore(true);
        outView2.setAutoLoadMore(true);
        outView3.setAutoLoadMore(true);

        /**添加监听事件*/
        outView1.setXRefreshViewListener(this);
        // All three pages share this activity as their listener, and one reply fills every tab, so
        // a refresh on any page reloads all three lists.
        outView2.setXRefreshViewListener(this);
        outView3.setXRefreshViewListener(this);
    }

    /**
     * 设置全透明
     */
    private void setTranslucentStatus(boolean on) {
        // Reads the current window attributes, sets or clears the single flag bit and writes them
        // back, leaving other flags as they were. With on=true the bit is ORed in; with on=false
        // the flags are ANDed with its complement.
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

    private void initview() {
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewpage);
        indicator = (ViewPageIndicator) findViewById(R.id.indicator);

        title = (Button) findViewById(R.id.title);
    }

    /**
     * The pager adapter is built over views, so setView must have filled that list first. Each
     * list gets its own HouseAdapter, created with 1 and the mode string, and volleyPost later
     * hands each adapter its rows.
     */
    private void setVp() {
        adapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(adapter);

        houseadapter1 = new HouseAdapter(this, 1,type);
        newhouseList_1.setAdapter(houseadapter1);

        houseadapter2 = new HouseAdapter(this, 1,type);
        newhouseList_2.setAdapter(houseadapter2);

        houseadapter3 = new HouseAdapter(this, 1,type);
        newhouseList_3.setAdapter(houseadapter3);
    }

    /**
     * All three pages are inflated from the same layout and carry the same ids, which is why
     * initPageViews looks the views up inside each page rather than through the activity.
     */
    private void setView() {
        view1 = getLayoutInflater().inflate(R.layout.newhouse_1, null);
        views.add(view1);

        view2 = getLayoutInflater().inflate(R.layout.newhouse_1, null);
        views.add(view2);

        view3 = getLayoutInflater().inflate(R.layout.newhouse_1, null);
        views.add(view3);
    }


    /**
     * Item taps on every list go to onItemClick. Refresh events are wired separately in onCreate.
     */
    private void initPageViews() {
        outView1 = (XRefreshView) view1.findViewById(R.id.xRefreshView);
        newhouseList_1 = (ListView) view1.findViewById(R.id.houselist_1);
        newhouseList_1.setOnItemClickListener(this);

        outView2 = (XRefreshView) view2.findViewById(R.id.xRefreshView);
        newhouseList_2 = (ListView) view2.findViewById(R.id.houselist_1);
        newhouseList_2.setOnItemClickListener(this);

        outView3 = (XRefreshView) view3.findViewById(R.id.xRefreshView);
        newhouseList_3 = (ListView) view3.findViewById(R.id.houselist_1);
        newhouseList_3.setOnItemClickListener(this);
    }

    /**
     * Three titles in tab order. setViewPager binds the indicator to the pager starting at tab 0,
     * so swiping and tapping tabs stay in step.
     */
    private void initData() {
        String[] titles = {"二手房", "租房", "特惠房源"};
        indicator.setVisibleCount(3);
        indicator.setTabItemTitles(titles);
        indicator.setViewPager(viewPager, 0);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener. It finishes the activity and
        // plays a slide animation.
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored before the switch because the popup's edit, comment and show/hide handlers read
        // it later.
        Currentpage = viewPager.getCurrentItem();
        switch (type) {
            case "房源管理":
            case "置业顾问管理":
                // Picks the adapter of the visible tab, and position indexes that adapter's
                // current list. For example, tapping the third row on tab 1 reads element 2 of
                // houseadapter2's list.
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        ave_id = houseadapter1.getList().get(position).getId();
                        shenhe = houseadapter1.getList().get(position).getShenhe();
                        building_feature = houseadapter1.getList().get(position).getBuilding_feature();
                        break;
                    case 1:
                        ave_id = houseadapter2.getList().get(position).getId();
                        shenhe = houseadapter2.getList().get(position).getShenhe();
                        building_feature = houseadapter2.getList().get(position).getBuilding_feature();
                        break;
                    case 2:
                        ave_id = houseadapter3.getList().get(position).getId();
                        shenhe = houseadapter3.getList().get(position).getShenhe();
                        building_feature = houseadapter3.getList().get(position).getBuilding_feature();
                        break;
                    case 3:
                        ave_id = houseadapter4.getList().get(position).getId();
                        shenhe = houseadapter4.getList().get(position).getShenhe();
                        building_feature = houseadapter4.getList().get(position).getBuilding_feature();
                        break;
                }
                // A fresh popup is built after the fields are set, because initPopup reads shenhe
                // and Currentpage while it builds.
                getPopWindow();
                // Shown full screen at the top of the window that holds the back button.
                popup.showAtLocation(back, Gravity.TOP, 0, 0);
                break;
        }
    }

    /**
     * Sends one page request for the current mode and fills all three tabs from the single reply.
     * Callers set page and isRefreshOrLoad before calling it.
     */
    private void volleyPost() {
        switch (type) {
            case "房源管理":
                // The 房源管理 mode sends only page and token.
                StringRequest request1 = new StringRequest(Request.Method.POST, "https://www.homes.example/api/ct.html", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("房源管理" + page, s);
                        /**结束刷新*/
                        if (isRefreshOrLoad) {
                            // The flag decides which animation ends. All three pages stop together
                            // because any of them may have started the request.
                            outView1.stopRefresh(); //结束刷新
                            outView2.stopRefresh();
                            outView3.stopRefresh();
                        } else {
                            outView1.stopLoadMore(); //结束加载
                            outView2.stopLoadMore();
                            outView3.stopLoadMore();
                        }

                        // Reply layout: status "0" means failure, and msg is toasted. Otherwise
                        // object "0" holds the arrays zf, th and es. A missing array leaves that
                        // tab unchanged.
                        JSONObject result = ConstantUtil.getJsonObject(s);
                        if (result.optString("status").equals("0")) {
                            Toast.makeText(CollectActivitys.this, result.optString("msg"), Toast.LENGTH_SHORT).show();
                        } else if (result.optJSONObject("0") != null) {
                            if (result.optJSONObject("0").optJSONArray("zf") != null) {
                                zflist.clear();
                                // The parsed array replaces the tab's list instead of being
                                // appended, so after a load-more the tab holds only the newly
                                // fetched page.
                                zflist = JSON.parseArray(result.optJSONObject("0").optJSONArray("zf").toString(), House.class);
                                houseadapter2.setList(zflist);
                                houseadapter2.notifyDataSetChanged();
                            }
                            if (result.optJSONObject("0").optJSONArray("th") != null) {
                                thlist.clear();
                                thlist = JSON.parseArray(result.optJSONObject("0").optJSONArray("th").toString(), House.class);
                                houseadapter3.setList(thlist);
                                houseadapter3.notifyDataSetChanged();
                            }
                            if (result.optJSONObject("0").optJSONArray("es") != null) {
                                eslist.clear();
                                eslist = JSON.parseArray(result.optJSONObject("0").optJSONArray("es").toString(), House.class);
                                houseadapter1.setList(eslist);
                                houseadapter1.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        /**结束刷新*/
                        if (isRefreshOrLoad) {
                            // On a network error only the animations stop. The lists keep their
                            // rows and page keeps its value.
                            outView1.stopRefresh(); //结束刷新
                            outView2.stopRefresh();
                            outView3.stopRefresh();
                        } else {
                            outView1.stopLoadMore(); //结束加载
                            outView2.stopLoadMore();
                            outView3.stopLoadMore();
                        }
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("page", "" + page);  //向后台传的参数
                        hashMap.put("token", PreUtil.getString(CollectActivitys.this, "token", ""));
                        return hashMap;
                    }
                };
                // The tag lets the shared Volley queue cancel these requests together with
                // cancelAll("ct").
                request1.setTag("ct");
                App.getHttpQueues().add(request1);
                App.getHttpQueues().start();
                break;
            case "置业顾问管理":
                // The 置业顾问管理 mode posts to the same endpoint but adds user_id from the intent. It
                // has no status check, so any reply carrying object "0" is applied.
                StringRequest request2 = new StringRequest(Request.Method.POST, "https://www.homes.example/api/ct.html", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("房源管理---置业顾问管理", s);
                        /**结束刷新*/
                        if (isRefreshOrLoad) {
                            outView1.stopRefresh(); //结束刷新
                            outView2.stopRefresh();
                            outView3.stopRefresh();
                        } else {
                            outView1.stopLoadMore(); //结束加载
                            outView2.stopLoadMore();
                            outView3.stopLoadMore();
                        }
                        JSONObject result = ConstantUtil.getJsonObject(s);

                        if (result.optJSONObject("0") != null) {
                            if (result.optJSONObject("0").optJSONArray("zf") != null) {
                                zflist = JSON.parseArray(result.optJSONObject("0").optJSONArray("zf").toString(), House.class);
                                houseadapter2.setList(zflist);
                                houseadapter2.notifyDataSetChanged();
                            }
                            if (result.optJSONObject("0").optJSONArray("th") != null) {
                                thlist = JSON.parseArray(result.optJSONObject("0").optJSONArray("th").toString(), House.class);
                                houseadapter3.setList(thlist);
                                houseadapter3.notifyDataSetChanged();
                            }
                            if (result.optJSONObject("0").optJSONArray("es") != null) {
                                eslist = JSON.parseArray(result.optJSONObject("0").optJSONArray("es").toString(), House.class);
                                houseadapter1.setList(eslist);
                                houseadapter1.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        /**结束刷新*/
                        if (isRefreshOrLoad) {
                            outView1.stopRefresh(); //结束刷新
                            outView2.stopRefresh();
                            outView3.stopRefresh();
                        } else {
                            outView1.stopLoadMore(); //结束加载
                            outView2.stopLoadMore();
                            outView3.stopLoadMore();
                        }
                        // In this mode an error also toasts a message built by VolleyErrorHelper
                        // from the error and this context.
                        Toast.makeText(CollectActivitys.this, VolleyErrorHelper.getMessage(volleyError, CollectActivitys.this), Toast.LENGTH_LONG).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Log.e("user_id", id);
                        Map<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("token", PreUtil.getString(CollectActivitys.this, "token", ""));
                        hashMap.put("user_id", id);
                        hashMap.put("page", "" + page);  //向后台传的参数
                        return hashMap;
                    }
                };
                request2.setTag("ct");
                App.getHttpQueues().add(request2);
                App.getHttpQueues().start();
                break;
        }
    }


    private void getPopWindow() {
        if (null != popup) {
            initPopup();
        } else {
            initPopup();
        }
    }

    /**
     * Builds a full-screen, focusable popup from collect_popu and wires each button to an action
     * on ave_id. It runs once per tap, so button labels and visibility follow the house just
     * tapped.
     */
    private void initPopup() {
        View view = getLayoutInflater().inflate(R.layout.collect_popu, null);
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        Button xiang = (Button) view.findViewById(R.id.xiangqing);
        xiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                Intent intent = new Intent();
                // The detail action reads the pager at click time. All three tabs open the same
                // detail screen and differ only in the Housetype extra.
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        intent.setClass(CollectActivitys.this, SecondHuoseDetailActivity.class);
                        intent.putExtra("id", ave_id);
                        intent.putExtra("Housetype", "二手房");
                        startActivity(intent);
                        break;
                    case 1:
                        intent.setClass(CollectActivitys.this, SecondHuoseDetailActivity.class);
                        intent.putExtra("id", ave_id);
                        intent.putExtra("Housetype", "租房");
                        startActivity(intent);
                        break;
                    case 2:
                        intent.setClass(CollectActivitys.this, SecondHuoseDetailActivity.class);
                        intent.putExtra("id", ave_id);
                        intent.putExtra("Housetype", "特惠楼盘");
                        startActivity(intent);
                        break;
                }
            }
        });

        Button change = (Button) view.findViewById(R.id.change);  //修改
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                Intent intent = new Intent(CollectActivitys.this,EditerHouseActivity.class);
                // The tab is passed as a one-based string; for example, tab 0 becomes "1" and tab
                // 2 becomes "3".
                intent.putExtra("Currentpage",""+(Currentpage+1));
                intent.putExtra("id",ave_id);
                startActivity(intent);
            }
        });

        Button see = (Button) view.findViewById(R.id.seenot);
        see.setVisibility(View.GONE);
        // Labels the show/hide button from shenhe. Switching on a null String throws, and values
        // other than "0" or "1" keep the layout's text.
        switch (shenhe) {
            case "0":
                see.setText("显示");
                break;
            case "1":
                see.setText("取消显示");
                break;
        }
        see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses Currentpage from the tap rather than the pager's current item. Each tab
                // index calls its own show/hide method, and any other index sends nothing.
                switch(Currentpage){
                    case 0:
                        volleypostshow1();
                        break;
                    case 1:
                        volleypostshow2();
                        break;
                    case 2:
                        volleypostshow3();
                        break;
                }
            }
        });

        Button junjia = (Button) view.findViewById(R.id.popdelete);
        junjia.setVisibility(View.GONE);
        junjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                Intent intent = new Intent(CollectActivitys.this, ChangeAverActivity.class);
                intent.putExtra("id", ave_id);
                intent.putExtra("title","房源管理");
                startActivity(intent);
            }
        });

        Button authority = (Button) view.findViewById(R.id.authority);
        authority.setVisibility(View.GONE);

        Button pinglun = (Button) view.findViewById(R.id.pinglun);
        // The comment button is made visible only on tab 0. On other tabs it keeps the visibility
        // set in the layout.
        if (Currentpage==0){
            pinglun.setVisibility(View.VISIBLE);
        }
        pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                Intent intent = new Intent(CollectActivitys.this, ServerActivity.class);
                intent.putExtra("id", ave_id);
                intent.putExtra("title","房源管理");
                startActivity(intent);
            }
        });
        authority.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();

                Intent intent = new Intent(CollectActivitys.this, NeedEveryActivity.class);
                intent.putExtra("title", "房源管理");
                intent.putExtra("id", ave_id);
                startActivity(intent);
            }
        });


        // A background drawable together with outside-touchable lets touches outside the content
        // dismiss the popup. On older Android versions a popup with no background ignores outside
        // touches.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        // Any touch that reaches the root view without being consumed by a button dismisses the
        // popup. Returning false leaves the event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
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
     * Posts token and ave_id to the ct/isShow endpoint, using the same reply handling as the
     * per-tab show/hide methods.
     */
    private void volleypostshow() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.homes.example/api/ct/isShow", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("显示信息", s);
                popup.dismiss();
                JSONObject result = ConstantUtil.getJsonObject(s);
                // Status "100" means success, and the lists are reloaded through volleyPost with
                // the current page and flag. In either case the server's msg is toasted.
                if (result.optString("status").equals("100")) {
                    volleyPost();
                    Toast.makeText(CollectActivitys.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(CollectActivitys.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The popup is dismissed on failure too, so it closes once the request ends.
                popup.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("token", PreUtil.getString(CollectActivitys.this, "token", ""));
                hashMap.put("id", ave_id);
                return hashMap;
            }
        };
        request.setTag("isShow");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    /**
     * Posts the given id (which shadows the user-id field) and the token to the collect delete
     * endpoint. On status "100" it removes row pos from the adapter's list and redraws. pos must
     * still be a valid index in that list when the reply arrives.
     */
    private void delete(HouseAdapter adapter, int pos, String id) {
        Log.e("删除的位置", pos + "," + id);
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.homes.example/api/collect/delete", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("删除信息", s);
                JSONObject result = ConstantUtil.getJsonObject(s);
                Toast.makeText(CollectActivitys.this, result.optString("msg"), Toast.LENGTH_SHORT).show();
                if (result.optString("status").equals("100")) {
                    adapter.getList().remove(pos);
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("错误", volleyError.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("id", id);
                hashMap.put("token", PreUtil.getString(CollectActivitys.this, "token", ""));
                return hashMap;
            }
        };
        request.setTag("post");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    /**显示二手房*/
    private void volleypostshow1() {
        // Show/hide toggle for a tab-0 house. It posts token and ave_id, and on status "100"
        // reloads the lists so the new state appears.
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.homes.example/api/Ues/is_show", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("显示信息", s);
                popup.dismiss();
                JSONObject result = ConstantUtil.getJsonObject(s);
                if (result.optString("status").equals("100")) {
                    volleyPost();
                    Toast.makeText(CollectActivitys.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(CollectActivitys.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                popup.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("token", PreUtil.getString(CollectActivitys.this, "token", ""));
                hashMap.put("id", ave_id);
                return hashMap;
            }
        };
        // All show/hide requests share the "isShow" tag, so the queue can cancel them together.
        request.setTag("isShow");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    /**显示租房子*/
    private void volleypostshow2() {
        // Tab-1 counterpart of volleypostshow1, with the same parameters and reply handling but
        // its own endpoint.
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.homes.example/api/Uzf/is_show", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("显示信息", s);
                popup.dismiss();
                JSONObject result = ConstantUtil.getJsonObject(s);
                if (result.optString("status").equals("100")) {
                    volleyPost();
                    Toast.makeText(CollectActivitys.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(CollectActivitys.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                popup.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("token", PreUtil.getString(CollectActivitys.this, "token", ""));
                hashMap.put("id", ave_id);
                return hashMap;
            }
        };
        request.setTag("isShow");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }


    /**显示特惠信息*/
    private void volleypostshow3() {
        // Tab-2 counterpart of volleypostshow1, with the same parameters and reply handling but
        // its own endpoint.
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.homes.example/api/Uth/is_show", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("显示信息", s);
                popup.dismiss();
                JSONObject result = ConstantUtil.getJsonObject(s);
                if (result.optString("status").equals("100")) {
                    volleyPost();
                    Toast.makeText(CollectActivitys.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(CollectActivitys.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                popup.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("token", PreUtil.getString(CollectActivitys.this, "token", ""));
                hashMap.put("id", ave_id);
                return hashMap;
            }
        };
        request.setTag("isShow");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }


    /**
     * Left empty: only onRefresh and onLoadMore start requests.
     */
    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1, and setting the flag to true makes the reply stop the
        // refresh animation rather than the load-more one.
        isRefreshOrLoad = true;
        page = 1;
        housecount = 0;
        volleyPost();
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // page advances before the request and is not rolled back if the request fails. For
        // example, after a refresh page is 1, so the first load-more posts 2 and the next posts 3.
        isRefreshOrLoad = false;
        page++;
        volleyPost();
    }

    @Override
    protected void onResume() {
        // Reloads every time the screen comes back into view, for example after editing a house in
        // another activity. It uses whatever page and flag the last refresh or load-more left.
        super.onResume();
        volleyPost();
    }

    @Override
    protected void onDestroy() {
        // Hands the activity back to the app-wide manager, pairing with addActivity in onCreate.
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);  //销毁Activity
    }
}
