/*
 * Holds decoded bitmaps in an unbounded HashMap keyed by caller-chosen strings, loading them from
 * files on demand and optionally recycling them on removal or clear. The single-argument and
 * two-string addBitmap overloads decode at mBmpSize, which is -1 until setBitmapSize() is called.
 */
package net.norriria.download;

import android.graphics.Bitmap;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 图片缓存工具类
 * 
 * 用法： 取回图片使用getBitmap() 从文件增加使用addBitmap()，会判断是否存在 提供了删除图片的接口
 */
public class BitmapCacheManager
{
	private HashMap<String, Bitmap> textures;
	private int mBmpSize = -1;

	/**
	 * 创建初始容量为10的缓存map
	 */
	public BitmapCacheManager()
	{
		synchronized (BitmapCacheManager.class)
		{
			textures = new HashMap<String, Bitmap>(10);
		}
	}

	/**
	 * 清楚该内存map
	 */
	public void clear(boolean isRecycle)
	{
		if(isRecycle)
		{
			// Every non-null bitmap is recycled before the map is emptied, so callers must not
			// keep drawing any bitmap taken from this cache.
			Set<Map.Entry<String, Bitmap>> entryset = textures.entrySet();
			Iterator<Map.Entry<String, Bitmap>> iterator = entryset.iterator();
			while (iterator.hasNext()) 
			{
				Map.Entry<String, Bitmap> entry = iterator.next();
				Bitmap bmp = entry.getValue();
				if(bmp != null)
				{
					bmp.recycle();
				}
			}
		}
		
		textures.clear();
	}

	/**
	 * <p>
	 * Whether the textures contains target.
	 * <p>
	 * 
	 * @param path
	 *            file path
	 * @return Returns <tt>true</tt> if this contains the specified target.
	 */
	public boolean isContains(String path)
	{
		return textures.containsKey(path);
	}

	/**
	 * <p>
	 * It returns the target size in the textures.
	 * <p>
	 * 
	 * @return the numbers of targets collected.
	 */
	public int size()
	{
		return textures.size();
	}

	public boolean containsKey(String path)
	{
		return textures.containsKey(path);
	}
	
	public Bitmap getBitmap(String path)
	{		
		return textures.get(path);
	}

	public Bitmap addBitmap(String path_key, String filepath, int bmpSize) {
		assert filepath != null : "TextureMgr: path must not be null";
		Bitmap bmp = textures.get(path_key);
		// A key already present returns its bitmap without touching the file; a missing file
		// returns null and stores nothing.
		if(bmp == null){
			File file = new File(filepath);
			if(file.exists()) 
			{
				bmp = BitmapUtils.getBmpFromFile(filepath, bmpSize, Bitmap.Config.ARGB_8888);
				// Whatever getBmpFromFile returns is stored, so the key counts as present even if
				// that value is null.
				textures.put(path_key, bmp);
			}
		}

		return bmp;
	}
	
	public Bitmap addBitmap(String path)
	{
		return addBitmap(path, path, mBmpSize);
	}

	public Bitmap addBitmap(String path_key, String filepath)
	{
		return addBitmap(path_key, filepath, mBmpSize);
	}

	public void addBitmap(String path, Bitmap bmp)
	{
		if(bmp != null)
		{
			textures.put(path, bmp);
		}
	}

	public boolean removeBmp(String path_key, boolean isRecycle)
	{
		boolean isRemove = false;
		if (path_key != null)
		{
			Bitmap bmp = textures.remove(path_key);
			
			if(isRecycle && (bmp != null))
			{
				bmp.recycle();
			}
			
			// Returns true only when the key mapped to a non-null bitmap.
			if (bmp != null)
			{
				isRemove = true;
			}
		}

		return isRemove;
	}

	// 设置bitmap的大小
	public void setBitmapSize(int bitmapSize)
	{
		mBmpSize = bitmapSize;
	}
}
