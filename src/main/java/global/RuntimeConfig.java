/*
 * Central runtime configuration. Most values are read once, during class initialization, from the
 * "msg" resource bundle. The product_env_flag value decides the environment: "0" makes each getter
 * use its test key and "1" its production key. Any other flag value makes those getters return an
 * empty string. The getters read through the shared RB bundle on each call. The getSms_* methods
 * format a bundle template with MessageFormat and store the text in Session.shareOrInviteInfo
 * instead of returning it, so callers read that field afterwards.
 */
package global;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class RuntimeConfig {

	//app缓存目录
	public static final String CACHDIR="mgmall";
	public static final String 	HOME_CATLOG="home";
	public static final String 	MY_MSG_CENTER="myMsgCenter";
	public static final int 	PAGESIZE=10;
	public static final int 	BANKPAGESIZE=100;
	
	//服务端.apk下载地址
	public static final String APK_URL="http://203.0.113.10:8080/app/mybank.apk";
	//服务端.txt下载地址
	public static final String TXT_URL="http://203.0.113.10:8080/app/mybank.txt";
	
    public static final String APDATA_URL = "http://www.downloads.example:40001/docs/apkdown/mybank.txt";
    
    /**
     * Each bundle lookup here runs during class initialization, so a missing "msg" bundle or key
     * throws MissingResourceException and leaves the class unusable.
     */
    public static final String DeleteDays = ResourceBundle.getBundle("msg").getString("deletedays");
    
    public static String APK_DOWN_URL = "http://203.0.113.10:8080/app/mybank?ap";
    
    public static final String TEST_URL = ResourceBundle.getBundle("msg").getString("test_url");
    public static final String PRODUCT_URL = ResourceBundle.getBundle("msg").getString("product_url");
    public static final String MYBANK_FLAG= ResourceBundle.getBundle("msg").getString("product_env_flag");
    
    /**
     * Shared bundle read by the getters at call time, whereas each constant above did its own
     * lookup at load.
     */
    public static final ResourceBundle RB = ResourceBundle.getBundle("msg");
    public static final String Test_LOGO_URL = ResourceBundle.getBundle("msg").getString("test_logo_url");
	public static final String PRDUCT_FINANCE_URL = ResourceBundle.getBundle("msg").getString("product_finance_url");
	public static final String TEST_FINANCE_URL = ResourceBundle.getBundle("msg").getString("test_finance_url");
	public static final String PRODUCT_LOGO_URL= ResourceBundle.getBundle("msg").getString("product_logo_url");
	public static final String TEST_CUSTIMG_URL=ResourceBundle.getBundle("msg").getString("test_custimg_url");
	public static final String PRODUCT_CUSTIMG_URL=ResourceBundle.getBundle("msg").getString("product_custimg_url");
	public static final String MYBANK_POINT_FLAG= ResourceBundle.getBundle("msg").getString("use_point");
	public static String getUrl(){
		
		String Url="";
		// For example, with flag "1" this returns the product_url entry, and with "2" neither
		// branch runs and the result is "". SearchDao then uses that "" as its URL prefix.
		if("0".equals(MYBANK_FLAG)){	
			Url=RB.getString("test_url");
		}else if("1".equals(MYBANK_FLAG)){
			Url=RB.getString("product_url");
		}
		return Url; 
	}
	public static String getID(){//银行项目ID:测试环境：262,生产环境：268
		
		String Url="";
		if("0".equals(MYBANK_FLAG)){	
			Url="262";
		}else if("1".equals(MYBANK_FLAG)){
			Url="268";
		}
		return Url; 
	}
	public static String getAppUrl(){
		String Url="";
		if("0".equals(MYBANK_FLAG)){	
			Url=RB.getString("test_downurl");
		}else if("1".equals(MYBANK_FLAG)){
			Url=RB.getString("product_downurl");
		}
		return Url; 
	}
	public static String getClickRateUrl(){
		String Url="";
		if("0".equals(MYBANK_FLAG)){	
			Url=RB.getString("test_click_rate");
		}else if("1".equals(MYBANK_FLAG)){
			Url=RB.getString("product_click_rate");
		}
		return Url; 
	}
	//获取短信息内容
	public static String getSMSStr(String resourceId,String ... args){
		// An unknown resourceId throws MissingResourceException. MessageFormat replaces {0}, {1},
		// ... with args in order and treats single quotes in the template as escape characters.
		String resourceStr= RB.getString(resourceId);
		String result = MessageFormat.format(resourceStr,args);
		return result;
	}
	//邀请好友
	public static void getSms_invite(){
		Session.shareOrInviteInfo = getSMSStr("sms_invite",getAppUrl());
	}
	public static void getSms_inviteIsLogin(String signNo){
		// signNo fills {0} and the download URL from getAppUrl() fills {1} of the sms_invite_login
		// template.
		Session.shareOrInviteInfo = getSMSStr("sms_invite_login",signNo,getAppUrl());
	}
	//分享产品
	public static void getSms_product_share(String merchantName,String productName){
		// merchantName, productName and the download URL fill {0}, {1} and {2}, in that order.
		Session.shareOrInviteInfo = getSMSStr("sms_product_share",merchantName,productName,getAppUrl());
	}
	//分享广告
	public static void getSms_advertisement_share(){
		Session.shareOrInviteInfo = getSMSStr("sms_advertisement_share",getAppUrl());
	}
	//分享积分产品
	public static void getSms_Point_product_share(String productName){
		Session.shareOrInviteInfo = getSMSStr("sms_point_product_share",productName,getAppUrl());
	}
	public static String getAffiliate_bank(){
		// Read directly, with no test/production switch.
		String affiliate_bank=RB.getString("affiliate_bank");
		return affiliate_bank;
		
	}
	public static String getMybankGatewayUrl(){
		String Url="";
		if("0".equals(MYBANK_FLAG)){	
			Url=RB.getString("test_enterprise_url");
		}else if("1".equals(MYBANK_FLAG)){
			Url=RB.getString("product_enterprise_url");
		}
		return Url; 
	}
	public static String getUploadPath(){
		String Url="";
		if("0".equals(MYBANK_FLAG)){	
			Url=RB.getString("test_upload_path");
		}else if("1".equals(MYBANK_FLAG)){
			Url=RB.getString("product_upload_path");
		}
		return Url; 
	}
}
