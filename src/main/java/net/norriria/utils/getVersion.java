/*
 * Checks for an app update on a background thread. When built with flag 100, run calls
 * requestByPost, which picks the check URL from RuntimeConfig.RB, posts a form and tags each reply
 * line with its index followed by "#". run then cuts the tagged text into version code, download
 * URL and name, and sends them to the handler in one Message. The static count links the two: the
 * reader sets it to the number of lines, and run uses it to strip the remaining markers, then
 * resets it to 0.
 */
package net.norriria.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import global.RuntimeConfig;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class getVersion extends Thread {

	int flag;
	Handler handler;

	private String path= null;
	String newVarCode="";
	String newVarName="";
	String newVarUrl="";
	/**
	 * Shared by all instances, so threads running at the same time read and reset the same
	 * counter.
	 */
	public static int count = 0;
	public getVersion(int flag,Handler handler){
		this.flag = flag;
		this.handler = handler;
	}
	public void run(){
		if(flag==100){  //更新
			String txt = "";
			try {
				txt = requestByPost();
			} catch (Throwable e) {
				e.printStackTrace();
			}

			Log.i("txt", txt);

			// Example: reply lines "12", "u", "Fix", "More" give "120#u1#Fix2#\nMore3#\n" with
			// count 4; the code is "12", the URL "u", and the name "Fix2#\nMore3#\n", which the
			// loop below strips to "Fix\nMore\n".
			int j = txt.indexOf("0#");
			int k = txt.indexOf("1#");
			int m = txt.indexOf("提示");
			int n = txt.indexOf("2#");
			if(j>-1){
				newVarCode = txt.substring(0,j);
			}
			if(k>-1){
				newVarUrl = txt.substring(j+2,k);
			}
			if(n>-1){
				newVarName = txt.substring(k+2,txt.length());
			}

			for(int i=count-1;i>=2;i--){
				newVarName = newVarName.replace(i+"#", "");
			}
			
			Message msg = Message.obtain(handler);
			Bundle data = new Bundle();
			data.putString("newVerCode", newVarCode);
			data.putString("newVerName", newVarName);
			data.putString("verUrl", newVarUrl);

			msg.setData(data);
			// An empty reply, including one from a failed or thrown request, is sent as what 10
			// with empty strings in the Bundle; otherwise what equals flag.
			if(!txt.equals("")){
				Log.i("newVarName", newVarName);
				msg.what = flag;
			}else{
				msg.what = 10;
				Log.i("newVarName", newVarName);
			}
			handler.sendMessage(msg);
			count = 0;		
		}
	}
	
	private String getTxt(){
		StringBuffer sb = new StringBuffer();
		try {

			URL url = new URL("http://203.0.113.10:8080/app/version.txt");
			URLConnection connect = url.openConnection();
			BufferedReader rd = new BufferedReader(new InputStreamReader(connect.getInputStream()));
			String line = "";
			while ((line = rd.readLine()) != null) {
				// Numbers lines from the current count without resetting it first, unlike
				// requestByPost.
				sb.append(line + count + "#");
				count += 1;
			}

		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();

	}
	
	
	public static String requestByPost() throws Throwable {
        StringBuffer sb = new StringBuffer();
		String path = "";
		// "0" selects the test URL and "1" the production one; any other value leaves path empty,
		// so new URL throws and the catch in run reports it.
		if(RuntimeConfig.RB.getString("product_env_flag").equals("0")){
			path = RuntimeConfig.RB.getString("test_checkupdate_url");
		}else if(RuntimeConfig.RB.getString("product_env_flag").equals("1")){
			path = RuntimeConfig.RB.getString("prduct_checkupdate_url");
		}
		
		String params="id="+URLEncoder.encode("YOUR_ID", "UTF-8")+"&pwd="+URLEncoder.encode("YOUR_PASSWORD", "UTF-8");
		byte[] postData = params.getBytes();
		URL url = new URL(path);
		HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
		urlConn.setConnectTimeout(5000);
		urlConn.setDoOutput(true);
		urlConn.setUseCaches(false);
		urlConn.setRequestMethod("POST");
		urlConn.setInstanceFollowRedirects(true);
		urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		urlConn.connect();
		try {
			DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());
			try {
				dos.write(postData);
				dos.flush();
			} finally {
				dos.close();
			}
			if(urlConn.getResponseCode() == 200){
				BufferedReader rd = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
				try {
					String line = "";
					count = 0;
					while ((line = rd.readLine()) != null) {
						// Lines from index 2 on get a "\n" after their marker, so the name part
						// keeps its line breaks while code and URL stay on one line.
						if(count>1){
							sb.append(line + count + "#" + "\n");
						}else{
							sb.append(line + count + "#");
						}
						count += 1;
					}
				} finally {
					rd.close();
				}
			}
		} finally {
			urlConn.disconnect();
		}
        return sb.toString();
    }

}
