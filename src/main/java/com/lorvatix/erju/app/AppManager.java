/*
 * Keeps a process-wide stack of open activities. Each activity pushes itself in onCreate through
 * addActivity and removes itself in onDestroy through finishActivity. AppExit finishes whatever is
 * left, newest first.
 */
package com.lorvatix.erju.app;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 应用的Activity栈管理
 */
public class AppManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Skips finish when the activity is already finishing, as it is when called from onDestroy, so
	 * in that case the call only removes it from the stack.
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 退出应用 */
	public void AppExit(Context context) {
		while (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}
}
