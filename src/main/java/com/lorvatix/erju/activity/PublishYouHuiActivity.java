/*
 * Lets the user publish a group offer for one house. onCreate binds the views, then volley_post
 * fetches the areas, each carrying its houses, into list. The area field opens a popup over list
 * (tag 1); picking an area copies its houses into listhouse and preselects the first one. The
 * house field (tag 2) opens a popup over listhouse, and the end date comes from a date picker
 * dialog. The fields pname, pid, ptime, pcount and pyouhui carry these choices to volley_submit,
 * which runs only after submit has checked that the required ones are filled and that the house
 * number matches a pattern.
 */
package com.lorvatix.erju.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.lorvatix.erju.adapter.PopuwindowAdapter2;
import com.lorvatix.erju.adapter.PopuwindowAdapter21;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.entity.House;
import com.lorvatix.erju.entity.QuYu;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;
import com.lorvatix.erju.util.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PublishYouHuiActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Button back;
    private Button submit;
    private EditText area;
    private EditText name;
    private EditText endtime;
    private EditText count;
    private PopupWindow popup;
    private ListView listView;
    private TextView youhui;
    private PopuwindowAdapter21 popuwindowAdapter;
    private PopuwindowAdapter2 popuwindowAdapter2;
    /**
     * Popup mode: 1 for area, 2 for house. initPopup builds the adapter that matches it, and
     * onItemClick reads the chosen row the same way.
     */
    private int tag;
    /**
     * Dialog id passed to showDialog. onCreateDialog builds the date picker for it.
     */
    private static final int DATE_DIALOG = 0;
    private Calendar c = null;
    /**
     * Areas loaded from the server, replaced when the load succeeds. Until the response arrives
     * the area popup has no rows.
     */
    private List<QuYu> list=new ArrayList<>();
    /**
     * Houses of the chosen area. It is replaced by a copy on each area pick and cleared when the
     * picked area has no houses.
     */
    private List<House> listhouse=new ArrayList<>();
    /**
     * Values sent by volley_submit. An empty string means nothing has been chosen yet.
     */
    private String pname="";
    private String pid="";
    private String ptime="";
    private String pcount="";
    private String pyouhui="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        setContentView(R.layout.activity_publish_you_hui);
        AppManager.getAppManager().addActivity(this);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
    private void initView(){
        back= (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        submit= (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        name= (EditText) findViewById(R.id.housename);
        name.setOnClickListener(this);
        // Name, area and end time are made non-focusable, so a tap opens a chooser instead of the
        // keyboard. Only count is typed in.
        name.setFocusable(false);
        count= (EditText) findViewById(R.id.housecount);
        area= (EditText) findViewById(R.id.area);
        area.setOnClickListener(this);
        area.setFocusable(false);
        endtime= (EditText) findViewById(R.id.endtime);
        endtime.setOnClickListener(this);
        endtime.setFocusable(false);
        youhui= (TextView) findViewById(R.id.youhui);
    }

    // loads the areas and their houses to choose from
    private void volley_post() {
        // Posts only site id and token. Status "101" shows the server message; any other status
        // parses the "quyu" array into QuYu objects with fastjson. Network errors are ignored
        // here.
        StringRequest request=new StringRequest(Request.Method.POST,
                "https://www.app-server.example/api/marketing/publish", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("优惠券信息",s);
                JSONObject result= ConstantUtil.getJsonObject(s);
                if(result.optString("status").equals("101")){
                    Toast.makeText(PublishYouHuiActivity.this,result.optString("msg"),Toast.LENGTH_LONG).show();
                }else{
                    list= JSON.parseArray(result.optJSONArray("quyu").toString(), QuYu.class);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<>();
                map.put("site_id",PreUtil.getString(PublishYouHuiActivity.this,"site_id","106"));
                map.put("token",PreUtil.getString(PublishYouHuiActivity.this,"token",""));
                return map;
            }
        };
        request.setTag("post");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                break;
            case R.id.submit:
                 // Count and offer text are read at submit time. The offer text is whatever
                 // onItemClick last placed in youhui.
                 pcount=count.getText().toString().trim();
                 pyouhui= youhui.getText().toString().trim();
                // House name, end date, count and house id are required; the offer text is not
                // checked.
                if(pname.equals("")||ptime.equals("")||pcount.equals("")||pid.equals("")){
                    Toast.makeText(this,"请填写完整信息",Toast.LENGTH_SHORT).show();
                }else{
                    // house number must look like "X栋X单元X室"
                    Pattern pat=Pattern.compile("(.*?)栋(.*?)单元(.*?)室");
                    Matcher mat=pat.matcher(pcount);
                    switch (""+mat.find()){
                        case "false":
                            Toast.makeText(this,"房屋栋数请填写正确的格式：X栋X单元X室",Toast.LENGTH_SHORT).show();
                            break;
                        case "true":
                            volley_submit();
                            break;
                    }

                }
                break;
            case R.id.area:
                // Tag 1 is set before building the popup, so initPopup creates the area adapter.
                // The area list is handed to it after the popup is shown.
                tag=1;
                getPopWindow();
                popup.showAtLocation(area, Gravity.BOTTOM, 0, 0);
                popuwindowAdapter.setList(list);
                break;
            case R.id.housename:
                // The house popup is anchored on the area field and shows listhouse. That list is
                // empty until an area with houses has been picked.
                tag=2;
                getPopWindow();
                popup.showAtLocation(area, Gravity.BOTTOM, 0, 0);
                popuwindowAdapter2.setList(listhouse);
                break;
            case R.id.endtime:
                // showDialog keeps the dialog made by onCreateDialog, so later opens reuse the
                // same picker instead of building a new one.
                showDialog(DATE_DIALOG);
                break;
        }
    }

    private void volley_submit() {
        StringRequest request=new StringRequest(Request.Method.POST,
                "https://www.app-server.example/api/marketing/publish", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("发布优惠券信息",s);
                JSONObject result= ConstantUtil.getJsonObject(s);
                // Status "100" counts as success: the message is shown and the activity closes. On
                // a network error, VolleyErrorHelper turns the error into the text shown.
                if(result.optString("status").equals("100")){
                    Toast.makeText(PublishYouHuiActivity.this,result.optString("msg"),Toast.LENGTH_LONG).show();
                    finish();
                }else{
                    Toast.makeText(PublishYouHuiActivity.this,result.optString("msg"),Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(PublishYouHuiActivity.this,VolleyErrorHelper.getMessage(volleyError,PublishYouHuiActivity.this),Toast.LENGTH_LONG).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<>();
                map.put("group_prefer",pyouhui);
                map.put("biaoti",pname);
                map.put("pre_time",ptime);
                map.put("house_id",pid);
                map.put("pre_ds",pcount);
                map.put("site_id",PreUtil.getString(PublishYouHuiActivity.this,"site_id","106"));
                map.put("token",PreUtil.getString(PublishYouHuiActivity.this,"token",""));
                return map;
            }
        };
        // Both requests carry the tag "post", so they can be found under one name.
        request.setTag("post");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    /**
     * Both branches call initPopup, so every open builds a new popup and adapter for the current
     * tag.
     */
    private void getPopWindow(){
        if(popup != null){
            initPopup();
        }else{
            initPopup();
        }
    }
    private void initPopup(){
        View view = this.getLayoutInflater().inflate(R.layout.popuwindow_item3,null);
        listView= (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);

        switch (tag){
            case 1:
                popuwindowAdapter = new PopuwindowAdapter21(this);
                listView.setAdapter(popuwindowAdapter);
                break;
            case 2:
                popuwindowAdapter2 = new PopuwindowAdapter2(this);
                listView.setAdapter(popuwindowAdapter2);
                break;
        }
        // The popup fills the screen; a touch on its root view dismisses it without consuming the
        // event.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(popup != null && popup.isShowing()){
                    popup.dismiss();
                }
                return false;
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG:
                // The picker opens on the current date. The month it reports is zero-based, so one
                // is added: a pick in January with day 5 gives text ending in "-1-5", stored both
                // in the field and in ptime.
                c = Calendar.getInstance();
                dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                        endtime.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                        ptime=year + "-" + (month + 1) + "-" + dayOfMonth;

                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                break;
        }
        return dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (tag){
            case 1:
                popup.dismiss();
                area.setText(popuwindowAdapter.getList().get(position).getAname());
                // An area with no house list clears the house, id and offer choices and empties
                // listhouse. This stops a house from an earlier area from being submitted.
                if(popuwindowAdapter.getList().get(position).getHouse()==null){
                    name.setText("");
                    pname="";
                    pid="";
                    pyouhui="";
                    youhui.setText("");
                    listhouse.clear();
                    Toast.makeText(this,"该区域没有房源，请选择其他区域",Toast.LENGTH_SHORT).show();
                }else{
                    // Copies the area's houses and preselects the first one, filling its title, id
                    // and offer into both the views and the fields.
                    listhouse=new ArrayList<>(popuwindowAdapter.getList().get(position).getHouse());
                    name.setText(listhouse.get(0).getBiaoti());
                    pname=listhouse.get(0).getBiaoti();
                    pid=listhouse.get(0).getId();
                    pyouhui=listhouse.get(0).getGroup_prefer();
                    youhui.setText(listhouse.get(0).getGroup_prefer());
                }

                break;
            case 2:
                // Picking a house replaces the title, id and offer with those of the chosen row,
                // keeping the views and the sent values in step.
                popup.dismiss();
                name.setText(popuwindowAdapter2.getList().get(position).getBiaoti());
                pname=popuwindowAdapter2.getList().get(position).getBiaoti();
                pid=popuwindowAdapter2.getList().get(position).getId();
                pyouhui=popuwindowAdapter2.getList().get(position).getGroup_prefer();
                youhui.setText(popuwindowAdapter2.getList().get(position).getGroup_prefer());
                break;
        }
    }
}
