/*
 * Loads the signed-in user's profile with the saved token each time the screen resumes and shows
 * name, mobile, role, birthday, job, residence and avatar. The parsed "data" object is kept in a
 * field and shared by avatar() and the edit button, which hands its values to ChangeNameActivity.
 * A reply without "data" sends the user to LoginActivity and finishes this screen. The password
 * button opens ChangePasswordActivity without passing any data.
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
import android.widget.ImageView;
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
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的账号：我的资料，可去修改
 */
public class MyActivity extends Activity implements View.OnClickListener {
    /**
     * Indexed by the numeric groupId; slot 0 is only a placeholder, since the lookup below accepts
     * just the digits 1 to 6.
     */
    private static final String[] GROUPS = {"", "会员", "置业顾问", "置业经理", "楼盘商家", "经纪人", "财务人员"};
    private Button back, change, changepassword;
    private ImageView head;
    private TextView name, number, jiaose, birth, job, address;
    /**
     * Last "data" object from the profile reply; null before the first reply and after any reply
     * without it. avatar() and the change button both read it.
     */
    private JSONObject data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        setContentView(R.layout.activity_my);
        AppManager.getAppManager().addActivity(this);
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        change = (Button) findViewById(R.id.change);
        change.setOnClickListener(this);
        changepassword = (Button) findViewById(R.id.changepassword);
        changepassword.setOnClickListener(this);
        head = (ImageView) findViewById(R.id.imag_head);
        name = (TextView) findViewById(R.id.name);
        number = (TextView) findViewById(R.id.number);
        jiaose = (TextView) findViewById(R.id.jiaose);
        birth = (TextView) findViewById(R.id.birth);
        job = (TextView) findViewById(R.id.job);
        address = (TextView) findViewById(R.id.address);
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

    /**
     * onCreate only binds views, so the first load also happens here, because onResume always
     * follows onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //从修改资料回来也重新加载
        volley_post();
    }

    private void volley_post() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.house-portal.example/api/user/myInfo", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("我的资料", s);
                JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                // The field is overwritten on every reply, so a reply without data also clears
                // what the change button would pass on.
                data = jsonObject.optJSONObject("data");
                if (data == null) {
                    Toast.makeText(MyActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    // LoginActivity is started and this screen finished, so back from login does
                    // not return to an empty profile.
                    startActivity(new Intent(MyActivity.this, LoginActivity.class));
                    finish();
                } else {
                    name.setText(data.optString("truename"));
                    number.setText(data.optString("mobile"));
                    // The regex accepts exactly one digit from 1 to 6 before parseInt, so the
                    // index always falls inside GROUPS; e.g. "5" shows GROUPS[5], while "0", "7",
                    // "12" or an empty value show nothing.
                    jiaose.setText(data.optString("groupId").matches("[1-6]") ? GROUPS[Integer.parseInt(data.optString("groupId"))] : "");
                    birth.setText("生日：" + data.optString("birthday"));
                    job.setText("职业：" + data.optString("job"));
                    address.setText("居住地：" + data.optString("domicile"));
                    // The image loader is asked for an avatar only when a file name is present;
                    // otherwise the layout's image stays.
                    if (!data.optString("touxiang").equals("")) {
                        App.initImageLoader(MyActivity.this).displayImage(avatar(), head);
                    }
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
                map.put("token", PreUtil.getString(MyActivity.this, "token", ""));
                return map;
            }
        };
        request.setTag("post");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    /**
     * Builds the avatar address by appending the stored file name to the site's user image folder;
     * an empty name gives "" so callers can tell there is none. data must be non-null when this is
     * called.
     */
    private String avatar() {
        return data.optString("touxiang").equals("") ? "" : "http://www.house-portal.example/data/images/user/" + data.optString("touxiang");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.change:
                // Does nothing until a profile has loaded; the extras carry the current values,
                // with "touxiang" holding the full address from avatar() rather than the bare file
                // name.
                if (data != null) {
                    Intent intent = new Intent(this, ChangeNameActivity.class);
                    intent.putExtra("name", data.optString("truename"));
                    intent.putExtra("sex", data.optString("sex"));
                    intent.putExtra("touxiang", avatar());
                    intent.putExtra("birth", data.optString("birthday"));
                    intent.putExtra("job", data.optString("job"));
                    intent.putExtra("address", data.optString("domicile"));
                    startActivity(intent);
                }
                break;
            case R.id.changepassword:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
