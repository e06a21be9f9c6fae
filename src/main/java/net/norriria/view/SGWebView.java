/*
 * WebView subclass where every constructor runs the same setup: JavaScript and file access on,
 * UTF-8 default encoding, wide viewport off, and a cache mode picked by SDK level. On destroy it
 * first tries to call a freeMemory method by reflection, then runs the normal teardown.
 */
package net.norriria.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class SGWebView extends WebView {

	public SGWebView(Context context) {
		super(context);
		init();
	}
	
	public SGWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public SGWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		requestFocusFromTouch();
		setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDefaultTextEncodingName("UTF-8");
		//设置网页资源优先级
		getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		getSettings().setAllowFileAccess(true);
		//设置网页图片是否自动加载      true正常显示图片         false不显示网页图片
		getSettings().setLoadsImagesAutomatically(true);
		//支持手机viewport 元标签指定的宽度
		getSettings().setUseWideViewPort(false);
		//按系统版本设置缓存模式
		if(Integer.parseInt(Build.VERSION.SDK) < 11) {
			// Below API 11, cached content is preferred over the network; from API 11 on, the
			// cache is bypassed.
			getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}else{
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
	}
	
	@Override
	public void destroy() {
		 try {
             // super.getClass() still returns the runtime class, so the lookup covers public
             // methods of this class and its supertypes.
             final Class<?> clazz = super.getClass(); 
             final Method method = clazz.getMethod("freeMemory");
             method.invoke(this);
             Log.i("FlashbuyWebView", "freeMemory");
         } catch (Exception e) {
             // Any failure, such as the method not existing, is only printed, so super.destroy()
             // below still runs.
             e.printStackTrace();
         }
		 super.destroy();
	}
}
