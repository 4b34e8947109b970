/*
 * Shows a pull-to-refresh list of advisers loaded from the server, with a region filter popup and
 * an action menu for each row. onCreate builds the views and adapter, then onResume and the
 * refresh-view callbacks all go through volleyPost. volleyPost sends the token, current page and
 * region id, and replaces the adapter's list with the parsed user_list. The fields tag, d_id and
 * popup are shared by the click handlers: a row tap stores the row's id and opens the action menu,
 * and a tap inside the popup's list comes back to onItemClick, where tag decides whether it picks
 * a region or an action. The delete action asks for confirmation, posts the id and reloads the
 * list when the server reports success.
 */
package com.lorvatix.erju.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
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
import com.lorvatix.erju.adapter.GuWenAdapter;
import com.lorvatix.erju.adapter.PopuwindowAdapter;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 置业顾问管理_主页
 */
public class GuWenActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, XRefreshView.XRefreshViewListener {
    /**
     * 返回，筛选，添加
     */
    private Button back, choose, add;
    /**
     * 外部刷新控件
     */
    private XRefreshView outView;
    /**
     * listview
     */
    private ListView listview;
    /**
     * adapter
     */
    private GuWenAdapter guweadapter;
    /**
     * 页数
     */
    private int page = 1;
    /**
     * 是否下拉上拉状态
     */
    protected boolean isRefreshOrLoad = true;
    /**
     * 地区筛选popupwindow的adapter
     */
    private PopuwindowAdapterList popuwindowAdapter1;
    /**
     * ListView
     */
    private ListView listView;
    /**
     * popupwindow实例化
     */
    private PopupWindow popup;
    /**
     * 筛选数据
     */
    private List<ShaiXuan> quyulist = new ArrayList<>();
    /**
     * 返回的数据的List
     */
    private List<Order> list = new ArrayList<Order>();
    /**
     * Adapter of the action-menu popup; initPopup creates it when tag is not 1.
     */
    private PopuwindowAdapter popuwindowAdapter;
    //区分popup类型：1为区域筛选，0为操作菜单
    private int tag;
    private int Tagg;
    /*
    * 区域ID
	* */
    private String quyuid = "";
    /**
     * 删除提示框
     */
    private AlertDialog dialog;
    /**
     * 删除时的d—id
     */
    private String d_id;
    /**
     * 上次加载的数据数量，用于判断是否已加载全部
     */
    private int housecount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar and its tint are applied only on API 19 and above, where
        // FLAG_TRANSLUCENT_STATUS exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            // 使用颜色资源
            tintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        setContentView(R.layout.activity_gu_wen);
        // Registers this screen with the app-wide activity manager; onDestroy removes it again
        // through finishActivity.
        AppManager.getAppManager().addActivity(this);
        //初始化
        initView();
        //绑定vp
        setVp();
        //设置下拉刷新
        outView.setAutoRefresh(true);
        // With load-more enabled, reaching the end of the list calls onLoadMore, which advances
        // page before requesting.
        outView.setPullLoadEnable(true);
        outView.setAutoLoadMore(true);
        outView.setXRefreshViewListener(this);
    }

    /**
     * Sets or clears only the translucent-status bit with a bitwise OR or AND-NOT, leaving every
     * other window flag as it was.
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
     * ListView的适配器
     */
    private void setVp() {
        // The adapter starts empty and is filled by volleyPost's response.
        guweadapter = new GuWenAdapter(this);
        listview.setAdapter(guweadapter);
    }

    /**
     * 初始化
     */
    private void initView() {
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        add = (Button) findViewById(R.id.add);
        add.setOnClickListener(this);
        outView = (XRefreshView) findViewById(R.id.xRefreshView);
        // The main list has the id recyclerView; onItemClick checks this id to tell its taps apart
        // from taps in the popup's list.
        listview = (ListView) findViewById(R.id.recyclerView);
        listview.setOnItemClickListener(this);
        choose = (Button) findViewById(R.id.choose);
        choose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.choose:
                // tag must be set before getPopWindow, because initPopup inflates the region
                // layout only when tag is 1.
                tag = 1;
                //弹出popupwindow
                getPopWindow();
                popup.showAsDropDown(choose);
                //赋值
                popuwindowAdapter1.setList(quyulist);
                popuwindowAdapter1.notifyDataSetChanged();
                break;
            case R.id.add:
                Intent intent = new Intent(GuWenActivity.this, AddMenageActivity.class);
                intent.putExtra("title", "添加");
                startActivity(intent);
                break;
        }
    }

    /**
     * 请求网络
     */
    private void volleyPost() {
        // The response callback first stops whichever spinner is running, refresh or load-more,
        // chosen by isRefreshOrLoad.
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.housing-app.example/api/manager/index", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (isRefreshOrLoad) {
                    outView.stopRefresh();
                } else {
                    outView.stopLoadMore();
                }
                Log.e(page + "置业顾问管理", s);
                JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                // Status "0" means failure and only shows the server's msg; any other status is
                // handled as data.
                if (jsonObject.optString("status").equals("0")) {
                    Toast.makeText(GuWenActivity.this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                } else {
                    // When the response has no user_list, the list and the adapter are emptied.
                    if (jsonObject.optJSONArray("user_list") == null) {
                        list.clear();
                        guweadapter.setList(list);
                        guweadapter.notifyDataSetChanged();
                    } else {
                        JSONArray jsonArray = jsonObject.optJSONArray("user_list");
                        // The parsed array replaces the current list; rows are not appended to
                        // earlier pages.
                        list = JSON.parseArray(jsonArray.toString(), Order.class);
                        // housecount holds the size of the previous response. If page 1 returned
                        // 20 rows and page 2 again returns 20, the toast says everything is
                        // loaded. onRefresh resets housecount to 0, so after a refresh only an
                        // empty array shows the toast.
                        if (housecount == list.size()) {
                            Toast.makeText(GuWenActivity.this, "已加载所有信息！", Toast.LENGTH_SHORT).show();
                        }
                        housecount = list.size();
                        Log.e("房源数量：", "" + list.size());
                        guweadapter.setList(list);
                        guweadapter.notifyDataSetChanged();

                        // The region list for the filter popup is read from the same response, and
                        // only in this branch where user_list is present.
                        quyulist = JSON.parseArray(jsonObject.optJSONArray("quyu_list").toString(), ShaiXuan.class);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or server error only the spinner is stopped; the list, page and
                // regions keep their values.
                if (isRefreshOrLoad) {
                    outView.stopRefresh();
                } else {
                    outView.stopLoadMore();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = new HashMap<String, String>();
                // The token is read from saved preferences, empty if none is stored; qy is the
                // chosen region id and stays empty until a region is picked.
                hashMap.put("token", PreUtil.getString(GuWenActivity.this, "token", ""));
                hashMap.put("page", "" + page);
                hashMap.put("qy", quyuid);
                return hashMap;
            }
        };
        // The "post" tag groups this request in the shared Volley queue, where requests can be
        // cancelled by tag.
        request.setTag("post");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both the main list and the popup's list report here; the parent's view id tells them
        // apart.
        switch (parent.getId()) {
            case R.id.recyclerView:
                // tag 0 makes initPopup build the action menu rather than the region list.
                tag = 0;
                // Stores the tapped row's id in d_id for whichever action is chosen next; the row
                // comes from the list last set by volleyPost.
                d_id = guweadapter.getList().get(position).getId();
                // Positions 0 to 4 of this array match the cases of the switch below, so
                // reordering it changes which screen each entry opens.
                String[] listare = {"查看约看清单", "查看预约服务", "查看房源", "修改", "删除"};
                getPopWindow();
                popup.showAtLocation(back, Gravity.BOTTOM, 0, 0);
                //赋值
                popuwindowAdapter.setList(listare);
                break;
            case R.id.listview:
                // popup is not null here, because this branch only runs for taps inside a popup's
                // list.
                popup.dismiss();
                if (tag == 1) {
                    // A region pick stores its id, which getParams sends as qy from now on, and
                    // reloads at once.
                    quyuid = popuwindowAdapter1.getList().get(position).getId();
                    volleyPost();
                } else {
                    switch (position) {
                        case 0:
                            // Each action passes d_id as "id" and this screen's title to the
                            // screen it opens.
                            Intent orderIntent = new Intent(GuWenActivity.this, OrderActivity.class);
                            orderIntent.putExtra("id", d_id);
                            orderIntent.putExtra("title", "置业顾问管理");
                            startActivity(orderIntent);
                            break;
                        case 1:
                            Intent fuWuIntent = new Intent();
                            fuWuIntent.setClass(GuWenActivity.this, FuWuActivity.class);
                            fuWuIntent.putExtra("id", d_id);
                            fuWuIntent.putExtra("title", "置业顾问管理");
                            startActivity(fuWuIntent);
                            break;
                        case 2:
                            Intent collectIntent = new Intent();
                            collectIntent.setClass(GuWenActivity.this, CollectActivitys.class);
                            collectIntent.putExtra("id", d_id);
                            collectIntent.putExtra("title", "置业顾问管理");
                            startActivity(collectIntent);
                            break;
                        case 3:
                            Intent intent = new Intent(GuWenActivity.this, AddMenageActivity.class);
                            intent.putExtra("id", d_id);
                            intent.putExtra("title", "修改");
                            startActivity(intent);
                            break;
                        case 4:

                            // Delete asks for confirmation first; the dialog is kept in a field so
                            // volley_delete's callbacks can dismiss it.
                            AlertDialog.Builder builder = new AlertDialog.Builder(GuWenActivity.this);
                            builder.setIcon(android.R.drawable.ic_dialog_alert);
                            builder.setTitle("确定删除");
                            builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    volley_delete();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            dialog = builder.create();
                            dialog.show();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Both branches call initPopup, so each showing gets a fresh popup built for the current tag.
     */
    private void getPopWindow() {
        if (popup == null) {
            initPopup();
        } else {
            initPopup();
        }
    }

    /**
     * 初始化popuwindow的界面和逻辑
     */
    private void initPopup() {
        // tag 1 builds the region list, full width and as tall as its content; any other value
        // builds the action menu, which fills the screen.
        if (tag == 1) {
            View view = getLayoutInflater().inflate(R.layout.popuwindow_item, null);
            listView = (ListView) view.findViewById(R.id.listview);
            listView.setOnItemClickListener(this);
            popuwindowAdapter1 = new PopuwindowAdapterList(this, 1, "顾问");
            listView.setAdapter(popuwindowAdapter1);
            // A focusable popup with a background drawable and outside-touchable set, so a tap
            // outside it closes it.
            popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setOutsideTouchable(true);
            // Any touch that reaches the popup's root view closes it; returning false lets the
            // event continue to other handlers.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {


                    if (popup != null && popup.isShowing()) {
                        popup.dismiss();
                    }
                    return false;
                }
            });
        } else {
            View view = getLayoutInflater().inflate(R.layout.popuwindow_item3, null);
            listView = (ListView) view.findViewById(R.id.listview);
            listView.setOnItemClickListener(this);
            popuwindowAdapter = new PopuwindowAdapter(this, 1);
            listView.setAdapter(popuwindowAdapter);
            // Because the menu fills the screen, a tap on its empty area lands on the root view
            // and its touch listener closes the popup.
            popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.setOutsideTouchable(true);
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
    }

    /**
     * 删除数据
     */
    private void volley_delete() {
        // Posts d_id to the delete endpoint; the confirmation dialog is closed on both a response
        // and an error.
        StringRequest dRequest = new StringRequest(Request.Method.POST, "https://www.housing-app.example/api/manager/delete", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("删除提交", s);
                dialog.dismiss();
                JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                // Here success is status "100", unlike the "0" failure check in volleyPost; only
                // on success is the list reloaded.
                if (jsonObject.optString("status").equals("100")) {
                    Toast.makeText(GuWenActivity.this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                    volleyPost();
                } else {
                    Toast.makeText(GuWenActivity.this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("token", PreUtil.getString(GuWenActivity.this, "token", ""));
                hashMap.put("id", d_id);
                // site_id falls back to "106" when no value has been saved.
                hashMap.put("site_id", PreUtil.getString(GuWenActivity.this, "site_id", "106"));
                return hashMap;
            }
        };
        dRequest.setTag("post");
        App.getHttpQueues().add(dRequest);
        App.getHttpQueues().start();

    }

    @Override
    protected void onResume() {
        // Reloads each time the screen returns to the front, with the current page and region, so
        // changes made on screens opened from here show up.
        super.onResume();
        //刷新数据
        volleyPost();
    }

    @Override
    public void onRefresh() {
        // Restarts at page 1 and clears housecount so the first page is not compared with an older
        // count.
        isRefreshOrLoad = true;
        page = 1;
        Tagg = 0;
        housecount = 0;
        volleyPost();
    }

    @Override
    public void onLoadMore(boolean isSlience) {
        // page is increased before the request, because volleyPost reads it only when getParams
        // runs.
        isRefreshOrLoad = false;
        page++;
        volleyPost();
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
