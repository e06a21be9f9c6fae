/*
 * Loads images for a queue of jobs on one background AsyncTask. Callers add LoadImageBean jobs
 * with addLoadImage, at the front or the back, and then call startLoad. The worker takes jobs from
 * the front and asks the listener whether to load each one. It reads the image from a file under
 * external storage if that file exists; otherwise it fetches the URL, decodes the stream through
 * the listener and saves the result as a JPEG. Each result is reported on the UI thread through
 * onProgressUpdate. The queue and mLoadTask are shared with the worker and guarded by locking on
 * the list.
 */
package net.norriria.download;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 管理图片分页加载
 *
 */
public class ImageLoaderManager {

    /** 成功 */
    public static final int LOAD_SUCCESS = 0;
    /** 失败 */
    public static final int LOAD_ERROR = 1;

    /** 初始状态 */
    public static final int STATE_IDLE = 0;
    /** 下载中 */
    public static final int STATE_DOWNLOADING = 1;
    /** 下载完成 */
    public static final int STATE_DOWNLOAD_COMPLETE = 2;

    private OnLoadImageListener mListener;
    /**
     * Used as a deque, and also as the lock for itself and for mLoadTask; jobs at the head are
     * taken first.
     */
    private LinkedList<LoadImageBean> mImageLoadStack;
    /**
     * The running worker, or null when there is none; the worker clears it under the queue lock
     * when it exits, so startLoad can tell whether to revive it or create a new one.
     */
    private ImageLoader mLoadTask;

    private String mDebugName = "DownLoad";

    private BitmapCacheManager mCacheManager;
    // 使用软引用缓存下载到内存的Drawable图片
    private HashMap<String, SoftReference<Drawable>> imageCache;

    /**
     * The cache manager stores and reloads bitmaps, and onProgressUpdate checks it to decide
     * whether a bitmap may be recycled.
     */
    public ImageLoaderManager(BitmapCacheManager cacheManager) {
        this.mCacheManager = cacheManager;
        this.mImageLoadStack = new LinkedList<LoadImageBean>();
        this.imageCache = new HashMap<String, SoftReference<Drawable>>();

    }

    /**
     * 添加新的加载任务
     * 
     * @param loadImageBean
     * @param isFirst
     */
    public void addLoadImage(LoadImageBean loadImageBean, boolean isFirst) {
        synchronized (mImageLoadStack) {
            loadImageBean.setState(ImageLoaderManager.STATE_DOWNLOADING);

            // Removing before adding moves a queued job instead of duplicating it; for example,
            // with [A, B], re-adding B with isFirst gives [B, A]. contains and remove compare with
            // equals.
            if (mImageLoadStack.contains(loadImageBean)) {
                // 如果任务列表中存在该对象则移除之
                mImageLoadStack.remove(loadImageBean);
            }
            // isFirst 时把任务添加到开头，否则添加到末尾
            if (isFirst) {
                mImageLoadStack.addFirst(loadImageBean);
            } else {
                mImageLoadStack.addLast(loadImageBean);
            }
            Log.v("debug", "addLoadImage 任务 - isFirst:" + isFirst);
        }
    }

    /**
     * 移除加载任务
     */
    public void removeLoadTask(LoadImageBean loadImageBean) {
        // A job the worker has already taken is no longer in the list, so only its state is reset.
        synchronized (mImageLoadStack) {
            mImageLoadStack.remove(loadImageBean);
            loadImageBean.setState(ImageLoaderManager.STATE_IDLE);
        }
    }

    /**
     * 开始任务
     */
    public void startLoad() {
        synchronized (mImageLoadStack) {
            if (mLoadTask == null) {
                mLoadTask = new ImageLoader();
                // The flag is set before execute so that the worker's first check does not exit at
                // once.
                mLoadTask.startLoad();
                mLoadTask.execute();
            } else {
                Log.e(mDebugName, "(Downloader)startLoad Task 不为空!");
                // The task is still running, for example after pauseLoad, so raising the flag
                // again lets it keep taking jobs without a second task.
                mLoadTask.startLoad();
            }
        }
    }

    /**
     * 停止任务
     */
    public void stopLoad() {
        // The worker sees the cleared flag at its next check and exits after its current job;
        // results arriving in the meantime go to the recycling branch. Jobs removed by clear keep
        // their state.
        if (mLoadTask != null) {
            mLoadTask.stopLoad();
        }
        synchronized (mImageLoadStack) {
            mImageLoadStack.clear();
        }
    }

    /**
     * Unlike stopLoad, this keeps the queue, so a later startLoad continues with the remaining
     * jobs.
     */
    public void pauseLoad() {
        if (mLoadTask != null) {
            mLoadTask.stopLoad();
        }
    }

    /**
     * Without a listener, only images already saved as files are loaded, and no results are
     * delivered.
     */
    public void setOnLoadImageListener(OnLoadImageListener listener) {
        mListener = listener;
    }

    public void setDebugName(String debugName) {
        mDebugName = debugName;
    }

    class ImageLoader extends AsyncTask {

        /**
         * Written from caller threads and read by the worker and UI threads, hence volatile.
         */
        volatile boolean isDownload;

