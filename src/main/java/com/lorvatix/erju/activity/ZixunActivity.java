/*
 * Shows a news list in one ListView inside an XRefreshView, loaded page by page from a POST to the
 * news endpoint. A pull-down resets to page 1 and a pull-up asks for the next page. Each reply
 * stops the matching spinner and replaces the adapter's list with the parsed "news" array.
 * volleyPost runs only from onRefresh and onLoadMore. Tapping a row opens ZiXunDetailActivity with
 * that row's id.
 */
package com.lorvatix.erju.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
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
import com.lorvatix.erju.adapter.ZixunAdapter;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.entity.Zixun;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ZixunActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, XRefreshView.XRefreshViewListener {


    private XRefreshView outView;

    /**
     * 刷新或者是加载的标记
     */
    protected boolean isRefreshOrLoad = true;

    private ListView listview;
    /**
     * Page sent with each request: 1 at first, reset by onRefresh and raised by one on each
     * onLoadMore.
     */
    private int page = 1;
    private Button back;
    /**
     * listzixun holds the latest parsed array given to the adapter; list is only read for logging.
     */
    private List<Zixun> list = new ArrayList<Zixun>();
    private List<Zixun> listzixun = new ArrayList<Zixun>();
    private ZixunAdapter zixunadapter;
    /**
     * Size of the last news array. An equal size on the next reply shows the "all loaded" toast,
     * and onRefresh sets it back to 0.
     */
    private int housecount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tinted translucent status bar is applied only from KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);//通知栏所需颜色
        }
        setContentView(R.layout.activity_zixun);
        AppManager.getAppManager().addActivity(this);
        // initView must find listview before setVp attaches the adapter, and outView before the
        // settings below.
        initView();
        setVp();
        // volleyPost is called only from onRefresh and onLoadMore, so the list loads only through
        // these XRefreshView settings and this listener.
        outView.setAutoRefresh(true);
        outView.setPullLoadEnable(true);
        outView.setAutoLoadMore(true);
        outView.setXRefreshViewListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Flips only the translucent-status bit and keeps the other window flags.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void setVp() {
        zixunadapter = new ZixunAdapter(this, 1);
        listview.setAdapter(zixunadapter);
    }

    private void initView() {
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        outView = (XRefreshView) findViewById(R.id.xRefreshView);
        listview = (ListView) findViewById(R.id.recyclerView);
        listview.setOnItemClickListener(this);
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

    /**
     * 请求资讯列表信息
     */
    private void volleyPost() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.api-host.example/api/news",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("资讯列表"+page,s);
                        // The mode flag set by onRefresh or onLoadMore picks which spinner to end.
                        if (isRefreshOrLoad) {
                            //返回刷新结果
                            outView.stopRefresh();
                        } else {
                            //返回加载结果
                            outView.stopLoadMore();
                        }
                        JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                        // Status "0" carries an error msg to show. Any other status is read as
                        // data, and a missing news array leaves the list as it was.
                        if (jsonObject.optString("status").equals("0")) {
                            Toast.makeText(ZixunActivity.this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                        } else {
                            if (jsonObject.optJSONArray("news") != null) {
                                listzixun.clear();
                                // The parsed page replaces the list rather than being added to it,
                                // so the adapter shows only the latest page.
                                listzixun = JSON.parseArray(jsonObject.optJSONArray("news").toString(), Zixun.class);
                                Log.e("sssxxxx",""+listzixun.size());
                                if (housecount == listzixun.size()){
                                    Toast.makeText(ZixunActivity.this, "已加载所有信息！", Toast.LENGTH_SHORT).show();
                                }
                                housecount = listzixun.size();
                                Log.e("房源数量：", "" + list.size());
                                zixunadapter.setList(listzixun);
                                zixunadapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isRefreshOrLoad) {
                    //返回刷新结果
                    outView.stopRefresh();
                } else {
                    //返回加载结果
                    outView.stopLoadMore();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Params come from ConstantUtil with the stored site_id, or a fixed fallback when
                // none is stored, plus the page as text.
                return ConstantUtil.getzixun(PreUtil.getString(ZixunActivity.this, "site_id", "106"), page + "");
            }
        };
        request.setTag("news");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter's current list, which holds the last page loaded.
        Intent intent = new Intent(this, ZiXunDetailActivity.class);
        intent.putExtra("id",zixunadapter.getList().get(position).getId());
        startActivity(intent);
    }


    @Override
    public void onRefresh() {
        // A refresh restarts at page 1 and clears housecount, so the first reply shows the toast
        // only if it is empty.
        isRefreshOrLoad = true;
        page = 1;
        housecount = 0;
        volleyPost();
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // page stays raised even if this request fails.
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
}
