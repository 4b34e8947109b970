/*
 * Records how a staff member handled either a viewing appointment or a housing demand, and the
 * title extra picks which. When the title equals "约看清单", the text goes to the appointment dispose
 * endpoint under app_id, and success is status "200". For any other title it goes to the demand
 * dispose endpoint under dem_id, and success is status "1". The one demId extra is sent under
 * whichever key the branch picks. Submit stays disabled until a callback answers, and a matching
 * success status closes the screen.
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
 * 处理：置业顾问/经理记录约看（title 约看清单，demId 为预约id）或房源需求（title 房源管理，demId 为需求id）的处理结果
 */
public class DellActivity extends Activity implements View.OnClickListener {
    private Button back, submit, title;
    private EditText content;
    private String demId, gettitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dell);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.titlecolor), 0);
        AppManager.getAppManager().addActivity(this);
        demId = getIntent().getStringExtra("demId");
        gettitle = getIntent().getStringExtra("title");
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        // The title widget in this layout is a Button, and its text is set to "处理" whatever title
        // extra was passed.
        title = (Button) findViewById(R.id.title);
        title.setText("处理");
        content = (EditText) findViewById(R.id.content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.submit:
                // The button stays disabled until the success or error listener enables it, so
                // only one dispose request is in flight at a time.
                submit.setEnabled(false);
                volleyPost();
                break;
        }
    }

    private void volleyPost() {
        // This is final so the listener and the getParams inner classes can read it. For example,
        // title "房源管理" gives false, which selects the demand URL, the dem_id key and "1" as the
        // success status.
        final boolean appointment = gettitle.equals("约看清单");
        String url = appointment ? "https://www.estate-app.example/api/Appointment/dispose" : "https://www.demand-service.example/api/demand/dispose";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("处理", s);
                submit.setEnabled(true);
                JSONObject object = ConstantUtil.getJsonObject(s);
                Toast.makeText(DellActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                // The success code depends on the branch: "200" for appointments and "1" for
                // demands. So a "1" from the appointment endpoint does not close the screen.
                if (object.optString("status").equals(appointment ? "200" : "1")) {
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                submit.setEnabled(true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // The single id from the intent travels under the key that matches the chosen
                // endpoint.
                map.put(appointment ? "app_id" : "dem_id", demId);
                // The trimmed text is read when Volley builds the body, so an empty field is still
                // sent as an empty dispose_content.
                map.put("dispose_content", content.getText().toString().trim());
                map.put("token", PreUtil.getString(DellActivity.this, "token", ""));
                return map;
            }
        };
        request.setTag("dispose");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
