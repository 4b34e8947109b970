/*
 * Shows one news item. onCreate reads the id extra, tints the status bar on KitKat and later,
 * binds the views, then posts the id to the news detail endpoint through the app-wide Volley
 * queue. The response callback fills title, time and content, or shows the server's msg text when
 * no data object comes back. The activity is pushed onto AppManager's stack on create and removed
 * on destroy.
 */
package com.lorvatix.erju.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//资讯详情
public class ZiXunDetailActivity extends Activity implements View.OnClickListener {
    private Button back;
    private TextView title;
    private TextView time;
    private TextView content;
    /**
     * Read once in onCreate. getParams reads this field when Volley builds the request body, so it
     * must be set before volleyPost runs.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent-status window flag exists only from API 19 (KitKat), so older devices
        // keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        setContentView(R.layout.activity_zixun_detail);
        AppManager.getAppManager().addActivity(this);
        id = getIntent().getStringExtra("id");
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        time = (TextView) findViewById(R.id.time);
        content = (TextView) findViewById(R.id.content);
        volleyPost();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent bit and leaves the other window flags untouched. The
        // changed attributes take effect only once they are written back with setAttributes.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                // Called right after finish so the closing screen uses the slide animation instead
                // of the default transition.
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
        }
    }

    /**
     * 请求资讯内容
     */
    private void volleyPost() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.api-host.example/api/news/show",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("资讯详情", s);
                        JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                        // optJSONObject returns null when data is missing or is not an object,
                        // which leads to the message toast. optString returns empty text for a
                        // missing key instead of throwing.
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data == null) {
                            Toast.makeText(ZiXunDetailActivity.this, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                        } else {
                            title.setText(data.optString("title"));
                            time.setText(data.optString("add_time"));
                            // Html.fromHtml turns the HTML markup in content into styled text for
                            // the TextView.
                            content.setText(Html.fromHtml(data.optString("content")));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Failures are only logged; the views are left as they were and nothing is
                // retried.
                Log.e("错误类型", "news");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", id);
                return map;
            }
        };
        // The tag lets pending news requests be cancelled together through the queue's cancelAll
        // with the same tag.
        request.setTag("news");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
