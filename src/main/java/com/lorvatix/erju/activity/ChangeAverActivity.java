/*
 * Shows an editing form for one average-price record, whose id and a title string arrive as intent
 * extras. In onCreate the title picks a server endpoint: "房源管理" uses avercreate and "楼盘均价" uses
 * averEdit. A POST to that endpoint fills the name label and, for averEdit, the date and both
 * price fields. Tapping the date field opens a date picker, and the submit button posts the edited
 * values back to the same endpoint. The three g-prefixed fields carry the values between the form
 * and each request's parameter map, so they must be set before a request is sent.
 */
package com.lorvatix.erju.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Listens for clicks on the back button, the submit button and the date field itself.
 */
public class ChangeAverActivity extends Activity implements View.OnClickListener{
    private Button back;
    private Button submit;
    /**
     * Created fresh in onCreateDialog, so the picker starts on the current system date.
     */
    private Calendar calendar;
    /**
     * Dialog id passed to showDialog and matched again in onCreateDialog.
     */
    private static final int TIME_DIALOG = 1;
    private EditText area_price;
    private TextView  name;
    private EditText price,time;
    /**
     * Record id sent as the "id" parameter in every load and submit request.
     */
    private String aver_id;
    private LinearLayout formLayout;
    /**
     * Chooses the endpoint and response format in both network methods; any other value makes
     * those methods do nothing.
     */
    private String title;
    /**
     * Start as empty strings. averEdit loads and submit clicks overwrite them, and getParams reads
     * them when a request is sent.
     */
    private String gtime = "",gprice = "",gaprice = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //4.4以上的透明状态顶替，4.4一下的透明状态栏需要另一种方式设置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        // The layout must be set before initView looks up its widgets.
        setContentView(R.layout.activity_change_aver);
        AppManager.getAppManager().addActivity(this);
        // Both extras are read before vollyediter runs, because its switch and its parameter maps
        // use them. A null title would make the String switch throw NullPointerException.
        aver_id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        Log.e("title:",title + "aver_id:" + aver_id);
        initView();
        // Starts the first server load, whose callbacks fill the widgets that initView just looked
        // up.
        vollyediter();
    }

    /**
     * 4.4以上的透明状态顶替方法
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent status bit and keeps every other window flag.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // The new flags take effect only once the changed attributes are written back to the
        // window.
        win.setAttributes(winParams);
    }

    /**
     * 实例化控件
     */
    private void initView() {
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        price = (EditText) findViewById(R.id.price);
        time = (EditText) findViewById(R.id.time);
        // The date field opens the picker when tapped instead of being typed into.
        time.setOnClickListener(this);
        area_price = (EditText) findViewById(R.id.aver_price);
        name = (TextView) findViewById(R.id.name);
        formLayout = (LinearLayout) findViewById(R.id.lllllllll);
    }

    /**
     * 初始化网络加载
     */
    private void vollyediter() {
        // Only two title strings are handled, each with its own endpoint, request tag and response
        // format.
        switch (title){
            case "房源管理":
                // On the avercreate endpoint, loading only sends the token and id, and the reply
                // fills only the name label.
                StringRequest stringRequest1 = new StringRequest(Request.Method.POST, "https://www.sample-host.example/api/ct/avercreate", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("楼盘均价信息",s);
                        JSONObject result = ConstantUtil.getJsonObject(s);
                        // A reply without a "val" object leaves the form as it is.
                        if (result.optJSONObject("val") != null){
                            if (result.optJSONObject("val").optString("biaoti") != null)
                                name.setText(result.optJSONObject("val").optString("biaoti"));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(ChangeAverActivity.this, VolleyErrorHelper.getMessage(volleyError, ChangeAverActivity.this), Toast.LENGTH_LONG).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();
                        // The token saved in preferences goes with each request; if none is saved,
                        // an empty string is sent.
                        map.put("token",PreUtil.getString(ChangeAverActivity.this,"token",""));
                        map.put("id",aver_id);
                        return map;
                    }
                };
                // The tag groups this request so that it can be cancelled through the queue by
                // tag.
                stringRequest1.setTag("isShow");
                App.getHttpQueues().add(stringRequest1);
                App.getHttpQueues().start();
                break;
            case "楼盘均价":
                // On the averEdit endpoint, loading fills the date and both price fields and also
                // copies them into the g-prefixed fields.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.sample-host.example/api/ct/averEdit", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("楼盘均价修改信息",s);
                        JSONObject result = ConstantUtil.getJsonObject(s);
                        // Every value is read from the "aver" object, and a missing object leaves
                        // both the widgets and the fields unchanged.
                        if (result.optJSONObject("aver") != null){
                            if (result.optJSONObject("aver").optString("biaoti") != null)
                                name.setText(result.optJSONObject("aver").optString("biaoti"));
                            if (result.optJSONObject("aver").optString("date") != null){
                                time.setText(result.optJSONObject("aver").optString("date"));
                                // The loaded values are kept in the fields too, so they match what
                                // the form shows.
                                gtime = result.optJSONObject("aver").optString("date");
                            }
                            if (result.optJSONObject("aver").optString("area_price") != null){
                                area_price.setText(result.optJSONObject("aver").optString("area_price"));
                                gaprice = result.optJSONObject("aver").optString("area_price");
                            }
                            if (result.optJSONObject("aver").optString("price") != null){
                                price.setText(result.optJSONObject("aver").optString("price"));
                                gprice = result.optJSONObject("aver").optString("price");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(ChangeAverActivity.this, VolleyErrorHelper.getMessage(volleyError, ChangeAverActivity.this), Toast.LENGTH_LONG).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();
                        map.put("token",PreUtil.getString(ChangeAverActivity.this,"token",""));
                        map.put("id",aver_id);
                        return map;
                    }
                };
                stringRequest.setTag("averManager");
                App.getHttpQueues().add(stringRequest);
                App.getHttpQueues().start();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Switches on the id of the clicked view to tell the back button, the submit button and
        // the date field apart.
        switch (view.getId()){
            case R.id.back:
                finish();
                // Finishes and then slides the screen out to the right with the framework's
                // built-in animations.
                overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                break;
            case R.id.submit:
                // Whatever the form shows is copied, trimmed, into the fields before the request
                // is built, because getParams reads the fields and not the widgets.
                gtime = time.getText().toString().trim();
                gprice = price.getText().toString().trim();
                gaprice = area_price.getText().toString().trim();
                volley_submit();
                break;
            case R.id.time:
                // The Activity creates the dialog through onCreateDialog on first use and keeps
                // it, so later taps show the same picker.
                showDialog(TIME_DIALOG);
                break;
        }
    }

    /**
     * 提交数据的
     */
    private void volley_submit() {
        // Uses the same title switch as loading, so each screen submits to the endpoint it loaded
        // from.
        switch (title){
            case "房源管理":
                StringRequest stringRequest1 = new StringRequest(Request.Method.POST, "https://www.sample-host.example/api/ct/avercreate", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("楼盘均价信息",s);
                        JSONObject result = ConstantUtil.getJsonObject(s);
                        // Success here is status "1". The screen then closes and shows the
                        // server's message; on any other status it stays open and shows only the
                        // message.
                        if (result.optString("status").equals("1")){
                            finish();
                            Toast.makeText(ChangeAverActivity.this,result.optString("msg"),Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(ChangeAverActivity.this,result.optString("msg"),Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(ChangeAverActivity.this, VolleyErrorHelper.getMessage(volleyError, ChangeAverActivity.this), Toast.LENGTH_LONG).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();
                        map.put("token",PreUtil.getString(ChangeAverActivity.this,"token",""));
                        map.put("id",aver_id);
                        // Only the avercreate submit sends "m" set to "1"; the averEdit submit
                        // leaves it out.
                        map.put("m","1");
                        // Field values are sent as they are, so empty input goes to the server as
                        // empty strings.
                        map.put("price",gprice);
                        map.put("date",gtime);
                        map.put("area_price",gaprice);
                        return map;
                    }
                };
                stringRequest1.setTag("isShow");
                App.getHttpQueues().add(stringRequest1);
                App.getHttpQueues().start();
                break;
            case "楼盘均价":
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://www.sample-host.example/api/ct/averEdit", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("楼盘均价修改信息",s);
                        JSONObject result = ConstantUtil.getJsonObject(s);
                        // The averEdit reply signals success with "tp" set to "1" instead of
                        // "status".
                        if (result.optString("tp").equals("1")){
                            finish();
                            Toast.makeText(ChangeAverActivity.this,result.optString("msg"),Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(ChangeAverActivity.this,result.optString("msg"),Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network and server errors are shown as a long toast with the text from
                        // VolleyErrorHelper, and the form stays open.
                        Toast.makeText(ChangeAverActivity.this, VolleyErrorHelper.getMessage(volleyError, ChangeAverActivity.this), Toast.LENGTH_LONG).show();
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();
                        map.put("token",PreUtil.getString(ChangeAverActivity.this,"token",""));
                        map.put("id",aver_id);
                        map.put("price",gprice);
                        map.put("date",gtime);
                        map.put("area_price",gaprice);
                        return map;
                    }
                };
                stringRequest.setTag("averManager");
                App.getHttpQueues().add(stringRequest);
                App.getHttpQueues().start();
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case TIME_DIALOG:
                // 通过Calendar获取系统时间
                calendar = Calendar.getInstance();
                dialog = new DatePickerDialog(ChangeAverActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // The month from the picker starts at zero, so 1 is added. Month 0 and day
                        // 5 give the suffix "-1-5", with no zero padding.
                        time.setText(year + "-" + (month+1) + "-" + dayOfMonth);
                    }
                },
                        // 设置初始日期
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)
                );
                break;
        }
        // Any id other than TIME_DIALOG returns null, so no dialog is created for it.
        return dialog;
    }

    @Override
    protected void onDestroy() {
        // The app-wide activity manager is told about this screen after the framework's own
        // teardown.
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
