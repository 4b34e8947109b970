/*
 * Shows three coupon record lists, one per ViewPager tab, each inside an XRefreshView, and fills
 * all three from a single POST whose response carries arrays "a", "b" and "c". onCreate builds the
 * views in a fixed order, then registers the activity as click and refresh listener for every
 * page. A refresh, a load-more and onResume all run volleyPost, which stops the spinners on all
 * three pages and replaces each adapter's list. Tapping an item opens JuanActivity with its
 * pre_id. On the first two tabs, a state "0" item first shows a dialog whose other choice posts a
 * delete and reloads on success.
 */
package com.lorvatix.erju.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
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
import com.lorvatix.erju.adapter.ViewPagerAdapter;
import com.lorvatix.erju.adapter.YouHuiAdapter;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.entity.YouHui;
import com.lorvatix.erju.fragment.ExitDialogFragment;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;
import com.lorvatix.erju.util.VolleyErrorHelper;
import com.lorvatix.erju.view.ViewPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class YouHuiListActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XRefreshView.XRefreshViewListener {

    private ViewPager viewPager;
    /**
     * Tab strip that initData binds to viewPager, starting on page 0.
     */
    private ViewPageIndicator indicator;
    private ViewPagerAdapter adapter;
    /**
     * Three pages inflated from one layout; their order in views is the tab order, so pager index
     * 0, 1, 2 matches arrays a, b, c and adapters 1, 2, 3.
     */
    private View view1, view2, view3;
    private List<View> views = new ArrayList<>();

    /**
     * Pull containers of the three pages; every reply or error stops the same spinner on all of
     * them, whichever page started the request.
     */
    private XRefreshView outView1, outView2, outView3;

    /**
     * 刷新或者是加载的标记
     */
    protected boolean isRefreshOrLoad = true;

    private ListView newhouseList_1, newhouseList_2, newhouseList_3;
    /**
     * Page number sent with each record request: 1 at start, reset to 1 by onRefresh and raised by
     * one on each onLoadMore, so two load-mores after a refresh send page 3.
     */
    private int page = 1;
    private Button back;
    private Button rule;
    private YouHuiAdapter youhuiadpater1, youhuiadpater2, youhuiadpater3;
    private List<YouHui> list1 = new ArrayList<>();
    private List<YouHui> list2 = new ArrayList<>();
    private List<YouHui> list3 = new ArrayList<>();
    /**
     * Size of the last parsed array a; when a later reply has the same size, the "all loaded"
     * toast appears. Example: a refresh yields 10 items, and a load-more that also yields 10
     * triggers the toast.
     */
    private int housecount;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar with a tinted backing is set up only from KitKat on; older
        // devices keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);//通知栏所需颜色
        }
        setContentView(R.layout.activity_you_hui_list);
        // Registers with AppManager; onDestroy calls finishActivity for this activity.
        AppManager.getAppManager().addActivity(this);
        // Order matters: initview finds viewPager and indicator, which initData binds. setView
        // inflates the pages that initPageViews searches, and setVp needs both the views list and
        // the three ListViews.
        initview();
        initData();
        setView();
        initPageViews();
        setVp();
        // Each page gets auto-refresh, pull-up loading and auto load-more, and all three report to
        // this activity, so a gesture on any page runs the one shared request.
        outView1.setAutoRefresh(true);
        outView2.setAutoRefresh(true);
        outView3.setAutoRefresh(true);
        outView1.setPullLoadEnable(true);
        outView2.setPullLoadEnable(true);
        outView3.setPullLoadEnable(true);
        outView1.setAutoLoadMore(true);
        outView2.setAutoLoadMore(true);
        outView3.setAutoLoadMore(true);
        outView1.setXRefreshViewListener(this);
        outView2.setXRefreshViewListener(this);
        outView3.setXRefreshViewListener(this);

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
        if (on) {
            // Sets or clears only the translucent-status bit and keeps every other window flag as
            // it was.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    private void setVp() {
        // The pager adapter receives views in tab order; each ListView gets its own YouHuiAdapter,
        // whose list volleyPost fills later.
        adapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(adapter);
        youhuiadpater1 = new YouHuiAdapter(this);
        newhouseList_1.setAdapter(youhuiadpater1);
        youhuiadpater2 = new YouHuiAdapter(this);
        newhouseList_2.setAdapter(youhuiadpater2);
        youhuiadpater3 = new YouHuiAdapter(this);
        newhouseList_3.setAdapter(youhuiadpater3);
    }

    private void initview() {
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        rule = (Button) findViewById(R.id.rule);
        rule.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        indicator = (ViewPageIndicator) findViewById(R.id.indicator);

    }

    private void initData() {
        // One title per page, in the same order as views.
        String[] title = new String[]{"我的发布", "已失效", "已使用"};
        indicator.setTabItemTitles(title);
        indicator.setViewPager(viewPager, 0);

    }

    private void setView() {
        // The same layout is inflated three times, so each page has identical ids; initPageViews
        // must look them up on each page's root rather than on the activity.
        view1 = getLayoutInflater().inflate(R.layout.newhouse_1, null);
        views.add(view1);
        view2 = getLayoutInflater().inflate(R.layout.newhouse_1, null);
        views.add(view2);
        view3 = getLayoutInflater().inflate(R.layout.newhouse_1, null);
        views.add(view3);
    }

    private void initPageViews() {
        outView1 = (XRefreshView) view1.findViewById(R.id.xRefreshView);
        newhouseList_1 = (ListView) view1.findViewById(R.id.houselist_1);
        newhouseList_1.setOnItemClickListener(this);
        outView2 = (XRefreshView) view2.findViewById(R.id.xRefreshView);
        newhouseList_2 = (ListView) view2.findViewById(R.id.houselist_1);
        newhouseList_2.setOnItemClickListener(this);
        outView3 = (XRefreshView) view3.findViewById(R.id.xRefreshView);
        newhouseList_3 = (ListView) view3.findViewById(R.id.houselist_1);
        newhouseList_3.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                // Replaces the default exit animation with a slide to the right after finish.
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.rule:
                // Opens the help screen and passes the rule title as the "title" extra.
                Intent intent = new Intent(this, UseHelpActivity.class);
                intent.putExtra("title", "规则");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tabs 0 and 1 may hold state "0" items, which get a choice dialog. Any other state, and
        // every item on tab 2, opens JuanActivity directly with that row's pre_id. position
        // indexes the list of the adapter for the current tab.
        if (viewPager.getCurrentItem() == 0 || viewPager.getCurrentItem() == 1) {
            YouHuiAdapter current = viewPager.getCurrentItem() == 0 ? youhuiadpater1 : youhuiadpater2;
            if ((current.getList().get(position).getState()).equals("0")) {
                ExitDialogFragment dialog = ExitDialogFragment.getInstance("选择删除还是查看详情？", "查看详情", "删除");
                dialog.setOnConfirmListener(new ExitDialogFragment.OnConfirmListener() {
                    @Override
                    public void confirm() {
                        // The tab is read again when the button is pressed, and position is
                        // applied to that tab's adapter list.
                        switch (viewPager.getCurrentItem()) {
                            case 0:
                                Intent intent = new Intent(YouHuiListActivity.this, JuanActivity.class);
                                intent.putExtra("pre_id", youhuiadpater1.getList().get(position).getPre_id());
                                startActivity(intent);
                                break;
                            case 1:
                                Intent intent1 = new Intent(YouHuiListActivity.this, JuanActivity.class);
                                intent1.putExtra("pre_id", youhuiadpater2.getList().get(position).getPre_id());
                                startActivity(intent1);
                                break;
                        }
                    }
                });
                dialog.setOnCancelListener(new ExitDialogFragment.OnCancelListener() {
                    @Override
                    public void cancel() {
                        // The delete choice posts the row's pre_id; a status "1" reply then
                        // reloads every tab through volleyPost.
                        switch (viewPager.getCurrentItem()) {
                            case 0:
                                volley_delete(youhuiadpater1.getList().get(position).getPre_id());
                                break;
                            case 1:
                                volley_delete(youhuiadpater2.getList().get(position).getPre_id());
                                break;
                        }
                    }
                });
                dialog.show(getSupportFragmentManager(), "exit");
            } else {
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        Intent intent = new Intent(this, JuanActivity.class);
                        intent.putExtra("pre_id", youhuiadpater1.getList().get(position).getPre_id());
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intent1 = new Intent(this, JuanActivity.class);
                        intent1.putExtra("pre_id", youhuiadpater2.getList().get(position).getPre_id());
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent(this, JuanActivity.class);
                        intent2.putExtra("pre_id", youhuiadpater3.getList().get(position).getPre_id());
                        startActivity(intent2);
                        break;
                }
            }
        } else {
            Intent intent = new Intent(this, JuanActivity.class);
            intent.putExtra("pre_id", youhuiadpater3.getList().get(position).getPre_id());
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the lists each time the screen comes to the foreground, using whatever page and
        // mode were last set, so coming back from JuanActivity shows fresh records.
        volleyPost();
    }

    /**
     * 优惠券
     */
    private void volleyPost() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.api-host.example/api/marketing/record",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The mode flag decides which spinner to end, and it is ended on all three
                        // pages because they share this one request.
                        if (isRefreshOrLoad) {
                            //返回刷新结果
                            outView1.stopRefresh();
                            outView2.stopRefresh();
                            outView3.stopRefresh();
                        } else {
                            //返回加载结果
                            outView1.stopLoadMore();
                            outView2.stopLoadMore();
                            outView3.stopLoadMore();
                        }
                        Log.e("优惠券记录信息" + page, s);
                        // Status "101" is treated as an error whose msg is shown; any other status
                        // is read as data.
                        JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                        if (jsonObject.optString("status").equals("101")) {
                            Toast.makeText(YouHuiListActivity.this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                        } else {
                            // Each array is optional: a missing key leaves that tab's list
                            // unchanged. When present, the parsed array replaces the list object
                            // and is handed to the adapter, so a load-more shows the requested
                            // page rather than adding it to the earlier rows.
                            if (jsonObject.optJSONArray("a") != null) {
                                list1.clear();
                                list1 = JSON.parseArray(jsonObject.optJSONArray("a").toString(), YouHui.class);
                                // Compares with the previous size before overwriting it.
                                if (housecount == list1.size()) {
                                    Toast.makeText(YouHuiListActivity.this, "已加载所有信息！", Toast.LENGTH_SHORT).show();
                                }
                                housecount = list1.size();
                                Log.e("房源数量：", "" + list1.size());
                                youhuiadpater1.setList(list1);
                                youhuiadpater1.notifyDataSetChanged();
                            }

                            // Array b fills the second tab and c the third; neither changes
                            // housecount.
                            if (jsonObject.optJSONArray("b") != null) {
                                list2.clear();
                                list2 = JSON.parseArray(jsonObject.optJSONArray("b").toString(), YouHui.class);
                                youhuiadpater2.setList(list2);
                                youhuiadpater2.notifyDataSetChanged();
                            }

                            if (jsonObject.optJSONArray("c") != null) {
                                list3.clear();
                                list3 = JSON.parseArray(jsonObject.optJSONArray("c").toString(), YouHui.class);
                                youhuiadpater3.setList(list3);
                                youhuiadpater3.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure only the spinners are stopped; the lists keep their old rows and no
                // message is shown.
                if (isRefreshOrLoad) {
                    //返回刷新结果
                    outView1.stopRefresh();
                    outView2.stopRefresh();
                    outView3.stopRefresh();
                } else {
                    //返回加载结果
                    outView1.stopLoadMore();
                    outView2.stopLoadMore();
                    outView3.stopLoadMore();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form fields for the POST: the current page as text and the token stored in
                // preferences.
                Map<String, String> params = new HashMap<String, String>();
                params.put("page", page + "");
                params.put("token", PreUtil.getString(YouHuiListActivity.this, "token", ""));
                return params;
            }
        };
        // Fetch and delete both use the tag "post", so cancelling requests by that tag in Volley
        // would stop either kind.
        request.setTag("post");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    /**
     * Posts a delete for one record by pre_id. Status "1" shows the message and reloads every tab;
     * any other status only shows msg.
     */
    private void volley_delete(final String pre_id) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.api-host.example/api/marketing/delRecord",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("优惠券删除", s);
                        // Ends the spinner for the current mode, as the fetch does.
                        if (isRefreshOrLoad) {
                            //返回刷新结果
                            outView1.stopRefresh();
                            outView2.stopRefresh();
                            outView3.stopRefresh();
                        } else {
                            //返回加载结果
                            outView1.stopLoadMore();
                            outView2.stopLoadMore();
                            outView3.stopLoadMore();
                        }
                        JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                        if (jsonObject.optString("status").equals("1")) {
                            Toast.makeText(YouHuiListActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                            volleyPost();
                        } else
                            Toast.makeText(YouHuiListActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (isRefreshOrLoad) {
                    //返回刷新结果
                    outView1.stopRefresh();
                    outView2.stopRefresh();
                    outView3.stopRefresh();
                } else {
                    //返回加载结果
                    outView1.stopLoadMore();
                    outView2.stopLoadMore();
                    outView3.stopLoadMore();
                }
                // Unlike the fetch, a failed delete shows a message built by VolleyErrorHelper.
                Toast.makeText(YouHuiListActivity.this, VolleyErrorHelper.getMessage(volleyError, YouHuiListActivity.this), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("pre_id", pre_id);
                params.put("token", PreUtil.getString(YouHuiListActivity.this, "token", ""));
                return params;
            }
        };
        request.setTag("post");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    @Override
    public void onRefresh() {
        // A pull-down starts over with refresh mode, page 1 and housecount 0, so the first reply
        // shows the "all loaded" toast only when array a is empty.
        isRefreshOrLoad = true;
        page = 1;
        housecount = 0;
        volleyPost();
    }

    @Override
    public void onLoadMore(boolean isSilence) {
        // A pull-up switches to load mode and asks for the next page; page stays raised even if
        // this request fails.
        isRefreshOrLoad = false;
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
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }
}
