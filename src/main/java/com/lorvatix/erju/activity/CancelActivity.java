/*
 * Cancels an appointment with a reason. The appointment id comes from the "app_id" extra. Submit
 * disables the button and posts the id, the trimmed reason and the token to Appointment/cancel.
 * The button is re-enabled on any reply or error, the server's msg is shown, and the screen closes
 * only when status is "200".
 */
package com.lorvatix.erju.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * 取消预约：填写取消原因后提交（约看清单、新房约看清单的"预约中"）
 */
public class CancelActivity extends Activity implements View.OnClickListener {
    private Button back, submit;
    private EditText reason;
    /**
     * Read once in onCreate and posted unchanged.
     */
    private String app_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.titlecolor), 0);
        AppManager.getAppManager().addActivity(this);
        app_id = getIntent().getStringExtra("app_id");
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        reason = (EditText) findViewById(R.id.reason);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.submit:
                // Disabled so repeated taps cannot send duplicate requests while one is pending.
                submit.setEnabled(false);
                volleyPost();
                break;
        }
    }

    private void volleyPost() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.estate-app.example/api/Appointment/cancel", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("取消预约", s);
                // Re-enabled before the status check, so a refused cancel can be retried at once.
                submit.setEnabled(true);
                JSONObject object = ConstantUtil.getJsonObject(s);
                Toast.makeText(CancelActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                // For this endpoint success is the string "200", not "1".
                if (object.optString("status").equals("200")) {
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The only effect of a network error is a usable button again; no message is
                // shown.
                submit.setEnabled(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("app_id", app_id);
                // No check before sending, so an empty reason is posted as "".
                map.put("reason", reason.getText().toString().trim());
                map.put("token", PreUtil.getString(CancelActivity.this, "token", ""));
                return map;
            }
        };
        request.setTag("cancel");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
