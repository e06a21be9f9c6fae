/*
 * Shows the details of one loan product and runs the flows for following it and applying for it.
 * onCreate takes a product bundle from the intent, or from Session.data when one was stashed
 * before a login. If that bundle has no bankId, the product is fetched from the gateway on a
 * worker thread, and mHandler rebuilds the bundle before goBack fills the views. Applying starts
 * IdentityVerifyActivity for a result. It then goes either through the account checks in
 * handlerBuy to PosApplyLoanActivity, or through a materials query to MyLoanActivity. The bundle
 * field is shared by every step and gains extra keys before it is passed on.
 */
package net.norriria.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norriria.support.verify.CertUtil;

import global.RuntimeConfig;
import global.Session;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.activity.loan.IdentityVerifyActivity;
import net.norriria.activity.loan.MyLoanActivity;
import net.norriria.activity.loan.camera.ActivityManager;
import net.norriria.activity.operation.ContactMeActivity;
import net.norriria.activity.pos.PosApplyLoanActivity;
import net.norriria.base.BaseActivity;
import net.norriria.common.MyApplication;
import net.norriria.interfaces.InterfaceParam;
import global.SearchDao;
import net.norriria.utils.Constant;
import net.norriria.utils.ResultConstant;
import net.norriria.utils.Utils;
import net.norriria.view.FinacnlPlanneInfoDialog2;
import net.norriria.view.MyDirectToast;
import net.norriria.vo.ProductVO;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanDetailActivity extends BaseActivity {
	public static final String TAG = "LoanDetailActivity";
	/**
	 * Request code for IdentityVerifyActivity; onActivityResult only continues the apply flow for
	 * this code together with RESULT_OK.
	 */
	private static int REQUESTCODE_IDENTITYVERIFY = 1000;
	public ImageView btn_right;
	public Button btn_return;
	private TextView tv_loan_money, tv_loan_detail, tv_rate,
			tv_loan_lenderDays, tv_loan_term, tv_loan_housesituation,
			tv_loan_creditsituation, tv_loan_incomesituation,
			tv_loan_rate_title, tv_loan_household, tv_occupation_requirements,
			tv_loan_workunit, tv_loan_housesituation2, tv_loan_workunit2,
			tv_loan_household2, tv_occupation_requirements2, tv_loan_materials;
	public RelativeLayout llt_right;
	private LinearLayout llt_title, llt_content, llt_materials, llt_yes1,
			llt_yes2, llt_yes3, ll_linkman, ll_contact_me, llt_loanmaterials,
			llt_requirements, ll_apply_loan;
	private ImageView iv_pro_detail, iv_pro_materials, tv_yes1, tv_yes2, tv_yes3;
	/**
	 * Reused for every screen this activity opens, including from handler callbacks and from
	 * goBack.
	 */
	private Intent intent;
	/**
	 * Holds the product data for the screen: view text, visibility rules and the extras passed to
	 * the next activities all come from it. It is replaced wholesale when the product is fetched
	 * from the server or restored from Session.data.
	 */
	private Bundle bundle;
	private String productDesc = "", productId = "", productType = "",
			productName = "", bankId = "", accessEntId, productkindtype = "";
	private List<NameValuePair> params;
	/**
	 * Local follow state. It is set from the server in the attention query callback and flipped
	 * immediately when the user taps the follow button.
	 */
	private boolean isAttention = false;
	/**
	 * Carried over from the launching intent and copied into the rebuilt bundle after a server
	 * fetch, so that key survives the bundle replacement.
	 */
	private String dataIDStr = "";
	/**
	 * Formats the management fee with exactly two decimals, e.g. 1.5 becomes "1.50" and 0.125
	 * becomes "0.12" or "0.13" depending on the rounding mode.
	 */
	DecimalFormat df = new DecimalFormat("#0.00");
	InterfaceParam interfaceParam = new InterfaceParam();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.loan_detail);
		ActivityManager.addActivity(this, "LoanDetailActivity");
		// The launching intent must carry a "bundle" extra with productId; without it the
		// getString calls below fail on a null bundle.
		bundle = this.getIntent().getBundleExtra("bundle");
		productId = bundle.getString("productId");
		dataIDStr = bundle.getString("dataIDStr");
		// A bundle stashed in Session.data is used only if its dataFlag names this screen. This is
		// how the state saved before a login redirect is restored.
		if (null != Session.data) {
			if (Session.data != null
					&& "LoanDetailActivity"
							.equals(Session.data.getString("dataFlag"))) {
				bundle = Session.data;
			}
		} else {
			if (!Utils.IsNullOrEmpty(bundle.getString("only"))) {

			} else if (Session.data != null
					&& "LoanDetailActivity"
							.equals(Session.data.getString("dataFlag"))) {
				bundle = Session.data;
			}
		}
		// Clears the stash so a restored bundle is used only once and cannot leak into a later
		// instance or screen.
		Session.data = null;
		
		// A bundle that already has bankId holds full product data and is shown directly.
		// Otherwise only the id is known, and the product is fetched first; its callback then
		// calls goBack.
		if (!Utils.isEmpty(bundle.getString("bankId"))) {
			goBack();
		}else{
			queryProductDetail();
		}
	}

	/**
	 * Copies the product fields out of the bundle, publishes the bank ids to Session for the
	 * account calls in handlerBuy, and builds the screen. The view setup must run before initValue
	 * and initListener, which use the views it finds.
	 */
	private void goBack() {
		productDesc = bundle.getString("productdesc");
		productType = bundle.getString("productType");
		productName = bundle.getString("productName");
		bankId = bundle.getString("bankId");
		Session.directbankMybankBankid = bankId;
		accessEntId = bundle.getString("access_ent_id");
		Session.directbankBankId = accessEntId;
		initView();
		initValue();
		initListener();
		// Runs on a worker thread; the result arrives in mHandler and sets the follow icon.
		queryProductAttention();
		// Resumes an apply that was interrupted by a login. The apply button sets JUMP_SIGN to "Y"
		// and JumpSign to BUY_SIGN before redirecting. Resetting to "N" here keeps the jump from
		// repeating on later visits.
		if ((Session.isLogin) && ("Y".equals(Session.JUMP_SIGN))) {
			Session.JUMP_SIGN = "N";
			if (!Utils.IsNullOrEmpty(bundle.getString("JumpSign"))) {
				intent = new Intent();
				if (Constant.BUY_SIGN.equals(bundle.getString("JumpSign"))) {
					beforeBuyCheck();
				}
			}
		}
	}

	private void initView() {
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		llt_right = (RelativeLayout) findViewById(R.id.llt_right);
		btn_right = (ImageView) findViewById(R.id.btn_right);
		btn_return = (Button) findViewById(R.id.btn_return);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_loan_money = (TextView) findViewById(R.id.tv_loan_money);
		tv_loan_lenderDays = (TextView) findViewById(R.id.tv_loan_lenderDays);
		tv_loan_term = (TextView) findViewById(R.id.tv_loan_term);
		tv_loan_housesituation = (TextView) findViewById(R.id.tv_loan_housesituation);
		tv_loan_creditsituation = (TextView) findViewById(R.id.tv_loan_creditsituation);
		tv_loan_incomesituation = (TextView) findViewById(R.id.tv_loan_incomesituation);
		tv_loan_rate_title = (TextView) findViewById(R.id.tv_loan_rate_title);
		tv_loan_detail = (TextView) findViewById(R.id.tv_loan_detail);
		tv_rate = (TextView) findViewById(R.id.tv_loan_profitrate);
		llt_title = (LinearLayout) findViewById(R.id.llt_title);
		llt_content = (LinearLayout) findViewById(R.id.llt_content);
		iv_pro_detail = (ImageView) findViewById(R.id.iv_pro_detail);
		tv_loan_materials = (TextView) findViewById(R.id.tv_loan_materials);
		llt_materials = (LinearLayout) findViewById(R.id.llt_materials);
		llt_loanmaterials = (LinearLayout) findViewById(R.id.llt_loanmaterials);
		iv_pro_materials = (ImageView) findViewById(R.id.iv_pro_materials);
		ll_linkman = (LinearLayout) findViewById(R.id.ll_linkman);
		ll_contact_me = (LinearLayout) findViewById(R.id.ll_contact_me);
		ll_apply_loan = (LinearLayout) findViewById(R.id.ll_apply_loan);
		tv_loan_household = (TextView) findViewById(R.id.tv_loan_household);
		tv_loan_workunit = (TextView) findViewById(R.id.tv_loan_workunit);
		tv_loan_workunit2 = (TextView) findViewById(R.id.tv_loan_workunit2);
		tv_loan_housesituation2 = (TextView) findViewById(R.id.tv_loan_housesituation2);
		tv_loan_household2 = (TextView) findViewById(R.id.tv_loan_household2);
		tv_occupation_requirements = (TextView) findViewById(R.id.tv_occupation_requirements);
		llt_requirements = (LinearLayout) findViewById(R.id.llt_requirements);
		tv_occupation_requirements2 = (TextView) findViewById(R.id.tv_occupation_requirements2);

		// The contact-me entry needs a mobile number. The linkman entry is shown when either a
		// mobile or a fixed number exists.
		if (Utils.IsNullOrEmpty(bundle.getString("linkphone"))) {
			ll_contact_me.setVisibility(View.GONE);
		} else {
			ll_contact_me.setVisibility(View.VISIBLE);
		}
		if (Utils.IsNullOrEmpty(bundle.getString("linkphone"))
				&& Utils.IsNullOrEmpty(bundle.getString("linkfixed"))) {
			ll_linkman.setVisibility(View.GONE);
		} else {
			ll_linkman.setVisibility(View.VISIBLE);
		}

		// Products with selltype "1" get the apply button, and both contact entries are hidden
		// even if the checks above showed them.
		if ("1".equals(bundle.getString("selltype"))) {
			ll_apply_loan.setVisibility(View.VISIBLE);
			ll_linkman.setVisibility(View.GONE);
			ll_contact_me.setVisibility(View.GONE);
		} else {
			ll_apply_loan.setVisibility(View.GONE);
		}

		tv_yes1 = (ImageView) findViewById(R.id.tv_yes1);
		tv_yes2 = (ImageView) findViewById(R.id.tv_yes2);
		tv_yes3 = (ImageView) findViewById(R.id.tv_yes3);
		llt_yes1 = (LinearLayout) findViewById(R.id.llt_yes1);
		llt_yes2 = (LinearLayout) findViewById(R.id.llt_yes2);
		llt_yes3 = (LinearLayout) findViewById(R.id.llt_yes3);
	}

	private void initValue() {
		// Shortens the title, e.g. a 12-character name becomes its first 10 characters plus "...".
		// productName keeps the full name for the attention and contact requests.
		if (productName.length() > 10) {
			tv_title.setText(productName.substring(0, 10) + "...");
		} else {
			tv_title.setText(productName);
		}
		// loanminimumamount and loanmaxamount must be numeric strings; Double.parseDouble throws
		// on null or on other text, and onCreate does not catch it.
		tv_loan_money.setText(Utils.caculateDot(Double.parseDouble(bundle
				.getString("loanminimumamount")))
				+ "-"
				+ Utils.caculateDot(Double.parseDouble(bundle
						.getString("loanmaxamount"))));
		tv_loan_lenderDays.setText(bundle.getString("lenderdays"));
		// A loanterm of "0" means a range built from loantermmin and loantermmax, e.g. "3-12"; any
		// other value shows loanfixedterm alone.
		if ("0".equals(bundle.getString("loanterm"))) {
			tv_loan_term.setText(bundle.getString("loantermmin") + "-"
					+ bundle.getString("loantermmax"));
		} else {
			String loanfixedterm = bundle.getString("loanfixedterm");
			tv_loan_term.setText(loanfixedterm);
		}
		System.out.println(bundle.getString("bz7") + "------------"
				+ bundle.getString("bz6"));
		// Each region condition (household bz7, work bz6, property housesituation) that is set
		// becomes a tappable row with a tick. An unset condition shows "不限" and hides its second
		// line. The ticks are checked by the apply button.
		if (!"".equals(bundle.getString("bz7"))) {
			tv_loan_household.setText("我的户籍在"
					+ Utils.areaNameTwo(bundle.getString("bz7")));

			llt_yes3.setOnClickListener(this);
			tv_yes3.setVisibility(View.VISIBLE);
		} else {
			tv_loan_household.setText("不限");
			tv_loan_household2.setVisibility(View.INVISIBLE);
		}
		if (!"".equals(bundle.getString("bz6"))) {
			tv_loan_workunit.setText("我的工作在"
					+ Utils.areaNameTwo(bundle.getString("bz6")));

			llt_yes1.setOnClickListener(this);
			tv_yes1.setVisibility(View.VISIBLE);
		} else {
			tv_loan_workunit.setText("不限");
			tv_loan_workunit2.setVisibility(View.INVISIBLE);
		}
		if (!"".equals(bundle.getString("housesituation"))) {
			tv_loan_housesituation.setText(Utils.areaNameTwo(bundle
					.getString("housesituation")));
			// A property condition whose area name is "全国" is shown as a plain name without a tick
			// row. The apply check treats it the same as no condition.
			if ("全国".equals(Utils.areaNameTwo(bundle
					.getString("housesituation")))) {
				tv_loan_housesituation2.setVisibility(View.INVISIBLE);
			} else {
				tv_loan_housesituation.setText("我的房产在"
						+ Utils.areaNameTwo(bundle.getString("housesituation")));
				llt_yes2.setOnClickListener(this);
				tv_yes2.setVisibility(View.VISIBLE);
			}
		} else {
			tv_loan_housesituation.setText("不限");
			tv_loan_housesituation2.setVisibility(View.INVISIBLE);
		}
		// Both an empty value and "5" show "不限" instead of a mapped credit description.
		if ("".equals(bundle.getString("creditsituation"))
				|| "5".equals(bundle.getString("creditsituation"))) {
			tv_loan_creditsituation.setText("不限");
		} else {
			tv_loan_creditsituation.setText(Utils.loanCreditsituation(bundle
					.getString("creditsituation")));
		}
		if (!"".equals(bundle.getString("citycode"))) {
			// Only the product with id "4232" gets the extra suffix after its area name.
			if ("4232".equals(productId)) {
				tv_loan_incomesituation.setText(Utils.areaNameTwo(bundle
						.getString("citycode"))
						+ "(其他地区即将开放)");
			} else {
				tv_loan_incomesituation.setText(Utils.areaNameTwo(bundle
						.getString("citycode")));
			}
		} else {
			tv_loan_incomesituation.setText("不限");
		}
		productkindtype = bundle.getString("productkindtype");
		// For kind type "10" the occupation requirement is shown and the work-location tick row is
		// hidden, so that row cannot be ticked for this kind.
		if ("10".equals(productkindtype)) {
			llt_requirements.setVisibility(View.VISIBLE);
			tv_occupation_requirements.setText(Utils.loanOccupation(bundle
					.getString("occupation")));
			llt_yes1.setVisibility(View.GONE);
		}
		// Only kind type "6" shows a min-max rate range in smaller text. Every other value, listed
		// here or not, shows loanmonthrate at size 50.
		if ("6".equals(productkindtype) || "7".equals(productkindtype)
				|| "".equals(productkindtype) || "9".equals(productkindtype)) {
			if ("6".equals(productkindtype)) {
				tv_rate.setTextSize(30);
				tv_rate.setText(Utils
						.substringDot(bundle.getString("minrate"))
						+ "%-"
						+ Utils.substringDot(bundle.getString("maxrate"))
						+ "%");
			} else {
				tv_rate.setTextSize(50);
				tv_rate.setText(Utils.substringDot(bundle
						.getString("loanmonthrate"))
						+ "%");
			}
		} else {
			tv_rate.setTextSize(50);
			tv_rate.setText(Utils
					.substringDot(bundle.getString("loanmonthrate")) + "%");
		}
		// Built as HTML with <br> separators and rendered with Html.fromHtml, so productDesc may
		// itself contain markup.
		StringBuffer detail = new StringBuffer();
		if (!Utils.IsNullOrEmpty(bundle.getString("productkindtype"))) {
			detail.append("贷款类型："
					+ Utils.getProductkindtype(Integer.parseInt(bundle
							.getString("productkindtype")))).append("<br>");
		}
		if (!Utils.IsNullOrEmpty(bundle.getString("bz3"))) {
			detail.append("担保方式：" + Utils.getGuaranteeName(bundle.getString("bz3")))
					.append("<br>");
		}
		tv_loan_rate_title.setText("贷款月利率低至");
		// With a positive loanexpense and a month rate of zero or less, the big figure shows the
		// fee and the title changes. For example, loanexpense "0.8" with loanmonthrate "0" gives
		// substringDot("0.8") + "%". Otherwise a positive fee is listed in the detail text
		// instead. loanmonthrate is parsed here only when loanexpense is non-empty.
		if ((!Utils.IsNullOrEmpty(bundle.getString("loanexpense")))
				&& (Double.parseDouble(bundle.getString("loanmonthrate")) <= 0)
				&& (Double.parseDouble(bundle.getString("loanexpense")) > 0)) {
			tv_rate.setText(Utils.substringDot(bundle.getString("loanexpense"))
					+ "%");
			tv_loan_rate_title.setText("月管理费");
		} else {
			if ((!Utils.IsNullOrEmpty(bundle.getString("loanexpense")))
					&& (Double.parseDouble(bundle.getString("loanexpense")) > 0)) {
				detail.append(
						"月管理费："
								+ df.format(Double.parseDouble(bundle
										.getString("loanexpense"))) + "%")
						.append("<br>");
			}
		}
		if (!Utils.IsNullOrEmpty(productDesc)) {
			detail.append("<br>").append(productDesc).append("<br>");
		}
		tv_loan_detail.setText(Html.fromHtml(detail.toString()));
		tv_loan_materials.setText(bundle.getString("loanmaterials"));
	}

	private void initListener() {
		ll_linkman.setOnClickListener(this);
		ll_contact_me.setOnClickListener(this);
		llt_title.setOnClickListener(this);
		llt_materials.setOnClickListener(this);
		llt_right.setOnClickListener(this);
		llt_left.setOnClickListener(this);
		btn_return.setOnClickListener(this);
		ll_apply_loan.setOnClickListener(this);
	}

	/**
	 * Every click listener registered in this class arrives here. The tick rows only toggle
	 * selection, and the apply button later reads that selection.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		// The title and materials rows expand or collapse their sections and swap the arrow icon
		// to match.
		case R.id.llt_title:
			if (llt_content.getVisibility() == View.VISIBLE) {
				llt_content.setVisibility(View.GONE);
				iv_pro_detail.setImageDrawable(getResources().getDrawable(
						R.drawable.details_down));
			} else {
				llt_content.setVisibility(View.VISIBLE);
				iv_pro_detail.setImageDrawable(getResources().getDrawable(
						R.drawable.details_up));
			}
			break;
		case R.id.ll_linkman:
			String linkMan = bundle.getString("linkman");
			String linkPhone = bundle.getString("linkphone");
			String linkWx = bundle.getString("linkwx");
			String linkQq = bundle.getString("linkqq");
			String linkEmail = bundle.getString("linkemail");
			String linkfixed = bundle.getString("linkfixed");
			new FinacnlPlanneInfoDialog2(this, linkMan, linkPhone, linkWx,
					linkQq, linkEmail, linkfixed);
			break;
		case R.id.ll_contact_me:
			intent = new Intent();
			bundle.putString("productType", productType);
			bundle.putString("productName", productName);
			bundle.putString("productId", productId);
			bundle.putString("bankId", bankId);
			bundle.putString("linkphone", bundle.getString("linkphone"));
			intent.putExtra("comment", bundle);
			intent.setClass(LoanDetailActivity.this, ContactMeActivity.class);
			startActivity(intent);
			break;
		case R.id.llt_left:
			finish();
			break;
		// Following needs a login. When logged out, the bundle is stashed with dataFlag so that
		// onCreate restores it after the login round trip.
		case R.id.llt_right:
			if (Session.isLogin) {
				saveProductAttention();
			} else {
				bundle.putString("dataFlag", "LoanDetailActivity");
				Session.data = bundle;
				getInstanse().isLogin(LoanDetailActivity.this, null);
			}
			break;
		case R.id.llt_yes1:
			if (tv_yes1.isSelected()) {
				tv_yes1.setSelected(false);
			} else {
				tv_yes1.setSelected(true);
			}
			break;
		case R.id.llt_yes2:
			if (tv_yes2.isSelected()) {
				tv_yes2.setSelected(false);
			} else {
				tv_yes2.setSelected(true);
			}
			break;
		case R.id.llt_yes3:
			if (tv_yes3.isSelected()) {
				tv_yes3.setSelected(false);
			} else {
				tv_yes3.setSelected(true);
			}
			break;
		case R.id.llt_materials:
			if (llt_loanmaterials.getVisibility() == View.VISIBLE) {
				llt_loanmaterials.setVisibility(View.GONE);
				iv_pro_materials.setImageDrawable(getResources().getDrawable(
						R.drawable.details_down));
			} else {
				llt_loanmaterials.setVisibility(View.VISIBLE);
				iv_pro_materials.setImageDrawable(getResources().getDrawable(
						R.drawable.details_up));
			}
			break;
		case R.id.ll_apply_loan:
			// Apply is allowed when the product has no region condition at all (bz6 and bz7 empty,
			// property empty or "全国"), or when at least one tick is selected. For example, with
			// bz7 set and nothing ticked, the toast is shown and the switch breaks out.
			if (("".equals(bundle.getString("bz6")))
					&& ("".equals(bundle.getString("bz7")))
					&& (("".equals(Utils.areaNameTwo(bundle
							.getString("housesituation"))) || "全国"
							.equals(Utils.areaNameTwo(bundle
									.getString("housesituation")))))
					|| (tv_yes1.isSelected()) || (tv_yes2.isSelected())
					|| (tv_yes3.isSelected())) {

			} else {
				MyDirectToast.show(this, 3, "请选择申请条件！");
				break;
			}
			if (Session.isLogin) {
				beforeBuyCheck();
			} else {
				// When logged out, JumpSign and JUMP_SIGN are saved so that goBack calls
				// beforeBuyCheck right after the login returns to this activity.
				bundle.putString("dataFlag", "LoanDetailActivity");
				bundle.putString("JumpSign", Constant.BUY_SIGN);
				Session.JUMP_SIGN = "Y";
				Session.data = bundle;
				getInstanse().isLogin(
						LoanDetailActivity.this, LoanDetailActivity.class);
			}
			break;
		}
	}

	/**
	 * Passes the current certify and sign states from Session along with the product bundle. The
	 * result comes back in onActivityResult under REQUESTCODE_IDENTITYVERIFY.
	 */
	public void beforeBuyCheck() {
		intent = new Intent();
		intent.setClass(LoanDetailActivity.this, IdentityVerifyActivity.class);
		bundle.putString("certifyState", Session.certifyState);
		bundle.putString("signState", Session.signState);
		intent.putExtra("bundle", bundle);
		startActivityForResult(intent, REQUESTCODE_IDENTITYVERIFY);
	}

	/**
	 * 关注
	 */
	private void saveProductAttention() {
		// The icon and isAttention flip before the request is sent. The icon shows the new state
		// whatever the server replies.
		if (isAttention != true) {
			isAttention = true;
			btn_right.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.img_guan_selt));
		} else {
			isAttention = false;
			btn_right.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.img_guan_normal));
		}
		new Thread() {
			public void run() {
				interfaceParam.callSaveProductAttention(bankId, Session.custNo, productId,
						productName, productType, mHandler);
			}
		}.start();
	}

	private void queryProductAttention() {
		new Thread() {
			public void run() {
				interfaceParam.callQueryProductAttention(productId,
						Session.custNo, bankId, mHandler);
			}
		}.start();
	}

	/**
	 * After a successful identity check, kind type "10" goes through the account check in
	 * handlerBuy. Any other kind asks for the product's materials, and mHandler opens
	 * MyLoanActivity with them.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (REQUESTCODE_IDENTITYVERIFY == requestCode
				&& resultCode == RESULT_OK) {
			productId = bundle.getString("productId");
			productkindtype = bundle.getString("productkindtype");
			if ("10".equals(productkindtype)) {
				Session.directbankBankId = accessEntId;
				this.showLoadingDlg(ResultConstant.LOADING);
				interfaceParam.callQueryFinancAccountFace(Session.custNo,
						Session.directbankMybankBankid, handlerBuy);
			} else {
				interfaceParam.callQueryMaterialByProduct(productId, mHandler);
			}
		}
	}

	/**
	 * Runs the account steps for kind type "10". An account query answered with result_no "0000"
	 * opens PosApplyLoanActivity straight away. An empty reply, "{}", or another result code
	 * instead calls callAccountFace, whose reply comes back here as handle_account.
	 */
	Handler handlerBuy = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case R.id.handle_queryfinancaccount:
				dmissLoadingDlg();
				if (!msg.obj.toString().equals("")
						&& !"{}".equals(msg.obj.toString())) {
					try {
						JSONObject object = new JSONObject(msg.obj.toString());
						// The connect token, ID card number and direct customer number are stored
						// in Session for use by the loan application screen.
						if (object.getString("result_no").equals("0000")) {
							Session.loginDirectToken = object
									.getString("connect_token");
							Session.custCertNo = object
									.getString("cust_idcard");
							Session.loginDirectCustNo = object
									.getString("direct_cust_no");
							intent = new Intent();
							intent.setClass(LoanDetailActivity.this,
									PosApplyLoanActivity.class);
							bundle.putString("certifyState",
									Session.certifyState);
							bundle.putString("signState", Session.signState);
							intent.putExtra("bundle", bundle);
							startActivity(intent);
						} else {
							interfaceParam.callAccountFace(Session.loginMobile,
									Session.directbankBankId, Session.custName,
									"0", Session.custCertNo, Session.custNo,
									Session.directbankMybankBankid,
									Session.EMAIL, handlerBuy);
						}
					} catch (Exception e) {
						dmissLoadingDlg();
						e.printStackTrace();
						// This catch covers both parse errors and a missing key, so any malformed
						// reply ends in this toast rather than in the account call.
						MyDirectToast.show(LoanDetailActivity.this, 3, "服务繁忙，请稍后再试");
					}
				} else {
					interfaceParam.callAccountFace(Session.loginMobile,
							Session.directbankBankId, Session.custName, "0",
							Session.custCertNo, Session.custNo,
							Session.directbankMybankBankid, Session.EMAIL,
							handlerBuy);
				}
				break;
			// The second step of the account flow. On "0000" the returned token and cust_no
			// replace the Session values, and the loan application opens. Otherwise the server's
			// result_description is shown.
			case R.id.handle_account:
				if (!msg.obj.toString().equals("")) {
					try {
						JSONObject ject = new JSONObject(msg.obj.toString());
						if (ject.getString("result_no").equals("0000")) {
							Session.loginDirectToken = ject.getString("token");
							Session.loginDirectCustNo = ject
									.getString("cust_no");

							intent = new Intent();
							intent.setClass(LoanDetailActivity.this,
									PosApplyLoanActivity.class);
							intent.putExtra("bundle", bundle);
							startActivity(intent);
						} else {
							dmissLoadingDlg();
							MyDirectToast.show(LoanDetailActivity.this, 3,
									ject.getString("result_description"));
						}
					} catch (JSONException e) {
						dmissLoadingDlg();
						e.printStackTrace();
					}
				} else {
					MyDirectToast.show(LoanDetailActivity.this, 3, "服务繁忙，请稍后再试");
					dmissLoadingDlg();
				}
				break;
			}
		}
	};

	/**
	 * Handles replies from the InterfaceParam calls and the product-detail fetch. Each case is
	 * keyed by msg.what and runs on the main thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case R.id.handle_queryMaterialByProduct:
				if (msg.obj != null) {
					String jsonStr = (String) msg.obj;
					StringBuffer sbMaterialIDs = new StringBuffer();
					try {
						JSONArray jsonArray = new JSONArray(jsonStr);
						// Joins the data_id of every material with commas, e.g.
						// [{"data_id":"3"},{"data_id":"7"}] becomes "3,7". MyLoanActivity receives
						// the string under sbMaterialIDs.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jo = new JSONObject(jsonArray
									.getString(i));
							sbMaterialIDs.append(jo.getString("data_id"));
							if (i < jsonArray.length() - 1) {
								sbMaterialIDs.append(",");
							}
						}
						intent = new Intent(LoanDetailActivity.this,
								MyLoanActivity.class);
						bundle.putString("sbMaterialIDs",
								sbMaterialIDs.toString());
						intent.putExtra("bundle", bundle);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.handle_queryproductattention:
				// Resets to not followed first, so a null reply or a parse failure leaves the
				// button in the not-followed state.
				isAttention = false;
				if (msg.obj != null) {
					try {
						String json = (String) msg.obj;
						JSONObject jo = new JSONObject(json);
						String result_no = jo.getString("result_no");
						if ("0000".equals(result_no)) {
							isAttention = true;
							btn_right.setBackgroundDrawable(LoanDetailActivity.this
									.getResources().getDrawable(
											R.drawable.img_guan_selt));
						} else {
							btn_right.setBackgroundDrawable(LoanDetailActivity.this
									.getResources().getDrawable(
											R.drawable.img_guan_normal));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			// Posted by queryProductDetail with what 4. The JSON is read from the productJSON
			// field that the worker thread wrote, not from msg.obj. The bundle is rebuilt from the
			// parsed product, the ids are copied back, and goBack renders the screen.
			case 4:
				dmissLoadingDlg();
				try {
					if (!Utils.IsNullOrEmpty(productJSON)) {

						JSONObject productJO = new JSONObject(productJSON);
						ProductVO productVO = Utils
								.createProductByJson(productJO);
						bundle = Utils.createProductBundle(productVO);
						productName = productVO.getProductname();
						bankId = productVO.getAffiliateBank();
						productId = productVO.getProductid();
						bundle.putString("dataIDStr", dataIDStr);
						goBack();

					} else {
						MyDirectToast.show(LoanDetailActivity.this, 3,
								getResources().getString(R.string.myxgcp));
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyDirectToast.show(LoanDetailActivity.this, 3, "服务繁忙，请稍后再试");
				}

				break;
			default:
				break;
			}
		};
	};
	/**
	 * Written by the detail worker thread and read by the handler case 4. It stays "" if the
	 * request fails before assigning it, which leads to the no-product toast.
	 */
	private String productJSON = "";

	/**
	 * Shows a loading dialog, then posts the product id to the gateway from a worker thread. The
	 * JSON payload is signed with CertUtil, and device parameters are sent with it. Message 4 is
	 * sent whether the call succeeds or throws, so the dialog is always dismissed.
	 */
	private void queryProductDetail() {
		showLoadingDlg(getResources().getString(R.string.waig_dlg));
		new Thread() {
			public void run() {
				
				try {
					String Url = RuntimeConfig.getMybankGatewayUrl()
							+ "query/queryProductDetail";
					// The id is put into the JSON by plain concatenation, e.g. productId 4232
					// gives {"productid":"4232"}. The same string is the one that gets signed.
					String jsonStr = "{\"productid\":\"" + productId+ "\"}";
					params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("jsonStr", jsonStr));
					params.add(new BasicNameValuePair("signStr", CertUtil
							.SignMsg(jsonStr)));
					params.add(new BasicNameValuePair("equipment", Utils
							.getEquipmentParams()));
					
					Log.v(TAG + "|Url=============", Url);
					Log.v(TAG + "|params=================", params.toString());
					productJSON = SearchDao
							.getSearchPorductList(Url, params);
					mHandler.obtainMessage(4, productJSON)
							.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.obtainMessage(4, productJSON).sendToTarget();
				}
			}
		}.start();
	}
}
