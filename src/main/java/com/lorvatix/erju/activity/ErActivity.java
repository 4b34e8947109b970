/*
 * Shows the order number and a QR code for a group-buy enrollment identified by the g_id extra. On
 * API 19 and above, onCreate makes the status bar translucent and tints it before setting the
 * layout. It then posts g_id with the saved token straight away. When the reply's status is "1",
 * the order number fills the text view and the reply's url string is drawn by createQRImage into a
 * 400 by 400 bitmap; otherwise the server message is toasted. The error listener does nothing, so
 * on a network failure both views keep their layout content.
 */
package com.lorvatix.erju.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.lorvatix.erju.R;
import com.lorvatix.erju.app.App;
import com.lorvatix.erju.app.AppManager;
import com.lorvatix.erju.util.ConstantUtil;
import com.lorvatix.erju.util.PreUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 参团报名的二维码（到售楼处扫码核对订单）
 */
public class ErActivity extends Activity implements View.OnClickListener {
    private Button back;
    private ImageView erweima;
    private TextView bianhao;
    private String g_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SystemBarTintManager paints the titlecolor resource behind the now translucent status
        // bar. Both steps run only from KitKat on, the level where FLAG_TRANSLUCENT_STATUS exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        setContentView(R.layout.activity_er);
        AppManager.getAppManager().addActivity(this);
        g_id = getIntent().getStringExtra("g_id");
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        erweima = (ImageView) findViewById(R.id.erweima);
        bianhao = (TextView) findViewById(R.id.bianhao);
        // The request is sent once per creation, after the views are bound, because the response
        // callback writes into them.
        volley_post();
    }

    /**
     * Sets or clears the translucent-status flag on the window attributes. Writing them back with
     * setAttributes is what applies the change to the window.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            // Clearing with the inverted mask leaves every other flag bit as it was.
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void volley_post() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://www.realty-service.example/api/ct/qrcode", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.e("二维码信息", s);
                JSONObject jsonObject = ConstantUtil.getJsonObject(s);
                if (jsonObject.optString("status").equals("1")) {
                    bianhao.setText(jsonObject.optString("order_num"));
                    // The 400 is the side length in pixels for both the encoder and the bitmap. If
                    // encoding fails, createQRImage returns null and the image view shows no
                    // picture.
                    erweima.setImageBitmap(createQRImage(jsonObject.optString("url"), 400));
                } else {
                    Toast.makeText(ErActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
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
                map.put("token", PreUtil.getString(ErActivity.this, "token", ""));
                return map;
            }
        };
        request.setTag("post");
        App.getHttpQueues().add(request);
        App.getHttpQueues().start();
    }

    /**
     * 把文字画成size×size的二维码图片
     */
    public static Bitmap createQRImage(String text, int size) {
        BitMatrix matrix;
        try {
            // A WriterException makes the method return null instead of a bitmap, so a caller must
            // accept a missing image.
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        } catch (WriterException e) {
            return null;
        }
        // The buffer is row-major: pixel (x, y) sits at y*size + x. With size 400, the point (3,
        // 2) is index 803.
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // BitMatrix.get takes the column first, then the row. Set bits become black
                // modules and all others white.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The stride equals size because each row in the buffer is exactly size pixels wide, with
        // no padding between rows.
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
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
