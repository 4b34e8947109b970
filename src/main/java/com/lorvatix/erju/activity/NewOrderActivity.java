/*
 * Shows a paged list of recent viewing appointments fetched from a server, with a popup filter by
 * house. volleyPost sends the token, the selected house_id and the current page. It either sends
 * an expired session to LoginActivity or fills the list adapter and the house filter list from the
 * JSON reply. Pull-to-refresh and load-more change page and isRefreshOrLoad before each call, so
 * the reply knows which spinner to stop. Picking a popup row stores that row's id in house_id and
 * fetches again.
 */
package com.lorvatix.erju.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.lorvatix.erju.adapter.NewOrderAdapter;
import com.lorvatix.erju.adapter.PopuwindowAdapterList;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.entity.Order;
import com.lorvatix.erju.entity.ShaiXuan;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 最新预约房源
 */

public class NewOrderActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, XRefreshView.XRefreshViewListener{

    private Button title;
    private TextView title1;
    private TextView title2;
    private Button back;
    private Button newh;
    private Button shaixuan;
    private ListView listview;

    /**
     * Title text passed in through the launching Intent's "title" extra.
     */
    private String gettitle;
    /**
     * One-based page number sent to the server: reset to 1 on refresh and incremented on each
     * load-more.
     */
    private int page = 1;
    /**
     * True when the pending request came from a refresh and false for load-more, so both response
     * listeners stop the matching XRefreshView indicator.
     */
    protected boolean isRefreshOrLoad = true;
    private List<Order> list = new ArrayList<Order>();
    /**
     * Mode flag handed to NewOrderAdapter; it is always 0 here.
     */
    private int tag;
    private String attr = "0";

