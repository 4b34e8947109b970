/*
 * Drives the sign-up screen for two account kinds, an ordinary user and a marketer, and signs the
 * new account in once the server accepts it. `onCreate` reads optional third-party login extras
 * and `intview` binds the views, after which `onClick` routes each tap. Registering snapshots the
 * form into the `re_*` fields, posts it with Volley, and on a status of "1" calls
 * `volley_post_login`, which reuses those same fields to log in. The login step stores the reply
 * in preferences and opens the next screen. A `Handler` on the main thread runs the 60-second
 * resend countdown started by a successful verification-code request.
 */
package com.lorvatix.erju.activity;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.lorvatix.erju.vedio.VedioActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * One click listener serves every clickable view. Two separate flags steer the flow: `tag` records
 * the agreement checkbox and `Tag` records which registration form is shown.
 */
public class RegisterActivity extends FragmentActivity implements View.OnClickListener {
    private Calendar c = null;           // 用来初始化DatePickerDialog的出生年月日
    private static final int DATE_DIALOG = 0;
    private EditText number;
    private EditText password2;
    private EditText password;
    private EditText messagepassword;
    private EditText years;
    private EditText juzhu;
    private EditText zhiye;
    private Button back;
    private Button getpassword;
    private Button register;
    private RadioButton radio1;
    private RadioButton radio2;
    private EditText tname;//推荐人
    private EditText tnumber;
    private LinearLayout ll1;
    private LinearLayout ll2;
    private TextView user1;
    private TextView user2;
    private CheckBox box;
    /**
     * Agreement flag kept in step with the checkbox: 1 when checked, 0 when not. It starts at 1,
     * so registering proceeds until the box is unchecked.
     */
    private int tag = 1;
    private TextView agreement;

    private EditText name;
    private LinearLayout llname;
    /**
     * Third-party login values. `names` and `ids` hold the form keys under which `nickname` and
     * `unionid` are sent in both registration requests.
     */
    private String nickname = "";
    private String unionid = "";
    private String type = "";
    private String names = "";
    private String ids = "";

    private ProgressDialog pdialog;


    /**
     * 1 sends the user form and logs in as a user; 2 sends the marketer form and logs in as a
     * marketer. Each register tap and `volley_post_login` read it.
     */
    private int Tag = 1;  //用户还是营销师注册标记

    //请求网络需要的数据
    private String re_number;
    private String re_messageword;
    private String re_password;
    private String re_password2;
    private String re_year;
    private String re_juzhu;
    private String re_zhiye;
    private String ttname;
    private String ttnumber;
    private String nicheng = "";//昵称
    /**
     * Seconds left before another verification code may be requested. It is reset to 60 when the
     * countdown ends.
     */
    private int recLen = 60;
    /**
     * Created as a field, so it belongs to the thread that builds the activity and its messages
     * run on the main thread, where the button text can be changed.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Each tick first lowers the count and then shows it. Starting from 60, the
                    // first tick, one second after the code is sent, shows 59. After 60 ticks the
                    // count reaches 0 and the button is restored.
                    recLen--;
                    getpassword.setText(recLen + "秒后重发");
                    if (recLen > 0) {
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);      // send message
                    } else {
                        getpassword.setText("获取验证码");
                        getpassword.setEnabled(true);
                        recLen = 60;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar flag and the tinted status bar are applied only on KitKat and
        // later, before the layout is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager mTintManager = new SystemBarTintManager(this);
            mTintManager.setStatusBarTintEnabled(true);
            mTintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        setContentView(R.layout.activity_register);
        AppManager.getAppManager().addActivity(RegisterActivity.this);
        // With neither extra present, the keys fall back to "nickname" and "unionid" and both
        // values are empty strings. If only one extra is present, the else branch runs.
        if (getIntent().getStringExtra("nickname") == null && getIntent().getStringExtra("unionid") == null) {
            nickname = "";
            type = "";
            unionid = "";
            names = "nickname";
            ids = "unionid";
        } else {
            nickname = getIntent().getStringExtra("nickname");
            unionid = getIntent().getStringExtra("unionid");
            type = getIntent().getStringExtra("type");
            // `type` picks the key prefix the server expects. For any other value, `names` and
            // `ids` both stay empty strings, so in the request maps the unionid entry replaces the
            // nickname entry under that one key.
            switch (type) {
                case "qq":
                    names = "QQ_nickname";
                    ids = "QQ_unionid";
                    break;
                case "weixin":
                    names = "WX_nickname";
                    ids = "WX_unionid";
                    break;
            }
        }
        Log.e("用户注册" + type, nickname + unionid);
        intview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes the activity to the same `AppManager` that `onCreate` registered it with.
        AppManager.getAppManager().finishActivity(this);
    }

    // 沉浸式状态栏代码
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent-status bit is set or cleared; OR-ing and AND-ing with the inverted
        // mask leave every other window flag as it was.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    /**
     * Binds every view and wires the listeners. It must run after `setContentView`, or the
     * `findViewById` lookups have no layout to search.
     */
    private void intview() {
        name=(EditText)findViewById(R.id.name);
        llname=(LinearLayout)findViewById(R.id.llname);
        //注册输入框
        number = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.newpaswword);
        password2 = (EditText) findViewById(R.id.surepassword);
        messagepassword = (EditText) findViewById(R.id.message_password);
        years = (EditText) findViewById(R.id.years);
        // The birthday field is made non-focusable, so no keyboard opens and a tap reaches
        // `onClick`, which opens the date picker instead of allowing typed input.
        years.setOnClickListener(this);
        years.setFocusable(false);
        juzhu = (EditText) findViewById(R.id.juzhu);
        zhiye = (EditText) findViewById(R.id.zhiye);

        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        register = (Button) findViewById(R.id.registers);
        register.setOnClickListener(this);
        getpassword = (Button) findViewById(R.id.getpassword);
        getpassword.setOnClickListener(this);

