/*
 * Sends a password change for the logged-in user, choosing the endpoint and field names by the
 * stored groupId. The commit click reads the three password fields and builds a Volley
 * StringRequest whose getParams supplies the token plus those values. It then adds the request to
 * the app-wide queue. The response listener parses the JSON status: one value sends the user to
 * LoginActivity, the group's success value closes the screen, and anything else only shows the
 * server's msg.
 */
package com.lorvatix.erju.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
 * password holds the current password, password0 the new one and password1 its repeat, as they are
 * mapped in getParams.
 */
public class ChangePasswordActivity extends Activity implements View.OnClickListener {
    private EditText password, password0, password1;
    private Button back, submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar flag exists from API 19 on, so the tint is only applied
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);// 通知栏所需颜色
        }
        setContentView(R.layout.activity_change_password);

        // Registers with AppManager; onDestroy removes it again.
        AppManager.getAppManager().addActivity(this);
        password = (EditText) findViewById(R.id.password);
        password0 = (EditText) findViewById(R.id.password0);
        password1 = (EditText) findViewById(R.id.password1);
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        submit = (Button) findViewById(R.id.commit);
        submit.setOnClickListener(this);
    }

    // Android 4.4+ （API 19）
    private void setTranslucentStatus(boolean on) {
        // Sets or clears only FLAG_TRANSLUCENT_STATUS and keeps the other window flags.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
                break;
            case R.id.commit:
                // The values are trimmed and captured as finals, because getParams runs later when
                // Volley builds the request body.
                final String oldpw = password.getText().toString().trim();
                final String newpw = password0.getText().toString().trim();
                final String newpw1 = password1.getText().toString().trim();

                // groupId "5" uses the marketing endpoint, the keys passwold/newpw1/newpw2 and
                // success status "100". All other groups use editPasswd, the keys
                // password/new_password/passwd_again and success status "1".
                switch (PreUtil.getString(ChangePasswordActivity.this, "groupId", "")) {
                    case "5":
                        //修改密码
                    StringRequest request1 = new StringRequest(Request.Method.POST, "https://www.app-server.example/api/marketing/change", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            Log.e("营销师--修改密码", s);
                            JSONObject result = ConstantUtil.getJsonObject(s);
                            // Status "0" shows msg and opens LoginActivity while this screen stays
                            // open; "100" closes the screen.
                            if (result.optString("status").equals("0")) {

                                Toast.makeText(ChangePasswordActivity.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);

                                startActivity(intent);
                            } else if (result.optString("status").equals("100")) {
                                Toast.makeText(ChangePasswordActivity.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                                finish();
                            } else {
                                Toast.makeText(ChangePasswordActivity.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                        // Volley errors reach this empty listener, so no toast or change follows.
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            // Volley calls this to form the POST body; the token is "" when
                            // preferences hold none.
                            Map<String, String> hashMap = new HashMap<String, String>();
                            try {
                                hashMap.put("token", PreUtil.getString(ChangePasswordActivity.this, "token", ""));
                                hashMap.put("passwold", oldpw);
                                hashMap.put("newpw1", newpw);
                                hashMap.put("newpw2", newpw1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return hashMap;
                        }
                    };
                    // Both branches use the tag "editPasswd", so a single cancelAll with that tag
                    // stops either request.
                    request1.setTag("editPasswd");
                    // The request goes on the shared queue from App, and start() makes sure that
                    // queue is dispatching.
                    App.getHttpQueues().add(request1);
                    App.getHttpQueues().start();

                    break;
                    default:
                        //修改密码
                        StringRequest request = new StringRequest(Request.Method.POST, "https://www.app-server.example/api/user/editPasswd", new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                Log.e("修改密码", s);
                                JSONObject result = ConstantUtil.getJsonObject(s);
                                // Same flow as the marketing branch, but status "1" is the success
                                // that closes the screen.
                                if (result.optString("status").equals("0")) {

                                    Toast.makeText(ChangePasswordActivity.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent(ChangePasswordActivity.this, LoginActivity.class);

                                    startActivity(intent);
                                } else if (result.optString("status").equals("1")) {
                                    Toast.makeText(ChangePasswordActivity.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                                    finish();
                                } else {
                                    Toast.makeText(ChangePasswordActivity.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {

                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() throws AuthFailureError {
                                Map<String, String> hashMap = new HashMap<String, String>();
                                try {
                                    hashMap.put("token", PreUtil.getString(ChangePasswordActivity.this, "token", ""));
                                    // Field names differ from the marketing branch even though the
                                    // values are the same three inputs.
                                    hashMap.put("password", oldpw);
                                    hashMap.put("new_password", newpw);
                                    hashMap.put("passwd_again", newpw1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return hashMap;
                            }
                        };
                        request.setTag("editPasswd");
                        App.getHttpQueues().add(request);
                        App.getHttpQueues().start();
                        break;
                }


                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the addActivity registration made in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

}
