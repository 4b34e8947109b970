/*
 * Shows one of three server-backed lists (appointments, a consultant's appointments, or the user's
 * published demands), chosen by the "title" intent extra, in a ListView inside an XRefreshView.
 * onCreate sets the column headers and the adapter mode; onResume and every refresh, load-more,
 * filter or date action changes the shared fields page, attr, status, statime and endtime and then
 * calls volleyPost. volleyPost sends a Volley POST for the current title, and its response hands
 * the parsed orders to OrderAdapter. Filtering uses a two-column popup, and a second popup
 * collects a date range.
 */
package com.lorvatix.erju.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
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
import com.lorvatix.erju.adapter.OrderAdapter;
import com.lorvatix.erju.adapter.PopuwindowAdapterList;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.entity.Order;
import com.lorvatix.erju.entity.ShaiXuan;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity registers itself as the click, item-click and refresh listener, so one method of
 * each kind handles several views and tells them apart by view id.
 */
public class OrderActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, XRefreshView.XRefreshViewListener {
    private Button title;
    private TextView title1;
    private TextView title2;
    private Button back;
    private Button shaixuan;
    private String gettitle;
    private XRefreshView outView;
    private ListView listview;
    private OrderAdapter orderAdapter;
    /**
     * Adapter mode. It is 0 for both appointment titles and 1 for demands; it is passed to
     * OrderAdapter and picks the row-tap behaviour in onItemClick.
     */
    private int tag;
    /**
     * One-based page number sent with every request. It is reset to 1 by refresh and by each
     * filter choice, and raised by one on load more.
     */
    private int page = 1;
    /**
     * Records which gesture started the last request. true makes the response stop the refresh
     * header; false makes it stop the load-more footer.
     */
    protected boolean isRefreshOrLoad = true;
    private List<Order> list = new ArrayList<>();
    private PopupWindow popup, popups;
    private ListView leftlistview;
    private PopuwindowAdapterList popuwindowAdapter;
    private PopuwindowAdapterList popuwindowAdapter1;
    private ListView rightlistview;
    /**
     * housecount holds the row count of the previous response. When the next response has the same
     * count, an "all loaded" toast is shown.
     */
    private int housecount, Tag, Tagg;
    private TextView caozuo;
    /**
     * attr is the category filter sent to the appointment endpoints, where "0" means all. id comes
     * from the intent and is sent as user_id only for the consultant title.
     */
    private String attr = "0", id = "";
    /**
     * Left column of the filter popup. Its three fixed entries are indexed 0 to 2, and onItemClick
     * relies on those positions.
     */
    private List<ShaiXuan> listchoose = new ArrayList<>();
    /**
     * Right column of category names. Its length depends on groupId, and onItemClick maps each
     * position to an attr code.
     */
    private List<ShaiXuan> listright = new ArrayList<>();
    private int leftclick = 0;
    private Button newh;
    private String Housetype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later, the status bar is made translucent and tinted with the title
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        setContentView(R.layout.activity_order);
        AppManager.getAppManager().addActivity(this);
        // The title extra must be present, because the switch below would throw
        // NullPointerException on a null String.
        gettitle = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("id");

        // The views must be looked up before the switch, since every case writes to them.
        initView();
        // Any other title matches no case, so tag stays 0, the headers keep their layout text, and
        // volleyPost sends no request.
        switch (gettitle) {

            case "约看清单":
                title1.setText("看房日期");
                title2.setText("小区");
                tag = 0;
                caozuo.setVisibility(View.VISIBLE);
                title.setText(gettitle);
                break;
            // Same header as the appointment list, but volleyPost also sends the user_id from the
            // intent for this title.
            case "置业顾问管理":
                title1.setText("看房日期");
                title2.setText("小区");
                tag = 0;
                caozuo.setVisibility(View.VISIBLE);
                title.setText("约看清单");
                break;
            // Only demands register the row-tap listener, so row taps reach onItemClick only in
            // this mode. The filter button is hidden because demand requests ignore filters.
            case "我发布的需求":
                title1.setText("发布时间");
                title2.setText("分类");
                tag = 1;
                listview.setOnItemClickListener(this);
                shaixuan.setVisibility(View.GONE);
                title.setText(gettitle);
                caozuo.setVisibility(View.VISIBLE);
                caozuo.setText("状态");
                break;
        }
        // This must run after the switch, because OrderAdapter is built with the tag and title
        // chosen there.
        setVp();
        // Turns on automatic refresh, pull-to-load and automatic load more; the resulting
        // callbacks arrive in onRefresh and onLoadMore.
        outView.setAutoRefresh(true);
        outView.setPullLoadEnable(true);
        outView.setAutoLoadMore(true);
        outView.setXRefreshViewListener(this);

