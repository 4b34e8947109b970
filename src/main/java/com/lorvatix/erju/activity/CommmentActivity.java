/*
 * Lets a member write a text review of a house they viewed and post it to the server. The house
 * and appointment ids arrive as intent extras in onCreate and are sent with the review text when
 * Volley builds the request body. The submit button is disabled while the POST is in flight, and
 * both the success and the error callback enable it again. A reply whose status is "200" closes
 * the screen; any other status leaves it open with the server message shown as a toast.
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
 * 评价看房：二手房看房后由会员填写评价，评价显示在"我的评价"和房源的评价里
 */
public class CommmentActivity extends Activity implements View.OnClickListener {
    private Button back, submit;
    private EditText content;
    private String houseid, appid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commment);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.titlecolor), 0);
        AppManager.getAppManager().addActivity(this);
        // Both ids are read once here and stay fixed for the life of the screen, so every submit
        // sends the same pair.
        houseid = getIntent().getStringExtra("houseid");
        appid = getIntent().getStringExtra("appid");
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        content = (EditText) findViewById(R.id.content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                // The slide pair plays after finish, so the screen leaves toward the right.
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.submit:
                // Disabling the button first stops a second tap from queuing a duplicate review
                // until one of the callbacks enables it again.
                submit.setEnabled(false);
                volleyPost();
                break;
        }
    }

    private void volleyPost() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.estate-app.example/api/Appointment/addComment", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("评价", s);
                submit.setEnabled(true);
                JSONObject object = ConstantUtil.getJsonObject(s);
                // The message toast is shown for success and failure alike, before the status is
                // checked.
                Toast.makeText(CommmentActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                // Only a status of exactly "200" finishes the activity; any other value keeps the
                // typed review so it can be sent again.
                if (object.optString("status").equals("200")) {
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
                // Volley calls this when it encodes the POST body, so the review text is read from
                // the field at send time, not at click time, and is trimmed of surrounding
                // whitespace.
                Map<String, String> map = new HashMap<String, String>();
                map.put("app_id", appid);
                map.put("house_id", houseid);
                map.put("content", content.getText().toString().trim());
                // The saved token is sent as an empty string when preferences hold none.
                map.put("token", PreUtil.getString(CommmentActivity.this, "token", ""));
                return map;
            }
        };
        // The tag marks this request as "comment" inside the app-wide request queue.
        request.setTag("comment");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