        agreement = (TextView) findViewById(R.id.agreement);
        agreement.setOnClickListener(this);

        //注册营销师
        tname = (EditText) findViewById(R.id.tname);
        tnumber = (EditText) findViewById(R.id.tnumber);

        //布局
        ll1 = (LinearLayout) findViewById(R.id.ll_1);
        ll2 = (LinearLayout) findViewById(R.id.ll_2);
        user1 = (TextView) findViewById(R.id.user_1);
        user1.setOnClickListener(this);
        user2 = (TextView) findViewById(R.id.user_2);
        user2.setOnClickListener(this);
        radio1 = (RadioButton) findViewById(R.id.rad_1);
        radio2 = (RadioButton) findViewById(R.id.rad_2);


        box = (CheckBox) findViewById(R.id.box);
        // Keeps `tag` mirroring the checkbox, so the register branch in `onClick` can check
        // agreement without reading the view.
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    tag = 1;
                } else {
                    tag = 0;
                }

            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
                break;
            // Requests a code for whatever number is in the phone field at tap time.
            case R.id.getpassword://获取验证码
                volley_post1();
                break;
            // Switches to the user form: it shows `ll1` and the nickname row, hides `ll2`, and
            // sets `Tag` to 1 so registration and login take the user path.
            case R.id.user_1:
                radio1.setChecked(true);
                radio2.setChecked(false);
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.GONE);
                llname.setVisibility(View.VISIBLE);
                Tag = 1;
                break;
            // Switches to the marketer form: it shows `ll2`, hides `ll1` and the nickname row, and
            // sets `Tag` to 2.
            case R.id.user_2:
                radio1.setChecked(false);
                radio2.setChecked(true);
                ll1.setVisibility(View.GONE);
                ll2.setVisibility(View.VISIBLE);
                llname.setVisibility(View.GONE);
                Tag = 2;
                break;
            case R.id.years:
                showDialog(DATE_DIALOG);
                break;
            case R.id.registers:
                // When agreement is off, only a toast appears; no dialog opens and no request is
                // sent.
                if (tag == 0) {
                    Toast.makeText(this, "请同意用户注册协议", Toast.LENGTH_LONG).show();
                } else {
                    // A new progress dialog is created on each attempt. Every exit path of
                    // `volley_post` and `volley_post2` (success, error, or a failed password
                    // check) dismisses it.
                    pdialog = new ProgressDialog(RegisterActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    pdialog.setMessage("加载中...");
                    pdialog.show();
                    // Disabled so a second tap cannot send a duplicate request while one is in
                    // flight; each callback turns it back on.
                    register.setEnabled(false);
                    if (Tag == 1) {
                        volley_post();//注册用户
                    } else {
                        volley_post2();//注册营销师
                    }
                }
                break;
            case R.id.agreement:
                Intent intent1 = new Intent(RegisterActivity.this, VedioActivity.class);
                startActivity(intent1);
                break;
        }
    }


    /**
     * 注册用户网络请求
     */
    private void volley_post() {
        // The trimmed form values are copied into fields because `getParams` builds the body
        // later, and `volley_post_login` reuses `re_number` and `re_password` after the reply
        // arrives.
        re_number = number.getText().toString().trim();
        re_messageword = messagepassword.getText().toString().trim();
        re_password = password.getText().toString().trim();
        re_password2 = password2.getText().toString().trim();
        re_year = years.getText().toString().trim();
        re_zhiye = zhiye.getText().toString().trim();
        re_juzhu = juzhu.getText().toString().trim();
        nicheng = name.getText().toString().trim();
        // The length is measured after trimming, and both bounds are inclusive. For example,
        // "12345" (5) is rejected and a 15-character password is accepted.
        if (re_password.length() >= 6 && re_password.length() <= 15) {

            Log.e("re_number", re_number + "re_messageword" + re_messageword +
                    "re_year" + re_year + "re_zhiye" + re_zhiye + "re_juzhu" + re_juzhu + "nicheng" + nicheng);
            StringRequest requests = new StringRequest(Request.Method.POST, "https://www.register-demo.example/api/user/register", new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    // The dialog is closed and the button re-enabled before the reply is read, so
                    // both happen whether the status is success or failure.
                    pdialog.dismiss();
                    register.setEnabled(true);
                    Log.e("信息", s);
                    JSONObject result = ConstantUtil.getJsonObject(s);
                    // Only a status of exactly "1" counts as success. Any other value, or a
                    // missing status (`optString` gives ""), shows the server's `msg`.
                    if (result.optString("status").equals("1")) {
                        Toast toast = Toast.makeText(RegisterActivity.this, "注册成功,正在登陆...", Toast.LENGTH_LONG);
                        showMyToast(toast, 1500);
                        // Logs in straight away with the credentials just registered; `Tag` is
                        // still 1 here, so the user login branch runs.
                        volley_post_login();
                    } else {
                        Toast.makeText(RegisterActivity.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A network failure only restores the button and logs the error; the user sees
                    // no message.
                    pdialog.dismiss();
                    register.setEnabled(true);
                    Log.e("异常失败", volleyError.toString());


                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley calls this when it builds the request body, so the map reflects the
                    // fields as they are at send time.
                    Log.e("注册", "key:" + names + "  value:" + nickname + "key:" + ids + "  value:" + unionid);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("username", re_number);

                    map.put("password", re_password);
                    map.put("passwd_again", re_password2);
                    map.put("verify", re_messageword);
                    map.put("birthday", re_year);
                    map.put("domicile", re_juzhu);
                    map.put("job", re_zhiye);
                    map.put("uname", nicheng);

                    // Adds the third-party pair. It has either default or platform-specific keys,
                    // depending on how `onCreate` resolved the extras.
                    map.put(names, nickname);
                    map.put(ids, unionid);

                    return map;
                }
            };
            // The tag labels this request in the shared queue so it can be cancelled by tag
            // together with others.
            requests.setTag("register");
            // The request goes on the app-wide queue from `App`, and `start` is called each time
            // after adding.
            App.getHttpQueues().add(requests);
            App.getHttpQueues().start();
        } else {
            Toast.makeText(RegisterActivity.this, "请输入6~15位密码", Toast.LENGTH_SHORT).show();
            pdialog.dismiss();
            register.setEnabled(true);
        }


    }

    /**
     * Marketer registration. Unlike `volley_post`, it applies no password-length check before
     * sending and does not read the birthday, residence or job fields.
     */
    private void volley_post2() {
        re_number = number.getText().toString().trim();
        re_messageword = messagepassword.getText().toString().trim();
        re_password = password.getText().toString().trim();
        re_password2 = password2.getText().toString().trim();
        // Reads the two marketer-only fields from the `ll2` form.
        ttname = tname.getText().toString().trim();
        ttnumber = tnumber.getText().toString().trim();
        nicheng = name.getText().toString().trim();
        Log.e("re_number", re_number + "re_messageword" + re_messageword +
                "ttname" + ttname + "ttnumber" + ttnumber + "nicheng" + nicheng);

        // The success path matches the user form: close the dialog, re-enable the button, and on
        // status "1" call `volley_post_login`, which takes the marketer branch because `Tag` is 2.
        StringRequest requests = new StringRequest(Request.Method.POST, "https://www.register-demo.example/api/marketing/login", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                pdialog.dismiss();
                register.setEnabled(true);
                Log.e("营销师注册信息", s);
                JSONObject result = ConstantUtil.getJsonObject(s);
                if (result.optString("status").equals("1")) {
                    Toast toast = Toast.makeText(RegisterActivity.this, "注册成功,正在登陆...", Toast.LENGTH_LONG);
                    showMyToast(toast, 1500);
                    volley_post_login();
                } else {
                    Toast.makeText(RegisterActivity.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pdialog.dismiss();
                register.setEnabled(true);
                Log.e("异常失败", volleyError.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", re_number);

                map.put("password", re_password);
                map.put("passwd_again", re_password2);
                map.put("verify", re_messageword);
                // These two marketer fields map to `rec_person` and `name`. The nickname and
                // third-party pair are sent just as in the user request.
                map.put("rec_person", ttname);
                map.put("name", ttnumber);
                map.put("uname", nicheng);

                map.put(names, nickname);
                map.put(ids, unionid);

                return map;
            }
        };
        requests.setTag("register");
        App.getHttpQueues().add(requests);
        App.getHttpQueues().start();


    }

    /**
     * 验证码网络请求
     */
    private void volley_post1() {
        // Reads only the phone number. The request body comes from `ConstantUtil.getverify`,
        // evaluated when Volley builds the request.
        re_number = number.getText().toString().trim();
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.register-demo.example/api/public/verify", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("信息", s);
                JSONObject result = ConstantUtil.getJsonObject(s);
                // On success, the button is disabled and the first countdown tick is scheduled one
                // second out; `handler` continues from there. On failure, the button stays enabled
                // and the server's message is shown.
                if (result.optString("status").equals("1")) {
                    Toast.makeText(RegisterActivity.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                    getpassword.setEnabled(false);
                    Message message = handler.obtainMessage(1);
                    handler.sendMessageDelayed(message, 1000);      // send message
                } else {
                    Toast.makeText(RegisterActivity.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // An error only logs and leaves the button enabled, so the user can tap again at
                // once.
                Log.e("异常失败", volleyError.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return ConstantUtil.getverify(re_number);
            }
        };
        request.setTag("verify");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    /**
     * 日期选择
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // Called through `showDialog`. The activity keeps the dialog it returns, so for a given id
        // this normally runs once and later taps reopen the same picker.
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG:
                // `c` is set to the current date when the dialog is built, so the picker first
                // opens on today.
                c = Calendar.getInstance();
                dialog = new DatePickerDialog(RegisterActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker dp, int year,
                                                  int month, int dayOfMonth)
                            {
                                // The picker's month is zero-based, hence the +1 (index 2 is
                                // written as 3). There is no zero padding, so single-digit months
                                // and days appear as one digit.
                                years.setText(year + "-" + (month + 1) + "-"
                                        + dayOfMonth);
                            }
                        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c
                        .get(Calendar.DAY_OF_MONTH));
                break;
        }
        // Any id other than `DATE_DIALOG` yields null.
        return dialog;
    }

    /**
     * Logs in right after a successful registration. `Tag` chooses between user login and marketer
     * entry, and both send the same username, password and push registration ID.
     */
    private void volley_post_login() {
        // Shows again the dialog that the registration callback dismissed just before calling this
        // method.
        pdialog.show();
        // The credentials are copied into final locals so the anonymous `getParams` can read them.
        final String username = re_number;
        final String passwords = re_password;
        switch (Tag) {
            // 用户
            case 1:
                Log.e("ssssss", "sssssssssssss");
                // The user login success path stores the session in preferences, opens
                // `MainsActivity` with id 2, and turns push back on.
                StringRequest request = new StringRequest(Request.Method.POST, "https://www.register-demo.example/api/user/login", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("用户信息", s);
                        pdialog.dismiss();
                        JSONObject loginmessage = ConstantUtil.getJsonObject(s);
                        // As in registration, only status "1" is treated as success; otherwise the
                        // server's `msg` is shown and nothing is stored.
                        if (loginmessage.optString("status").equals("1")) {
                            Toast toast = Toast.makeText(RegisterActivity.this, loginmessage.optString("msg"), Toast.LENGTH_LONG);
                            showMyToast(toast, 1500);
                            // Each value is saved under a fixed key. A field missing from the
                            // reply is stored as "", since `optString` returns "" for absent keys.
                            PreUtil.putString(RegisterActivity.this, "mobile", loginmessage.optString("mobile"));
                            PreUtil.putString(RegisterActivity.this, "msg", loginmessage.optString("msg"));
                            PreUtil.putString(RegisterActivity.this, "status", loginmessage.optString("status"));
                            PreUtil.putString(RegisterActivity.this, "token", loginmessage.optString("token"));
                            PreUtil.putString(RegisterActivity.this, "groupId", loginmessage.optString("groupId"));
                            PreUtil.putString(RegisterActivity.this, "truename", loginmessage.optString("truename"));
                            PreUtil.putString(RegisterActivity.this, "touxiang", loginmessage.optString("touxiang"));
                            Intent intent = new Intent(RegisterActivity.this, MainsActivity.class);
                            intent.putExtra("id", 2);
                            // After the main screen starts, push is resumed and the device's push
                            // registration ID is set as its alias, with no tags.
                            startActivity(intent);
                            /*JPush*/
                            JPushInterface.resumePush(RegisterActivity.this);
                            //极光推送绑定(注册)
                            JPushInterface.setAliasAndTags(RegisterActivity.this, JPushInterface.getRegistrationID(RegisterActivity.this), null);
                        } else {
                            Toast.makeText(RegisterActivity.this, loginmessage.optString("msg"), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pdialog.dismiss();
                        Log.e("注册错误", volleyError.toString());

                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("username", username);
                        map.put("password", passwords);
                        // The push registration ID is read when the body is built, so the server
                        // receives the ID current at send time.
                        map.put("registration_id", JPushInterface.getRegistrationID(RegisterActivity.this));
                        return map;
                    }
                };
                request.setTag("login");
                App.getHttpQueues().add(request);
                App.getHttpQueues().start();
                break;
            case 2:
                //营销师
                Log.e("dddddd", "ddddddddddd");
                // The marketer branch stores the marketer-specific reply fields under the same
                // keys the user branch uses. For example, `mar_tel` goes to "mobile" and
                // `mar_name` goes to "truename", plus the extra "mar_grade".
                StringRequest request1 = new StringRequest(Request.Method.POST, "https://www.register-demo.example/api/marketing/entry", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("营销师信息", s);
                        pdialog.dismiss();
                        JSONObject loginmessage = ConstantUtil.getJsonObject(s);
                        if (loginmessage.optString("status").equals("1")) {
                            Toast toast = Toast.makeText(RegisterActivity.this, loginmessage.optString("msg"), Toast.LENGTH_LONG);
                            showMyToast(toast, 1500);
                            PreUtil.putString(RegisterActivity.this, "mobile", loginmessage.optString("mar_tel"));
                            PreUtil.putString(RegisterActivity.this, "msg", loginmessage.optString("msg"));
                            PreUtil.putString(RegisterActivity.this, "status", loginmessage.optString("status"));
                            PreUtil.putString(RegisterActivity.this, "mar_grade", loginmessage.optString("mar_grade"));
                            PreUtil.putString(RegisterActivity.this, "token", loginmessage.optString("token"));
                            PreUtil.putString(RegisterActivity.this, "groupId", loginmessage.optString("groupId"));
                            PreUtil.putString(RegisterActivity.this, "truename", loginmessage.optString("mar_name"));
                            PreUtil.putString(RegisterActivity.this, "touxiang", loginmessage.optString("touxiang"));

                            // The grade is read back from preferences with a default of "0". A
                            // stored grade of "0" leads to `PostActivity` with a "please top up"
                            // toast; any other grade leads to `MainsActivity`.
                            if (PreUtil.getString(RegisterActivity.this, "mar_grade", "0").equals("0")) {
                                Toast.makeText(RegisterActivity.this, "请先充值", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                /* 给出你需要跳转到的Activity类*/
                                intent.setClass(RegisterActivity.this, PostActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(RegisterActivity.this, MainsActivity.class);
                                intent.putExtra("id", 2);
                                startActivity(intent);
                            }
                            /*JPush*/
                            JPushInterface.resumePush(RegisterActivity.this);
                            //极光推送绑定(注册)
                            JPushInterface.setAliasAndTags(RegisterActivity.this, JPushInterface.getRegistrationID(RegisterActivity.this), null);
                        } else {
                            Toast.makeText(RegisterActivity.this, loginmessage.optString("msg"), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pdialog.dismiss();
                        Log.e("注册错误", volleyError.toString());

                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("username", username);
                        map.put("password", passwords);
                        map.put("registration_id", JPushInterface.getRegistrationID(RegisterActivity.this));
                        return map;
                    }
                };
                request1.setTag("login");
                App.getHttpQueues().add(request1);
                App.getHttpQueues().start();
                break;
        }
    }

    /**
     * Shows `toast` for about `cnt` milliseconds. One timer re-shows it every 3000 ms, starting at
     * once, and a second timer cancels both the toast and the first timer after `cnt` ms.
     */
    public void showMyToast(final Toast toast, final int cnt) {
        final Timer timer = new Timer();
        // Delay 0 and period 3000 mean that with `cnt` of 1500 the toast is shown once. The cancel
        // at 1.5 s lands before the second show at 3 s, so it never repeats.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
            }
        }, 0, 3000);
        // This one-shot timer stops the repeating timer, so the toast does not keep coming back
        // after `cnt`.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                toast.cancel();
                timer.cancel();
            }
        }, cnt);
    }

}
