/*
 * Screen that scans camera preview frames for a QR code. The frame source is opened and started in
 * onResume and stopped in onPause with this activity as its callback, and onFrame tries each frame
 * until one decodes, then stops the camera and finishes with the text.
 */
package com.lorvatix.erju.saoma;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.lorvatix.erju.R;
import com.lorvatix.erju.app.AppManager;

import camera.FrameSource;

/**
 * 扫一扫：从相机预览帧中识别二维码，识别到后把内容放在"result"里返回
 */
public class MipcaActivityCapture extends Activity implements FrameSource.FrameCallback {
    private Button back;
    private FrameSource camera;
    private QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep the default status bar
        // and skip the tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.titlecolor);
        }
        setContentView(R.layout.activity_capture);
        AppManager.getAppManager().addActivity(this);
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // on sets only the translucent bit with OR; off clears only that bit with AND NOT, so
        // every other window flag is left as it was.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new source is opened on every resume, pairing each resume with the stop in onPause.
        camera = FrameSource.open(this);
        camera.start(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        camera.stop();
    }

    @Override
    public void onFrame(byte[] nv21, int width, int height) {
        Result result;
        try {
            // The crop is the whole frame, offset 0,0 at full width and height and not mirrored;
            // ZXing reads only the luminance bytes at the start of the NV21 buffer.
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false))));
        } catch (ReaderException e) {
            //这一帧里没有二维码，等下一帧
            return;
        } finally {
            // reset runs after every attempt, found or not, so reader state from one frame never
            // carries into the next decode.
            reader.reset();
        }
        // result is always set here because the catch path returns; stop is called before finish
        // so the source is told to end before the result goes back.
        camera.stop();
        Intent intent = new Intent();
        intent.putExtra("result", result.getText());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
