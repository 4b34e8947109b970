/*
 * Shows a pull-to-refresh list of service orders fetched from the server, and lets the user filter
 * them by status and a date range. onCreate builds the views, attaches the list adapter and
 * enables auto refresh and load more, so the XRefreshView callbacks onRefresh and onLoadMore drive
 * the requests. Filtering goes through two popup windows: the first picks all, appointment time or
 * submit time, and the second collects start and end dates from date dialogs before querying
 * again. The fields status, statime and endtime are shared state read by whichever request method
 * runs. The choice depends on whether the launching intent carries a "title" extra; volleyPost1
 * also sends that intent's "id" extra as the user.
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
import com.lorvatix.erju.adapter.FuWuAdapter;
import com.lorvatix.erju.adapter.PopuwindowAdapter;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.entity.Order;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 置业顾问——管理——服务界面  订单管理—————我的服务界面
 */
public class FuWuActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, XRefreshView.XRefreshViewListener {
    private Button title;
    private TextView title1,title2;
    private Button back;
    /**
     * Reset to 1 by onRefresh and incremented by onLoadMore.
     */
    private int page=1;
    /**
     * Set to true by onRefresh and false by onLoadMore; the response and error handlers read it to
     * stop the matching XRefreshView animation.
     */
    protected boolean isRefreshOrLoad=true;//标识刷新还是加载
    private FuWuAdapter fuwuadapter;
    /**
     * listview is the main order list and listView is the list inside the filter popup;
     * onItemClick tells them apart by view id.
     */
    private ListView listview,listView;
    private List<Order> list=new ArrayList<>();
    private XRefreshView outView;
    /**
     * Size of the last parsed data array; onRefresh resets it to 0, so a later response of the
     * same size triggers the "all loaded" toast.
     */
    private int housecount;
    /**
     * popups is the filter menu and popup is the date-range panel; each is built on first use and
     * then reused.
     */
    private PopupWindow popups,popup;
    private PopuwindowAdapter popuwindowAdapters;
    private TextView tijao,sta,end;
    private String[] suzu;
    private Calendar c = null;
    private static final int DATE_DIALOG = 0;
    private static final int TIME_DIALOG = 1;
    private static final int TIME_DIALOGS = 2;
    /**
     * Filter values sent with every request, where an empty string means no filter. status is ""
     * for all or "1"/"2" from the popup rows, and the dates are year/month/day strings set by the
     * pickers.
     */
    private String endtime="";
    private String statime="";
    private String status="";
    private int Tagg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later, the status bar is made translucent and then tinted, so it matches
        // the title bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);//通知栏所需颜色
        }
        setContentView(R.layout.activity_fu_wu);
        AppManager.getAppManager().addActivity(this);
        initView();
        // Must run after initView, because it attaches the adapter to listview.
        setVp();
       // No request is sent directly here; data arrives through the onRefresh and onLoadMore
       // callbacks registered below.
       outView.setAutoRefresh(true);
        //绑定刷新
        outView.setPullLoadEnable(true);
        outView.setAutoLoadMore(true);
        outView.setXRefreshViewListener(this);
    }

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
    private void setVp() {
        // The adapter starts empty and is filled by the response handlers through setList.
        fuwuadapter=new FuWuAdapter(this);
        listview.setAdapter(fuwuadapter);
    }
    private void initView() {
        title=(Button) findViewById(R.id.title);
        title1=(TextView)findViewById(R.id.title1);
        title2=(TextView)findViewById(R.id.title2);
        back=(Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        outView=(XRefreshView)findViewById(R.id.xRefreshView);//刷新控件
        listview=(ListView)findViewById(R.id.recyclerView);
        listview.setOnItemClickListener(this);
        tijao=(TextView)findViewById(R.id.tijiao);
        tijao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                break;
            case R.id.tijiao:
                // The three labels map by row position 0, 1 and 2 to the status cases in
                // onItemClick.
                suzu=new String[]{"全部","预约时间","提交时间"};
                getPopWindows();
                popups.showAsDropDown(tijao);
                popuwindowAdapters.setList(suzu);
                break;
        }
    }
    /**
     * Builds the filter popup on the first call. Later calls only dismiss the existing one, and
     * onClick then shows it again, so the same instance is reused.
     */
    private void getPopWindows() {
        if (popups != null) {
            popups.dismiss();
            return;
        } else {
            initPopups();
        }
    }
    private void initPopups() {
        View view = this.getLayoutInflater().inflate(R.layout.popuwindow_item,null);
        listView=(ListView)view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        popuwindowAdapters=new PopuwindowAdapter(this,1);
        listView.setAdapter(popuwindowAdapters);
        popups = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置各个控件的点击响应
        popups.setBackgroundDrawable(new BitmapDrawable());// 响应返回键所必须的语句
        popups.setOutsideTouchable(true);
        // A touch that reaches the root view dismisses the popup; returning false leaves the event
        // unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popups != null && popups.isShowing()) {
                    popups.dismiss();
                }
                return false;
            }
        });
    }
    //预约时间的响应
    private void getPopWindow() {
        if (popup != null) {
            popup.dismiss();
            return;
        } else {
            initPopup();
        }
    }
    /**
     * Builds the full-screen date panel. The start and end fields open the two date dialogs, and
     * the confirm button closes both popups and queries with the current status and dates.
     */
    private void initPopup() {
        View view = this.getLayoutInflater().inflate(R.layout.dialog_popu,null);
        sta=(TextView)view.findViewById(R.id.sta_time);
        sta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The managed showDialog calls onCreateDialog only the first time for each id and
                // then reuses that dialog.
                showDialog(DATE_DIALOG);
            }
        });
        end=(TextView)view.findViewById(R.id.end_time);
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(TIME_DIALOG);
            }
        });
        Button bt=(Button)view.findViewById(R.id.cancel) ;
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        Button sure=(Button)view.findViewById(R.id.sure) ;
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both popups are closed before the request, so the list is visible when the
                // results arrive.
                popup.dismiss();
                popups.dismiss();
                Log.e("时间：",statime+"     "+endtime);
                // Same request choice as onRefresh: no "title" extra uses the token-only query,
                // otherwise the per-user query.
                if(getIntent().getStringExtra("title")==null){
                    volleyPost();
                }else {
                    volleyPost1();
                }
            }
        });
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
        //设置各个控件的点击响应
        popup.setBackgroundDrawable(new BitmapDrawable());// 响应返回键所必须的语句
        popup.setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                return false;
            }
        });
    }
    //访问服务器获取服务订单列表
    private void volleyPost() {
        // POSTs the filters and token; each successful response replaces the whole displayed list
        // rather than appending to it.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.service-host.example/api/Service/index", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("服务",s);
                // The animation that started this request is stopped before parsing, so the
                // indicator ends even when the server returns an error status.
                if (isRefreshOrLoad) {
                    outView.stopRefresh();
                } else {
                    outView.stopLoadMore();
                }
                JSONObject jsonObject= ConstantUtil.getJsonObject(s);

                // Status "101" shows the server message and leaves the current list unchanged.
                if(jsonObject.optString("status").equals("101")){
                    Toast.makeText(FuWuActivity.this,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                }else if(jsonObject.optJSONArray("data")==null){
                    list.clear();
                    fuwuadapter.setList(list);
                    fuwuadapter.notifyDataSetChanged();
                }else if(jsonObject.optJSONArray("data")!=null){
                    list.clear();
                    // list now refers to a new parsed list, and the adapter is handed this new
                    // reference.
                    list= JSON.parseArray(jsonObject.optJSONArray("data").toString(), Order.class);
                    // Example: after a refresh housecount is 0, and a response with 10 orders
                    // stores 10. A load more that again returns 10 shows the toast. A refresh that
                    // returns no orders also shows it, since 0 equals 0.
                    if (housecount == list.size()) {
                        Toast.makeText(FuWuActivity.this, "已加载所有信息！", Toast.LENGTH_SHORT).show();
                    }
                    housecount = list.size();
                    Log.e("房源数量：", list.size() + "");
                    fuwuadapter.setList(list);
                    fuwuadapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error only the indicator is stopped; the list and housecount keep
                // their previous values.
                if (isRefreshOrLoad) {
                    outView.stopRefresh();
                } else {
                    outView.stopLoadMore();
                }
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<>();
                map.put("sta_time",statime);
                map.put("end_time",endtime);
                map.put("status",status);
                // The token comes from PreUtil, with "" as the default when none is saved.
                map.put("token", PreUtil.getString(FuWuActivity.this,"token",""));
                return map;
            }
        };
        stringRequest.setTag("news");
        App.getHttpQueues().add(stringRequest);
        App.getHttpQueues().start();
    }
    //listviewitem响应
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The main list opens the order detail screen, while the popup list sets the filter.
        switch (parent.getId()){
            case R.id.recyclerView:
                Intent intent=new Intent(FuWuActivity.this,FuWuDetailActivity.class);
                // position indexes the adapter's current list, which holds the orders from the
                // last parsed response.
                intent.putExtra("id",fuwuadapter.getList().get(position).getId());
                startActivity(intent);
                break;
            case R.id.listview:
                switch (position){
                    // Row 0 clears every filter and queries at once, then closes the menu.
                    case  0:
                        status="";
                        statime="";
                        endtime="";
                        if(getIntent().getStringExtra("title")==null){
                            volleyPost();
                        }else {
                            volleyPost1();
                        }
                        popups.dismiss();
                        break;
                    // Rows 1 and 2 only set status and open the date panel; the request waits for
                    // the confirm button.
                    case 1:   //时间筛选
                        status="1";
                        getPopWindow();
                        popup.showAsDropDown(tijao);
                        break;
                    case 2:
                        status="2";
                        getPopWindow();
                        popup.showAsDropDown(tijao);
                        break;
                }
                break;
        }
    }
    @Override
    public void onRefresh() {
        isRefreshOrLoad=true;
        page=1;
        housecount=0;
        if(getIntent().getStringExtra("title")==null){
            volleyPost();
        }else {
            volleyPost1();
        }

    }
    @Override
    public void onLoadMore(boolean isSlience) {
        isRefreshOrLoad=false;
        page++;
        if(getIntent().getStringExtra("title")==null){
            volleyPost();
        }else {
            volleyPost1();
        }
    }
    @Override
    public void onRelease(float direction) {

    }
    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    //按置业顾问获取服务订单
    private void volleyPost1() {
        // Same flow as volleyPost but also sends user_id; only the log tag and the "all loaded"
        // toast text differ.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.service-host.example/api/Service/index", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("置业顾问管理—服务",s);
                if (isRefreshOrLoad) {
                    outView.stopRefresh();
                } else {
                    outView.stopLoadMore();
                }
                JSONObject jsonObject= ConstantUtil.getJsonObject(s);

                if(jsonObject.optString("status").equals("101")){
                    Toast.makeText(FuWuActivity.this,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                }else if(jsonObject.optJSONArray("data")==null){
                    list.clear();
                    fuwuadapter.setList(list);
                    fuwuadapter.notifyDataSetChanged();
                }else if(jsonObject.optJSONArray("data")!=null){
                    list.clear();
                    list= JSON.parseArray(jsonObject.optJSONArray("data").toString(), Order.class);
                    if (housecount == list.size()) {
                        Toast.makeText(FuWuActivity.this, "已加载所有房源信息！", Toast.LENGTH_SHORT).show();
                    }
                    housecount = list.size();
                    Log.e("房源数量：", list.size() + "");
                    fuwuadapter.setList(list);
                    fuwuadapter.notifyDataSetChanged();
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
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<>();
                map.put("sta_time",statime);
                map.put("end_time",endtime);
                map.put("status",status);
                // Taken from the launching intent's "id" extra each time the parameters are built.
                map.put("user_id",getIntent().getStringExtra("id"));
                map.put("token", PreUtil.getString(FuWuActivity.this,"token",""));
                return map;
            }
        };
        stringRequest.setTag("news");
        App.getHttpQueues().add(stringRequest);
        App.getHttpQueues().start();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG:
                c = Calendar.getInstance();
                dialog = new DatePickerDialog(this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker dp,
                                                  int year,
                                                  int month,
                                                  int dayOfMonth) {
                                // DatePicker months are zero-based, hence the +1, and nothing is
                                // zero-padded: day 5 of month index 2 gives year/3/5.
                                sta.setText(year + "/" + (month + 1) + "/" + dayOfMonth);
                                statime=year + "/" + (month + 1) + "/" + dayOfMonth;
                            }
                        },
                        c.get(Calendar.YEAR), // 传入年份
                        c.get(Calendar.MONTH), // 传入月份
                        c.get(Calendar.DAY_OF_MONTH) // 传入天数
                );
                break;
            case TIME_DIALOG:
                c = Calendar.getInstance();
                dialog = new DatePickerDialog(this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker dp,
                                                  int year,
                                                  int month,
                                                  int dayOfMonth) {
                                // Writes both the visible label and the endtime filter value sent
                                // with the next request.
                                end.setText(year + "/" + (month + 1) + "/" + dayOfMonth);
                                endtime=year + "/" + (month + 1) + "/" + dayOfMonth;
                            }
                        },
                        c.get(Calendar.YEAR), // 传入年份
                        c.get(Calendar.MONTH), // 传入月份
                        c.get(Calendar.DAY_OF_MONTH) // 传入天数
                );
                break;
        }
        return dialog;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from AppManager, matching the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }
}
