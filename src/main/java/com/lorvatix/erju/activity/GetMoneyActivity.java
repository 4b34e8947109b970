/*
 * Collects withdrawal details and posts them to the withdraw endpoint. Two balances arrive as the
 * intent extras "benjin" and "shouyi". The radio buttons switch the status field between 1 and 2
 * and show the matching available balance. Submitting checks that the name, account and amount are
 * filled, then sends them with the chosen status and the saved token. A server status "100" shows
 * the message and closes the screen; any other status only shows the message.
 */
package com.lorvatix.erju.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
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
import com.lorvatix.erju.util.VolleyErrorHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提现界面
 */
public class GetMoneyActivity extends Activity implements View.OnClickListener {
    private Button back;
    private RadioButton xianjin,yue;
    /**
     * Defaults to 1, matching the initial balance text built from benjin, and is sent as the
     * "state" parameter.
     */
    private int status =1;
    private EditText name,zhifubao,getmoney;
    private Button sure;
    /**
     * Read from intent extras; when one is absent the string concatenation prints "null" in the
     * balance label.
     */
    private String benjin,shouyi;
    private TextView only;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);//通知栏所需颜色
        }
        setContentView(R.layout.activity_get_money);
        AppManager.getAppManager().addActivity(this);
        // Both extras are read before the label is set below.
        benjin=getIntent().getStringExtra("benjin");
        shouyi=getIntent().getStringExtra("shouyi");
        initView();
        // The initial label assumes the first option, status 1.
        only.setText("可用余额"+benjin+"元");
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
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
    private void initView() {
        back=(Button)findViewById(R.id.back);
        back.setOnClickListener(this);
        sure=(Button)findViewById(R.id.sure);
        sure.setOnClickListener(this);
        name=(EditText)findViewById(R.id.name);
        zhifubao=(EditText)findViewById(R.id.zhifubao);
        getmoney=(EditText)findViewById(R.id.getmoney);
        only=(TextView)findViewById(R.id.only);
        xianjin=(RadioButton)findViewById(R.id.xianjin);
        xianjin.setOnClickListener(this);
        yue=(RadioButton)findViewById(R.id.yue);
        yue.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                break;
            case R.id.xianjin:
                // Option 1 pairs with benjin and option 2 with shouyi, so the label and the state
                // sent stay in step.
                status=1;
                only.setText("可用余额"+benjin+"元");
                break;
            case R.id.yue:
                status=2;
                only.setText("可用余额"+shouyi+"元");
                break;
            case R.id.sure:
                // Trimmed, and declared final so the anonymous getParams below can capture them.
                final String uname=name.getText().toString().trim();
                final String uzhifu=zhifubao.getText().toString().trim();
                final String money=getmoney.getText().toString().trim();
                // Only emptiness is checked here; break skips building the request, so nothing is
                // sent.
                if(uname.equals("")||uzhifu.equals("")||money.equals("")){
                    Toast.makeText(GetMoneyActivity.this,"请填写完整信息",Toast.LENGTH_SHORT).show();
                    break;
                }
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.service-host.example/api/marketing/withdraw", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("提现信息",s);
                        JSONObject jsonObject= ConstantUtil.getJsonObject(s);
                        // "100" is treated as success, and only then is the screen closed.
                        if(jsonObject.optString("status").equals("100")){
                            Toast.makeText(GetMoneyActivity.this,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                            GetMoneyActivity.this.finish();
                        }else{
                            Toast.makeText(GetMoneyActivity.this,jsonObject.optString("msg"),Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Shows whatever text VolleyErrorHelper returns for the error; the screen
                        // stays open so the user can retry.
                        Toast.makeText(GetMoneyActivity.this, VolleyErrorHelper.getMessage(volleyError, GetMoneyActivity.this),Toast.LENGTH_SHORT).show();
                    }
                }){
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String,String> map=new HashMap<>();
                        map.put("acc_money",money);
                        map.put("acc_name",uname);
                        // The int status becomes the string "1" or "2" for the form body.
                        map.put("state",status+"");
                        map.put("acc_zfzh",uzhifu);
                        map.put("token", PreUtil.getString(GetMoneyActivity.this,"token",""));
                        return map;
                    }
                };
                // Tagged "post", then added to the app's shared queue.
                stringRequest.setTag("post");
                App.getHttpQueues().add(stringRequest);
                App.getHttpQueues().start();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from AppManager, matching the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }
}
