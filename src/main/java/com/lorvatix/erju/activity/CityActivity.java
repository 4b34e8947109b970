/*
 * Lets the user pick a city from the changeCity list. The server's cities are parsed into list,
 * and their names are copied into names, which backs the ListView adapter. Tapping a row saves
 * that city's name, region id and site id to preferences, then opens MainsActivity with CLEAR_TOP
 * and finishes. The heading shows the saved city name, or a default when none is saved.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.lorvatix.erju.R;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.entity.City;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//切换城市：列出城市，选中后像启动页一样保存，再回到主页
public class CityActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Button back;
    private TextView current;
    private ListView listview;
    private ArrayAdapter<String> adapter;
    /**
     * list and names stay index-aligned because names is rebuilt from list in the same order;
     * onItemClick relies on this to map a row position back to a City.
     */
    private List<City> list = new ArrayList<>();
    /**
     * The adapter holds this exact list object, so it must be cleared and refilled rather than
     * replaced.
     */
    private List<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        setContentView(R.layout.activity_city);
        AppManager.getAppManager().addActivity(this);
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        current = (TextView) findViewById(R.id.current);
        // Shows the saved city, or the default name when nothing is saved yet.
        current.setText(PreUtil.getString(this, "area_name", "高淳"));
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        // Each row is the title TextView inside text_item, showing one entry of names.
        adapter = new ArrayAdapter<String>(this, R.layout.text_item, R.id.title, names);
        listview.setAdapter(adapter);
        volleyPost();
    }

    /**
     * Sets or clears the translucent status flag; only called with true here.
     */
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
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
        }
    }

    private void volleyPost() {
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://www.house-api.example/api/index/changeCity",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("城市列表", response);
                        // list is replaced by the new parse, and names is then rebuilt to match
                        // it. Until this runs both are empty, so no row can be tapped.
                        list = JSON.parseArray(ConstantUtil.getJsonArry(response).toString(), City.class);
                        names.clear();
                        for (int i = 0; i < list.size(); i++) {
                            names.add(list.get(i).getName());
                        }
                        // Redraws the rows from the refilled names list.
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure is only logged and the list stays empty.
                Log.e("错误类型", "city");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The request is a POST with no form fields.
                return new HashMap<String, String>();
            }
        };
        request.setTag("citys");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes list directly, which is valid because names was filled from list in
        // order.
        City city = list.get(position);
        // The name, region id and site id are saved under the same keys the start screen uses, for
        // the main screen to read.
        PreUtil.putString(this, "area_name", city.getName());
        PreUtil.putString(this, "region_id", city.getId());
        PreUtil.putString(this, "site_id", city.getSite_id());
        Intent intent = new Intent(this, MainsActivity.class);
        // Passes id 0 as an int extra to MainsActivity.
        intent.putExtra("id", 0);
        // CLEAR_TOP closes any activities above an existing MainsActivity in the task instead of
        // stacking a new screen on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
