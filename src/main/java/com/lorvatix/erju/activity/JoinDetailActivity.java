/*
 * Shows a group-buy enrollment's order details and its list of handling records. The status,
 * amount and ids arrive as intent extras. initView fills the payment-status and price views from
 * the extras before volley_post asks the server for the rest. A reply with a data object fills the
 * order fields and passes the top-level jilu array, parsed by fastjson into Jilu objects, to
 * JiluAdapter; a reply without data shows the server message. On API 19 and above the status bar
 * is made translucent and tinted, as on the QR code screen.
 */
package com.lorvatix.erju.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.lorvatix.erju.R;
import com.lorvatix.erju.adapter.JiluAdapter;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.entity.Jilu;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 参团报名详情：订单信息和处理记录
 */
public class JoinDetailActivity extends Activity implements View.OnClickListener {
    /**
     * The array is indexed by the payment status code, from "0" pending through "4" refund
     * refused. Its order must therefore match the codes in the status extra.
     */
    private static final String[] PAY_STATUS = {"待支付", "支付成功", "申请退款", "退款成功", "申请退款被拒绝"};
    private Button back;
    private TextView bianhao, address, name, number, time, paystatus, payupdown, prices;
    private ListView listview;
    private JiluAdapter jiluAdapter;
    private String g_id, status, money, id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        setContentView(R.layout.activity_join_detail);
        AppManager.getAppManager().addActivity(this);
        g_id = getIntent().getStringExtra("g_id");
        status = getIntent().getStringExtra("status");
        money = getIntent().getStringExtra("money");
        id = getIntent().getStringExtra("id");
        initView();
        // initView must run first: it binds the views and attaches the adapter that the response
        // handler fills.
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

    private void initView() {
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        bianhao = (TextView) findViewById(R.id.bianhao);
        address = (TextView) findViewById(R.id.address);
        name = (TextView) findViewById(R.id.name);
        number = (TextView) findViewById(R.id.number);
        time = (TextView) findViewById(R.id.time);
        paystatus = (TextView) findViewById(R.id.paystatus);
        payupdown = (TextView) findViewById(R.id.payupdown);
        prices = (TextView) findViewById(R.id.prices);
        listview = (ListView) findViewById(R.id.listview);
        // The adapter starts empty and is attached before the request, so the list fills once the
        // response calls setList.
        jiluAdapter = new JiluAdapter(this);
        listview.setAdapter(jiluAdapter);
        // The regex accepts only a single digit from 0 to 4, so parseInt cannot fail and the index
        // stays inside PAY_STATUS. For example, "3" shows 退款成功, while "5", "" or null leave the
        // layout text.
        if (status != null && status.matches("[0-4]")) {
            paystatus.setText(PAY_STATUS[Integer.parseInt(status)]);
        }
        // The amount comes from the extra rather than the server reply, and it is shown as given
        // after a yuan sign.
        prices.setText("￥" + money);
    }

    private void volley_post() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.realty-service.example/api/ct/groupShow", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("报名详情", s);
                JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                JSONObject data = jsonObject.optJSONObject("data");
                if (data == null) {
                    Toast.makeText(JoinDetailActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                } else {
                    bianhao.setText("订单号：" + data.optString("order_num"));
                    address.setText(data.optString("biaoti"));
                    name.setText(data.optString("truename"));
                    number.setText(data.optString("mobile"));
                    time.setText(data.optString("enroll_time"));
                    // Any pay_type other than "1" is labelled online. This matches the codes the
                    // enrollment form sends: 0 for online and 1 for offline.
                    payupdown.setText(data.optString("pay_type").equals("1") ? "线下支付" : "线上支付");
                    // jilu is read from the top-level object, not from data. The array is turned
                    // back into text so fastjson can map each element to a Jilu.
                    jiluAdapter.setList(JSON.parseArray(jsonObject.optJSONArray("jilu").toString(), Jilu.class));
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
                map.put("g_id", g_id);
                // Both the enrollment id and g_id are sent, together with the saved token or an
                // empty string.
                map.put("id", id);
                map.put("token", PreUtil.getString(JoinDetailActivity.this, "token", ""));
                return map;
            }
        };
        request.setTag("post");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
