/*
 * Appointment form for a listing. onCreate reads the listing's publisher, type and id from extras
 * and prefills name and phone from saved preferences. The date field opens a picker. Submit checks
 * that all three fields are filled and posts them with the token to Appointment/create. The
 * server's msg is always shown, and the screen closes only when status is "1"; a network error
 * gives no feedback and keeps the form open.
 */
package com.lorvatix.erju.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 预约看房（新房、二手房、特惠楼盘）：填写姓名、电话、看房日期后提交
 */
public class AppointActivity extends Activity implements View.OnClickListener {
    private Button back, submit;
    private EditText name, tel;
    private TextView time;
    /** 房源发布人、房源类型、房源id */
    private String user_id, attr, id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.titlecolor), 0);
        AppManager.getAppManager().addActivity(this);
        user_id = getIntent().getStringExtra("user_id");
        attr = getIntent().getStringExtra("attr");
        id = getIntent().getStringExtra("id");
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        name = (EditText) findViewById(R.id.app_name);
        tel = (EditText) findViewById(R.id.app_tel);
        time = (TextView) findViewById(R.id.app_time);
        time.setOnClickListener(this);
        // Prefill uses the saved profile values, or an empty field when none is stored.
        name.setText(PreUtil.getString(this, "truename", ""));
        tel.setText(PreUtil.getString(this, "mobile", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.app_time:
                // The picker opens on today's date.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        // DatePicker months start at 0, so index 2 is written as 3, giving
                        // year/3/day.
                        time.setText(year + "/" + (month + 1) + "/" + dayOfMonth);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.submit:
                // Name and phone are trimmed before the check, so spaces alone count as empty;
                // time is set only by the picker here, so it is checked as is.
                if (name.getText().toString().trim().equals("") || tel.getText().toString().trim().equals("")
                        || time.getText().toString().equals("")) {
                    Toast.makeText(this, "请填写完整信息", Toast.LENGTH_SHORT).show();
                } else {
                    volleyPost();
                }
                break;
        }
    }

    private void volleyPost() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.house-portal.example/api/Appointment/create", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("预约看房", s);
                JSONObject json = ConstantUtil.getJsonObject(s);
                Toast.makeText(AppointActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
                // A status other than "1" leaves the form open for another try after the msg
                // toast.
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
                // Built when Volley sends the request, so it takes the field text at that moment,
                // trimmed the same way the check trimmed it.
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", PreUtil.getString(AppointActivity.this, "token", ""));
                map.put("id", id);
                map.put("attr", attr);
                // A missing publisher is sent as an empty string rather than left out.
                map.put("user_id", user_id == null ? "" : user_id);
                map.put("app_name", name.getText().toString().trim());
                map.put("app_tel", tel.getText().toString().trim());
                map.put("app_time", time.getText().toString());
                return map;
            }
        };
        request.setTag("Appointment/create");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
