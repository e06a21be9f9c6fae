/*
 * Holds a static name-to-activity map that all screens share. A screen registers under a fixed
 * name in onCreate and drops its own entry in onDestroy, while removeAllActivity finishes every
 * registered screen in registration order.
 */
package net.norriria.activity.loan.camera;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 以名称登记的界面表：向导式流程（贷款申请、相册选图）中的界面在这里登记，
 * 以便后面的界面按名称找到并关闭它们。
 */
public class ActivityManager {

	private static Map<String, Activity> activityMap = new LinkedHashMap<String, Activity>();

	/**
	 * 以 name 登记界面；同名的旧登记被替换。
	 */
	public static void addActivity(Activity activity, String name) {
		activityMap.put(name, activity);
	}

	/**
	 * 取按 name 登记的界面，没有时返回 null。
	 */
	public static Activity getActivity(String name) {
		return activityMap.get(name);
	}

	/**
	 * 只删除登记，不关闭界面。
	 */
	public static void removeActivity(String name) {
		activityMap.remove(name);
	}

	/**
	 * 关闭所有登记过的界面并清空登记表。
	 */
	public static void removeAllActivity() {
		// Copies the values and clears the map before finishing, so removals made while screens
		// close cannot disturb the loop.
		List<Activity> list = new ArrayList<Activity>(activityMap.values());
		activityMap.clear();
		for (Activity activity : list) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
