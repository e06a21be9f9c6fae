/*
 * Process-wide mutable state held in static fields: login credentials and tokens, customer
 * profile, the selected city and bank, and text prepared for sharing. Other classes read and write
 * these fields directly. For example, RuntimeConfig's getSms_* methods fill shareOrInviteInfo, and
 * saveClickRate reads custNo and phoneInfo on a background thread. No access is synchronized.
 */
package global;

import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.norriria.vo.Q0001VO;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Session implements Serializable {

	private static final long serialVersionUID = 1000000089L;
	public static int TAB_HOST_INDEX = 0;
	public static String 	loginDirectToken="";				//直销银行登入token
	public static String 	loginDirectCustNo="";				//直销银行登入客户号
	public static String 	directbankBankId="";					//直销银行银行ID
	public static String directbankMybankBankid;			//MYBANK银行ID
	public static String loginMobile = null;		// 输入的登入手机号
	public static String loginPass = null;		    // 输入的登入密码
	public static boolean isLogin = false;  //是否登录 false未登录  true已登录
	public static Class<?> toOpenActivity = null;
	public static boolean isLoginout = false;
	public static String CURRENT_CITY_NAME = ""; //城市
	public static String CURRENT_CITY_ID = "";
	
	public static String CURRENT_BANK_NAME = "";
	public static String CURRENT_BANK_ID = "";
	public static String CURRENT_BANK_PY = "";
	
	/**
	 * The *_OUT fields hold a second bank selection, kept separate from the CURRENT_BANK_* set
	 * above.
	 */
	public static String CURRENT_BANK_NAME_OUT = "";
	public static String CURRENT_BANK_ID_OUT = "";
	public static String CURRENT_BANK_PY_OUT = "";
	public static String CURRENT_BANK_STYLE_OUT = "";
	public static String CURRENT_BANK_COLOR_OUT = "";
	public static Boolean Delete_img = true;
	
	public static String CURRENT_TYPE = "";
	
	/**
	 * Shortens names longer than four characters to their first three plus "...", so "ABCDEF"
	 * becomes "ABC...". Names of up to four characters are returned unchanged. name must not be
	 * null.
	 */
	public static String getCurrBankName(String name){
		final int max_num =4;
		String result = name;
		if (name.length()>max_num) {
			result = name.substring(0, max_num-1)+"...";
		}
			return result;
		
	}
	
	
	public static boolean Is_Login = true; // true未登录,false已登录
	public static String infoCenterNum = "0"; // 弹窗的未读数量
	public static boolean Is_Dialog_Update = false;	//是否有更新
	public static boolean isAccount = false;	//是否有法律文件更新
	public static String 		custNo="";				//客户号
	public static String		language="cn";				//国际化语言
	public static String 		shareName="";				//别人生成的id
	public static String 		shareId="";					//自己的id
	public static String 		certifyState="";  			// 0 未认证，1,认证 2.认证失败 3 认证中	
	public static String 		signState="" ; 				// 5：已签约,6：签约处理中,7：签约失败（积分）(RECEIPT:产品)
	public static String 		nickName="";  	
	public static String 		custName="";  	
	public static String 		custCertNo="" ; 
	public static String 		custRate="" ; 
	public static String Style_Project = "style";
	public static List<Q0001VO> getEnterPrise=null ;
	public static boolean FINANC_ASSESSMENT =false;//项目已经评测true已经评测，false 未评测 
    //传递登录信息
	public static  Bundle data = null;
	public static String phoneInfo =null;
	public static File sysFileDir;
	public static String shareOrInvite =null;//点击邀请按钮 true,点击邻居推荐：false;
	public static int info_Count =0;
	public static String shareOrInviteInfo=null;//分享产品，分享广告、邀请信息
	public static String shareOrInviteInfo2=null;//邀请好友文字信息,登陆之前信息
	public static String SIGN = "N";//积分签号了
	public static String JUMP_SIGN = "N";
	//邮件地址
	public static String EMAIL = "";
	/**
	 * Sends a click (type 1) or forward (type 2) statistic without blocking the caller. A new
	 * thread posts to the click-rate URL plus "statistics" and discards the response.
	 */
	public static void saveClickRate(final String productId,final String type){//统计点击率1点击，2转发
		new Thread(){
			@Override
			public void run() {
				String Url = RuntimeConfig.getClickRateUrl()+"statistics";
				Log.v("Session", Url);
				List<NameValuePair> paramsClick = new ArrayList<NameValuePair>();
				// custNo and phoneInfo are read when the thread runs, not when saveClickRate is
				// called. All values are concatenated unescaped, so none may contain a double
				// quote or the JSON breaks.
				String paramsJson = "{\"custNo\":\""+custNo+"\",\"deviceId\":\""+phoneInfo+"\",\"productId\":\""+productId+"\",\"type\":\""+type+"\"}";
				Log.v("Session", paramsJson);
				paramsClick.add(new BasicNameValuePair("jsonStr", paramsJson));
				// getSearchList swallows parse errors and returns null, so a failed report goes
				// unnoticed.
				SearchDao.getSearchList(Url, paramsClick);
			}
		}.start();
	}
}
