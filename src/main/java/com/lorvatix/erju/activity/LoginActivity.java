/*
 * Logs in either a member or a marketer (the second radio button) by posting the trimmed username
 * and password plus the JPush registration id, then saves the reply's fields through PreUtil and
 * opens the next screen. volley_post_login shows a progress dialog and disables the Login button,
 * and both the success and error listeners undo that, so no second request can start from the
 * button while one is pending. The two register links open separate registration screens and keep
 * this one on the stack. On success the activity finishes, so back does not return to the form.
 */
package com.lorvatix.erju.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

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
 * 登录界面：会员或经纪人登录，也可进入注册
 */
public class LoginActivity extends FragmentActivity implements View.OnClickListener {
    private EditText number;
    private EditText password;
    private RadioButton radio1;
    private RadioButton radio2;
    private Button login;
    private ProgressDialog pdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager mTintManager = new SystemBarTintManager(this);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        setContentView(R.layout.activity_login);
        AppManager.getAppManager().addActivity(this);
        number = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        radio1 = (RadioButton) findViewById(R.id.rad_1);
        radio2 = (RadioButton) findViewById(R.id.rad_2);
        login = (Button) findViewById(R.id.login);
        login.setOnClickListener(this);
        ((Button) findViewById(R.id.back)).setOnClickListener(this);
        ((TextView) findViewById(R.id.register)).setOnClickListener(this);
        ((TextView) findViewById(R.id.ying_register)).setOnClickListener(this);
        pdialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        pdialog.setMessage("登录中...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
                break;
            case R.id.register://会员注册
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.ying_register://经纪人注册
                startActivity(new Intent(this, YRegisterActivity.class));
                break;
            case R.id.login:
                String username = number.getText().toString().trim();
                String passwords = password.getText().toString().trim();
                // Both fields are trimmed first, so input made only of spaces counts as empty and
                // no request is sent.
                if (username.equals("") || passwords.equals("")) {
                    Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
                } else {
                    // Member login is the default: the marketer path is taken only when radio2 is
                    // checked, whatever radio1 shows.
                    volley_post_login(username, passwords, radio2.isChecked());
                }
                break;
        }
    }

    /**
     * 登录：会员走 user/login，经纪人走 marketing/entry，保存的内容和注册后的自动登录相同
     */
    private void volley_post_login(final String username, final String passwords, final boolean marketer) {
        // Shown and disabled before the request is queued; both listeners below must reverse this,
        // or the screen stays locked.
        pdialog.show();
        login.setEnabled(false);
        String url = marketer ? "https://www.register-demo.example/api/marketing/entry"
                : "https://www.register-demo.example/api/user/login";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                pdialog.dismiss();
                login.setEnabled(true);
                JSONObject loginmessage = ConstantUtil.getJsonObject(s);
                // Any status other than the string "1" is a failure: the server's msg is shown for
                // longer and nothing is saved, so previously stored values stay as they were.
                if (!loginmessage.optString("status").equals("1")) {
                    Toast.makeText(LoginActivity.this, loginmessage.optString("msg"), Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(LoginActivity.this, loginmessage.optString("msg"), Toast.LENGTH_SHORT).show();
                // These five keys are written for both roles; the token saved here is what the
                // other screens send with their own requests.
                PreUtil.putString(LoginActivity.this, "msg", loginmessage.optString("msg"));
                PreUtil.putString(LoginActivity.this, "status", loginmessage.optString("status"));
                PreUtil.putString(LoginActivity.this, "token", loginmessage.optString("token"));
                PreUtil.putString(LoginActivity.this, "groupId", loginmessage.optString("groupId"));
                PreUtil.putString(LoginActivity.this, "touxiang", loginmessage.optString("touxiang"));
                Intent intent = new Intent();
                // The shared keys "mobile" and "truename" hold the marketer's mar_tel and
                // mar_name, so readers of those keys need not know the role; mar_grade is written
                // only on this branch.
                if (marketer) {
                    PreUtil.putString(LoginActivity.this, "mobile", loginmessage.optString("mar_tel"));
                    PreUtil.putString(LoginActivity.this, "mar_grade", loginmessage.optString("mar_grade"));
                    PreUtil.putString(LoginActivity.this, "truename", loginmessage.optString("mar_name"));
                } else {
                    PreUtil.putString(LoginActivity.this, "mobile", loginmessage.optString("mobile"));
                    PreUtil.putString(LoginActivity.this, "truename", loginmessage.optString("truename"));
                }
                // The grade is read back from what was just stored: a marketer whose reply had
                // mar_grade "0" gets a recharge prompt and PostActivity, while grade "2", or any
                // member, goes to MainsActivity. Because && short-circuits, a member never reads
                // mar_grade.
                if (marketer && PreUtil.getString(LoginActivity.this, "mar_grade", "0").equals("0")) {
                    Toast.makeText(LoginActivity.this, "请先充值", Toast.LENGTH_SHORT).show();
                    intent.setClass(LoginActivity.this, PostActivity.class);
                } else {
                    intent.setClass(LoginActivity.this, MainsActivity.class);
                    // MainsActivity receives the int extra "id" set to 2.
                    intent.putExtra("id", 2);
                }
                startActivity(intent);
                /*JPush*/
                JPushInterface.resumePush(LoginActivity.this);
                // Push is resumed and this device's JPush registration id is set as its alias with
                // no tags, matching the registration_id sent in the login form.
                JPushInterface.setAliasAndTags(LoginActivity.this, JPushInterface.getRegistrationID(LoginActivity.this), null);
                // Finishing after startActivity removes the login form from the back stack.
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pdialog.dismiss();
                login.setEnabled(true);
                // Network and HTTP failures only re-enable the button and log; the user sees no
                // message.
                Log.e("登录错误", volleyError.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", username);
                map.put("password", passwords);
                // The registration id is fetched again at the moment the body is built, not
                // captured when the request was created.
                map.put("registration_id", JPushInterface.getRegistrationID(LoginActivity.this));
                return map;
            }
        };
        request.setTag("login");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }
}
