/*
 * Displays one service order fetched by the id extra. onCreate binds nine text views and sends the
 * request at once. The response's data object fills every view, with the status code mapped to a
 * label. If the reply has no data object, the server message is toasted and the views keep their
 * layout text. The back button closes the screen with a slide animation, and the activity is
 * registered with AppManager for its lifetime.
 */
package com.lorvatix.erju.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvatix.erju.R;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;
import com.lorvatix.erju.util.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 服务订单详情（我的服务列表、服务消息）
 */
public class FuWuDetailActivity extends Activity implements View.OnClickListener {
    private Button back;
    /**
     * tell and tel are separate views: tell shows the app_tel field and tel shows the response's
     * own tel field.
     */
    private TextView biaoti, status, time, add_time, name, tell, zsxm, tel, content;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fu_wu_detail);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.titlecolor), 0);
        AppManager.getAppManager().addActivity(this);
        id = getIntent().getStringExtra("id");
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        biaoti = (TextView) findViewById(R.id.biaoti);
        status = (TextView) findViewById(R.id.status);
        time = (TextView) findViewById(R.id.time);
        add_time = (TextView) findViewById(R.id.add_time);
        name = (TextView) findViewById(R.id.name);
        tell = (TextView) findViewById(R.id.tell);
        zsxm = (TextView) findViewById(R.id.zsxm);
        tel = (TextView) findViewById(R.id.tel);
        content = (TextView) findViewById(R.id.content);
        // The request goes out only after every view is bound, because the response handler writes
        // into all of them.
        volleyPost();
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

    private void volleyPost() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.service-host.example/api/Service/detail", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("服务详情", s);
                JSONObject object = ConstantUtil.getJsonObject(s);
                JSONObject data = object.optJSONObject("data");
                // optJSONObject returns null when data is missing or is not an object. That null
                // serves as the failure check, in place of reading a status field.
                if (data == null) {
                    Toast.makeText(FuWuDetailActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                biaoti.setText(data.optString("biaoti"));
                // 0待服务 1已服务 2已取消
                switch (data.optString("status")) {
                    case "1":
                        status.setText("已服务");
                        break;
                    case "2":
                        status.setText("已取消");
                        break;
                    // Any value other than "1" or "2", such as "0", an empty string or an unknown
                    // code, is shown as pending.
                    default:
                        status.setText("待服务");
                        break;
                }
                // optString yields an empty string for an absent key, so a missing field blanks
                // its view rather than throwing.
                time.setText(data.optString("app_time"));
                add_time.setText(data.optString("add_time"));
                name.setText(data.optString("app_name"));
                tell.setText(data.optString("app_tel"));
                zsxm.setText(data.optString("zsxm"));
                tel.setText(data.optString("tel"));
                content.setText(data.optString("content"));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", id);
                // The token falls back to an empty string when preferences hold none.
                map.put("token", PreUtil.getString(FuWuDetailActivity.this, "token", ""));
                return map;
            }
        };
        request.setTag("Service");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
