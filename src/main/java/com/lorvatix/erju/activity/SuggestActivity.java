/*
 * Lists the marketers returned for the signed-in user: onCreate attaches an empty ArrayAdapter,
 * then volley_post posts the saved token to the recommend endpoint. Each entry of the reply's
 * "list" array becomes one text row, and the adapter's contents are replaced as a whole. When the
 * reply has no "list" array, only the server's msg is toasted and the list stays empty. Back
 * finishes with a slide-out animation.
 */
package com.lorvatix.erju.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.lorvatix.erju.R;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的推荐：以我为推荐人注册的经纪人
 */
public class SuggestActivity extends Activity implements View.OnClickListener {
    private Button back;
    private ListView listview;
    /**
     * Feeds the ListView with simple_list_item_1 rows; it starts empty and is filled only from the
     * reply.
     */
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        setContentView(R.layout.activity_suggest);
        AppManager.getAppManager().addActivity(this);
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.listview);
        // A fresh ArrayList is passed so the adapter holds a mutable list that clear and addAll
        // can change.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listview.setAdapter(adapter);
        volley_post();
    }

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

    private void volley_post() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.service-host.example/api/marketing/recommend", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("我的推荐", s);
                JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                JSONArray array = jsonObject.optJSONArray("list");
                if (array == null) {
                    Toast.makeText(SuggestActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                } else {
                    List<String> rows = new ArrayList<>();
                    // Rows keep the reply's order and join name, phone and time with two spaces,
                    // e.g. {"mar_name":"A","mar_tel":"123","add_time":"T"} gives "A  123  T";
                    // missing fields become empty strings. An empty array yields no rows and no
                    // message.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject one = array.optJSONObject(i);
                        rows.add(one.optString("mar_name") + "  " + one.optString("mar_tel") + "  " + one.optString("add_time"));
                    }
                    // Clearing before addAll replaces the rows instead of appending, so the list
                    // shows exactly the latest reply; the adapter notifies the ListView of each
                    // change.
                    adapter.clear();
                    adapter.addAll(rows);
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
                // With no saved token the empty default is posted, and the reply's msg is what the
                // user then sees.
                map.put("token", PreUtil.getString(SuggestActivity.this, "token", ""));
                return map;
            }
        };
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
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
