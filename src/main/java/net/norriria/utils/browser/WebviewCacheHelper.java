/*
 * Wraps the WebView's webviewCache.db SQLite file so callers can query, insert and delete rows of
 * its cache table. openDB must run first and closeDB last, because every data method uses the
 * shared db handle directly.
 */
package net.norriria.utils.browser;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 此类用于操作webviewCache.db，删除WebView缓存的Html网页文件
 * 
 */
public class WebviewCacheHelper {
	private SQLiteDatabase db = null;
	private Context context;	
	public WebviewCacheHelper(Context context){
		this.context = context;
	}
	
	/**
	 * Opens the database only when no handle is held, so repeated calls reuse one connection;
	 * closeDB sets the handle back to null so the next openDB opens it again.
	 */
	public void openDB() throws Exception{
		// 取得WebView缓存的路径
		String databasepath = context.getDatabasePath("webviewCache.db").getPath();
		// 判断是否连接是需要重新连接
		if (db == null) {	
			db = SQLiteDatabase.openDatabase(databasepath, null,SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
	}
	
	public void closeDB(){
		if (db != null) {
			this.db.close();
			this.db = null;
		}
	}
	/**
	 * 删除指定url的缓存记录
	 * @param url
	 * @throws Exception
	 */
	public void deleteData(String url) throws Exception {
		//删除指定条件的记录
		String sql = "delete from cache where url=?";
		this.db.execSQL(sql, new Object[] { url });
	}
	/**
	 * 插入一条新纪录
	 * @param cv
	 * @throws Exception
	 */
	public void insertData(ContentValues cv) throws Exception{
		this.db.insert("cache", null, cv);
	}
	
	/**
	 * 查询指定字段等于给定值的缓存记录
	 * @throws Exception
	 */
	public Cursor getCursor(String key,String value) throws Exception{
		// The column name is joined into the selection text, so key must be a real column of
		// cache; only the value is bound as an argument.
		String selecttion = key + "=?";
		return this.db.query("cache", null, selecttion, new String[] { value }, null, null, null);
	}
	
}
