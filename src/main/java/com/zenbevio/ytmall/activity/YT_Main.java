/*
 * Runs a recharge screen: the user enters or picks a phone number, a goods request returns the
 * products for that number, each product lights up one of six fixed face-value tiles, and the
 * chosen tile drives an order request whose result is handed to a payer. Responses come back
 * through onSuccess and onFailure, which route them by ret_code and transcode and map them into
 * domain objects with the reflective fillObject. The shared state is ytGoods, which holds the
 * product list, plus selectedIndex, selectedLayout and discountRatio. Goods must be loaded before
 * any tile can be selected or an order placed, because both index into ytGoods's product list.
 */
package com.zenbevio.ytmall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.pay.utils.BaseHelper;
import com.zenbevio.pay.utils.MobileSecurePayer;
import com.zenbevio.pay.utils.PayOrder;
import com.zenbevio.secure.customize.tc58.R;
import com.zenbevio.secure.customize.tc58.adapter.PhoneNumberAdapter;
import com.zenbevio.secure.customize.tc58.widget.LLLoadingProgressDialog;
import com.zenbevio.ytmall.util.AppUtils;
import com.zenbevio.ytmall.util.DeviceInfo;
import com.zenbevio.ytmall.util.JsonUtils;
import com.zenbevio.ytmall.util.PhoneValidator;
import com.zenbevio.ytmall.domain.YTOrderResult;
import com.zenbevio.ytmall.domain.YTOrderResultInfo;
import com.zenbevio.ytmall.domain.YTProduct;
import com.zenbevio.ytmall.domain.YtGoods;
import com.zenbevio.ytmall.widget.YT_InputEditText;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YT_Main extends YT_BaseActivity implements View.OnClickListener {
	/**
	 * Each tile is a LinearLayout whose child 0 is the price TextView and child 1 is the discount
	 * TextView; every styling method here casts by those positions.
	 */
	private LinearLayout layout10;
	private LinearLayout layout20;
	private LinearLayout layout30;
	private LinearLayout layout50;
	private LinearLayout layout100;
	private LinearLayout layout200;

	private LinearLayout phoneContainer;
	TextView belongView;
	private TextView servicePhoneView;
	private Button backButton;
	private Button rightButton;
	private Button commuBookButton;
	private Button nextStepButton;
	private LinearLayout selectedLayout;
	YT_InputEditText phoneInput;
	private ListView phoneListView;
	/**
	 * Set from a goods response; showProducts, selectLayout, findProductIndex and requestOrder all
	 * read its product list.
	 */
	YtGoods ytGoods;
	private YTOrderResult orderResult;
	private TextView hintView;
	List<String> phoneNumbers;
	Dialog phoneDialog;

	private MainPhoneWatcher phoneWatcher;
	/**
	 * Holds the ratio of the most recent product handled in showProducts, and setDiscountView
	 * reads it right after, so it must be assigned before each setDiscountView call.
	 */
	private double discountRatio = 0;
	/**
	 * Index into ytGoods's product list for the selected tile, or -1 when nothing is selected; the
	 * next-step click does nothing while it is -1.
	 */
	private int selectedIndex = -1;

	/**
	 * Created lazily by showLoading and nulled by hideLoading, so each new showLoading after a
	 * hide builds a fresh dialog with its own message.
	 */
	private LLLoadingProgressDialog loadingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yt_activity_main);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Spaces are stripped before validation, so a grouped entry such as "138 0000 0000" is
		// checked as plain digits; resetAmountButtons leaves the button unclickable, and this
		// re-enables it on return to the screen.
		String phoneValue = phoneInput.getText().toString().replace(" ", "");
		if (PhoneValidator.isValid(phoneValue)) {
			nextStepButton.setClickable(true);
		}
	}

	private void initViews() {
		phoneContainer = (LinearLayout) findViewById(R.id.lay_backg_phonenumb);
		belongView = (TextView) findViewById(R.id.yt_txt_belong);
		phoneInput = (YT_InputEditText) findViewById(R.id.input_phonenumb);

		phoneWatcher = new MainPhoneWatcher(this, phoneInput);
		phoneInput.addTextChangedListener(phoneWatcher);

		commuBookButton = (Button) findViewById(R.id.btn_commu_book);
		commuBookButton.setOnClickListener(this);

		nextStepButton = (Button) findViewById(R.id.yt_next_step);
		nextStepButton.setOnClickListener(this);

		backButton = (Button) findViewById(R.id.yt_btn_back);
		backButton.setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.yt_btn_right);
		rightButton.setOnClickListener(this);

		servicePhoneView = (TextView) findViewById(R.id.yt_service_phone);
		servicePhoneView.setOnClickListener(this);
		// The resolved color int is written straight into the font tag of the HTML fragment.
		int phoneTextColor = getResources().getColor(R.color.ll_color_3);
		servicePhoneView.setText(Html.fromHtml("4、客服电话：" + "<font color="
				+ phoneTextColor + ">" + getString(R.string.yt_service_phone)
				+ "</font>"));

		hintView = (TextView) findViewById(R.id.txt_hint);

		layout10 = (LinearLayout) findViewById(R.id.lay_mony10);
		layout20 = (LinearLayout) findViewById(R.id.lay_mony20);
		layout30 = (LinearLayout) findViewById(R.id.lay_mony30);
		layout50 = (LinearLayout) findViewById(R.id.lay_mony50);
		layout100 = (LinearLayout) findViewById(R.id.lay_mony100);
		layout200 = (LinearLayout) findViewById(R.id.lay_mony200);

		resetAmountButtons();
	}

	/**
	 * Greys out all six tiles and clears the selection, so no tile responds to clicks until
	 * setDiscountView gives it a listener again from fresh goods data.
	 */
	final void resetAmountButtons() {

		setDisabledStyle(layout10);
		setDisabledStyle(layout20);
		setDisabledStyle(layout30);
		setDisabledStyle(layout50);
		setDisabledStyle(layout100);
		setDisabledStyle(layout200);

		selectedIndex = -1;
		nextStepButton.setClickable(false);
		nextStepButton.setTextColor(getResources().getColor(R.color.yt_gray));
	}

	/**
	 * Null tiles are skipped; otherwise the tile is made unclickable, the discount label is hidden
	 * and the grey icon and background are restored.
	 */
	private void setDisabledStyle(LinearLayout layout) {
		if (layout != null) {
			layout.setClickable(false);

			TextView priceView = (TextView) layout.getChildAt(0);
			TextView discValueView = (TextView) layout.getChildAt(1);

			priceView.setTextColor(getResources().getColor(R.color.yt_gray));
			Drawable drawable = getResources().getDrawable(
					R.drawable.yt_ic_rmb);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			priceView.setCompoundDrawables(drawable, null, null, null);

			discValueView.setTextColor(getResources().getColor(
					R.color.yt_orange));
			discValueView.setVisibility(View.GONE);
			layout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.yt_shape_gray));
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_commu_book) {
			Intent i = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			try {
				// Request code 1 is the one onActivityResult handles as a contact pick.
				startActivityForResult(i, 1);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "调用通讯录失败，请手工输入您的充值号码", Toast.LENGTH_LONG)
						.show();
			}
		} else if (id == R.id.yt_next_step) {
			if (selectedIndex != -1) {
				sendLogBroadcast("payment");
				requestOrder();
				// The button is disabled right after submitting to block a second order;
				// onFailure, or a failed mapping of the order response, turns it back on.
				nextStepButton.setClickable(false);
			}
		} else if (id == R.id.yt_service_phone) {
			try {
				Uri uri = Uri.parse("tel:" + getString(R.string.yt_service_phone));
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(this, "拨打电话失败，请手工拨打", Toast.LENGTH_LONG)
						.show();
			}
		} else if (id == R.id.yt_btn_right) {
			Intent intent = new Intent(this, YT_CosumeList.class);
			startActivity(intent);
		} else if (id == R.id.yt_btn_back) {
			this.finish();
			overridePendingTransition(R.anim.ll_slide_close_enter,
					R.anim.ll_slide_close_exit);
		} else {
			// Any other clicked view is taken as an amount tile, since setDiscountView registers
			// this listener on tiles; the old tile is restyled before the new one is highlighted.
			LinearLayout select = (LinearLayout) findViewById(view.getId());
			resetSelection();
			selectLayout(select);
		}
	}

	@Override
	public void onSuccess(JSONObject jsonObject) {
		super.onSuccess(jsonObject);
		// A ret_code of "2001" shows the phone error; "0000" responses are split by transcode,
		// matching the "2020" goods request and the "5020" order request sent from this class.
		if ("2001".equals(JsonUtils.getString(jsonObject, "ret_code"))) {
			showPhoneError();
		} else if ("0000".equals(JsonUtils.getString(jsonObject, "ret_code"))
				&& "2020".equals(JsonUtils.getString(jsonObject, "transcode"))) {
			YtGoods goods = new YtGoods();
			try {
				ytGoods = (YtGoods) fillObject(jsonObject, goods);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
				return;
			}
			// A missing product list only raises a toast; showProducts still runs and shows the
			// not-available hint for the null list.
			if (ytGoods.getProductlist() == null) {
				Toast.makeText(this, "商品获取失败", Toast.LENGTH_SHORT).show();
			}

			// Tiles are reset before showing new products so that tiles from an earlier number do
			// not stay active.
			resetAmountButtons();
			showProducts();

		} else if ("0000".equals(JsonUtils.getString(jsonObject, "ret_code"))
				&& "5020".equals(JsonUtils.getString(jsonObject, "transcode"))) {
			YTOrderResult result = new YTOrderResult();
			try {
				orderResult = (YTOrderResult) fillObject(jsonObject, result);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
				hideLoading();
				nextStepButton.setClickable(true);
				return;
			}
			// A valid order result goes on to payment, with the device IMEI as the user id.
			if (orderResult != null) {
				Log.v("YT_Main", orderResult.getRet_msg());
				startPay(DeviceInfo.getImei(this), orderResult);
			}
		}
	}

	@Override
	public void onFailure(JSONObject jsonObject) {
		super.onFailure(jsonObject);
		// The null check comes first because the failure payload may be absent; only ret_code
		// "9003" is shown as a phone error, while every failure re-enables the button and
		// dismisses the loading dialog.
		if (jsonObject != null
				&& jsonObject.optString("ret_code").equals("9003")) {
			showPhoneError();
		}

		nextStepButton.setClickable(true);
		hideLoading();
	}

	private void showProducts() {
		belongView.setText("号码归属：" + ytGoods.getPrv_mb()
				+ ytGoods.getName_belong());
		belongView.setVisibility(View.VISIBLE);
		List<YTProduct> products = ytGoods.getProductlist();
		if (products == null || products.size() == 0) {
			hintView.setText(getString(R.string.yt_products_notexit));
			hintView.setTextColor(getResources().getColor(
					R.color.yt_stand_light_red));
		} else {
			for (int i = 0; i < products.size(); i++) {
				YTProduct product = products.get(i);
				// Example: price_goods "50" and money_order "47.5" give o = 50 and d = 475, so the
				// ratio is 9.5 and the label reads "9.5"; df formats 50 as "50", which picks
				// layout50.
				double o = Double.parseDouble(product.getPrice_goods());
				double d = Double.parseDouble(product.getMoney_order()) * 10;
				DecimalFormat format = new DecimalFormat("#.##");
				discountRatio = d / o;
				String discountValue = format.format(d / o);
				DecimalFormat df = new DecimalFormat("#");
				String money = df.format(o);
				if (money.equals("10")) {
					setDiscountView(layout10, discountValue);
				} else if (money.equals("20")) {
					setDiscountView(layout20, discountValue);
				} else if (money.equals("30")) {
					setDiscountView(layout30, discountValue);
				} else if (money.equals("50")) {
					setDiscountView(layout50, discountValue);
					// When a 50 tile is present it is selected automatically, which sets
					// selectedIndex and enables the next-step button.
					selectLayout(layout50);
				} else if (money.equals("100")) {
					setDiscountView(layout100, discountValue);
				} else if (money.equals("200")) {
					setDiscountView(layout200, discountValue);
				}
			}
		}
	}

	/**
	 * Highlights the tile, then finds its product by the tile's displayed price and shows face
	 * value against amount paid in the hint.
	 */
	private void selectLayout(LinearLayout layout) {
		selectedLayout = layout;
		selectedLayout.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.yt_shape_btn_orange));// 选择背景改变

		TextView price = (TextView) layout.getChildAt(0);
		TextView discount = (TextView) layout.getChildAt(1);

		price.setTextColor(getResources().getColor(R.color.yt_white));
		Drawable drawable = getResources().getDrawable(
				R.drawable.yt_ic_rmb_white);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		price.setCompoundDrawables(drawable, null, null, null);

		discount.setTextColor(getResources().getColor(R.color.yt_white));

		String o = price.getText().toString();
		// The tile text must match a product price in the form findProductIndex expects, for
		// example "50.0", for selectedIndex to point at that product.
		selectedIndex = findProductIndex(o);

		String price_goods = ytGoods.getProductlist().get(selectedIndex).getPrice_goods();
		String money_order = ytGoods.getProductlist().get(selectedIndex).getMoney_order();

		// The two branches differ only in the color of the amount paid: one color when the price
		// is above the amount paid, another otherwise.
		if (Double.parseDouble(price_goods) > Double.parseDouble(money_order)) {
			int priceColor = getResources().getColor(R.color.ll_color_1);
			hintView.setText(Html.fromHtml("<font color='#b4bec3'>充值面额"
					+ price_goods + "元</font>" + "<font color=" + priceColor
					+ "> 实付金额" + money_order + "元</font>"));
		} else {
			int priceColor = getResources().getColor(R.color.ll_color_3);
			hintView.setText(Html.fromHtml("<font color='#b4bec3'>充值面额"
					+ price_goods + "元</font>" + "<font color=" + priceColor
					+ "> 实付金额" + money_order + "元</font>"));
		}

		nextStepButton.setClickable(true);
		nextStepButton.setTextColor(getResources().getColor(R.color.yt_white));
	}

	/**
	 * Returns the first product whose price, rounded with no decimals, plus ".0" equals the given
	 * text, or -1 if none matches; "50.00" becomes "50" and matches "50.0".
	 */
	private int findProductIndex(String o) {
		int index = -1;
		List<YTProduct> products = ytGoods.getProductlist();

		for (int i = 0; i < products.size(); i++) {
			String price_goods = products.get(i).getPrice_goods();
			double d = Double.parseDouble(price_goods);
			DecimalFormat format = new DecimalFormat("#");
			String money = format.format(d);
			if (o.equals(money + ".0")) {
				return i;
			}
		}
		return index;
	}

	/**
	 * Unlike setDisabledStyle, this keeps the tile clickable and its discount label visible, and
	 * only reverts it to the unselected white look.
	 */
	private void resetSelection() {
		if (selectedLayout != null) {
			TextView priceView = (TextView) selectedLayout.getChildAt(0);
			TextView discValueView = (TextView) selectedLayout.getChildAt(1);

			Drawable drawable = getResources().getDrawable(
					R.drawable.yt_ic_rmb);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			priceView.setCompoundDrawables(drawable, null, null, null);
			priceView.setTextColor(getResources().getColor(R.color.yt_gray));

			discValueView.setTextColor(getResources().getColor(
					R.color.yt_orange));

			selectedLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.yt_shape_btn_white));
		}
	}

	/**
	 * Shows the input error hint and gives the phone field its error border;
	 * showSelectProductsHint restores the normal border.
	 */
	final void showPhoneError() {
		hintView.setText(getString(R.string.yt_error_input));
		hintView.setTextColor(getResources().getColor(
				R.color.yt_stand_light_red));
		phoneContainer.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.yt_shape_phone_edittext_err));
	}

	final void showSelectProductsHint() {
		hintView.setText(getString(R.string.yt_select_products));
		hintView.setTextColor(getResources().getColor(R.color.yt_gray));
		phoneContainer.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.yt_shape_phone_edittext));
	}

	String lastPhone = "";

	/** 下单 */
	private void requestOrder() {
		// Builds the order request from the current input and the selected product; selectedIndex
		// must not be -1 here.
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "transcode", "5020");
		JsonUtils.put(params, "type_goodsbill", "0");
		JsonUtils.put(params, "mb_cust", phoneInput.getText()
				.toString().replaceAll(" ", ""));

		JsonUtils.put(params, "busi_code", ytGoods.getCode_belong());
		JsonUtils.put(params, "oid_goodsitem", ytGoods.getProductlist()
				.get(selectedIndex).getOid_goodsitem());
		// One unit is ordered; money_order comes from the selected product, not from the tile
		// text.
		JsonUtils.put(params, "amt_order", "1");
		JsonUtils.put(params, "money_order", ytGoods.getProductlist()
				.get(selectedIndex).getMoney_order());
		JsonUtils.put(params, "own_goods", ytGoods.getPrv_mb()
				+ ytGoods.getName_belong());
		// No message is passed to submitWithDeviceInfo here; the loading dialog is shown
		// separately right after.
		submitWithDeviceInfo(params, "");
		showLoading("正在扫描支付环境");
	}

	private void startPay(String usr_id, YTOrderResult payResult) {

		if (payResult == null) {
			Toast.makeText(this, getString(R.string.yt_commit_initpage_error),
					Toast.LENGTH_SHORT).show();
			this.finish();
			overridePendingTransition(R.anim.ll_slide_close_enter,
					R.anim.ll_slide_close_exit);
		}

		// The payment order copies the fields of the response's nested pay object, adds a fixed
		// busi_partner and oid_partner, and uses the IMEI passed in as oid_userno.
		PayOrder order = new PayOrder();
		order.setBusi_partner("101001");
		order.setNo_order(payResult.getOrderJsonPay().getNo_order());
		order.setDt_order(payResult.getOrderJsonPay().getDt_order());
		order.setOid_partner("YOUR_OID_PARTNER00");
		order.setMoney_order(payResult.getOrderJsonPay().getMoney_order());
		order.setNotify_url(payResult.getOrderJsonPay().getNotify_url());
		order.setName_goods(payResult.getOrderJsonPay().getName_goods());
		order.setSign_type(payResult.getOrderJsonPay().getSign_type());
		order.setSign(payResult.getOrderJsonPay().getSign());
		order.setOid_userno(usr_id);
		order.setInfo_order(payResult.getOrderJsonPay().getInfo_order());

		// The order is serialized to JSON and passed to the payer together with this activity's
		// handler, request code 1 and a listener bound to this activity.
		String RQF_pay_json = BaseHelper.toJSONString(order);

		Log.i("YT_Main", "RQF_PAY:{" + RQF_pay_json + "}");
		MobileSecurePayer msp = new MobileSecurePayer();
		MainPayListener listener = new MainPayListener(this);
		boolean bRet = msp.pay(RQF_pay_json, handler, 1, this, listener);
		Log.i("YT_Main", String.valueOf(bRet));
	}

	/**
	 * Built once, when the activity is constructed, and passed to each pay call.
	 */
	private final Handler handler = createHandler();

	private Handler createHandler() {
		return new MainHandler(this);
	}

	/**
	 * Registers this activity as the tile's click listener, which makes the tile selectable
	 * through onClick's fallback branch.
	 */
	private void setDiscountView(LinearLayout layout, String discount) {
		layout.setOnClickListener(this);
		TextView discValueView = (TextView) layout.getChildAt(1);
		// Uses the discountRatio field rather than the discount string; for example, price 10 with
		// an amount paid of 10.5 gives 10.5, and the label is hidden, while a ratio of exactly 10
		// still shows the label.
		if(discountRatio > 10){
			discValueView.setVisibility(View.GONE);
			layout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.yt_shape_btn_white));
		}else{
			discValueView.setText(String.format("【%1$s折】", discount));
			discValueView.setVisibility(View.VISIBLE);
			layout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.yt_shape_btn_white));
		}
	}

	@Override
	public JSONObject parse(String body) {
		// The base parse runs and any exception it throws is swallowed; the returned object is
		// parsed again here, and an empty body gives null.
		try {
			super.parse(body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return AppUtils.isEmpty(body) ? null : JsonUtils.parseObject(body);
	}

	/**
	 * Walks only the fields declared on the object's own class and calls a setter named "set" plus
	 * the field name for each; a missing setter or missing JSON key throws, and onSuccess turns
	 * that into a toast.
	 */
	private Object fillObject(JSONObject jsObject, Object object)
			throws Exception {
		Class<?> classType = object.getClass();
		Field[] fields = classType.getDeclaredFields();
		Class<?>[] parameterTypes = { String.class };

		for (Field field : fields) {
			if (field.getName().equals("serialVersionUID")) {
				continue;
			}
			// List fields require their key to be present, are parsed from the string form of
			// their value, and are passed to a setter taking List.
			if (field.getType() == List.class) {
				String values = jsObject.getString(field.getName());
				List<Object> result = parseJsonList(values,
						field.getGenericType());
				Method method = classType.getDeclaredMethod("set"
						+ capitalizeFirst(field.getName()), field.getType());
				method.setAccessible(true);
				method.invoke(object, result);
			} else if (field.getType() == YTOrderResultInfo.class) {
				YTOrderResultInfo setInfo = new YTOrderResultInfo();
				JSONObject value = jsObject.getJSONObject(field.getName());
				setInfo = (YTOrderResultInfo) fillObject(value, setInfo);
				Method method = classType.getDeclaredMethod("set"
						+ capitalizeFirst(field.getName()), field.getType());
				method.setAccessible(true);
				method.invoke(object, setInfo);
			} else {
				Method method = classType.getDeclaredMethod(
						"set" + capitalizeFirst(field.getName()),
						parameterTypes);
				method.setAccessible(true);
				// Plain fields need a setter taking a String; they are only set when the key
				// exists and its value is non-empty, so absent keys leave the field's default.
				if (jsObject.has(field.getName())) {
					String values = jsObject.getString(field.getName());
					if (!AppUtils.isEmpty(values)) {
						method.invoke(object, new Object[] { values });
					}
				}
			}
		}

		return object;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private List<Object> parseJsonList(String jsonString, Type type)
			throws Exception {
		// An empty string gives null rather than an empty list, which is why a null product list
		// must be handled downstream.
		if (AppUtils.isEmpty(jsonString)) {
			return null;
		} else {
			// The element class is read from the field's generic type, for example YTProduct from
			// List<YTProduct>, and it needs a no-argument constructor.
			Class cls = (Class) ((ParameterizedType) type)
					.getActualTypeArguments()[0];
			Field[] fields = cls.getDeclaredFields();
			JSONArray jsonArray = new JSONArray(jsonString);
			List<Object> objects = new ArrayList<Object>();
			for (int i = 0; i < jsonArray.length(); i++) {
				Object obj = cls.newInstance();
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				for (Field field : fields) {
					if (field.getName().equals("serialVersionUID")) {
						continue;
					}
					Class<?>[] parameterTypes = { String.class };
					Method method = cls.getDeclaredMethod(
							"set" + capitalizeFirst(field.getName()),
							parameterTypes);
					method.setAccessible(true);
					// Every declared field of the element class must appear as a key in each array
					// element, since getString throws otherwise.
					String values = jsonObject.getString(field.getName());
					if (!AppUtils.isEmpty(values)) {
						method.invoke(obj, new Object[] { values });
					}
				}
				objects.add(obj);
			}
			return objects;
		}
	}

	/**
	 * Upper-cases the first character by subtracting 32 from its byte value, so 'n' (110) becomes
	 * 'N' (78); field names must start with a lowercase ASCII letter.
	 */
	private static String capitalizeFirst(String str) {
		byte[] bytes = str.getBytes();
		char b1 = (char) bytes[0];
		b1 = (char) (b1 - 97 + 65);
		bytes[0] = (byte) b1;
		return new String(bytes);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
		case 1: {
			if (resultCode == Activity.RESULT_OK && intent != null) {// choose a number from
													// address book
				Uri contactData = intent.getData();
				@SuppressWarnings("deprecation")
				Cursor cursor = managedQuery(contactData, null, null, null,
						null);
				// Only the first row of the picked contact is read.
				if (cursor.moveToFirst()) {
					// A null result means the contact has several numbers and a selection dialog
					// is already showing, so nothing is written to the input here.
					String num = getPhoneFromCursor(cursor);
					if (num != null) {
						// The number is normalized before validation; an invalid one clears the
						// input and shows the error, while a valid one is written in its
						// normalized form.
						boolean result = PhoneValidator.isValid(AppUtils
								.normalizePhone(num));
						if (!result) {
							phoneInput.setText("");
							showPhoneError();
							return;
						} else {
							String phoneNumber = AppUtils.normalizePhone(num);
							phoneInput.setText(phoneNumber);
						}
					}
				}
			}
			break;
		}
		}
	}

	private String getPhoneFromCursor(Cursor cursor) {
		String contactId;
		String phoneNumber = "";
		if (cursor == null) {
			return "";
		}
		// A contact with no phone number returns the empty string.
		int phoneCount = cursor.getInt(cursor
				.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
		List<String> phoneNums = new ArrayList<String>();
		if (phoneCount > 0) {
			contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			Cursor phones = getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null,
					null);

			// The loop below overwrites phoneNumber with each row in turn, so with a single number
			// it ends as that number.
			if (phones != null && phones.moveToFirst()) {
				phoneNumber = phones
						.getString(phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			}

			phones.moveToFirst();
			while (!phones.isAfterLast()) {
				phoneNumber = phones
						.getString(phones
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				phoneNums.add(phoneNumber);
				phones.moveToNext();
			}
			// With more than one number, the cursor is closed, a dialog lists all of them, and
			// null is returned.
			if (phoneNums.size() > 1) {
				String[] numStr = new String[phoneNums.size()];
				numStr = phoneNums.toArray(numStr);
				showPhoneSelectDialog(numStr);
				phones.close();
				return null;
			}
			if (phones != null) {
				if (!phones.isClosed()) {
					phones.close();
				}
			}
		}
		return phoneNumber;
	}

	/**
	 * The list and dialog are kept in fields; each row is built by PhoneNumberAdapter using the
	 * screen density, and clicks go to MainItemClickListener.
	 */
	private void showPhoneSelectDialog(String[] numbers) {
		LayoutInflater factory = getLayoutInflater();
		View view = factory.inflate(R.layout.ll_phone_numb_select, null);

		phoneListView = (ListView) view.findViewById(R.id.ll_phone_numb_view);
		phoneNumbers = Arrays.asList(numbers);

		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		PhoneNumberAdapter adapter = new PhoneNumberAdapter(this, phoneNumbers,
				dm.density);
		phoneListView.setAdapter(adapter);
		phoneListView.setDivider(null);
		phoneListView.setOnItemClickListener(new MainItemClickListener(this));
		phoneDialog = new Dialog(this, R.style.ll_accredit_popupwindow_Dialog);
		phoneDialog.setContentView(view);
		phoneDialog.show();
	}

	/**
	 * Asks for the goods available to the number currently typed, with spaces removed; the answer
	 * arrives in onSuccess under transcode "2020".
	 */
	final void requestGoods() {
		JSONObject params = new JSONObject();
		JsonUtils.put(params, "transcode", "2020");
		JsonUtils.put(params, "mb_cust", phoneInput.getText()
				.toString().replaceAll(" ", ""));
		JsonUtils.put(params, "oid_chn", "L");
		submitWithDeviceInfo(params, "正在加载中");
	}

	/**
	 * If a dialog already exists, msg is ignored and the existing dialog is shown again.
	 */
	private void showLoading(String msg) {
		if (loadingDialog == null) {
			loadingDialog = LLLoadingProgressDialog.createDialog(this);
			loadingDialog.setMessage(msg);
		}
		loadingDialog.show();
	}

	/**
	 * Safe to call repeatedly; after the first call loadingDialog is null and later calls do
	 * nothing.
	 */
	public void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideLoading();
	}
}
