/*
 * Shows a paged list of average-price records fetched from a remote endpoint, and lets the user
 * edit or delete one. The pull-to-refresh view drives loading: onRefresh and onLoadMore set page
 * and isRefreshOrLoad, then volleyPost sends them. Its callbacks stop whichever indicator that
 * flag names and push the parsed rows into the adapter. Tapping a row stores its id in avr_id and
 * opens a popup with two actions, which either starts the edit screen or, after a confirm dialog,
 * calls vollpost_delete, which reloads the list on success. onResume also reloads, so returning
 * from the edit screen refetches the list.
 */
package com.lorvatix.erju.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.lorvatix.erju.adapter.JunJiaAdapter;
import com.lorvatix.erju.adapter.PopuwindowAdapter;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.entity.Order;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 楼盘均价界面
 */
public class JunJiaActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, XRefreshView.XRefreshViewListener {
    private Button back;
    private JunJiaAdapter orderAdapter;
    private XRefreshView outView;
    private List<Order> junjialist = new ArrayList<>();
    /**
     * Page number sent with each list request; onRefresh resets it to 1 and onLoadMore increments
     * it before fetching.
     */
    private int page = 1;
    /**
     * Id of the row last tapped, sent by the delete request and passed to the edit screen; it
     * stays null until a row is tapped.
     */
    private String avr_id;
    /**
     * Row count of the previous list response, compared with the next one to detect that nothing
     * new arrived; onRefresh sets it back to 0.
     */
    private int housecount;
    /**
     * True for a refresh and false for a load-more; every response and error callback reads it to
     * choose between stopRefresh and stopLoadMore.
     */
    protected boolean isRefreshOrLoad = true;
    private ListView listView;
    /**
     * Built once by initPopup and reused for every later row tap.
     */
    private PopupWindow popup;
    private PopuwindowAdapter popuwindowAdapter;
    private ListView averListView;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status-bar tinting is applied only from KitKat on, where the translucent-status flag
        // exists; older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            setTranslucentStatus(true);
            //创建状态栏的管理实例
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            //激活状态栏设置
            tintManager.setStatusBarTintEnabled(true);
            //设置一个颜色给系统栏
            tintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        setContentView(R.layout.activity_jun_jia);
        // Registers this instance with the app-wide activity manager; onDestroy hands the same
        // instance back through finishActivity.
        AppManager.getAppManager().addActivity(this);
        initview();
        // Must run after initview, because it attaches the adapter to averListView, which initview
        // looks up.
        setVp();
        outView.setAutoRefresh(true);
        outView.setPullLoadEnable(true);//加载更多
        outView.setAutoLoadMore(true);//自动加载
        // The listener is registered last; onRefresh and onLoadMore use outView and orderAdapter,
        // and both exist by this point.
        outView.setXRefreshViewListener(this);
    }
    /**
     * 设置状态栏透明
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit, so any other window flags already set
        // stay as they are.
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

    private void setVp() {
        orderAdapter = new JunJiaAdapter(this);
        averListView.setAdapter(orderAdapter);

    }

    private void initview() {
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        outView = (XRefreshView) findViewById(R.id.xRefreshView);
        averListView = (ListView) findViewById(R.id.recyclerView);
        averListView.setOnItemClickListener(this);
    }

    private void volleyPost() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.api.example/api/ct/averManager.html", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Stops the indicator that matches the kind of request that started, so the
                // spinner does not keep running after the reply.
                if (isRefreshOrLoad) {
                    outView.stopRefresh();//刷新停止
                } else {
                    outView.stopLoadMore();//加载停止
                }
                Log.e("楼盘均价列表信息" + page, s);
                JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                // Status "0" or "158" is treated as an error: only the server's msg is shown and
                // the list stays as it was.
                if (jsonObject.optString("status").equals("0") || jsonObject.optString("status").equals("158")) {
                    Toast.makeText(JunJiaActivity.this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                } else {
                    // A reply without an "aver" array leaves the list untouched.
                    if (jsonObject.optJSONArray("aver") != null) {
                        // The parsed page replaces junjialist and the adapter's contents as a
                        // whole rather than being appended.
                        junjialist = JSON.parseArray(jsonObject.optJSONArray("aver").toString(), Order.class);
                        // Compares the new size with the previous response's size. If page 2
                        // returns 20 rows after page 1 returned 20, the toast fires. After
                        // onRefresh housecount is 0, so there only an empty first page triggers
                        // it.
                        if (housecount == junjialist.size()) {
                            Toast.makeText(JunJiaActivity.this, "已加载所有信息！", Toast.LENGTH_SHORT).show();
                        }
                        housecount = junjialist.size();
                        Log.e("房源数量：", junjialist.size() + "");
                        orderAdapter.setList(junjialist);
                        orderAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request only stops the indicator; no message is shown, and page keeps
                // any value onLoadMore already advanced.
                if (isRefreshOrLoad) {
                    outView.stopRefresh();//刷新停止
                } else {
                    outView.stopLoadMore();//加载停止
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = new HashMap<>();
                // page and the token are read when Volley asks for the body, not when the request
                // object is created.
                hashMap.put("page", "" + page);
                hashMap.put("token", PreUtil.getString(JunJiaActivity.this, "token", ""));
                return hashMap;
            }
        };
        // The tag lets the shared queue cancel these requests by name; the delete request carries
        // the same tag.
        request.setTag("averManager");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                // Replaces the default exit animation with a slide from left to right.
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate and each return from the
        // edit screen, using whatever page and isRefreshOrLoad currently hold.
        volleyPost();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both the main list and the popup's list send their clicks here, so the parent's id picks
        // the branch.
        switch (parent.getId()) {
            case R.id.recyclerView:
                // position indexes the adapter's current list, so the id belongs to the row that
                // was tapped.
                avr_id = orderAdapter.getList().get(position).getAver_id();
                String[] items = {"修改", "删除"};
                // The popup is built only the first time; later taps reuse it after dismissing any
                // instance that is showing.
                getPopWindow();
                popup.showAsDropDown(back);
                // The two action labels are handed to the popup's adapter after the popup is
                // shown; position 0 is edit and position 1 is delete.
                popuwindowAdapter.setList(items);
                break;
            case R.id.listview:
                switch (position) {
                    case 0:
                        // Edit opens the change screen with the stored id and a fixed title, then
                        // closes the popup.
                        Intent intent = new Intent(JunJiaActivity.this, ChangeAverActivity.class);
                        intent.putExtra("id", avr_id);
                        intent.putExtra("title", "楼盘均价");
                        startActivity(intent);
                        popup.dismiss();
                        break;
                    case 1:
                        popup.dismiss();
                        // Delete asks for confirmation first; the request is sent only from the
                        // positive button.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setIcon(android.R.drawable.ic_dialog_alert);
                        builder.setTitle("确定删除");
                        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                vollpost_delete();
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
                break;
        }
    }

    private void vollpost_delete() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.api.example/api/ct/averDelete", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Reads isRefreshOrLoad to pick which indicator to stop, the same way the list
                // request does.
                if (isRefreshOrLoad) {
                    outView.stopRefresh();//刷新停止
                } else {
                    outView.stopLoadMore();//加载停止
                }
                Log.e("删除楼盘均价信息", s);
                JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                // Only status "100" counts as success here, unlike the list request; success shows
                // the message and refetches through volleyPost.
                if (jsonObject.optString("status").equals("100")) {
                    Toast.makeText(JunJiaActivity.this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                    volleyPost();
                } else {
                    Toast.makeText(JunJiaActivity.this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isRefreshOrLoad) {
                    outView.stopRefresh();//刷新停止
                } else {
                    outView.stopLoadMore();//加载停止
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("token", PreUtil.getString(JunJiaActivity.this, "token", ""));
                // avr_id comes from the last row tap, which always runs before the popup that
                // leads here.
                hashMap.put("id", avr_id);
                return hashMap;
            }
        };
        request.setTag("averManager");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }
    private void getPopWindow() {
        // If the popup already exists it is only dismissed; otherwise it is created. The caller
        // shows it right after in both cases.
        if (popup != null) {
            popup.dismiss();
            return;
        } else {
            initPopup();
        }
    }

    /**
     * 创建PopupWindow
     */
    private void initPopup() {
        View popupWindow_view = getLayoutInflater().inflate(R.layout.popuwindow_item3, null, false);
        listView = (ListView) popupWindow_view.findViewById(R.id.listview); // 找到listview
        listView.setOnItemClickListener(JunJiaActivity.this);
        popuwindowAdapter = new PopuwindowAdapter(this, 1);
        listView.setAdapter(popuwindowAdapter);
        // A focusable full-screen popup takes the touches; the background drawable and
        // outside-touchable setting let a touch outside close it.
        popup = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        //点击pop外面消失时需要设置pop的背景不然不会消失;
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        // Any touch that reaches the popup's root view closes it; returning false leaves the event
        // unconsumed.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }
                return false;
            }
        });
    }
    @Override
    public void onRefresh() {
        isRefreshOrLoad = true;
        // Starts again from the first page and zeroes housecount, so the "all loaded" check begins
        // fresh.
        page = 1;
        housecount = 0;
        volleyPost();
    }

    @Override
    public void onLoadMore(boolean isSlience) {
        isRefreshOrLoad = false;
        // Advances before fetching, so the request asks for the next page.
        page++;
        volleyPost();
    }

    /**
     * Release and header-move events need no handling here.
     */
    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double offset, int offsetY) {

    }
}
