/*
 * Lets the user fill in a housing listing or request form and post it to the server in a single
 * POST. onCreate seeds the area list with one entry built from stored preferences, then initView
 * binds the inputs. onClick handles four jobs: the listing-type radio buttons, which set type and
 * relabel the price fields; the area and decoration popups; back; and submit. The shared field tag
 * says which popup is open. It must be set before getPopWindow so initPopup builds the matching
 * adapter, and onItemClick reads it to decide how to apply the chosen row.
 */
package com.lorvatix.erju.activity;

import android.annotation.TargetApi;
import android.app.Activity;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.lorvatix.erju.adapter.PopuwindowAdapter;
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

public class PublishActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private Button back;
    private Button sunmit;
    private RadioButton sale;
    private RadioButton let;
    private RadioButton asklet;
    private RadioButton askbuy;
    /**
     * Listing type sent as "type". The sale, let, asklet and askbuy buttons set it to "1" to "4",
     * and the starting "1" matches sale.
     */
    private String type="1";
    private PopupWindow popup;
    private PopuwindowAdapterList popuwindowAdapter;
    private PopuwindowAdapter popuwindowAdapters;
    private ListView listView;
    private EditText name;
    private EditText tel;
    private TextView are;
    private EditText detailare;
    private EditText xiaoqu;
    private EditText shi;
    private EditText ting;
    private EditText wei;
    private EditText mianji;
    /**
     * Area id sent with the form. It stays empty until a row is picked in the area popup, and
     * submit sends whatever it holds at that moment.
     */
    private String areaid="";
    private EditText price;
    private EditText more;
    /**
     * Backing data for the area popup. onCreate adds its only entry.
     */
    private List<ShaiXuan> listare=new ArrayList<>();
    /**
     * Index of the last chosen area row, restored as the highlighted row each time the area popup
     * reopens.
     */
    private int positions;
    private TextView textprice;
    private TextView textyuan;
    private TextView change;
    /**
     * Selects the popup mode: 0 for area, 1 for decoration. Both initPopup and onItemClick branch
     * on it.
     */
    private int tag=0;
    private LinearLayout llchange;
    /**
     * One-based index of the chosen decoration label, kept as a string; picking the third row
     * (position 2) gives "3". It stays empty until a choice is made.
     */
    private String decoration="";
    /**
     * The four decoration labels handed to the decoration adapter. The array is rebuilt on every
     * open.
     */
    private String[] suzu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the status bar is made translucent, so the tint manager can paint
        // the title colour behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        setContentView(R.layout.activity_publish);
        // Registers with AppManager; onDestroy removes this activity again through finishActivity.
        AppManager.getAppManager().addActivity(this);
        // Seeds the area list with the stored area name and region id. Built-in defaults are used
        // when preferences hold none, so the area popup always has one row.
        ShaiXuan s=new ShaiXuan();
        s.setName(PreUtil.getString(this,"area_name","高淳"));
        s.setId(PreUtil.getString(this,"region_id","226"));
        listare.add(s);
        Log.e("HouseActivity_区域长度",""+listare.size());
        initView();

    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit, leaving the window's other flags as
            // they were.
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
        sunmit= (Button) findViewById(R.id.submit);
        sunmit.setOnClickListener(this);
        sale= (RadioButton) findViewById(R.id.sale);
        sale.setOnClickListener(this);
        let= (RadioButton) findViewById(R.id.let);
        let.setOnClickListener(this);
        asklet= (RadioButton) findViewById(R.id.asklet);
        asklet.setOnClickListener(this);
        askbuy= (RadioButton) findViewById(R.id.askbuy);
        askbuy.setOnClickListener(this);
        are= (TextView) findViewById(R.id.are);
        are.setOnClickListener(this);
        detailare= (EditText) findViewById(R.id.detail_are);
        xiaoqu= (EditText) findViewById(R.id.xiaoqu);
        shi= (EditText) findViewById(R.id.shi);
        ting= (EditText) findViewById(R.id.ting);
        wei= (EditText) findViewById(R.id.wei);
        mianji= (EditText) findViewById(R.id.mianji);
        price= (EditText) findViewById(R.id.prices);
        more= (EditText) findViewById(R.id.more);
        name= (EditText) findViewById(R.id.name);
        tel= (EditText) findViewById(R.id.number);

        textprice= (TextView) findViewById(R.id.textprice);
        textyuan= (TextView) findViewById(R.id.textyuan);

        change= (TextView) findViewById(R.id.change);
        change.setOnClickListener(this);

        // decoration choice is only shown for rentals
        llchange= (LinearLayout) findViewById(R.id.llzhuangxiu);
        // Starts hidden to match the initial type "1". Only the let button makes this row visible.
        llchange.setVisibility(View.GONE);



    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                break;
            case R.id.submit:
                // Inputs are captured into final locals so the anonymous request's getParams can
                // read them when Volley builds the body.
                final String usename=name.getText().toString().trim();
                final String usernumber=tel.getText().toString().trim();
                final String beizhu=more.getText().toString().trim();
                final String pir=price.getText().toString().trim();
                final String mian=mianji.getText().toString().trim();
                final String shi1=shi.getText().toString().trim();
                final String ting1=ting.getText().toString().trim();
                final String wei1=wei.getText().toString().trim();
                final String xiqu=xiaoqu.getText().toString().trim();
                final String deare=detailare.getText().toString().trim();
                // Disabling submit blocks a second post while one is in flight. Both the response
                // and error listeners enable it again.
                sunmit.setEnabled(false);
                StringRequest request=new StringRequest(Request.Method.POST,
                        "https://www.app-server.example/api/demand/index", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        sunmit.setEnabled(true);
                        Log.e("发布需求信息",s);
                        JSONObject result= ConstantUtil.getJsonObject(s);
                        // Status "1" counts as success: the server message is shown and the
                        // activity closes. Any other status shows the message and keeps the form
                        // open.
                        if(result.optString("status").equals("1")){
                            Toast.makeText(PublishActivity.this,result.optString("msg"),Toast.LENGTH_LONG).show();
                            finish();
                        }else{
                            Toast.makeText(PublishActivity.this,result.optString("msg"),Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        sunmit.setEnabled(true);
                    }
                }){
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String,String> map=new HashMap<String, String>();
                        map.put("area",areaid);
                        map.put("addr",deare);
                        map.put("village",xiqu);
                        map.put("room",shi1);
                        map.put("office",ting1);
                        map.put("toilet",wei1);
                        map.put("build_area",mian);
                        map.put("phone",usernumber);
                        map.put("type",type);
                        map.put("price",pir);
                        // Token and site id are read from preferences when the body is built. The
                        // token falls back to empty and the site id to a built-in default.
                        map.put("token", PreUtil.getString(PublishActivity.this,"token",""));
                        map.put("linkman",usename);
                        map.put("note",beizhu);
                        map.put("decoration",decoration);
                        map.put("site_id",PreUtil.getString(PublishActivity.this,"site_id","106"));
                        return map;
                    }
                };
                // The tag lets queued requests be found by that name. The shared queue is started
                // after adding the request.
                request.setTag("index");
                App.getHttpQueues().add(request);
                App.getHttpQueues().start();
                break;
            case R.id.change:
                // Sets tag to 1 before building the popup, so initPopup creates the decoration
                // adapter. The labels are handed to it after the popup is shown.
                tag=1;
                suzu=new String[4];
                suzu[0]="毛坯";
                suzu[1]="简装";
                suzu[2]="精装";
                suzu[3]="豪装";
                getPopWindow();
                popup.showAtLocation (change, Gravity.BOTTOM, 0, 0);
                popuwindowAdapters.setList(suzu);
                break;
            case R.id.are:
                // Area mode: the popup gets the area list and rehighlights the row saved in
                // positions.
                tag=0;
                getPopWindow();
                popup.showAtLocation (are, Gravity.BOTTOM, 0, 0);
                popuwindowAdapter.setList(listare);
                popuwindowAdapter.setSelectedPosition(positions);
                popuwindowAdapter.notifyDataSetChanged();
                break;
            case R.id.sale:
                // Sale and askbuy label the price in 万元, while let and asklet use 元. Hiding the
                // decoration row here does not clear decoration, so an earlier choice is still
                // sent.
                llchange.setVisibility(View.GONE);
                type="1";
                textprice.setText("期望价格：");
                textyuan.setText("万元");

                break;
            case R.id.let:
                llchange.setVisibility(View.VISIBLE);
                type="2";
                textprice.setText("期望租金：");
                textyuan.setText("元");
                break;
            case R.id.asklet:
                llchange.setVisibility(View.GONE);
                textprice.setText("期望租金：");
                textyuan.setText("元");
                type="3";
                break;
            case R.id.askbuy:
                llchange.setVisibility(View.GONE);
                type="4";
                textprice.setText("期望价格：");
                textyuan.setText("万元");
                break;
        }
    }
    /**
     * Both branches call initPopup, so every open builds a fresh popup and adapter for the current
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
        // The inflated view fills the screen. A touch on its root dismisses the popup and returns
        // false, so the event is not consumed.
        View view = this.getLayoutInflater().inflate(R.layout.popuwindow_item3,null);
        listView= (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        if(tag==1){
            popuwindowAdapters = new PopuwindowAdapter(this,1);
            listView.setAdapter(popuwindowAdapters);
        }else if(tag==0){
            popuwindowAdapter = new PopuwindowAdapterList(this,1,"区域");
            listView.setAdapter(popuwindowAdapter);
        }
        popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        // A background drawable is set so that setOutsideTouchable takes effect and touches
        // outside the content can dismiss the popup.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(tag==1){
            popup.dismiss();
            // Converts the zero-based row to the one-based code: position 0 gives "1" and position
            // 3 gives "4". The switch then shows the matching label.
            decoration=""+(position+1);
            switch (position){
                case 0:
                    change.setText("毛坯");
                    break;
                case 1:
                    change.setText("简装");
                    break;
                case 2:
                    change.setText("精装");
                    break;
                case 3:
                    change.setText("豪装");
                    break;
            }
        }else{
            // Label, remembered position, adapter highlight and areaid all come from the same row,
            // so what is shown matches what gets sent.
            are.setText(popuwindowAdapter.getList().get(position).getName());
            popup.dismiss();
            positions=position;
            popuwindowAdapter.setSelectedPosition(position);
            areaid=popuwindowAdapter.getList().get(position).getId();
        }

    }
}
