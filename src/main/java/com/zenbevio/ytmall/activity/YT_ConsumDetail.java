/*
 * Shows one bill record passed in the "detail" intent extra and, for an unpaid record, requests a
 * payment order and starts payment. With status "1", a click on the next-step button sends
 * transcode 5020 through submitWithDeviceInfo and shows a loading dialog. onSuccess then fills a
 * YTOrderResult from the reply by reflection and hands its nested orderJsonPay data to
 * MobileSecurePayer, together with the handler built at construction. The button stays unclickable
 * while a request is pending and becomes clickable again on failure, on a fill error or on resume.
 * With status "0" the same button opens YT_Main instead.
 */
package com.zenbevio.ytmall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.pay.utils.BaseHelper;
import com.zenbevio.pay.utils.MobileSecurePayer;
import com.zenbevio.pay.utils.PayOrder;
import com.zenbevio.secure.customize.tc58.R;
import com.zenbevio.secure.customize.tc58.widget.LLLoadingProgressDialog;
import com.zenbevio.ytmall.domain.YTOrderResult;
import com.zenbevio.ytmall.domain.YTOrderResultInfo;
import com.zenbevio.ytmall.domain.YtConsumeInfo;
import com.zenbevio.ytmall.util.AppUtils;
import com.zenbevio.ytmall.util.DeviceInfo;
import com.zenbevio.ytmall.util.JsonUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YT_ConsumDetail extends YT_BaseActivity  implements OnClickListener{
	YtConsumeInfo consumeInfo;
	private TextView titleView,titleText,orderNumView,phoneView,moneyView,timeView,statusView; 
	private Button nextButton;
	private Button backButton,rightButton;
	private YTOrderResult orderResult;
	private LLLoadingProgressDialog loadingDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yt_consume_detail);
		// The extra must be present, since initViews reads its fields right away.
		consumeInfo = (YtConsumeInfo) this.getIntent().getSerializableExtra("detail");
		initViews();
	}
	/**
	 * Built by a field initializer, so it exists before onCreate runs; it is the handler given to
	 * MobileSecurePayer.pay.
	 */
	private final Handler handler = createHandler();
	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the button disabled in onClick, so coming back to this screen lets the user
		// try again.
		nextButton.setClickable(true);
	}
	private void initViews(){
		nextButton = (Button) findViewById(R.id.yt_next_step);
		nextButton.setOnClickListener(this);
		String str = consumeInfo.getOwn_goods()+"-充值"+consumeInfo.getPrice_goods()+"元";
		titleText = (TextView) findViewById(R.id.yt_detail_title);
		titleText.setText(str);
		orderNumView = (TextView) findViewById(R.id.yt_order_numb);
		orderNumView.setText(consumeInfo.getNo_order());
		phoneView = (TextView) findViewById(R.id.yt_phonenumb);
		phoneView.setText(consumeInfo.getMb_cust());
		moneyView = (TextView) findViewById(R.id.yt_money);
		moneyView.setText(consumeInfo.getMoney_order()+"元");
		timeView = (TextView) findViewById(R.id.yt_time);
		// Drops the last two characters of dt_order: a 21-character value keeps its first 19, and
		// a value shorter than two characters throws.
		String str_time = consumeInfo.getDt_order().subSequence(0, consumeInfo.getDt_order().length()-2)+"";
		timeView.setText(str_time);
		statusView = (TextView) findViewById(R.id.yt_status);
		String Status = consumeInfo.getSta_order();
		// Only statuses "0" and "1" make the next button visible here. The other listed codes set
		// only the status text, and an unknown code leaves the status view as the layout had it; a
		// null status throws.
		if(Status.equals("0")){
			statusView.setText("充值成功");
			nextButton.setVisibility(View.VISIBLE);
			nextButton.setText("继续充值");
		}else if(Status.equals("1")){
			statusView.setText("等待付款");
			nextButton.setVisibility(View.VISIBLE);
		}else if(Status.equals("2")){
			statusView.setText("等待发货");
		}else if(Status.equals("5")){
			statusView.setText("已退款");
		}else if(Status.equals("9")){
			statusView.setText("交易关闭");
		}
		backButton = (Button) findViewById(R.id.yt_btn_back);
		backButton.setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.yt_btn_right);
		rightButton.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.yt_txt_title);
		titleView.setText("账单详情");
	}
	@Override
	public void onClick(View v) {
		if(R.id.yt_next_step == v.getId()){
			// Status is read again at click time; the button does nothing for statuses other than
			// "1" and "0".
			if(consumeInfo.getSta_order().equals("1")){//等待付款
				requestOrder();
				// Kept unclickable after submitting so repeated taps send no extra order requests;
				// onFailure, a fill error or onResume turns it back on.
				nextButton.setClickable(false);
			}else if(consumeInfo.getSta_order().equals("0")){//充值成功
				Intent intent = new Intent(this, YT_Main.class);
				startActivity(intent);				
				finish();
			}
		}else if(R.id.yt_btn_back == v.getId()){
			finish();
			overridePendingTransition(R.anim.ll_slide_close_enter,  R.anim.ll_slide_close_exit);
		}
	}
	private void requestOrder() {
		JSONObject obj = new JSONObject();
		// Builds the 5020 order request from this record, with the amount count fixed at "1" and
		// money_order copied from the record.
		JsonUtils.put(obj, "transcode", "5020");
		JsonUtils.put(obj, "no_order",consumeInfo.getNo_order());
		JsonUtils.put(obj, "type_goodsbill", "0");
		JsonUtils.put(obj, "mb_cust", consumeInfo.getMb_cust());
		JsonUtils.put(obj, "amt_order", "1");
		JsonUtils.put(obj, "money_order",consumeInfo.getMoney_order());
		submitWithDeviceInfo(obj, "");
		showLoading("正在扫描支付环境");
	}
	@Override
	public void onSuccess(JSONObject response) {
		super.onSuccess(response);
		String retCode = JsonUtils.getString(response, "ret_code");
		String transcode = JsonUtils.getString(response, "transcode");
		// Only a reply that has ret_code "0000" and echoes transcode 5020 is acted on here.
		if ("0000".equals(retCode)&&"5020".equals(transcode)) {
			YTOrderResult result = new YTOrderResult();
			try {
				// Any reflection or JSON error leaves orderResult null, hides the dialog,
				// re-enables the button and shows the exception message.
				orderResult= (YTOrderResult) fillObject(response, result);
			} catch (Exception e) {
				e.printStackTrace();
				orderResult = null;
				hideLoading();
				nextButton.setClickable(true);
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
			if(orderResult != null){
				Log.v("YT_ConsumDetail",orderResult.getRet_msg());
				// The device IMEI becomes the oid_userno of the pay order.
				startPay(DeviceInfo.getImei(this), orderResult);
			}
		}
	}

	@Override
	public void onFailure(JSONObject response) {
		super.onFailure(response);
		hideLoading();
		nextButton.setClickable(true);
	}

	/**
	 * Copies reply values into orderHead by reflection, one declared field at a time. It calls a
	 * setter named "set" plus the field name with its first letter raised, so field no_order uses
	 * setNo_order. A List field is read as a JSON array string, a YTOrderResultInfo field is
	 * filled recursively from the nested object, and any other field needs a String setter and is
	 * set only when the key exists and its value is non-empty. A missing setter, or a missing key
	 * in the List or nested branch, throws to the caller.
	 */
	private Object fillObject(JSONObject response, Object orderHead) throws Exception {
		Class<?> clazz = orderHead.getClass();
		Field[] fields = clazz.getDeclaredFields();
		for (Field ff : fields) {
			Class<?>[] parameterTypes = { String.class };
			// The generic type of a primitive long prints as "long", so primitive long fields are
			// skipped; the List test is a substring match on the type name.
			if (ff.getGenericType().toString().equals("long")) {
				// 说明是Long类型
				continue;
			}else if (ff.getGenericType().toString().indexOf("List") != -1) {
				// 说明要操作的是个List
				String list = response.getString(ff.getName());
				List<Object> obj = parseJsonList(list, ff.getGenericType());
				Method method = clazz.getDeclaredMethod("set"
						+ capitalizeFirst(ff.getName()), ff.getType());
				method.setAccessible(true);
				method.invoke(orderHead, obj);
			} else if (ff.getGenericType().toString().indexOf("YTOrderResultInfo") != -1) {
				// 说明要操作的是YTOrderResultInfo
				YTOrderResultInfo terminalInfo = new YTOrderResultInfo();
				terminalInfo = (YTOrderResultInfo) fillObject(
						response.getJSONObject(ff.getName()), terminalInfo);
				Method method = clazz.getDeclaredMethod("set"
						+ capitalizeFirst(ff.getName()), ff.getType());
				method.setAccessible(true);
				method.invoke(orderHead, terminalInfo);
			} else {
				// 其他
				Method method = clazz.getDeclaredMethod("set"
						+ capitalizeFirst(ff.getName()), parameterTypes);
				method.setAccessible(true);
				if(response.has(ff.getName())){
					String tempValue = response.getString(ff.getName());
					if (!AppUtils.isEmpty(tempValue)) {
						method.invoke(orderHead, tempValue);
					}
				}
			}
		}
		return orderHead;
	}
	// 处理json字符串
	private List<Object> parseJsonList(String jsonStr, Type type) throws Exception {
		// An empty string gives null, which the caller then passes to the List setter. Otherwise
		// one instance of the list's element type is built per array element; each element must be
		// a JSON object with a key for every non-long field, since getString throws on a missing
		// key, and empty values leave the field at its default.
		if (!AppUtils.isEmpty(jsonStr)) {
			Type types = ((ParameterizedType) type)
					.getActualTypeArguments()[0];// 获取到List<>之间的类名
			Class<?> clazz = (Class<?>) types;// 转换成类
			Field[] fields = clazz.getDeclaredFields();// 获取类中定义的成员变量
			JSONArray array = new JSONArray(jsonStr);

			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				Object object = clazz.newInstance();
				JSONObject jsonObject = (JSONObject) array.get(i);
				for (Field ff : fields) {
					Class<?>[] parameterTypes = { String.class };
					if (ff.getGenericType().toString().equals("long")) {
						// 说明是Long类型
						continue;
					} else {
						Method method = clazz.getDeclaredMethod("set"
								+ capitalizeFirst(ff.getName()),
								parameterTypes);
						method.setAccessible(true);
						String tempValue = jsonObject.getString(ff.getName());
						if (!AppUtils.isEmpty(tempValue)) {
							method.invoke(object, tempValue);
						}
					}
				}
				list.add(object);
			}
			return list;
		} else {
			return null;
		}
	}
	
	/**
	 * Subtracting 32 from the first byte raises a lowercase ASCII letter, e.g. 'n' (110) becomes
	 * 'N' (78), so the name must be non-empty and start with a lowercase ASCII letter.
	 */
	private static String capitalizeFirst(String str) {
		byte[] cs = str.getBytes();
		cs[0] -= 32;
		return new String(cs);
	}
	private void startPay(String userNo,YTOrderResult result){
		if(null == result){
			Toast.makeText(this, getString(R.string.yt_commit_initpage_error),Toast.LENGTH_SHORT).show();
			finish();
			overridePendingTransition(R.anim.ll_slide_close_enter,  R.anim.ll_slide_close_exit);
		}
		// Order fields come from the nested orderJsonPay object filled by fillObject; busi_partner
		// and oid_partner are fixed here.
		PayOrder order = new PayOrder();
		order.setBusi_partner("101001");
		order.setNo_order(result.getOrderJsonPay().getNo_order());
		order.setDt_order(result.getOrderJsonPay().getDt_order());
		order.setOid_partner("YOUR_OID_PARTNER00");
		order.setMoney_order(result.getOrderJsonPay().getMoney_order());
		order.setNotify_url(result.getOrderJsonPay().getNotify_url());
		order.setName_goods(result.getOrderJsonPay().getName_goods());
		order.setSign_type(result.getOrderJsonPay().getSign_type());
		order.setSign(result.getOrderJsonPay().getSign());
		order.setOid_userno(userNo);
		order.setInfo_order(result.getOrderJsonPay().getInfo_order());
		// The order is serialized by BaseHelper and passed to pay with the handler, the request
		// code 1 and the listener; the boolean that pay returns is only logged.
		String payInfo = BaseHelper.toJSONString(order);
		Log.i("YT_ConsumDetail", "RQF_PAY:{"+payInfo+"}");
	    MobileSecurePayer msp = new MobileSecurePayer();
	    ConsumDetailPayListener listener = new ConsumDetailPayListener(this);
	    boolean bRet = msp.pay(payInfo, handler, 1, this,listener);
	    Log.i("YT_ConsumDetail", String.valueOf(bRet));
	}
	/**
	 * 创建处理支付结果的Handler对象
	 */
	private Handler createHandler() {
		return new ConsumDetailHandler(this);
	}
	/**
	 * 显示进度条
	 */
	private void showLoading(String msg) {
		// The message is set only when a dialog is created; since hideLoading nulls the field, the
		// next showLoading builds a new dialog with its own message.
		if(null == loadingDialog){
			loadingDialog = LLLoadingProgressDialog.createDialog(this);
			loadingDialog.setMessage(msg);
		}
		loadingDialog.show();
	}

	/**
	 * 隐藏进度条
	 */
	public void hideLoading() {
		if (null != loadingDialog) {
				loadingDialog.dismiss();
		}
		// Cleared even when no dialog exists, so the next showLoading always starts fresh.
		loadingDialog = null;
	}
}
