/*
 * Callback that ImageLoader2 invokes on the main thread for each finished request.
 */
package com.zenbevio.secure.customize.tc58.util;

/**
 * ImageLoader2的结果回调，在主线程调用
 */
public interface ImageLoadListener {

	public void onLoadFinished(ImageRequest imageRequest);

	public void onLoadFailed(ImageRequest imageRequest);
}
