/*
 * Singleton that stores distinct strings in a SharedPreferences file under sequential keys "0",
 * "1", "2" and so on. put and clearAll act on the SharedPreferences passed to them, not on
 * memberlist_Preferences.
 */
package global;

import android.content.SharedPreferences;

public class SharedPreference {
	private static SharedPreference sharedPreference = new SharedPreference();
	public static String PREFERENCES_NAME = "member_list";
	public static String PREFERENCES_MOBLE_NO = "moble_no";
	private String key = "0";
	public SharedPreferences memberlist_Preferences = null;
	private SharedPreference() {
		
	}

	public void setSharedPreferences(SharedPreferences sharedPreferences) {
		memberlist_Preferences = sharedPreferences;
	}

	/**
	 * 获取单例
	 */
	public static SharedPreference getSharedPreference() {
		return sharedPreference;
	}

	/**
	 * 存储数据
	 * 
	 * @param value
	 *            存储的数据
	 */
	public void put(String value, SharedPreferences memberlist_Preferences) {
		// Scans keys 0..size-1 for a duplicate. With "a" at "0" and "b" at "1", put("a") returns
		// early and put("c") is written under "2". This assumes every entry in the file uses these
		// numeric keys.
		int size = memberlist_Preferences.getAll().size();
		for(int i = 0;i<size;i++){
			String stored = memberlist_Preferences.getString(i+"", "");
			if(value.equals(stored)){
				return;
			}
		}
		SharedPreferences.Editor editor = memberlist_Preferences.edit();
		editor.putString(memberlist_Preferences.getAll().size() + "", value);
		key = (Integer.parseInt(key) + 1) + "";
		// commit writes synchronously before returning.
		editor.commit();
	}

	public void clearAll(SharedPreferences memberlist_Preferences) {
		memberlist_Preferences.edit().clear().commit();
	}
}
