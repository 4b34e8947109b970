/*
 * Wraps one LocationClient per instance: listeners register on it, options are applied to it, and
 * start and stop pass straight through. The default option is built on first request and then
 * reused.
 */
package com.lorvatix.erju.sever;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位服务：对百度定位 LocationClient 的封装，App 持有一个实例供各界面使用
 */
public class LocationService {
	private LocationClient client;
	private LocationClientOption defaultOption;
	private LocationClientOption option;

	public LocationService(Context context) {
		client = new LocationClient(context);
	}

	public void registerListener(BDLocationListener listener) {
		client.registerLocationListener(listener);
	}

	public void unregisterListener(BDLocationListener listener) {
		client.unRegisterLocationListener(listener);
	}

	/**
	 * 设置定位参数，start 之后生效
	 */
	public void setLocationOption(LocationClientOption option) {
		this.option = option;
		client.setLocOption(option);
	}

	/**
	 * 默认定位参数：需要地址信息（城市、区域）
	 */
	public LocationClientOption getDefaultLocationClientOption() {
		// Building the default does not apply it to the client; only setLocationOption calls
		// setLocOption.
		if (defaultOption == null) {
			defaultOption = new LocationClientOption();
			defaultOption.setIsNeedAddress(true);
		}
		return defaultOption;
	}

	/**
	 * 当前使用的定位参数，未设置过时为默认参数
	 */
	public LocationClientOption getOption() {
		// Hands back the default only when nothing was set and does not store it, so option stays
		// null until setLocationOption runs.
		if (option == null) {
			return getDefaultLocationClientOption();
		}
		return option;
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}
}
