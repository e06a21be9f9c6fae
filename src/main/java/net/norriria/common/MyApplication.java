/*
 * Application class that records the value of getInstance and tracks open activities. Activities
 * register through addActivity, which also drops finished ones from the list. exit() finishes
 * every recorded activity and empties the list. All list access is synchronized on the instance.
 */
package net.norriria.common;

import android.app.Activity;

import global.Session;

import java.util.LinkedList;
import java.util.List;

import net.norriria.download.ApplicationHelper;

/**
 * 应用入口（清单中的 application）。记录打开过的界面，exit() 时把它们全部关闭。
 */
public class MyApplication extends ApplicationHelper {
	private static MyApplication instance;
	private final List<Activity> activityList = new LinkedList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 文件缓存（HttpFileCache）放在应用自己的文件目录下
		Session.sysFileDir = getFilesDir();
	}

	/** 应用对象；在应用创建之前调用时返回一个只用于记录界面的实例。 */
	public static synchronized MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	/** 记录一个界面，已结束的界面同时移出记录。 */
	public synchronized void addActivity(Activity activity) {
		// The loop walks backwards so that removing by index does not skip the entry that slides
		// into the removed slot.
		for (int i = activityList.size() - 1; i >= 0; i--) {
			if (activityList.get(i).isFinishing()) {
				activityList.remove(i);
			}
		}
		// Null and already-recorded activities are ignored, so each activity appears at most once.
		if (activity != null && !activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/** 退出：关闭记录的每一个界面。 */
	public synchronized void exit() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clearing after finishing drops the references, so finished activities are not held in
		// memory.
		activityList.clear();
	}
}
