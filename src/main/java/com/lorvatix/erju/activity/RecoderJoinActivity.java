/*
 * Shows a paged list of group-signup records fetched by POST from one group endpoint, with keyword
 * search, a filter popup (status type and a submit-date range) and an estate-picker popup. The
 * intent extra "title" selects the request variant: "扫码" goes through volley_choose, "参加报名记录"
 * sends keyword and filter fields, and "置业顾问管理" sends the intent "id" as user_id with only paging
 * and dates. Filter state lives in shared fields (text, type, s_id, statime, endtime, page) that
 * each getParams reads when the request is sent, so handlers set those fields first and then fire
 * a request. Pull-to-refresh resets page to 1 and load-more increments it, while isRefreshOrLoad
 * tells each response which indicator to stop. The filter and estate popups share the popup and
 * popuwindowAdapter1 fields, so whichever was built last owns them.
 */
package com.lorvatix.erju.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.lorvatix.erju.adapter.PopuwindowAdapterList;
import com.lorvatix.erju.adapter.RecoderAdapter;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.entity.Recoder;
import com.lorvatix.erju.entity.ShaiXuan;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 参团信息搜索记录
 */

public class RecoderJoinActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, XRefreshView.XRefreshViewListener {


    /**
     * Main record list; setVp binds it to recoderadapter, and each response pushes the parsed
     * records into that adapter.
     */
    private ListView listview;
    private RecoderAdapter recoderadapter;
    /**
     * One-based page number sent as "page"; set to 1 by refresh, list-row picks and clear, and
     * incremented by load-more.
     */
    private int page = 1;
    private Button back;

    /**
     * True when the pending request came from a refresh, false when it came from load-more; every
     * response and error handler reads it to stop the matching XRefreshView indicator.
     */
    protected boolean isRefreshOrLoad = true;
    private XRefreshView outView;
    /**
     * Records from the latest response; each response replaces the reference with the parsed
     * "group" array rather than appending to it.
     */
    private List<Recoder> list = new ArrayList<Recoder>();
    /**
     * Intent "id" extra, sent as user_id only by the "置业顾问管理" request.
     */
    private String id;

    private Button house;
    private Button choose;
    private Button search;
    private EditText txt;
    /**
     * Intent "title" extra; volleyPost, onItemClick, onRefresh, onLoadMore and the date confirm
     * button all switch on it to pick a request variant, and onCreate calls equals on it directly.
     */
    private String title;
    /**
     * Keyword sent as "kw": preset from the intent for "扫码", taken from the search box on search,
     * and emptied by the clear button.
     */
    private String text = "";
    /**
     * Position of the chosen status row in the right-hand list as a string, sent as "type"; for
     * example tapping 支付成功 (index 2) makes it "2".
     */
    private String type = "";
    /**
     * Id of the chosen estate, sent as "vill"; choosing the appended "全部" row sets it to "0".
     */
    private String s_id = "";
    /**
     * Estates for the estate popup, parsed from the response's "xiaoqu" array, with a "全部" row of
     * id "0" appended after each successful parse.
     */
    private List<ShaiXuan> listhouse = new ArrayList<ShaiXuan>();
    private ListView listView;
    private PopuwindowAdapterList popuwindowAdapter;
    private PopuwindowAdapterList popuwindowAdapter1;
    /**
     * Which popup was opened last: 1 for the filter popup, 2 for the estate popup; onItemClick
     * uses it to decide whether a row sets type or s_id.
     */
    private int tag;
    /**
     * Record count of the previous response; a response with the same count shows the "已加载所有信息"
     * toast. onRefresh sets it back to 0.
     */
    private int housecount;
    /**
     * Current dropdown, built by initPopup2 (filter) or initPopup3 (estate); each rebuild replaces
     * the reference.
     */
    private PopupWindow popup;
    /**
     * Date-range popup, built once by initPopups and reused afterwards.
     */
    private PopupWindow popups;
    private TextView sta;
    private TextView end;

    private Calendar c = null;

    /**
     * Ids passed to showDialog and switched on in onCreateDialog: DATE_DIALOG sets the start date,
     * TIME_DIALOG the end date, and TIME_DIALOGS builds no dialog.
     */
    private static final int DATE_DIALOG = 0;
    private static final int TIME_DIALOG = 1;
    private static final int TIME_DIALOGS = 2;

