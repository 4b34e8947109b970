/*
 * Lets a member move a pending appointment to another date and time range. A date picker fills the
 * date, and two free-text fields hold the hours. Submit disables the button and posts the
 * appointment id from the "appid" extra, the date, both hours and the token to Appointment/change.
 * The button is re-enabled on any reply or error, msg is shown, and the screen closes only on
 * status "200". Fields are not checked before sending.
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
 * 修改预约：会员为"预约中"的约看另选看房日期和时段
 */
public class ChangeAppointActivity extends Activity implements View.OnClickListener {
    private Button back, submit;
    private TextView time;
    private EditText hour1, hour2;
    /**
     * Read from the "appid" extra but posted under the "app_id" key.
     */
    private String appid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_appoint);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.titlecolor), 0);
        AppManager.getAppManager().addActivity(this);
        appid = getIntent().getStringExtra("appid");
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        time = (TextView) findViewById(R.id.app_time);
        time.setOnClickListener(this);
        hour1 = (EditText) findViewById(R.id.hour1);
        hour2 = (EditText) findViewById(R.id.hour2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.app_time:
                // The picker opens on today's date.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        // Month is zero-based in DatePicker, so index 2 is written as 3, giving
                        // year/3/day.
                        time.setText(year + "/" + (month + 1) + "/" + dayOfMonth);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.submit:
                // Disabled until the request ends, so it cannot be submitted twice.
                submit.setEnabled(false);
                volleyPost();
                break;
        }
    }

    private void volleyPost() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.estate-app.example/api/Appointment/change", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("修改预约", s);
                // Re-enabled before the status check, so a refused change can be resubmitted.
                submit.setEnabled(true);
                JSONObject object = ConstantUtil.getJsonObject(s);
                Toast.makeText(ChangeAppointActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                // Success for this endpoint is the string "200".
                if (object.optString("status").equals("200")) {
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // No message on network failure; only the button comes back.
                submit.setEnabled(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("app_id", appid);
                // Sent untrimmed and is empty if no date was picked.
                map.put("app_time", time.getText().toString());
                // Both hour fields are trimmed and posted as typed, with no format check.
                map.put("hour1", hour1.getText().toString().trim());
                map.put("hour2", hour2.getText().toString().trim());
                map.put("token", PreUtil.getString(ChangeAppointActivity.this, "token", ""));
                return map;
            }
        };
        request.setTag("change");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
