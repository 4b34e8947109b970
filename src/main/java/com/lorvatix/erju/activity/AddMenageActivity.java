/*
 * Form screen for creating or editing an adviser account, chosen by the "title" extra: "添加"
 * creates an account and "修改" edits the record named by the "id" extra. On start, volley_post
 * loads the area list into listare, and in edit mode it also prefills name, phone, area and sex
 * from the server's "data" object. Tapping the area field opens a popup list fed from listare;
 * picking a row puts its name in the field and its id in quyuid. Submit shows a progress dialog,
 * and add() posts the form fields with the stored token, closing the screen when the server
 * reports success.
 */
package com.lorvatix.erju.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.lorvatix.erju.R;
import com.lorvatix.erju.adapter.PopuwindowAdapterList;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.entity.ShaiXuan;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 置业顾问添加账号
 */
public class AddMenageActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button back,submit;//返回
    private RadioButton man,nv;
    private EditText quyu,name,number,password;
    /**
     * Sent as "1" or "0". It starts at "1", is set by the two radio buttons, and in edit mode is
     * overwritten from the loaded record.
     */
    private String sex="1";
    private ProgressDialog pdialog;
    /**
     * title selects add or edit mode in both volley_post and add(); id is the record id and is
     * sent only in edit mode.
     */
    private String title, id;
    /**
     * Area choices parsed from the server's quyu_list. Each successful load replaces this list,
     * and it is handed to the popup adapter every time the popup is shown.
     */
    private List<ShaiXuan> listare=new ArrayList<>();


    private ListView listView;
    private PopupWindow popup;
    private PopuwindowAdapterList popuwindowAdapter;
    /**
     * Id of the chosen area, sent as "quyu". It stays empty until the user picks an area or edit
     * mode loads one from the record.
     */
    private String quyuid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the status bar is made translucent, and the tint manager paints the
        // titlecolor resource behind it.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        setContentView(R.layout.activity_add_menage);
        AppManager.getAppManager().addActivity(this);
        // Both extras are read before volley_post runs. volley_post switches on title, and a
        // switch on a null String throws NullPointerException, so the title extra must be present.
        title = getIntent().getStringExtra("title");
        id=getIntent().getStringExtra("id");
        initView();
        volley_post();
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
        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        submit=findViewById(R.id.submit);
        submit.setOnClickListener(this);

        name=findViewById(R.id.name);
        number=findViewById(R.id.number);
        password=findViewById(R.id.password);

        quyu=findViewById(R.id.quyu);
        quyu.setOnClickListener(this);
        // The field is not focusable, so a tap reaches the click listener and opens the area popup
        // instead of the keyboard.
        quyu.setFocusable(false);

        man=findViewById(R.id.man);
        man.setOnClickListener(this);
        nv=findViewById(R.id.nv);
        nv.setOnClickListener(this);
    }

    /**
     * Loads what the form needs before submit. A title other than the two cases sends no request,
     * and failed requests are ignored silently.
     */
    private void volley_post(){
        switch (title){
            case "添加":
                StringRequest stringRequest1=new StringRequest(Request.Method.POST, "https://www.house-app.example/api/manager/create.html", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("添加进入",s);
                        JSONObject jsonObject= ConstantUtil.getJsonObject(s);
                        // A response without quyu_list is treated as a failure: the server's
                        // message is shown and listare keeps its previous contents.
                        if(jsonObject.optJSONArray("quyu_list")==null){
                            Toast.makeText(AddMenageActivity.this, jsonObject.optString("msg"),Toast.LENGTH_LONG).show();
                            return;
                        }
                        listare= JSON.parseArray(jsonObject.optJSONArray("quyu_list").toString(), ShaiXuan.class);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }){
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();
                        map.put("token", PreUtil.getString(AddMenageActivity.this,"token",""));
                        // site_id falls back to "106" when none is stored.
                        map.put("site_id", PreUtil.getString(AddMenageActivity.this,"site_id","106"));
                        return map;
                    }
                };
                // The "post" tag lets the queue cancel these requests together by tag.
                stringRequest1.setTag("post");
                App.getHttpQueues().add(stringRequest1);
                App.getHttpQueues().start();
                break;
            case "修改":
                StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://www.house-app.example/api/manager/edit", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("修改进入",s);
                        JSONObject jsonObject= ConstantUtil.getJsonObject(s);
                        // Edit mode needs both the area list and the record. If either is missing,
                        // the message is shown and no field is prefilled.
                        if(jsonObject.optJSONArray("quyu_list")==null||jsonObject.optJSONObject("data")==null){
                            Toast.makeText(AddMenageActivity.this, jsonObject.optString("msg"),Toast.LENGTH_LONG).show();
                            return;
                        }
                        listare= JSON.parseArray(jsonObject.optJSONArray("quyu_list").toString(), ShaiXuan.class);
                        quyu.setText(jsonObject.optJSONObject("data").optString("aname"));
                        name.setText(jsonObject.optJSONObject("data").optString("zsxm"));
                        number.setText(jsonObject.optJSONObject("data").optString("tel"));
                        // quyuid is prefilled from the record, so an area the user leaves
                        // unchanged is resubmitted as it was.
                        quyuid=jsonObject.optJSONObject("data").optString("quyu");
                        // Any sex value other than "0", including an empty or missing one, checks
                        // the male button and sets sex to "1".
                        if(jsonObject.optJSONObject("data").optString("sex").equals("0")){
                            nv.setChecked(true);
                            sex="0";
                        }else{
                            man.setChecked(true);
                            sex="1";
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }){
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();
                        map.put("token", PreUtil.getString(AddMenageActivity.this,"token",""));
                        map.put("id",id);
                        return map;
                    }
                };
                stringRequest.setTag("post");
                App.getHttpQueues().add(stringRequest);
                App.getHttpQueues().start();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back://返回
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            // getPopWindow builds the popup on first use, or dismisses the open one so it can be
            // shown again. The adapter receives the current listare after showing, so areas that
            // arrived since the last opening are listed.
            case R.id.quyu:
                getPopWindow();
                popup.showAsDropDown(quyu);
                popuwindowAdapter.setList(listare);
                break;
            case R.id.man:
                sex="1";
                break;
            case R.id.nv:
                sex="0";
                break;
            case R.id.submit://提交添加
                // A new dialog is created for each submit. Both the success listener and the error
                // listener in add() dismiss it.
                pdialog=new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
                pdialog.setMessage("添加中...");
                pdialog.show();
                add();
                break;
        }
    }

    /**
     * Makes sure popup and popuwindowAdapter exist before onClick uses them.
     */
    private void getPopWindow() {
        if (popup != null) {
            popup.dismiss();
        } else {
            initPopup();
        }
    }

    private void initPopup() {
        View view =getLayoutInflater().inflate(R.layout.popuwindow_item4, null);
        listView=view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        popuwindowAdapter=new PopuwindowAdapterList(this,1,"顾问");
        listView.setAdapter(popuwindowAdapter);
        // The popup is 400 pixels wide, fills the parent's height, and is focusable so it takes
        // input while it is open.
        popup = new PopupWindow(view, 400, ViewGroup.LayoutParams.MATCH_PARENT,true);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        // Any touch that reaches the content view also dismisses the popup. Returning false leaves
        // the event unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(popup != null && popup.isShowing()){
                    popup.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * The trimmed field texts are captured as finals because getParams runs later, when Volley
     * builds the request body. No field is checked for emptiness before sending.
     */
    private void add(){
        final String gname = name.getText().toString().trim();
        final String gnumber = number.getText().toString().trim();
        final String gpassword = password.getText().toString().trim();
        switch (title){
            case "添加":

                StringRequest stringRequest=new StringRequest(Request.Method.POST, "https://www.house-app.example/api/manager/create.html", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.e("添加置业顾问管理",s);
                        pdialog.dismiss();
                        JSONObject jsonObject= ConstantUtil.getJsonObject(s);
                        // Add succeeds only on status "100". Any other status, or none at all,
                        // shows the message and keeps the form open.
                        if(jsonObject.optString("status").equals("100")){
                            Toast.makeText(AddMenageActivity.this, jsonObject.optString("msg"),Toast.LENGTH_LONG).show();
                            finish();
                        }else{
                            Toast.makeText(AddMenageActivity.this, jsonObject.optString("msg"),Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pdialog.dismiss();
                    }
                }){
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();
                        map.put("uname",gname);
                        map.put("upass",gpassword);
                        map.put("tel",gnumber);
                        map.put("quyu",quyuid);
                        map.put("sex",sex);
                        map.put("token", PreUtil.getString(AddMenageActivity.this,"token",""));
                        map.put("site_id", PreUtil.getString(AddMenageActivity.this,"site_id","106"));
                        return map;
                    }
                };
                stringRequest.setTag("post");
                App.getHttpQueues().add(stringRequest);
                App.getHttpQueues().start();
                break;
            case "修改":
                StringRequest stringRequest1=new StringRequest(Request.Method.POST, "https://www.house-app.example/api/manager/edit", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        pdialog.dismiss();
                        Log.e("修改提交",s);
                        JSONObject jsonObject= ConstantUtil.getJsonObject(s);
                        // Edit succeeds on status "1", a different success code from add. On
                        // failure the form stays open so the user can make changes.
                        if(jsonObject.optString("status").equals("1")){
                            Toast.makeText(AddMenageActivity.this, jsonObject.optString("msg"),Toast.LENGTH_LONG).show();
                            finish();
                        }else{
                            Toast.makeText(AddMenageActivity.this, jsonObject.optString("msg"),Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pdialog.dismiss();
                    }
                }){
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> map = new HashMap<>();
                        map.put("token", PreUtil.getString(AddMenageActivity.this,"token",""));
                        // Edit sends the record id plus the same fields as add.
                        map.put("id",id);
                        map.put("uname",gname);
                        map.put("upass",gpassword);
                        map.put("tel",gnumber);
                        map.put("quyu",quyuid);
                        map.put("sex",sex);
                        map.put("site_id", PreUtil.getString(AddMenageActivity.this,"site_id","106"));
                        return map;
                    }
                };
                stringRequest1.setTag("post");
                App.getHttpQueues().add(stringRequest1);
                App.getHttpQueues().start();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks from the popup's list view are handled. The chosen row's area name fills the
        // field, and its id becomes quyuid.
        switch (parent.getId()){
            case R.id.listview:
                // Reads from the adapter's list, which was set when the popup was last opened, so
                // position indexes the rows actually shown.
                quyu.setText(popuwindowAdapter.getList().get(position).getAname());
                quyuid=popuwindowAdapter.getList().get(position).getId();
                popup.dismiss();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the destroyed activity to AppManager, matching the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }
}
