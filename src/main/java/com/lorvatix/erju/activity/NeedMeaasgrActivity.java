/*
 * Shows the details of one demand record, identified by the "id" intent extra, and lets the user
 * open related screens, delete the record or start handling it. The "title" extra decides which of
 * two POST endpoints volley_post calls. Each endpoint's JSON response fills the same TextViews,
 * with "无" shown for empty or zero values. The "groupId" preference, read in initView, decides
 * which bottom controls are shown. The fetch runs in onCreate and again in onResume, which always
 * follows onCreate, so the first display sends the request twice. Deletion goes through a
 * confirmation dialog, then vollpost_delete, which finishes the activity on a status of "2".
 */
package com.lorvatix.erju.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.lorvatix.erju.R;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.entity.Order;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles its own button clicks through onClick, dispatching on view id. The two phone fields use
 * separate anonymous listeners instead.
 */
public class NeedMeaasgrActivity extends Activity implements View.OnClickListener{
    private Button title;
    private Button back;
    private Button need;
    private Button delete;
    private TextView time;
    private TextView states;
    private TextView are;
    private TextView xiaoqu;
    private TextView huxing;
    private TextView prices;
    private TextView name;
    private TextView tell;
    private TextView number;
    private TextView more;
    private TextView mianji;
    private Button chuli;
    private TextView change;
    private TextView dispose;
    private LinearLayout llchange;
    private LinearLayout llguwen;
    private TextView guwen;
    /**
     * Set as the title text and used as the switch key in volley_post. A missing extra leaves it
     * null, and switching on a null String throws NullPointerException.
     */
    private String gettitle;
    /**
     * Sent as "dem_id" in every request and passed on to NeedEveryActivity and DellActivity.
     */
    private String id;
    private LinearLayout lldisspose;
    /**
     * Shown in onCreate and dismissed by both the success and error listeners of the fetch.
     */
    private ProgressDialog pdialog;
    /**
     * Holds the delete confirmation so that the delete request's listeners can dismiss it once the
     * server answers.
     */
    private AlertDialog dialog;
    private LinearLayout ll_person_name;
    private TextView person_name;
    /**
     * Replaced with the parsed "adviser" array on each fetch from the second endpoint; it is only
     * read inside that response handler.
     */
    private List<Order> list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status flag and tint exist only from KitKat on, so older devices keep
        // the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        setContentView(R.layout.activity_need_meaasgr);
        // Registers with the app-wide AppManager; onDestroy undoes this through finishActivity.
        AppManager.getAppManager().addActivity(this);
        // The spinner is shown before any request is queued, and only the fetch listeners dismiss
        // it.
        pdialog=new ProgressDialog(NeedMeaasgrActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        pdialog.setMessage("登录中...");
        pdialog.show();

        // Both extras must be read before volley_post runs, because it switches on gettitle and
        // posts id.
        gettitle = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("id");
        // initView must run first, since title and the other view fields stay null until
        // findViewById assigns them.
        initView();
        title.setText(gettitle);
        volley_post();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * Looks up every view, attaches click listeners and sets initial visibility. The response
     * handlers later override some of this visibility.
     */
    private void initView() {
        person_name = (TextView) findViewById(R.id.person_name);
        ll_person_name = (LinearLayout) findViewById(R.id.ll_person_name);
        dispose = (TextView) findViewById(R.id.dispose);
        lldisspose = (LinearLayout) findViewById(R.id.lldispose);
        // The handling row stays hidden unless the second endpoint's response makes it visible.
        lldisspose.setVisibility(View.GONE);
        title = (Button) findViewById(R.id.title);
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        need = (Button) findViewById(R.id.need);
        need.setOnClickListener(this);
        delete = (Button) findViewById(R.id.delete);
        delete.setOnClickListener(this);
        time = (TextView) findViewById(R.id.time);
        states = (TextView) findViewById(R.id.states);
        are = (TextView) findViewById(R.id.address);
        xiaoqu = (TextView) findViewById(R.id.xiaoqu);
        huxing = (TextView) findViewById(R.id.huxing);
        prices = (TextView) findViewById(R.id.prices);
        name = (TextView) findViewById(R.id.name);
        tell = (TextView) findViewById(R.id.tell);
        // ACTION_DIAL opens the dialer with the number pre-filled and does not place the call. The
        // number is whatever the response last wrote into tell.
        tell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用系统拨号
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + tell.getText().toString().trim()));
                startActivity(intent);
            }
        });
        number = (TextView) findViewById(R.id.number);
        number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用系统拨号
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // Dials the text in number, which the fetch fills from the response's "phone"
                // field.
                intent.setData(Uri.parse("tel:" + number.getText().toString().trim()));
                startActivity(intent);
            }
        });
        more = (TextView) findViewById(R.id.more);
        mianji = (TextView) findViewById(R.id.mianji);
        chuli = (Button) findViewById(R.id.chuli);
        chuli.setOnClickListener(this);
        change = (TextView) findViewById(R.id.change);
        llchange = (LinearLayout) findViewById(R.id.llchage);
        // The decoration row is revealed only when the response type is "2".
        llchange.setVisibility(View.GONE);
        llguwen = (LinearLayout) findViewById(R.id.llguwen);
        LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
        // Three cases by groupId. With "3", the bottom layout shows and chuli is hidden. With "2",
        // bottom is hidden and chuli shows. With any other value, including an unset preference,
        // both are hidden. The adviser row starts visible in all three cases, but the second
        // endpoint can hide it again.
        if (PreUtil.getString(this, "groupId","").equals("3")){
            bottom.setVisibility(View.VISIBLE);
            chuli.setVisibility(View.GONE);
            llguwen.setVisibility(View.VISIBLE);
            more.setFocusable(true);
        }else{
            if (PreUtil.getString(this, "groupId","").equals("2")){
                bottom.setVisibility(View.GONE);
                chuli.setVisibility(View.VISIBLE);
                llguwen.setVisibility(View.VISIBLE);
            }else{
                chuli.setVisibility(View.GONE);
                bottom.setVisibility(View.GONE);
                more.setFocusable(false);
                llguwen.setVisibility(View.VISIBLE);
            }
        }
        guwen = (TextView) findViewById(R.id.guwen);

    }
    @Override
    public void onClick(View v) {
switch (v.getId()){
    case R.id.back:
        //返回
        finish();
        // Applied after finish so that the closing screen slides out to the right.
        overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
        break;
    case R.id.need:
        //房源
        Intent intent=new Intent(NeedMeaasgrActivity.this,NeedEveryActivity.class);
        intent.putExtra("title","房源");
        intent.putExtra("id",id);
        startActivity(intent);
        break;
    case R.id.delete:
        // Deletion needs confirmation: the positive button sends the delete request, and the
        // negative one only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(NeedMeaasgrActivity.this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("确定删除");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //删除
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
    case R.id.chuli:
        //处理
        if (chuli.getText().toString().equals("处理")){
            Intent intent1 = new Intent(this, DellActivity.class);
                // DellActivity receives the id under the key "demId", not "id".
                intent1.putExtra("demId",id);
                intent1.putExtra("title","房源管理");
            startActivity(intent1);
        }
        break;
    default:
        break;

}
    }

    @Override
    protected void onResume() {
        // Refetching on every resume means that returning from DellActivity shows the updated
        // handling state.
        super.onResume();
        volley_post();
    }

    /**
     * 获取数据
     */
    private void volley_post() {
        // Only these two titles send a request. Any other title sends nothing and leaves the views
        // with their layout defaults.
        switch (gettitle){
            case "我发布的需求":
                StringRequest request = new StringRequest(Request.Method.POST, "https://www.demand-service.example/api/demand/showContent", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("需求详情信息", s);
                        pdialog.dismiss();
                        JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // The first endpoint returns "data" as an array, and only its first
                        // element is used. optJSONObject(0) returns null for an empty array, and
                        // that null is the not-found case handled below.
                        JSONObject jsonObject1 = jsonArray.optJSONObject(0);
                        if (jsonObject1==null){
                            Toast.makeText(NeedMeaasgrActivity.this,"该需求已不存在",Toast.LENGTH_SHORT).show();
                        }else {
                            //联系人
                            name.setText(jsonObject1.optString("linkman"));
                            //手机号
                            number.setText(jsonObject1.optString("phone"));
                            //类型  1 出售 2 出租 3 求租 4 求购
                            switch (jsonObject1.optString("type")) {
                                case "1":
                                    states.setText("出售");
                                    break;
                                case "2":
                                    states.setText("出租");
                                    llchange.setVisibility(View.VISIBLE);
                                    break;
                                case "3":
                                    states.setText("求租");
                                    break;
                                case "4":
                                    states.setText("求购");
                                    break;
                                default:
                                    break;
                            }
                            if (jsonObject1.optString("decoration") != null) {
                                //装修情况
                                switch (jsonObject1.optString("decoration")) {
                                    case "1":
                                        change.setText("毛坯");
                                        break;
                                    case "2":
                                        change.setText("简装");
                                        break;
                                    case "3":
                                        change.setText("精装");
                                        break;
                                    case "4":
                                        change.setText("豪装");
                                        break;
                                    default:
                                        break;
                                }
                            }
                            //更新时间
                            time.setText(jsonObject1.optString("time"));
                            //地址
                            are.setText(jsonObject1.optString("aname"));
                            //小区
                            if (jsonObject1.optString("village").equals("")){
                                xiaoqu.setText("无");
                            }else {
                                xiaoqu.setText(jsonObject1.optString("village"));
                            }
                            //户型
                            if (jsonObject1.optString("room").equals("0")&&jsonObject1.optString("office").equals("0")&&jsonObject1.optString("toilet").equals("0")){
                                huxing.setText("无");
                            }else{
                                huxing.setText(jsonObject1.optString("room")+"室"+jsonObject1.optString("office")+"厅"+jsonObject1.optString("toilet"));
                            }
                            //面积
                            if (jsonObject1.optString("build_area").equals("0")){
                                mianji.setText("无");
                            }else {
                                mianji.setText(jsonObject1.optString("build_area") + "平米");
                            }
                            //价格
                            if (jsonObject1.optString("price").equals("0")){
                                prices.setText("无");
                            }else {
                                prices.setText( jsonObject1.optString("price")+"万元");
                            }
                            //备注
                            if (jsonObject1.optString("note").equals("")){
                                more.setText("无");
                            }else {
                                more.setText(jsonObject1.optString("note"));
                            }
                            //处理
                            if (jsonObject1.optString("dispose").equals("0")) {
                                chuli.setText("待处理");
                            } else {
                                chuli.setText("已处理");
                                chuli.setClickable(false);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pdialog.dismiss();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // The first endpoint is sent only dem_id, with no token.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("dem_id",id);
                        return map;
                    }

                };
                // Both fetch branches use the same tag, so the two endpoints' requests are
                // indistinguishable by tag in the queue.
                request.setTag("showContent");
                // The request goes onto the queue shared through App, and start is called after
                // each add.
                App.getHttpQueues().add(request);
                App.getHttpQueues().start();
                break;
            case "房源需求管理":
                // This endpoint's URL carries a fixed path segment; the record is selected only
                // through the dem_id form parameter.
                StringRequest request2 = new StringRequest(Request.Method.POST, "https://www.demand-service.example/api/demand/see/dem_id/20.html", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("需求详情信息", s);
                        pdialog.dismiss();
                        JSONObject jsonObject1 = ConstantUtil.getJsonObject(s);
                        // Here "data" is a single object, not an array. Advisers are read later
                        // from the top-level object jsonObject1.
                        JSONObject jsonObject = jsonObject1.optJSONObject("data");
                            //联系人
                            name.setText(jsonObject.optString("linkman"));
                            //手机号
                            number.setText(jsonObject.optString("phone"));
                            //类型  1 出售 2 出租 3 求租 4 求购
                            switch (jsonObject.optString("type")) {
                                case "1":
                                    states.setText("出售");
                                    break;
                                case "2":
                                    states.setText("出租");
                                    llchange.setVisibility(View.VISIBLE);
                                    break;
                                case "3":
                                    states.setText("求租");
                                    break;
                                case "4":
                                    states.setText("求购");
                                    break;
                                default:
                                    break;
                            }
                            if (jsonObject.optString("decoration") != null) {
                                //装修情况
                                switch (jsonObject.optString("decoration")) {
                                    case "1":
                                        change.setText("毛坯");
                                        break;
                                    case "2":
                                        change.setText("简装");
                                        break;
                                    case "3":
                                        change.setText("精装");
                                        break;
                                    case "4":
                                        change.setText("豪装");
                                        break;
                                    default:
                                        break;
                                }
                            }
                            //更新时间
                            time.setText(jsonObject.optString("time"));
                            //地址
                            are.setText(jsonObject.optString("aname"));
                            //小区
                            if (jsonObject.optString("village").equals("")){
                                xiaoqu.setText("无");
                            }else {
                                xiaoqu.setText(jsonObject.optString("village"));
                            }
                            //户型
                            if (jsonObject.optString("room").equals("0")&&jsonObject.optString("office").equals("0")&&jsonObject.optString("toilet").equals("0")){
                                huxing.setText("无");
                            }else{
                                huxing.setText(jsonObject.optString("room")+"室"+jsonObject.optString("office")+"厅"+jsonObject.optString("toilet"));
                            }
                            //面积
                            if (jsonObject.optString("build_area").equals("0")){
                                mianji.setText("无");
                            }else {
                                mianji.setText(jsonObject.optString("build_area") + "平米");
                            }
                            //价格
                            if (jsonObject.optString("price").equals("0")){
                                prices.setText("无");
                            }else {
                                prices.setText( jsonObject.optString("price")+"万元");
                            }
                            //备注
                            more.setText(jsonObject.optString("note"));
                        //处理
                        lldisspose.setVisibility(View.VISIBLE);
                        if (jsonObject.optString("dispose").equals("1")) {
                            // The content counts as present only if it is non-empty and not the
                            // literal text "null". Otherwise the generic label is shown.
                            if (jsonObject.optString("dispose_content")!=null&&!jsonObject.optString("dispose_content").equals("")&&!jsonObject.optString("dispose_content").equals("null")){
                                dispose.setText(jsonObject.optString("dispose_content"));
                            }else{
                                dispose.setText("已处理");
                            }
                                chuli.setText("已处理");
                        } else {
                            // Hiding the person row here is repeated by the check below, which
                            // decides the row's final visibility.
                            ll_person_name.setVisibility(View.GONE);
                            dispose.setText("未处理");
                            chuli.setText("处理");

                        }
                        // The handler's name is shown only when groupId is "3" and dispose is "1".
                        // Every other combination hides the row, whatever the branch above set.
                        if(PreUtil.getString(NeedMeaasgrActivity.this,"groupId","").equals("3")&&jsonObject.optString("dispose").equals("1")){
                            ll_person_name.setVisibility(View.VISIBLE);
                            person_name.setText(jsonObject.optString("person_name"));
                        }else{
                            ll_person_name.setVisibility(View.GONE);
                        }
                            // Selected advisers are joined, each followed by three spaces.
                            // Example: two selected entries named A and B give "A   B   ".
                            String adviserNames = "";
                            //顾问
                            if (jsonObject1.optJSONArray("adviser")==null) {
                                llguwen.setVisibility(View.GONE);
                            }else{
                                // Parsed with fastjson into Order objects, replacing the previous
                                // contents of list.
                                list = JSON.parseArray(jsonObject1.optJSONArray("adviser").toString(), Order.class);
                                for (int i = 0; i < list.size(); i++) {
                                    // Only entries whose select field equals "1" are included in
                                    // the names.
                                    if (list.get(i).getSelect().equals("1")) {
                                        adviserNames = adviserNames + list.get(i).getZsxm() + "   ";
                                    }
                                }
                                if (adviserNames.equals("")) {
                                    llguwen.setVisibility(View.GONE);
                                } else {
                                    llguwen.setVisibility(View.VISIBLE);
                                    guwen.setText(adviserNames);
                                }
                            }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pdialog.dismiss();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // This endpoint also gets the stored token, which is "" if none has been
                        // saved.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("token", PreUtil.getString(NeedMeaasgrActivity.this,"token",""));
                        map.put("dem_id",id);
                        return map;
                    }

                };
                request2.setTag("showContent");
                App.getHttpQueues().add(request2);
                App.getHttpQueues().start();
                break;
            default:
                break;
        }
    }

    /**
     * 删除
     */
    private void vollpost_delete() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.demand-service.example/api/demand/delete", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                dialog.dismiss();
                Log.e("删除需求信息",s);
                JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                // Only status "2" closes the screen. Every other status shows the server's "msg"
                // and keeps the activity open, and so does a request error, which shows nothing.
                if (jsonObject.optString("status").equals("2")){
                    Toast.makeText(NeedMeaasgrActivity.this,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    Toast.makeText(NeedMeaasgrActivity.this,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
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
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", PreUtil.getString(NeedMeaasgrActivity.this,"token",""));
                map.put("dem_id",id);
                return map;
            }

        };
        // Tagged separately from the fetches, so it can be told apart in the shared queue.
        request.setTag("delete");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }
}
