/*
 * Runs background refreshes of cached HTTP strings for HttpFileCache. loadFile queues an
 * HttpLoader in a static pool, and execute moves queued loaders into at most two running slots,
 * skipping any whose URL is already running; each loader fetches its URL, saves a valid result
 * through the cache, frees its slot and calls execute again so the queue drains. loadFileUpdate
 * instead starts a separate thread per call that overwrites the cache only when the fetched text
 * differs from the given cached text.
 */
package net.norriria.cache;

import java.util.ArrayList;

import net.norriria.cache.HttpFileCache.CacheCallback;
import net.norriria.cache.HttpFileCache.CacheCallbackUpdate;
import net.norriria.utils.ToolClass;

/**
 * 
 * 用于异步处理lazyList缓存的工具类
 *
 */

public class HttpFileTask {
	public interface ImageCallback{
		void imageLoaded(StringBuilder imageDrawable, String key, Object ifLoaded);
	}
	private static final String TAG = "HttpFileTask";//Log输出标签
	private static HttpFileTask singleton;
	private ImageCallback callback;
	private static HttpFileCache fileCache;
	/** 任务集合  */
	private static ArrayList<HttpLoader> taskPool = new ArrayList<HttpLoader>(); 

	private static final int maxThreads = 2;//最大线程数
	private static HttpLoader[] curLoaders = new HttpLoader[maxThreads];
	
	/**
	 * 获得单例.
	 */
	public static HttpFileTask getInstance() {
		if (singleton == null) {
			singleton = new HttpFileTask();
			return singleton;
		} else {
			return singleton;
		}
	}
	
	public String loadFile(String imageUrl, String key, CacheCallback callBack) {
		long ddd = System.currentTimeMillis();
		// A null or empty URL is ignored; the method returns null in every case, and results reach
		// callers only through the cache file.
		if(imageUrl != null && imageUrl.length() != 0){
			HttpLoader httpLoader = new HttpLoader(imageUrl, key, callBack);
			addTask(httpLoader);
			execute();
			CLog.w(TAG, (System.currentTimeMillis()-ddd)+"毫秒loadFile解析：");
		}
		return null;
	}
	
	public String loadFileUpdate(final String imageUrl, final String fileStr, final String key,final CacheCallbackUpdate callBack) {
		Thread thread = new Thread(new Runnable(){
			@Override
			public void run() {
				long ddd = System.currentTimeMillis();
				String jsonStr = ToolClass.getHttpCon(imageUrl);
				if(jsonStr != null && callBack.isCorrectFile(jsonStr)){
					CLog.i(TAG, jsonStr.toString());
					CLog.i(TAG, fileStr.toString());
					// An unchanged response causes no write and no ifLoadedUpdate call; when it
					// does run, the callback runs on this background thread.
					if(fileStr != null && !jsonStr.equals(fileStr)){
						fileCache.saveStringToSd(jsonStr.toString(), key);
						callBack.ifLoadedUpdate(key);
					}
					CLog.w(TAG, (System.currentTimeMillis()-ddd)+"毫秒覆盖保存：");
				}
			}
		});
		thread.start();
		return null;
	}

	public HttpFileTask() {
		// Both constructors set the static fileCache that loadFileUpdate's thread writes through.
		fileCache = HttpFileCache.getInstance();
	}

	public HttpFileTask(ImageCallback listener) {
		fileCache = HttpFileCache.getInstance();
		callback = listener;
	}

	public void setListener(ImageCallback listener) {
		callback = listener;
	}
	
	/**添加一个任务*/
	private synchronized static void addTask(HttpLoader task) {
		taskPool.add(task);
	}
	
	public class TaskObj {//任务实体
		public String url;
		public String key;
		public String jsonStr;
		public CacheCallback callBack;
		
		public TaskObj(String u, String o, CacheCallback call) {
			url = u;
			key = o;
			jsonStr = null;
			callBack = call;
		}
	}

	class HttpLoader implements Runnable {
		private TaskObj mPair;

		public HttpLoader(String u, String o, CacheCallback callBack) {
			mPair = new TaskObj(u, o, callBack);
		}

		public String getUrl() {
			return mPair.url;
		}

		public void run() {
			long ddd = System.currentTimeMillis();
			mPair.jsonStr = ToolClass.getHttpCon(mPair.url);
			fileCache = HttpFileCache.getInstance();
			//内容有效则保存到缓存文件
			if (mPair.jsonStr != null && mPair.callBack.isCorrectFile(mPair.jsonStr)) {
				fileCache.saveStringToSd(mPair.jsonStr.toString(), mPair.key);
				CLog.w(TAG, (System.currentTimeMillis()-ddd)+"毫秒覆盖保存：");
			}
			//完成任务
			taskFinish(this);
			//执行下一个任务
			execute();
		}
	}

	/**
	 * 移除执行完毕的任务.
	 */
	private synchronized static void taskFinish(HttpLoader task) {
		int i;
		// Identity comparison finds the slot this loader held; if none matches, i ends at 2 and
		// only a warning is logged.
		for (i = 0; i < curLoaders.length; i++) {
			if (task == curLoaders[i]) {
				curLoaders[i] = null;
				break;
			}
		}

		if (i >= curLoaders.length) {
			CLog.w(TAG, "the finish task not in currently");
		}
	}

	/**
	 * 开始后台任务.
	 */
	private synchronized static boolean execute() {
		//是否启动
		boolean isStart = false;
		//如果任务池非空
		if (taskPool.size() != 0) {
			//如果已在运行的任务的小于定义的最大线程数,等待下次执行
			for (int ct = 0; ct < curLoaders.length; ct++) {
				// For each free slot, the first queued loader whose URL is not running moves from
				// the pool into the slot and starts; a duplicate of a running URL stays queued.
				// Example: slots [A, null], pool [A', B] gives A' skipped and B started in slot 1.
				if (curLoaders[ct] == null) {
					//遍历任务池，如果任务未在再运行的线程里面则启动
					for (int p = 0; p < taskPool.size(); p++) {
						HttpLoader t = taskPool.get(p);
						int same = -1;
						for (int si = 0; si < curLoaders.length; si++) {
							if (curLoaders[si] != null && 
									t.getUrl().equals(curLoaders[si].getUrl())) {
								same = si;
								break;
							}
						}
						
						if (same < 0) {
							curLoaders[ct] = t;
							taskPool.remove(p);
							isStart = true;
							
							Thread thread = new Thread(t);
							thread.start();
							break;
						} else {
							CLog.v(TAG, "有雷同任务：" + t.getUrl());
							continue;
						}
					}
				}
			}
		}
		return isStart;
	}


}
