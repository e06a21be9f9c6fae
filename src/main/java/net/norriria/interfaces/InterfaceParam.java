/*
 * Builds signed form requests for a remote banking gateway and runs each one on its own background
 * thread, handing the raw reply text back through an Android Handler. The get...Params helpers and
 * buildParams turn arguments into a JSON text. getParam wraps that text with a signature from
 * CertUtil.SignMsg and a device string taken from the global Session, and HttpUtil.sendHttpClient
 * posts the three pairs to an address made by getURL, getURL2, getURL3 or getURL4 from
 * RuntimeConfig. Most call methods end by posting one message whose what is an R.id code and whose
 * obj is the reply, or an empty string when a step threw; getAdvertisement posts only on success,
 * getSaveAdvertisement posts nothing, and callSearchBankCardIsHasFace posts once per repeat. Each
 * request keeps its data in locals, so several calls may run at once and their replies may arrive
 * in any order.
 */
package net.norriria.interfaces;

import android.os.Handler;
import android.util.Log;

import com.norriria.support.util.MD5;
import com.norriria.support.verify.CertUtil;

import global.RuntimeConfig;
import global.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.norriria.activity.R;
import net.norriria.utils.HttpUtil;
import net.norriria.utils.Utils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InterfaceParam {
	/**
	 * Prefix for every log tag in this class; each log call appends its own suffix to it, so the
	 * tag text differs from step to step and from request to request.
	 */
	private final String TAG = "InterfaceParam";
	private List<NameValuePair> params; 
	public String resultstr="";// each call keeps its reply in a local of this name: calls on one instance run at once
	/**
	 * Number of requests callSearchBankCardIsHasFace sends in one run. It is public, so a caller
	 * may change it before starting a run; the worker copies it once when it starts, so a later
	 * change does not affect a run already going. At the default 10 the handler gets ten
	 * handle_searchbankcar messages; zero or a negative value sends nothing and posts nothing.
	 */
	public int count=10;

	/**
	 * Appends "entrance/" and the interface name to the gateway URL from RuntimeConfig, which is
	 * read anew on every call, so a changed configuration takes effect on the next request. No
	 * separator is inserted, so the configured gateway URL must already end with one;
	 * getURL("login") gives the gateway URL followed by entrance/login. Most call methods in this
	 * class use this path group.
	 */
	public String getURL(String inter){
		return RuntimeConfig.getMybankGatewayUrl()+"entrance/"+inter;
		
	}
	
	/**
	 * Same construction as getURL but with the person/ segment; the attention, feedback, comment,
	 * reservation, customer, message-centre, SMS, login and register calls near the end of the
	 * class use it.
	 */
	public String getURL4(String inter){
		return RuntimeConfig.getMybankGatewayUrl()+"person/"+inter;
		
	}
	
	/**
	 * Same construction with the query/ segment; the province, city, business-area, material,
	 * student-loan, phone and activity calls use it, and getAdvertisement builds the same prefix
	 * by hand.
	 */
	public String getURL2(String inter){
		return RuntimeConfig.getMybankGatewayUrl()+"query/"+inter;
		
	}
	
	/**
	 * Same construction with the manager/ segment; callQueryManager is the only caller in this
	 * class.
	 */
	public String getURL3(String inter){
		return RuntimeConfig.getMybankGatewayUrl()+"manager/"+inter;
		
	}
	
	/**
	 * Wraps a finished JSON text into the three form fields every request here sends: the text
	 * itself as jsonStr, its signature as signStr and the device string as equipment. Any
	 * exception from signing propagates to the caller, whose catch block then leaves the reply
	 * empty.
	 */
	public List<NameValuePair> getParam(String jsonStr) throws Exception{
		List<NameValuePair> params = new ArrayList<NameValuePair>();// one list per call: calls on one instance run at once
		 params.add(new BasicNameValuePair("jsonStr", jsonStr));
		 // The signature covers exactly the string passed in, so the JSON must be complete before
		 // this call and must not be changed afterwards, or signStr no longer matches jsonStr.
		 params.add(new BasicNameValuePair("signStr", CertUtil.SignMsg(jsonStr)));
		 // Built from Session when the request is signed, on the worker thread, so it reflects the
		 // session values at that moment rather than those at the time the call method was
		 // invoked.
		 params.add(new BasicNameValuePair("equipment", getEquipmentParams()));//手机必填参数
		return params;
		
	}
	
	/**
	 * Produces a one-key object; acctBin 123456 gives {"acctBin":"123456"}. The value is inserted
	 * without escapeJson, so it must contain no quote or backslash.
	 */
	public String getSearchCarBinParams(String acctBin){
		String jsonStr = "{\"acctBin\":\"" + acctBin + "\"" + "}";
		return jsonStr;
		
	}

	/**
	 * 绑定银行卡申请接口
	 * @param cust_name
	 * @param cert_type
	 * @param cert_id
	 * @param bank_code
	 * @param bank_acct_no
	 * @param bank_phone
	 * @param direct_cust_no
	 * @param bank_province
	 * @param bank_city
	 * @param bank_branch
	 * @param handler 
	 */
	public void callBankCardBeginFace(final String cust_name,
			final String cert_type, final String cert_id, final String bank_code,
			final String bank_acct_no, final String bank_phone,final String affiliateBankId,final String token,final String direct_cust_no,
			final String bank_province,final String bank_city,final String bank_branch,final Handler handler){
		// Runs the request on a fresh Thread so the blocking network call does not hold up the
		// calling thread. The same steps repeat in every call method below: build the address,
		// build the JSON, sign it through getParam, send it, then post the reply.
		new Thread(){
			public void run() {
				// Starts empty so that if any step below throws before the assignment, the handler
				// still receives a message, carrying an empty string.
				String resultstr = "";
				try {
					String Url = getURL("bindBankCardBegin");
					Log.v(TAG+"|Url=============",Url);
					// getBankCardParams takes affiliateBankId and token between bank_phone and
					// direct_cust_no; every argument is a String, so the positions here must match
					// that signature exactly, since a swap would still compile.
					List<NameValuePair> listParams = getParam(getBankCardParams(cust_name, cert_type, cert_id, bank_code, bank_acct_no, bank_phone, affiliateBankId, token, direct_cust_no, bank_province, bank_city, bank_branch));
					Log.v(TAG+"|绑定银行卡申请==========params=============",listParams.toString());
					// Blocking HTTP post of the three signed pairs; the returned text is what the
					// handler receives.
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					// Signing and network failures both land here and are only printed; the caller
					// sees them only as an empty reply.
					e.printStackTrace();
				} 
				Log.v(TAG+"|绑定银行卡申请=========",resultstr);
				// obtainMessage stores the R.id code as what and the reply as obj, and
				// sendToTarget queues it on the handler's looper, so the receiving code runs on
				// the thread that owns the handler, not on this worker.
				handler.obtainMessage(R.id.handle_addcar,resultstr).sendToTarget();
			};
		}.start();
	}
	
	/**
	 * 绑定银行卡验证接口
	 * @param affiliateBankId
	 * @param channel_no
	 * @param verify_code
	 * @param bindId
	 * @param user_id
	 * @param retToken
	 * @param handler 
	 */
	public void callBankCardEndFace(final String affiliateBankId,final String channel_no,final String verify_code,
			final String bindId,final String user_id,final String retToken,final Handler handler){
		// Second step of card binding; the reply goes out under handle_addcardcheck, distinct from
		// handle_addcar, so one handler can tell the two binding steps apart.
		new Thread(){
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("bindBankCardEnd");
					Log.v(TAG+"|Url=============",Url);
					// channel_no, bindId and retToken are forwarded unchanged into the JSON
					// alongside the verify_code, so the caller must keep the values from the first
					// step until this one runs.
					List<NameValuePair> listParams = getParam(getBankCardCheckParams(affiliateBankId, channel_no, verify_code, bindId, user_id, retToken));
					Log.v(TAG+"|=========绑定银行卡验证==params=============",listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				} 
				Log.v(TAG+"|绑定银行卡验证==========",resultstr);
				handler.obtainMessage(R.id.handle_addcardcheck,resultstr).sendToTarget();
			};
		}.start();
	}
	
	/**
	 * 解除绑定银行卡接口
	 * @param handler 
	 */
	public void callUnBindBankCard(final String affiliateBankId,final String cust_no,final String bank_acct_no,final Handler handler){
		// Posts to entrance/unBindBankCard with a three-key body from getUnBindBankCardParams and
		// reports under handle_unbindbankcard.
		new Thread(){
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("unBindBankCard");
					Log.v(TAG+"|解除绑定银行卡==Url=============",Url);
					List<NameValuePair> listParams = getParam(getUnBindBankCardParams(affiliateBankId, cust_no, bank_acct_no));
					Log.v(TAG+"|=========解除绑定银行卡==params=============",listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				} 
				Log.v(TAG+"|解除绑定银行卡==========",resultstr);
				handler.obtainMessage(R.id.handle_unbindbankcard,resultstr).sendToTarget();
			};
		}.start();
	}
	
	/**
	 * 设置支付密码接口
	 * @param m_phone	手机号码
	 * @param pwd_type
	 * @param pin
	 * @param handler
	 */
	public void callSetPwdFace(final String m_phone, final String pwd_type,
			final String pin,final String affiliateBankId,final String token,final Handler handler) {
		// Posts the set-password body to entrance/setTxnPwd and reports under handle_setpwd.
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("setTxnPwd");
					Log.v(TAG + "|Url=============", Url);
					// Unlike most calls, the parameter list, which carries the pin, is not written
					// to the log; only the reply is.
					List<NameValuePair> listParams = getParam(getSetPwdParams(m_phone, pwd_type, pin, affiliateBankId, token));
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "|", resultstr);
				handler.obtainMessage(R.id.handle_setpwd,resultstr).sendToTarget();
			};
		}.start();
	}
	
	/**
	 * 修改支付密码接口
	 * @param affiliateBankId
	 * @param phone
	 * @param token
	 * @param cust_no
	 * @param pwd_type
	 * @param handler
	 */
	public void callUpdatePwdFace(final String affiliateBankId, final String phone, final String token,
			final String cust_no,final String pwd_type,final Handler handler) {
		// Posts to entrance/modifyTxnPwd; the body from getUpdatePwdParams holds identity fields
		// and pwd_type only, no old or new password values.
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("modifyTxnPwd");
					Log.v(TAG + "|Url=============", Url);
					List<NameValuePair> listParams = getParam(getUpdatePwdParams(affiliateBankId, phone, token, cust_no, pwd_type));
					Log.v(TAG + "|params=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "|", resultstr);
				handler.obtainMessage(R.id.handle_updatepwd,resultstr).sendToTarget();
			};
		}.start();
	}
	
	
	/**
	 * 验证信息
	 * @param affiliateBankId
	 * @param phone
	 * @param cert_type
	 * @param cert_id
	 * @param handler
	 */
	public void callCheckInfoFace(final String affiliateBankId, final String phone, final String cert_type,
			final String cert_id,final Handler handler) {
		// Posts the phone and certificate data to entrance/verifyIdentity and reports under
		// handle_checkinfo.
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("verifyIdentity");
					Log.v(TAG + "|Url=============", Url);
					List<NameValuePair> listParams = getParam(getCheckInfoParams(affiliateBankId, phone, cert_type, cert_id));
					Log.v(TAG + "|验证信息==============params=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "|", resultstr);
				handler.obtainMessage(R.id.handle_checkinfo,resultstr).sendToTarget();
			};
		}.start();
	}
	/**
	 * 查询客户信息
	 * @param affiliateBankId
	 * @param phone
	 * @param cust_no
	 * @param cert_type
	 * @param cert_id
	 * @param token
	 * @param current_page
	 * @param page_size
	 * @param handler
	 */
	public void callSearchInfoFace(final String affiliateBankId, final String phone,
			final String cust_no,final String cert_type,final String cert_id,final String token,final int current_page,final int page_size,final Handler handler) {
		// Posts to entrance/queryCustInfo; the int current_page and page_size become quoted
		// strings in the JSON, e.g. page 1 of size 10 gives "current_page":"1","page_size":"10".
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("queryCustInfo");
					Log.v(TAG + "|Url=============", Url);
					List<NameValuePair> listParams = getParam(getSearchInfoParams(affiliateBankId, phone, cust_no, cert_type, cert_id, token, current_page, page_size));
					Log.v(TAG + "|查询客户信息===============params=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "|", resultstr);
				handler.obtainMessage(R.id.handle_search,resultstr).sendToTarget();
			};
		}.start();
	}
	/**
	 * 手机是否注册校验
	 * @param affiliateBankId
	 * @param phone
	 * @param handler
	 */
	public void callSearchPhoneFace(final String affiliateBankId, final String phone,
			final Handler handler) {
		// Posts to entrance/queryRegister with only affiliateBankId and phone and reports under
		// handle_searchphone.
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("queryRegister");
					Log.v(TAG + "|Url=============", Url);
					List<NameValuePair> listParams = getParam(getSearchPhoneParams(affiliateBankId, phone));
					Log.v(TAG + "|查询手机是否注册（直销银行）===============params=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "|", resultstr);
				handler.obtainMessage(R.id.handle_searchphone,resultstr).sendToTarget();
			};
		}.start();
	}
	/**
	 * 购买产品申请
	 * @param affiliateBankId
	 * @param phone
	 * @param handler
	 */
	public void callBuyBeginFace(final String affiliateBankId, final String busi_partner,
			final String order_id,final String name_goods,final String money_order,
			final String bank_code,final String bank_card_no,final String bank_acct_name,final String phone,final String cert_type,
			final String cert_id,final String product_id,final String cust_no,final String loginDirectToken,final String email,final String province,final String city,final Handler handler) {
		// First step of a purchase; the body from getBuyParams is posted to
		// entrance/buyProductBegin and the reply comes back under handle_buy_begin.
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("buyProductBegin");
					Log.v(TAG + "|Url=============", Url);
					// loginDirectToken is written under the JSON key token; all seventeen strings
					// are positional, so their order must match getBuyParams exactly.
					List<NameValuePair> listParams = getParam(getBuyParams(affiliateBankId, busi_partner, order_id, name_goods, money_order, bank_code, bank_card_no, bank_acct_name, phone, cert_type, cert_id, product_id, cust_no, loginDirectToken, email, province, city));
					Log.v(TAG + "|购买产品申请===========params=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "购买产品申请===========|", resultstr);
				handler.obtainMessage(R.id.handle_buy_begin,resultstr).sendToTarget();
			};
		}.start();
	}
	/**
	 * 查询开户记录
	 * @param mybankCust_no
	 * @param affiliateBank
	 * @param handler
	 */
	public void callQueryFinancAccountFace(final String mybankCust_no,final String affiliateBank, final Handler handler) {
		// Posts to entrance/queryFinancAccount with a body built inline rather than by a helper,
		// and reports under handle_queryfinancaccount.
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("queryFinancAccount");
					Log.v(TAG + "|Url=============", Url);
					// Two keys; for example mybankCust_no 42 and affiliateBank 7 give
					// {"mybankCust_no":"42","affiliateBank":"7"}. Neither value goes through
					// escapeJson, so neither may contain a quote or backslash.
					String jsonStr = "{\"mybankCust_no\":\"" + mybankCust_no + "\",\"affiliateBank\":\"" + affiliateBank + "\"}";
					List<NameValuePair> listParams = getParam(jsonStr);
					Log.v(TAG + "|查询开户记录接口===========params=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "查询开户记录接口|==============", resultstr);
				handler.obtainMessage(R.id.handle_queryfinancaccount,resultstr).sendToTarget();
			};
		}.start();
	}
	/**
	 * 购买验证
	 * @param affiliateBankId
	 */
	public void callBuyEndFace(final String cust_no, final String token,
			final String bankbind_acct_no,final String bank_code,final String bank_acct_no,
			final String affiliateBankId,final String product_type,final String product_subtype,final String product_id_mybank,final String product_id,final String txn_amt,final String txn_pwd,
			final String remark,final String order_id,final String channel_no,final String retToken,final String mybankCust_no,final String affiliateBank,final String no_order,final String verify_code,final String register_code,final String month_amt,final Handler handler) {
		// Final purchase step, posted to entrance/buyProductEnd and reported under handle_buy_end;
		// the parameter list, which carries txn_pwd and verify_code, is not logged.
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("buyProductEnd");
					Log.v(TAG + "|Url=============", Url);
					// All twenty-two arguments are positional Strings, so any reordering of
					// getBuyEndParams must be mirrored here or values land under the wrong keys
					// without a compile error.
					List<NameValuePair> listParams = getParam(getBuyEndParams(cust_no, token, bankbind_acct_no,bank_code,bank_acct_no, affiliateBankId, product_type, product_subtype, product_id_mybank, product_id, txn_amt, txn_pwd, remark, order_id, channel_no, retToken, mybankCust_no, affiliateBank, no_order, verify_code, register_code, month_amt));
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "购买验证===========|", resultstr);
				handler.obtainMessage(R.id.handle_buy_end,resultstr).sendToTarget();
			};
		}.start();
	}
	/**
	 * 查询绑定银行卡
	 * @param affiliateBankId
	 * @param phone
	 * @param handler
	 */
	public void callSearchBankCardFace(final String affiliateBankId, final String phone,
			final String cust_no,final String cert_type,final String cert_id,final String token,final int current_page,final int page_size,final Handler handler) {
		// Single query of entrance/queryBindInfo, reported under handle_searchbankcar;
		// callSearchBankCardIsHasFace repeats this same request in a loop and uses the same
		// message code.
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("queryBindInfo");
					Log.v(TAG + "|Url=============", Url);
					List<NameValuePair> listParams = getParam(getSearchBankCardParams(affiliateBankId, phone, cust_no, cert_type, cert_id, token, current_page, page_size));
					Log.v(TAG + "|查询绑定银行卡========params=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "查询绑定银行卡==========|===", resultstr);
				handler.obtainMessage(R.id.handle_searchbankcar,resultstr).sendToTarget();
			};
		}.start();
	}
	/**
	 * 查询支持的银行
	 * @param affiliateBankId
	 * @param current_page
	 * @param page_size
	 * @param handler
	 */
	public void callQuerySupportBank(final String affiliateBankId, final int current_page,
			final int page_size,final Handler handler) {
		// Posts to entrance/querySupportBank; the body is built with buildParams, so the key order
		// follows the HashMap and is not fixed.
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("querySupportBank");
					Log.v(TAG + "|Url=============", Url);
					Map<String, String> paramMap = new HashMap<String, String>();
					// The key here is affiliate_bank, while the hand-built helpers use
					// affiliateBankId; each endpoint expects its own spelling.
					paramMap.put("affiliate_bank", affiliateBankId);
					// Concatenating with an empty string turns the int into its decimal text, so
					// page 2 becomes "2" inside the JSON.
					paramMap.put("current_page", current_page+"");
					paramMap.put("page_size", page_size+"");
					
					List<NameValuePair> listParams = getParam(buildParams(paramMap));
					Log.v(TAG + "|查询支持的银行接口========params=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "查询支持的银行接口==========|===", resultstr);
				handler.obtainMessage(R.id.handle_querysupportbank,resultstr).sendToTarget();
			};
		}.start();
	}
	
	
	/**
	 * 查询卡bin
	 * @param acctBin
	 * @param handler
	 */
	public void callSearchCarBinFace(final String acctBin, final Handler handler) {
		// Posts the one-key body from getSearchCarBinParams to entrance/queryCardBin and reports
		// under handle_searchcarbin.
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("queryCardBin");
					Log.v(TAG + "|Url=============", Url);
					List<NameValuePair> listParams = getParam(getSearchCarBinParams(acctBin));
					Log.v(TAG + "|params=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "|", resultstr);
				handler.obtainMessage(R.id.handle_searchcarbin,resultstr).sendToTarget();
			};
		}.start();
	}
	

	
	/**
	 * Two-key body with affiliateBankId and cust_no in that order; neither value is escaped.
	 */
	public String getCheckSfInfoParams(String affiliateBankId,String cust_no){
		String jsonStr = 
				"{\"affiliateBankId\":\"" + affiliateBankId + "\"" + "," +
				"\"cust_no\":\"" + cust_no + "\"" +
				"}";
		return jsonStr;
		
	}
	
	/**
	 * 注册接口
	 * @param m_phone
	 * @param login_pin
	 * @param affiliateBankId
	 * @return
	 */
	public String getRegisterParams(
			String m_phone,String login_pin,String affiliateBankId){
		// Three-key body; login_pin is written exactly as passed, with no hashing here, whereas
		// register hashes pins with MD5.md5 before they go into its body.
		String jsonStr = 
				"{\"m_phone\":\"" + m_phone + "\"" + "," +
				"\"login_pin\":\"" + login_pin + "\"" + "," +
				"\"affiliateBankId\":\"" + affiliateBankId + "\"" + 
				"}";
		return jsonStr;
		
	}
	
	/**
	 * 登录接口
	 * @param affiliateBankId
	 * @param phone
	 * @param pwd_type
	 * @param pwd
	 * @param login_platform
	 * @param login_city
	 * @param login_longitude
	 * @param remark
	 * @return
	 */
	public String getLoginParams(
			String affiliateBankId,
			String phone,
			String pwd_type,
			String pwd,
			String login_platform,
			String login_city,
			String login_longitude,
			String remark
			){
		// Eight keys in fixed order; pwd and every other value are inserted without escaping, so
		// none of them may contain a quote or backslash.
		String jsonStr = 
				"{\"affiliateBankId\":\"" + affiliateBankId + "\"" + "," +
				"\"phone\":\"" + phone + "\"" + "," +
				"\"pwd_type\":\"" + pwd_type + "\"" + "," +
				"\"pwd\":\"" + pwd + "\"" + "," +
				"\"login_platform\":\"" + login_platform + "\"" + "," +
				"\"login_city\":\"" + login_city + "\"" + "," +
				"\"login_longitude\":\"" + login_longitude + "\"" + "," +
				"\"remark\":\"" + remark + "\"" + 
				"}";
		return jsonStr;
		
	}
	
	/**
	 * 购买产品申请
	 * @param cert_type
	 * @param cert_id
	 * @param bank_code
	 * @return
	 */
	public String getBuyParams(String affiliateBankId,String busi_partner,String order_id,String name_goods
			,String money_order,
			String bank_code,String bank_card_no,String bank_acct_name,
			String phone,String cert_type,String cert_id,String product_id,String cust_no,
			String loginDirectToken,String email,String province,String city){
		// Only bank_acct_name and email pass through escapeJson, since they are the free-text
		// fields; the remaining values are inserted as given and must contain no quote or
		// backslash. loginDirectToken is emitted under the key token.
		String jsonStr = 
				"{\"affiliateBankId\":\"" + affiliateBankId + "\"" + "," +
				"\"busi_partner\":\"" + busi_partner + "\"" + "," +
				"\"order_id\":\"" + order_id + "\"" + "," +
				"\"name_goods\":\"" + name_goods + "\"" + "," +
				"\"money_order\":\"" + money_order + "\"" + "," +
				"\"bank_code\":\"" + bank_code + "\"" + "," +
				"\"bank_card_no\":\"" + bank_card_no + "\"" + "," +
				"\"bank_acct_name\":\"" + escapeJson(bank_acct_name) + "\"" + "," +
				"\"phone\":\"" + phone + "\"" + "," +
				"\"cert_type\":\"" + cert_type + "\"" + "," +
				"\"cert_id\":\"" + cert_id + "\"" + "," +
				"\"product_id\":\"" + product_id + "\"" + "," +
				"\"cust_no\":\"" + cust_no + "\"" + "," +
				"\"token\":\"" + loginDirectToken + "\"" + "," +
				"\"email\":\"" + escapeJson(email) + "\"" + "," +
				"\"province\":\"" + province + "\"" + "," +
				"\"city\":\"" + city + "\"" +
				"}";
		return jsonStr;
		
	}
	/**
	 * 购买验证
	 * @param product_type
	 * @param product_subtype
	 * @param product_id_mybank
	 * @param product_id
	 * @param txn_amt
	 * @param no_order
	 * @param mybankCust_no
	 * @param verify_code 短信验证码
	 * @param register_code 网银验证码
	 * @param affiliateBank
	 * @return
	 */
	public String getBuyEndParams(String cust_no,String token,String bankbind_acct_no,String bank_code,String bank_acct_no
			,String affiliateBankId,String product_type,String product_subtype,String product_id_mybank,String product_id,String txn_amt,
			String txn_pwd,String remark,String order_id,String channel_no,String retToken,
			String mybankCust_no,String affiliateBank,String no_order,String verify_code,String register_code,String month_amt){
		// Always sent as an empty value; no argument feeds it.
		String acct_amt = "";
		// Key order differs from the argument order: bank_code and bank_acct_no come after
		// verify_code, and acct_amt is last. A null argument is written as the text null inside
		// quotes by string concatenation.
		String jsonStr = 
				"{\"cust_no\":\"" + cust_no + "\"" + "," +
				"\"token\":\"" + token + "\"" + "," +
				"\"bankbind_acct_no\":\"" + bankbind_acct_no + "\"" + "," +
				"\"affiliateBankId\":\"" + affiliateBankId + "\"" + "," +
				"\"product_type\":\"" + product_type + "\"" + "," +
				"\"product_subtype\":\"" + product_subtype + "\"" + "," +
				"\"product_id_mybank\":\"" + product_id_mybank + "\"" + "," +
				"\"product_id\":\"" + product_id + "\"" + "," +
				"\"txn_amt\":\"" + txn_amt + "\"" + "," +
				"\"txn_pwd\":\"" + txn_pwd + "\"" + "," +
				"\"remark\":\"" + remark + "\"" + "," +
				"\"order_id\":\"" + order_id + "\"" + "," +
				"\"channel_no\":\"" + channel_no + "\"" + "," +
				"\"retToken\":\"" + retToken + "\"" + "," +
				"\"mybankCust_no\":\"" + mybankCust_no + "\"" + "," +
				"\"affiliateBank\":\"" + affiliateBank + "\"" + "," +
				"\"no_order\":\"" + no_order + "\"" + "," +
				"\"verify_code\":\"" + verify_code + "\"" + "," +
				"\"bank_code\":\"" + bank_code + "\"" + "," +
				"\"bank_acct_no\":\"" + bank_acct_no + "\"" + "," +
				"\"register_code\":\"" + register_code + "\"" + "," +
				"\"month_amt\":\"" + month_amt + "\"" + "," +
				"\"acct_amt\":\"" + acct_amt + "\"" + 
				"}";
		return jsonStr;
		
	}
	
	
	/**
	 * 赎回
	 * @param product_id
	 * @param bank_acct_no
	 * @param txn_amt
	 * @param affiliateBankId
	 * @param bankbind_acct_no
	 * @return
	 */
	public String getPurseParams(String product_id,String bank_acct_no,String txn_amt,
			
			String affiliateBankId,String remark,String bankbind_acct_no,String token,String order_id
			,String mybankCust_no
			,String cust_no,String affiliateBank,String bank_code){
		// Body for entrance/redeemCash. The JSON starts with affiliateBankId and token, although
		// the argument list starts with product_id; callPurseFace passes its arguments in the
		// signature order, not the JSON order.
		String jsonStr = "{\"affiliateBankId\":\"" + affiliateBankId + "\"" + "," +
				"\"token\":\"" + token + "\"" + "," +
				"\"product_id\":\"" + product_id + "\"" + "," +
				"\"txn_amt\":\"" + txn_amt + "\"" + "," +
				"\"bankbind_acct_no\":\"" + bankbind_acct_no + "\"" + "," +
				"\"bank_acct_no\":\"" + bank_acct_no + "\"" + "," +
				"\"remark\":\"" + remark + "\"" + "," +
				"\"mybankCust_no\":\"" + mybankCust_no + "\"" + "," +
				"\"order_id\":\"" + order_id + "\"" + "," +
				"\"cust_no\":\"" + cust_no + "\"" + "," +
				"\"affiliateBank\":\"" + affiliateBank + "\"" + "," +
				"\"bank_code\":\"" + bank_code + "\"" +
				
				"}";
		return jsonStr;
		
	}
	
	/**
	 * 赎回申请
	 * @param affiliateBankId
	 * @param cust_no
	 * @param token
	 * @param product_id
	 * @param txn_amt
	 * @param bankbind_acct_no
	 * @param bank_code
	 * @param bank_acct_no
	 * @param bank_phone
	 * @param product_type
	 * @param product_subtype
	 * @return
	 */
	public String getPurseBeginParams(String affiliateBankId
			,String cust_no,String token,String product_id,String txn_amt
			,String bankbind_acct_no,String bank_code,String bank_acct_no,String bank_phone
			,String product_type,String product_subtype){
		// Eleven keys for entrance/redeemCashBegin in the same order as the arguments.
		String jsonStr = "{\"affiliateBankId\":\"" + affiliateBankId + "\"" + "," +
				"\"cust_no\":\"" + cust_no + "\"" + "," +
				"\"token\":\"" + token + "\"" + "," +
				"\"product_id\":\"" + product_id + "\"" + "," +
				"\"txn_amt\":\"" + txn_amt + "\"" + "," +
				"\"bankbind_acct_no\":\"" + bankbind_acct_no + "\"" + "," +
				"\"bank_code\":\"" + bank_code + "\"" + "," +
				"\"bank_acct_no\":\"" + bank_acct_no + "\"" + "," +
				"\"bank_phone\":\"" + bank_phone + "\"" + "," +
				"\"product_type\":\"" + product_type + "\"" + "," +
				"\"product_subtype\":\"" + product_subtype + "\"" + 
				"}";
		return jsonStr;
		
	}
	
	/**
	 * 赎回验证
	 * @param affiliateBankId
	 * @param cust_no
	 * @param token
	 * @param product_id
	 * @param txn_amt
	 * @param bankbind_acct_no
	 * @param bank_code
	 * @param bank_acct_no
	 * @param mybankCust_no
	 * @param affiliateBank
	 * @param orderId
	 * @param verify_code
	 * @param retToken
	 * @return
	 */
	public String getPurseEndParams(String affiliateBankId
			,String cust_no,String token,String product_id,String txn_amt
			,String bankbind_acct_no,String bank_code,String bank_acct_no,String mybankCust_no
			,String affiliateBank,String orderId,String verify_code,String retToken){
		// Uses the camelCase key orderId, while getPurseParams and getBuyEndParams use order_id;
		// each endpoint expects its own spelling, so the keys are not interchangeable.
		String jsonStr = "{\"affiliateBankId\":\"" + affiliateBankId + "\"" + "," +
				"\"cust_no\":\"" + cust_no + "\"" + "," +
				"\"token\":\"" + token + "\"" + "," +
				"\"product_id\":\"" + product_id + "\"" + "," +
				"\"txn_amt\":\"" + txn_amt + "\"" + "," +
				"\"bankbind_acct_no\":\"" + bankbind_acct_no + "\"" + "," +
				"\"bank_code\":\"" + bank_code + "\"" + "," +
				"\"bank_acct_no\":\"" + bank_acct_no + "\"" + "," +
				"\"mybankCust_no\":\"" + mybankCust_no + "\"" + "," +
				"\"affiliateBank\":\"" + affiliateBank + "\"" + "," +
				"\"orderId\":\"" + orderId + "\"" + "," +
				"\"verify_code\":\"" + verify_code + "\"" + "," +
				"\"retToken\":\"" + retToken + "\"" +
				"}";
		return jsonStr;
		
	}
	
	/**
	 * 绑定银行卡申请接口
	 * @param cust_name
	 * @param cert_type
	 * @param cert_id
	 * @param bank_code
	 * @param bank_acct_no
	 * @param bank_phone
	 * @param direct_cust_no
	 * @param bank_province
	 * @param bank_city
	 * @param bank_branch
	 * @return
	 */
	public String getBankCardParams(String cust_name,String cert_type,String cert_id,String bank_code,String bank_acct_no,String bank_phone,String affiliateBankId,String token,String direct_cust_no,String bank_province,String bank_city,String bank_branch){
		// cust_name and bank_branch pass through escapeJson because they can hold free text; the
		// other ten values are inserted unchanged.
		String jsonStr = 
				"{\"cust_name\":\"" + escapeJson(cust_name) + "\"" + "," +
				"\"cert_type\":\"" + cert_type + "\"" + "," +
				"\"cert_id\":\"" + cert_id + "\"" + "," +
				"\"bank_code\":\"" + bank_code + "\"" + "," +
				"\"bank_acct_no\":\"" + bank_acct_no + "\"" + "," +
				"\"bank_phone\":\"" + bank_phone + "\"" + "," +
				"\"affiliateBankId\":\"" + affiliateBankId + "\"" + "," +
				"\"token\":\"" + token + "\"" + "," +
				"\"direct_cust_no\":\"" + direct_cust_no + "\"" + "," +
				"\"bank_province\":\"" + bank_province + "\"" + "," +
				"\"bank_city\":\"" + bank_city + "\"" + "," +
				"\"bank_branch\":\"" + escapeJson(bank_branch) + "\"" + 
				"}";
		return jsonStr;
		
	}
	
	/**
	 * 绑定银行卡校验接口
	 * @param affiliateBankId
	 * @param channel_no
	 * @param verify_code
	 * @param bindId
	 * @param user_id
	 * @param retToken
	 * @return
	 */
	public String getBankCardCheckParams(String affiliateBankId, String channel_no, String verify_code, String bindId, String user_id, String retToken){
		// Six keys for entrance/bindBankCardEnd in argument order, none escaped.
		String jsonStr = 
				"{\"affiliateBankId\":\"" + affiliateBankId + "\"" + "," +
				"\"channel_no\":\"" + channel_no + "\"" + "," +
				"\"verify_code\":\"" + verify_code + "\"" + "," +
				"\"bindId\":\"" + bindId + "\"" + "," +
				"\"user_id\":\"" + user_id + "\"" + "," +
				"\"retToken\":\"" + retToken + "\"" +  
				"}";
		return jsonStr;
		
	}
	
	/**
	 * 解除绑定银行卡接口
	 * @param affiliateBankId
	 * @param cust_no
	 * @param bank_acct_no
	 * @return
	 */
	public String getUnBindBankCardParams(String affiliateBankId, String cust_no, String bank_acct_no){
		// Three keys for entrance/unBindBankCard in argument order.
		String jsonStr = 
				"{\"affiliateBankId\":\"" + affiliateBankId + "\"" + "," +
				"\"cust_no\":\"" + cust_no + "\"" + "," +
				"\"bank_acct_no\":\"" + bank_acct_no + "\"" +   
				"}";
		return jsonStr;
		
	}

	
	/**
	 * 修改支付密码接口
	 * @param affiliateBankId
	 * @param phone
	 * @param token
	 * @param cust_no
	 * @param pwd_type
	 * @return
	 */
	public String getUpdatePwdParams(String affiliateBankId, String phone, String token, String cust_no, String pwd_type){
		// Five keys in argument order; no password value is part of this body.
		String jsonStr = 
				"{\"affiliateBankId\":\"" + affiliateBankId + "\"" + "," +
				"\"phone\":\"" + phone + "\"" + "," +
				"\"token\":\"" + token + "\"" + "," +
				"\"cust_no\":\"" + cust_no + "\"" + "," +
				"\"pwd_type\":\"" + pwd_type + "\"" + 
				"}";
		return jsonStr;
		
	}
	
	/**
	 * 修改个人基本信息接口
	 * @param affiliateBankId
	 * @param cust_no
	 * @param token
	 * @param cust_name
	 * @param cert_type
	 * @return
	 */
	public String getUpdateInfoParams(String affiliateBankId, String cust_no, String token, String cust_name, String cert_type){
		String jsonStr = 
				"{\"affiliateBankId\":\"" + affiliateBankId + "\"" + "," +
				"\"cust_no\":\"" + cust_no + "\"" + "," +
				"\"token\":\"" + token + "\"" + "," +
				"\"cust_name\":\"" + escapeJson(cust_name) + "\"" + "," +
				"\"cert_type\":\"" + cert_type + "\"" + "," +
				"\"cust_name\":\"" + escapeJson(cust_name) + "\"" + "," +
				"\"pwd_type\":\"" + cert_type + "\"" + 
				"}";
		return jsonStr;
		
	}
	
	/**
	 * 设置支付密码接口
	 * @param m_phone
	 * @param pwd_type
	 * @param pin
	 * @param affiliateBankId
	 * @param token
	 * @return
	 */
	public String getSetPwdParams(String m_phone, String pwd_type, String pin, String affiliateBankId, String token){
		// Five keys; pin is inserted as passed, with no hashing or escaping here.
		String jsonStr = 
				"{\"m_phone\":\"" + m_phone + "\"" + "," +
				"\"pwd_type\":\"" + pwd_type + "\"" + "," +
				"\"pin\":\"" + pin + "\"" + "," +
				"\"affiliateBankId\":\"" + affiliateBankId + "\"" + "," +
				"\"token\":\"" + token + "\"" + 
				"}";
		return jsonStr;
		
	}
	
	/**
	 * 设置修改密码接口
	 * @param affiliateBankId
	 * @param phone
	 * @param token
	 * @param cust_no
	 * @param pwd_type
	 * @param pwd_old
	 * @param pwd_new
	 * @param remark
	 * @return
	 */
	public String getSetUpdatePwdParams(String affiliateBankId, String phone, String token, String cust_no, String pwd_type, String pwd_old, String pwd_new, String remark){
		// Eight keys including pwd_old and pwd_new, both inserted as passed.
		String jsonStr = 
				"{\"affiliateBankId\":\"" + affiliateBankId + "\"" + "," +
				"\"phone\":\"" + phone + "\"" + "," +
				"\"token\":\"" + token + "\"" + "," +
				"\"cust_no\":\"" + cust_no + "\"" + "," +
				"\"pwd_type\":\"" + pwd_type + "\"" + "," +
				"\"pwd_old\":\"" + pwd_old + "\"" + "," +
				"\"pwd_new\":\"" + pwd_new + "\"" + "," +
				"\"remark\":\"" + remark + "\"" +  
				"}";
		return jsonStr;
		
	}

	/**
	 * 查询手机是否注册（直销银行）
	 * @param affiliateBankId
	 * @param phone
	 * @return
	 */
	public String getSearchPhoneParams(String affiliateBankId, String phone){
		// Two-key body used by callSearchPhoneFace.
		String jsonStr = 
				"{\"affiliateBankId\":\"" + affiliateBankId + "\"" + "," +
				"\"phone\":\"" + phone + "\"" +  
				"}";
		return jsonStr;
		
	}
	
	/**
	 * 验证信息
	 * @param affiliateBankId
	 * @param phone
	 * @param cert_type
	 * @param cert_id
	 * @return
	 */
	public String getCheckInfoParams(String affiliateBankId, String phone, String cert_type, String cert_id){
		// Four-key body used by callCheckInfoFace.
		String jsonStr = 
				"{\"affiliateBankId\":\"" + affiliateBankId + "\"" + "," +
				"\"phone\":\"" + phone + "\"" + "," +
				"\"cert_type\":\"" + cert_type + "\"" + "," +
				"\"cert_id\":\"" + cert_id + "\"" +  
				"}";
		return jsonStr;
		
	}
	

	/**
	 * 重置支付密码
	 * @param affiliateBankId
	 * @param phone
	 * @param pin
	 * @param valid_token
	 * @return
	 */
	public String getResetPwdParams(String affiliateBankId, String phone, String pin, String valid_token){
		// Four keys; valid_token is forwarded exactly as the caller holds it.
		String jsonStr = 
				"{\"affiliateBankId\":\"" + affiliateBankId + "\"" + "," +
				"\"phone\":\"" + phone + "\"" + "," +
				"\"pin\":\"" + pin + "\"" + "," +
				"\"valid_token\":\"" + valid_token + "\"" + 
				"}";
		return jsonStr;
		
	}
	
	/**
	 * 查询绑定的银行卡
	 * @param affiliateBankId
	 * @param phone
	 * @param cust_no
	 * @param cert_type
	 * @param cert_id
	 * @param token
	 * @param current_page
	 * @param page_size
	 * @return
	 */
	public String getSearchBankCardParams(String affiliateBankId, String phone, String cust_no, String cert_type, String cert_id, String token, int current_page, int page_size){
		// Eight keys; the int page arguments are written as quoted strings, so page 1 of 20 gives
		// "current_page":"1","page_size":"20". The same body serves callSearchBankCardFace and
		// each repeat of callSearchBankCardIsHasFace.
		String jsonStr = 
				"{\"affiliateBankId\":\"" + affiliateBankId + "\"" + "," +
				"\"phone\":\"" + phone + "\"" + "," +
				"\"cust_no\":\"" + cust_no + "\"" + "," +
				"\"cert_type\":\"" + cert_type + "\"" + "," +
				"\"cert_id\":\"" + cert_id + "\"" + "," +
				"\"token\":\"" + token + "\"" + "," +
				"\"current_page\":\"" + current_page + "\"" + "," +
				"\"page_size\":\"" + page_size + "\"" + 
				"}";
		return jsonStr;
		
	}
	
	/**
	 * 将参数Map拼接为JSON字符串
	 * @param paramMap
	 * @return
	 */
	private String buildParams(Map<String,String> paramMap){
		// Starts the object with the opening brace; the closing brace is added after the loop, so
		// an empty map yields {}.
		StringBuffer jsonStr = new StringBuffer("{");
		// Counts entries written so far, so the loop can tell when it reaches the last entry of
		// the map.
		int i=0;
		// HashMap iteration order is unspecified, so the key order in the JSON can differ between
		// runs and between maps of different sizes; the signature is taken over whatever order
		// this produces.
		for (Map.Entry<String, String>  entity : paramMap.entrySet()) {
			// Only values pass through escapeJson; keys are written as given, which is enough for
			// the literal key names every caller passes. A null value comes back null from
			// escapeJson and StringBuffer.append writes it as the text null, giving "key":"null".
			jsonStr.append("\"").append(entity.getKey()).append("\":").append("\"").append(escapeJson(entity.getValue()))
			.append("\"");
			// A comma follows every entry except the last; with three entries, i is 0 and 1 on the
			// first two (both less than 2, so a comma) and 2 on the third (no comma), giving
			// {"a":"1","b":"2","c":"3"} in some order.
			if(i<(paramMap.size()-1))
				jsonStr.append(",");
			i++;
		}
		jsonStr.append("}");
		return jsonStr.toString();
		
	}
	
	/**
	 * 转义JSON字符串值中的特殊字符，null原样返回
	 * @param value
	 * @return
	 */
	private static String escapeJson(String value){
		// Passing null through lets the caller's concatenation or append decide how it is written,
		// which is the text null in every caller here.
		if(value == null)
			return null;
		// Backslashes are doubled first, then quotes are escaped. For a"b\c the first pass gives
		// a"b\\c and the second a\"b\\c, which a JSON reader turns back into a"b\c. In the
		// opposite order the backslash added before the quote would itself be doubled, giving
		// a\\"b\\c and ending the string early. Newline and carriage return become the
		// two-character sequences \n and \r.
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}
	
	/**
	 * 查询客户信息
	 * @param affiliateBankId
	 * @param phone
	 * @param cust_no
	 * @param cert_type
	 * @param cert_id
	 * @param token
	 * @param current_page
	 * @param page_size
	 * @return
	 */
	public String getSearchInfoParams(String affiliateBankId, String phone, String cust_no, String cert_type, String cert_id, String token, int current_page, int page_size){
		// Same eight keys and order as getSearchBankCardParams; used by callSearchInfoFace for
		// entrance/queryCustInfo.
		String jsonStr = 
				"{\"affiliateBankId\":\"" + affiliateBankId + "\"" + "," +
				"\"phone\":\"" + phone + "\"" + "," +
				"\"cust_no\":\"" + cust_no + "\"" + "," +
				"\"cert_type\":\"" + cert_type + "\"" + "," +
				"\"cert_id\":\"" + cert_id + "\"" + "," +
				"\"token\":\"" + token + "\"" + "," +
				"\"current_page\":\"" + current_page + "\"" + "," +
				"\"page_size\":\"" + page_size + "\"" +  
				"}";
		return jsonStr;
		
	}
	
	/**
	 * 交易查询
	 * @param cust_no
	 * @param kssj
	 * @param zzsj
	 * @param current_page
	 * @param page_size
	 * @param txn_type
	 * @return
	 */
	public String getTransRecordSearchParams(String cust_no, String kssj, String zzsj, int current_page, int page_size, String txn_type){
		// Six keys for entrance/queryTxnRecord; kssj and zzsj are inserted as passed, so their
		// format is whatever the caller supplies.
		String jsonStr = 
				"{\"cust_no\":\"" + cust_no + "\"" + "," +
				"\"kssj\":\"" + kssj + "\"" + "," +
				"\"zzsj\":\"" + zzsj + "\"" + "," +
				"\"current_page\":\"" + current_page + "\"" + "," +
				"\"page_size\":\"" + page_size + "\"" + "," +
				"\"txn_type\":\"" + txn_type + "\"" +  
				"}";
		return jsonStr;
		
	}
	
	/**
	 * 完善实名信息接口
	 * @param affiliateBank
	 * @param custNo
	 * @param custName
	 * @param certType
	 * @param certNo
	 * @return
	 */
	public String getSaveCaInfoParams(String affiliateBank, String custNo, String custName, String certType, String certNo){
		// custName is escaped; oparateType is always the fixed value 2, whatever the caller
		// passes.
		String jsonStr = 
				"{\"affiliateBank\":\"" + affiliateBank + "\"" + "," +
				"\"custNo\":\"" + custNo + "\"" + "," +
				"\"custName\":\"" + escapeJson(custName) + "\"" + "," +
				"\"certType\":\"" + certType + "\"" + "," +
				"\"certNo\":\"" + certNo + "\"" + "," +
				"\"oparateType\":\"2\"" +  
				"}";
		return jsonStr;
		
	}
	
	/**
	 * 完善实名信息接口和身份证正反面验证
	 * @param affiliateBank
	 * @param custNo
	 * @param custName
	 * @param certType
	 * @param certNo
	 * @param signFlag 0：不成功 2：成功
	 * @return
	 */
	public String getSaveCaInfoParams(String affiliateBank, String custNo, String custName, String certType, String certNo, String signFlag){
		// Same body as the five-argument overload plus signFlag, placed before the fixed
		// oparateType.
		String jsonStr = 
				"{\"affiliateBank\":\"" + affiliateBank + "\"" + "," +
				"\"custNo\":\"" + custNo + "\"" + "," +
				"\"custName\":\"" + escapeJson(custName) + "\"" + "," +
				"\"certType\":\"" + certType + "\"" + "," +
				"\"certNo\":\"" + certNo + "\"" + "," +
				"\"signFlag\":\"" + signFlag + "\"" + "," +
				"\"oparateType\":\"2\"" +  
				"}";
		return jsonStr;
		
	}
	
	/**
	 * 查询账户资产
	 * @param affiliateBankId
	 * @param cust_no
	 * @param acct_no
	 * @param token
	 * @param current_page
	 * @param page_size
	 * @return
	 */
	public String getSearchAccountMoneyParams(String affiliateBankId, String cust_no, String acct_no, String token, int current_page, int page_size){
		// Six keys with int paging written as quoted strings.
		String jsonStr = 
				"{\"affiliateBankId\":\"" + affiliateBankId + "\"" + "," +
				"\"cust_no\":\"" + cust_no + "\"" + "," +
				"\"acct_no\":\"" + acct_no + "\"" + "," +
				"\"token\":\"" + token + "\"" + "," +
				"\"current_page\":\"" + current_page + "\"" + "," +
				"\"page_size\":\"" + page_size + "\"" +  
				"}";
		return jsonStr;
		
	}
	
	
	/**
	 * 查询账户资产明细
	 * @param affiliateBankId
	 * @param acct_no
	 * @param kssj
	 * @param zzsj
	 * @param token
	 * @param current_page
	 * @param page_size
	 * @return
	 */
	public String getSearchAccountMoneyDetailsParams(String affiliateBankId, String acct_no, String kssj, String zzsj, String token, int current_page, int page_size){
		// Seven keys; same paging rule, with kssj and zzsj inserted as passed.
		String jsonStr = 
				"{\"affiliateBankId\":\"" + affiliateBankId + "\"" + "," +
				"\"acct_no\":\"" + acct_no + "\"" + "," +
				"\"kssj\":\"" + kssj + "\"" + "," +
				"\"zzsj\":\"" + zzsj + "\"" + "," +
				"\"token\":\"" + token + "\"" + "," +
				"\"current_page\":\"" + current_page + "\"" + "," +
				"\"page_size\":\"" + page_size + "\"" +  
				"}";
		return jsonStr;
		
	}
	
	/**
	 * 查询收益明细
	 * @param cust_no
	 * @param kssj
	 * @param zzsj
	 * @param current_page
	 * @param page_size
	 * @return
	 */
	public String getSearchIncomeDetailsParams(String cust_no, String kssj, String zzsj, int current_page, int page_size){
		// Five keys for entrance/queryAcctDetail, used by callSearchIncomeDetailsFace.
		String jsonStr = 
				"{\"cust_no\":\"" + cust_no + "\"" + "," +
				"\"kssj\":\"" + kssj + "\"" + "," +
				"\"zzsj\":\"" + zzsj + "\"" + "," +
				"\"current_page\":\"" + current_page + "\"" + "," +
				"\"page_size\":\"" + page_size + "\"" +  
				"}";
		return jsonStr;
		
	}
	
	
	
	/**
	 * 开户接口
	 * @param m_phone
	 * @param affiliateBankId
	 * @param cust_name
	 * @param cert_type
	 * @param cert_id
	 * @param mybankCust_no
	 * @param affiliateBank
	 * @param email 为空时使用默认邮箱
	 * @return
	 */
	public String getAccountParams(String m_phone,
			String affiliateBankId,String cust_name, 
			String cert_type,String cert_id,String mybankCust_no,String affiliateBank,String email){
		String jsonStr = 
				"{\"m_phone\":\"" + m_phone + "\"" + "," +
				"\"affiliateBankId\":\"" + affiliateBankId + "\"" + "," +
				"\"cust_name\":\"" + escapeJson(cust_name) + "\"" + "," +
				"\"cert_type\":\"" + cert_type + "\"" + "," +
				"\"cert_id\":\"" + cert_id + "\"" + "," +
				"\"mybankCust_no\":\"" + mybankCust_no + "\"" + "," +
				"\"affiliateBank\":\"" + affiliateBank + "\"" + "," +
				"\"email\":\"" + (Utils.IsNullOrEmpty(email)?"default@mail.example":escapeJson(email)) + "\"" +  
				"}";
		return jsonStr;
		
	}
	/**
	 * 登录生成的token
	 * @param affiliateBankId
	 * @param phone
	 * @param login_platform
	 * @param login_city
	 * @param login_longitude
	 * @param remark
	 * @return
	 */
	public String getTokenParams(String affiliateBankId, String phone,
			String login_platform, String login_city, String login_longitude,
			String remark) {
		// Six keys, the same as getLoginParams without pwd_type and pwd; callTokenFace sends this
		// to entrance/login.
		String jsonStr = 
				"{\"affiliateBankId\":\"" + affiliateBankId + "\"" + "," +
				"\"phone\":\"" + phone + "\"" + "," +
				"\"login_platform\":\"" + login_platform + "\"" + "," +
				"\"login_city\":\"" + login_city + "\"" + "," +
				"\"login_longitude\":\"" + login_longitude + "\"" + "," +
				"\"remark\":\"" + remark + "\"" + 
				"}";
		return jsonStr;
	}
	
	/**
	 * Two-key body for entrance/queryBuyProductInfo.
	 */
	public String getProductBuyInfoParams(String affiliateBankId,String productId){
		String jsonStr = 
				"{\"affiliateBankId\":\"" + affiliateBankId + "\"" + "," +
				"\"productId\":\"" + productId + "\"" + 
				"}";
		return jsonStr;
	}
	
	
	/**
	 * 获取购买产品信息
	 * @param affiliateBankId
	 * @param productId
	 * @param handler
	 */
	public void callProductBuyInfoFace(final String affiliateBankId,final String productId,final Handler handler) {
		// Posts the product body to entrance/queryBuyProductInfo and reports under
		// handle_productbuyinfo.
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("queryBuyProductInfo");
					Log.v(TAG + "|Url=============", Url);
					List<NameValuePair> listParams = getParam(getProductBuyInfoParams(affiliateBankId, productId));
					Log.v(TAG + "|params=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "|", resultstr);
				handler.obtainMessage(R.id.handle_productbuyinfo,resultstr).sendToTarget();
			};
		}.start();
	}
	
	
	
	/**
	 * 获取token
	 * @param affiliateBankId
	 * @param phone
	 * @param login_platform
	 * @param login_city
	 * @param login_longitude
	 * @param remark
	 * @param handler
	 */
	public void callTokenFace(final String affiliateBankId,final String phone,
			final String login_platform,final String login_city,final String login_longitude,
			final String remark, final Handler handler) {
		// Sends getTokenParams to entrance/login, a different address from login, which sends to
		// person/login with a buildParams body; the reply comes back under handle_token.
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("login");
					Log.v(TAG + "|Url=============", Url);
					List<NameValuePair> listParams = getParam(getTokenParams(affiliateBankId, phone, login_platform, login_city, login_longitude, remark));
					Log.v(TAG + "|登录生成token=========params=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "|登录生成token======resultstr========", resultstr);
				handler.obtainMessage(R.id.handle_token,resultstr).sendToTarget();
			};
		}.start();
	}
	
	/**
	 * 开户接口
	 * @param m_phone
	 * @param affiliateBankId
	 * @param cust_name
	 * @param cert_type
	 * @param cert_id
	 * @param mybankCust_no
	 * @param affiliateBank
	 * @param email
	 * @param handler
	 */
	public void callAccountFace(final String m_phone,final String affiliateBankId,final String cust_name, final String cert_type,final String cert_id,final String mybankCust_no,final String affiliateBank,final String email,final Handler handler) {
		// Posts the account-opening body to entrance/openAccount; the empty-email fallback happens
		// inside getAccountParams, so callers may pass null or an empty string for email.
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("openAccount");
					Log.v(TAG + "|Url=============", Url);
					List<NameValuePair> listParams = getParam(getAccountParams(m_phone, affiliateBankId, cust_name, cert_type, cert_id, mybankCust_no, affiliateBank, email));
					Log.v(TAG + "|listParams=======开户=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "开户=============|============", resultstr);
				handler.obtainMessage(R.id.handle_account,resultstr).sendToTarget();
			};
		}.start();
	}
	
	/**
	 * 查询收益明细
	 * @param cust_no
	 * @param kssj
	 * @param zzsj
	 * @param current_page
	 * @param page_size
	 * @param handler
	 */
	public void callSearchIncomeDetailsFace(final String cust_no,final String kssj,final String zzsj, 
			final int current_page, final int page_size,final Handler handler) {
		// Posts to entrance/queryAcctDetail but reports under handle_searchaccountmoneydetails, so
		// that handler code receives the income-detail reply.
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("queryAcctDetail");
					Log.v(TAG + "|Url=============", Url);
					List<NameValuePair> listParams = getParam(getSearchIncomeDetailsParams(cust_no, kssj, zzsj, current_page, page_size));
					Log.v(TAG + "|listParams查询收益明细=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "查询收益明细|===", resultstr);
				handler.obtainMessage(R.id.handle_searchaccountmoneydetails,resultstr).sendToTarget();
			};
		}.start();
	}
	
	/**
	 * 赎回接口
	 * @param product_id
	 * @param bank_acct_no
	 * @param txn_amt
	 * @param affiliateBankId
	 * @param remark
	 * @param bankbind_acct_no
	 * @param token
	 * @param order_id
	 * @param mybankCust_no
	 * @param cust_no
	 * @param affiliateBank
	 * @param bank_code
	 * @param handler
	 */
	public void callPurseFace(final String product_id,final String bank_acct_no,
			final String txn_amt,final String affiliateBankId,final String remark,final String bankbind_acct_no
			,final String token,final String order_id,final String mybankCust_no
			,final String cust_no,final String affiliateBank,final String bank_code
			,final Handler handler) {
		// Posts to entrance/redeemCash and reports under handle_puse.
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("redeemCash");
					Log.v(TAG + "|Url赎回=============", Url);
					// Arguments go in getPurseParams signature order, starting with product_id;
					// the helper reorders them into its JSON.
					List<NameValuePair> listParams = getParam(getPurseParams(product_id,bank_acct_no,txn_amt,affiliateBankId,remark,bankbind_acct_no,token,order_id,mybankCust_no,cust_no,affiliateBank,bank_code));
					Log.v(TAG + "|赎回=======listParams=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "赎回|", resultstr);
				handler.obtainMessage(R.id.handle_puse,resultstr).sendToTarget();
			};
		}.start();
	}
	
	/**
	 * 赎回申请接口
	 * @param affiliateBankId
	 * @param cust_no
	 * @param token
	 * @param product_id
	 * @param txn_amt
	 * @param bankbind_acct_no
	 * @param bank_code
	 * @param bank_acct_no
	 * @param bank_phone
	 * @param product_type
	 * @param product_subtype
	 * @param handler
	 */
	public void callPurseFaceBegin(final String affiliateBankId,final String cust_no,final String token,
			final String product_id,final String txn_amt,final String bankbind_acct_no
			,final String bank_code,final String bank_acct_no
			,final String bank_phone,final String product_type,final String product_subtype
			,final Handler handler) {
		// First redemption step, posted to entrance/redeemCashBegin and reported under
		// handle_pursebegin.
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("redeemCashBegin");
					Log.v(TAG + "|Url赎回申请=============", Url);
					List<NameValuePair> listParams = getParam(getPurseBeginParams(affiliateBankId,cust_no,token,product_id,txn_amt,bankbind_acct_no,bank_code,bank_acct_no,bank_phone,product_type,product_subtype));
					Log.v(TAG + "|赎回申请=======listParams=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "赎回申请|========", resultstr);
				handler.obtainMessage(R.id.handle_pursebegin,resultstr).sendToTarget();
			};
		}.start();
	}
	
	/**
	 * 赎回验证接口
	 * @param affiliateBankId
	 * @param cust_no
	 * @param token
	 * @param product_id
	 * @param txn_amt
	 * @param bankbind_acct_no
	 * @param bank_code
	 * @param bank_acct_no
	 * @param mybankCust_no
	 * @param affiliateBank
	 * @param orderId
	 * @param verify_code
	 * @param retToken
	 * @param handler
	 */
	public void callPurseFaceEnd(final String affiliateBankId,final String cust_no,final String token,
			final String product_id,final String txn_amt,final String bankbind_acct_no
			,final String bank_code,final String bank_acct_no,final String mybankCust_no
			,final String affiliateBank,final String orderId,final String verify_code,final String retToken
			,final Handler handler) {
		// Final redemption step, posted to entrance/redeemCashEnd and reported under
		// handle_purseend; the orderId, verify_code and retToken it sends link it to the earlier
		// step.
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("redeemCashEnd");
					Log.v(TAG + "|Url赎回验证=============", Url);
					List<NameValuePair> listParams = getParam(getPurseEndParams(affiliateBankId, cust_no, token, product_id, txn_amt, bankbind_acct_no, bank_code, bank_acct_no, mybankCust_no, affiliateBank, orderId, verify_code, retToken));
					Log.v(TAG + "|赎回验证=======listParams=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "赎回验证|========", resultstr);
				handler.obtainMessage(R.id.handle_purseend,resultstr).sendToTarget();
			};
		}.start();
	}
	
	/**
	 * 交易查询
	 * @param cust_no
	 * @param kssj
	 * @param zzsj
	 * @param current_page
	 * @param page_size
	 * @param txn_type
	 * @param handler
	 */
	public void callTransRecordSearchFace(final String cust_no,final String kssj,final String zzsj, 
			final int current_page, final int page_size,final String txn_type,final Handler handler) {
		// Posts to entrance/queryTxnRecord with the six-key body and reports under
		// handle_transrecordsearch.
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("queryTxnRecord");
					Log.v(TAG + "|Url 查询交易记录=============", Url);
					List<NameValuePair> listParams = getParam(getTransRecordSearchParams(cust_no, kssj, zzsj, current_page, page_size, txn_type));
					Log.v(TAG + "|查询交易记录=======listParams=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + " 查询交易记录================|", resultstr);
				handler.obtainMessage(R.id.handle_transrecordsearch,resultstr).sendToTarget();
			};
		}.start();
	}
	
	/**
	 * 完善实名信息接口
	 * @param affiliateBank
	 * @param custNo
	 * @param custName
	 * @param certType
	 * @param certNo
	 * @param handler
	 */
	public void callSaveCaInfoFace(final String affiliateBank,final String custNo,final String custName,final String certType,final String certNo,final Handler handler) {
		// Posts to entrance/saveCaInfo with the fixed oparateType of 2 and reports under
		// handle_savecainfo.
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("saveCaInfo");
					Log.v(TAG + "|Url=============", Url);
					List<NameValuePair> listParams = getParam(getSaveCaInfoParams(affiliateBank, custNo, custName, certType, certNo));
					Log.v(TAG + "|保存实名信息=======listParams=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "保存实名信息==|", resultstr);
				handler.obtainMessage(R.id.handle_savecainfo,resultstr).sendToTarget();
			};
		}.start();
	}
	
	/**
	 * 完善实名信息接口
	 * @param affiliateBank
	 * @param custNo
	 * @param custName
	 * @param certType
	 * @param certNo
	 * @param handler
	 */
	public void callSaveCaInfoFace(final String affiliateBank,final String custNo,final String custName,final String certType,final String certNo,final String signFlag,final Handler handler) {
		// The signFlag overload hits the same address and posts under the same handle_savecainfo
		// code as the five-argument overload, so the handler cannot tell the two apart by message
		// code.
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("saveCaInfo");
					Log.v(TAG + "|Url=============", Url);
					List<NameValuePair> listParams = getParam(getSaveCaInfoParams(affiliateBank, custNo, custName, certType, certNo, signFlag));
					Log.v(TAG + "|保存实名信息和身份证相片认证=======listParams=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "保存实名信息和身份证相片认证==|", resultstr);
				handler.obtainMessage(R.id.handle_savecainfo,resultstr).sendToTarget();
			};
		}.start();
	}
	
	/**
	 * 查询资产
	 * @param cust_no,current_page,page_size
	 * @param handler
	 */
	public void callSearchCustAssutFace(final String cust_no,final String current_page,final String page_size,final Handler handler) {
		// Posts to entrance/queryCustAssetDetail; paging arrives as Strings here and is inserted
		// as given by getSearchCustAssutParams.
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("queryCustAssetDetail");
					List<NameValuePair> listParams;
					// This inner block catches Throwable, so Errors as well as Exceptions from
					// signing or sending are printed and the empty or partial reply is still
					// posted; the outer catch only covers what precedes it.
					try {
						listParams = getParam(getSearchCustAssutParams(cust_no, current_page, page_size));
				    
						Log.v(TAG + "|Url=============", Url);
						Log.v(TAG + "|查询资产 ========params=================", listParams.toString());
						resultstr = HttpUtil.sendHttpClient(Url, listParams);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "查询资产===|", resultstr);
				handler.obtainMessage(R.id.handle_searchcustAssut,resultstr).sendToTarget();
			};
		}.start();
	}
	/**
	 * 查询负债
	 * @param cust_no,current_page,page_size
	 * @param handler
	 */
	public void callSearchDebtInfo(final String cust_no,final int current_page,final int page_size,final Handler handler) {
		// Posts the three-key debt body to entrance/queryDebtInfo and reports under
		// handle_querydebtinfo.
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("queryDebtInfo");
					List<NameValuePair> listParams;
					try {
						listParams = getParam(getSearchDebtInfo(cust_no, current_page, page_size));
				    
						Log.v(TAG + "|Url=============", Url);
						Log.v(TAG + "|查询负债 ========params=================", listParams.toString());
						resultstr = HttpUtil.sendHttpClient(Url, listParams);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "查询负债===|", resultstr);
				handler.obtainMessage(R.id.handle_querydebtinfo,resultstr).sendToTarget();
			};
		}.start();
	}
	/**
	 * 查询还款记录
	 * @param cust_no,current_page,page_size
	 * @param handler
	 */
	public void callSearchRepayInfo(final String cust_no,final int current_page,final int page_size,final Handler handler) {
		// Uses the getSearchDebtInfo body unchanged for entrance/queryRepayInfo and reports under
		// handle_queryrepayinfo; callQueryRepayInfo sends the same request but reports under
		// handle_queryRepayInfo, so the handler must match whichever method was called.
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("queryRepayInfo");
					List<NameValuePair> listParams;
					try {
						listParams = getParam(getSearchDebtInfo(cust_no, current_page, page_size));
				    
						Log.v(TAG + "|Url=============", Url);
						Log.v(TAG + "|查询还款记录 ========params=================", listParams.toString());
						resultstr = HttpUtil.sendHttpClient(Url, listParams);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "查询还款记录===|", resultstr);
				handler.obtainMessage(R.id.handle_queryrepayinfo,resultstr).sendToTarget();
			};
		}.start();
	}
	
	/**
	 * 查询投标记录
	 * @param product_id,current_page,page_size
	 * @param handler
	 */
	public void callQueryBidRecord(final String product_id, final int current_page,
			final int page_size,final Handler handler) {
		// Posts to entrance/queryBidRecord with a three-entry buildParams body whose key order is
		// not fixed.
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("queryBidRecord");
					Log.v(TAG + "|Url=============", Url);
					Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("product_id", product_id);
					paramMap.put("current_page", current_page+"");
					paramMap.put("page_size", page_size+"");
					List<NameValuePair> listParams = getParam(buildParams(paramMap));
					Log.v(TAG + "|查询投标记录接口========params=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "|查询投标记录接口=============", resultstr);
				handler.obtainMessage(R.id.handle_querybidrecord,resultstr).sendToTarget();
			};
		}.start();
	}
	
	/**
	 * 查询汇总投标记录
	 * @param product_id
	 * @param handler
	 */
	public void callQuerySumBidRecord(final String product_id,final Handler handler) {
		// Sends {"product_id":"..."} built through buildParams, so the value is escaped;
		// getQuerySumBidRecord builds the same text without escaping.
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("querySumBidRecord");
					Log.v(TAG + "|Url=============", Url);
					Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("product_id", product_id);
					List<NameValuePair> listParams = getParam(buildParams(paramMap));
					Log.v(TAG + "|查询汇总投标记录接口========params=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "|查询汇总投标记录接口=============", resultstr);
				handler.obtainMessage(R.id.handle_querysumbidrecord,resultstr).sendToTarget();
			};
		}.start();
	}
	
	/**
	 * 查询赎回的银行卡接口
	 * @param cust_no,product_id,affiliate_bank_id,current_page,page_size
	 * @param handler
	 */
	public void callQueryRedeemBank(final String cust_no, final String product_id,final String affiliate_bank_id,
			final int current_page,final int page_size,final Handler handler) {
		// Five keys for entrance/queryRedeemBank; affiliate_bank_id uses the snake_case spelling
		// that this endpoint takes.
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("queryRedeemBank");
					Log.v(TAG + "|Url=============", Url);
					Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("cust_no", cust_no);
					paramMap.put("product_id", product_id);
					paramMap.put("affiliate_bank_id", affiliate_bank_id);
					paramMap.put("current_page", current_page+"");
					paramMap.put("page_size", page_size+"");
					List<NameValuePair> listParams = getParam(buildParams(paramMap));
					Log.v(TAG + "|查询赎回的银行卡接口========params=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "|查询赎回的银行卡接口=============", resultstr);
				handler.obtainMessage(R.id.handle_queryredeembank,resultstr).sendToTarget();
			};
		}.start();
	}
	
	/**
	 * Static and stateless, so it can be used without an InterfaceParam; page values are Strings
	 * and are inserted unchanged.
	 */
	public static String getSearchCustAssutParams(String cust_no, String current_page, String page_size){
		String jsonStr = 
				"{\"cust_no\":\"" + cust_no + "\"" + "," +
				"\"current_page\":\"" + current_page + "\"" + "," +
				"\"page_size\":\"" + page_size + "\"" +  
				"}";
		return jsonStr;
  }
	
  /**
   * Static three-key body shared by four call methods: callSearchDebtInfo, callSearchRepayInfo,
   * callQueryDebtDetail and callQueryRepayInfo; ints become quoted strings.
   */
  public static String getSearchDebtInfo(String cust_no,int current_page, int page_size){
    String jsonStr = 
        "{\"cust_no\":\"" + cust_no + "\"" + "," +
        "\"current_page\":\"" + current_page + "\"" + "," +
        "\"page_size\":\"" + page_size + "\"" +  
        "}";
    return jsonStr;
 }
  /**
   * 查询汇总投标记录接口
   * @param product_id
   * @return
   */
	public static String getQuerySumBidRecord(String product_id){
  	// Static one-key body; the value is not escaped.
  	String jsonStr = 
				"{\"product_id\":\"" + product_id + "\"" + 
 				"}";
		return jsonStr;
  }

	/**
	 * 手机设备信息参数（手机信息*客户号*语言，去除空格）
	 * @return
	 */
	public String getEquipmentParams()
	{
		String equipment  = null;
		// Joins the three Session values with asterisks; a null value appears as the text null,
		// since string concatenation writes it that way.
		equipment = Session.phoneInfo + "*" + Session.custNo + "*" + Session.language;
		
		// Removes every space anywhere in the string, then trims remaining leading or trailing
		// whitespace such as tabs or newlines; "ab c", "42" and "en" give "abc*42*en".
		return equipment.replace(" ", "").trim();
	}
	
	/**
	 * @广告接口调用
	 * @param ad_platform
	 * @param affiliate_bank
	 * @param ad_no
	 * @param sellplatform
	 * @param handler
	 */
	public void getAdvertisement(final String ad_platform,final String affiliate_bank,final String ad_no,final String sellplatform,final  Handler handler) {
		new Thread() {
			public void run() {
				// Declared before the try so it stays assigned even if a later step throws.
				String Url ="";
				try {
					// Same address as getURL2("queryAdvertisement"), built by hand.
					Url  = RuntimeConfig.getMybankGatewayUrl()+"query/queryAdvertisement";
					List<NameValuePair> listParams;
					String pathString = null;
					try {
						// ad_platform is passed into getAdvertisementParams's first parameter,
						// which the builder writes under the key ad_platform.
						listParams = getParam(getAdvertisementParams(ad_platform,affiliate_bank,ad_no, sellplatform));
						Log.v(TAG + "|Url=============", Url);
						Log.v(TAG + "|params=================", listParams.toString());
						pathString = HttpUtil.sendHttpClient(Url, listParams);
						Log.v(TAG + "|", pathString);
						// The message is posted inside the inner try, so it goes out only when
						// signing and sending return without throwing; on failure the handler
						// receives nothing, unlike the other call methods.
						handler.obtainMessage(R.id.handle_getadvertisement,pathString).sendToTarget();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	  /**
	   * @广告调用Param
	   * @param fund_code
	   * @return
	   */
	  public String getAdvertisementParams(String fund_code,String affiliate_bank,String ad_no,String sellplatform){
			// Starts empty so the method returns an empty string if the try block throws.
			String jsonStr = "";
			try {
				// sellplatform is written first and fund_code is written under ad_platform; none
				// of the four values is escaped.
				jsonStr = 
				    		"{\"sellplatform\":\"" + sellplatform + "\"" + "," +
						    "\"ad_platform\":\"" + fund_code + "\"" + "," +
							"\"affiliate_bank\":\"" + affiliate_bank + "\"" + "," +
							"\"ad_no\":\"" + ad_no + "\"" +
							"}";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonStr;
	  }

	/**
	 * @广告统计
	 * @param id
	 * @param ad_platform
	 * @param affiliate_bank
	 * @param ad_no
	 */
	public void getSaveAdvertisement(final String id,final String ad_platform,final String affiliate_bank,final String ad_no) {
		// Fire-and-forget request with no handler; its reply is only logged.
		new Thread() {
			public void run() {
				String pathString = null;
				String Url = "";
				try {
						// Uses the link/ segment, for which no getURL helper exists.
						Url = RuntimeConfig
								.getMybankGatewayUrl()
								+ "link/queryAdvertisementStatistics";
					List<NameValuePair> listParams;
						try {
							listParams = getParam(getSaveAdvertisementParams(
									id,ad_platform,affiliate_bank, ad_no));
							Log.v(TAG + "|Url=============", Url);
							Log.v(TAG + "|params=================",
									listParams.toString());
							pathString = HttpUtil.sendHttpClient(Url,listParams);
						} catch (Throwable e) {
							e.printStackTrace();
						}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// String.valueOf prints null when the send threw or was never reached, so the log
				// line itself cannot fail on a missing reply.
				Log.v(TAG + "|", String.valueOf(pathString));
			};
		}.start();
	}
	
	
	/**
	 * @广告统计
	 * @param id
	 * @param ad_platform
	 * @param affiliate_bank
	 * @param ad_no
	 * @return
	 */

	public String getSaveAdvertisementParams(String id,String ad_platform,
			String affiliate_bank, String ad_no) {
		// Four keys in argument order, none escaped.
		String jsonStr = 
				"{\"id\":\"" + id + "\"" + "," +
				"\"ad_platform\":\"" + ad_platform + "\"" + ","
				+ "\"affiliate_bank\":\"" + affiliate_bank + "\"" + "," +
				"\"ad_no\":\"" + ad_no + "\"" +
				"}";
		return jsonStr;
	}
	/**
	  * 验证绑定银行卡信息，按count次数重复查询
	  * @param affiliateBankId
	  * @param phone
	  * @param cust_no
	  * @param cert_type
	  * @param cert_id
	  * @param token
	  * @param current_page
	  * @param page_size
	  * @param handler
	  */
	 public void callSearchBankCardIsHasFace(final String affiliateBankId, final String phone,
	   final String cust_no,final String cert_type,final String cert_id,final String token,final int current_page,final int page_size,final Handler handler) {
	  new Thread() {
	   public void run() {
	    String resultstr = "";
	    // Copies the field once, so the number of repeats is fixed when the worker starts.
	    int count = InterfaceParam.this.count;
	    // Sends the same request count times back to back, with no pause between attempts.
	    while (count>0) {
	     if(count>0){
	     try {
	      String Url = getURL("queryBindInfo");
	      Log.v(TAG + "|Url=============", Url);
	      List<NameValuePair> listParams = getParam(getSearchBankCardParams(affiliateBankId, phone, cust_no, cert_type, cert_id, token, current_page, page_size));
	      Log.v(TAG + "|查询绑定银行卡==继续查询======params============="+count, listParams.toString());
	      resultstr = HttpUtil.sendHttpClient(Url, listParams);
	     } catch (Exception e) {
	      e.printStackTrace();
	     } 
	     // Decrements after each attempt whether or not it succeeded, so failures count toward the
	     // limit and the loop always ends.
	     count--;
	     Log.v(TAG + "查询绑定银行卡===继续查询=======|==="+count, resultstr);
	     // Posts after every attempt, so the handler receives count messages. resultstr is
	     // declared outside the loop, so an attempt that throws before its assignment reposts the
	     // previous attempt's reply, or an empty string on the first.
	     handler.obtainMessage(R.id.handle_searchbankcar,resultstr).sendToTarget();
	    }
	    };
	   }
	  }.start();
	 }
	 

	/**
	 * Posts {"productId":"..."} to entrance/queryLoanApplyData and reports under
	 * handle_queryLoanApplyData.
	 */
	public void callQueryLoanApplyData(final String productId,final Handler handler) {
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("queryLoanApplyData");
					Log.v(TAG + "|Url=============", Url);
					Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("productId", productId);
					List<NameValuePair> listParams = getParam(buildParams(paramMap));
					Log.v(TAG + "|查询贷款申请资料接口========params=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "查询贷款申请资料接口==========|===", resultstr);
				handler.obtainMessage(R.id.handle_queryLoanApplyData,resultstr).sendToTarget();
			};
		}.start();
	}
	
	/**
	 * Posts {"custNo":"..."} to entrance/queryLoanApply and reports under handle_queryloanapply.
	 */
	public void callQueryLoanApply(final String custNo,final Handler handler) {
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("queryLoanApply");
					Log.v(TAG + "|Url=============", Url);
					Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("custNo", custNo);
					List<NameValuePair> listParams = getParam(buildParams(paramMap));
					Log.v(TAG + "|查询贷款申请接口========params=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "查询贷款申请接口==========|===", resultstr);
				handler.obtainMessage(R.id.handle_queryloanapply,resultstr).sendToTarget();
			};
		}.start();
	}
	

	/**
	 * Posts the productId body to entrance/queryLoanApplyBranch and reports under
	 * handle_queryloanapplybranch.
	 */
	public void callQueryLoanApplyBranch(final String productId,final Handler handler) {
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("queryLoanApplyBranch");
					Log.v(TAG + "|Url=============", Url);
					Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("productId", productId);
					List<NameValuePair> listParams = getParam(buildParams(paramMap));
					Log.v(TAG + "|查询贷款终审网点接口========params=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "查询贷款终审网点接口==========|===", resultstr);
				handler.obtainMessage(R.id.handle_queryloanapplybranch,resultstr).sendToTarget();
			};
		}.start();
	}
	
	/**
	 * Basic loan application with nine keys, posted to entrance/saveLoanApply under
	 * handle_saveloanapply; buildParams escapes every value, so free-text fields such as
	 * productName may contain quotes.
	 */
	public void callSaveLoanApply(final String productId,final String affiliateBank,
			 final String loanAmount,
			  final String loanTerm,
			  final String loanType,
			  final String custNo,
			  final String mobile,
			  final String applyDataType,
			  final String productName,
		final Handler handler) {
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("saveLoanApply");
					Log.v(TAG + "|Url=============", Url);
					Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("productId", productId);
					paramMap.put("affiliateBank", affiliateBank);
					paramMap.put("loanAmount", loanAmount);
					paramMap.put("loanTerm", loanTerm);
					paramMap.put("loanType", loanType);
					paramMap.put("custNo", custNo);
					paramMap.put("mobile", mobile);
					paramMap.put("applyDataType", applyDataType);
					paramMap.put("productName", productName);
					List<NameValuePair> listParams = getParam(buildParams(paramMap));
					Log.v(TAG + "|提交贷款申请接口========params=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "提交贷款申请接口==========|===", resultstr);
				handler.obtainMessage(R.id.handle_saveloanapply,resultstr).sendToTarget();
			};
		}.start();
	}
	
	/**
	 * Posts {"id":"..."} to entrance/cancelLoanApply and reports under handle_cancelloanapply.
	 */
	public void callCancelLoanApply(final String id,
					final Handler handler) {
				new Thread() {
					public void run() {
						String resultstr = "";
						try {
							String Url = getURL("cancelLoanApply");
							Log.v(TAG + "|Url=============", Url);
							Map<String, String> paramMap = new HashMap<String, String>();
							paramMap.put("id", id);
							List<NameValuePair> listParams = getParam(buildParams(paramMap));
							Log.v(TAG + "|取消贷款申请接口========params=============", listParams.toString());
							resultstr = HttpUtil.sendHttpClient(Url, listParams);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.v(TAG + "取消贷款申请接口==========|===", resultstr);
						handler.obtainMessage(R.id.handle_cancelloanapply,resultstr).sendToTarget();
					};
				}.start();
	}
	
	/**
	 * Student-loan overload with eighteen keys; it shares the entrance/saveLoanApply address and
	 * handle_saveloanapply code with the other overloads, so the reply alone does not say which
	 * form was sent.
	 */
	public void callSaveLoanApply(final String productId,final String affiliateBank,
			 final String loanAmount,
			  final String loanTerm,
			  final String loanType,
			  final String custNo,
			  final String mobile,
			  final String productName,//产品名称
			  final String emergencyContact,//紧急联系人
			  final String emergencyContactPhone,//紧急联系人电话
			  final String stuIdcardPhotoCover,//学生身份证正面照片
			  final String stuIdcardPhotoInner,//学生身份证反面照片
			  final String stuCardPhoto,//学生有效证件照（任选一个）
			  final String stuAddress,//学生联系地址
			  final String packageId,//学生套餐ID
			  final String accessEntId,//合作机构ID
			  final String pretrailLoanAmount,//预计后续贷款金额
			  final String firstPayAmount,//首付款
		final Handler handler) {
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("saveLoanApply");
					Log.v(TAG + "|Url=============", Url);
					Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("productId", productId);
					paramMap.put("affiliateBank", affiliateBank);
					paramMap.put("loanAmount", loanAmount);
					paramMap.put("loanTerm", loanTerm);
					paramMap.put("loanType", loanType);
					paramMap.put("custNo", custNo);
					paramMap.put("mobile", mobile);
					paramMap.put("productName", productName);
					paramMap.put("emergencyContact", emergencyContact);
					paramMap.put("emergencyContactPhone", emergencyContactPhone);
					paramMap.put("stuIdcardPhotoCover", stuIdcardPhotoCover);
					paramMap.put("stuIdcardPhotoInner", stuIdcardPhotoInner);
					paramMap.put("stuCardPhoto", stuCardPhoto);
					paramMap.put("stuAddress", stuAddress);
					paramMap.put("packageId", packageId);
					paramMap.put("accessEntId", accessEntId);
					paramMap.put("pretrailLoanAmount", pretrailLoanAmount);
					paramMap.put("firstPayAmount", firstPayAmount);
					List<NameValuePair> listParams = getParam(buildParams(paramMap));
					Log.v(TAG + "|提交贷款申请接口========params=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "提交贷款申请接口==========|===", resultstr);
				handler.obtainMessage(R.id.handle_saveloanapply,resultstr).sendToTarget();
			};
		}.start();
	}
	

	/**
	 * Overload with seventeen keys, including the bz1 to bz4 fields as given; same address and
	 * message code as the two overloads above.
	 */
	public void callSaveLoanApply(final String productId,final String affiliateBank,final String loanAmount,
			 final String loanTerm,final String loanType,final String custNo,
			 		   final String mobile,
			          final String productName,//产品名称
			          final String stuAddress,//学生联系地址
			          final String accessEntId,//合作机构ID
			          final String bz3,//开户银行
			          final String firstPayAmount,//首付款
			          final String schoolName,//学校名称
			          final String entranceYear,//入学时间
			          final String bz1,//学生远程客户号
			          final String bz2,//学生账号
			          final String bz4,//入学录取通知书照片
		final Handler handler) {
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("saveLoanApply");
					Log.v(TAG + "|Url=============", Url);
					Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("productId", productId);
					paramMap.put("affiliateBank", affiliateBank);
					paramMap.put("loanAmount", loanAmount);
					paramMap.put("loanTerm", loanTerm);
					paramMap.put("loanType", loanType);
					paramMap.put("custNo", custNo);
					paramMap.put("mobile", mobile);
					paramMap.put("productName", productName);
					paramMap.put("stuAddress", stuAddress);
					paramMap.put("accessEntId", accessEntId);
					paramMap.put("bz3", bz3);
					paramMap.put("firstPayAmount", firstPayAmount);
					paramMap.put("schoolName", schoolName);
					paramMap.put("entranceYear", entranceYear);
					paramMap.put("bz1", bz1);
					paramMap.put("bz2", bz2);
					paramMap.put("bz4", bz4);
					List<NameValuePair> listParams = getParam(buildParams(paramMap));
					Log.v(TAG + "|提交贷款申请接口========params=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "提交贷款申请接口==========|===", resultstr);
				handler.obtainMessage(R.id.handle_saveloanapply,resultstr).sendToTarget();
			};
		}.start();
	}
	
	/**
	 * Final-review booking overload that sends only id, finalReviewBranch and finalReviewTime to
	 * entrance/saveLoanApply; it is the only saveLoanApply overload that reports under
	 * handle_saveloanapplyzs.
	 */
	public void callSaveLoanApply(final String id,
			 final String finalReviewBranch,
			  final String finalReviewTime,
				final Handler handler) {
				new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("saveLoanApply");
					Log.v(TAG + "|Url=============", Url);
					Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("id", id);
					paramMap.put("finalReviewBranch", finalReviewBranch);
					paramMap.put("finalReviewTime", finalReviewTime);
					List<NameValuePair> listParams = getParam(buildParams(paramMap));
					Log.v(TAG + "|提交贷款预约终审信息接口========params=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "提交贷款预约终审信息接口==========|===", resultstr);
				handler.obtainMessage(R.id.handle_saveloanapplyzs,resultstr).sendToTarget();
			};
		}.start();
	}
	
	/**
	 * Seven keys for entrance/queryBankCardState, including tranamount and batch_no as given,
	 * reported under handle_queryBankCardState.
	 */
	public void callQueryBankCardState(final String affiliateBankId,final String cust_no,final String bank_acct_no,final String batch_no
			,final String cert_id,final String token,final String tranamount,final Handler handler) {
		new Thread() {
			public void run() {
				String resultstr = "";
				try {
					String Url = getURL("queryBankCardState");
					Log.v(TAG + "|Url=============", Url);
					Map<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("affiliateBankId", affiliateBankId);
					paramMap.put("cust_no", cust_no);
					paramMap.put("bank_acct_no", bank_acct_no);
					paramMap.put("batch_no", batch_no);
					paramMap.put("cert_id", cert_id);
					paramMap.put("token", token);
					paramMap.put("tranamount", tranamount);
					
					List<NameValuePair> listParams = getParam(buildParams(paramMap));
					Log.v(TAG + "|查询银行卡认证状态接口========params=============", listParams.toString());
					resultstr = HttpUtil.sendHttpClient(Url, listParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.v(TAG + "查询银行卡认证状态接口==========|===", resultstr);
				handler.obtainMessage(R.id.handle_queryBankCardState,resultstr).sendToTarget();
			};
		}.start();
	}
	/**
	  * 查询预计购买||赎回完成时间
	  * @param product_id_mybank
	  * @param txn_flag
	  * @param txn_time
	  * @param handler
	  */
	 public void callRedemptionTime(final String product_id_mybank, final String txn_flag,final String txn_time,
	   final Handler handler) {
	  // Posts to entrance/queryHoliday and reports under handle_redemptionTime.
	  new Thread() {
	   public void run() {
	    String resultstr = "";
	    try {
	     String Url = getURL("queryHoliday");
	     Log.v(TAG + "|Url=============", Url);
	     Map<String, String> paramMap = new HashMap<String, String>();
	     paramMap.put("txn_flag", txn_flag);
	     // product_id_mybank is sent under the key product_id.
	     paramMap.put("product_id", product_id_mybank);
	     paramMap.put("txn_time", txn_time);
	     List<NameValuePair> listParams = getParam(buildParams(paramMap));
	     Log.v(TAG + "|预计购买，赎回到账时间接口========params=============", listParams.toString());
	     resultstr = HttpUtil.sendHttpClient(Url, listParams);
	    } catch (Exception e) {
	     e.printStackTrace();
	    }
	    Log.v(TAG + "预计购买，赎回到账时间接口==========|===", resultstr);
	    handler.obtainMessage(R.id.handle_redemptionTime,resultstr).sendToTarget();
	   };
	  }.start();
	 }
	 
	 /**
		  * 查询行政区划接口
		  * @param area_id
		  * @param handler
		  */
		 public void getQueryAreaInfo(final String area_id, final String current_page,
				 final String page_size,
		   final Handler handler) {
		  // Paging arrives as Strings and goes into the map unchanged; a null page value is
		  // written as "null" by buildParams.
		  new Thread() {
		   public void run() {
		    String resultstr = "";
		    try {
		     String Url = getURL("queryAreaInfo");
		     Log.v(TAG + "|Url=============", Url);
		     Map<String, String> paramMap = new HashMap<String, String>();
		     paramMap.put("area_id", area_id);
		     paramMap.put("current_page", current_page);
		     paramMap.put("page_size", page_size);
		     List<NameValuePair> listParams = getParam(buildParams(paramMap));
		     Log.v(TAG + "|查询行政区划接口========params=============", listParams.toString());
		     resultstr = HttpUtil.sendHttpClient(Url, listParams);
		    } catch (Exception e) {
		     e.printStackTrace();
		    }
		    Log.v(TAG + "查询行政区划接口==========|===", resultstr);
		    handler.obtainMessage(R.id.handle_queryAreaInfo,resultstr).sendToTarget();
		   };
		  }.start();
		 }
	 /**
	  * Uses the query/ group for queryProvince with a single affiliate_bank key.
	  */
	 public void getQueryProvince(final String affiliate_bank,
			   final Handler handler) {
			  new Thread() {
			   public void run() {
			    String resultstr = "";
			    try {
			     String Url = getURL2("queryProvince");
			     Log.v(TAG + "|Url=============", Url);
			     Map<String, String> paramMap = new HashMap<String, String>();
			     paramMap.put("affiliate_bank", affiliate_bank);
			     List<NameValuePair> listParams = getParam(buildParams(paramMap));
			     Log.v(TAG + "|查询省信息接口========params=============", listParams.toString());
			     resultstr = HttpUtil.sendHttpClient(Url, listParams);
			    } catch (Exception e) {
			     e.printStackTrace();
			    }
			    Log.v(TAG + "查询省信息接口==========|===", resultstr);
			    handler.obtainMessage(R.id.handle_queryProvince,resultstr).sendToTarget();
			   };
			  }.start();
		}
		 /**
		  * Same as getQueryProvince plus parent_id, which selects the province whose cities are
		  * returned; reported under handle_queryCity.
		  */
		 public void getQueryCity(final String affiliate_bank,
				 final String parent_id,
				   final Handler handler) {
				  new Thread() {
				   public void run() {
				    String resultstr = "";
				    try {
				     String Url = getURL2("queryCity");
				     Log.v(TAG + "|Url=============", Url);
				     Map<String, String> paramMap = new HashMap<String, String>();
				     paramMap.put("affiliate_bank", affiliate_bank);
				     paramMap.put("parent_id", parent_id);
				     List<NameValuePair> listParams = getParam(buildParams(paramMap));
				     Log.v(TAG + "|查询市信息接口========params=============", listParams.toString());
				     resultstr = HttpUtil.sendHttpClient(Url, listParams);
				    } catch (Exception e) {
				     e.printStackTrace();
				    }
				    Log.v(TAG + "查询市信息接口==========|===", resultstr);
				    handler.obtainMessage(R.id.handle_queryCity,resultstr).sendToTarget();
				   };
				  }.start();
		}
		 /**
		  * Uses the entrance/ group, unlike the province and city lookups; four keys with String
		  * paging.
		  */
		 public void getQueryBranchInfo(final String bank_name,
				 final String area_city,
				 final String current_page,
				 final String page_size,
				   final Handler handler) {
			  new Thread() {
			   public void run() {
			    String resultstr = "";
			    try {
			     String Url = getURL("queryBranchInfo");
			     Log.v(TAG + "|Url=============", Url);
			     Map<String, String> paramMap = new HashMap<String, String>();
			     paramMap.put("bank_name", bank_name);
			     paramMap.put("area_city", area_city);
			     paramMap.put("current_page", current_page);
			     paramMap.put("page_size", page_size);
			     List<NameValuePair> listParams = getParam(buildParams(paramMap));
			     Log.v(TAG + "|查询支行信息接口========params=============", listParams.toString());
			     resultstr = HttpUtil.sendHttpClient(Url, listParams);
			    } catch (Exception e) {
			     e.printStackTrace();
			    }
			    Log.v(TAG + "查询支行信息接口==========|===", resultstr);
			    handler.obtainMessage(R.id.handle_queryBranchInfo,resultstr).sendToTarget();
			   };
			  }.start();
		}
		 
		 /**
		  * The custNo argument is sent under the snake_case key cust_no.
		  */
		 public void getQueryMyAsset(final String custNo,
				 final Handler handler) {
				  new Thread() {
				   public void run() {
				    String resultstr = "";
				    try {
				     String Url = getURL("queryMyAsset");
				     Log.v(TAG + "|Url=============", Url);
				     Map<String, String> paramMap = new HashMap<String, String>();
				     paramMap.put("cust_no", custNo);
				     List<NameValuePair> listParams = getParam(buildParams(paramMap));
				     Log.v(TAG + "|我的资产以及负债接口========params=============", listParams.toString());
				     resultstr = HttpUtil.sendHttpClient(Url, listParams);
				    } catch (Exception e) {
				     e.printStackTrace();
				    }
				    Log.v(TAG + "我的资产以及负债接口==========|===", resultstr);
				    handler.obtainMessage(R.id.handle_queryMyAsset,resultstr).sendToTarget();
				   };
				  }.start();
		 }
		 
		 /**
		  * 修改绑定银行卡---异步
		  * @param affiliateBankId
		  * @param custNo
		  * @param bankAcctNo
		  * @param bankCode
		  * @param bankProvince
		  * @param bankCity
		  * @param bankBranch
		  * @param handler
		  */
		 public void callModifyBindInfo(final String affiliateBankId,final String custNo,final String bankAcctNo,
				 										final String bankCode,
				 										final String bankProvince,
				 										final String bankCity,
				 										final String bankBranch,
				 										final Handler handler) {
		  // Seven camelCase keys for entrance/modifyBindInfo, reported under
		  // handle_modifybindinfo.
		  new Thread() {
		   public void run() {
		    String resultstr = "";
		    try {
		     String Url = getURL("modifyBindInfo");
		     Log.v(TAG + "|Url=============", Url);
		     Map<String, String> paramMap = new HashMap<String, String>();
		     paramMap.put("affiliateBankId", affiliateBankId);
		     paramMap.put("custNo", custNo);
		     paramMap.put("bankAcctNo", bankAcctNo);
		     paramMap.put("bankCode", bankCode);
		     paramMap.put("bankProvince", bankProvince);
		     paramMap.put("bankCity", bankCity);
		     paramMap.put("bankBranch", bankBranch);
		     List<NameValuePair> listParams = getParam(buildParams(paramMap));
		     Log.v(TAG + "|修改绑定银行卡========params=============", listParams.toString());
		     resultstr = HttpUtil.sendHttpClient(Url, listParams);
		    } catch (Exception e) {
		     e.printStackTrace();
		    }
		    Log.v(TAG + "修改绑定银行卡==========|===", resultstr);
		    handler.obtainMessage(R.id.handle_modifybindinfo,resultstr).sendToTarget();
		   };
		  }.start();
		 }
		 
		 /**
		    * 查询负债明细
		    * @param cust_no,current_page,page_size
		    * @param handler
		    */
		   public void callQueryDebtDetail(final String cust_no,final int current_page,final int page_size,final Handler handler) {
		    // Same body as callSearchDebtInfo, but sent to entrance/queryDebtDetail and reported
		    // under handle_queryDebtDetail, while the log labels match that other method.
		    new Thread() {
		     public void run() {
		      String resultstr = "";
		      try {
		       String Url = getURL("queryDebtDetail");
		       List<NameValuePair> listParams;
		       try {
		        listParams = getParam(getSearchDebtInfo(cust_no, current_page, page_size));
		          
		        Log.v(TAG + "|Url=============", Url);
		        Log.v(TAG + "|查询负债 ========params=================", listParams.toString());
		        resultstr = HttpUtil.sendHttpClient(Url, listParams);
		       } catch (Throwable e) {
		        e.printStackTrace();
		       }
		      } catch (Exception e) {
		       e.printStackTrace();
		      }
		      Log.v(TAG + "查询负债===|", resultstr);
		      handler.obtainMessage(R.id.handle_queryDebtDetail,resultstr).sendToTarget();
		     };
		    }.start();
		   }
		   
		   /**
		    * 查询还款记录
		    * @param cust_no,current_page,page_size
		    * @param handler
		    */
		   public void callQueryRepayInfo(final String cust_no,final int current_page,final int page_size,final Handler handler) {
		    // Identical request to callSearchRepayInfo; only the message code,
		    // handle_queryRepayInfo, differs.
		    new Thread() {
		     public void run() {
		      String resultstr = "";
		      try {
		       String Url = getURL("queryRepayInfo");
		       List<NameValuePair> listParams;
		       try {
		        listParams = getParam(getSearchDebtInfo(cust_no, current_page, page_size));
		          
		        Log.v(TAG + "|Url=============", Url);
		        Log.v(TAG + "|还款记录 ========params=================", listParams.toString());
		        resultstr = HttpUtil.sendHttpClient(Url, listParams);
		       } catch (Throwable e) {
		        e.printStackTrace();
		       }
		      } catch (Exception e) {
		       e.printStackTrace();
		      }
		      Log.v(TAG + "还款记录===|", resultstr);
		      handler.obtainMessage(R.id.handle_queryRepayInfo,resultstr).sendToTarget();
		     };
		    }.start();
		   }
		   
		   /**
			  * 查询商圈
			  * @param area_name
			  * @param handler
			  */
			 public void callQueryBusinessArea(final String area_name,
			  								   final Handler handler) {
			  // Posts {"area_name":"..."} to query/queryBusinessArea and reports under
			  // handle_queryBusinessArea.
			  new Thread() {
			   public void run() {
			    String resultstr = "";
			    try {
			     String Url = getURL2("queryBusinessArea");
			     Log.v(TAG + "|Url=============", Url);
			     Map<String, String> paramMap = new HashMap<String, String>();
			     paramMap.put("area_name", area_name);
			     List<NameValuePair> listParams = getParam(buildParams(paramMap));
			     Log.v(TAG + "|查询商圈接口========params=============", listParams.toString());
			     resultstr = HttpUtil.sendHttpClient(Url, listParams);
			    } catch (Exception e) {
			     e.printStackTrace();
			    }
			    Log.v(TAG + "查询商圈接口==========|===", resultstr);
			    handler.obtainMessage(R.id.handle_queryBusinessArea,resultstr).sendToTarget();
			   };
			  }.start();
			 }
			 
			 /**
			  * 查询材料（通过产品）
			  * @param product_id
			  * @param handler
			  */
			 public void callQueryMaterialByProduct(final String product_id,
			  								   final Handler handler) {
			  // Posts {"product_id":"..."} to query/queryMaterialByProduct and reports under
			  // handle_queryMaterialByProduct.
			  new Thread() {
			   public void run() {
			    String resultstr = "";
			    try {
			     String Url = getURL2("queryMaterialByProduct");
			     Log.v(TAG + "|Url=============", Url);
			     Map<String, String> paramMap = new HashMap<String, String>();
			     paramMap.put("product_id", product_id);
			     List<NameValuePair> listParams = getParam(buildParams(paramMap));
			     Log.v(TAG + "|查询材料（通过产品）========params=============", listParams.toString());
			     resultstr = HttpUtil.sendHttpClient(Url, listParams);
			    } catch (Exception e) {
			     e.printStackTrace();
			    }
			    Log.v(TAG + "查询材料（通过产品）==========|===", resultstr);
			    handler.obtainMessage(R.id.handle_queryMaterialByProduct,resultstr).sendToTarget();
			   };
			  }.start();
			 }

			 /**
			  * 学生贷 查询所在地区大学列表
			  * @param sale_id 地区id
			  * @param handler
			  */
			 public void callQueryPhoneSaleArea(final String sale_id,
			  								   final Handler handler) {
			  // Posts {"sale_id":"..."} to query/queryPhoneSaleArea and reports under
			  // handle_queryPhoneSaleArea.
			  new Thread() {
			   public void run() {
			    String resultstr = "";
			    try {
			     String Url = getURL2("queryPhoneSaleArea");
			     Log.v(TAG + "|学生贷获取所在地区大学列表Url=============", Url);
			     Map<String, String> paramMap = new HashMap<String, String>();
			     paramMap.put("sale_id", sale_id);
			     List<NameValuePair> listParams = getParam(buildParams(paramMap));
			     Log.v(TAG + "|学生贷获取所在地区大学列表========params=============", listParams.toString());
			     resultstr = HttpUtil.sendHttpClient(Url, listParams);
			    } catch (Exception e) {
			     e.printStackTrace();
			    }
			    Log.v(TAG + "学生贷获取所在地区大学列表======resultstr====|===", resultstr);
			    handler.obtainMessage(R.id.handle_queryPhoneSaleArea,resultstr).sendToTarget();
			   };
			  }.start();
			 }
			 
			 /**
			  * 查询客户经理
			  * @param affiliateBank
			  * @param userType
			  * @param handler
			  */
			 public void callQueryManager(final String affiliateBank,final String userType,
			         final Handler handler) {
			  // The only caller of getURL3; posts affiliateBank and userType to
			  // manager/queryManager and reports under handle_querymanager.
			  new Thread() {
			   public void run() {
			    String resultstr = "";
			    try {
			     String Url = getURL3("queryManager");
			     Log.v(TAG + "|查询客户经理Url=============", Url);
			     Map<String, String> paramMap = new HashMap<String, String>();
			     paramMap.put("affiliateBank", affiliateBank);
			     paramMap.put("userType", userType);
			     List<NameValuePair> listParams = getParam(buildParams(paramMap));
			     Log.v(TAG + "|查询客户经理========params=============", listParams.toString());
			     resultstr = HttpUtil.sendHttpClient(Url, listParams);
			    } catch (Exception e) {
			     e.printStackTrace();
			    }
			    Log.v(TAG + "查询客户经理==========|===", resultstr);
			    handler.obtainMessage(R.id.handle_querymanager,resultstr).sendToTarget();
			   };
			  }.start();
			 }
			 
			 /**
			  * 查询学生贷产品
			  * @param productkindtype
			  * @param colour_code
			  * @param version_code
			  * @param sellplatform
			  * @param handler
			  */
			 public void callQueryStudentLoan(final String productkindtype,
			          final String colour_code, final String version_code,
			          final String sellplatform, final Handler handler) {
			  // Each filter is added only when Utils.isEmpty rejects it, so absent filters leave
			  // their keys out entirely; with only productkindtype set the body is
			  // {"productkindtype":"..."}, and with none set it is {}.
			  new Thread() {
			   public void run() {
				    String resultstr = "";
				    try {
					     String Url = getURL2("queryStudentLoan");
					     Log.v(TAG + "|查询学生贷产品Url=============", Url);
					     Map<String, String> paramMap = new HashMap<String, String>();
					     if(!Utils.isEmpty(productkindtype)){
						     paramMap.put("productkindtype", productkindtype);
					     }
					     if(!Utils.isEmpty(colour_code)){
					         paramMap.put("colour_code", colour_code);
					     }
					     if(!Utils.isEmpty(version_code)){
					         paramMap.put("version_code", version_code);
					     }
					     if(!Utils.isEmpty(sellplatform)){
					         paramMap.put("sellplatform", sellplatform);
					     }
					     List<NameValuePair> listParams = getParam(buildParams(paramMap));
					     Log.v(TAG + "|查询学生贷产品========params=============", listParams.toString());
					     resultstr = HttpUtil.sendHttpClient(Url, listParams);
				    } catch (Exception e) {
				     e.printStackTrace();
				    }
				    Log.v(TAG + "查询学生贷产品==========|===", resultstr);
				    handler.obtainMessage(R.id.handle_querystudentloan,resultstr).sendToTarget();
			   };
			  }.start();
			 }
			 
			 /**
			  * 查询学生贷产品 特定子类型产品的颜色
			  * @param productkindtype
			  * @param handler
			  */
			 public void callQueryStudentLoanColour(final String productkindtype,
			          final Handler handler) {
			  // Same optional-key rule with a single filter; an empty productkindtype sends {}.
			  new Thread() {
			   public void run() {
				    String resultstr = "";
				    try {
					     String Url = getURL2("queryStudentLoanColour");
					     Log.v(TAG + "|查询学生贷产品 特定子类型产品的颜色Url=============", Url);
					     Map<String, String> paramMap = new HashMap<String, String>();
					     if(!Utils.isEmpty(productkindtype)){
						     paramMap.put("productkindtype", productkindtype);
					     }
					     List<NameValuePair> listParams = getParam(buildParams(paramMap));
					     Log.v(TAG + "|查询学生贷产品 特定子类型产品的颜色========params=============", listParams.toString());
					     resultstr = HttpUtil.sendHttpClient(Url, listParams);
				    } catch (Exception e) {
				     e.printStackTrace();
				    }
				    Log.v(TAG + "查询学生贷产品 特定子类型产品的颜色==========|===", resultstr);
				    handler.obtainMessage(R.id.handle_querystudentloancolour,resultstr).sendToTarget();
			   };
			  }.start();
			 }
			 
			 

			 /**
			  * 查询学生贷产品 特定子类型产品的版本
			  * @param productkindtype
			  * @param handler
			  */
			 public void callQueryStudentLoanVersion(final String productkindtype,
			          final Handler handler) {
			  // Same shape as the colour query but against query/queryStudentLoanVersion, reported
			  // under handle_querystudentloanversion.
			  new Thread() {
			   public void run() {
				    String resultstr = "";
				    try {
					     String Url = getURL2("queryStudentLoanVersion");
					     Log.v(TAG + "|查询学生贷产品 特定子类型产品的版本Url=============", Url);
					     Map<String, String> paramMap = new HashMap<String, String>();
					     if(!Utils.isEmpty(productkindtype)){
						     paramMap.put("productkindtype", productkindtype);
					     }
					     List<NameValuePair> listParams = getParam(buildParams(paramMap));
					     Log.v(TAG + "|查询学生贷产品 特定子类型产品的版本========params=============", listParams.toString());
					     resultstr = HttpUtil.sendHttpClient(Url, listParams);
				    } catch (Exception e) {
				     e.printStackTrace();
				    }
				    Log.v(TAG + "查询学生贷产品 特定子类型产品的版本==========|===", resultstr);
				    handler.obtainMessage(R.id.handle_querystudentloanversion,resultstr).sendToTarget();
			   };
			  }.start();
			 }
			 
			 /**
			  * 学生贷 查询手机号码
			  * @param operator_id
			  * @param handler
			  */
			 public void callQueryPhone(final String operator_id,
			          final Handler handler) {
			  // operator_id is optional; when empty the body is {} and the server receives no
			  // operator filter.
			  new Thread() {
			   public void run() {
				    String resultstr = "";
				    try {
					     String Url = getURL2("queryPhone");
					     Log.v(TAG + "|查询学生贷产品 获取手机号码Url=============", Url);
					     Map<String, String> paramMap = new HashMap<String, String>();
					     if(!Utils.isEmpty(operator_id)){
						     paramMap.put("operator_id", operator_id);
					     }
					     List<NameValuePair> listParams = getParam(buildParams(paramMap));
					     Log.v(TAG + "|查询学生贷产品 获取手机号码========params=============", listParams.toString());
					     resultstr = HttpUtil.sendHttpClient(Url, listParams);
				    } catch (Exception e) {
				     e.printStackTrace();
				    }
				    Log.v(TAG + "查询学生贷产品 获取手机号码==========|===", resultstr);
				    handler.obtainMessage(R.id.handle_queryphone,resultstr).sendToTarget();
			   };
			  }.start();
			 }
			 
			 /**
			  * 学生贷 手机号码对应的套餐
			  * @param operator_id
			  * @param handler
			  */
			 public void callQueryPhonePackage(final String operator_id,
			          final Handler handler) {
			  // Same optional operator_id rule against query/queryPhonePackage, reported under
			  // handle_queryphonepackage.
			  new Thread() {
			   public void run() {
				    String resultstr = "";
				    try {
					     String Url = getURL2("queryPhonePackage");
					     Log.v(TAG + "|查询学生贷产品 收费套餐Url=============", Url);
					     Map<String, String> paramMap = new HashMap<String, String>();
					     if(!Utils.isEmpty(operator_id)){
						     paramMap.put("operator_id", operator_id);
					     }
					     List<NameValuePair> listParams = getParam(buildParams(paramMap));
					     Log.v(TAG + "|查询学生贷产品 收费套餐========params=============", listParams.toString());
					     resultstr = HttpUtil.sendHttpClient(Url, listParams);
				    } catch (Exception e) {
				     e.printStackTrace();
				    }
				    Log.v(TAG + "查询学生贷产品 收费套餐==========|===", resultstr);
				    handler.obtainMessage(R.id.handle_queryphonepackage,resultstr).sendToTarget();
			   };
			  }.start();
			 }
			 
			 /**
			  * 保存关注信息
			  * @param affiliateBank
			  * @param custNo
			  * @param productId
			  * @param productName
			  * @param productType
			  */
			 public void callSaveProductAttention(final String affiliateBank,
					  final String custNo,final String productId,final String productName,
					  final String productType,
				         final Handler handler) {
				  // Five keys for person/saveProductAttention, all sent even when empty.
				  new Thread() {
				   public void run() {
				    String resultstr = "";
				    try {
				     String Url = getURL4("saveProductAttention");
				     Log.v(TAG + "|保存关注信息Url=============", Url);
				     Map<String, String> paramMap = new HashMap<String, String>();
				     paramMap.put("affiliateBank", affiliateBank);
				     paramMap.put("custNo", custNo);
				     paramMap.put("productId", productId);
				     paramMap.put("productName", productName);
				     paramMap.put("productType", productType);
				     List<NameValuePair> listParams = getParam(buildParams(paramMap));
				     Log.v(TAG + "|保存关注信息========params=============", listParams.toString());
				     resultstr = HttpUtil.sendHttpClient(Url, listParams);
				    } catch (Exception e) {
				     e.printStackTrace();
				    }
				    Log.v(TAG + "保存关注信息==========|===", resultstr);
				    handler.obtainMessage(R.id.handle_saveproductattention,resultstr).sendToTarget();
				   };
				  }.start();
				 }
			 
			 
			 /**
			  * 获取邀请码
			  * @param custNo
			  * @param handler
			  */
			 public void callCreateSignNo(final String custNo,
			  								   final Handler handler) {
			  // Posts to entrance/createSignNo; custNo is included only when non-empty, so an
			  // empty custNo sends {}.
			  new Thread() {
			   public void run() {
			    String resultstr = "";
			    try {
			     String Url = getURL("createSignNo");
			     Log.v(TAG + "|获取邀请码Url=============", Url);
			     Map<String, String> paramMap = new HashMap<String, String>();
			     if(!Utils.isEmpty(custNo)){
				     paramMap.put("custNo", custNo);
			     }
			     List<NameValuePair> listParams = getParam(buildParams(paramMap));
			     Log.v(TAG + "|获取邀请码========params=============", listParams.toString());
			     resultstr = HttpUtil.sendHttpClient(Url, listParams);
			    } catch (Exception e) {
			     e.printStackTrace();
			    }
			    Log.v(TAG + "获取邀请码==========|===", resultstr);
			    handler.obtainMessage(R.id.handle_createsignno,resultstr).sendToTarget();
			   };
			  }.start();
			 }
			 
			 
			 /**
			  * 保存意见反馈信息
			  * @param custNo
			  * @param feedbackWords
			  * @handler
			  */
			 public void callSaveFeedback(final String custNo,
					 					  final String feedbackWords,
					 					  final String versionSource,
					 					  final String appSource,
					 					  final String affiliateBank,
			         final Handler handler) {
			  // Five keys for person/saveFeedback; feedbackWords is escaped by buildParams, so
			  // quotes and line breaks in it are kept intact.
			  new Thread() {
			   public void run() {
			    String resultstr = "";
			    try {
			     String Url = getURL4("saveFeedback");
			     Log.v(TAG + "|保存意见反馈信息Url=============", Url);
			     Map<String, String> paramMap = new HashMap<String, String>();
			     paramMap.put("custNo", custNo);
			     paramMap.put("feedbackWords", feedbackWords);
			     paramMap.put("versionSource", versionSource);
			     paramMap.put("appSource", appSource);
			     paramMap.put("affiliateBank", affiliateBank);
			     List<NameValuePair> listParams = getParam(buildParams(paramMap));
			     Log.v(TAG + "|保存意见反馈信息========params=============", listParams.toString());
			     resultstr = HttpUtil.sendHttpClient(Url, listParams);
			    } catch (Exception e) {
			     e.printStackTrace();
			    }
			    Log.v(TAG + "保存意见反馈信息==========|===", resultstr);
			    handler.obtainMessage(R.id.handle_callsavefeedback,resultstr).sendToTarget();
			   };
			  }.start();
			 }
				 
			 /**
			  * 保存产品评论
			  */
			 public void callSaveComment(final String custNo,
					 					  final String productId,
					 					  final String commentRank,
					 					  final String commentWords,
			         final Handler handler) {
			  // Four keys for person/saveComment, reported under handle_savecomment.
			  new Thread() {
			   public void run() {
			    String resultstr = "";
			    try {
			     String Url = getURL4("saveComment");
			     Log.v(TAG + "|保存产品评论Url=============", Url);
			     Map<String, String> paramMap = new HashMap<String, String>();
			     paramMap.put("custNo", custNo);
			     paramMap.put("productId", productId);
			     paramMap.put("commentRank", commentRank);
			     paramMap.put("commentWords", commentWords);
			     List<NameValuePair> listParams = getParam(buildParams(paramMap));
			     Log.v(TAG + "|保存产品评论========params=============", listParams.toString());
			     resultstr = HttpUtil.sendHttpClient(Url, listParams);
			    } catch (Exception e) {
			     e.printStackTrace();
			    }
			    Log.v(TAG + "保存产品评论==========|===", resultstr);
			    handler.obtainMessage(R.id.handle_savecomment,resultstr).sendToTarget();
			   };
			  }.start();
			 }
			 
			 /**
			  * 保存预约信息
			  */
			 public void callSaveReservation(final String productId,
					 					  final String financAmt,
					 					  final String custName,
					 					  final String custPhone,
					 					  final String custWx,
					 					  final String custQq,
			         final Handler handler) {
			  // Six keys for person/saveReservation, reported under handle_savereservation.
			  new Thread() {
			   public void run() {
			    String resultstr = "";
			    try {
			     String Url = getURL4("saveReservation");
			     Log.v(TAG + "|保存预约信息Url=============", Url);
			     Map<String, String> paramMap = new HashMap<String, String>();
			     paramMap.put("productId", productId);
			     paramMap.put("financAmt", financAmt);
			     paramMap.put("custName", custName);
			     paramMap.put("custPhone", custPhone);
			     paramMap.put("custWx", custWx);
			     paramMap.put("custQq", custQq);
			     List<NameValuePair> listParams = getParam(buildParams(paramMap));
			     Log.v(TAG + "|保存预约信息========params=============", listParams.toString());
			     resultstr = HttpUtil.sendHttpClient(Url, listParams);
			    } catch (Exception e) {
			     e.printStackTrace();
			    }
			    Log.v(TAG + "保存预约信息==========|===", resultstr);
			    handler.obtainMessage(R.id.handle_savereservation,resultstr).sendToTarget();
			   };
			  }.start();
			 }
			 
			 /**
			  * 查询产品是否关注
			  * @param productId
			  * @param custNo
			  * @param handler
			  */
			 public void callQueryProductAttention(final String productId,
			  								   final String custNo,
			  								   final String affiliateBank,
			         final Handler handler) {
			  // Each of the three keys is optional; an empty custNo, for instance, leaves that key
			  // out rather than sending an empty value.
			  new Thread() {
			   public void run() {
			    String resultstr = "";
			    try {
			     String Url = getURL4("queryProductAttention");
			     Log.v(TAG + "|查询产品是否关注Url=============", Url);
			     Map<String, String> paramMap = new HashMap<String, String>();
			     if(!Utils.isEmpty(productId)){
					     paramMap.put("productId", productId);
			     }
			     if(!Utils.isEmpty(custNo)){
				     paramMap.put("custNo", custNo);
			     }
			     if(!Utils.isEmpty(affiliateBank)){
				     paramMap.put("affiliateBank", affiliateBank);
			     }
			     List<NameValuePair> listParams = getParam(buildParams(paramMap));
			     Log.v(TAG + "|查询产品是否关注========params=============", listParams.toString());
			     resultstr = HttpUtil.sendHttpClient(Url, listParams);
			    } catch (Exception e) {
			     e.printStackTrace();
			    }
			    Log.v(TAG + "查询产品是否关注==========|===", resultstr);
			    handler.obtainMessage(R.id.handle_queryproductattention,resultstr).sendToTarget();
			   };
			  }.start();
			 }
			 
			 /**
			  * 根据手机号码查询客户信息
			  * @param contactMobile
			  * @param handler
			  */
			 public void callQueryCustomer(final String contactMobile,
			         final Handler handler) {
			  // Posts {"contactMobile":"..."} to person/queryCustomer and reports under
			  // handle_querycustomer.
			  new Thread() {
			   public void run() {
			    String resultstr = "";
			    try {
			     String Url = getURL4("queryCustomer");
			     Log.v(TAG + "|根据手机号码查询客户信息Url=============", Url);
			     Map<String, String> paramMap = new HashMap<String, String>();
			     paramMap.put("contactMobile", contactMobile);
			     List<NameValuePair> listParams = getParam(buildParams(paramMap));
			     Log.v(TAG + "|根据手机号码查询客户信息========params=============", listParams.toString());
			     resultstr = HttpUtil.sendHttpClient(Url, listParams);
			    } catch (Exception e) {
			     e.printStackTrace();
			    }
			    Log.v(TAG + "根据手机号码查询客户信息==========|===", resultstr);
			    handler.obtainMessage(R.id.handle_querycustomer,resultstr).sendToTarget();
			   };
			  }.start();
			 }
			 
			 /**
			  * 修改登录密码
			  * @param loginPin
			  * @param handler
			  */
			 public void callUpdateLoginPin(final String contactMobile,
					 						final String loginPin,
			         final Handler handler) {
			  // Posts to person/updateLoginPin and reports under handle_updateloginpin; the
			  // parameter list is not logged.
			  new Thread() {
			   public void run() {
			    String resultstr = "";
			    try {
			     String Url = getURL4("updateLoginPin");
			     Log.v(TAG + "|修改登录密码Url=============", Url);
			     Map<String, String> paramMap = new HashMap<String, String>();
			     // msgType is always the fixed value 0.
			     paramMap.put("msgType", "0");
			     paramMap.put("contactMobile", contactMobile);
			     // The pin is replaced by its MD5.md5 result before it enters the body, so the
			     // plain value is never part of the JSON.
			     paramMap.put("loginPin", MD5.md5(loginPin));
			     List<NameValuePair> listParams = getParam(buildParams(paramMap));
			     resultstr = HttpUtil.sendHttpClient(Url, listParams);
			    } catch (Exception e) {
			     e.printStackTrace();
			    }
			    Log.v(TAG + "修改登录密码==========|===", resultstr);
			    handler.obtainMessage(R.id.handle_updateloginpin,resultstr).sendToTarget();
			   };
			  }.start();
			 }
			 
			 /**
			  * 查询信息中心消息
			  * @param custNo
			  * @param msgType
			  * @param msgState
			  * @param affiliateBank
			  * @param handler
			  */
			 public void callQueryMsgcenter(final String custNo,
					 						final String msgType,
					 						final String msgState,
					 						final String affiliateBank,
			         final Handler handler) {
			  // Four keys for person/queryMsgcenter, all sent even when empty.
			  new Thread() {
			   public void run() {
			    String resultstr = "";
			    try {
			     String Url = getURL4("queryMsgcenter");
			     Log.v(TAG + "|查询信息中心消息 Url=============", Url);
			     Map<String, String> paramMap = new HashMap<String, String>();
			     paramMap.put("custNo", custNo);
			     paramMap.put("msgType", msgType);
			     paramMap.put("msgState", msgState);
			     paramMap.put("affiliateBank", affiliateBank);
			     List<NameValuePair> listParams = getParam(buildParams(paramMap));
			     Log.v(TAG + "|查询信息中心消息 ========params=============", listParams.toString());
			     resultstr = HttpUtil.sendHttpClient(Url, listParams);
			    } catch (Exception e) {
			     e.printStackTrace();
			    }
			    Log.v(TAG + "查询信息中心消息 ==========|===", resultstr);
			    handler.obtainMessage(R.id.handle_querymsgcenter,resultstr).sendToTarget();
			   };
			  }.start();
			 }
			 
			 /**
			  * 删除，修改信息中心消息
			  * @param msgId
			  * @param msgState
			  * @param handler
			  */
			 public void callUpdOrDelMsgcenter(final String msgId,
					 						   final String msgState,
			         final Handler handler) {
			  // Two keys for person/updOrDelMsgcenter; msgState is passed through as the caller
			  // gives it.
			  new Thread() {
			   public void run() {
			    String resultstr = "";
			    try {
			     String Url = getURL4("updOrDelMsgcenter");
			     Log.v(TAG + "|删除，修改信息中心消息 Url=============", Url);
			     Map<String, String> paramMap = new HashMap<String, String>();
			     paramMap.put("msgId", msgId);
			     paramMap.put("msgState", msgState);
			     List<NameValuePair> listParams = getParam(buildParams(paramMap));
			     Log.v(TAG + "|删除，修改信息中心消息 ========params=============", listParams.toString());
			     resultstr = HttpUtil.sendHttpClient(Url, listParams);
			    } catch (Exception e) {
			     e.printStackTrace();
			    }
			    Log.v(TAG + "删除，修改信息中心消息 ==========|===", resultstr);
			    handler.obtainMessage(R.id.handle_updordelmsgcenter,resultstr).sendToTarget();
			   };
			  }.start();
			 }
			 
			 /**
			  * 保存信息中心消息
			  * @param custNo
			  * @param msgTitle
			  * @param msgContent
			  * @param msgType
			  * @param affiliateBank
			  * @param handler
			  */
			 public void callSaveMsgCenter(final String custNo,
					 						final String msgTitle,
					 						final String msgContent,
					 						final String msgType,
					 						final String affiliateBank,
			         final Handler handler) {
			  // Posts to person/saveMsgcenter and reports under handle_savemsgcenter.
			  new Thread() {
			   public void run() {
			    String resultstr = "";
			    try {
			     String Url = getURL4("saveMsgcenter");
			     Log.v(TAG + "|保存信息中心消息 Url=============", Url);
			     Map<String, String> paramMap = new HashMap<String, String>();
			     // msgState is always 1 for a new message, while the other five keys are added
			     // only when non-empty.
			     paramMap.put("msgState", "1");
			     if(!Utils.isEmpty(custNo)){
				     paramMap.put("custNo", custNo);
			     }
			     if(!Utils.isEmpty(msgTitle)){
				     paramMap.put("msgTitle", msgTitle);
			     }
			     if(!Utils.isEmpty(msgContent)){
				     paramMap.put("msgContent", msgContent);
			     }
			     if(!Utils.isEmpty(msgType)){
				     paramMap.put("msgType", msgType);
			     }
			     if(!Utils.isEmpty(affiliateBank)){
				     paramMap.put("affiliateBank", affiliateBank);
			     }
			     List<NameValuePair> listParams = getParam(buildParams(paramMap));
			     Log.v(TAG + "|保存信息中心消息 ========params=============", listParams.toString());
			     resultstr = HttpUtil.sendHttpClient(Url, listParams);
			    } catch (Exception e) {
			     e.printStackTrace();
			    }
			    Log.v(TAG + "保存信息中心消息 ==========|===", resultstr);
			    handler.obtainMessage(R.id.handle_savemsgcenter,resultstr).sendToTarget();
			   };
			  }.start();
			 }
			 
			 /**
			  * 修改客户信息
			  * @param oparateType
			  * @param custNo
			  * @param loginPin
			  * @param emailAddr
			  * @param nickName
			  * @param affiliateBank
			  * @param loginNewPin
			  * @param handler
			  */
			 public void callUpdateCustomer(final String oparateType,
					 						final String custNo,
					 						final String loginPin,
					 						final String emailAddr,
					 						final String nickName,
					 						final String affiliateBank,
					 						final String loginNewPin,
					 						final String payPin,
					 						final String payNewPin,
			         final Handler handler) {
			  // Every field is optional, and each pin field, when present, is replaced by its
			  // MD5.md5 result; changing only nickName therefore sends custNo, nickName and
			  // whatever else is non-empty, with no pin keys at all. The parameter list is not
			  // logged.
			  new Thread() {
			   public void run() {
			    String resultstr = "";
			    try {
			     String Url = getURL4("updateCustomer");
			     Log.v(TAG + "|修改客户信息 Url=============", Url);
			     Map<String, String> paramMap = new HashMap<String, String>();
			     if(!Utils.isEmpty(oparateType)){
					     paramMap.put("oparateType", oparateType);
			     }
			     if(!Utils.isEmpty(custNo)){
				     paramMap.put("custNo", custNo);
			     }
			     if(!Utils.isEmpty(loginPin)){
				     paramMap.put("loginPin", MD5.md5(loginPin));
			     }
			     if(!Utils.isEmpty(emailAddr)){
				     paramMap.put("emailAddr", emailAddr);
			     }
			     if(!Utils.isEmpty(nickName)){
				     paramMap.put("nickName", nickName);
			     }
			     if(!Utils.isEmpty(affiliateBank)){
				     paramMap.put("affiliateBank", affiliateBank);
			     }
			     if(!Utils.isEmpty(loginNewPin)){
			    	 paramMap.put("loginNewPin", MD5.md5(loginNewPin));
			     }
			     if(!Utils.isEmpty(payPin)){
				     paramMap.put("payPin", MD5.md5(payPin));
			     }
			     if(!Utils.isEmpty(payNewPin)){
				     paramMap.put("payNewPin", MD5.md5(payNewPin));
			     }
			     List<NameValuePair> listParams = getParam(buildParams(paramMap));
			     resultstr = HttpUtil.sendHttpClient(Url, listParams);
			    } catch (Exception e) {
			     e.printStackTrace();
			    }
			    Log.v(TAG + "修改客户信息 ==========|===", resultstr);
			    handler.obtainMessage(R.id.handle_updatecustomer,resultstr).sendToTarget();
			   };
			  }.start();
			 }
			 
			 /**
			  * 保存短信
			  * @param phone
			  * @param details
			  * @param smsType
			  * @param affiliateBank
			  * @param handler
			  */
			 public void callSaveSms(final String phone,
					 				 final String details,
					 				 final String smsType,
					 				 final String affiliateBank,
					 				 final Handler handler) {
			  // Four keys for person/saveSms, all sent even when empty.
			  new Thread() {
			   public void run() {
			    String resultstr = "";
			    try {
			     String Url = getURL4("saveSms");
			     Log.v(TAG + "|保存短信 Url=============", Url);
			     Map<String, String> paramMap = new HashMap<String, String>();
			     paramMap.put("phone", phone);
			     paramMap.put("details", details);
			     paramMap.put("smsType", smsType);
			     paramMap.put("affiliateBank", affiliateBank);
			     List<NameValuePair> listParams = getParam(buildParams(paramMap));
			     Log.v(TAG + "|保存短信 ========params=============", listParams.toString());
			     resultstr = HttpUtil.sendHttpClient(Url, listParams);
			    } catch (Exception e) {
			     e.printStackTrace();
			    }
			    Log.v(TAG + "保存短信 ==========|===", resultstr);
			    handler.obtainMessage(R.id.handle_savesms,resultstr).sendToTarget();
			   };
			  }.start();
			 }
			 
			 
			 /**
			  * 登录
			  * @param loginAccount
			  * @param loginPin
			  * @param handler
			  */
			 public void login(final String loginAccount, final String loginPin,final String oparateType,final String affiliateBank
					 ,final Handler handler) {
			  // Sends to person/login, unlike callTokenFace, which uses entrance/login; loginPin
			  // is hashed with MD5.md5, empty fields are left out, and the parameter list is not
			  // logged.
			  new Thread() {
			   public void run() {
			    String resultstr = "";
			    try {
			     String Url = getURL4("login");
			     Log.v(TAG + "|登录 Url=============", Url);
			     Map<String, String> paramMap = new HashMap<String, String>();
			     if(!Utils.isEmpty(oparateType)){
					     paramMap.put("oparateType", oparateType);
			     }
			     if(!Utils.isEmpty(loginAccount)){
				     paramMap.put("loginAccount", loginAccount);
			     }
			     if(!Utils.isEmpty(loginPin)){
				     paramMap.put("loginPin", MD5.md5(loginPin));
			     }
			     if(!Utils.isEmpty(affiliateBank)){
				     paramMap.put("affiliateBank", affiliateBank);
			     }
			     List<NameValuePair> listParams = getParam(buildParams(paramMap));
			     resultstr = HttpUtil.sendHttpClient(Url, listParams);
			    } catch (Exception e) {
			     e.printStackTrace();
			    }
			    Log.v(TAG + "登录 ==========|===", resultstr);
			    handler.obtainMessage(R.id.handle_login,resultstr).sendToTarget();
			   };
			  }.start();
			 }
			 
			 /**
			  * Posts to person/register; both pins are hashed with MD5.md5, and three arguments go
			  * out under other keys: issueSign as issue, email as emailAdd and registYqm as sigNo.
			  * Empty arguments are left out.
			  */
			 public void register(final String loginAccount, final String loginPin,final String payPin,final String custType,final String affiliateBank
					 ,final String issueSign,final String email,final String registYqm,final Handler handler) {
				  new Thread() {
				   public void run() {
				    String resultstr = "";
				    try {
				     String Url = getURL4("register");
				     Log.v(TAG + "|注册 Url=============", Url);
				     Map<String, String> paramMap = new HashMap<String, String>();
				     if(!Utils.isEmpty(loginAccount)){
						     paramMap.put("loginAccount", loginAccount);
				     }
				     if(!Utils.isEmpty(loginPin)){
					     paramMap.put("loginPin", MD5.md5(loginPin));
				     }
				     if(!Utils.isEmpty(payPin)){
					     paramMap.put("payPin", MD5.md5(payPin));
				     }
				     if(!Utils.isEmpty(custType)){
					     paramMap.put("custType", custType);
				     }
				     if(!Utils.isEmpty(affiliateBank)){
					     paramMap.put("affiliateBank", affiliateBank);
				     }
				     if(!Utils.isEmpty(issueSign)){
					     paramMap.put("issue", issueSign);
				     }
				     if(!Utils.isEmpty(email)){
					     paramMap.put("emailAdd", email);
				     }
				     if(!Utils.isEmpty(registYqm)){
					     paramMap.put("sigNo", registYqm);
				     }
				     List<NameValuePair> listParams = getParam(buildParams(paramMap));
				     resultstr = HttpUtil.sendHttpClient(Url, listParams);
				    } catch (Exception e) {
				     e.printStackTrace();
				    }
				    Log.v(TAG + "注册 ==========|===", resultstr);
				    handler.obtainMessage(R.id.handle_register,resultstr).sendToTarget();
				   };
				  }.start();
		 }
			 
			 /**
			  * 查询奖励详情
			  * @param cust_no
			  * @param current_page
			  * @param page_size
			  * @param handler
			  */
			 public void callQueryAwardNew(final String cust_no, final String current_page,final String page_size,
			   final Handler handler) {
			  // String paging and cust_no go in unchanged; posts to entrance/queryAwardNew under
			  // handle_queryawardnew.
			  new Thread() {
			   public void run() {
			    String resultstr = "";
			    try {
			     String Url = getURL("queryAwardNew");
			     Log.v(TAG + "|查询奖励详情 Url=============", Url);
				 Map<String, String> paramMap = new HashMap<String, String>();
			     paramMap.put("cust_no", cust_no);
			     paramMap.put("current_page", current_page);
			     paramMap.put("page_size", page_size);
			     List<NameValuePair> listParams = getParam(buildParams(paramMap));
			     Log.v(TAG + "|查询奖励详情 ========params=============", listParams.toString());
			     resultstr = HttpUtil.sendHttpClient(Url, listParams);
			    } catch (Exception e) {
			     e.printStackTrace();
			    }
			    Log.v(TAG + "查询奖励详情 ==========|===", resultstr);
			    handler.obtainMessage(R.id.handle_queryawardnew,resultstr).sendToTarget();
			   };
			  }.start();
			 }
			 
			 /**
			  * 查询红包详情
			  * @param cust_no
			  * @param current_page
			  * @param page_size
			  * @param handler
			  */
			 public void callQueryRed(final String cust_no, final String current_page,final String page_size,
			   final Handler handler) {
			  // Same shape as callQueryAwardNew against entrance/queryRed, reported under
			  // handle_queryred.
			  new Thread() {
			   public void run() {
			    String resultstr = "";
			    try {
			     String Url = getURL("queryRed");
			     Log.v(TAG + "|查询红包详情 Url=============", Url);
				 Map<String, String> paramMap = new HashMap<String, String>();
			     paramMap.put("cust_no", cust_no);
			     paramMap.put("current_page", current_page);
			     paramMap.put("page_size", page_size);
			     List<NameValuePair> listParams = getParam(buildParams(paramMap));
			     Log.v(TAG + "|查询红包详情 ========params=============", listParams.toString());
			     resultstr = HttpUtil.sendHttpClient(Url, listParams);
			    } catch (Exception e) {
			     e.printStackTrace();
			    }
			    Log.v(TAG + "查询红包详情 ==========|===", resultstr);
			    handler.obtainMessage(R.id.handle_queryred,resultstr).sendToTarget();
			   };
			  }.start();
			 }
			 
			 /**
			  * 查询获取活动信息
			  * @param sellplatform
			  * @param affiliate_bank
			  * @param handler
			  */
			 public void callQueryActivityInfo(final String sellplatform, final String affiliate_bank,
			   final Handler handler) {
			  // Two keys for query/queryActivityInfo, reported under handle_queryActivityInfo.
			  new Thread() {
			   public void run() {
			    String resultstr = "";
			    try {
			     String Url = getURL2("queryActivityInfo");
			     Log.v(TAG + "|查询活动信息 Url=============", Url);
				 Map<String, String> paramMap = new HashMap<String, String>();
			     paramMap.put("sellplatform", sellplatform);
			     paramMap.put("affiliate_bank", affiliate_bank);
			     List<NameValuePair> listParams = getParam(buildParams(paramMap));
			     Log.v(TAG + "|查询活动信息 ========params=============", listParams.toString());
			     resultstr = HttpUtil.sendHttpClient(Url, listParams);
			    } catch (Exception e) {
			     e.printStackTrace();
			    }
			    Log.v(TAG + "查询活动信息 ==========|===", resultstr);
			    handler.obtainMessage(R.id.handle_queryActivityInfo,resultstr).sendToTarget();
			   };
			  }.start();
			 }
			 
			 /**
			  * 提交POS贷款其他信息，空值参数不提交
			  * @param applyId		     申请ID	(更新的时候需要)
			  * @param repaymentType	     还款方式	1:提前还款,2:正常扣款,3:正常不扣款
			  * @param bankCardno		     银行卡号
			  * @param posCode		     POS机品牌型号信息
			  * @param authorPhoto  	     授权书扫描照片（图片格式）
			  * @param merchantName		     商户名称
			  * @param merchantOperation	     经营范围
			  * @param merchantBusinessLicense	     营业执照号
			  * @param merchantShares  	     法人/股权占比
			  * @param merchantApplyHave		     申请人是否法人/股权人	1,是;2,否
			  * @param merchantAddress		     商户名称地址
			  * @param merchantLicensePhoto	     营业执照正副本扫描照片（图片格式）
			  * @param applyName		     申请人姓名
			  * @param applyIdentityCard	     申请人身份证号码
			  * @param applySex		     申请人常用性别
			  * @param applyJobYears  	     从业年数
			  * @param applyMaritalStatus		     婚姻状况	1:已婚,2:未婚,9:其他
			  * @param applyHaveOperHouse		     现经营地是否有住房	1,是;2,否; 9,含经营场所
			  * @param applyHaveNooperHouse	     其他地是否有住房	 1,是;2,否;9,含经营场所
			  * @param applyChildren  	     子女数
			  * @param applyMobilePhone		     申请人手机号码
			  * @param applyOfficeNumber		     办公电话/宅电
			  * @param applyAddress		     申请人家庭住址
			  * @param applyOperAddress	     现经营地址
			  * @param applyOptAddressNumber  	     经营场所电话
			  * @param applyWechat			     申请人微信
			  * @param applyQq			     申请人QQ
			  * @param applyEmail			     接收通知邮箱
			  * @param applyIdentityPhotoFront		     申请人身份证正面照片(图片)
			  * @param applyIdentityPhotoCon	     申请人身份证反面照片(图片)
			  * @param spouseName			     配偶用户名
			  * @param spouseIdentityCard		     配偶身份证号
			  * @param spouseMobilePhone		     配偶更换手机号
			  * @param spouseWechat			     配偶微信号
			  * @param spouseQq  			     配偶QQ
			  * @param spouseEmail			     配偶邮箱
			  * @param spouseMarryPaperPhone	     合法结婚证扫描照片(图片)
			  * @param spouseIdentityPhotoFront	     配偶身份证正面照片(图片)
			  * @param spouseIdentityPhotoCon  	     配偶身份证反面照片(图片)
			  * @param applyOriginalPhoto		     申请人原始照片(图片)
			  * @param applyHouseCardPhoto		     房产证照片(图片)
			  * @param applyEducation			     文化程度	1:硕士及以上,2:本科,3:专科,4:专科以下
			  * @param handler
			  */
			 public void callSaveLoanPossub(	final String applyId,		// 申请ID	(更新的时候需要)	
												final String repaymentType,// 	还款方式	1:提前还款,2:正常扣款,3:正常不扣款
												final String bankCardno,// 	银行卡号
												final String posCode,// 	POS机品牌型号信息	
												final String authorPhoto,//   	授权书扫描照片（图片格式）
												final String merchantName,// 	商户名称
												final String merchantOperation,// 	经营范围
												final String merchantBusinessLicense,// 	营业执照号
												final String merchantShares,//   	法人/股权占比
												final String merchantApplyHave,// 	申请人是否法人/股权人	1,是;2,否
												final String merchantAddress,// 	商户名称地址
												final String merchantLicensePhoto,// 	营业执照正副本扫描照片（图片格式）
												final String applyName,// 	申请人姓名
												final String applyIdentityCard,// 	申请人身份证号码
												final String applySex,// 	申请人常用性别
												final String applyJobYears,//   	从业年数
												final String applyMaritalStatus,// 	婚姻状况	1:已婚,2:未婚,9:其他
												final String applyHaveOperHouse,// 	现经营地是否有住房	1,是;2,否; 9,含经营场所
												final String applyHaveNooperHouse,// 	其他地是否有住房	 1,是;2,否;9,含经营场所
												final String applyChildren,//   	子女数
												final String applyMobilePhone,// 	申请人手机号码
												final String applyOfficeNumber,// 	办公电话/宅电
												final String applyAddress,// 	申请人家庭住址
											final String applyOperAddress,// 	现经营地址
											final String applyOptAddressNumber,//   	经营场所电话
												final String applyWechat,// 	申请人微信
											final String applyQq,// 	申请人QQ
											final String applyEmail,// 	接收通知邮箱
												final String applyIdentityPhotoFront,// 	申请人身份证正面照片
												final String applyIdentityPhotoCon,// 	申请人身份证反面照片
												final String spouseName,// 	配偶用户名
												final String spouseIdentityCard,// 	配偶身份证号
												final String spouseMobilePhone,// 	配偶更换手机号
												final String spouseWechat,// 	配偶微信号
												final String spouseQq,// 	配偶QQ
												final String spouseEmail,// 	配偶邮箱
												final String spouseMarryPaperPhone,// 	合法结婚证扫描照片
												final String spouseIdentityPhotoFront,// 	配偶身份证正面照片
												final String spouseIdentityPhotoCon,//   	配偶身份证反面照片
												final String applyOriginalPhoto,// 	申请人原始照片
												final String applyHouseCardPhoto,// 	房产证照片
												final String applyEducation,// 	文化程度	1:硕士及以上,2:本科,3:专科,4:专科以下
			         final Handler handler) {
			  // Posts to entrance/saveLoanPossub and reports under handle_saveloanpossub.
			  new Thread() {
			   public void run() {
			    String resultstr = "";
			    try {
				     String Url = getURL("saveLoanPossub");
				     Log.v(TAG + "|Url=============", Url);
				     // Each argument adds its own key only when non-empty, so the body can range
				     // from {} up to one key per argument, in HashMap order; photo fields are
				     // strings, escaped like the rest by buildParams.
				     Map<String, String> paramMap = new HashMap<String, String>();
				     if(!Utils.isEmpty(applyId)){
						     paramMap.put("applyId", applyId);
				     }
				     if(!Utils.isEmpty(repaymentType)){
					     paramMap.put("repaymentType", repaymentType);
				     }
				     if(!Utils.isEmpty(bankCardno)){
					     paramMap.put("bankCardno", bankCardno);
				     }
				     if(!Utils.isEmpty(posCode)){
					     paramMap.put("posCode", posCode);
				     }
				     if(!Utils.isEmpty(authorPhoto)){
					     paramMap.put("authorPhoto", authorPhoto);
				     }
				     if(!Utils.isEmpty(merchantName)){
					     paramMap.put("merchantName", merchantName);
				     }
				     if(!Utils.isEmpty(merchantOperation)){
					     paramMap.put("merchantOperation", merchantOperation);
				     }
				     if(!Utils.isEmpty(merchantBusinessLicense)){
					     paramMap.put("merchantBusinessLicense", merchantBusinessLicense);
				     }
				     if(!Utils.isEmpty(merchantShares)){
					     paramMap.put("merchantShares", merchantShares);
				     }
				     if(!Utils.isEmpty(merchantApplyHave)){
					     paramMap.put("merchantApplyHave", merchantApplyHave);
				     }
				     if(!Utils.isEmpty(merchantAddress)){
					     paramMap.put("merchantAddress", merchantAddress);
				     }
				     if(!Utils.isEmpty(merchantLicensePhoto)){
					     paramMap.put("merchantLicensePhoto", merchantLicensePhoto);
				     }
				     if(!Utils.isEmpty(applyName)){
					     paramMap.put("applyName", applyName);
				     }
				     if(!Utils.isEmpty(applyIdentityCard)){
					     paramMap.put("applyIdentityCard", applyIdentityCard);
				     }
				     if(!Utils.isEmpty(applySex)){
					     paramMap.put("applySex", applySex);
				     }
				     if(!Utils.isEmpty(applyJobYears)){
					     paramMap.put("applyJobYears", applyJobYears);
				     }
				     if(!Utils.isEmpty(applyMaritalStatus)){
					     paramMap.put("applyMaritalStatus", applyMaritalStatus);
				     }
				     if(!Utils.isEmpty(applyHaveOperHouse)){
					     paramMap.put("applyHaveOperHouse", applyHaveOperHouse);
				     }
				     if(!Utils.isEmpty(applyHaveNooperHouse)){
					     paramMap.put("applyHaveNooperHouse", applyHaveNooperHouse);
				     }
				     if(!Utils.isEmpty(applyChildren)){
					     paramMap.put("applyChildren", applyChildren);
				     }
				     if(!Utils.isEmpty(applyMobilePhone)){
					     paramMap.put("applyMobilePhone", applyMobilePhone);
				     }
				     if(!Utils.isEmpty(applyOfficeNumber)){
						     paramMap.put("applyOfficeNumber", applyOfficeNumber);
				     }
				     if(!Utils.isEmpty(applyAddress)){
					     paramMap.put("applyAddress", applyAddress);
				     }
				     if(!Utils.isEmpty(applyOperAddress)){
					     paramMap.put("applyOperAddress", applyOperAddress);
				     }
				     if(!Utils.isEmpty(applyOptAddressNumber)){
					     paramMap.put("applyOptAddressNumber", applyOptAddressNumber);
				     }
				     if(!Utils.isEmpty(applyWechat)){
					     paramMap.put("applyWechat", applyWechat);
				     }
				     if(!Utils.isEmpty(applyQq)){
					     paramMap.put("applyQq", applyQq);
				     }
				     if(!Utils.isEmpty(applyEmail)){
					     paramMap.put("applyEmail", applyEmail);
				     }
				     if(!Utils.isEmpty(applyIdentityPhotoFront)){
					     paramMap.put("applyIdentityPhotoFront", applyIdentityPhotoFront);
				     }
				     if(!Utils.isEmpty(applyIdentityPhotoCon)){
					     paramMap.put("applyIdentityPhotoCon", applyIdentityPhotoCon);
				     }
				     if(!Utils.isEmpty(spouseName)){
					     paramMap.put("spouseName", spouseName);
				     }
				     if(!Utils.isEmpty(spouseIdentityCard)){
					     paramMap.put("spouseIdentityCard", spouseIdentityCard);
				     }
				     if(!Utils.isEmpty(spouseMobilePhone)){
					     paramMap.put("spouseMobilePhone", spouseMobilePhone);
				     }
				     if(!Utils.isEmpty(spouseWechat)){
					     paramMap.put("spouseWechat", spouseWechat);
				     }
				     if(!Utils.isEmpty(spouseQq)){
					     paramMap.put("spouseQq", spouseQq);
				     }
				     if(!Utils.isEmpty(spouseEmail)){
					     paramMap.put("spouseEmail", spouseEmail);
				     }
				     if(!Utils.isEmpty(spouseMarryPaperPhone)){
					     paramMap.put("spouseMarryPaperPhone", spouseMarryPaperPhone);
				     }
				     if(!Utils.isEmpty(spouseIdentityPhotoFront)){
					     paramMap.put("spouseIdentityPhotoFront", spouseIdentityPhotoFront);
				     }
				     if(!Utils.isEmpty(spouseIdentityPhotoCon)){
					     paramMap.put("spouseIdentityPhotoCon", spouseIdentityPhotoCon);
				     }
				     if(!Utils.isEmpty(applyOriginalPhoto)){
					     paramMap.put("applyOriginalPhoto", applyOriginalPhoto);
				     }
				     if(!Utils.isEmpty(applyHouseCardPhoto)){
					     paramMap.put("applyHouseCardPhoto", applyHouseCardPhoto);
				     }
				     if(!Utils.isEmpty(applyEducation)){
					     paramMap.put("applyEducation", applyEducation);
				     }
				     List<NameValuePair> listParams = getParam(buildParams(paramMap));
				     Log.v(TAG + "|提交POS贷款其他信息========params=============", listParams.toString());
				     resultstr = HttpUtil.sendHttpClient(Url, listParams);
				    } catch (Exception e) {
				     e.printStackTrace();
				    }
				    Log.v(TAG + "提交POS贷款其他信息==========|===", resultstr);
			    handler.obtainMessage(R.id.handle_saveloanpossub,resultstr).sendToTarget();
			   };
			  }.start();
			 }
			 
			 /**
			  * 查询获取活动信息
			  * @param id
			  * @param handler
			  */
			 public void callQueryActivityInfo2(final String id, final Handler handler) {
			  // Same address and message code as callQueryActivityInfo but filtered by id alone,
			  // so the handler cannot tell the two replies apart by code.
			  new Thread() {
			   public void run() {
			    String resultstr = "";
			    try {
			     String Url = getURL2("queryActivityInfo");
			     Log.v(TAG + "|查询活动信息 Url=============", Url);
				 Map<String, String> paramMap = new HashMap<String, String>();
			     paramMap.put("id", id);
			     List<NameValuePair> listParams = getParam(buildParams(paramMap));
			     Log.v(TAG + "|查询活动信息 ========params=============", listParams.toString());
			     resultstr = HttpUtil.sendHttpClient(Url, listParams);
			    } catch (Exception e) {
			     e.printStackTrace();
			    }
			    Log.v(TAG + "查询活动信息 ==========|===", resultstr);
			    handler.obtainMessage(R.id.handle_queryActivityInfo,resultstr).sendToTarget();
			   };
			  }.start();
			 }
			 
}
