/*
 * Callback receiving a downloaded bitmap together with its URL and target ImageView.
 */
package net.norriria.download;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**   
* @Description: 接口回调
*/ 
public interface OnImageDownload {

	public void onDownloadSucc(Bitmap bitmap, String url, ImageView imageview);
	
}
