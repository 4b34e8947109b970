/*
 * Lists comments in one of two modes, chosen by the "title" intent extra. When the title is
 * "我的评价", volleyPost loads from the Appointment comment endpoint with only the token. Any other
 * title makes volleyPosts load from the Ues comment endpoint with the intent's "id". onRefresh and
 * onLoadMore set isRefreshOrLoad and page, then call whichever loader matches the title, and each
 * response replaces talklist and the adapter's list. The adapter calls back into click, where
 * tapping a row's see view posts a change for that comment and reloads through volleyPosts on
 * success.
 */
package com.lorvatix.erju.activity;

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
import com.lorvatix.erju.adapter.DiscussAdapter;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.entity.Huxing;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ServerActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,XRefreshView.XRefreshViewListener ,DiscussAdapter.Callbacks{
    private Button back;
    private ListView listview;
    /**
     * Chooses whether the handlers stop the refresh indicator or the load-more indicator.
     */
    protected boolean isRefreshOrLoad = true;
    /**
     * Changed by onRefresh and onLoadMore and included in the log text. Neither request sends it
     * as a parameter.
     */
    private int page= 1;
    private XRefreshView outView;
    private DiscussAdapter discussAdapter;
    private List<Huxing> talklist = new ArrayList<Huxing>();
    /**
     * Read once from the intent before the adapter is built. The adapter receives it, and
     * onRefresh and onLoadMore compare it against "我的评价" to choose the endpoint.
     */
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            setTranslucentStatus(true);
            //使用SystemBarTint设置状态栏颜色
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);//通知栏所需颜色
        }
        setContentView(R.layout.activity_server);
        AppManager.getAppManager().addActivity(this);
        title = getIntent().getStringExtra("title");
        // initView has to run before setVp, because setVp attaches the adapter to the list view
        // that initView looks up.
        initView();
        setVp();
        //刷新
        outView.setAutoRefresh(true);
        outView.setPullLoadEnable(true);
        outView.setAutoLoadMore(true);
        outView.setXRefreshViewListener(this);
    }
    //透明状态栏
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

    private void setVp() {
            // The activity is passed as the adapter's Callbacks, so the adapter's click events
            // come back to click below.
            discussAdapter = new DiscussAdapter(this,1,title,this);
            listview.setAdapter(discussAdapter);


      }

    private void initView() {
        back =(Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        outView = (XRefreshView)findViewById(R.id.xRefreshView);
        listview = (ListView) findViewById(R.id.recyclerView);
        listview.setOnItemClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }





    //我的评价的数据

    private void volleyPost(){
        // The indicator is stopped as soon as a load starts and again when the response or error
        // arrives.
        if(isRefreshOrLoad){
            outView.stopRefresh();
        }else{
            outView.stopLoadMore();
        }
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.house-api.example/api/Appointment/comment", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("我的评价"+page,s);
                if(isRefreshOrLoad){
                    outView.stopRefresh();
                }else{
                    outView.stopLoadMore();
                }
                JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                // A status of "101" is shown as a toast. Any other status falls through to parsing
                // the "comment" array.
                if(jsonObject.optString("status").equals("101")){
                    Toast.makeText(ServerActivity.this,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                }else{
                    // If the "comment" array is missing, the previous list stays on screen.
                    if(jsonObject.optJSONArray("comment") != null){
                        // The parsed comments replace talklist as well as the adapter's list, so
                        // click reads from the same list the adapter shows.
                        talklist = JSON.parseArray(jsonObject.optJSONArray("comment").toString(),Huxing.class);
                        discussAdapter.setList(talklist);
                        discussAdapter.notifyDataSetChanged();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(isRefreshOrLoad){
                    outView.stopRefresh();
                }else{
                    outView.stopLoadMore();
                }

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                map.put("token", PreUtil.getString(ServerActivity.this, "token", ""));
                return map;
            }
        };
        request.setTag("news");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }
//房源评价的数据

    private void volleyPosts(){
        if(isRefreshOrLoad){
            outView.stopRefresh();
        }else{
            outView.stopLoadMore();
        }
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.house-api.example/api/Ues/comment", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("房源评价"+page,s);
                if(isRefreshOrLoad){
                    outView.stopRefresh();
                }else{
                    outView.stopLoadMore();
                }
                JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                // This loader does not check the status and fills the list whenever a "comment"
                // array is present.
                if(jsonObject.optJSONArray("comment") != null){
                    talklist = JSON.parseArray(jsonObject.optJSONArray("comment").toString(),Huxing.class);
                    discussAdapter.setList(talklist);
                    discussAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(isRefreshOrLoad){
                    outView.stopRefresh();
                }else{
                    outView.stopLoadMore();
                }

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                // The id comes from the launching intent, so this loader needs an "id" extra.
                map.put("id",getIntent().getStringExtra("id"));
                map.put("token", PreUtil.getString(ServerActivity.this, "token", ""));
                return map;
            }
        };
        request.setTag("news");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }
    @Override
    public void onRefresh() {
        isRefreshOrLoad = true;
        page = 1;
        // Any title other than "我的评价" goes to the Ues comment loader.
        if(title.equals("我的评价")){
            volleyPost();
        }else{
            volleyPosts();
        }

    }

    @Override
    public void onLoadMore(boolean isSlience) {
        isRefreshOrLoad = false;
        page++;
        // Load-more calls the same loader as refresh. Because the page is not sent, the server
        // receives the same parameters as on a refresh.
        if(title.equals("我的评价")){
            volleyPost();
        }else{
            volleyPosts();
        }

    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void click(View v) {
        switch (v.getId()){
            case R.id.see:
                Log.e("sss","评价显示不显示");
                StringRequest request = new StringRequest(Request.Method.POST, "https://www.house-api.example/api/Ues/change", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("我的评价", s);
                        JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                        // On status "1" the list is reloaded through volleyPosts to show the
                        // change. This reload happens whatever the title is.
                        if (jsonObject.optString("status").equals("1")) {
                            Toast.makeText(ServerActivity.this,jsonObject.optString("msg"),Toast.LENGTH_LONG).show();
                            volleyPosts();
                        } else {
                            Toast.makeText(ServerActivity.this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String,String> map = new HashMap<>();
                        // The clicked view's tag must be an Integer index into talklist. The id of
                        // the comment at that index is sent.
                        map.put("id", talklist.get((Integer)v.getTag()).getId());
                        map.put("token", PreUtil.getString(ServerActivity.this, "token", ""));
                        return map;
                    }
                };
                request.setTag("news");
                App.getHttpQueues().add(request);
                App.getHttpQueues().start();
                break;
        }
    }
}
