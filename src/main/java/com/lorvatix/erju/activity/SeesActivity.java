/*
 * Shows the user's browsing history as a pull-to-refresh list and lets the user select and delete
 * entries. Loading goes through volleyPost, which onRefresh calls for page 1 and onLoadMore calls
 * for the next page. Each response replaces the adapter's list outright. The editer button toggles
 * an edit mode that turns off pulling and shows a delete bar. Selection is kept in the adapter's
 * getIsSelect flags, which run parallel to getList, and the selected count is reported through
 * mhandler, which updates the delete and select-all buttons. Deleting posts the comma-joined
 * browse ids and, on status "1", removes the flagged rows locally.
 */
package com.lorvatix.erju.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.lorvatix.erju.adapter.HouseAdapter;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.entity.House;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SeesActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, XRefreshView.XRefreshViewListener {
    private Button back;
    private ListView mListView;
    private Button editer,all;
    private List<House> mAppList = new ArrayList<House>();
    private HouseAdapter mAdapter;
    /**
     * True while a refresh is in flight and false during a load-more, so the response and error
     * handlers know whether to call stopRefresh or stopLoadMore.
     */
    protected boolean isRefreshOrLoad = true;
    /**
     * page is sent as the request's page number. housecount holds the list size from the previous
     * response, so the next response can be compared against it.
     */
    private int page =1,housecount;
    private XRefreshView outView;
    private Button delete1;
    private LinearLayout delete_rel;
    private int Tagg;
    /**
     * Mirrors whether every row is selected, so the all button acts as a toggle; mhandler and the
     * edit-mode exit keep it in step with the button text.
     */
    private boolean isall = false;
    /**
     * Holds the most recent parsed response, which is handed to the adapter as its whole list.
     */
    private List<House> listes = new ArrayList<House>();
    /**
     * The adapter's handler, used to tell the adapter when edit mode starts and ends.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            // This runs only on KitKat and above, because the translucent-status flag and
            // status-bar tinting are not applied on older versions.
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);//通知栏所需颜色
        }
        setContentView(R.layout.activity_sees);
        AppManager.getAppManager().addActivity(this);
        initView();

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
        // Sets or clears only the translucent-status bit and leaves the other window flags as they
        // are.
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
    private void initView() {
        back = (Button)findViewById(R.id.back);
        back.setOnClickListener(this);
        mListView = (ListView)findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        editer = (Button)findViewById(R.id.editer);
        editer.setOnClickListener(this);
        delete1 = (Button)findViewById(R.id.delete1);
        delete1.setOnClickListener(this);
        all = (Button)findViewById(R.id.all);
        all.setOnClickListener(this);
        delete_rel = (LinearLayout) findViewById(R.id.delete_rel);
        outView = (XRefreshView)findViewById(R.id.xRefreshView);
        // The adapter is created before its handler is read. The handler field needs the adapter
        // to exist, and the list needs the adapter attached before any data arrives.
        mAdapter = new HouseAdapter(this, 1,"浏览记录");
        handler = mAdapter.getHandler();
        mListView.setAdapter(mAdapter);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
                break;
            case R.id.all:
                // Selecting all writes true into every selection flag up to the adapter's count.
                // mhandler then receives that count, so the delete button reads, for example,
                // 删除(5) for five rows.
                if (!isall) {
                    Log.e("list得长度",mAppList.size()+","+mAdapter.getCount());
                    for (int i = 0; i < mAdapter.getCount(); i++) {
                        mAdapter.getIsSelect().set(i, true);
                    }
                    isall = true;
                    all.setText("取消全选");
                    mhandler.sendMessage(mhandler.obtainMessage(1, mAdapter.getCount()));
                } else {
                    for (int i = 0; i < mAdapter.getCount(); i++) {
                        mAdapter.getIsSelect().set(i, false);
                    }
                    isall = false;
                    all.setText("全选");
                    // Clearing all sends a count of 0, which disables the delete button and resets
                    // its label.
                    mhandler.sendMessage(mhandler.obtainMessage(0, 0));
                }

                mAdapter.notifyDataSetChanged();
                break;
            case R.id.editer:
                // The button's own text records the mode: the label 删除 means edit mode is off, so
                // pressing it now turns edit mode on.
                if (editer.getText().equals("删除")) {
                    // Pulling is turned off while selecting, because a refresh or load would
                    // replace the list and the selection flags along with it.
                    outView.setPullRefreshEnable(false);
                    outView.setPullLoadEnable(false);
                    editer.setText("取消");
                    delete_rel.setVisibility(View.VISIBLE);
                    // Sending 0 starts edit mode with a disabled delete button, whatever was shown
                    // before.
                    mhandler.sendMessage(mhandler.obtainMessage(0, 0));
                    // handler is the adapter's own handler, captured at creation; 1 here and 0
                    // below are the messages sent on entering and leaving edit mode.
                    handler.sendEmptyMessage(1);
                } else {
                    outView.setPullRefreshEnable(true);
                    outView.setPullLoadEnable(true);
                    delete_rel.setVisibility(View.GONE);
                    all.setText("全选");
                    isall = false;
                    handler.sendEmptyMessage(0);
                    editer.setText("删除");
                }
                break;
            case R.id.delete1:
                // The browse ids are built here only for logging. getParams builds them again when
                // Volley assembles the request body.
                Log.e("要删除的浏览记录主键id",ShowCheckId());
                    StringRequest request = new StringRequest(Request.Method.POST, "https://www.house-api.example/api/BrowseLog/delete", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            Log.e("删除浏览记录信息", s);
                            JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                            if(jsonObject.optString("status").equals("0")){
                                Toast.makeText(SeesActivity.this,jsonObject.optString("msg"),Toast.LENGTH_LONG).show();
                            }else if(jsonObject.optString("status").equals("1")){
                                // Selected rows are removed from the list and from the flag list
                                // at the same index, so the two stay parallel.
                                for(int j = 0;j<mAdapter.getList().size();j++){
                                    if(mAdapter.getIsSelect().get(j)){
                                        mAdapter.getList().remove(j);
                                        mAdapter.getIsSelect().remove(j);
                                        Log.e("要删除得是",""+j);
                                        // Stepping j back re-checks the row that has just shifted
                                        // into slot j. For example, with flags [true, true,
                                        // false], j=0 removes row 0, drops to -1, comes back to 0
                                        // and removes the second row, and the unselected row is
                                        // kept.
                                        j--;
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }

                                // After deletion no rows are selected, so a count of 0 resets the
                                // delete and select-all buttons.
                                mhandler.sendMessage(mhandler.obtainMessage(0, 0));
                                Toast.makeText(SeesActivity.this,jsonObject.optString("msg"),Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(SeesActivity.this,jsonObject.optString("msg"),Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    }){
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String,String> map = new HashMap<>();
                            map.put("token", PreUtil.getString(SeesActivity.this, "token", ""));
                            // The ids are the comma-joined browse_id values from ShowCheckId. If
                            // nothing is selected, the value is an empty string.
                            map.put("browse_id",ShowCheckId());
                            return map;
                        }
                    };
                    // The tag groups this request in the shared App queue, where it is added and
                    // the queue is started.
                    request.setTag("delete");
                    App.getHttpQueues().add(request);
                    App.getHttpQueues().start();
                break;
        }
    }
    /**
     * Walks the selection flags and joins the browse_id of each selected row, using the same index
     * in getList. For example, if rows 0 and 2 are selected with ids 7 and 9, the result is "7,9".
     */
    private String ShowCheckId() {
        int i;
        int count = 0;
        StringBuffer sb = new StringBuffer();
        for (i = 0; i < mAdapter.getIsSelect().size(); i++) {
            if (mAdapter.getIsSelect().get(i)) {
                // The first id is written without a comma, and each later id is preceded by one,
                // so there is no leading or trailing separator.
                if(count == 0){
                    sb.append(mAdapter.getList().get(i).getBrowse_id());
                    count++;
                }else{
                    sb.append(",");
                    sb.append(mAdapter.getList().get(i).getBrowse_id());
                    count++;
                }
            }
        }
        return  sb.toString();
    }
    private void volleyPost(){
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.house-api.example/api/BrowseLog", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // The refresh or load-more indicator is stopped before parsing, so it ends even
                // when the response is an error status.
                if(isRefreshOrLoad){
                    outView.stopRefresh();
                }else{
                    outView.stopLoadMore();
                }
                Log.e("浏览记录信息"+page,s);
                JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                if(jsonObject.optString("status").equals("0")){
                    Toast.makeText(SeesActivity.this,jsonObject.optString("msg"),Toast.LENGTH_LONG).show();
                }else if(jsonObject.optJSONArray("log") != null){
                    // The parsed "log" array becomes the adapter's whole list, so each page's
                    // response replaces what was shown rather than adding to it.
                    listes = JSON.parseArray(jsonObject.optJSONArray("log").toString(),House.class);
                    //数量未变化，说明已加载全部
                    if(housecount == listes.size()){

                        Toast.makeText(SeesActivity.this,"已加载所有信息！",Toast.LENGTH_SHORT).show();
                    }
                    // The current size is stored as the baseline for the next load-more
                    // comparison.
                    housecount = listes.size();
                    Log.e("房源数量：",listes.size()+"");
                    mAdapter.setList(listes);
                    mAdapter.notifyDataSetChanged();
                    // The adapter's current handler is kept in handler for the edit-mode messages.
                    // mhandler is then installed in the adapter, so counts sent from the adapter
                    // reach this activity.
                    handler = mAdapter.getHandler();
                    mAdapter.setHandler(mhandler);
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
                // The page is sent as text. onRefresh resets it to 1 and onLoadMore increases it
                // before each call.
                map.put("page",page+"");
                map.put("token", PreUtil.getString(SeesActivity.this, "token", ""));
                return map;
            }
        };
        request.setTag("BrowseLog");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        Log.e("type",mAdapter.getList().get(position).getType());
        // The row's type chooses the detail screen. Types "1", "2" and "4" open the same detail
        // activity with a different Housetype extra, and any other value opens nothing.
        switch (mAdapter.getList().get(position).getType()){
            case "1":
                intent.setClass(this,SecondHuoseDetailActivity.class);
                intent.putExtra("id", mAdapter.getList().get(position).getId());
                intent.putExtra("Housetype","租房");
                startActivity(intent);
                break;
            case "2":
                intent.setClass(this,SecondHuoseDetailActivity.class);
                intent.putExtra("id", mAdapter.getList().get(position).getId());
                intent.putExtra("Housetype","二手房");
                startActivity(intent);
                break;
            case "3":
                // Type "3" opens the other detail activity with only the id, without a Housetype
                // extra.
                intent.setClass(this,HuoseDetailActivity.class);
                intent.putExtra("id", mAdapter.getList().get(position).getId());
                startActivity(intent);
                break;
            case "4":
                intent.setClass(this,SecondHuoseDetailActivity.class);
                intent.putExtra("id", mAdapter.getList().get(position).getId());
                intent.putExtra("Housetype","特惠楼盘");
                startActivity(intent);
                break;
        }
    }


    /**
     * Receives the number of selected rows in msg.obj. Every sender in this class passes an
     * Integer, so the cast holds for these messages.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int count = (Integer) msg.obj;
            // When count is above zero, the delete button is enabled in red with the count in its
            // label. For example, 3 of 5 rows selected gives 删除(3) and leaves the all button
            // reading 全选.
            if (count > 0) {
                delete1.setEnabled(true);
                delete1
                        .setTextColor(getResources().getColor(R.color.red));
                delete1.setText("删除(" + count + ")");
                // The all button switches to 取消全选 only when the count equals the adapter's row
                // count, so isall follows the real selection.
                if (count == mAdapter.getCount()) {
                    all.setText("取消全选");
                    isall = true;
                } else {
                    all.setText("全选");
                    isall = false;
                }

            } else {
                // A count of zero or less disables the delete button, greys it out and resets the
                // select-all state.
                delete1.setText("删除");
                delete1.setTextColor(getResources().getColor(R.color.grey));
                delete1.setEnabled(false);
                isall = false;
                all.setText("全选");

            }
        }
    };

    @Override
    public void onRefresh() {
        // A refresh starts again from page 1. It clears housecount so the first response is
        // compared against zero.
        isRefreshOrLoad = true;
        page = 1;
        housecount = 0;
        volleyPost();
    }

    @Override
    public void onLoadMore(boolean isSlience) {
        isRefreshOrLoad = false;
        // The page moves forward before the request, so getParams sends the next page number.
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
