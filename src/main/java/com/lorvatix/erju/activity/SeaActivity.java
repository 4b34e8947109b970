/*
 * Collects a search keyword and opens HouseActivity with it, forwarding the "type" string and the
 * serialized "are" extra received from the caller unchanged. An empty or space-only keyword only
 * raises a toast. After launching the list this screen finishes, so back from the list skips the
 * search page.
 */
package com.lorvatix.erju.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.lorvatix.erju.R;
import com.lorvatix.erju.app.AppManager;

//搜索：输入小区名/标题，带着关键字打开对应类型的房源列表
public class SeaActivity extends Activity implements View.OnClickListener {
    private Button back;
    private Button search;
    private EditText input;
    /**
     * Copied from the "type" extra in onCreate; getStringExtra gives null when the caller sent
     * none, and that null is passed on as is.
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        setContentView(R.layout.activity_sea);
        AppManager.getAppManager().addActivity(this);
        type = getIntent().getStringExtra("type");
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        search = (Button) findViewById(R.id.search);
        search.setOnClickListener(this);
        input = (EditText) findViewById(R.id.editText);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.search:
                String keyword = input.getText().toString().trim();
                // The text is trimmed before the check, so spaces alone count as empty.
                if (keyword.equals("")) {
                    Toast.makeText(this, "搜索内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, HouseActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("keyword", keyword);
                    // "are" is read straight from this activity's own intent at click time rather
                    // than kept in a field.
                    intent.putExtra("are", getIntent().getSerializableExtra("are"));
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
