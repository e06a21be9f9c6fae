/*
 * Caches HTTP response strings as files named key plus ".cachhttp" in a directory under
 * Session.sysFileDir. Each getAsyncFile variant takes a URL, a key and a validity callback: on a
 * miss it fetches synchronously and saves a valid result; on a valid hit it returns the cached
 * text at once and hands the URL to HttpFileTask to refresh the file in the background. The single
 * instance trims the directory when it is created, and every read refreshes a file's modification
 * time so trimming removes the least recently read files first.
 */
package net.norriria.cache;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import global.Session;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.norriria.utils.ToolClass;

import org.apache.http.NameValuePair;

/**
 * 
 * 用于异步加载文件数据的工具类
 *
 */
public class HttpFileCache {
	private static final String TAG = "HttpFileCache";// Log输出标签
	private static final String CACHDIR = "mgmall/httpCach";// 缓存文件下载默认路径
	private static final String WHOLESALE_CONV = ".cachhttp";//扩展名
	private static final int CACHE_SIZE = 5;// 缓存文件最大值
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 1;// 缓存时SD空间最小值
	private static final long mTimeDiff = 60 * 60 * 24 * 3 * 1000;// 缓存文件删除时间限制,3天
	private int MB = 1024 * 1024;// 1M
	private static HttpFileCache singleton;
	private HttpFileTask httpFileTask;

	public interface HttpCallback{
		Object ifLoaded(String imageObj);
	}
	
	public interface CacheCallback{
		boolean isCorrectFile(String str);
	}
	
	public interface CacheCallbackUpdate extends CacheCallback{
		boolean isCorrectFile(String str);
		Object ifLoadedUpdate(String imageObj);
	}

	/**
	 * 获得单例.
	 */
	public static HttpFileCache getInstance() {

		// The second null check inside the lock keeps two racing threads from both constructing an
		// instance.
		if (singleton == null) {
			synchronized (HttpFileCache.class) {
				if (singleton == null) {
					singleton = new HttpFileCache();
				}
			}
		}
		return singleton;
	}

	private HttpFileCache() {
		String dir = getDirectory();
		// 判断sd卡上的缓存文件夹是否存在
		File dirfile = new File(dir);
		// A failed mkdirs is only logged; construction continues and trimming runs once on the
		// directory.
		if (!dirfile.exists() && !dirfile.mkdirs())
			Log.e(TAG, "缓存目录创建失败");
			
		removeCache(dir);
	}
	
	//通过异步http得到文件串,String
	public String getAsyncFile(String url,String key,CacheCallback callBack) {
		String fileStr = getFile(key);
		System.currentTimeMillis();
		if (fileStr == null) {
			fileStr = ToolClass.getHttpCon(url);
			System.currentTimeMillis();
			// callBack.isCorrectFile decides what is stored; an invalid response is still returned
			// to the caller but not cached.
			if (callBack.isCorrectFile(fileStr)){
				saveStringToSd(fileStr.toString(), key);
			}
		} else if (callBack.isCorrectFile(fileStr)) {
			httpFileTask = HttpFileTask.getInstance();
			httpFileTask.loadFile(url, key, callBack);
		} else {
			// An invalid cached string is still returned as is, and no refresh is queued.
			Log.w(TAG, "从本地缓存文件无法转换成有效对象" + url);
		}
		return fileStr;
	}
	
	//通过异步http得到文件串,String
		public String getAsyncFilePost(String url,String key,List<NameValuePair> parameter,CacheCallback callBack) {
			String fileStr = getFile(key);
			System.currentTimeMillis();
			if (fileStr == null) {
				fileStr = ToolClass.issueHttpPost(url, parameter);
				System.currentTimeMillis();
				if (callBack.isCorrectFile(fileStr)){
					saveStringToSd(fileStr.toString(), key);
				}
			} else if (callBack.isCorrectFile(fileStr)) {
				// The background refresh for a hit is queued with only the URL and key; parameter
				// is not passed to it.
				httpFileTask = HttpFileTask.getInstance();
				httpFileTask.loadFile(url, key, callBack);
			} else {
				Log.w(TAG, "从本地缓存文件无法转换成有效对象" + url);
			}
			return fileStr;
		}
		
