/*
 * Fetches update information on a background thread and passes it to a Handler. With flag 100,
 * run() calls requestByPost(), which posts a fixed form to the check-update URL chosen by
 * product_env_flag and tags each response line with its index and '#'. run() then splits that text
 * on the 0#, 1# and 2# markers into version code, download URL and notes. The static count is
 * shared between them: requestByPost() leaves it at the number of lines read, and run() uses it to
 * strip the markers, then resets it.
 */
package net.norriria.dome;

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

public class getVersion extends Thread{
	public static int count=0;//记录换行数，用于更新内容后续整理
	private String path=null;
	String newVarCode="",newVarName="",newVarUrl="";
	int flag;
	Handler handler;
	public getVersion(int flag,Handler handler){
		this.flag=flag;
		this.handler=handler;
	}
	public void run() {
		if(flag==100){
			String txt="";
			try {
				txt=requestByPost();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			Log.i("txt", txt);
			int i=txt.indexOf("0#");//用#分割字符串，这里的线上文件可以根据实际效果改为其他符号
			int j=txt.indexOf("1#");
			int p=txt.indexOf("提示");
			int k=txt.indexOf("2#");
			if(i>-1){
				newVarCode=txt.substring(0, i);
			}
			if(j>-1){
				newVarUrl=txt.substring(i+2, j);
			}
			//获取服务器txt文件中的更新说明
			if(k>-1){
				newVarName=txt.substring(j+2, txt.length());
			}
			// Counting down removes two-digit markers such as '12#' before '2#', so a shorter
			// marker cannot leave a stray digit behind; the '\n' after each marker stays as the
			// line break.
			for(int g=count-1;g>=2;g--){
				String gStr=g+"#";
				newVarName=newVarName.replace(gStr, "");//把换行的标记#去除，在输出文字的时候会用到
			}
			Message msg=Message.obtain(handler);
			Bundle data=new Bundle();
			data.putString("newVerCode", newVarCode);
			data.putString("newVerName", newVarName);
			data.putString("verUrl", newVarUrl);
			msg.setData(data);
			// An empty reply, whether from an exception or a non-200 status, is sent with what =
			// 10 instead of flag.
			if(!txt.equals("")){
				Log.i("newVarName", newVarName);
				msg.what=flag;
			}
			else{
				msg.what=10;
				Log.i("newVarName", newVarName);
			}
			handler.sendMessage(msg);
			count=0;//计数器复位
		}
		
	}
	private String getTxt(){//读取服务器上的txt文件，每行末尾加上行号和#
		StringBuffer sb=new StringBuffer();  
	        try {  
	            java.net.URL url=new java.net.URL("http://203.0.113.10:8080/app/mybank.txt");
	            URLConnection con=url.openConnection();  
	            BufferedReader rd=new BufferedReader(new InputStreamReader(con.getInputStream()));  
	            String line;  
	            while((line=rd.readLine())!=null){  
	                sb.append(line+count+"#");
	                count++;
	            }  
	        } catch (MalformedURLException e) {  
	            e.printStackTrace();  
	        }catch(IOException e){  
	            e.printStackTrace();  
	        }  
	        return sb.toString();  
	    }
	
	 public static String requestByPost() throws Throwable {  
		// 创建StringBuffer对象用来操作字符串  
		StringBuffer sb = new StringBuffer();  
		 String path = "";  
		 if(RuntimeConfig.RB.getString("product_env_flag").equals("0")) path = RuntimeConfig.RB.getString("test_checkupdate_url");  
		else if(RuntimeConfig.RB.getString("product_env_flag").equals("1")) path = RuntimeConfig.RB.getString("prduct_checkupdate_url");  
		
		//拼凑字符串  
		String data = "id=" + URLEncoder.encode("helloworld", "UTF-8") + "&pwd=" + URLEncoder.encode("android", "UTF-8");  
		byte[] postData = data.getBytes();// 将传递参数字符串转换为字节数组  
		URL url = new URL(path);  
		// 打开连接  
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();  
		// 设置连接超时时间  
		urlConn.setConnectTimeout(5 * 1000);  
		// 设置是否可以打开输出流  
		urlConn.setDoOutput(true);  
		// 不使用缓存  
		urlConn.setUseCaches(false);  
		// 设置提交方式  
		urlConn.setRequestMethod("POST");  
		// 自动跟随重定向  
		urlConn.setInstanceFollowRedirects(true);  
		// 设置内容类型  
		urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");  
		urlConn.connect();  
		// 获取输出流  
		DataOutputStream dos = new DataOutputStream(urlConn.getOutputStream());  
		// The body is written and closed before getResponseCode(), which completes the request and
		// reads the status.
		dos.write(postData);  
		dos.flush();  
		dos.close();  
		// 如果服务器端连接成功  
		try {
		if (urlConn.getResponseCode() == 200) {  
			// 将服务端的返回值读取出来  
			BufferedReader rd = new BufferedReader(new InputStreamReader(  
					urlConn.getInputStream()));  
			
			String line;  
			count=0;
			try {
			while ((line = rd.readLine()) != null) {  
				if (count > 1) {  
					sb.append(line + count + "#\n");  
				} else {  
					sb.append(line + count + "#");  
				}  
				count++;  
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
