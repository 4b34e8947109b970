/*
 * Paged list of the agent's finance records with agree and reject actions. XRefreshView drives
 * loading: a pull or the auto refresh calls onRefresh, and scrolling to the end calls onLoadMore.
 * Both set page and isRefreshOrLoad, then call volleyPost, whose reply stops the matching spinner
 * and passes the page's records to BillAdapter. The adapter calls back into click for agree or
 * reject, which posts to marketing/audit and reloads on success.
 */
package com.lorvatix.erju.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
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
import com.lorvatix.erju.adapter.BillAdapter;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.entity.Order;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 营销管家（财务）：经纪人的充值、提现、转入记录，等待操作的可同意或拒绝
 */
public class BillActivity extends Activity implements View.OnClickListener, BillAdapter.Callback, XRefreshView.XRefreshViewListener {
    private Button back;
    private ListView listview;
    private XRefreshView outView;
    private BillAdapter billAdapter;
    /**
     * page starts at 1 and is sent with every list request. housecount is the size of the last
     * list received, used to spot that nothing more arrived.
     */
    private int page = 1, housecount;
    /**
     * True for a refresh and false for a load-more; tells both listeners which spinner to stop.
     */
    protected boolean isRefreshOrLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        setContentView(R.layout.activity_bill);
        AppManager.getAppManager().addActivity(this);
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        outView = (XRefreshView) findViewById(R.id.xRefreshView);
        listview = (ListView) findViewById(R.id.recyclerView);
        billAdapter = new BillAdapter(this, this);
        listview.setAdapter(billAdapter);
        // onCreate sends no request itself; the first load relies on this auto refresh calling
        // onRefresh.
        outView.setAutoRefresh(true);
        outView.setPullLoadEnable(true);
        outView.setAutoLoadMore(true);
        outView.setXRefreshViewListener(this);
    }

    /**
     * Sets or clears the translucent status flag; only called with true here.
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

    private void volleyPost() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.house-app.example/api/marketing/bill", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("营销管家" + page, s);
                // The spinner is stopped before parsing, so it stops even when the reply has no
                // data.
                if (isRefreshOrLoad) {
                    outView.stopRefresh();
                } else {
                    outView.stopLoadMore();
                }
                JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                // Without a data array only msg is shown; housecount and the adapter keep their
                // previous state.
                if (jsonObject.optJSONArray("data") == null) {
                    Toast.makeText(BillActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                } else {
                    List<Order> list = JSON.parseArray(jsonObject.optJSONArray("data").toString(), Order.class);
                    // After a refresh housecount is 0. If page 1 returns 10 rows, no toast appears
                    // and housecount becomes 10; if page 2 also returns 10, 10 == 10 shows the
                    // toast. A refresh that returns 0 rows also matches 0.
                    if (housecount == list.size()) {
                        Toast.makeText(BillActivity.this, "已加载所有信息！", Toast.LENGTH_SHORT).show();
                    }
                    housecount = list.size();
                    // The whole parsed list for this page goes to the adapter in one call.
                    billAdapter.setList(list);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // An error still stops the spinner so the list is not left loading.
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
                // Read when Volley builds the body, so it carries the page value set just before
                // volleyPost.
                map.put("page", page + "");
                map.put("token", PreUtil.getString(BillActivity.this, "token", ""));
                return map;
            }
        };
        request.setTag("post");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    //同意或拒绝：v是按钮，tag是行号
    @Override
    public void click(View v) {
        // The tag must be an Integer row index for the cast to work. The record id is read now, at
        // click time, and captured as final for the listener.
        final String id = billAdapter.getList().get((Integer) v.getTag()).getId();
        // The agree button sends "1"; any other button that reaches here sends "2".
        final String type = v.getId() == R.id.agree ? "1" : "2";
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.house-app.example/api/marketing/audit", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("审核", s);
                JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                Toast.makeText(BillActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                if (jsonObject.optString("status").equals("1")) {
                    // Reloads with the current page and refresh mode unchanged. After two
                    // load-mores page is 3, so page 3 is fetched again.
                    volleyPost();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("id", id);
                map.put("type", type);
                map.put("token", PreUtil.getString(BillActivity.this, "token", ""));
                return map;
            }
        };
        // Uses the same tag as the list request.
        request.setTag("post");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
        }
    }

    @Override
    public void onRefresh() {
        isRefreshOrLoad = true;
        // Back to the first page, with housecount cleared so the first reply is compared against
        // 0.
        page = 1;
        housecount = 0;
        volleyPost();
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        isRefreshOrLoad = false;
        // The page is raised before the request and is not lowered if the request fails.
        page++;
        volleyPost();
    }

    /**
     * Required by the listener interface; nothing to do on release or header movement.
     */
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