    private NewOrderAdapter orderAdapter;
    private XRefreshView outView;
    private TextView caozuo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Translucent status bar plus tint needs KitKat or later, so older devices keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);
        }

        setContentView(R.layout.activity_new_order);
        // Registered with the app-wide activity stack and removed again in onDestroy.
        AppManager.getAppManager().addActivity(this);
        gettitle = getIntent().getStringExtra("title");
        initView();
        title1.setText("看房日期");
        title2.setText("小区");
        // tag must be set before setVp, because the adapter reads it when it is built.
        tag = 0;

        caozuo.setVisibility(View.GONE);

        title.setText(gettitle);
        setVp();

        // Refresh and load-more callbacks arrive through this activity's onRefresh and onLoadMore.
        outView.setAutoRefresh(true);
        outView.setPullLoadEnable(true);
        outView.setAutoLoadMore(true);
        outView.setXRefreshViewListener(this);

    }

    /**
     * Sets or clears only the translucent-status bit in the window flags and leaves all other
     * flags as they were.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Builds the list adapter once with the current tag; later replies only swap its data.
     */
    private void setVp() {
        orderAdapter = new NewOrderAdapter(this, tag);
        listview.setAdapter(orderAdapter);
    }

    /**
     * Size of the most recently parsed page, used to tell when a further page adds nothing new.
     */
    private int housecount;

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
    }


    /**
     * Back closes the screen with a slide-out animation, and the filter button rebuilds and shows
     * the house popup.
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
                popup.showAtLocation(shaixuan, Gravity.BOTTOM, 0, 0);
                // The popup gets whatever houses the last reply held, which is an empty list until
                // a reply with a "house" array has arrived.
                popuwindowAdapter.setList(houseteselist);
                break;
            default:
                break;
        }
    }

    /**
     * Reloads with the current page and filter each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        volleyPost();
    }

    /**
     * Posts form parameters to the appointment list endpoint on the shared app queue; all UI
     * updates happen in the listeners below.
     */
    private void volleyPost(){
        StringRequest request1 = new StringRequest(Request.Method.POST, "https://www.house.example/api/appointment/newList", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("约看清单信息" + page, s);
                if (isRefreshOrLoad) {
                    outView.stopRefresh();
                } else {
                    outView.stopLoadMore();
                }
                JSONObject jsonObject = ConstantUtil.getJsonObject(s);

                // A status of "0" shows the server message and opens LoginActivity, with the list
                // left as it is.
                if (jsonObject.optString("status").equals("0")) {
                    Toast.makeText(NewOrderActivity.this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(NewOrderActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // With no "data" array the adapter's current list is emptied, so a filter that
                    // matches nothing shows an empty list.
                    if (jsonObject.optJSONArray("data") == null){
                        orderAdapter.getList().clear();
                        orderAdapter.notifyDataSetChanged();
                    }else {
                        list.clear();

                        list = JSON.parseArray(jsonObject.optJSONArray("data").toString(), Order.class);
                        // A page the same size as the previous one counts as the end. Example:
                        // after a refresh housecount is 0, page 1 returns 10 rows and housecount
                        // becomes 10; if page 2 also returns 10, the "all loaded" toast shows.
                        if (housecount == list.size()){
                            Toast.makeText(NewOrderActivity.this, "已加载所有信息！", Toast.LENGTH_SHORT).show();
                        }
                        housecount = list.size();
                        Log.e("房源数量：", list.size()+"");
                        orderAdapter.setList(list);
                        orderAdapter.notifyDataSetChanged();
                        // The filter list is rebuilt only when the reply carries "house", and a
                        // "全部" entry with an empty id is appended at the end.
                        if (jsonObject.optJSONArray("house") != null){
                            houseteselist = JSON.parseArray(jsonObject.optJSONArray("house").toString(), ShaiXuan.class);
                            ShaiXuan shaiXuan = new ShaiXuan();
                            shaiXuan.setBiaoti("全部");
                            shaiXuan.setId("");
                            houseteselist.add(shaiXuan);
                        }
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request only stops the active spinner: page, house_id and the list keep
                // their values.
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
                // The token is read from preferences at send time, falling back to an empty
                // string.
                params.put("token", PreUtil.getString(NewOrderActivity.this, "token", ""));
                params.put("house_id", house_id);
                // page is read when Volley builds the body, so the value set by onRefresh or
                // onLoadMore just before the call is the one sent.
                params.put("page", "" + page);
                return params;
            }
        };
        // The tag groups these requests on the shared queue under "Appointment".
        request1.setTag("Appointment");
        App.getHttpQueues().add(request1);
        App.getHttpQueues().start();
    }

    private PopupWindow popup;
    private PopuwindowAdapterList popuwindowAdapter;
    /**
     * House filter choices from the last reply, shown in the popup.
     */
    private List<ShaiXuan> houseteselist = new ArrayList<>();
    /**
     * Selected house filter sent with each request; choosing "全部" sets it back to an empty string.
     */
    private String house_id = "";
    private ListView listView;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.listview:
                popup.dismiss();

                // Reads the id from the popup adapter's own list, so position must index the list
                // last given to setList.
                house_id    = popuwindowAdapter.getList().get(position).getId();

                volleyPost();

                break;
            default:
                break;
        }
    }

    /**
     * Both branches inflate a fresh popup, so each click gets a new PopupWindow and adapter.
     */
    private void getPopWindow() {
        if (popup != null) {
            initPopup();
        } else {
            initPopup();
        }
    }

    /**
     * Builds the full-screen focusable popup whose list reports clicks to onItemClick.
     */
    private void initPopup() {
        View view = getLayoutInflater().inflate(R.layout.popuwindow_item3, null);

        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);

        popuwindowAdapter = new PopuwindowAdapterList(this, 1,"楼盘");
        listView.setAdapter(popuwindowAdapter);

        popup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        // A background drawable is set together with outside-touchable so touches outside the
        // content can close the popup.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        // Any touch on the popup's root view closes it, and returning false lets the event carry
        // on.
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
     * Restarts from page 1 and zeroes housecount, so the first page never triggers the "all
     * loaded" toast.
     */
    @Override
    public void onRefresh() {
        isRefreshOrLoad = true;
        page = 1;
        housecount = 0;
        volleyPost();
    }

    /**
     * Asks for the next page; the spinner is stopped in the response or error listener.
     */
    @Override
    public void onLoadMore(boolean isSlience) {
        isRefreshOrLoad = false;
        page ++;
        volleyPost();
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }
}
