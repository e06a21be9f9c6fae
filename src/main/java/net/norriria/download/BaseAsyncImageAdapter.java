/*
 * Base list adapter that fills ImageViews from a BitmapCacheManager and queues missing images on
 * an ImageLoaderManager, which reports back through the OnLoadImageListener callbacks implemented
 * here. Each view is tagged with its URL, and each URL gets one LoadImageBean in mLoadBeanMap. The
 * callbacks compare the tag with the bean's URL, so a view reused for another row is not given a
 * stale image. When a load fails or yields no usable bitmap, a URL containing 'kh' past its first
 * character is retried with its first 'kh' removed. Callers must call startDownload() after
 * loadImageView() returns true.
 */
package net.norriria.download;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public abstract class BaseAsyncImageAdapter extends BaseAdapter implements
		ImageLoaderManager.OnLoadImageListener
{
	private final int HANDLER_IMG_LOADING = 0;
	protected BitmapCacheManager mBitmapManager;
	protected HashMap<String, LoadImageBean> mLoadBeanMap;

	/** 通用异步下载类 */
	private ImageLoaderManager mLoaderManager;
	
	/**
	 * Decode width shared by all rows; it is -1 until the first view is measured in
	 * loadImageView().
	 */
	private int mBitmapWidth = -1;

	public BaseAsyncImageAdapter(BitmapCacheManager do_bitmapManager) 
	{
		mBitmapManager = do_bitmapManager;

		mLoaderManager = new ImageLoaderManager(mBitmapManager);
		mLoaderManager.setOnLoadImageListener(this);
		
		mLoadBeanMap = new HashMap<String, LoadImageBean>();
		
		mHandler = new ImageHandler();
	}
	
	/**
	 * 取出缓存中的图片加载到View上
	 * @param do_imageView
	 * @return 需要下载时返回true
	 */
	public boolean loadImageView(ImageView do_imageView, String dstr_loadUrl)
	{
		boolean bln_needLoad = false;
		
		if (mBitmapWidth == -1)
		{
			// measure(0, 0) uses unspecified specs, so the width is the view's own desired width;
			// it is taken once and reused for every later decode.
			do_imageView.measure(0, 0);
			mBitmapWidth = do_imageView.getMeasuredWidth();
		}
		
		// The tag is the only link between a view and its current URL; the load callbacks call
		// toString() on it, so it must be set before any callback arrives.
		do_imageView.setTag(dstr_loadUrl);
		

		//取出缓存中对应的URL图片到View
		if(mBitmapManager.containsKey(dstr_loadUrl))
		{
			Bitmap bitmap = mBitmapManager.getBitmap(dstr_loadUrl);
			
			if((bitmap != null) && (!bitmap.isRecycled()))
			{
				Log.i("load", "(loadImageView)取出缓存中的Bitmap " + dstr_loadUrl);
				do_imageView.setImageBitmap(bitmap);
			}
			else
			{
				// A cached null or recycled bitmap leaves the view unchanged and returns false, so
				// nothing is queued for it.
				Log.e("load", "(loadImageView)缓存中的Bitmap不可用，Error");
			}
		}
		else
		{
			//添加到异步线程并插在最前面
			addLoadBitmap(do_imageView, dstr_loadUrl, true);
			
			bln_needLoad = true;
		}
		
		return bln_needLoad;
	}
	
	/**
	 * 加入加载列表
	 * @param do_imageView
	 * @param dstr_loadUrl
	 * @param is_priority
	 */
	public void addLoadBitmap(ImageView do_imageView, String dstr_loadUrl, boolean is_priority)
	{
		LoadImageBean do_loadBean;
		
		do_loadBean = mLoadBeanMap.get(dstr_loadUrl);
		if(do_loadBean == null)
		{
			do_loadBean = new LoadImageBean();
			
			Log.d("zz","loadImageBean.setImgUrl(url)-----------"+dstr_loadUrl);
			do_loadBean.setImgUrl(dstr_loadUrl);
			//取url中/assets/images/之后的部分作为文件名
			String subUrl = "/assets/images/";
			Log.d("zz","RRRRRR---url----"+dstr_loadUrl +"-------subUrl-------"+subUrl);
			int indez = dstr_loadUrl.indexOf(subUrl);
			Log.d("zz","-----url----"+dstr_loadUrl +"-------subUrl-------"+subUrl);
			// Example: '.../assets/images/a/b.png' gives the file name 'a#b.png', flattening
			// subfolders into one name.
			String tempFileName = dstr_loadUrl.substring(indez+subUrl.length()).replace("/", "#");
			do_loadBean.setFileName(tempFileName); 
			mLoadBeanMap.put(dstr_loadUrl, do_loadBean);
		}
		else
		{
			//任务已存在且不在初始状态时，url中含kh则去掉kh重新加载
			if(do_loadBean.getState() != 0)
			{
				if(dstr_loadUrl.indexOf("kh" )>0){
					dstr_loadUrl = dstr_loadUrl.replaceFirst("kh", "");
	    			// The stripped URL is a different key, so loadImageView() either finds it
	    			// cached or queues a separate bean; the recursion ends once no 'kh' remains
	    			// past index 0.
	    			if(loadImageView(do_imageView, dstr_loadUrl))
					{
						startDownload();
					}
				}
				
				Log.e("load", "(addLoadBitmap)任务在等待下载..");
				return;
			}
			
			do_loadBean = mLoadBeanMap.get(dstr_loadUrl);
			//可能进入等待队列，如果再次获取队列就需要设置新的ImageView
    		if(dstr_loadUrl.indexOf("kh" )>0){
    			dstr_loadUrl = dstr_loadUrl.replaceFirst("kh", "");
    			if(loadImageView(do_imageView, dstr_loadUrl))
				{
					startDownload();
				}
    		}
		}

		Log.i("load", "（addLoadBitmap）加载任务：" + dstr_loadUrl);
		
		// The latest view replaces any earlier one on the bean, so only the last view that asked
		// for a URL receives its bitmap.
		do_loadBean.setImageView(do_imageView);
		mLoaderManager.addLoadImage(do_loadBean, is_priority);
	}

	public boolean onLoadPre(LoadImageBean do_loadBean) 
	{
		boolean bln_needLoad = true;
		
		// 状态1：准备加载，2：加载中
		if(do_loadBean.getState() == 1)
		{
			do_loadBean.setState(2);
			Message do_msg = new Message();
			do_msg.what = HANDLER_IMG_LOADING;
			do_msg.obj = do_loadBean;
			mHandler.sendMessage(do_msg);
		}
		else
		{
			bln_needLoad = false;
		}
		
		return bln_needLoad;
	}

	public void onLoadSuccess(LoadImageBean do_loadBean) 
	{
		ImageView do_imageView = do_loadBean.getImageView();
		if(do_imageView != null)
		{
			String dstr_loadTagUrl    = do_imageView.getTag().toString();
			String dstr_loadImgUrl    = do_loadBean.getImgUrl();
			Log.e("load", "成功加载文件: "+do_loadBean.getFileName());
			if(dstr_loadTagUrl.equals(dstr_loadImgUrl))
			{
				Bitmap do_bitmap = do_loadBean.getBitmap();
				
				// An unusable bitmap on a still-matching view falls back to the 'kh' retry instead
				// of being shown.
				if((do_bitmap != null) && (!do_bitmap.isRecycled()))
				{
					do_imageView.setImageBitmap(do_bitmap);
				}
				else
				{
					if(dstr_loadTagUrl.indexOf("kh" )>0){
						dstr_loadTagUrl = dstr_loadTagUrl.replaceFirst("kh", "");
		    			if(loadImageView(do_imageView, dstr_loadTagUrl))
						{
							startDownload();
						}
					}
				}
				
			}
			else
			{
				Log.e("load", "加载成功,URL不匹配，不做操作,加载到的："+dstr_loadImgUrl+"|Image Url:"+dstr_loadTagUrl);
			}
		}
	}

	public void onLoadError(LoadImageBean do_loadBean) 
	{		
		Log.i("debug", "加载失败："+do_loadBean.getImgUrl());
		
		ImageView do_imageView = do_loadBean.getImageView();
		if(do_imageView != null)
		{
			String dstr_loadTagUrl    = do_imageView.getTag().toString();
			String dstr_loadImgUrl    = do_loadBean.getImgUrl();
			Log.i("debug", "加载成功："+dstr_loadImgUrl);
			if(dstr_loadTagUrl.equals(dstr_loadImgUrl))
			{
				if(dstr_loadTagUrl.indexOf("kh" )>0){
					dstr_loadTagUrl = dstr_loadTagUrl.replaceFirst("kh", "");
	    			if(loadImageView(do_imageView, dstr_loadTagUrl))
					{
						startDownload();
					}
				}
			}
		}
		
		// Every failure drops the bean's bitmap and view, so the bean no longer holds the row's
		// view.
		do_loadBean.setBitmap(null);
		do_loadBean.setImageView(null);
	}

	public Bitmap onProcessBitmap(InputStream is_in) 
	{
		Bitmap bitmap = null;
		if (is_in != null)
		{
			try
			{
				byte[] bytes = BitmapUtils.readStream(is_in);
				
				//此处可对图片作处理，然后加载
				bitmap = BitmapUtils.getCorrectBmp(bytes, mBitmapWidth, Bitmap.Config.ARGB_8888, false);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		return bitmap;
	}
	
	public void startDownload()
	{
		mLoaderManager.startLoad();
	}
	
	public void clear()
	{
		mLoadBeanMap.clear();// 清空加载列表
	}
	
	public void stopDownload()
	{
		// Unlike clear(), this also stops the loader; both forget every bean, so later requests
		// start with new beans.
		mLoadBeanMap.clear();// 清空加载列表
		mLoaderManager.stopLoad();
	}
	
	public ImageLoaderManager getLoaderManager() {
		return mLoaderManager;
	}
	
	public int getBitmapWidth() {
		return mBitmapWidth;
	}
	
	public void setBitmapWidth(int bitmapWidth) {
		mBitmapWidth = bitmapWidth;
	}

	class ImageHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what)
			{
			case HANDLER_IMG_LOADING:
				LoadImageBean do_loadBean = (LoadImageBean) msg.obj;
				
				ImageView do_imageView = do_loadBean.getImageView();
				if(do_imageView != null)
				{
					do_imageView.getTag().equals(do_loadBean.getImgUrl());
				}
				break;
			}
		}
	}
	
	protected String getLoadImageUrl(int id){
		return null;
	}
	private Handler mHandler;
}
