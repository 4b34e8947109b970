/*
 * Shows one coupon's details by posting its pre_id and the saved token to the show endpoint, then
 * filling the text views and the image view from the "list" object of the reply. onCreate binds
 * every view before volley_post is called, because the response listener writes straight into
 * them; Volley delivers that listener on the main thread, so no thread hand-off is needed. If the
 * reply has no "list" object, only the server's "msg" is toasted and the views keep their layout
 * text. The back button finishes with a slide-out animation, and AppManager is told about this
 * activity on create and on destroy.
 */
package com.lorvatix.erju.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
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
import com.lorvatix.erju.util.PreUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 优惠券详情：优惠券信息和它的二维码
 */
public class JuanActivity extends Activity implements View.OnClickListener {
    private Button back;
    private TextView house_name, youhui, housecount, endtime, status, tname;
    private ImageView erweima;
    /**
     * Coupon id copied from the "pre_id" intent extra in onCreate; getParams reads it when the
     * request body is built, so it must be set before volley_post runs.
     */
    private String pre_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep the default
        // status bar; on newer ones the bar turns translucent and SystemBarTintManager paints
        // R.color.titlecolor behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        setContentView(R.layout.activity_juan);
        AppManager.getAppManager().addActivity(this);
        pre_id = getIntent().getStringExtra("pre_id");
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        house_name = (TextView) findViewById(R.id.house_name);
        youhui = (TextView) findViewById(R.id.youhui);
        housecount = (TextView) findViewById(R.id.housecount);
        endtime = (TextView) findViewById(R.id.endtime);
        status = (TextView) findViewById(R.id.status);
        tname = (TextView) findViewById(R.id.tname);
        erweima = (ImageView) findViewById(R.id.erweima);
        volley_post();
    }

    /**
     * Sets or clears one window flag and leaves the others alone: on ORs the bit in, off ANDs with
     * its complement. The edited params take effect only once passed back through setAttributes.
     */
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
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.api-host.example/api/marketing/show", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("优惠券详情", s);
                JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                JSONObject list = jsonObject.optJSONObject("list");
                if (list == null) {
                    Toast.makeText(JuanActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                } else {
                    house_name.setText(list.optString("biaoti"));
                    youhui.setText(list.optString("group_prefer"));
                    housecount.setText(list.optString("pre_ds"));
                    endtime.setText("有效期至：" + list.optString("pre_time"));
                    // Only the exact string "0" counts as unused; "1", an empty value or a missing
                    // field all show 已使用.
                    status.setText(list.optString("state").equals("0") ? "未使用" : "已使用");
                    tname.setText(list.optString("mar_name"));
                    // The "url" value is rendered by ErActivity.createQRImage with size 400, and
                    // the returned bitmap replaces the image.
                    erweima.setImageBitmap(ErActivity.createQRImage(list.optString("url"), 400));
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
                map.put("pre_id", pre_id);
                map.put("token", PreUtil.getString(JuanActivity.this, "token", ""));
                return map;
            }
        };
        // The tag lets the shared queue cancel this request through cancelAll("post"), together
        // with every other request given the same tag.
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
