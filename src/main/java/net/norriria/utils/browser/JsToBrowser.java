package net.norriria.utils.browser;

import android.app.Activity;
import android.os.Handler;

public class JsToBrowser {
	
	private Activity context;
	private Handler handler;
	public JsToBrowser(Activity context,Handler handler){
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * 提供给页面调用的方法ActionFuctionName
	 * 使用与页面需要参数、有返回值
	 * @param id
	 * @return
	 */
	public String invoke(int id){
		// Any id without its own case returns this empty string to the page.
		String phone = "";
		switch(id){
		default:
			break;
		}
		return phone;
	}
	
	/**
	 * 提供给页面调用的方法ActionFuctionName
	 * 使用于页面需要参数、无返回值
	 * @param id
	 * @param param
	 */
	public void invoke(int id ,String param){
		// With no cases, every id is accepted and ignored.
		switch(id){
		default:
			break;
		}
		return ;
	}
	
	/**
	 * 提供给页面调用的方法ActionFuctionName
	 * 使用于页面需要多个参数，如两个参数、无返回值
	 * @param id
	 * @param param1
	 * @param param2
	 */
	public void invoke(int id ,String param1,String param2){
		switch(id){
			default:
			break;
		}
		return ;
	}

}
