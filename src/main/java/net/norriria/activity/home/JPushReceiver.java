/*
 * Acts only when a push notification is opened, and ignores every other broadcast action.
 */
package net.norriria.activity.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送通知点开：打开首页，带上通知的标题和内容及 bundleType "1"，首页再打开推送消息详情。
 */
public class JPushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent it = new Intent(context, MainActivity.class);
			it.putExtras(intent.getExtras());
			it.putExtra("bundleType", "1");
			// NEW_TASK is required to start an activity from a receiver's context. CLEAR_TOP
			// reuses an existing MainActivity by clearing the screens above it.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(it);
		}
	}
}
