/*
 * Shows a paged, filterable list of property listings for the category named by the "type" intent
 * extra, and opens a detail screen when a row is tapped. Pull-to-refresh and load-more on the
 * XRefreshView call onRefresh and onLoadMore. Those set page and then send a POST, either through
 * volley_seacher when the intent carries a non-empty "keyword" or through volleyPost otherwise.
 * Both response handlers replace the adapter's whole list and refill the option lists behind the
 * sort, area and filter popups. Picking a popup option stores it in the shared fields order, eskey
 * and esvalue, resets page to 1 and sends the request again, so every later page carries the same
 * choices.
 */
package com.lorvatix.erju.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.andview.refreshview.XRefreshView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.lorvatix.erju.R;
import com.lorvatix.erju.adapter.HouseAdapter;
import com.lorvatix.erju.adapter.PopuwindowAdapterList;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.entity.House;
import com.lorvatix.erju.entity.ShaiXuan;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

//房源（新房 二手房 租房）
public class HouseActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, XRefreshView.XRefreshViewListener {
    /**
     * Same view as outView, since both are looked up from R.id.xRefreshView in initView; this
     * reference is used only to show or hide the list area.
     */
    private XRefreshView xRefreshView;
    /**
     * Chooses which finishing call the response and error handlers make: true after onRefresh, so
     * they call stopRefresh, and false after onLoadMore, so they call stopLoadMore.
     */
    protected boolean isRefreshOrLoad = true;
    /**
     * Page number sent with every request. Refresh, radio switches and every popup choice reset it
     * to 1, and each load-more raises it by one.
     */
    private int page = 1;

    private RadioButton radio1;
    private RadioButton radio2;
    private RadioButton radio3;
    private RadioButton radio4;
    private LinearLayout llseach;
    private RadioGroup radiogruop;
    private LinearLayout top;
    private Button are;
    private Button choose;
    private Button back;
    private ImageView map;
    private Button shunxu;
    private ListView listview;
    private TextView none;

    /**
     * Category from the "type" extra, fixed for the life of the screen. volley_seacher picks its
     * endpoint from it, and initView uses it to decide whether the radio group stays visible.
     */
    private String type;
    private PopupWindow popup;
    private ListView leftlistview;
    private ListView rightlistview;
    /**
     * Area options parsed from the response's zone.param array. They are shown in the area popup
     * and passed to SeaActivity, and volleyPost appends an extra "全部" entry after each non-empty
     * result.
     */
    private List<ShaiXuan> listare = new ArrayList<>();
    /**
     * Label of the popup that is open ("排序", "区域" or "筛选"); onItemClick reads it to decide what a
     * left-list tap changes.
     */
    private String poptype;
    /**
     * Popup mode: 0 for sort, 1 for filter, 2 for area. It must be set before getPopWindow,
     * because initPopup2 builds the right-hand list and the clear button only when it is 1.
     */
    private int Tag = 0;
    /**
     * Index of the filter group last tapped in the left list. It is kept between popups, so
     * reopening the filter popup shows that group's options, and it is read when a right-list
     * option is tapped.
     */
    private int leftclick = 0;
    private PopuwindowAdapterList leftAdapter;
    private PopuwindowAdapterList rightAdapter;
    private HouseAdapter houseadapter;
    /**
     * Listings from the latest response; the adapter gets this whole list in place of what it
     * showed before.
     */
    private List<House> listes = new ArrayList<>();
    /**
     * Filter groups parsed from the response's param array. Each House here carries a key, a
     * display name and a list of ShaiXuan options.
     */
    private List<House> listshai = new ArrayList<>();
    /**
     * Sort options from the response's order array. Each entry's name is shown on the button, and
     * its param becomes the order value.
     */
    private List<ShaiXuan> listorder = new ArrayList<>();
    /**
     * Names of the groups in listshai, in the same order, so a left-list index points to the same
     * group in both lists.
     */
    private List<ShaiXuan> listchoose = new ArrayList<>();

