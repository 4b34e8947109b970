/*
 * Decodes local images, shrinking them by a power-of-two sample so the longest side fits MAX_SIZE,
 * and writes bitmaps to files at quality 90.
 */
package com.lorvatix.erju.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：压缩、读取、保存到SD卡
 */
public class ImageTools {
	/** 压缩后图片的最长边（像素） */
	private static final int MAX_SIZE = 1024;

	/**
	 * 把 srcPath 的图片按比例缩小（最长边不超过 MAX_SIZE）后存到 destPath（扩展名 .png 存为 PNG，否则 JPEG）
	 */
	public static void compressImage(String srcPath, String destPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This first pass only fills outWidth and outHeight; if the file cannot be read they never
		// exceed MAX_SIZE, so the loop keeps sample 1, the second decode returns null and nothing
		// is written.
		decode(srcPath, opts);
		int sample = 1;
		// Example: 4000x3000 needs sample 4, since 4000/2 = 2000 is still too big and 4000/4 =
		// 1000 fits; integer division lets a width of 2049 stop at sample 2 with 1024.
		while (opts.outWidth / sample > MAX_SIZE || opts.outHeight / sample > MAX_SIZE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = decode(srcPath, opts);
		if (bitmap == null) {
			return;
		}
		writeBitmap(bitmap, new File(destPath), destPath.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG);
	}

	/** 读取本地图片 */
	public static Bitmap getBitmap(String path) {
		return decode(path, null);
	}

	private static Bitmap decode(String path, BitmapFactory.Options opts) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 把图片存为 path 目录下的 photoName.png，目录不存在时创建 */
	public static boolean savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
		if (photoBitmap == null) {
			return false;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return writeBitmap(photoBitmap, new File(dir, photoName + ".png"), Bitmap.CompressFormat.PNG);
	}

	private static boolean writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// For PNG the quality value is ignored; an IOException deletes the partial file and
			// returns false, and otherwise the result of compress is returned.
			boolean ok = bitmap.compress(format, 90, out);
			out.flush();
			return ok;
		} catch (IOException e) {
			file.delete();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
