/*
 * Keeps a shared, lock-guarded list of open activities so that one call can finish all of them
 * together. Activities register through addActivity and deregister through removeActivity;
 * finishAll finishes every activity that is not already finishing and then empties the list.
 */
package com.zenbevio.secure.customize.tc58.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付插件打开的界面，支付结束时一起关闭
 */
public class ActivityCollector {
	/**
	 * Static, so it spans every activity in the process; all access goes through the synchronized
	 * methods.
	 */
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static synchronized void finishAll() {
		// Iterates over a copy, so a removeActivity reached on this thread during finish() cannot
		// disturb the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared after the loop, so the list is empty even for activities that were already
		// finishing.
		activities.clear();
	}
}