    /**
     * Both date fields hold year/month/day without zero padding, as written by the date pickers,
     * and are sent as end_time and sta_time; empty means no date bound.
     */
    private String endtime = "";
    private String statime = "";
    private ListView leftlistview;
    private ListView rightlistview;
    private String status = "";
    /**
     * Index of the last row tapped in the filter popup's left column.
     */
    private int leftclick;
    /**
     * Left-column rows of the filter popup, filled in onCreate; row 0 is the status type and row 1
     * the submit time.
     */
    private List<ShaiXuan> listchoose = new ArrayList<ShaiXuan>();
    /**
     * Six status rows for the filter popup's right column; a row's index becomes the type value
     * sent.
     */
    private List<ShaiXuan> listright = new ArrayList<ShaiXuan>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the status bar is made translucent and tinted with titlecolor
        // through SystemBarTintManager; earlier versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);//通知栏所需颜色
        }
        setContentView(R.layout.activity_recoder_join);
        // Registers with AppManager; onDestroy removes the activity again.
        AppManager.getAppManager().addActivity(this);

        // Runs after setContentView so the findViewById calls inside initView can resolve the
        // layout's views.
        initView();
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");


        // Only "扫码" takes a preset keyword from the intent; the other titles start with an empty
        // kw.
        if (title.equals("扫码")) {

            text = getIntent().getStringExtra("text");

        }
        // The adapter must exist before any response arrives, because every response handler calls
        // notifyDataSetChanged on recoderadapter.
        setVp();

        // Enables automatic refresh and load-more on XRefreshView; their callbacks arrive through
        // the listener set below.
        outView.setAutoRefresh(true);
        outView.setPullLoadEnable(true);
        outView.setAutoLoadMore(true);


        outView.setXRefreshViewListener(this);


        // Builds the two left-column rows in a fixed order; onItemClick for leftlistview treats
        // position 0 as the status list and position 1 as the date popup, so the order must match.
        for (int i = 0; i < 2; i++) {
            ShaiXuan shaiXuan = new ShaiXuan();
            switch (i) {
                case 0:
                    shaiXuan.setName("类型");

                    break;
                case 1:
                    shaiXuan.setName("提交时间");

                    break;
            }

            listchoose.add(shaiXuan);
        }

        // Builds the six status rows; the row index is sent verbatim as type, so index 0 (全部)
        // sends "0" and 4 (已退款) sends "4", and reordering these rows changes what each type value
        // means.
        for (int i = 0; i < 6; i++) {
            ShaiXuan shaiXuans = new ShaiXuan();
            switch (i) {
                case 0:
                    shaiXuans.setNames("全部");

                    break;
                case 1:
                    shaiXuans.setNames("待支付");
                    break;
                case 2:
                    shaiXuans.setNames("支付成功");
                    break;


                case 3:
                    shaiXuans.setNames("申请退款");
                    break;
                case 4:
                    shaiXuans.setNames("已退款");
                    break;
                case 5:
                    shaiXuans.setNames("退款失败");
                    break;


            }


            listright.add(shaiXuans);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the activity from AppManager's stack, pairing with addActivity in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * 设置状态栏背景状态
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears only FLAG_TRANSLUCENT_STATUS and leaves the other window flags untouched;
        // the change takes effect only once the params are written back with setAttributes.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Creates the record adapter and binds it to the main list.
     */
    private void setVp() {
        recoderadapter = new RecoderAdapter(RecoderJoinActivity.this);

        listview.setAdapter(recoderadapter);
    }

    private void initView() {
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        outView = findViewById(R.id.xRefreshView);

        listview = (ListView) findViewById(R.id.recyclerView);

        listview.setOnItemClickListener(this);

        house = (Button) findViewById(R.id.house);
        house.setOnClickListener(this);
        choose = (Button) findViewById(R.id.choose);
        choose.setOnClickListener(this);
        search = (Button) findViewById(R.id.search);
        search.setOnClickListener(this);
        txt = (EditText) findViewById(R.id.editText);


        // Reads the stored groupId preference (empty if unset); for group "4" the estate button is
        // hidden, so no estate filter can be chosen.
        String groupId = PreUtil.getString(this, "groupId", "");
        if(groupId.equals("4")){

            house.setVisibility(View.GONE);
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume with the current filter fields and the current page, which is
        // not reset here.
        volleyPost();           //每次切页面都刷新页面

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
                break;

            // Builds a fresh estate popup on each tap and fills it with listhouse, which holds
            // whatever the last parsed response supplied.
            case R.id.house:
                tag = 2;
                getPopWindow3();

                popup.showAsDropDown(house);
                popuwindowAdapter1.setList(listhouse);
                popuwindowAdapter1.notifyDataSetChanged();
                break;

            // Search trims the box text and always calls volley_choose whatever the title, so it
            // sends kw, type, vill and dates rather than user_id; page keeps its current value.
            case R.id.search://搜索

                text = txt.getText().toString().trim();
                volley_choose();


                break;

            // Rebuilds the two-column filter popup, shows the type/time rows on the left with row
            // 0 highlighted, and puts the status rows on the right with none highlighted (-1).
            case R.id.choose://筛选

                tag = 1;
                getPopWindow();
                popup.showAsDropDown(choose);
                popuwindowAdapter.setList(listchoose);
                popuwindowAdapter.notifyDataSetChanged();

                popuwindowAdapter1.setList(listright);
                popuwindowAdapter.setSelectedPosition(0);
                popuwindowAdapter1.setSelectedPosition(-1);
                popuwindowAdapter.notifyDataSetChanged();

                break;
        }

    }

    /**
     * POSTs token, kw, type, vill, sta_time, end_time and page to the group endpoint; the "扫码"
     * path, the search button and the "参加报名记录" path through onItemClick all end up here or in an
     * equivalent request.
     */
    private void volley_choose() {


        StringRequest request = new StringRequest(Request.Method.POST, "https://www.realty-service.example/api/ct/group", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Stops the indicator that started this request before parsing, so a parse problem
                // later in the handler cannot leave the indicator spinning.
                if (isRefreshOrLoad) {
                    outView.stopRefresh();
                } else {
                    outView.stopLoadMore();
                }
                Log.e("参团报名记录搜索信息" + page, s);
                JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                // A missing or non-array "group" key empties the list and refreshes the adapter.
                if (jsonObject.optJSONArray("group") == null) {                //获取到的json里面有接口对应结构的字段key ,根据key的值来判断
                    list.clear();
                    recoderadapter.notifyDataSetChanged();
                } else {

                    list.clear();
                    // clear acts on the previous list object, then the field is pointed at the
                    // newly parsed records.
                    list = JSON.parseArray(jsonObject.optJSONArray("group").toString(), Recoder.class);

                    // Compares with the previous count, for example 10 before and 10 now shows the
                    // toast, then housecount takes the new count for the next comparison.
                    if (housecount == list.size()) {
                        Toast.makeText(RecoderJoinActivity.this, "已加载所有信息！", Toast.LENGTH_SHORT).show();

                    }
                    housecount = list.size();
                    Log.e("房源数量：", "" + list.size());
                    recoderadapter.setList(list);
                    recoderadapter.notifyDataSetChanged();
                    // listhouse is replaced only when the response carries "xiaoqu"; the "全部" row
                    // below lets the estate popup select id "0".
                    if (jsonObject.optJSONArray("xiaoqu") != null) {
                        listhouse = JSON.parseArray(jsonObject.optJSONArray("xiaoqu").toString(), ShaiXuan.class);
                    }
                    ShaiXuan shaiXuan = new ShaiXuan();
                    shaiXuan.setBiaoti("全部");
                    shaiXuan.setId("0");
                    listhouse.add(shaiXuan);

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

        }) {

            // Volley calls getParams when it builds the request body, so the filter fields are
            // read at send time, not when the request object is created.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {   //这个是设置参数用的
                Log.e("ttttttttttt", text + ",,,,,,,," + type + ",,,,,,,," + s_id);
                Map<String, String> map = new HashMap<String, String>();
                // Token comes from preferences and is sent as an empty string when none is stored.
                map.put("token", PreUtil.getString(RecoderJoinActivity.this, "token", ""));
                map.put("kw", text);
                map.put("type", type);
                map.put("vill", s_id);
                map.put("sta_time", statime);
                map.put("end_time", endtime);
                map.put("page", page + "");

                return map;
            }
        };
        // The "group" tag lets queued requests be matched later through RequestQueue.cancelAll.
        request.setTag("group");      //设置TAG
        // Adds the request to the queue shared through App and starts that queue.
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();       //开始访问网络
    }
    /**
     * Chooses the request by title; a title matching none of the three cases sends nothing.
     */
    private void volleyPost() {

        switch (title) {

            case "参加报名记录":
                StringRequest request = new StringRequest(Request.Method.POST, "https://www.realty-service.example/api/ct/group", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if (isRefreshOrLoad) {
                            outView.stopRefresh();
                        } else {
                            outView.stopLoadMore();
                        }
                        Log.e("参团报名记录信息" + page, s);
                        JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                        // Status "158" shows the server's msg in a toast and leaves the current
                        // list as it is.
                        if (jsonObject.optString("status").equals("158")) {
                            Toast.makeText(RecoderJoinActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();

                        } else if (jsonObject.optJSONArray("group") == null) {                //获取到的json里面有接口对应结构的字段key ,根据key的值来判断
                            list.clear();
                            recoderadapter.notifyDataSetChanged();
                        } else {
                            list.clear();
                            // Same parse and count check as in volley_choose; the "158" branch
                            // above is the only difference in the response handling.
                            list = JSON.parseArray(jsonObject.optJSONArray("group").toString(), Recoder.class);

                            if (housecount == list.size()) {
                                Toast.makeText(RecoderJoinActivity.this, "已加载所有信息！", Toast.LENGTH_SHORT).show();

                            }
                            housecount = list.size();
                            Log.e("房源数量：", "" + list.size());
                            recoderadapter.setList(list);
                            recoderadapter.notifyDataSetChanged();
                            if (jsonObject.optJSONArray("xiaoqu") != null) {
                                listhouse = JSON.parseArray(jsonObject.optJSONArray("xiaoqu").toString(), ShaiXuan.class);
                            }
                            ShaiXuan shaiXuan = new ShaiXuan();
                            shaiXuan.setBiaoti("全部");
                            shaiXuan.setId("0");
                            listhouse.add(shaiXuan);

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

                }) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {   //这个是设置参数用的
                        Log.e("参团参数：", page + "  " + text + "  " + type + "   " + statime + "  " + endtime + "   " + s_id);
                        Map<String, String> map = new HashMap<String, String>();

                        map.put("page", page + "");
                        map.put("kw", text);
                        map.put("type", type);
                        map.put("sta_time", statime);
                        map.put("end_time", endtime);
                        map.put("vill", s_id);
                        map.put("token", PreUtil.getString(RecoderJoinActivity.this, "token", ""));
                        return map;
                    }
                };
                request.setTag("group");      //设置TAG
                App.getHttpQueues().add(request);
                App.getHttpQueues().start();       //开始访问网络


                break;

            // Adviser-management variant: no status check and no "xiaoqu" handling, so listhouse
            // keeps its earlier contents.
            case "置业顾问管理":

                StringRequest requests = new StringRequest(Request.Method.POST, "https://www.realty-service.example/api/ct/group", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if (isRefreshOrLoad) {
                            outView.stopRefresh();
                        } else {
                            outView.stopLoadMore();
                        }
                        Log.e("参团报名记录信息----置业顾问管理", s);
                        JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                        if (jsonObject.optJSONArray("group") != null) {                //获取到的json里面有接口对应结构的字段key ,根据key的值来判断

                            list = JSON.parseArray(jsonObject.optJSONArray("group").toString(), Recoder.class);

                            if (housecount == list.size()) {
                                Toast.makeText(RecoderJoinActivity.this, "已加载所有信息！", Toast.LENGTH_SHORT).show();

                            }
                            housecount = list.size();
                            Log.e("房源数量：", "" + list.size());
                            recoderadapter.setList(list);
                            recoderadapter.notifyDataSetChanged();

                        } else {
                            list.clear();
                            recoderadapter.notifyDataSetChanged();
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

                }) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {   //这个是设置参数用的
                        Map<String, String> map = new HashMap<String, String>();

                        // Sends only page, dates, token and user_id; kw, type and vill are not
                        // sent in this variant.
                        map.put("page", page + "");
                        map.put("sta_time", statime);
                        map.put("end_time", endtime);
                        map.put("token", PreUtil.getString(RecoderJoinActivity.this, "token", ""));
                        map.put("user_id", id);
                        return map;
                    }
                };
                requests.setTag("group");      //设置TAG
                App.getHttpQueues().add(requests);
                App.getHttpQueues().start();       //开始访问网络


                break;

            // "扫码" delegates to volley_choose, so kw from the intent is included.
            case "扫码":
                volley_choose();
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

        Log.e("ss", "ssssssss");
        switch (parent.getId()) {

            // The estate list (listview) falls through to the status list (rightlistview): both
            // reset page, close the popup, set type or s_id by tag and refetch.
            case R.id.listview:

            case R.id.rightlistview:

                page = 1;
                popup.dismiss();


                if (tag == 1) {
                    // Position becomes the type string, for example tapping 申请退款 (index 3) gives
                    // "3".
                    type = position + "";

                } else {
                    // The id is read from popuwindowAdapter1's list, which the estate button
                    // filled with listhouse.
                    s_id = popuwindowAdapter1.getList().get(position).getId();
                }
                switch (title) {
                    case "扫码":

                        volley_choose();
                        break;

                    default:
                        volleyPost();
                        break;
                }
                break;
            // Left column: highlights the tapped row; row 0 shows the status rows on the right,
            // and row 1 opens the date popup under the choose button while the filter popup stays
            // open.
            case R.id.leftlistview:

                popuwindowAdapter.setSelectedPosition(position);
                popuwindowAdapter.notifyDataSetChanged();
                leftclick = position;
                switch (position) {
                    case 0:

                        popuwindowAdapter1.setList(listright);
                        popuwindowAdapter1.notifyDataSetChanged();

                        break;
                    case 1:
                        getPopWindows();
                        popups.showAsDropDown(choose);

                        break;
                    default:
                        break;
                }
                break;
        }

    }

    @Override
    public void onRefresh() {
        isRefreshOrLoad = true;
        page = 1;
        housecount = 0;

        switch (title) {
            case "扫码":
                volley_choose();
                break;

            default:
                volleyPost();
                break;
        }


    }

    @Override
    public void onLoadMore(boolean isSilence) {
        isRefreshOrLoad = false;
        page++;
        switch (title) {
            case "扫码":
                volley_choose();
                break;

            default:
                volleyPost();
                break;
        }


    }

    /**
     * Required by XRefreshViewListener; release and header-move events need no handling here.
     */
    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onHeaderMove(double offset, int offsetY) {

    }

    /**
     * Builds the date popup once; later calls reuse it, so previously picked dates stay shown in
     * its text views.
     */
    private void getPopWindows() {

        if (popups == null) {
            initPopups();
        }
    }

    /**
     * Start and end fields open the two date dialogs; cancel closes only this popup, so picked
     * dates stay in statime and endtime for the next request.
     */
    private void initPopups() {

        View v = getLayoutInflater().inflate(R.layout.dialog_popu, null);//R.layout.dialog_popu


        sta = (TextView) v.findViewById(R.id.sta_time);
        sta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(DATE_DIALOG);
            }
        });


        end = (TextView) v.findViewById(R.id.end_time);
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(TIME_DIALOG);

            }
        });

        Button bt = (Button) v.findViewById(R.id.cancel);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popups.dismiss();
            }
        });
        Button sure = (Button) v.findViewById(R.id.sure);
        // Confirm closes both popups and refetches with the picked dates through the title's
        // request variant.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popups.dismiss();
                popup.dismiss();
                Log.e("时间：", statime + "     " + endtime);
                switch (title) {
                    case "扫码":

                        volley_choose();
                        break;

                    default:
                        volleyPost();
                        break;
                }
            }
        });


        // Full-screen and focusable; setting a background drawable is what lets
        // setOutsideTouchable dismiss the popup on outside touches.
        popups = new PopupWindow(v, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popups.setBackgroundDrawable(new BitmapDrawable());
        // 点击其他地方消失
        popups.setOutsideTouchable(true);
        // Touches that reach the root view dismiss the popup; returning false leaves the event
        // unconsumed.
        v.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (popups != null && popups.isShowing()) {
                    popups.dismiss();
                }

                return false;
            }
        });


    }

    /**
     * Dismisses any showing popup before rebuilding, so only one filter dropdown is visible at a
     * time.
     */
    private void getPopWindow() {

        if (popup != null) {
            popup.dismiss();
            initPopup2();

        } else {


            initPopup2();

        }
    }

    /**
     * Builds the two-column filter popup, assigning popuwindowAdapter to the left list and
     * popuwindowAdapter1 to the right; this replaces any estate-popup adapter held in
     * popuwindowAdapter1.
     */
    private void initPopup2() {
        View v = getLayoutInflater().inflate(R.layout.popuwindow_item2, null);//R.layout.popuwindow_item2
        leftlistview = v.findViewById(R.id.leftlistview);

        leftlistview.setOnItemClickListener(this);

        TextView clear = (TextView) v.findViewById(R.id.clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clear resets page and every filter field, including the keyword, then calls
                // volleyPost; for "扫码" that routes to volley_choose with an empty kw.
                page = 1;
                statime = "";
                endtime = "";
                status = "";
                s_id = "";
                type = "";
                text = "";
                volleyPost();
                popup.dismiss();
            }
        });


        popuwindowAdapter = new PopuwindowAdapterList(RecoderJoinActivity.this, 1, "区域");
        leftlistview.setAdapter(popuwindowAdapter);


        rightlistview = v.findViewById(R.id.rightlistview);
        clear.setVisibility(View.VISIBLE);


        rightlistview.setVisibility(View.VISIBLE);


        rightlistview.setOnItemClickListener(this);

        popuwindowAdapter1 = new PopuwindowAdapterList(RecoderJoinActivity.this, 2, "筛选");
        rightlistview.setAdapter(popuwindowAdapter1);


        //申明popupWindow
        popup = new PopupWindow(v, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // 设置空的背景图片
        popup.setBackgroundDrawable(new BitmapDrawable());
        // 点击其他地方消失
        popup.setOutsideTouchable(true);


        // 点击其他地方消失
        v.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }

                return false;
            }
        });

    }

    /**
     * Builds a new estate popup on every call, whether or not one already exists.
     */
    private void getPopWindow3() {

        if (popup != null) {
            initPopup3();

        } else {


            initPopup3();

        }
    }

    /**
     * Builds the single-list estate popup; its adapter goes into popuwindowAdapter1 so onItemClick
     * can read the chosen estate's id from it.
     */
    private void initPopup3() {
        //申明fuView  盛放View的容器
        View v = LayoutInflater.from(this).inflate(R.layout.popuwindow_item, null);//R.layout.popuwindow_item

        listView = v.findViewById(R.id.listview);

        listView.setOnItemClickListener(this);


        popuwindowAdapter1 = new PopuwindowAdapterList(RecoderJoinActivity.this, 1, "楼盘");
        listView.setAdapter(popuwindowAdapter1);

        //申明popupWindow
        popup = new PopupWindow(v, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // 设置空的背景图片
        popup.setBackgroundDrawable(new BitmapDrawable());
        // 点击其他地方消失
        popup.setOutsideTouchable(true);


        // 点击其他地方消失
        v.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                }

                return false;
            }
        });

    }

    /**
     * Managed dialogs: Activity calls this once per id passed to showDialog and reuses the result,
     * so each picker starts on the date of its first creation.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // 传入日期  无参为系统时间
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG:


                c = Calendar.getInstance();
                dialog = new DatePickerDialog(
                        this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker dp, int year,
                                                  int month, int dayOfMonth) {

                                // DatePicker months are zero-based, hence the +1; month index 2
                                // and day 7 give a string ending in "/3/7".
                                sta.setText(year + "/" + (month + 1) + "/" + dayOfMonth);
                                statime = year + "/" + (month + 1) + "/" + dayOfMonth;
                            }
                        }, c.get(Calendar.YEAR), // 传入年份
                        c.get(Calendar.MONTH), // 传入月份
                        c.get(Calendar.DAY_OF_MONTH) // 传入天数
                );
                break;

            case TIME_DIALOG:


                c = Calendar.getInstance();
                dialog = new DatePickerDialog(
                        this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker dp, int year,
                                                  int month, int dayOfMonth) {

                                // Same format as the start date, written to end_time.
                                end.setText(year + "/" + (month + 1) + "/" + dayOfMonth);
                                endtime = year + "/" + (month + 1) + "/" + dayOfMonth;
                            }
                        }, c.get(Calendar.YEAR), // 传入年份
                        c.get(Calendar.MONTH), // 传入月份
                        c.get(Calendar.DAY_OF_MONTH) // 传入天数
                );

                break;
            // No dialog is built for this id, so null is returned.
            case TIME_DIALOGS:


                break;
        }

        return dialog;
    }


}
