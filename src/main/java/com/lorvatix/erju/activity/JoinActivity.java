/*
 * Collects a name and phone number for a group-buy enrollment and posts them with the id extra and
 * a payment choice. Both fields are prefilled from saved preferences. Submit sends the request
 * only when neither trimmed field is empty. A reply whose status is "1" closes the screen, every
 * reply's message is toasted, and network errors are ignored.
 */
package com.lorvatix.erju.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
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
 * 优惠团购报名：填写姓名、电话，选择支付方式后提交
 */
public class JoinActivity extends Activity implements View.OnClickListener {
    private Button back, submit;
    private EditText name, tel;
    /** 线上支付 */
    private RadioButton online;
    /** 新房id */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.titlecolor), 0);
        AppManager.getAppManager().addActivity(this);
        id = getIntent().getStringExtra("id");
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        name = (EditText) findViewById(R.id.truename);
        tel = (EditText) findViewById(R.id.mobile);
        online = (RadioButton) findViewById(R.id.pay_online);
        // The fields are prefilled from the stored truename and mobile, or left empty if none were
        // saved, so a returning member can submit without typing.
        name.setText(PreUtil.getString(this, "truename", ""));
        tel.setText(PreUtil.getString(this, "mobile", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // The values are trimmed before the check, so whitespace-only input counts as
                // empty. This matches the trimmed values that getParams sends.
                if (name.getText().toString().trim().equals("") || tel.getText().toString().trim().equals("")) {
                    Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show();
                } else {
                    volleyPost();
                }
                break;
        }
    }

    private void volleyPost() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.house-portal.example/api/ct/join", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("报名", s);
                JSONObject json = ConstantUtil.getJsonObject(s);
                Toast.makeText(JoinActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
                // Only status "1" closes the form. Any other status keeps the entered data so it
                // can be sent again.
                if (json.optString("status").equals("1")) {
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
                // Volley calls this when it sends the request, so the name, phone and payment
                // choice are read at that moment, not when the check ran.
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", PreUtil.getString(JoinActivity.this, "token", ""));
                map.put("id", id);
                map.put("truename", name.getText().toString().trim());
                map.put("mobile", tel.getText().toString().trim());
                // 0 线上支付，1 线下支付
                map.put("pay_type", online.isChecked() ? "0" : "1");
                return map;
            }
        };
        request.setTag("ct/join");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
