/* Stand-in for the GalleryFinal photo picker, written for this project: a device stand-in with no
 * picker screen. It hands back the image files found in a folder named by the Java system property
 * "galleryfinal.dir" (default: the app's external Pictures folder, else <external storage>/DCIM),
 * through the callback on the main thread. */
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import cn.finalteam.galleryfinal.model.PhotoInfo;

public class GalleryFinal {
	private static final String[] IMAGE_TYPES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
	private static CoreConfig coreConfig;

	public interface OnHanlderResultCallback {
		void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

		void onHanlderFailure(int requestCode, String errorMsg);
	}

	public static void init(CoreConfig config) {
		coreConfig = config;
	}

	/** Picks one photo: the first image of the folder. */
	public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
		List<PhotoInfo> photos = scan();
		deliver(requestCode, photos.isEmpty() ? photos : photos.subList(0, 1), callback);
	}

	/** Picks several photos: those already selected that still exist, then the folder's images, up to the max count. */
	public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
		List<PhotoInfo> result = new ArrayList<PhotoInfo>();
		List<String> paths = new ArrayList<String>();
		if (config != null && config.selected != null) {
			for (PhotoInfo info : config.selected) {
				if (info.getPhotoPath() != null && new File(info.getPhotoPath()).isFile() && !paths.contains(info.getPhotoPath())) {
					result.add(info);
					paths.add(info.getPhotoPath());
				}
			}
		}
		for (PhotoInfo info : scan()) {
			if (!paths.contains(info.getPhotoPath())) {
				result.add(info);
				paths.add(info.getPhotoPath());
			}
		}
		int max = config == null ? Integer.MAX_VALUE : config.mutiSelectMaxSize;
		deliver(requestCode, result.size() > max ? new ArrayList<PhotoInfo>(result.subList(0, max)) : result, callback);
	}

	/** "Takes" a photo: the newest image of the folder. */
	public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
		List<PhotoInfo> photos = scan();
		PhotoInfo newest = null;
		for (PhotoInfo info : photos) {
			if (newest == null || new File(info.getPhotoPath()).lastModified() > new File(newest.getPhotoPath()).lastModified()) {
				newest = info;
			}
		}
		List<PhotoInfo> result = new ArrayList<PhotoInfo>();
		if (newest != null) {
			result.add(newest);
		}
		deliver(requestCode, result, callback);
	}

	private static void deliver(final int requestCode, final List<PhotoInfo> result, final OnHanlderResultCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (result.isEmpty()) {
					callback.onHanlderFailure(requestCode, "没有找到图片");
				} else {
					callback.onHanlderSuccess(requestCode, result);
				}
			}
		});
	}

	/** The folder's images (subfolders included), sorted by path; the photo id is the position in that order. */
	private static List<PhotoInfo> scan() {
		List<File> files = new ArrayList<File>();
		for (File dir : folders()) {
			collect(dir, files);
			if (!files.isEmpty()) {
				break;
			}
		}
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return a.getAbsolutePath().compareTo(b.getAbsolutePath());
			}
		});
		List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
		for (int i = 0; i < files.size(); i++) {
			PhotoInfo info = new PhotoInfo();
			info.setPhotoId(i);
			info.setPhotoPath(files.get(i).getAbsolutePath());
			photos.add(info);
		}
		return photos;
	}

	private static List<File> folders() {
		String dir = System.getProperty("galleryfinal.dir");
		if (dir != null && dir.length() > 0) {
			return Arrays.asList(new File(dir));
		}
		List<File> dirs = new ArrayList<File>();
		Context context = coreConfig == null ? null : coreConfig.context;
		File pictures = context == null ? null : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (pictures != null) {
			dirs.add(pictures);
		}
		dirs.add(new File(Environment.getExternalStorageDirectory(), "DCIM"));
		return dirs;
	}

	private static void collect(File dir, List<File> files) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				collect(child, files);
			} else if (isImage(child.getName())) {
				files.add(child);
			}
		}
	}

	private static boolean isImage(String name) {
		String lower = name.toLowerCase(Locale.ROOT);
		for (String type : IMAGE_TYPES) {
			if (lower.endsWith(type)) {
				return true;
			}
		}
		return false;
	}
}