        @Override
        protected Object doInBackground(Object... params) {
            Log.e(mDebugName, "-------开始下载--------");

            while (true) {
                LoadImageBean loadObj;
                synchronized (mImageLoadStack) {
                    // The exit check and the clearing of mLoadTask happen under the same lock that
                    // startLoad takes, so a startLoad after exit always creates a new task.
                    if (mImageLoadStack.isEmpty() || !isDownload) {
                        mLoadTask = null;
                        break;
                    }
                    loadObj = mImageLoadStack.removeFirst();
                }
                boolean isLoad = true;
                // If onLoadPre returns false, the job is skipped with no callback and keeps its
                // downloading state.
                if (mListener != null) {
                    isLoad = mListener.onLoadPre(loadObj);
                }
                if (isLoad) {
                    loadObj.setState(STATE_DOWNLOAD_COMPLETE);
                    InputStream is = null;
                    try {
                        // 加载网络图片
                        String loadUrl = loadObj.getImgUrl();
                        // 本地图片路径
                        String fileName = loadObj.getFileName();
                        // No separator is inserted, so fileName needs a leading slash, e.g.
                        // "/a.jpg" gives "<external storage>/mybank/a.jpg".
                        String filePath = Environment.getExternalStorageDirectory() + "/mybank"
                                + fileName;
                        File file = new File(filePath);

                        Bitmap bitmap = null;
                        // The file path is built only from fileName, so an existing file stands
                        // for the image at the URL.
                        if (!file.exists()) {

                            if (mListener != null) {
                                // 网络请求图片
                                is = WebUtils.doGetByImage(loadUrl);
                                //使用mListener#onProcessBitmap方法加载图片
                                bitmap = mListener.onProcessBitmap(is);
                                // 缓存bitmap
                                mCacheManager.addBitmap(loadUrl, bitmap);

                                if (bitmap != null) { // 下载成功，保存到缓存
                                    // The directory is created before createNewFile and the JPEG
                                    // save, which would fail without it.
                                    File flodFile = new File(Environment.getExternalStorageDirectory() + "/mybank");

                                    if (!flodFile.exists()) {
                                        flodFile.mkdirs();
                                    }
                                    file.createNewFile();

                                    // 创建一个Drawable对象,不需要caches
                                    Drawable d = Drawable.createFromStream(is,
                                            "src");
                                    // 使用软引用缓存下载到内存的Drawable图片
                                    imageCache.put(loadUrl,
                                            new SoftReference<Drawable>(
                                                    d));
                                    // Saves the decoded bitmap as a JPEG at quality 80.
                                    BitmapUtils.saveJpg2Card(bitmap, filePath, 80);
                                } else {
                                    // 下载失败
                                    publishProgress(LOAD_ERROR, loadObj);
                                    // Skips the success report; the finally block still closes the
                                    // stream.
                                    continue;
                                }
                            }
                        } else {
                            // 网络上url与本地路径的文件一一对应
                            // 如果已经下载过，直接从缓存目录里获取
                            bitmap = mCacheManager.addBitmap(loadUrl, filePath, -1);
                        }
                        loadObj.setBitmap(bitmap);
                        // The result code and the job reach onProgressUpdate on the UI thread.
                        publishProgress(LOAD_SUCCESS, loadObj);
                    } catch (Exception e) {
                        Log.e(mDebugName, "(doInBackground)文件加载出错： "
                                + loadObj.getFileName());
                        e.printStackTrace();
                        // Any exception, whether network, decoding or file, marks only this job as
                        // failed, and the loop moves on to the next job.
                        publishProgress(LOAD_ERROR, loadObj);
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
            }
            Log.e(mDebugName, "-------结束下载--------");
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            // values[0] is the boxed result code passed to publishProgress.
            int state = Integer.valueOf(values[0].toString());//本地保存图片成功/失败
            LoadImageBean loadImageBean = (LoadImageBean) values[1];
            // Once stopped, or with no listener, results are not delivered, and a loaded bitmap is
            // recycled because nothing will take it, unless the cache manager holds it for later
            // lookups.
            if (mListener != null && isDownload) {
                if (state == LOAD_SUCCESS) {
                    //下载成功
                    mListener.onLoadSuccess(loadImageBean);
                    // This state is set after the listener runs, so the listener still sees the
                    // earlier state.
                    loadImageBean.setState(3);
                } else {
                    //下载失败
                    mListener.onLoadError(loadImageBean);
                    loadImageBean.setState(4);
                }
            } else {
                if (state == LOAD_SUCCESS) {
                    Bitmap bmp = loadImageBean.getBitmap();
                    // The same object held by the cache manager is kept, because the cache hands
                    // it out later.
                    if (bmp != null && bmp != mCacheManager.getBitmap(loadImageBean.getImgUrl())) {
                        bmp.recycle();//调用recycle销毁bitmap
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
        }

        void startLoad() {
            isDownload = true;
        }

        void stopLoad() {
            isDownload = false;
        }
    }

    /**
     * onLoadPre and onProcessBitmap run on the worker thread; onLoadSuccess and onLoadError run on
     * the UI thread.
     */
    public interface OnLoadImageListener {

        /**
         * 加载之前的处理
         * 
         * @param loadObj
         *            加载的对象
         * @return 是否继续下载
         */
        public boolean onLoadPre(LoadImageBean loadObj);

        /**
         * 加载之后成功的处理
         * 
         * @param loadObj
         *            加载的对象
         */
        public void onLoadSuccess(LoadImageBean loadObj);

        /**
         * 下载失败
         * 
         * @param loadObj
         */
        public void onLoadError(LoadImageBean loadObj);

        /**
         * Decodes the fetched stream; a null result counts as a failed download, and the worker
         * closes the stream afterwards.
         */
        public Bitmap onProcessBitmap(InputStream input);
    }

}