        for (int i = 0; i < 3; i++) {
            ShaiXuan shaiXuan = new ShaiXuan();
            switch (i) {
                case 0:
                    shaiXuan.setName("类型");
                    break;
                case 1:
                    shaiXuan.setName("约看时间");
                    break;
                case 2:
                    shaiXuan.setName("提交时间");
                    break;

            }
            listchoose.add(shaiXuan);
        }


        // For groupId "2" there is no 新房 entry, so the three positions map to attr "0", "2" and
        // "4". Other groups get four entries mapped to "0", "1", "2" and "4".
        if (PreUtil.getString(this, "groupId", "").equals("2")) {
            for (int i = 0; i < 3; i++) {
                ShaiXuan shaiXuans = new ShaiXuan();
                switch (i) {
                    case 0:
                        shaiXuans.setNames("全部");
                        break;
                    case 1:
                        shaiXuans.setNames("二手");
                        break;
                    case 2:
                        shaiXuans.setNames("特惠");
                        break;
                }
                listright.add(shaiXuans);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                ShaiXuan shaiXuans = new ShaiXuan();
                switch (i) {
                    case 0:
                        shaiXuans.setNames("全部");
                        break;
                    case 1:
                        shaiXuans.setNames("新房");
                        break;
                    case 2:
                        shaiXuans.setNames("二手");
                        break;
                    case 3:
                        shaiXuans.setNames("特惠");
                        break;
                }
                listright.add(shaiXuans);
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the app-wide activity stack that was joined in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }


    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS on a copy of the window attributes. The change takes
     * effect only when the copy is written back with setAttributes.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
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
     * Creates the list adapter from the mode and title fixed in onCreate.
     */
    private void setVp() {
        orderAdapter = new OrderAdapter(this, tag, gettitle);
        listview.setAdapter(orderAdapter);
    }

    private void initView() {
        title = (Button) findViewById(R.id.title);
        title1 = (TextView) findViewById(R.id.title1);
        title2 = (TextView) findViewById(R.id.title2);
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        shaixuan = (Button) findViewById(R.id.shaixuan);
        shaixuan.setOnClickListener(this);
        outView = (XRefreshView) findViewById(R.id.xRefreshView);
        listview = (ListView) findViewById(R.id.recyclerView);
        caozuo = (TextView) findViewById(R.id.caozuo);
        newh = (Button) findViewById(R.id.newh);
        newh.setOnClickListener(this);
        // Only groupId "2" sees the button that opens the new-house appointment list.
        if (PreUtil.getString(this, "groupId", "").equals("2")) {
            newh.setVisibility(View.VISIBLE);
        } else newh.setVisibility(View.GONE);
    }

    /**
     * Back closes the screen with a slide-out animation. The filter button rebuilds and shows the
     * popup, then resets the left highlight to row 0 and clears the right highlight with -1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.shaixuan:
                getPopWindow();
                popup.showAsDropDown(shaixuan);
                popuwindowAdapter.setList(listchoose);
                popuwindowAdapter.notifyDataSetChanged();
                popuwindowAdapter1.setList(listright);
                popuwindowAdapter.setSelectedPosition(0);
                popuwindowAdapter1.setSelectedPosition(-1);
                popuwindowAdapter.notifyDataSetChanged();


                break;
            case R.id.newh:
                Intent intent = new Intent(this, NewOrderActivity.class);
                intent.putExtra("title", "新房约看清单");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        volleyPost();


    }

    /**
     * An empty string means no bound. The date dialogs fill statime and endtime as year/month/day,
     * and the left column sets status to "1" or "2".
     */
    private String endtime = "", statime = "", status = "";
    private String userid = "";

    /**
     * Chooses the endpoint and parameters from gettitle. Both appointment titles use the same URL;
     * the consultant title adds user_id and sends the user to login when status is "0".
     */
    private void volleyPost() {
        StringRequest stringRequest;


        switch (gettitle) {
            case "我发布的需求":
                stringRequest = new StringRequest(Request.Method.POST, "https://www.app-server.example/api/demand/show", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("我发布的需求信息", s);
                        // Stops whichever indicator the triggering gesture started, so the refresh
                        // view does not stay in a loading state.
                        if (isRefreshOrLoad) {
                            outView.stopRefresh();
                        } else {
                            outView.stopLoadMore();
                        }

                        JSONObject object = ConstantUtil.getJsonObject(s);
                        // Status "158" is the failure code for demands. The server message is
                        // shown and the displayed list is left unchanged.
                        if (object.optString("status").equals("158")) {
                            Toast.makeText(OrderActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A response without a data array empties the adapter's list, so old rows
                        // are not left on screen.
                        if( object.optJSONArray("data")==null){
                            orderAdapter.getList().clear();
                            orderAdapter.notifyDataSetChanged();
                            return;
                        }
                        list.clear();
                        // The field is reassigned to the newly parsed page, and that page is then
                        // handed to the adapter's setList.
                        list = JSON.parseArray(object.optJSONArray("data").toString(), Order.class);
                        // For example, if page 1 returned 10 rows and load more also returns 10,
                        // then 10 == 10 and the toast appears. After a refresh, housecount is 0,
                        // so an empty result also triggers it.
                        if (housecount == list.size()) {
                            Toast.makeText(OrderActivity.this, "已加载所有信息！", Toast.LENGTH_SHORT).show();
                        }
                        housecount = list.size();
                        Log.e("房源数量：", list.size() + "");
                        orderAdapter.setList(list);
                        orderAdapter.notifyDataSetChanged();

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
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        // Demands send only page and token; attr, dates and status are not
                        // included.
                        params.put("page", page + "");
                        params.put("token", PreUtil.getString(OrderActivity.this, "token", ""));
                        return params;
                    }
                };
                // Requests are tagged so they can be found in the Volley queue by tag, for example
                // with cancelAll.
                stringRequest.setTag("demand");
                App.getHttpQueues().add(stringRequest);
                App.getHttpQueues().start();
                break;
            case "约看清单":
                stringRequest = new StringRequest(Request.Method.POST, "https://www.app-server.example/api/Appointment.html", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("约看清单信息"+page, s);
                        if (isRefreshOrLoad) {
                            outView.stopRefresh();
                        } else {
                            outView.stopLoadMore();
                        }

                        JSONObject object = ConstantUtil.getJsonObject(s);
                        // For appointments, status "0" means failure. Only the message is shown
                        // here, while the consultant variant below also opens LoginActivity.
                        if (object.optString("status").equals("0")) {
                            Toast.makeText(OrderActivity.this, object.optString("msg"), Toast.LENGTH_LONG).show();
                            return;
                        }
                        if( object.optJSONArray("data")==null){
                            orderAdapter.getList().clear();
                            orderAdapter.notifyDataSetChanged();
                            return;
                        }
                        list.clear();
                        list = JSON.parseArray(object.optJSONArray("data").toString(), Order.class);
                        if (housecount == list.size()) {
                            Toast.makeText(OrderActivity.this, "已加载所有信息！", Toast.LENGTH_SHORT).show();
                        }
                        housecount = list.size();
                        Log.e("房源数量：", list.size() + "");
                        orderAdapter.setList(list);
                        orderAdapter.notifyDataSetChanged();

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
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Volley calls getParams when it builds the body, so these are the field
                        // values at send time. Unset filters go out as empty strings.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("token", PreUtil.getString(OrderActivity.this, "token", ""));
                        params.put("attr", attr);
                        params.put("page", page + "");
                        params.put("sta_time", "" + statime);
                        params.put("end_time", "" + endtime);
                        params.put("status", "" + status);
                        return params;
                    }
                };
                stringRequest.setTag("Appointment");
                App.getHttpQueues().add(stringRequest);
                App.getHttpQueues().start();
                break;
            case "置业顾问管理":
                stringRequest = new StringRequest(Request.Method.POST, "https://www.app-server.example/api/Appointment.html", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("约看清单信息-----置业顾问", s);
                        if (isRefreshOrLoad) {
                            outView.stopRefresh();
                        } else {
                            outView.stopLoadMore();
                        }

                        JSONObject object = ConstantUtil.getJsonObject(s);
                        if (object.optString("status").equals("0")) {
                            Toast.makeText(OrderActivity.this, object.optString("msg"), Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(OrderActivity.this, LoginActivity.class);
                            startActivity(intent);
                            return;
                        }
                        if( object.optJSONArray("data")==null){
                            orderAdapter.getList().clear();
                            orderAdapter.notifyDataSetChanged();
                            return;
                        }
                        list = JSON.parseArray(object.optJSONArray("data").toString(), Order.class);
                        if (housecount == list.size()) {
                            Toast.makeText(OrderActivity.this, "已加载所有信息！", Toast.LENGTH_SHORT).show();
                        }
                        housecount = list.size();
                        Log.e("房源数量：", list.size() + "");
                        orderAdapter.setList(list);
                        orderAdapter.notifyDataSetChanged();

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
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("token", PreUtil.getString(OrderActivity.this, "token", ""));
                        params.put("attr", attr);
                        params.put("page", page + "");
                        params.put("sta_time", "" + statime);
                        params.put("end_time", "" + endtime);
                        params.put("status", "" + status);
                        // Restricts the appointment list to the user whose id was passed in the
                        // intent.
                        params.put("user_id", id);
                        return params;
                    }
                };
                // This uses the same tag as the plain appointment request, so both variants share
                // one tag.
                stringRequest.setTag("Appointment");
                App.getHttpQueues().add(stringRequest);
                App.getHttpQueues().start();
                break;

        }

    }

    /**
     * One handler for several lists, told apart by the parent's id: the main list, the two popup
     * columns, and a list with id listview.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.recyclerView:
                switch (tag) {
                    case 0:
                        break;
                    case 1:
                        Intent intent1 = new Intent(this, NeedMeaasgrActivity.class);
                        // Opens the demand detail for the tapped row, passing its dem_id from the
                        // adapter's current list.
                        intent1.putExtra("id", orderAdapter.getList().get(position).getDem_id());
                        intent1.putExtra("title", "我发布的需求");
                        startActivity(intent1);
                        break;
                }
                break;
            case R.id.listview:
                // Maps positions 0 to 3 to attr "0", "1", "2" and "4". Code "3" is never sent,
                // then restarts from page 1.
                switch (position) {
                    case 0:
                        attr = "0";
                        page = 1;
                        volleyPost();
                        popup.dismiss();
                        break;
                    case 1:
                        attr = "1";
                        page = 1;
                        volleyPost();
                        popup.dismiss();
                        break;
                    case 2:
                        attr = "2";
                        page = 1;
                        volleyPost();
                        popup.dismiss();
                        break;
                    case 3:
                        attr = "4";
                        page = 1;
                        volleyPost();
                        popup.dismiss();
                        break;
                }
                break;

            // Highlights the tapped left entry. Position 0 puts the category list back in the
            // right column. Positions 1 and 2 set status to "1" or "2" and open the date popup.
            // status stays set until the clear action resets it.
            case R.id.leftlistview:
                popuwindowAdapter.setSelectedPosition(position);
                popuwindowAdapter.notifyDataSetChanged();
                leftclick = position;
                switch (position) {
                    case 0:
                        popuwindowAdapter1.setList(listright);
                        popuwindowAdapter1.notifyDataSetChanged();
                        break;
                    case 1:
                        status = "1";
                        getPopWindows();
                        popups.showAsDropDown(shaixuan);
                        break;
                    case 2:
                        status = "2";
                        getPopWindows();
                        popups.showAsDropDown(shaixuan);
                        break;
                    default:
                        break;
                }
                break;
            // Closes the popup and maps the tapped category to an attr code for the current
            // groupId. For example, position 1 (二手) gives "2" for group "2" but "1" (新房)
            // otherwise. Page resets to 1 so the new filter starts at the first page.
            case R.id.rightlistview:
                popup.dismiss();
                if (PreUtil.getString(this, "groupId", "").equals("2")) {
                    switch (position) {
                        case 0:
                            attr = "0";
                            page = 1;
                            volleyPost();
                            popup.dismiss();
                            break;
                        case 1:
                            attr = "2";
                            page = 1;
                            volleyPost();
                            popup.dismiss();
                            break;
                        case 2:
                            attr = "4";
                            page = 1;
                            volleyPost();
                            popup.dismiss();
                            break;
                    }
                } else {
                    switch (position) {
                        case 0:
                            attr = "0";
                            page = 1;
                            volleyPost();
                            popup.dismiss();
                            break;
                        case 1:
                            attr = "1";
                            page = 1;
                            volleyPost();
                            popup.dismiss();
                            break;
                        case 2:
                            attr = "2";
                            page = 1;
                            volleyPost();
                            popup.dismiss();
                            break;
                        case 3:
                            attr = "4";
                            page = 1;
                            volleyPost();
                            popup.dismiss();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * The date popup is built once and reused, so dates picked earlier stay in its text views.
     */
    private void getPopWindows() {
        if (popups == null) {
            initPopup();
        }
    }

    /**
     * Builds the full-screen date-range popup. The two text views open date pickers, cancel only
     * hides the popup, and confirm hides both popups and sends a request with the current page,
     * dates and status.
     */
    private void initPopup() {
        View layout = getLayoutInflater().inflate(R.layout.dialog_popu, null);
        sta = (TextView) layout.findViewById(R.id.sta_time);
        sta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the managed-dialog API, onCreateDialog runs only on the first showDialog
                // for each id; later calls reuse that dialog.
                showDialog(DATE_DIALOG);
            }
        });
        end = (TextView) layout.findViewById(R.id.end_time);
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(TIME_DIALOG);

            }
        });
        Button bt = (Button) layout.findViewById(R.id.cancel);
        // 取消按钮
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popups.dismiss();
            }
        });
        Button sure = (Button) layout.findViewById(R.id.sure);
        // 确定按钮
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popups.dismiss();
                popup.dismiss();
                Log.e("时间：", statime + "     " + endtime);
                volleyPost();
            }
        });
        // 创建PopupWindow
        // 需要设置其长、宽
        popups = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // With a background set, setOutsideTouchable lets a touch outside the popup dismiss it.
        popups.setBackgroundDrawable(new BitmapDrawable());
        popups.setOutsideTouchable(true);
        // A touch that reaches the root layout, rather than being handled by a child, closes the
        // popup. Returning false leaves the event unconsumed.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popups != null && popups.isShowing()) {
                    popups.dismiss();
                }
                return false;
            }
        });

    }

    /**
     * Any shown filter popup is dismissed, and a new one with new adapters is built on every open,
     * so earlier highlights are lost.
     */
    private void getPopWindow() {
        if (popup != null) {
            popup.dismiss();
            initPopup2();
        } else {
            initPopup2();
        }
    }

    /**
     * Builds the two-column filter popup. Clear restores attr "0", page 1, no dates and no status,
     * reloads, and closes the popup.
     */
    private void initPopup2() {
        View layout = getLayoutInflater().inflate(R.layout.popuwindow_item2, null);

        leftlistview = (ListView) layout.findViewById(R.id.leftlistview);
        leftlistview.setOnItemClickListener(this);
        TextView clear = (TextView) layout.findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attr = "0";
                page = 1;
                statime = "";
                endtime = "";
                status = "";
                volleyPost();
                popup.dismiss();
            }
        });

        popuwindowAdapter = new PopuwindowAdapterList(this, 1, "区域");

        leftlistview.setAdapter(popuwindowAdapter);
        rightlistview = (ListView) layout.findViewById(R.id.rightlistview);
        clear.setVisibility(View.VISIBLE);
        rightlistview.setVisibility(View.VISIBLE);
        rightlistview.setOnItemClickListener(this);
        popuwindowAdapter1 = new PopuwindowAdapterList(this, 2, "筛选");
        rightlistview.setAdapter(popuwindowAdapter1);

        // Full width, with height wrapping the two lists, so it drops down under the filter
        // button.
        popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        layout.setOnTouchListener(new View.OnTouchListener() {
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
     * Starts over from page 1 and zeroes housecount, so the first response is compared against 0.
     */
    @Override
    public void onRefresh() {
        isRefreshOrLoad = true;
        page = 1;
        housecount = 0;
        volleyPost();
    }

    @Override
    public void onRelease(float direction) {

    }

    /**
     * The page is raised before the request, so for example a list on page 1 asks for page 2. The
     * flag makes the response stop the footer rather than the header.
     */
    @Override
    public void onLoadMore(boolean isSlience) {
        isRefreshOrLoad = false;
        page++;
        volleyPost();
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * sta and end are set when the date popup is built; the dialogs that write them are opened
     * only from that popup.
     */
    private TextView sta, end;
    private Calendar c = null;
    /**
     * Dialog ids for showDialog. DATE_DIALOG picks the start date, and TIME_DIALOG also shows a
     * date picker, for the end date.
     */
    private static final int DATE_DIALOG = 0;
    private static final int TIME_DIALOG = 1;
    private static final int TIME_DIALOGS = 2;

    /**
     * Both ids build a DatePickerDialog that opens on the current day. DatePicker months are
     * zero-based, hence month + 1: month index 2 and day 5 produce "/3/5" after the year, both on
     * screen and in the request field.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG:
                c = Calendar.getInstance();
                dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        sta.setText(year + "/" + (month + 1) + "/" + dayOfMonth);
                        statime = year + "/" + (month + 1) + "/" + dayOfMonth;
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                break;
            case TIME_DIALOG:
                c = Calendar.getInstance();
                dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        end.setText(year + "/" + (month + 1) + "/" + dayOfMonth);
                        endtime = year + "/" + (month + 1) + "/" + dayOfMonth;

                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                break;


        }
        // Returns null for any id other than the two above.
        return dialog;

    }
}
