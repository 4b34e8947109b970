package com.lorvatix.erju.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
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

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MoneyActivity extends Activity implements View.OnClickListener {
    private Button back, all;
    private TextView getmoney, countmoney;
    private LinearLayout get, post, zhuan;
    private ProgressDialog pdialog;
    private String benjin, shouyi;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        setContentView(R.layout.activity_money);
        AppManager.getAppManager().addActivity(this);
        initView();
        pdialog = new ProgressDialog(MoneyActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        pdialog.setMessage("加载中...");
        pdialog.show();
        volley_post();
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
    protected void onDestroy() {
        super.onDestroy();
        pdialog.dismiss();
        App.getHttpQueues().cancelAll(this);
        AppManager.getAppManager().finishActivity(this);
    }

    private void initView() {
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        all = (Button) findViewById(R.id.all);
        all.setOnClickListener(this);
        getmoney = (TextView) findViewById(R.id.getmoney);
        countmoney = (TextView) findViewById(R.id.countmoney);
        get = (LinearLayout) findViewById(R.id.get);
        get.setOnClickListener(this);
        post = (LinearLayout) findViewById(R.id.post);
        post.setOnClickListener(this);
        zhuan = (LinearLayout) findViewById(R.id.zhuan);
        zhuan.setOnClickListener(this);
    }

    private void volley_post() {
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://www.service-host.example/api/marketing/balance",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("余额信息", s);
                        pdialog.dismiss();
                        JSONObject balance = ConstantUtil.getJsonObject(s);
                        if (balance.optString("status").equals("101")) {
                            Toast.makeText(MoneyActivity.this,
                                    balance.optString("msg"), Toast.LENGTH_LONG).show();
                        } else {
                            if (balance.optJSONObject("data") == null
                                    || balance.optJSONObject("data").equals("")) {

                            } else {
                                DecimalFormat df = new DecimalFormat("0.00");
                                benjin = balance.optJSONObject("data").optString(
                                        "mar_capital");
                                shouyi = balance.optJSONObject("data").optString(
                                        "mar_accrual");
                                PreUtil.putString(MoneyActivity.this, "mar_grade", balance
                                        .optJSONObject("data").optString("mar_grade"));
                                getmoney.setText(balance.optJSONObject("data").optString(
                                        "mar_accrual"));
                                countmoney.setText(df
                                        .format((balance.optJSONObject(
                                                "data").optDouble("mar_capital", 0) + balance
                                                .optJSONObject("data")
                                                        .optDouble("mar_accrual", 0))) + "");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pdialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", PreUtil.getString(MoneyActivity.this, "token", ""));
                return map;
            }
        };
        request.setTag(this);
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
                break;
            case R.id.all:
                intent.setClass(MoneyActivity.this, AllActivity.class);
                startActivity(intent);
                break;
            case R.id.post:
                intent.setClass(MoneyActivity.this, PostActivity.class);
                startActivity(intent);
                break;
            case R.id.get:
                intent.setClass(MoneyActivity.this, GetMoneyActivity.class);
                intent.putExtra("benjin", benjin);
                intent.putExtra("shouyi", shouyi);
                startActivity(intent);

                break;
            case R.id.zhuan:

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        MoneyActivity.this);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                builder.setTitle("您确定要把收益转入本金吗？");
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                volley_return();
                            }
                        });
                builder.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                dialog = builder.create();
                dialog.show();

                break;

            default:
                break;
        }
    }

    private void volley_return() {
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://www.service-host.example/api/Marketing/into",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("转入信息", s);
                        pdialog.dismiss();
                        JSONObject balance = ConstantUtil.getJsonObject(s);
                        if (balance.optString("status").equals("1")) {
                            Toast.makeText(MoneyActivity.this,
                                    balance.optString("msg"), Toast.LENGTH_LONG).show();
                            volley_post();
                        } else {

                            Toast.makeText(MoneyActivity.this,
                                    balance.optString("msg"), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pdialog.dismiss();
                Toast.makeText(MoneyActivity.this, VolleyErrorHelper.getMessage(volleyError, MoneyActivity.this), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("token", PreUtil.getString(MoneyActivity.this, "token", ""));
                return map;
            }
        };
        request.setTag(this);
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        volley_post();
    }
}