    /**
     * The single filter key and value sent with each request. An area choice sets the key to
     * "zone", a filter choice sets the group's key, and the clear button empties both, so only one
     * of these choices is sent at a time.
     */
    private String eskey = "";
    private String esvalue = "";
    /**
     * Sort value sent with each request; it stays empty until a sort option is picked.
     */
    private String order = "";
    /**
     * Region id, read from preferences in onCreate with a literal fallback when nothing is stored.
     */
    private String region = "";
    /**
     * Active listing category. It starts from type, but the radio buttons switch it among the
     * new-house lists. volleyPost, row-tap routing and the adapter all key on it.
     */
    private String Housetype;
    private ImageView search;
    private TextView input;
    /**
     * JSON key under which the current endpoint returns its listing array; it is set together with
     * the URL in volley_seacher and volleyPost.
     */
    private String gethouse;
    private String seach_url;
    /**
     * Keyword sent as kw by volley_seacher. Refresh and load-more set it from the "keyword" extra,
     * or to empty when there is none.
     */
    private String seach;
    /**
     * Row to highlight in the area popup; orderposition does the same for the sort popup. Both are
     * -1 until the user picks a row.
     */
    private int areposition = -1;
    private int orderposition = -1;
    /**
     * Index of the last right-list option tapped.
     */
    private int rightposition = 0;
    /**
     * Size of the previous response's list, compared with the next one to detect that paging
     * brought nothing new. It is reset to 0 whenever refresh or a radio switch sends page back to
     * 1.
     */
    private int housecount = 0;
    private int Tagg = 0;
    /**
     * Set to 1 when a new-house style list comes back empty, which also hides the list and shows
     * the empty view; while it is 1 the search entry points do nothing.
     */
    private int have = 0;

    /**
     * initView must run before the type switch and before setVp, since both use views it looks up,
     * and the refresh listener is attached last. Checking a radio button here only marks it,
     * because the loading code runs in its click handler, so data loading is left to onRefresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status flag and the tinted status bar are applied only from API 19
        // upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            setTranslucentStatus(true);
            //创建状态栏管理
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            //设置状态栏的颜色
            tintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        setContentView(R.layout.activity_house);
        // Registers the screen with AppManager; onDestroy makes the matching finishActivity call.
        AppManager.getAppManager().addActivity(this);
        region = PreUtil.getString(this, "region_id", "226");
        Log.e("HouseActivity_区域长度", listare.size() + "");
        type = getIntent().getStringExtra("type");
        Log.e("类型", type);
        initView();
        // Maps the incoming type to the starting Housetype. New-house types check the radio for
        // that list, while second-hand and rental types set the search hint instead. For "新房" the
        // first radio is checked, although that radio's click handler switches to "优惠团购".
        switch (type) {
            case "新房":
                Housetype = "新房";
                radio1.setChecked(true);
                break;
            case "二手房s":
                Housetype = "二手房s";
                input.setText("请输入小区名/标题");
                break;
            case "二手房":
                Housetype = "二手房";
                input.setText("请输入小区名/标题");
                break;
            case "租房":
                Housetype = "租房";
                input.setText("请输入小区名/标题");
                break;
            case "优惠团购":
                Housetype = "优惠团购";
                radio1.setChecked(true);
                break;
            case "特惠楼盘":
                Housetype = "特惠楼盘";
                radio2.setChecked(true);
                break;
            case "热销楼盘":
                Housetype = "热销楼盘";
                radio3.setChecked(true);
                break;
            case "最新楼盘":
                Housetype = "最新楼盘";
                radio4.setChecked(true);
                break;
        }
        setVp();
        // Enables auto refresh and load-more, then registers this activity so onRefresh and
        // onLoadMore drive paging.
        outView.setAutoRefresh(true);
        outView.setPullLoadEnable(true);
        outView.setAutoLoadMore(true);
        outView.setXRefreshViewListener(this);
    }

    /**
     * Sets or clears only the translucent status bit, leaving the other window flags as they are:
     * on ORs the bit in, and off ANDs with its complement.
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
     * Creates a fresh HouseAdapter for the current Housetype and attaches it, so the list shows
     * empty until the next response arrives; radio switches call it before requesting for that
     * reason.
     */
    private void setVp() {
        houseadapter = new HouseAdapter(this, 1, Housetype);
        listview.setAdapter(houseadapter);
    }


    /**
     * Refresh container that paging is wired to; it holds the same view as xRefreshView.
     */
    private XRefreshView outView;

