/*
 * Downloads a package from the given path in the background while a non-cancellable progress
 * dialog is shown, then opens the saved file with the system package installer. The constructor
 * starts everything, so creating the object is the whole call. The dialog is dismissed in
 * onPostExecute whether or not the download worked, and the null file from any failure becomes a
 * short failure toast.
 */
package com.lorvatix.erju.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lorvatix.erju.app.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：下载安装包，交给系统安装器
 */
public class UpdateVersion {
	private Context context;
	private ProgressDialog pdialog;

	public UpdateVersion(Context context, String apkPath) {
		this.context = context;
		pdialog = new ProgressDialog(context, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
		pdialog.setMessage("正在下载...");
		pdialog.setCancelable(false);
		pdialog.show();
		new DownloadTask().execute(apkPath);
	}

	private class DownloadTask extends AsyncTask<String, Integer, File> {
		@Override
		protected File doInBackground(String... params) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(App.rewrite(params[0])).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(60000);
				// Any status other than 200 is treated as a failed download.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				// Prefers app-specific external storage and falls back to internal files when that
				// is unavailable. Because the file name is fixed, each download overwrites the
				// last one.
				File dir = context.getExternalFilesDir(null);
				if (dir == null) {
					dir = context.getFilesDir();
				}
				File apk = new File(dir, "app-debug.apk");
				InputStream in = conn.getInputStream();
				FileOutputStream out = new FileOutputStream(apk);
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.close();
				in.close();
				conn.disconnect();
				return apk;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(File apk) {
			pdialog.dismiss();
			if (apk == null) {
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// 交给系统安装器
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
