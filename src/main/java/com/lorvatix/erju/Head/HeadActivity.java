/*
 * Builds a square avatar from the image file named by the "path" extra and returns it as the
 * activity result. onCreate runs crop once and keeps the output in head. The confirm button
 * encodes head as PNG bytes. The back button and the system back key both end in onBackPressed,
 * which returns RESULT_CANCELED.
 */
package com.lorvatix.erju.Head;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorvatix.erju.R;
import com.lorvatix.erju.app.AppManager;

import java.io.ByteArrayOutputStream;

/**
 * 头像裁剪：取图片（extra path）中间的正方形，缩成头像大小，以 byte[] "bitmap" 返回
 */
public class HeadActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Side of the output in pixels. crop also uses it as the floor when choosing the sample size,
	 * so the decoded short side stays at or above it when the source is big enough.
	 */
	private static final int HEAD_SIZE = 200;
	/**
	 * Null when no path was passed or the file could not be decoded; the confirm button then
	 * returns RESULT_OK without a bitmap extra.
	 */
	private Bitmap head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_head);
		AppManager.getAppManager().addActivity(this);
		((Button) findViewById(R.id.back)).setOnClickListener(this);
		((Button) findViewById(R.id.sure)).setOnClickListener(this);
		head = crop(getIntent().getStringExtra("path"));
		if (head == null) {
			Toast.makeText(this, "没有获取到图片", Toast.LENGTH_SHORT).show();
		} else {
			((ImageView) findViewById(R.id.image)).setImageBitmap(head);
		}
	}

	/** 按比例读入，取中间的正方形并缩放 */
	private Bitmap crop(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass fills only the size fields of opts, with no pixels, so the sample size
		// can be chosen before the real decode.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while halving once more still leaves the short side at 200 or more. A
		// 1600x1200 file gives 600, then 300, then 150, so sample ends at 4 and the decode is
		// about 400x300.
		while (Math.min(opts.outWidth, opts.outHeight) / (sample * 2) >= HEAD_SIZE) {
			sample *= 2;
		}
		// A fresh Options clears inJustDecodeBounds, so this pass returns pixels.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// Takes a centred square: for 400x300 the side is 300 and the cut starts at
		// x=(400-300)/2=50, y=0.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		// Always scaled to HEAD_SIZE square, so a source smaller than that is enlarged.
		return Bitmap.createScaledBitmap(square, HEAD_SIZE, HEAD_SIZE, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				onBackPressed();
				break;
			case R.id.sure:
				Intent data = new Intent();
				if (head != null) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// PNG is lossless, so the quality argument has no effect here.
					head.compress(Bitmap.CompressFormat.PNG, 100, out);
					data.putExtra("bitmap", out.toByteArray());
				}
				setResult(RESULT_OK, data);
				finish();
				break;
		}
	}

	/** 不裁剪返回：结果里没有图片，调用方恢复原头像 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED, new Intent());
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
