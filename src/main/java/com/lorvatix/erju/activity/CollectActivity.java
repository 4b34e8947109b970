/*
 * Shows four house tabs (新房, 二手房, 租房, 特惠房源) in a ViewPager, each a pull-to-refresh ListView, and
 * fills all four from one POST request chosen by the title extra. volleyPost picks the endpoint
 * and parameters from type, and its listener splits the JSON reply into four lists that it hands
 * to the four HouseAdapters. Refresh and load-more only change page, housecount and
 * isRefreshOrLoad before calling volleyPost again. Tapping a row reads from the current tab's
 * adapter. In the management modes this opens a popup of actions on the stored row id; in 我的收藏 it
 * opens a dialog that shows details or deletes the favourite. The setup order in onCreate matters
 * because each step reads fields set by the steps before it.
 */
package com.lorvatix.erju.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import com.lorvatix.erju.adapter.HouseAdapter;
import com.lorvatix.erju.adapter.ViewPagerAdapter;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.entity.House;
import com.lorvatix.erju.fragment.ExitDialogFragment;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;
import com.lorvatix.erju.view.ViewPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is its own click, refresh and item-click listener, so one set of callbacks serves
 * the back button, all four refresh views and all four lists; handlers tell tabs apart by
 * viewPager.getCurrentItem(), not by which view fired.
 */
public class CollectActivity extends FragmentActivity implements View.OnClickListener, XRefreshView.XRefreshViewListener, AdapterView.OnItemClickListener{

    /**
     * The tab strip is bound to viewPager in initData; its title order must match the order in
     * which pages are added to views.
     */
    private ViewPageIndicator indicator;
    private ViewPager viewPager;
    /**
     * Pages in adapter order: index 0 to 3 map to view1 to view4 and so to houseadapter1 to
     * houseadapter4.
     */
    private List<View> views=new ArrayList<>();
    private View view1,view2,view3,view4;

    /**
     * One refresh wrapper per page; every network reply stops all four at once because a single
     * request feeds every tab.
     */
    private XRefreshView outView1,outView2,outView3,outView4;
    private ListView newhouseList_1,newhouseList_2,newhouseList_3,newhouseList_4;
    //适配器
    private HouseAdapter houseadapter1,houseadapter2,houseadapter3,houseadapter4;

    private ViewPagerAdapter adapter;

    /**
     * True while a pull-down refresh is pending, false during load-more; the response and error
     * handlers read it to choose stopRefresh or stopLoadMore. Only onRefresh and onLoadMore set
     * it, so a request started from onResume or a visibility toggle uses whatever value the last
     * gesture left.
     */
    protected boolean isRefreshOrLoad =true;
    //默认初始为1
    private int page=1;

    /**
     * title shows the heading chosen in onCreate; back closes the screen.
     */
    private Button back,title;

    /**
     * The latest parsed rows per category: zflist rentals (tab 2), xflist new houses (tab 0),
     * eslist second-hand (tab 1), thlist special offers (tab 3). Each reply replaces a list with a
     * freshly parsed one instead of appending to it.
     */
    private List<House> zflist =new ArrayList<>();
    private List<House> xflist=new ArrayList<>();
    private List<House> eslist=new ArrayList<>();
    private List<House> thlist=new ArrayList<>();

    private boolean isall=false;

