/*
 * Shows a paged list of demand orders fetched by POST from one of two endpoints, chosen by the
 * stored groupId, with pull-to-refresh and load-more handled by XRefreshView. onCreate binds the
 * views and builds OrderAdapter. onResume, onRefresh, onLoadMore and the filter popup's buttons
 * all call volleyPost, which reads the shared page, type and qy fields when it builds the request
 * parameters. For groupId "3", an assign mode lets rows be multi-selected: the adapter reports
 * selection counts to mhandler, which updates the assign button and the select-all toggle.
 * ShowCheckId joins the chosen ids and passes them to NeedEveryActivity.
 */
package com.lorvatix.erju.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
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
import com.lorvatix.erju.adapter.PopuwindowAdapters;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.entity.Are;
import com.lorvatix.erju.entity.Order;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own click, item-click and refresh listener, so every button, popup control
 * and list row is routed through onClick or onItemClick by view id.
 */
public class NeedManageAndOrderActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, XRefreshView.XRefreshViewListener {
    private Button title, all, sure, clear, delete1, shaixuan, editer, back;
    private RadioButton radio1, radio2, radio3, radio4;
    private ListView listView, listview;
    private PopuwindowAdapters popuwindowAdapter;
    private PopupWindow popup;
    private XRefreshView outView;
    private OrderAdapter orderAdapter;
    /**
     * Sent as the "page" parameter and starts at 1; onRefresh, sure, clear and the radio buttons
     * reset it to 1, and onLoadMore increments it.
     */
    private int page = 1;
    /**
     * Chooses whether the response and error callbacks call stopRefresh or stopLoadMore; onRefresh
     * sets it true and onLoadMore sets it false.
     */
    protected boolean isRefreshOrLoad = true;
    private String gettitle;
    /**
     * tag is passed to the OrderAdapter constructor and is 2 only for the one title handled in
     * onCreate, otherwise 0; Tagg is only reset in onRefresh.
     */
    private int tag, Tagg;
    /**
     * Replaced with the freshly parsed data array on every successful response rather than
     * appended to.
     */
    private List<Order> list = new ArrayList<>();
    /**
     * Filter values read by getParams when a request is built; opening the filter popup and
     * pressing clear both set them back to "".
     */
    private String type = "";
    /**
     * Filled from the "quyu_list" array of groupId "3" responses and handed to the popup adapter
     * each time the filter is opened; the groupId "2" branch never fills it.
     */
    private List<Are> listare = new ArrayList<>();
    private TextView title1, title2;
    private String qy = "";
    /**
     * Tracks whether select-all is active; onClick and mhandler both update it together with the
     * text of the all button.
     */
    private boolean isall = false;
    /**
     * The adapter's own handler; it is sent message 1 on entering assign mode and 0 on leaving it.
     */
    private Handler handler;
    private LinearLayout delete_rel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so the tinted status bar is applied
        // only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //打开沉浸式
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            //设置你的颜色
            tintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        setContentView(R.layout.activity_need_manage_and_order);
        AppManager.getAppManager().addActivity(this);
        // A switch on a null String throws NullPointerException, so any caller must supply the
        // "title" extra.
        gettitle = getIntent().getStringExtra("title");
        initView();
        title.setText(gettitle);
        switch (gettitle) {
            case "房源需求管理":
                title1.setText("时间");
                title2.setText("分类");
                tag = 2;
                break;
        }
        // Must run after initView, because it uses the listview bound there, and after tag is set,
        // because the adapter is built with it.
        setVp();
        outView.setAutoRefresh(true);
        outView.setPullLoadEnable(true);
        outView.setAutoLoadMore(true);
        outView.setXRefreshViewListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate and removes this activity from the AppManager stack.
        AppManager.getAppManager().finishActivity(this);
    }


    private void setTranslucentStatus(boolean on) {
        //透明状态栏
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit, leaving the other window flags as they
        // were.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void setVp() {
        orderAdapter = new OrderAdapter(this, tag, "");
        listview.setAdapter(orderAdapter);
        // Captured once here; the groupId "3" response re-reads it after each successful load.
        handler = orderAdapter.getHandler();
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
        listview.setOnItemClickListener(this);
        editer = (Button) findViewById(R.id.editer);
        editer.setOnClickListener(this);
        delete1 = (Button) findViewById(R.id.delete1);
        delete1.setOnClickListener(this);
        all = (Button) findViewById(R.id.all);
        all.setOnClickListener(this);
        delete_rel= (LinearLayout) findViewById(R.id.delete_rel);
        // Only groupId "3" sees the assign button, and only that group's response installs
        // mhandler into the adapter.
        if (PreUtil.getString(this,"groupId","").equals("3")){
            editer.setVisibility(View.VISIBLE);
        }else {
            editer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                // Runs after finish so the closing screen slides out to the right.
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            // Applies whatever type and qy the popup collected, reloading from page 1.
            case R.id.sure:
                page = 1;
                volleyPost();
                popup.dismiss();
                break;
            // The radio buttons only record the type and reset the page; no request is sent until
            // sure is pressed.
            case R.id.radio1:
                type = "1";
                page=1;
                break;
            case R.id.radio2:
                type = "2";
                page=1;
                break;
            case R.id.radio3:
                type = "3";
                page=1;
                break;
            case R.id.radio4:
                type = "4";
                page=1;
                break;
            // Drops both filters and reloads the unfiltered list from page 1.
            case R.id.clear:
                page = 1;
                qy ="";
                type ="";
                volleyPost();
                popup.dismiss();
                break;
            case R.id.editer://分配和取消
                // The button text doubles as the mode flag: the assign label enters selection mode
                // and any other text leaves it.
                if (editer.getText().equals("分配")) {
                    // Pulling is disabled while selecting, so a reload cannot replace the rows
                    // under the current selection.
                    outView.setPullRefreshEnable(false);
                    outView.setPullLoadEnable(false);
                    editer.setText("取消");
                    delete_rel.setVisibility(View.VISIBLE);
                    // what is 0 and obj is the Integer 0; mhandler reads only obj, so this resets
                    // the assign button to its disabled state.
                    mhandler.sendMessage(mhandler.obtainMessage(0, 0));
                    handler.sendEmptyMessage(1);
                } else {
                    // Leaving assign mode restores pulling, hides the action bar and clears
                    // select-all before telling the adapter with message 0.
                    outView.setPullRefreshEnable(true);
                    outView.setPullLoadEnable(true);
                    delete_rel.setVisibility(View.GONE);
                    all.setText("全选");
                    isall = false;
                    handler.sendEmptyMessage(0);
                    editer.setText("分配");
                }
                break;
            case R.id.shaixuan:
                // The filters are cleared on opening but no request is sent, so the list keeps the
                // old results until sure or clear is pressed.
                type ="";
                qy = "";
                // The first call creates the popup; later calls only dismiss the existing one,
                // which showAsDropDown then shows again.
                getPopWindow();
                popup.showAsDropDown(shaixuan);
                popuwindowAdapter.setList(listare);
                break;
            case R.id.delete1:
                // ShowCheckId is called twice, once to log and once for the extra; the selection
                // does not change between the calls, so both return the same string.
                Log.e("要分配的需求管理的id",ShowCheckId());
                Intent intent1 = new Intent(this, NeedEveryActivity.class);
                intent1.putExtra("title", "多选");
                intent1.putExtra("id", ShowCheckId());
                startActivity(intent1);
                // After launching the assignment screen, every selection flag is cleared and the
                // counter reset, so returning shows no rows checked.
                for (int i = 0; i < orderAdapter.getCount(); i++) {
                    orderAdapter.getIsSelect().set(i, false);
                }
                isall = false;
                all.setText("全选");
                mhandler.sendMessage(mhandler.obtainMessage(0, 0));
                orderAdapter.notifyDataSetChanged();
                break;
            case R.id.all:
                // Marks every row and sends the row count as obj; with 8 rows mhandler then shows
                // "分配(8)" and keeps the label "取消全选".
                if (!isall) {
                    Log.e("list得长度", list.size() + "," + orderAdapter.getCount());
                    for (int i = 0; i < orderAdapter.getCount(); i++) {
                        orderAdapter.getIsSelect().set(i, true);
                    }
                    isall = true;
                    all.setText("取消全选");
                    mhandler.sendMessage(mhandler.obtainMessage(1, orderAdapter.getCount()));
                } else {
                    for (int i = 0; i < orderAdapter.getCount(); i++) {
                        orderAdapter.getIsSelect().set(i, false);
                    }
                    isall = false;
                    all.setText("全选");
                    mhandler.sendMessage(mhandler.obtainMessage(0, 0));

                }
                orderAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 全选状态
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int count = (int) msg.obj;
            if (count > 0) {
                delete1.setEnabled(true);
                delete1.setTextColor(getResources().getColor(R.color.red));
                delete1.setText("分配(" + count + ")");
                if (count == orderAdapter.getCount()) {
                    all.setText("取消全选");
                    isall = true;
                } else {
                    all.setText("全选");
                    isall = false;
                }
            } else {
                delete1.setText("分配");
                delete1.setTextColor(getResources().getColor(R.color.grey));
                delete1.setEnabled(false);
                isall = false;
                all.setText("全选");
            }
        }
    };

    private void volleyPost() {
        // Picks the endpoint and parameters by the stored groupId; any value other than "2" or "3"
        // sends no request.
        switch (PreUtil.getString(this,"groupId","")){
            case "2"://置业顾问
                StringRequest request1 = new StringRequest(Request.Method.POST, "https://www.app.example/api/demand/adviserShow", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The matching pull indicator is stopped before the body is parsed, so it
                        // also stops when the server returns status "158".
                        if (isRefreshOrLoad) {
                            outView.stopRefresh();
                        } else {
                            outView.stopLoadMore();
                        }
                        Log.e("置业顾问信息"+page,s);
                        JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                        // Status "158" shows the server's msg and leaves the current rows
                        // untouched.
                        if (jsonObject.optString("status").equals("158")) {
                            Toast.makeText(NeedManageAndOrderActivity.this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                        } else if (jsonObject.optJSONArray("data") == null) {
                            orderAdapter.getList().clear();
                            orderAdapter.notifyDataSetChanged();
                        } else {
                            list.clear();
                            list = JSON.parseArray(jsonObject.optJSONArray("data").toString(), Order.class);
                            // housecount holds the previous response's size; if page 1 returned 20
                            // rows and page 2 also returns 20, the all-loaded toast is shown.
                            // After onRefresh resets it to 0, an empty array also triggers the
                            // toast.
                            if (housecount==list.size()){
                                Toast.makeText(NeedManageAndOrderActivity.this, "已加载所有信息！",Toast.LENGTH_SHORT ).show();
                            }
                            housecount=list.size();
                            Log.e("房源数量：", "" + list.size());
                            orderAdapter.setList(list);
                            orderAdapter.notifyDataSetChanged();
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
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();
                        // The stored token, the current type filter and the page as a string are
                        // posted as form fields.
                        map.put("token", PreUtil.getString(NeedManageAndOrderActivity.this, "token", ""));
                        map.put("type", type);
                        map.put("page", page + "");
                        return map;
                    }
                };
                // The "post" tag lets all requests from this screen be cancelled together by tag
                // on the shared queue.
                request1.setTag("post");
                App.getHttpQueues().add(request1);
                App.getHttpQueues().start();
                break;
            case "3"://置业经理
                // The manager branch also posts qy, and it parses the area list before checking
                // data, so the filter areas update even when no rows come back.
                StringRequest request = new StringRequest(Request.Method.POST, "https://www.app.example/api/demand/managershow.html", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if (isRefreshOrLoad) {
                            outView.stopRefresh();
                        } else {
                            outView.stopLoadMore();
                        }
                        Log.e("置业经理信息"+page,s);
                        JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                        if (jsonObject.optString("status").equals("158")) {
                            Toast.makeText(NeedManageAndOrderActivity.this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                        }else{
                            listare.clear();
                            listare= JSON.parseArray(jsonObject.optJSONArray("quyu_list").toString(),Are.class);
                            if (jsonObject.optJSONArray("data") == null) {
                                orderAdapter.getList().clear();
                                orderAdapter.notifyDataSetChanged();
                                // Returning here skips the handler swap below, so mhandler is
                                // installed only after a load that included data.
                                return;
                            }
                            list.clear();
                            list = JSON.parseArray(jsonObject.optJSONArray("data").toString(), Order.class);
                            if (housecount==list.size()){
                                Toast.makeText(NeedManageAndOrderActivity.this, "已加载所有信息！",Toast.LENGTH_SHORT ).show();
                            }
                            housecount=list.size();
                            Log.e("房源数量：", "" + list.size());
                            orderAdapter.setList(list);
                            orderAdapter.notifyDataSetChanged();
                            // The adapter's handler is read back before mhandler is installed, so
                            // that selection counts from the adapter reach mhandler.
                            handler = orderAdapter.getHandler();
                            orderAdapter.setHandler(mhandler);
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
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();
                        map.put("token", PreUtil.getString(NeedManageAndOrderActivity.this, "token", ""));
                        map.put("qy", qy);
                        map.put("type", type);
                        map.put("page", page + "");
                        return map;
                    }
                };
                request.setTag("post");
                App.getHttpQueues().add(request);
                App.getHttpQueues().start();
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen returns to the foreground, for example from
        // NeedEveryActivity, and reuses the current page and filters.
        volleyPost();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.recyclerView:
                // Opens the detail screen for the tapped row, using its dem_id and the fixed
                // demand-management title.
                Intent intent1 = new Intent(this, NeedMeaasgrActivity.class);
                intent1.putExtra("id",orderAdapter.getList().get(position).getDem_id());
                intent1.putExtra("title","房源需求管理");
                startActivity(intent1);
                break;
            // A tap in the popup's area list only records qy; it takes effect when sure is
            // pressed.
            case R.id.listview:
                qy = popuwindowAdapter.getList().get(position).getId();

                break;
        }
    }

    /**
     * Row count of the last successful response, compared with the next one to detect that nothing
     * more was loaded.
     */
    private int housecount=0;
    @Override
    public void onRefresh() {
        isRefreshOrLoad = true;
        page = 1;
        Tagg = 0;
        housecount = 0;
        volleyPost();
    }

    @Override
    public void onLoadMore(boolean isSlience) {
        // Asks for the next page; the response replaces the adapter's list with whatever that page
        // returns.
        isRefreshOrLoad = false;
        page++;
        volleyPost();
    }

    /**
     * Required by XRefreshViewListener; releasing the pull needs no extra handling here.
     */
    @Override
    public void onRelease(float direction) {
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * Lazily builds the popup on first use so its views and listeners are wired only once.
     */
    private void getPopWindow() {
        if (popup != null) {
            popup.dismiss();
        } else {
            initPopup();
        }
    }

    /**
     * Inflates the filter layout, hides the area label for groupId "2" and routes the radios, sure
     * and clear to onClick and area taps to onItemClick.
     */
    private void initPopup() {
        View view = this.getLayoutInflater().inflate(R.layout.popuwindow_item5, null);
        listView = (ListView) view.findViewById(R.id.listview);
        TextView quyu = (TextView) view.findViewById(R.id.quyu);
        if (PreUtil.getString(this,"groupId","").equals("2")){
            quyu.setVisibility(View.GONE);
        }
        radio1 = (RadioButton) view.findViewById(R.id.radio1);
        radio1.setOnClickListener(this);
        radio2 = (RadioButton) view.findViewById(R.id.radio2);
        radio2.setOnClickListener(this);
        radio3 = (RadioButton) view.findViewById(R.id.radio3);
        radio3.setOnClickListener(this);
        radio4 = (RadioButton) view.findViewById(R.id.radio4);
        radio4.setOnClickListener(this);
        sure= (Button) view.findViewById(R.id.sure);
        sure.setOnClickListener(this);
        clear= (Button) view.findViewById(R.id.clear);
        clear.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        popuwindowAdapter = new PopuwindowAdapters(this, 1);
        listView.setAdapter(popuwindowAdapter);
        // The popup is focusable, and with a background drawable set plus outside-touchable, a tap
        // outside it dismisses it.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        // A touch on the popup's root view dismisses it; returning false leaves the event
        // unconsumed.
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
    /** 根据listView的状态 获取勾选的条目id*/
    private String ShowCheckId() {
        StringBuffer sb = new StringBuffer();
        int num=0;
        for (int i = 0; i < orderAdapter.getIsSelect().size(); i++) {
            if (orderAdapter.getIsSelect().get(i)) {
                if (num==0){
                    sb.append(orderAdapter.getList().get(i).getDem_id());
                    num++;
                }else{
                    sb.append(",");
                    sb.append(orderAdapter.getList().get(i).getDem_id());
                    num++;
                }
            }
        }
        return sb.toString();
    }
}
