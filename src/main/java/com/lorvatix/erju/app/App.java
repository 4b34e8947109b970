/*
 * Sets up app-wide services once per process. It stores the instance, builds one Volley request
 * queue, hands xUtils HttpUtils the same URL rewriter, then creates the location service and
 * starts JPush. rewrite redirects every URL beginning with http to the configured backend while
 * keeping its path, and the image loader built by initImageLoader passes each download through it
 * too.
 */
package com.lorvatix.erju.app;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.HttpUtils;
import com.lorvatix.erju.R;
import com.lorvatix.erju.sever.LocationService;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用：请求队列、图片加载、定位和推送的初始化
 */
public class App extends Application {
	private static App instance;
	private static RequestQueue queues;
	public LocationService locationService;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first because rewrite reads instance to load the backend string. Calling
		// rewrite before onCreate would throw a NullPointerException.
		instance = this;
		// 所有请求都发往设置里的服务器地址（res/values/config.xml 的 backend_url），代码里的网址保持原样
		HurlStack.UrlRewriter rewriter = new HurlStack.UrlRewriter() {
			@Override
			public String rewriteUrl(String originalUrl) {
				return rewrite(originalUrl);
			}
		};
		HttpUtils.setUrlRewriter(rewriter);
		queues = Volley.newRequestQueue(this, new HurlStack(rewriter));
		locationService = new LocationService(getApplicationContext());
		JPushInterface.init(this);
	}

	public static App getInstance() {
		return instance;
	}

	public static RequestQueue getHttpQueues() {
		return queues;
	}

	/** 把网址的协议和主机换成设置里的服务器地址（系统属性 backend_url 可以另指） */
	public static String rewrite(String url) {
		if (url == null || !url.startsWith("http")) {
			return url;
		}
		// For a URL beginning with https, indexOf("://") is 5, so the slash search starts at 8,
		// past the separator, and the first slash after the host begins the path. With a path of
		// /api/news/show the result is the backend plus /api/news/show. A URL with no slash after
		// the host gives -1 and becomes the backend plus a single slash.
		int path = url.indexOf('/', url.indexOf("://") + 3);
		String backend = System.getProperty("backend_url", instance.getString(R.string.backend_url));
		return backend + (path < 0 ? "/" : url.substring(path));
	}

	public static ImageLoader initImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Configures the global loader only on the first call; later calls return it unchanged,
		// whatever context they pass.
		if (!imageLoader.isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.imageDownloader(new BaseImageDownloader(context.getApplicationContext()) {
						@Override
						protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
							return super.getStreamFromNetwork(rewrite(imageUri), extra);
						}
					}).build();
			imageLoader.init(config);
		}
		return imageLoader;
	}
}