	//通过http请求得到文件，并更新缓存文件
		public String getAsyncFileUpdate(String url,String key,CacheCallbackUpdate callBack) {
			String fileStr = getFile(key);
			System.currentTimeMillis();
			if (fileStr == null) {
				fileStr = ToolClass.issueHttpGet(url);
				System.currentTimeMillis();
				if (callBack.isCorrectFile(fileStr)){
					saveStringToSd(fileStr.toString(), key);
				}
			} else if (callBack.isCorrectFile(fileStr)) {
				httpFileTask = HttpFileTask.getInstance();
				// This variant hands over the cached text so loadFileUpdate can rewrite the file
				// and call ifLoadedUpdate only when the fresh response differs.
				httpFileTask.loadFileUpdate(url, fileStr, key,callBack);
			} else {
				Log.w(TAG, "从本地缓存文件无法转换成有效对象" + url);
			}
			return fileStr;
		}
	
	/**
	 * 获取文件串.
	 */
	public String getFile(String url) {
		String result = null;
		// 本地文件缓存的路径
		String file = getDirectory() + "/"+ convertUrlToFileName(url);
		File mFile = new File(file);
		//本地文件存在则读出,更新文件时间
		if (mFile.exists()) { 
			// 暂不去判断文件的大小是否有效
			StringBuilder bmp = new StringBuilder();
			BufferedReader r = null;
			try {
				// readLine strips line breaks, so a multi-line cached text comes back with its
				// lines joined.
				r = new BufferedReader(new FileReader(mFile));  
				String strReadLine = r.readLine();
				while(strReadLine != null){
					bmp.append(strReadLine);
					strReadLine = r.readLine();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (r != null) {
					try {
						r.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			if(bmp == null)
				mFile.delete();
			else {
				// Touching the file marks it recently used, which the oldest-first trimming in
				// removeCache relies on.
				updateFileTime(file);// 刷新文件修改时间
				result = bmp.toString();
			}
		}
		return result;
	}

	public String CheckFreeSpace() {
		// 如果存储卡的存储空间不足1M，返回提示信息
		if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
			return "您的sd卡空间不足"+FREE_SD_SPACE_NEEDED_TO_CACHE+"M的空间，无法使用缓存节约流量，加快浏览速度！建议腾出"+FREE_SD_SPACE_NEEDED_TO_CACHE+"M的空间";
		} else {
			return "OK";
		}
	}
	/**
	 * 保存String到sd卡中.
	 */
	public void saveStringToSd(String obj,String key) {
		if(obj != null){
			//如果sd卡空间不足1M，记录错误并放弃保存
				if (FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
					Log.e(TAG, "SD空间不足");
					if(freeSpaceOnSd() < 3){
						return;
					}
				}
				String filename = convertUrlToFileName(key);
				String dir = getDirectory();
				File file = new File(dir +"/"+filename);
				try {
					// createNewFile leaves an existing file alone; FileOutputStream then truncates
					// it, so a save replaces the old content.
					file.createNewFile();
					OutputStream outStream = new FileOutputStream(file);
					PrintStream ps = new PrintStream(outStream);
					ps.print(obj);
					outStream.flush();
					outStream.close();
				} catch (FileNotFoundException e) {
					Log.w("ImageFileCache", "FileNotFoundException");
				} catch (IOException e) {
					Log.w("ImageFileCache", "IOException");
				}
		}
	}

	/**
	 * 修改文件的最后修改时间.
	 */
	public void updateFileTime(String path) {
		File file = new File(path);
		long newModifiedTime = System.currentTimeMillis();
		file.setLastModified(newModifiedTime);
	}

	/**
	 * 计算存储目录下的文件大小，
	 * 当文件总大小大于规定的CACHE_SIZE或者sdcard剩余空间小于FREE_SD_SPACE_NEEDED_TO_CACHE的规定 
	 * 那么删除40%最近没有被使用的文件
	 */
	private boolean removeCache(String dirPath) {
		File dir = new File(dirPath);
		File[] files = dir.listFiles();
		// Nothing is trimmed when the directory cannot be listed or external storage is not
		// mounted.
		if (files == null) {
			return false;
		}
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			return false;
		int dirSize = 0;
		//计算目录下的缓存文件总大小
		for (int i = 0; i < files.length; i++) {
			if (files[i].getName().contains(WHOLESALE_CONV)) {
				dirSize += files[i].length();
			}
		}
		//如果目录下大于规定值或sd剩余空间小于规定值则删除旧文件
		if (dirSize > MB * CACHE_SIZE ||
				FREE_SD_SPACE_NEEDED_TO_CACHE > freeSpaceOnSd()) {
			// The 40% counts every entry, not only cache files: 12 entries give (int) 4.8 = 4
			// oldest entries examined, and only those whose names contain ".cachhttp" are deleted.
			int removeFactor = (int) (0.4 * files.length);
			// 按修改时间排序，先清理最旧的文件
			Arrays.sort(files, new FileLastModifSort());
			for (int i = 0; i < removeFactor; i++) {
				if (files[i].getName().contains(WHOLESALE_CONV)) {
					files[i].delete();
				}
			}
		}
		if (freeSpaceOnSd() <= CACHE_SIZE)
			return false;
		return true;
	}

	public void removeExpiredCache(String dirPath, String filename) {
		File file = new File(dirPath, filename);
		// A missing file reports lastModified 0, so it always counts as older than three days.
		if (System.currentTimeMillis() - file.lastModified() > mTimeDiff) {
			CLog.i("ImageFileCache", "Clear some expiredcache files ");
			file.delete();
		}
	}
	
	/**
	 * 根据文件的最后修改时间判断文件是否是最近的
	 */
	private class FileLastModifSort implements Comparator<File> {
		/**
		 * Ascending by modification time, so after sorting the oldest files come first.
		 */
		public int compare(File arg0, File arg1) {
			if (arg0.lastModified() > arg1.lastModified()) {
				return 1;
			} else if (arg0.lastModified() == arg1.lastModified()) {
				return 0;
			} else {
				return -1;
			}
		}
	}

	/**
	 * 计算sdcard上的剩余空间(M)
	 */
	private int freeSpaceOnSd() {
		int i = 0;
		if (Session.sysFileDir != null) {
			// Available blocks times block size, truncated to whole MB: 1,572,864 available bytes
			// give 1.
			StatFs stat = new StatFs(Session.sysFileDir.getPath());
			double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
					.getBlockSize()) / MB;
			i = (int) sdFreeMB;
		} else {
			i = 0;
		}
		return i;
	}

	/**
	 * 将url转换成缓存文件名
	 */
	private String convertUrlToFileName(String url) {
		return url + WHOLESALE_CONV;
	}

	/**
	 * 得到缓存文件的路径(.../sdcard/CACHDIR/)
	 */
	public String getDirectory() {
		String  dir = getSDPath()+"/"+CACHDIR; 
		// "/mnt/sdcard/mgmall/httpCach" becomes "/sdcard/mgmall/httpCach"; replace removes every
		// occurrence of "/mnt", not only the leading one.
		if(dir.substring(0, 4).equals("/mnt"))
			dir = dir.replace("/mnt", "");
		return dir;
	}

	/**
	 * 得到存储文件目录路径
	 */
	public String getSDPath() {
		File sdDir = null;
		Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (Session.sysFileDir != null)
			sdDir = Session.sysFileDir;
		// With no Session.sysFileDir the path is empty, so getDirectory resolves to
		// "/mgmall/httpCach" at the file system root.
		return sdDir != null ? sdDir.toString() : "";
	}
	
	public void addHttpTask(String key){
		
	}

		//判断文件是否存在.
		public boolean checkFile(String homeCatlog) {
			String path = getDirectory();
			// Builds the same name as convertUrlToFileName, so checkFile(key) tells whether
			// getFile(key) would find a cached copy.
			File mFile = new File(path + "/" + homeCatlog + WHOLESALE_CONV);
			if (mFile.exists()) {
				return true;
			} else {
				return false;
			}
		}
}
