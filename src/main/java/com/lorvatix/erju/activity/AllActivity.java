/*
 * Shows a pull-to-refresh list of money detail records fetched page by page. The XRefreshView
 * listener callbacks are the only callers of volleyPost: onRefresh resets to page 1 and onLoadMore
 * advances the page. isRefreshOrLoad records which of the two is pending, so the response can stop
 * the matching indicator. Each successful response replaces the adapter's list with the page just
 * parsed. housecount keeps the previous size, and a repeated size is taken to mean everything has
 * been loaded.
 */
package com.lorvatix.erju.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.lorvatix.erju.adapter.YuEAdapter;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.entity.YuE;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 全部
 */
public class AllActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,XRefreshView.XRefreshViewListener{

    private Button back;//返回
    private YuEAdapter yueAdapter;
    private ListView listview;
    private XRefreshView outView;
    /**
     * True while a refresh is pending and false for a load-more. It decides which XRefreshView
     * indicator the response or the error stops.
     */
    protected boolean isRefreshOrLoad =true;
    /**
     * page is the page number sent with the next request. housecount is the size of the last
     * parsed page and is reset to 0 on refresh.
     */
    private int page=1,housecount;
    private List<YuE> list=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        setContentView(R.layout.activity_all);
        AppManager.getAppManager().addActivity(this);


        initView();
        setVp();
        // Auto refresh, pull-to-load and auto load-more are enabled, and the listener is attached
        // last. Data only ever arrives through its callbacks.
        outView.setAutoRefresh(true);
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

    private void setVp(){
        yueAdapter=new YuEAdapter(this);
        listview.setAdapter(yueAdapter);
    }
    private void initView() {
        back =findViewById(R.id.back);
        back.setOnClickListener(this);

        outView=findViewById(R.id.xRefreshView);
        listview=findViewById(R.id.recyclerView);
        listview.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back://返回
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
        }
    }

    private void volleyPost(){
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.house-app.example/api/marketing/moneyDetails", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("明细信息"+page,s);
                // The indicator is stopped before parsing, so it ends even when the response has
                // no data array.
                if (isRefreshOrLoad) {
                    outView.stopRefresh();
                } else {
                    outView.stopLoadMore();
                }
                JSONObject jsonObject= ConstantUtil.getJsonObject(s);
                if(jsonObject.optJSONArray("data")!=null){
                    // The list is replaced by this page alone rather than appended to, so the
                    // adapter shows only the latest page's rows.
                    list.clear();
                    list= JSON.parseArray(jsonObject.optJSONArray("data").toString(),YuE.class);

                    // Example: refresh sets housecount to 0 and page 1 returns 10 rows, so there
                    // is no toast and housecount becomes 10. A load-more that also returns 10 rows
                    // matches, and the all-loaded toast is shown.
                    if (housecount==list.size()){
                        Toast.makeText(AllActivity.this,"已加载所有信息！",Toast.LENGTH_SHORT).show();
                    }
                    housecount=list.size();
                    Log.e("房源数量：",""+list.size());
                    yueAdapter.setList(list);
                    yueAdapter.notifyDataSetChanged();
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
                Map<String, String> map = new HashMap<>();
                // The page number is sent as a decimal string, along with the stored token.
                map.put("page",""+page);
                map.put("token", PreUtil.getString(AllActivity.this,"token",""));
                return map;
            }
        };
        request.setTag("post");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh() {
        isRefreshOrLoad = true;
        page = 1;
        housecount=0;
        volleyPost();
    }

    @Override
    public void onLoadMore(boolean isSlience) {
        isRefreshOrLoad = false;
        page++;
        volleyPost();
    }

    /**
     * Required by the listener interface; no action is taken on release or on header movement.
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
        // Reports the destroyed activity to AppManager, matching the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }
}
