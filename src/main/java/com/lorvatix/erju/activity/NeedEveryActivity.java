/*
 * Shows a grid of advisers loaded from one of three server endpoints, lets the user tick advisers,
 * and posts the chosen adviser ids to the matching assignment endpoint. The "title" intent extra
 * picks the mode, and the same choice is made again on submit, so each load call pairs with one
 * submit call. Selection lives in the adapter's map, keyed by grid position as a string with the
 * adviser id as value; item clicks and the "all" button write it, and each submit method joins its
 * values with commas. All requests go to the shared App queue with the tag "assigns".
 */
package com.lorvatix.erju.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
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
import com.lorvatix.erju.adapter.GridviewAdapter;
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
 * Acts as its own click listener for the back, submit and "all" views, and as the item click
 * listener of the grid.
 */
public class NeedEveryActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Button back;
    private Button submit;
    private GridView neegridview;
    /**
     * Taken from the "id" intent extra; it is sent as "id", "dem_id" or "select_id" depending on
     * the mode.
     */
    private String id;
    private GridviewAdapter gridviewadapter;
    /**
     * Replaced as a whole on each successful load and handed to the adapter; the select-all and
     * item-click handlers read the adapter's list rather than this field.
     */
    private List<Order> list = new ArrayList<>();

    private Map<String, String> map = new HashMap<>();
    private TextView all;
    /**
     * Filled only by the house-management load response and sent by volley_posts; it stays null if
     * the user submits before that load succeeds.
     */
    private String new_house_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep the normal status bar.
        // The tint manager then colors the area behind the translucent bar with titlecolor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        setContentView(R.layout.activity_need_every);
        // Registers with the app-wide activity manager; onDestroy removes it again.
        AppManager.getAppManager().addActivity(this);

        id = getIntent().getStringExtra("id");
        initView();
        // The dialog is shown before the load request, and every load path dismisses it in both
        // its success and error listeners.
        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        progressDialog.setMessage("正在加载中...");
        progressDialog.show();
        // The adapter must exist before the load request is queued, because the response listener
        // calls setUserList on it.
        setadapter();
        // "房源管理" loads through checkUser and submits through allotCreate, and "多选" loads through
        // seeAll. Any other title loads through see, and the last two both submit to assigns. A
        // missing "title" extra makes equals throw a NullPointerException here.
        if (getIntent().getStringExtra("title").equals("房源管理")) {
            intDatas();
        } else if (getIntent().getStringExtra("title").equals("多选")) {
            intData1();
        } else {
            intData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * 设置侵入状态栏。
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // OR sets only the translucent bit and AND-NOT clears only that bit, so other window flags
        // are kept.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    /**
     * Loads advisers for the multi-select mode; unlike the other loads it sends only the token,
     * with no id.
     */
    private void intData1() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.api-host.example/api/demand/seeAll", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("多选分配信息", s);
                progressDialog.dismiss();
                JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                // When the response has no "adviser" array, the grid keeps its current rows. The
                // dialog has already been dismissed either way.
                if (jsonObject.optJSONArray("adviser") != null) {
                    // fastjson maps the array text onto Order objects, then the adapter is given
                    // the new list and redrawn.
                    list = JSON.parseArray(jsonObject.optJSONArray("adviser").toString(), Order.class);
                    gridviewadapter.setUserList(list);
                    gridviewadapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("token", PreUtil.getString(NeedEveryActivity.this, "token", ""));
                return map;
            }
        };
        // All six requests share this tag, so cancelling the queue by "assigns" would stop any of
        // them.
        stringRequest.setTag("assigns");
        App.getHttpQueues().add(stringRequest);
        App.getHttpQueues().start();
    }

    /**
     * Loads advisers for house management; the id goes out under the key "id".
     */
    private void intDatas() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.api-host.example/api/Ct/checkUser", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("信息", s);
                progressDialog.dismiss();
                JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                if (jsonObject.optJSONArray("adviser") != null) {
                    list = JSON.parseArray(jsonObject.optJSONArray("adviser").toString(), Order.class);
                    // optString gives "" when the key is absent, so new_house_id can become empty
                    // rather than null once this branch runs.
                    new_house_id = jsonObject.optString("new_house_id");
                    gridviewadapter.setUserList(list);
                    gridviewadapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("id", id);
                map.put("token", PreUtil.getString(NeedEveryActivity.this, "token", ""));
                return map;
            }
        };
        stringRequest.setTag("assigns");
        App.getHttpQueues().add(stringRequest);
        App.getHttpQueues().start();
    }

    /**
     * Default load: the id goes out as "dem_id".
     */
    private void intData() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.api-host.example/api/demand/see", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("分配信息",s);
                progressDialog.dismiss();
                JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                if (jsonObject.optJSONArray("adviser")!=null){
                    list = JSON.parseArray(jsonObject.optJSONArray("adviser").toString(), Order.class);
                    gridviewadapter.setUserList(list);
                    gridviewadapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("dem_id", id);
                map.put("token", PreUtil.getString(NeedEveryActivity.this, "token", ""));
                return map;
            }
        };
        stringRequest.setTag("assigns");
        App.getHttpQueues().add(stringRequest);
        App.getHttpQueues().start();
    }

    private void setadapter() {
        gridviewadapter = new GridviewAdapter(this, 0);
        neegridview.setAdapter(gridviewadapter);
    }

    private void initView() {
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        neegridview = (GridView) findViewById(R.id.neegridview);
        // Grid taps go to onItemClick, which toggles the row's selection.
        neegridview.setOnItemClickListener(this);
        all = (TextView) findViewById(R.id.all);
        all.setOnClickListener(this);
    }

    ProgressDialog progressDialog;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                // Replaces the default close animation with a slide to the right.
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.submit:
                Log.e("选中", ConstantUtil.mapToString(map));
                // Repeats the onCreate title check, so the submit goes to the endpoint that
                // matches the list that was loaded.
                if (getIntent().getStringExtra("title").equals("房源管理")) {
                    volley_posts();
                } else if (getIntent().getStringExtra("title").equals("多选")) {
                    volley_post1();
                } else {
                    volley_post();
                }
                break;
            case R.id.all:
                Log.e("list得长度",list.size() + "," + gridviewadapter.getCount());
                // Marks every loaded Order as selected and stores position to id in the adapter
                // map. A position that was already there is overwritten, so no duplicates appear.
                // Notifying the adapter redraws the rows from the updated items.
                for (int i = 0; i < gridviewadapter.getCount(); i++) {
                    gridviewadapter.getUserList().get(i).setSelect("1");
                    gridviewadapter.getMap().put(i + "", gridviewadapter.getUserList().get(i).getId());
                }
                gridviewadapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Joins the adapter map's values in that map's iteration order: entries "0"→"12" and "3"→"40"
     * give "12,40", and an empty map gives "". The result is posted as select_uid with the id as
     * select_id.
     */
    private void volley_post1() {
        final StringBuffer stringBuffer = new StringBuffer();
        int i = 0;
        for (Map.Entry<String, String> entry : gridviewadapter.getMap().entrySet()) {
            // The counter only marks the first entry, so commas go between values and never lead.
            if (i == 0) {
                stringBuffer.append(entry.getValue());
            } else {
                stringBuffer.append(",");
                stringBuffer.append(entry.getValue());
            }
            i++;
        }
        Log.e("选中", stringBuffer.toString());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.api-host.example/api/demand/assigns", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("多选分配提交信息", s);
                JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                // The assigns endpoint signals success with status "4". The screen then closes and
                // shows the server's msg; otherwise only the msg is shown and the screen stays
                // open for another try.
                if (jsonObject.optString("status").equals("4")) {
                    finish();
                    Toast.makeText(NeedEveryActivity.this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(NeedEveryActivity.this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            // A failed submit leaves the screen unchanged; submits show no progress dialog, so
            // there is nothing to dismiss.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the body. The joined ids were fixed at
                // submit time in the final buffer this anonymous class captures.
                Log.e("xxxxxxxxxxxx" + id, stringBuffer.toString());
                Map<String, String> map = new HashMap<>();
                map.put("select_id", id);
                map.put("token", PreUtil.getString(NeedEveryActivity.this, "token", ""));
                map.put("select_uid", stringBuffer.toString());
                return map;
            }
        };
        stringRequest.setTag("assigns");
        App.getHttpQueues().add(stringRequest);
        App.getHttpQueues().start();
    }

    /**
     * House-management submit: posts the joined ids as adv_uid together with the new_house_id from
     * the load response.
     */
    private void volley_posts() {
        final StringBuffer stringBuffer = new StringBuffer();
        int i = 0;
        for (Map.Entry<String, String> entry : gridviewadapter.getMap().entrySet()) {
            if (i == 0) {
                stringBuffer.append(entry.getValue());
            } else {
                stringBuffer.append(",");
                stringBuffer.append(entry.getValue());
            }
            i++;
        }
        Log.e("选中", stringBuffer.toString());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.api-host.example/api/Ct/allotCreate", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("分配信息", s);
                JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                // allotCreate reports success as "200", unlike the "4" used by assigns.
                if (jsonObject.optString("status").equals("200")) {
                    finish();
                    Toast.makeText(NeedEveryActivity.this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(NeedEveryActivity.this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Log.e("xxxxxxxxxxxx", stringBuffer.toString() + new_house_id);
                Map<String, String> map = new HashMap<>();
                map.put("new_house_id", new_house_id);
                map.put("token", PreUtil.getString(NeedEveryActivity.this, "token", ""));
                map.put("adv_uid", stringBuffer.toString());
                return map;
            }
        };
        stringRequest.setTag("assigns");
        App.getHttpQueues().add(stringRequest);
        App.getHttpQueues().start();
    }


    /**
     * Default submit: posts the joined ids as adv_uid with the id as dem_id, to the same assigns
     * endpoint as the multi-select mode.
     */
    private void volley_post() {
        final StringBuffer stringBuffer = new StringBuffer();
        int i = 0;
        for (Map.Entry<String, String> entry : gridviewadapter.getMap().entrySet()) {
            if (i == 0) {
                stringBuffer.append(entry.getValue());
            } else {
                stringBuffer.append(",");
                stringBuffer.append(entry.getValue());
            }
            i++;
        }
        Log.e("选中", stringBuffer.toString());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.api-host.example/api/demand/assigns", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("分配信息", s);
                JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                if (jsonObject.optString("status").equals("4")) {
                    finish();
                    Toast.makeText(NeedEveryActivity.this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(NeedEveryActivity.this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Log.e("xxxxxxxxxxxx", stringBuffer.toString());
                Map<String, String> map = new HashMap<>();
                map.put("dem_id", id);
                map.put("token", PreUtil.getString(NeedEveryActivity.this, "token", ""));
                map.put("adv_uid", stringBuffer.toString());
                return map;
            }
        };
        stringRequest.setTag("assigns");
        App.getHttpQueues().add(stringRequest);
        App.getHttpQueues().start();
    }


    /**
     * The parameter id hides the field id inside this method. The tap flips the row's radio button
     * directly and keeps the adapter map in step with it; the Order's select flag is left
     * unchanged here.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        Log.e("需求点击",position+"被点击了");
            // Each grid row holds a RadioButton with the id title, which shows the checked state.
            RadioButton ra = (RadioButton) v.findViewById(R.id.title);
            if (ra.isChecked()) {
                ra.setChecked(false);
                // Removing by the position key also clears an entry added by select-all for this
                // row.
                gridviewadapter.getMap().remove(position + "");
            } else {
                ra.setChecked(true);
                // The id comes from the adapter's list at the tapped position, so it matches the
                // row shown there.
                gridviewadapter.getMap().put(position + "", gridviewadapter.getUserList().get(position).getId());
            }

    }
}
