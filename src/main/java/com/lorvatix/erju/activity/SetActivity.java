/*
 * Settings screen that shows the image cache size, dials a support number, opens sub-screens and
 * rates the app. onCreate tints the status bar, inflates the layout and registers the activity
 * with AppManager. It then binds the click handlers and measures the cache in initView, shows a
 * progress dialog and posts a settings request. The response fills tellphone and compy
 * asynchronously, and onClick reads them later, so clicks made before the reply see the initial
 * values.
 */
package com.lorvatix.erju.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.lorvatix.erju.R;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.util.ActivityUtil;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.UpdateVersion;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置界面
 */
public class SetActivity extends FragmentActivity implements View.OnClickListener {
	private Button back;//返回
	private LinearLayout ping,tuisong,banquan,about,set_clearing,phone,update;//评分,推送,版权,关于我们,缓存清理,客服电话,当前版本
	private TextView number,cache;//电话,缓存
	/**
	 * Measured once in initView; the clearing branch of onClick compares it to zero to choose
	 * between clearing and just reporting.
	 */
	private double cachesize;//缓存大小(M)
	/**
	 * Starts empty so a dial before the server reply builds "tel:" with no number instead of
	 * failing on null.
	 */
	private String tellphone="";//客服电话号码
	private ImageLoader imageLoader;//ImageLoader对象
	private ProgressDialog pdialog; //加载dialog
	/**
	 * Stays null until the settings response arrives, and is passed unchanged as the "compy" extra
	 * to BanquanActivity.
	 */
	private String compy;//版权
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //4.4以上版本设置沉浸式状态栏,4.4以下不执行
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			setTranslucentStatus(true);
			//自定义状态栏控制工具
	        SystemBarTintManager tintManager = new SystemBarTintManager(SetActivity.this);
	        tintManager.setStatusBarTintEnabled(true);
	        tintManager.setStatusBarTintResource(R.color.titlecolor);
		}
        setContentView(R.layout.activity_set);
        //向堆栈中添加当前的Activity实例
        AppManager.getAppManager().addActivity(this);
        // Views must be bound before the request is sent, because the response callback writes
        // into number.
        initView();
        imageLoader=App.initImageLoader(this);          
        pdialog=new ProgressDialog(SetActivity.this,ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
  		pdialog.setMessage("登录中...");
  		// The dialog is shown before the request, and both the success and error listeners dismiss
  		// it, so it closes on either outcome.
  		pdialog.show();
        volley_post();
    }
	//沉浸式状态栏
	private void setTranslucentStatus(boolean on){
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets only the translucent-status bit and AND with the complement clears only that
            // bit, leaving the other window flags untouched.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
	}
	@Override
    protected void onDestroy() {
		super.onDestroy();
		//堆栈中移除当前的Activity实例
		AppManager.getAppManager().finishActivity(this);
	}
	//初始化控件
	private void initView() {
		ping=(LinearLayout) findViewById(R.id.ping);
		ping.setOnClickListener(this);
		tuisong=(LinearLayout) findViewById(R.id.tuisong);
		tuisong.setOnClickListener(this);
		banquan=(LinearLayout) findViewById(R.id.banquan);
		banquan.setOnClickListener(this);
		back=(Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		about=(LinearLayout) findViewById(R.id.about_our);
		about.setOnClickListener(this);
		phone=(LinearLayout) findViewById(R.id.phone);
		phone.setOnClickListener(this);
		number=(TextView) findViewById(R.id.number);
		set_clearing=(LinearLayout) findViewById(R.id.set_clearing);
		set_clearing.setOnClickListener(this);
		cache=(TextView) findViewById(R.id.cache);
		cachesize=ActivityUtil.getDirSize(StorageUtils.getOwnCacheDirectory(getApplicationContext(),"imageloader/Cache"));//图片缓存目录的大小
		// The cache size is in megabytes with two decimals, for example 3.456 is shown as 3.46M.
		cache.setText(new DecimalFormat("#.00").format(cachesize)+"M");
		update=(LinearLayout) findViewById(R.id.update);
		update.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// One Intent is shared by the branches that start activities; the rating branch builds its
		// own.
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.back://返回
			SetActivity.this.finish(); 
			// Plays a left-to-right slide as this screen closes.
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			break;
		case R.id.phone://拨打客服电话
			intent.setAction(android.content.Intent.ACTION_DIAL);  
			intent.setData(Uri.parse("tel:"+tellphone));  
			startActivity(intent);
			break;
		case R.id.tuisong://推送设置
			intent.setClass(SetActivity.this, TSetActivity.class);
			startActivity(intent);
			break;
		case R.id.set_clearing://清理缓存
			// Exact comparison with zero, so any nonzero measured size takes the clearing path.
			if (cachesize==0.00) {
				Toast.makeText(SetActivity.this, "您的缓存已清理", Toast.LENGTH_LONG).show();
			}else {
				Toast.makeText(SetActivity.this, "正在清理...", Toast.LENGTH_LONG).show();
				imageLoader.clearDiscCache();
				Toast.makeText(SetActivity.this, "缓存已清理", Toast.LENGTH_LONG).show();
				cache.setText("0M");
			}
			break;
		case R.id.about_our://关于我们
			intent.setClass(SetActivity.this, AboutsActivity.class);
			startActivity(intent);
			break;
		case R.id.banquan://版权信息
			intent.setClass(SetActivity.this, BanquanActivity.class);
			intent.putExtra("compy", compy);
			startActivity(intent);
			break;
		case R.id.ping://应用评分
			try {
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intentp = new Intent(Intent.ACTION_VIEW, uri);
				// FLAG_ACTIVITY_NEW_TASK opens the market app in its own task.
				intentp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentp);
			} catch (Exception e) {
				Toast.makeText(this, "您的手机上没有安装Android应用市场", Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
			}
			break;
		case R.id.update://当前版本
			String apkPath="https://njgc.site.example/app-debug.apk"; 
			new UpdateVersion(this, apkPath);
			break;
		default:
			break;
		}
	}
	//网络请求
	private void volley_post() {
		StringRequest request=new StringRequest(Method.POST, "https://www.site.example/api/Setting.html", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				pdialog.dismiss();
				Log.e("设置信息",response);
				JSONObject jsonObject=ConstantUtil.getJsonObject(response);
				// The object under key "1" carries the support number in its "param" field, which
				// is both displayed and later dialed.
				if (jsonObject.optJSONObject("1") != null) {
					number.setText(jsonObject.optJSONObject("1").optString("param"));
					tellphone=jsonObject.optJSONObject("1").optString("param");
				}
				// Reads the key exactly as spelled, "copyriht"; optString returns an empty string
				// when the key is absent.
				compy=jsonObject.optString("copyriht");
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				pdialog.dismiss();
			}
		}){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// The POST carries no form parameters.
					Map<String, String> params=new HashMap<String, String>();
					return params;
				}
		};
		// The tag lets queued requests from this screen be cancelled as a group.
		request.setTag("Setting");
		App.getHttpQueues().add(request);
		App.getHttpQueues().start();
	}
}
