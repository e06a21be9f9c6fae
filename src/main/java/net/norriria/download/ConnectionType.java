/*
 * Classifies the active connection into one of three constants and logs each decision through
 * FileUtil.saveLog. No network, an unavailable network or Wi-Fi gives TYPE_OTHER_NET. On mobile, a
 * preferred APN whose user starts with 'ctwap' gives TYPE_CT_WAP, and an extra-info name of cmwap,
 * 3gwap or uniwap gives TYPE_CM_CU_WAP. Everything else, and any exception, gives TYPE_OTHER_NET.
 */
package net.norriria.download;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 网络类型监测工具类
 * 
 * 1.使用CMWAP/CUWAP网络	
 * 2.使用CTWAP网络	
 * 3.使用其他类型网络	
 *
 */
public class ConnectionType {
    public static final int TYPE_CM_CU_WAP = 1;
    public static final int TYPE_CT_WAP = 2;
    public static final int TYPE_OTHER_NET = 3;
    
    //获取WAP网络要用的常量
    public static Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

	/**
	 * 判断当前的网络连接类型（包含wap检测）
	 * 
	 * @return 1:GPRS CM/CU网络连接，2：GPRS CT连接，3：其它连接方式（wifi或无网）
	 */
	public static int checkNetworkType(Context context){
		String CTWAP = "ctwap";
		String CMWAP = "cmwap";
		String WAP_3G = "3gwap";
		String UNIWAP = "uniwap";
		
		try{
			// The ConnectivityManager comes from the ApplicationHelper instance rather than the
			// passed context, so this needs onCreate to have run; a null instance throws and the
			// outer catch returns TYPE_OTHER_NET.
			ConnectivityManager connectivityManager = (ConnectivityManager) ApplicationHelper.getInStance()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfoActivity = connectivityManager.getActiveNetworkInfo();
			if (mobNetInfoActivity == null || !mobNetInfoActivity.isAvailable()) {
				FileUtil.saveLog("checkNetworkType，TYPE_OTHER_NET, 无网络");
				return TYPE_OTHER_NET;
			} else {
				// NetworkInfo不为null开始判断是网络类型
				int netType = mobNetInfoActivity.getType();
				if (netType == ConnectivityManager.TYPE_WIFI) {
					FileUtil.saveLog("checkNetworkType，TYPE_OTHER_NET, wifi网络");
					return TYPE_OTHER_NET;
				}
				
				if (netType == ConnectivityManager.TYPE_MOBILE) {
					//如果是GPRS网络
					Cursor cursor = null;
					try {
					cursor = context.getContentResolver().query(
							PREFERRED_APN_URI, null, null, null, null);
					
					if (cursor != null) {
						cursor.moveToFirst();

						String user = cursor.getString(cursor
								.getColumnIndex("user"));
									
						if (!TextUtils.isEmpty(user)) {
							FileUtil.saveLog("checkNetworkType，检测到代理："+ cursor.getString(cursor.getColumnIndex("proxy")));
							if (user.startsWith(CTWAP)) {
								FileUtil.saveLog("checkNetworkType，电信wap网络");
								cursor.close();
								return TYPE_CT_WAP;
							}
						}
					}
					
					} catch (Exception e) {
						// A failed APN query is not fatal: the cursor is closed and nulled so the
						// close below is skipped, and the check falls through to the extra-info
						// name.
						FileUtil.saveLog("checkNetworkType，APN Exception： "+e.getMessage());
						if (cursor != null) {
							cursor.close();
						}
						cursor = null;
					}
					if (cursor != null) {
						cursor.close();
					}
					
					// Lower-casing makes the match case-insensitive; a null extra-info skips this
					// check.
					String netMode = mobNetInfoActivity.getExtraInfo();
					if (null != netMode) {
						netMode = netMode.toLowerCase();
						if (netMode.equals(CMWAP) || netMode.equals(WAP_3G)|| netMode.equals(UNIWAP)) {
							FileUtil.saveLog("checkNetworkType，移动联通wap网络");
							return TYPE_CM_CU_WAP;
						}
					}
				}
			}
		}catch(Exception e){
			FileUtil.saveLog("checkNetworkType，Exception： "+e.getMessage());
			e.printStackTrace();
			return TYPE_OTHER_NET;
		}
		
		FileUtil.saveLog("checkNetworkType，TYPE_OTHER_NET, 其他网络");
		return TYPE_OTHER_NET;
	}
	
}