    /**
     * The order matters here. initview must run before the title switch and initData. setView must
     * fill views before initPageViews looks up children inside them, and setVp needs both. The
     * title extra must be present, because a switch on a null String throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and later the status bar is made translucent and then tinted with the title
        // color through SystemBarTintManager.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
        {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor); //通知栏所需颜色
        }
        setContentView(R.layout.activity_collect);
        // Registers with the app-wide AppManager; onDestroy removes it again.
        AppManager.getAppManager().addActivity(this);

        // type selects the endpoint, the adapter argument and the tap behaviour everywhere; id is
        // sent, as user_id, only in the 置业顾问管理 mode.
        type=getIntent().getStringExtra("title");
        id=getIntent().getStringExtra("id");

        initview();//绑定控件
        // 置业顾问管理 shows the same heading as 房源管理; any other title, such as 我的收藏, is shown as
        // passed.
        switch (type){
            case "房源管理":
                title.setText(type);
                break;
            case "置业顾问管理":
                title.setText("房源管理");
                break;
            default:
                title.setText(type);
        }

        initData();//分类栏
        setView();
        initPageViews();
        setVp();
        //下拉刷新
        outView1.setAutoRefresh(true);
        outView2.setAutoRefresh(true);
        outView3.setAutoRefresh(true);
        outView4.setAutoRefresh(true);
        // Load-more on any page calls onLoadMore, which advances the one shared page counter used
        // by the single request for all tabs.
        outView1.setPullLoadEnable(true);
        outView2.setPullLoadEnable(true);
        outView3.setPullLoadEnable(true);
        outView4.setPullLoadEnable(true);
        outView1.setAutoLoadMore(true);
        outView2.setAutoLoadMore(true);
        outView3.setAutoLoadMore(true);
        outView4.setAutoLoadMore(true);

        // The same listener serves all four views, so a pull on any tab refreshes every tab.
        outView1.setXRefreshViewListener(this);
        outView2.setXRefreshViewListener(this);
        outView3.setXRefreshViewListener(this);
        outView4.setXRefreshViewListener(this);
    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS by bitmask and leaves the other window flags intact;
     * the change takes effect only once setAttributes writes the params back.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Binds the header widgets; this must run before title is used in onCreate and before initData
     * needs indicator and viewPager.
     */
    private void initview() {
        back= (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        viewPager= (ViewPager) findViewById(R.id.viewpage);
        indicator= (ViewPageIndicator) findViewById(R.id.indicator);
        title= (Button) findViewById(R.id.title);
    }
    /**
     * Attaches the pager adapter over views and gives each list its own HouseAdapter, so tabs hold
     * independent lists; all four adapters are built with the same arguments, 1 and type.
     */
    private void setVp(){
        adapter=new ViewPagerAdapter(views);
        viewPager.setAdapter(adapter);

        houseadapter1=new HouseAdapter(this,1,type);
        newhouseList_1.setAdapter(houseadapter1);

        houseadapter2=new HouseAdapter(this,1,type);
        newhouseList_2.setAdapter(houseadapter2);

        houseadapter3=new HouseAdapter(this,1,type);
        newhouseList_3.setAdapter(houseadapter3);

        houseadapter4=new HouseAdapter(this,1,type);
        newhouseList_4.setAdapter(houseadapter4);
    }

    /**
     * The same layout is inflated four times, so every page carries the same ids; children must be
     * looked up through each page view, since findViewById on the activity could not tell the
     * pages apart.
     */
    private void setView(){
        view1= getLayoutInflater().inflate(R.layout.newhouse_1,null);
        views.add(view1);

        view2= getLayoutInflater().inflate(R.layout.newhouse_1, null);
        views.add(view2);

        view3= getLayoutInflater().inflate(R.layout.newhouse_1, null);
        views.add(view3);

        view4=getLayoutInflater().inflate(R.layout.newhouse_1, null);
        views.add(view4);
    }
    /**
     * Resolves each page's refresh view and list from its own inflated view; all four lists share
     * this activity as their item listener.
     */
    private void initPageViews(){
        //view1
        outView1= (XRefreshView) view1.findViewById(R.id.xRefreshView);
        newhouseList_1= (ListView) view1.findViewById(R.id.houselist_1);
        newhouseList_1.setOnItemClickListener(this);

        //view2
        outView2= (XRefreshView) view2.findViewById(R.id.xRefreshView);
        newhouseList_2= (ListView) view2.findViewById(R.id.houselist_1);
        newhouseList_2.setOnItemClickListener(this);

        //view3
        outView3= (XRefreshView) view3.findViewById(R.id.xRefreshView);
        newhouseList_3= (ListView) view3.findViewById(R.id.houselist_1);
        newhouseList_3.setOnItemClickListener(this);

        //view4
        outView4= (XRefreshView) view4.findViewById(R.id.xRefreshView);
        newhouseList_4= (ListView) view4.findViewById(R.id.houselist_1);
        newhouseList_4.setOnItemClickListener(this);
    }
    /**
     * The tab order here fixes the meaning of page indices 0 to 3 in onItemClick, volleyPost and
     * the popup; setViewPager links the strip to viewPager, starting on tab 0.
     */
    private void initData() {
        String[] titles = {"新房", "二手房", "租房", "特惠房源"};

        indicator.setVisibleCount(4);//可视项目数量
        indicator.setTabItemTitles(titles);//Tab标签
        indicator.setViewPager(viewPager,0);//设置联动ViewPager

    }

    /**
     * Only the back button is registered with this listener. Calling overridePendingTransition
     * right after finish gives the slide-out animation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
        }
    }
    /**
     * Snapshots the tab at tap time, so the popup's buttons and the visibility toggle act on that
     * tab even if the pager moves later.
     */
    private int Currentpage;
    /**
     * ave_id and shenhe hold the tapped row's id and status for the popup's buttons.
     */
    private String ave_id,shenhe,type,id,building_feature;
    /**
     * position indexes the current tab's adapter list, so the adapter must come from that same
     * tab. The management modes copy the row's fields and open the popup; 我的收藏 opens a two-button
     * dialog. Any other type does nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Currentpage=viewPager.getCurrentItem();//设置全局的当前
        switch (type){
            case "房源管理":
            case "置业顾问管理":
                // Page 0 reads houseadapter1, page 1 reads houseadapter2 and so on, matching the
                // pairing of lists and adapters in setVp.
                switch (viewPager.getCurrentItem()){
                    case 0:
                        ave_id= houseadapter1.getList().get(position).getId();
                        shenhe= houseadapter1.getList().get(position).getShenhe();
                        building_feature= houseadapter1.getList().get(position).getBuilding_feature();
                        break;
                    case 1:
                        ave_id= houseadapter2.getList().get(position).getId();
                        shenhe= houseadapter2.getList().get(position).getShenhe();
                        building_feature= houseadapter2.getList().get(position).getBuilding_feature();
                        break;
                    case 2:
                        ave_id= houseadapter3.getList().get(position).getId();
                        shenhe= houseadapter3.getList().get(position).getShenhe();
                        building_feature= houseadapter3.getList().get(position).getBuilding_feature();
                        break;
                    case 3:
                        ave_id= houseadapter4.getList().get(position).getId();
                        shenhe= houseadapter4.getList().get(position).getShenhe();
                        building_feature= houseadapter4.getList().get(position).getBuilding_feature();
                        break;
                }
                // A new popup is built on each tap, so its labels and visible buttons reflect the
                // shenhe and Currentpage just stored; it is anchored to back at the top of the
                // screen.
                getPopWindow();
                popup.showAtLocation(back, Gravity.TOP,0,0);
                break;
            case "我的收藏":
                // Copied to a final local because the anonymous listeners below capture it; the
                // tab itself is read again when a button is pressed, not at tap time.
                final int pos=position;
                // The dialog's confirm button (查看详情) opens the details and its cancel button (删除)
                // removes the favourite.
                final ExitDialogFragment dialog = ExitDialogFragment.getInstance("选择删除还是查看详情？","查看详情","删除");
                dialog.setOnConfirmListener(new ExitDialogFragment.OnConfirmListener() {
                    @Override
                    public void confirm() {
                        //查看详情
                        Intent intent=new Intent();
                        // New houses open HuoseDetailActivity; the other tabs share
                        // SecondHuoseDetailActivity and pass it the category as Housetype. Details
                        // use getHouse_id, while the delete branch sends getSc_id instead.
                        switch (viewPager.getCurrentItem()){
                            case 0:
                                intent.setClass(CollectActivity.this,HuoseDetailActivity.class);
                                intent.putExtra("id", houseadapter1.getList().get(pos).getHouse_id());
                                startActivity(intent);
                                break;
                            case 1:
                                intent.setClass(CollectActivity.this,SecondHuoseDetailActivity.class);
                                intent.putExtra("id", houseadapter2.getList().get(pos).getHouse_id());
                                intent.putExtra("Housetype","二手房");
                                startActivity(intent);
                                break;
                            case 2:
                                intent.setClass(CollectActivity.this,SecondHuoseDetailActivity.class);
                                intent.putExtra("id", houseadapter3.getList().get(pos).getHouse_id());
                                intent.putExtra("Housetype","租房");
                                startActivity(intent);
                                break;
                            case 3:
                                intent.setClass(CollectActivity.this,SecondHuoseDetailActivity.class);
                                intent.putExtra("id", houseadapter4.getList().get(pos).getHouse_id());
                                intent.putExtra("Housetype","特惠楼盘");
                                startActivity(intent);
                                break;
                        }
                    }
                });
                dialog.setOnCancelListener(new ExitDialogFragment.OnCancelListener() {
                    @Override
                    public void cancel() {
                        //取消收藏
                        switch (viewPager.getCurrentItem()){
                            case 0:
                                // delete receives the adapter and the position, so the row can be
                                // removed locally once the server confirms.
                                delete(houseadapter1,pos, houseadapter1.getList().get(pos).getSc_id());
                                break;
                            case 1:
                                delete(houseadapter2,pos, houseadapter2.getList().get(pos).getSc_id());
                                break;
                            case 2:
                                delete(houseadapter3,pos, houseadapter3.getList().get(pos).getSc_id());
                                break;
                            case 3:
                                delete(houseadapter4,pos, houseadapter4.getList().get(pos).getSc_id());
                                break;
                        }
                    }
                });
                // Shown through the support fragment manager under the tag exit.
                dialog.show(getSupportFragmentManager(), "exit");
                break;
        }
    }


    /**
     * Builds one POST for the current type and feeds every tab from its reply. 房源管理 and 置业顾问管理
     * post to the same endpoint and read arrays under key "0"; 我的收藏 posts elsewhere and reads them
     * under "data". The token and page are read inside getParams, not when the request is built.
     * An unmatched type sends nothing and stops no refresh view.
     */
    private void volleyPost() {
        switch (type){
            case "房源管理":
                StringRequest manageRequest=new StringRequest(Request.Method.POST,"https://www.house-api.example/api/ct.html", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("房源管理"+page, s);
                        //取消进度条
                        if (isRefreshOrLoad){
                            // Ends whichever gesture started the request, on all four views, since
                            // every tab shares that request. For example, after onLoadMore has set
                            // isRefreshOrLoad to false, only stopLoadMore runs.
                            outView1.stopRefresh();
                            outView2.stopRefresh();
                            outView3.stopRefresh();
                            outView4.stopRefresh();
                        }else {
                            outView1.stopLoadMore();
                            outView2.stopLoadMore();
                            outView3.stopLoadMore();
                            outView4.stopLoadMore();
                        }

                        // Status "0" means failure and its msg is shown. Any other status,
                        // including a missing one (optString gives ""), goes on to parsing.
                        JSONObject jo= ConstantUtil.getJsonObject(s);
                        if (jo.optString("status").equals("0")){
                            Toast.makeText(CollectActivity.this,jo.optString("msg"),Toast.LENGTH_SHORT).show();
                        }else {
                            // Each category array is optional; an absent one leaves that tab's
                            // list and adapter untouched.
                            if (jo.optJSONObject("0")!=null){
                                //租房
                                if (jo.optJSONObject("0").optJSONArray("zf")!=null){
                                    // The list is cleared and then replaced by the newly parsed
                                    // list, so the adapter holds exactly the rows in this reply.
                                    zflist.clear();
                                    zflist= JSON.parseArray(jo.optJSONObject("0").optJSONArray("zf").toString(), House.class);
                                    houseadapter3.setList(zflist);
                                    houseadapter3.notifyDataSetChanged();
                                }

                                //新房
                                if (jo.optJSONObject("0").optJSONArray("new")!=null){
                                    xflist.clear();
                                    xflist=JSON.parseArray(jo.optJSONObject("0").optJSONArray("new").toString(),House.class);
                                    // housecount remembers the new-house count from the previous
                                    // reply, and an equal count is taken as nothing more to load.
                                    // Example: after onRefresh housecount is 0; page 1 returns 10
                                    // rows, so housecount becomes 10; if page 2 also returns 10,
                                    // the all-loaded toast appears. A first reply with 0 rows also
                                    // equals 0 and shows the toast.
                                    if (housecount==xflist.size()){
                                        Toast.makeText(CollectActivity.this,"已加载所有房源信息！",Toast.LENGTH_SHORT).show();
                                    }
                                    housecount=xflist.size();
                                    Log.e("房源数量：", "" + xflist.size());
                                    houseadapter1.setList(xflist);
                                    houseadapter1.notifyDataSetChanged();
                                }

                                //特惠房源
                                if (jo.optJSONObject("0").optJSONArray("th")!=null){
                                    thlist.clear();
                                    thlist=JSON.parseArray(jo.optJSONObject("0").optJSONArray("th").toString(),House.class);
                                    houseadapter4.setList(thlist);
                                    houseadapter4.notifyDataSetChanged();
                                }

                                //二手房
                                if (jo.optJSONObject("0").optJSONArray("es")!=null){
                                    eslist.clear();
                                    eslist=JSON.parseArray(jo.optJSONObject("0").optJSONArray("es").toString(),House.class);
                                    houseadapter2.setList(eslist);
                                    houseadapter2.notifyDataSetChanged();
                                }
                            }

                        }
                    }
                }, new Response.ErrorListener() {
                    // On any network or server error only the spinners stop; the lists keep their
                    // previous contents and no message is shown.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (isRefreshOrLoad){
                            outView1.stopRefresh();
                            outView2.stopRefresh();
                            outView3.stopRefresh();
                            outView4.stopRefresh();
                        }else {
                            outView1.stopLoadMore();
                            outView2.stopLoadMore();
                            outView3.stopLoadMore();
                            outView4.stopLoadMore();
                        }

                    }
                }
                ){
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Sent form-encoded: page as a decimal string and the saved token, which
                        // falls back to an empty string when none is stored.
                        Map<String,String> map=new HashMap<>();
                        map.put("page",""+page);
                        map.put("token", PreUtil.getString(CollectActivity.this,"token",""));
                        return map;
                    }
                };
                // Queued on the shared app-wide queue under tag ct, the same tag the 置业顾问管理
                // request uses.
                manageRequest.setTag("ct");
                App.getHttpQueues().add(manageRequest);
                App.getHttpQueues().start();
                    break;
            case "我的收藏":
                // The favourites reply nests its arrays under "data" and names the new-house array
                // xf instead of new; the tab mapping is otherwise the same.
                StringRequest request=new StringRequest(Request.Method.POST,"https://www.house-api.example/api/collect/index.html", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("收藏信息"+page, s);
                        //取消进度条
                        if (isRefreshOrLoad){
                            outView1.stopRefresh();
                            outView2.stopRefresh();
                            outView3.stopRefresh();
                            outView4.stopRefresh();
                        }else {
                            outView1.stopLoadMore();
                            outView2.stopLoadMore();
                            outView3.stopLoadMore();
                            outView4.stopLoadMore();
                        }

                        JSONObject jo= ConstantUtil.getJsonObject(s);
                        if (jo.optString("status").equals("0")){
                            Toast.makeText(CollectActivity.this,jo.optString("msg"),Toast.LENGTH_SHORT).show();
                        }else {
                            if (jo.optJSONObject("data")!=null){
                                if (jo.optJSONObject("data").optJSONArray("es")!=null){
                                    eslist.clear();
                                    eslist= JSON.parseArray(jo.optJSONObject("data").optJSONArray("es").toString(), House.class);
                                    houseadapter2.setList(eslist);
                                    houseadapter2.notifyDataSetChanged();
                                }
                                if (jo.optJSONObject("data").optJSONArray("zf")!=null){
                                    zflist.clear();
                                    zflist= JSON.parseArray(jo.optJSONObject("data").optJSONArray("zf").toString(), House.class);
                                    houseadapter3.setList(zflist);
                                    houseadapter3.notifyDataSetChanged();
                                }
                                if (jo.optJSONObject("data").optJSONArray("xf")!=null){
                                    xflist.clear();
                                    xflist=JSON.parseArray(jo.optJSONObject("data").optJSONArray("xf").toString(),House.class);
                                    // housecount is shared by all modes, so this check compares
                                    // against the previous reply, whichever mode produced it.
                                    if (housecount==xflist.size()){
                                        Toast.makeText(CollectActivity.this,"已加载所有房源信息！",Toast.LENGTH_SHORT).show();
                                    }
                                    housecount=xflist.size();
                                    Log.e("房源数量：", "" + xflist.size());
                                    houseadapter1.setList(xflist);
                                    houseadapter1.notifyDataSetChanged();
                                }
                                if (jo.optJSONObject("data").optJSONArray("th")!=null){
                                    thlist.clear();
                                    thlist=JSON.parseArray(jo.optJSONObject("data").optJSONArray("th").toString(),House.class);
                                    houseadapter4.setList(thlist);
                                    houseadapter4.notifyDataSetChanged();
                                }
                            }

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (isRefreshOrLoad){
                            outView1.stopRefresh();
                            outView2.stopRefresh();
                            outView3.stopRefresh();
                            outView4.stopRefresh();
                        }else {
                            outView1.stopLoadMore();
                            outView2.stopLoadMore();
                            outView3.stopLoadMore();
                            outView4.stopLoadMore();
                        }

                    }
                }
                ){
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String,String> map=new HashMap<>();
                        map.put("page",""+page);
                        map.put("token",PreUtil.getString(CollectActivity.this,"token",""));
                        return map;
                    }
                };
                request.setTag("collect");
                App.getHttpQueues().add(request);
                App.getHttpQueues().start();
                break;
            case "置业顾问管理":
                // Posts to the same endpoint as 房源管理 but also sends user_id from the id extra.
                // This reply is parsed without a status check, and each list is replaced without
                // being cleared first.
                StringRequest request1=new StringRequest(Request.Method.POST,"https://www.house-api.example/api/ct.html", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("房源管理"+"---"+"置业顾问管理", s);
                        //取消进度条
                        if (isRefreshOrLoad){
                            outView1.stopRefresh();
                            outView2.stopRefresh();
                            outView3.stopRefresh();
                            outView4.stopRefresh();
                        }else {
                            outView1.stopLoadMore();
                            outView2.stopLoadMore();
                            outView3.stopLoadMore();
                            outView4.stopLoadMore();
                        }

                        JSONObject jo=ConstantUtil.getJsonObject(s);
                        if (jo.optJSONObject("0")!=null){
                            //租房
                            if (jo.optJSONObject("0").optJSONArray("zf")!=null){
                                    zflist= JSON.parseArray(jo.optJSONObject("0").optJSONArray("zf").toString(), House.class);
                                    houseadapter3.setList(zflist);
                                    houseadapter3.notifyDataSetChanged();
                            }

                            //新房
                            if (jo.optJSONObject("0").optJSONArray("new")!=null){
                                    xflist=JSON.parseArray(jo.optJSONObject("0").optJSONArray("new").toString(),House.class);
                                if (housecount==xflist.size()){
                                    Toast.makeText(CollectActivity.this,"已加载所有房源信息！",Toast.LENGTH_SHORT).show();
                                }
                                housecount=xflist.size();
                                Log.e("房源数量：", "" + xflist.size());
                                houseadapter1.setList(xflist);
                                houseadapter1.notifyDataSetChanged();
                            }

                            //特惠房源
                            if (jo.optJSONObject("0").optJSONArray("th")!=null){
                                thlist=JSON.parseArray(jo.optJSONObject("0").optJSONArray("th").toString(),House.class);
                                houseadapter4.setList(thlist);
                                houseadapter4.notifyDataSetChanged();
                            }

                            //二手房
                            if (jo.optJSONObject("0").optJSONArray("es")!=null){
                                eslist=JSON.parseArray(jo.optJSONObject("0").optJSONArray("es").toString(),House.class);
                                houseadapter2.setList(eslist);
                                houseadapter2.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (isRefreshOrLoad){
                            outView1.stopRefresh();
                            outView2.stopRefresh();
                            outView3.stopRefresh();
                            outView4.stopRefresh();
                        }else {
                            outView1.stopLoadMore();
                            outView2.stopLoadMore();
                            outView3.stopLoadMore();
                            outView4.stopLoadMore();
                        }

                    }
                }
                ){
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String,String> map=new HashMap<>();
                        map.put("token",PreUtil.getString(CollectActivity.this,"token",""));
                        map.put("user_id",id);
                        map.put("page",""+page);
                        return map;
                    }
                };
                request1.setTag("ct");
                App.getHttpQueues().add(request1);
                App.getHttpQueues().start();
                break;
        }
    }
    private PopupWindow popup;
    /**
     * Builds a fresh popup through initPopup whether or not one already exists, so the previous
     * instance is replaced.
     */
    private void getPopWindow(){
        if (popup!=null){
            initPopup();
        }else {
            initPopup();
        }
    }
    /**
     * Inflates the action sheet and wires each button to ave_id and Currentpage as they stand when
     * the button is pressed. Which of junjia, authority and pinglun show up depends on the tab and
     * on the stored groupId, so this must run after onItemClick has stored those fields.
     */
    private void initPopup() {
        View popview=getLayoutInflater().inflate(R.layout.collect_popu,null);
        // MATCH_PARENT in both directions with focusable true, so the sheet covers the screen and
        // receives input first.
        popup=new PopupWindow(popview, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,true);
        Button xiang= (Button) popview.findViewById(R.id.xiangqing);
        xiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                Intent intent=new Intent();
                // Routes like the favourites dialog: tab 0 opens HuoseDetailActivity, and tabs 1
                // to 3 open SecondHuoseDetailActivity with a Housetype label, all with ave_id.
                switch (viewPager.getCurrentItem()){
                    case 0:
                        intent.setClass(CollectActivity.this,HuoseDetailActivity.class);
                        intent.putExtra("id",ave_id);
                        startActivity(intent);
                        break;
                    case 1:
                        intent.setClass(CollectActivity.this,SecondHuoseDetailActivity.class);
                        intent.putExtra("id",ave_id);
                        intent.putExtra("Housetype","二手房");
                        startActivity(intent);
                        break;
                    case 2:
                        intent.setClass(CollectActivity.this,SecondHuoseDetailActivity.class);
                        intent.putExtra("id",ave_id);
                        intent.putExtra("Housetype","租房");
                        startActivity(intent);
                        break;
                    case 3:
                        intent.setClass(CollectActivity.this,SecondHuoseDetailActivity.class);
                        intent.putExtra("id",ave_id);
                        intent.putExtra("Housetype","特惠楼盘");
                        startActivity(intent);
                        break;
                }
            }
        });
        Button change= (Button) popview.findViewById(R.id.change);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                Intent intent=new Intent(CollectActivity.this,EditerHouseActivity.class);
                // Currentpage is passed as a string extra, for example "1" for the second-hand
                // tab.
                intent.putExtra("Currentpage",""+Currentpage);
                intent.putExtra("id",ave_id);
                startActivity(intent);
            }
        });

        Button see= (Button) popview.findViewById(R.id.seenot);
        // see starts hidden. Its label follows shenhe: "0" gives 显示, "1" gives 取消显示, and any other
        // value keeps the layout's text.
        see.setVisibility(View.GONE);
        switch (shenhe){
            case "0":
                see.setText("显示");
                break;
            case "1":
                see.setText("取消显示");
                break;
        }
        see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab toggles visibility at its own endpoint; Currentpage, not the live pager
                // position, picks which one.
                switch (Currentpage){
                    case 0:
                        volleypostshow();
                        break;
                    case 1:
                        volleypostshow1();
                        break;
                    case 2:
                        volleypostshow2();
                        break;
                    case 3:
                        volleypostshow3();
                        break;
                }
            }
        });

        Button junjia= (Button) popview.findViewById(R.id.popdelete);
        // Only tab 0 makes junjia visible; on other tabs it keeps whatever visibility the layout
        // gives it.
        if (Currentpage==0){
            junjia.setVisibility(View.VISIBLE);
        }
        junjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                Intent intent=new Intent(CollectActivity.this, ChangeAverActivity.class);
                intent.putExtra("id",ave_id);
                intent.putExtra("title","房源管理");
                startActivity(intent);
            }
        });

        Button authority= (Button) popview.findViewById(R.id.authority);
        // authority needs both tab 0 and a stored groupId equal to "3"; its click listener is
        // attached further down in every case.
        if (Currentpage==0&&PreUtil.getString(this,"groupId","").equals("3")){
            authority.setVisibility(View.VISIBLE);
        }

        Button pinglun= (Button) popview.findViewById(R.id.pinglun);
        // pinglun is shown for the second-hand tab and opens ServerActivity with the row id.
        if (Currentpage==1){
            pinglun.setVisibility(View.VISIBLE);
        }
        pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                Intent intent=new Intent(CollectActivity.this,ServerActivity.class);
                intent.putExtra("id",ave_id);
                intent.putExtra("title","房源管理");
                startActivity(intent);
            }
        });
        authority.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                Intent intent=new Intent(CollectActivity.this,NeedEveryActivity.class);
                intent.putExtra("title","房源管理");
                intent.putExtra("id",ave_id);
                startActivity(intent);
            }
        });

        // 设置好参数之后再show
        popup.setBackgroundDrawable(new BitmapDrawable());
        // With a background drawable set, touches outside the sheet dismiss it.
        popup.setOutsideTouchable(true);
        // Any touch inside the content view also dismisses the popup. Returning false leaves the
        // event unconsumed, so the buttons still receive their clicks.
        popview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(popup !=null&&popup.isShowing()){
                    popup.dismiss();
                }
                return false;
            }
        });
    }


    //显示标识
    private void volleypostshow() {
        // Toggles the shown flag of the stored row for tab 0. Status "100" counts as success and
        // calls volleyPost to reload every tab; any other status only shows msg. The popup is
        // dismissed first on both success and error.
        StringRequest show=new StringRequest(Request.Method.POST, "https://www.house-api.example/api/ct/isShow", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("显示信息", s);
                popup.dismiss();
                JSONObject jo=ConstantUtil.getJsonObject(s);
                if (jo.optString("status").equals("100")){
                    volleyPost();
                    Toast.makeText(CollectActivity.this,jo.optString("msg"),Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(CollectActivity.this,jo.optString("msg"),Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                popup.dismiss();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<>();
                map.put("token",PreUtil.getString(CollectActivity.this,"token",""));
                map.put("id",ave_id);
                return map;
            }
        };
        show.setTag("isShow");
        App.getHttpQueues().add(show);
        App.getHttpQueues().start();
    }


    //删除
    private void delete(HouseAdapter adapter,int pos,String id) {
        // Removes one favourite on the server by id and shows the reply's msg whatever the status.
        // Errors are only logged, so the row stays in place.
        Log.e("删除的位置",pos+","+id);

        StringRequest request=new StringRequest(Request.Method.POST,"https://www.house-api.example/api/collect/delete", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("删除信息", s);
                JSONObject jo=ConstantUtil.getJsonObject(s);
                Toast.makeText(CollectActivity.this,jo.optString("msg"),Toast.LENGTH_SHORT).show();
                if (jo.optString("status").equals("100")){
                    // Removes the row from the list the adapter already shows, so no new fetch is
                    // needed; later rows move up one position.
                    adapter.getList().remove(pos);
                    adapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("错误", String.valueOf(volleyError.getMessage()));
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> m=new HashMap<>();
                m.put("id",id);
                m.put("token",PreUtil.getString(CollectActivity.this,"token",""));
                return m;
            }
        };
        request.setTag("post");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }
    //***********************************二手房*****************************
    //显示标识
    private void volleypostshow1() {
        // Second-hand version of volleypostshow: same flow, parameters and status rule, but a
        // different endpoint.
        StringRequest show=new StringRequest(Request.Method.POST, "https://www.house-api.example/api/Ues/is_show", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("显示信息", s);
                popup.dismiss();
                JSONObject jo=ConstantUtil.getJsonObject(s);
                if (jo.optString("status").equals("100")){
                    volleyPost();
                    Toast.makeText(CollectActivity.this,jo.optString("msg"),Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(CollectActivity.this,jo.optString("msg"),Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                popup.dismiss();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<>();
                map.put("token",PreUtil.getString(CollectActivity.this,"token",""));
                map.put("id",ave_id);
                return map;
            }
        };
        show.setTag("isShow");
        App.getHttpQueues().add(show);
        App.getHttpQueues().start();
    }

    ///******************************租房***********************************************
    //显示标识
    private void volleypostshow2() {
        // Rental version of volleypostshow: same flow, parameters and status rule, but a different
        // endpoint.
        StringRequest show=new StringRequest(Request.Method.POST, "https://www.house-api.example/api/Uzf/is_show", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("显示信息", s);
                popup.dismiss();
                JSONObject jo=ConstantUtil.getJsonObject(s);
                if (jo.optString("status").equals("100")){
                    volleyPost();
                    Toast.makeText(CollectActivity.this,jo.optString("msg"),Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(CollectActivity.this,jo.optString("msg"),Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                popup.dismiss();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<>();
                map.put("token",PreUtil.getString(CollectActivity.this,"token",""));
                map.put("id",ave_id);
                return map;
            }
        };
        show.setTag("isShow");
        App.getHttpQueues().add(show);
        App.getHttpQueues().start();
    }

    ///******************************特惠房源***********************************************
    //显示标识
    private void volleypostshow3() {
        // Special-offer version of volleypostshow: same flow, parameters and status rule, but a
        // different endpoint.
        StringRequest show=new StringRequest(Request.Method.POST, "https://www.house-api.example/api/Uth/is_show", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("显示信息", s);
                popup.dismiss();
                JSONObject jo=ConstantUtil.getJsonObject(s);
                if (jo.optString("status").equals("100")){
                    volleyPost();
                    Toast.makeText(CollectActivity.this,jo.optString("msg"),Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(CollectActivity.this,jo.optString("msg"),Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                popup.dismiss();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<>();
                map.put("token",PreUtil.getString(CollectActivity.this,"token",""));
                map.put("id",ave_id);
                return map;
            }
        };
        show.setTag("isShow");
        App.getHttpQueues().add(show);
        App.getHttpQueues().start();
    }

    /**
     * A pull-down restarts from page 1 and zeroes housecount, so the first reply triggers the
     * all-loaded toast only when it has no new-house rows.
     */
    @Override
    public void onRefresh() {
        isRefreshOrLoad=true;
        page=1;
        housecount=0;
        volleyPost();
    }

    /**
     * Required by XRefreshViewListener; nothing happens on release.
     */
    @Override
    public void onRelease(float direction) {

    }

    /**
     * Required by XRefreshViewListener; header movement is not tracked.
     */
    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    /**
     * The new-house row count from the last reply; it is reset to 0 on each refresh.
     */
    private int housecount;
    /**
     * Advances the shared page by one and refetches every tab; for example, two load-mores after a
     * refresh send page 3.
     */
    @Override
    public void onLoadMore(boolean isSlience) {
        isRefreshOrLoad=false;
        page+=1;
        volleyPost();
    }


    /**
     * Reloads every time the screen comes to the foreground, including the first launch and
     * returns from the detail or edit screens, using the current page and isRefreshOrLoad.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //重新刷新
        volleyPost();
    }

    /**
     * Removes this activity from AppManager, pairing with the add in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