    /**
     * Looks up the views, sends taps on every tappable view to onClick and taps on listing rows to
     * onItemClick. type must already be set, because the visibility choice below depends on it.
     */
    private void initView() {
        xRefreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        none = (TextView) findViewById(R.id.none);
        top = (LinearLayout) findViewById(R.id.linearLayout3);
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        map = (ImageView) findViewById(R.id.map);
        map.setOnClickListener(this);
        are = (Button) findViewById(R.id.ear);
        are.setOnClickListener(this);
        choose = (Button) findViewById(R.id.choose);
        choose.setOnClickListener(this);
        input = (TextView) findViewById(R.id.input);
        input.setOnClickListener(this);
        shunxu = (Button) findViewById(R.id.shunxu);
        shunxu.setOnClickListener(this);
        search = (ImageView) findViewById(R.id.search);
        search.setOnClickListener(this);
        outView = (XRefreshView) findViewById(R.id.xRefreshView);
        listview = (ListView) findViewById(R.id.recyclerView);
        listview.setOnItemClickListener(this);
        llseach = (LinearLayout) findViewById(R.id.llseach);
        llseach.setOnClickListener(this);
        radio1 = (RadioButton) findViewById(R.id.raio_1);
        radio1.setOnClickListener(this);
        radio2 = (RadioButton) findViewById(R.id.raio_2);
        radio2.setOnClickListener(this);
        radio3 = (RadioButton) findViewById(R.id.raio_3);
        radio3.setOnClickListener(this);
        radio4 = (RadioButton) findViewById(R.id.raio_4);
        radio4.setOnClickListener(this);
        radiogruop = (RadioGroup) findViewById(R.id.radiogroup);
        // The new-house family keeps the layout as inflated. Every other type hides the radio
        // group and the empty view and shows the top bar and the list.
        if (type.equals("新房") || type.equals("最新楼盘") || type.equals("热销楼盘") || type.equals("特惠楼盘") || type.equals("优惠团购")) {
        } else {
            radiogruop.setVisibility(View.GONE);
            top.setVisibility(View.VISIBLE);
            none.setVisibility(View.GONE);
            xRefreshView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dispatches by view id. The three search entry points open SeaActivity. The sort, area and
     * filter buttons each set Tag and poptype before getPopWindow rebuilds the popup, then load
     * their options into the new left adapter. Radio taps switch Housetype, reset paging and
     * request page 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.input:
            case R.id.search:
            case R.id.llseach:
                // Search is blocked while the last new-house request came back empty.
                if (have == 0) {
                    Intent intent1 = new Intent();
                    intent1.setClass(this, SeaActivity.class);
                    // Passes the area options from the last response; the list is empty before the
                    // first successful one.
                    intent1.putExtra("are", (Serializable) listare);
                    intent1.putExtra("type", type);
                    startActivity(intent1);
                }
                break;
            case R.id.choose:
                Tag = 1;
                poptype = "筛选";
                getPopWindow();
                // All three popup kinds hang below the sort button.
                popup.showAsDropDown(shunxu);
                // leftAdapter here is the one getPopWindow just created, which is why the options
                // are set after the popup is built.
                leftAdapter.setList(listchoose);
                leftAdapter.notifyDataSetChanged();
                // Only once filter groups have loaded: shows the options of the group tapped last
                // time, highlights that group and clears any option highlight.
                if (listshai.size() > 0) {
                    rightAdapter.setList(listshai.get(leftclick).getParam());
                    leftAdapter.setSelectedPosition(leftclick);
                    rightAdapter.setSelectedPosition(-1);
                    leftAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.map:
                Intent intent = new Intent();
                intent.setClass(this, MapHouseActivity.class);
                startActivity(intent);
                break;
            case R.id.ear:
                Log.e("ssssssssssssss", listare.size() + "");
                Tag = 2;
                poptype = "区域";
                getPopWindow();
                popup.showAsDropDown(shunxu);
                leftAdapter.setList(listare);
                // Highlights the area picked earlier, or nothing while areposition is -1.
                leftAdapter.setSelectedPosition(areposition);
                leftAdapter.notifyDataSetChanged();
                break;
            case R.id.shunxu:
                Tag = 0;
                poptype = "排序";
                getPopWindow();
                popup.showAsDropDown(shunxu);
                leftAdapter.setList(listorder);
                leftAdapter.setSelectedPosition(orderposition);
                leftAdapter.notifyDataSetChanged();
                break;
            // Each radio tap resets page and housecount so the next response is treated as a first
            // page, clears the list with a new adapter, then requests the new category.
            case R.id.raio_1:
                Housetype = "优惠团购";
                page = 1;
                housecount = 0;
                setVp();
                volleyPost();
                break;
            case R.id.raio_2:
                Housetype = "特惠楼盘";
                page = 1;
                housecount = 0;
                setVp();
                volleyPost();
                break;
            case R.id.raio_3:
                Housetype = "热销楼盘";
                page = 1;
                housecount = 0;
                setVp();
                volleyPost();
                break;
            case R.id.raio_4:
                Housetype = "最新楼盘";
                page = 1;
                housecount = 0;
                setVp();
                volleyPost();
                break;
        }
    }

    /**
     * Keyword search request. It picks the endpoint and response key from type, not Housetype, and
     * posts the current filter, region, sort, keyword, page and stored token. On success it
     * replaces the list and refills the popup option lists.
     */
    private void volley_seacher() {
        switch (type) {
            case "二手房":
                seach_url = "https://www.realty.example/api/es/index";
                gethouse = "esHouse";
                break;
            case "二手房s":
                seach_url = "https://www.realty.example/api/es/index";
                gethouse = "esHouse";
                break;
            case "租房":
                seach_url = "https://www.realty.example/api/zf/index";
                gethouse = "zuixinlist";
                break;
            case "新房":
                seach_url = "https://www.realty.example/api/xf/all";
                gethouse = "list";
                break;
            case "优惠团购":
                seach_url = "https://www.realty.example/api/xf/group/special/188";
                gethouse = "list";
                break;
            case "最新楼盘":
                seach_url = "https://www.realty.example/api/xf/all.html";
                gethouse = "list";
                break;
            case "热销楼盘":
                seach_url = "https://www.realty.example/api/xf/hot";
                gethouse = "list";
                break;
            case "特惠楼盘":
                seach_url = "https://www.realty.example/api/th/index";
                gethouse = "zuixinlist";
                break;
        }
        StringRequest request = new StringRequest(StringRequest.Method.POST, seach_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Ends whichever refresh or load-more gesture started this request.
                        if (isRefreshOrLoad) {
                            outView.stopRefresh();
                        } else {
                            outView.stopLoadMore();
                        }
                        Log.e("搜索信息", s);
                        JSONObject result = ConstantUtil.getJsonObject(s);
                        // Only a missing listing array clears the list here. A present but empty
                        // array takes the other branch and shows an empty list.
                        if (result.optJSONArray(gethouse) == null) {
                            houseadapter.getList().clear();
                            houseadapter.notifyDataSetChanged();

                            // For "二手房s", a missing array also shows a dialog whose OK button
                            // closes it and opens MainsActivity with id 0.
                            if (Housetype.equals("二手房s")) {
                                Log.e("www","wwww");
                                LayoutInflater inflater = getLayoutInflater();
                                View layout = inflater.inflate(R.layout.cancels, (ViewGroup) findViewById(R.id.dialog));
                                final AlertDialog dialog = new AlertDialog.Builder(HouseActivity.this).setView(layout).show();
                                TextView tv = (TextView) layout.findViewById(R.id.ok);
                                tv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(HouseActivity.this, MainsActivity.class);
                                        intent.putExtra("id", 0);
                                        startActivity(intent);
                                    }
                                });
                            }
                        } else {
                            listes = JSON.parseArray(result.
                                    optJSONArray(gethouse).
                                    toString(), House.class);
                            // A count equal to the previous response's means paging added nothing:
                            // 20 rows, then 20 rows again on page 2, shows the all-loaded toast.
                            // After a refresh housecount is 0, so an empty array also triggers it.
                            if (housecount == listes.size()) {
                                Toast.makeText(HouseActivity.this, "已加载所有房源信息！", Toast.LENGTH_SHORT).show();
                            }
                            housecount = listes.size();

                            Log.e("房源数量：", listes.size() + "");
                            houseadapter.setList(listes);
                            houseadapter.notifyDataSetChanged();
                            // Filter groups are read only when param is present, and the sort and
                            // area lists only when param and then order are present. A response
                            // without param therefore leaves all three option lists as they were.
                            if (result.optJSONArray("param") != null) {
                                listshai = JSON.parseArray(result.
                                        optJSONArray("param").
                                        toString(), House.class);
                                // Rebuilt rather than appended to, so left-list indexes stay
                                // aligned with listshai.
                                listchoose.clear();
                                for (int i = 0; i < listshai.size(); i++) {
                                    ShaiXuan shaiXuan = new ShaiXuan();
                                    shaiXuan.setName(listshai.get(i).getName());
                                    listchoose.add(shaiXuan);
                                }
                                if (result.optJSONArray("order") != null) {
                                    listorder = JSON.parseArray(result.
                                            optJSONArray("order").
                                            toString(), ShaiXuan.class);
                                    if (result.optJSONObject("zone") != null && result.optJSONObject("zone").optJSONArray("param") != null) {
                                        listare = JSON.parseArray(result.
                                                optJSONObject("zone").
                                                optJSONArray("param").
                                                toString(), ShaiXuan.class);
                                    }
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // On failure only the gesture is ended; the list keeps its previous rows.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isRefreshOrLoad) {
                    outView.stopRefresh();
                } else {
                    outView.stopLoadMore();
                }
            }
        }) {
            // When no filter is chosen, eskey and esvalue are both empty, so the map carries an
            // empty-named entry. The token is read from preferences on each send and defaults to
            // empty.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put(eskey, esvalue);
                hashMap.put("region", region);
                hashMap.put("order", order);
                hashMap.put("kw", seach);
                hashMap.put("page", page + "");
                hashMap.put("token", PreUtil.getString(HouseActivity.this, "token", ""));
                return hashMap;
            }
        };
        // Tagged "post", while volleyPost tags its requests by response key.
        request.setTag("post");
        // Added to the app-wide request queue, which is started again after each add.
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    /**
     * Main list request. It picks the endpoint and response key from Housetype and sends the site
     * id, filter, region, sort and page through ConstantUtil.getes. On success it replaces the
     * list, toggles the empty view for the new-house family and refreshes the sort, area and
     * filter options. Unlike volley_seacher, it sends no keyword.
     */
    private void volleyPost() {
        String post_url = "";
        // Both second-hand types share one endpoint and the "esHouse" key.
        if (Housetype.equals("二手房") || Housetype.equals("二手房s")) {
            post_url = "https://www.realty.example/api/es";
            gethouse = "esHouse";
        } else if (Housetype.equals("租房")) {
            post_url = "https://www.realty.example/api/zf";
            gethouse = "zuixinlist";
        } else if (Housetype.equals("新房")) {
            post_url = "https://www.realty.example/api/xf/group.html";
            gethouse = "list";
        } else if (Housetype.equals("特惠楼盘")) {
            post_url = "https://www.realty.example/api/th.html";
            gethouse = "zuixinlist";
        } else if (Housetype.equals("优惠团购")) {
            post_url = "https://www.realty.example/api/xf/group/special/188";
            gethouse = "list";
        } else if (Housetype.equals("最新楼盘")) {
            post_url = "https://www.realty.example/api/xf/all.html";
            gethouse = "list";
        } else if (Housetype.equals("热销楼盘")) {
            post_url = "https://www.realty.example/api/xf/hot";
            gethouse = "list";
        }
        StringRequest request = new StringRequest(StringRequest.Method.POST, post_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if (isRefreshOrLoad) {
                            outView.stopRefresh();
                        } else {
                            outView.stopLoadMore();
                        }
                        Log.e(Housetype + "列表" + "page:" + page, s);
                        JSONObject result = ConstantUtil.getJsonObject(s);
                        // Here a missing array and an empty array both count as no results.
                        if (result.optJSONArray(gethouse) == null || result.optJSONArray(gethouse).length() == 0) {
                            houseadapter.getList().clear();
                            houseadapter.notifyDataSetChanged();
                            // For the new-house family, an empty result swaps the list, top bar
                            // and radio group for the empty view and sets have, which disables
                            // search. Other types just show an empty list.
                            if (Housetype.equals("新房") || Housetype.equals("最新楼盘") || Housetype.equals("热销楼盘") || Housetype.equals("特惠楼盘") || Housetype.equals("优惠团购")) {
                                xRefreshView.setVisibility(View.GONE);
                                none.setVisibility(View.VISIBLE);
                                top.setVisibility(View.GONE);
                                radiogruop.setVisibility(View.GONE);
                                have = 1;
                            }
                        } else {
                            // A non-empty result clears have and restores the layout that an
                            // earlier empty result may have hidden.
                            have = 0;
                            if (Housetype.equals("新房") || Housetype.equals("最新楼盘") || Housetype.equals("热销楼盘") || Housetype.equals("特惠楼盘") || Housetype.equals("优惠团购")) {
                                xRefreshView.setVisibility(View.VISIBLE);
                                none.setVisibility(View.GONE);
                                top.setVisibility(View.VISIBLE);
                                radiogruop.setVisibility(View.VISIBLE);
                            }
                            listes = JSON.parseArray(result
                                    .optJSONArray(gethouse)
                                    .toString(), House.class);
                            // Same end-of-paging test as in volley_seacher: an unchanged row
                            // count, such as 30 after 30, shows the toast.
                            if (housecount == listes.size()) {
                                Toast.makeText(HouseActivity.this, "已加载所有房源信息！", Toast.LENGTH_SHORT).show();
                            }
                            housecount = listes.size();
                            Log.e("房源数量：", listes.size() + "");
                            houseadapter.setList(listes);
                            houseadapter.notifyDataSetChanged();
                            if (result.optJSONArray("param") != null) {
                                listshai = JSON.parseArray(result.
                                        optJSONArray("param").
                                        toString(), House.class);
                                // For rental, "二手房" and the special-offer list, a local filter
                                // group is appended after the server's groups. Its options are 是
                                // with value 1 and 否 with value 2, under key jz named 急租 for
                                // rental, or key js named 急售 otherwise. Picking 是 then sends jz=1
                                // or js=1.
                                if (Housetype.equals("租房") || Housetype.equals("二手房") || Housetype.equals("特惠楼盘")) {
                                    List<ShaiXuan> sha = new ArrayList<ShaiXuan>();
                                    for (int i = 0; i < 2; i++) {
                                        ShaiXuan ss = new ShaiXuan();
                                        switch (i) {
                                            case 0:
                                                ss.setPname("是");
                                                ss.setPvalue("1");
                                                break;
                                            case 1:
                                                ss.setPname("否");
                                                ss.setPvalue("2");
                                                break;
                                        }
                                        sha.add(ss);
                                    }
                                    House house = new House();
                                    switch (Housetype) {
                                        case "租房":
                                            house.setKey("jz");
                                            house.setName("急租");
                                            break;
                                        case "特惠楼盘":
                                            house.setKey("js");
                                            house.setName("急售");
                                            break;
                                        case "二手房s":
                                            house.setKey("js");
                                            house.setName("急售");
                                            break;
                                        case "二手房":
                                            house.setKey("js");
                                            house.setName("急售");
                                            break;
                                    }

                                    house.setParam(sha);
                                    listshai.add(house);
                                }
                                // Group names are rebuilt after the local group is added, so that
                                // group appears as the last left-list row.
                                listchoose.clear();
                                for (int i = 0; i < listshai.size(); i++) {
                                    ShaiXuan shaiXuan = new ShaiXuan();
                                    shaiXuan.setName(listshai.get(i).getName());
                                    listchoose.add(shaiXuan);
                                }
                            }
                            // Unlike in volley_seacher, the sort and area lists are read here
                            // whether or not param is present.
                            if (result.optJSONArray("order") != null) {
                                listorder = JSON.parseArray(result.
                                        optJSONArray("order").
                                        toString(), ShaiXuan.class);
                            }
                            if (result.optJSONObject("zone") != null && result.optJSONObject("zone").optJSONArray("param") != null) {
                                listare = JSON.parseArray(result.
                                        optJSONObject("zone").
                                        optJSONArray("param").
                                        toString(), ShaiXuan.class);
                            }
                            // Appends a "全部" area with an empty value, so picking it sends zone
                            // with an empty value. Because it is added after parsing, it is the
                            // last row of the area popup.
                            ShaiXuan shaiXuan = new ShaiXuan();
                            shaiXuan.setName("全部");
                            shaiXuan.setPvalue("");
                            listare.add(shaiXuan);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isRefreshOrLoad) {
                    outView.stopRefresh();
                } else {
                    outView.stopLoadMore();
                }
            }
        }) {
            // The site id comes from preferences with a literal fallback, and the page is sent as
            // text.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return ConstantUtil.getes(PreUtil.getString(HouseActivity.this, "site_id", "106"),
                        eskey,
                        esvalue,
                        region,
                        order,
                        page + "");
            }
        };
        // Tagged with the response key, for example "esHouse" for second-hand lists.
        request.setTag(gethouse);
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    /**
     * Handles taps from three lists. Listing rows open a detail screen chosen by Housetype.
     * Left-list taps in filter mode only show that group's options; in sort or area mode they
     * store the choice, reset page and request again. Right-list taps apply one filter option and
     * request again.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        switch (parent.getId()) {
            case R.id.recyclerView:
                // "新房", "优惠团购", "最新楼盘" and "热销楼盘" rows open HuoseDetailActivity. "二手房", "二手房s",
                // "租房" and "特惠楼盘" rows open SecondHuoseDetailActivity. Each passes the row's
                // House, its id and the category.
                switch (Housetype) {
                    case "新房":
                        intent.setClass(HouseActivity.this, HuoseDetailActivity.class);
                        // position indexes the adapter's current list, which holds the rows from
                        // the last response.
                        intent.putExtra("house", houseadapter.getList().get(position));
                        intent.putExtra("id", houseadapter.getList().get(position).getId());
                        intent.putExtra("Housetype", Housetype);
                        startActivity(intent);
                        break;
                    case "二手房":
                        Log.e("ssss0", houseadapter.getList().get(position).getId() + Housetype);
                        intent.setClass(HouseActivity.this, SecondHuoseDetailActivity.class);
                        intent.putExtra("id", houseadapter.getList().get(position).getId());
                        intent.putExtra("house", houseadapter.getList().get(position));
                        intent.putExtra("Housetype", Housetype);
                        startActivity(intent);
                        break;
                    case "二手房s":
                        Log.e("ssss0", houseadapter.getList().get(position).getId() + Housetype);
                        intent.setClass(HouseActivity.this, SecondHuoseDetailActivity.class);
                        intent.putExtra("id", houseadapter.getList().get(position).getId());
                        intent.putExtra("house", houseadapter.getList().get(position));
                        intent.putExtra("Housetype", Housetype);
                        startActivity(intent);
                        break;
                    case "优惠团购":
                        intent.setClass(HouseActivity.this, HuoseDetailActivity.class);
                        intent.putExtra("house", houseadapter.getList().get(position));
                        intent.putExtra("id", houseadapter.getList().get(position).getId());
                        intent.putExtra("Housetype", Housetype);
                        startActivity(intent);
                        break;
                    case "最新楼盘":
                        intent.setClass(HouseActivity.this, HuoseDetailActivity.class);
                        intent.putExtra("house", houseadapter.getList().get(position));
                        intent.putExtra("id", houseadapter.getList().get(position).getId());
                        intent.putExtra("Housetype", Housetype);
                        startActivity(intent);
                        break;
                    case "租房":
                        Log.e("ssss0", houseadapter.getList().get(position).getId() + Housetype);
                        intent.setClass(HouseActivity.this, SecondHuoseDetailActivity.class);
                        intent.putExtra("id", houseadapter.getList().get(position).getId());
                        intent.putExtra("house", houseadapter.getList().get(position));
                        intent.putExtra("Housetype", Housetype);
                        startActivity(intent);
                        break;
                    case "热销楼盘":
                        intent.setClass(HouseActivity.this, HuoseDetailActivity.class);
                        intent.putExtra("house", houseadapter.getList().get(position));
                        intent.putExtra("id", houseadapter.getList().get(position).getId());
                        intent.putExtra("Housetype", Housetype);
                        startActivity(intent);
                        break;
                    case "特惠楼盘":
                        Log.e("ssss0", houseadapter.getList().get(position).getId() + Housetype);
                        intent.setClass(HouseActivity.this, SecondHuoseDetailActivity.class);
                        intent.putExtra("id", houseadapter.getList().get(position).getId());
                        intent.putExtra("house", houseadapter.getList().get(position));
                        intent.putExtra("Housetype", Housetype);
                        startActivity(intent);
                        break;
                }
                break;
            case R.id.leftlistview:
                // Filter mode keeps the popup open so an option can be picked from the right list,
                // and leftclick records which group that pick belongs to.
                if (Tag == 1) {
                    leftAdapter.setSelectedPosition(position);
                    leftAdapter.notifyDataSetChanged();
                    leftclick = position;
                    rightAdapter.setList(listshai.get(position).getParam());
                    rightAdapter.notifyDataSetChanged();
                } else {
                    switch (poptype) {
                        case "排序":
                            orderposition = position;
                            // The sort row's param becomes the order value. Tapping the second
                            // row, for example, sets orderposition to 1 and sends that row's param
                            // as order on page 1.
                            order = listorder.get(position).getParam();
                            shunxu.setText(listorder.get(position).getName());
                            page = 1;
                            // With a non-empty "keyword" extra the search endpoint is used, so the
                            // sort applies to the search results; the same test guards every
                            // re-request in this class.
                            if (getIntent().getStringExtra("keyword") != null && !getIntent().getStringExtra("keyword").equals("")) {
                                volley_seacher();
                            } else {

                                volleyPost();
                            }
                            break;
                        case "区域":
                            areposition = position;
                            // An area choice takes the single filter slot, replacing any filter
                            // option chosen before, and the area button shows the area's name.
                            eskey = "zone";
                            esvalue = listare.get(position).getPvalue();
                            are.setText(listare.get(position).getName());
                            page = 1;
                            if (getIntent().getStringExtra("keyword") != null && !getIntent().getStringExtra("keyword").equals("")) {
                                volley_seacher();
                            } else {
                                volleyPost();
                            }
                            break;
                    }
                    // Sort and area popups close after one pick.
                    popup.dismiss();
                }
                break;
            case R.id.rightlistview:
                // The pair sent is the group's key and the option's value. The filter button shows
                // the group name followed by the option name, for example 急售 then 是.
                rightposition = position;
                eskey = listshai.get(leftclick).getKey();
                esvalue = listshai.get(leftclick).getParam().get(position).getPvalue();
                choose.setText(listshai.get(leftclick).getName() + listshai.get(leftclick).getParam().get(position).getPname());
                page = 1;
                if (getIntent().getStringExtra("keyword") != null && !getIntent().getStringExtra("keyword").equals("")) {
                    volley_seacher();
                } else {

                    volleyPost();
                }
                popup.dismiss();
                break;
        }
    }

    /**
     * Starts over from page 1 and zeroes housecount, so only an empty first page can match the
     * previous count. With a keyword extra it copies the keyword into seach and the search box and
     * uses the search endpoint; otherwise it clears seach and uses volleyPost.
     */
    @Override
    public void onRefresh() {
        isRefreshOrLoad = true;
        page = 1;
        housecount = 0;
        if (getIntent().getStringExtra("keyword") != null && !getIntent().getStringExtra("keyword").equals("")) {
            seach = getIntent().getStringExtra("keyword");
            input.setText(getIntent().getStringExtra("keyword"));
            volley_seacher();
        } else {
            seach = "";
            volleyPost();
        }
    }

    /**
     * Moves to the next page and reuses the current filter, sort and region; after a refresh at
     * page 1, two load-mores request page 3. The request is routed the same way as in onRefresh.
     */
    @Override
    public void onLoadMore(boolean isSlience) {
        isRefreshOrLoad = false;
        page++;
        if (getIntent().getStringExtra("keyword") != null && !getIntent().getStringExtra("keyword").equals("")) {
            seach = getIntent().getStringExtra("keyword");
            input.setText(getIntent().getStringExtra("keyword"));
            volley_seacher();
        } else {
            seach = "";
            volleyPost();
        }
    }

    /**
     * Required by XRefreshViewListener; nothing happens on release or while the header moves.
     */
    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * Always builds a new popup, dismissing any existing one first. leftAdapter and rightAdapter
     * are therefore recreated on every open, and callers must set selection highlights again.
     */
    private void getPopWindow() {
        if (null != popup) {
            popup.dismiss();
            initPopup2();
        } else {
            initPopup2();
        }
    }

    /**
     * Inflates the popup layout and wires the left list; the right list and the clear button are
     * wired only in filter mode. The popup is focusable and can be touched outside.
     */
    private void initPopup2() {
        View view = getLayoutInflater().inflate(R.layout.popuwindow_item2, null);
        leftlistview = (ListView) view.findViewById(R.id.leftlistview);
        leftlistview.setOnItemClickListener(this);
        TextView clear = (TextView) view.findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear empties the filter key and value and resets the filter label. Because an
                // area choice uses the same fields, a chosen area is dropped as well.
                eskey = "";
                esvalue = "";
                page = 1;
                choose.setText("筛选");
                if (getIntent().getStringExtra("keyword") != null && !getIntent().getStringExtra("keyword").equals("")) {
                    volley_seacher();
                } else {
                    volleyPost();
                }
                popup.dismiss();
            }
        });
        // The left list uses the same adapter setup in all three modes; the caller fills it with
        // sort, area or filter-group names.
        leftAdapter = new PopuwindowAdapterList(HouseActivity.this, 1, "区域");
        leftlistview.setAdapter(leftAdapter);
        rightlistview = (ListView) view.findViewById(R.id.rightlistview);
        if (Tag == 1) {
            clear.setVisibility(View.VISIBLE);
            rightlistview.setVisibility(View.VISIBLE);
            rightlistview.setOnItemClickListener(this);
            rightAdapter = new PopuwindowAdapterList(HouseActivity.this, 2, "筛选");
            rightlistview.setAdapter(rightAdapter);
        } else {
            rightlistview.setVisibility(View.GONE);
            clear.setVisibility(View.GONE);
        }
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is set so that touches outside the popup can dismiss it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        // 设置好参数之后再show
        popup.setOutsideTouchable(true);
        // Touches that reach the popup's root view without being handled by the two lists close
        // it; returning false leaves the event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (null != popup && popup.isShowing()) {
                    popup.dismiss();

                }
                return false;
            }
        });

    }

    /**
     * Calls AppManager's finishActivity for this screen, pairing with addActivity in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
