/*
 * Shows a coupon passed in as a serialized YouHui under the "youhui" extra, with no network
 * request for its details. The sure button appears only when the coupon's state is "0"; tapping it
 * posts the coupon's pre_id and the saved token to the dataUse endpoint. The server's msg is
 * toasted for every reply, and the screen closes only when the reply's status is "1". Back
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
import com.lorvatix.erju.entity.YouHui;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 扫码结果：显示优惠券，未使用的可确认使用
 */
public class ResultActivity extends Activity implements View.OnClickListener {
    private Button back, sure;
    private TextView house_name, youhui, housecount, endtime, status, tname;
    /**
     * Read once in onCreate and used again by volley_use for its pre_id; the screen expects the
     * launching intent to supply it.
     */
    private YouHui youHui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        setContentView(R.layout.activity_result);
        AppManager.getAppManager().addActivity(this);
        youHui = (YouHui) getIntent().getSerializableExtra("youhui");
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        sure = (Button) findViewById(R.id.sure);
        sure.setOnClickListener(this);
        house_name = (TextView) findViewById(R.id.house_name);
        youhui = (TextView) findViewById(R.id.youhui);
        housecount = (TextView) findViewById(R.id.housecount);
        endtime = (TextView) findViewById(R.id.endtime);
        status = (TextView) findViewById(R.id.status);
        tname = (TextView) findViewById(R.id.tname);
        house_name.setText(youHui.getBiaoti());
        youhui.setText(youHui.getGroup_prefer());
        housecount.setText(youHui.getPre_ds());
        endtime.setText("有效期至：" + youHui.getPre_time());
        tname.setText(youHui.getName());
        // Only the exact state "0" counts as unused; any other value hides the button, so a used
        // coupon cannot be submitted again from this screen.
        if (youHui.getState().equals("0")) {
            status.setText("未使用");
            sure.setVisibility(View.VISIBLE);
        } else {
            status.setText("已使用");
            // GONE rather than INVISIBLE, so the hidden button takes up no space in the layout.
            sure.setVisibility(View.GONE);
        }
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

    //确认使用优惠券
    private void volley_use() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.house-portal.example/api/User/dataUse", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("使用优惠券", s);
                JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                // The msg is shown whatever the status, so both the success and the refusal text
                // come from the server.
                Toast.makeText(ResultActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                if (jsonObject.optString("status").equals("1")) {
                    // On success the screen closes instead of refreshing, so the status text here
                    // never switches to used.
                    finish();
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
                map.put("pre_id", youHui.getPre_id());
                map.put("token", PreUtil.getString(ResultActivity.this, "token", ""));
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
            case R.id.sure:
                // Each tap sends a new request; the button stays enabled while one is pending.
                volley_use();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
