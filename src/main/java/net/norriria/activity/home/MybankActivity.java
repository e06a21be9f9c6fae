/*
 * Shows the logged-in customer's account summary: holdings, debts, rewards, verification badges
 * and avatar. onCreate binds the views, fills what Session already holds and sends the asset
 * query. Its reply arrives on mhandler, which fills the figures and then chains a customer query
 * whose reply may turn on the email badge. The avatar is loaded on a worker thread and handed to
 * mHandler, so the ImageView is set on the main thread. Taps on summary rows open the asset, debt,
 * reward or account screens, and two back presses within two seconds leave the app.
 */
package net.norriria.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import global.Session;

import net.norriria.activity.R;
import net.norriria.activity.loan.camera.ActivityManager;
import net.norriria.activity.mine.MyAccountActivity;
import net.norriria.activity.mine.MyBankIncomemxActivity;
import net.norriria.activity.mine.fragment.MyAssetsFragmentActivity;
import net.norriria.activity.mine.fragment.MyDebtFragmentActivity;
import net.norriria.activity.mine.fragment.MyRewardFragmentActivity;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.ResultConstant;
import net.norriria.utils.StringUtil;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener of every tappable row, so all taps are routed through the
 * onClick override below.
 */
public class MybankActivity extends BaseActivity {

	private LinearLayout llt_assets;// 我的资产
	private TextView myloan_income;// 收益
	private TextView myloan_principal;// 待收本金
	private TextView myloan_more;// 个加息资产
	private TextView mybank_total_assets;// 总资产
	private LinearLayout llt_transaction;// 交易记录
	private LinearLayout llt_debt;// 我的债务
	private LinearLayout llt_query;// 交易查询
	private TextView mybank_total_debt;// 总债务

	private TextView myloan_money;// 待还本金
	private TextView myloan_number;// 贷款笔数
	private TextView myloan_paidup;// 已偿还本金
	private LinearLayout llt_repayment;// 还款记录

	private LinearLayout llt_total_debt;// 债务layout
	private LinearLayout llt_total_assets;// 资产layout

	private LinearLayout mybank_personal;// 个人信息layout
	private LinearLayout icome_money;
	private TextView tv_title;

	private LinearLayout record_detail;// 奖励明细
	private LinearLayout red_envelopes;// 红包

	private ImageView img_phone;// 手机验证与否
	private ImageView img_email;// 邮箱验证与否
	private ImageView img_rz;// 实名验证与否
	private TextView tv_phone;
	private TextView tv_rz;
	/**
	 * Written by the worker thread started in initValue and read by mHandler on the main thread;
	 * it stays null when no image URL is returned, so the avatar keeps its layout default.
	 */
	private Bitmap custImgBM;// 客户头像

	private ImageView ball_set_image;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
	 * the first press always take the toast branch.
	 */
	private long firstTime = 0;
	private boolean isHasDataSy = false;
	private boolean isHasDataZc = false;

	/**
	 * Raw text of the last non-empty asset reply, stored before parsing, so it is kept even when
	 * the JSON fails to parse.
	 */
	private String result_debt;// 我的债务的所有数据

	private TextView invitation_number;// 邀请好友的数量
	private TextView invitation_income;// 邀请好友的收益
	private TextView red_number;// 红包数量
	private TextView red_income;// 红包收益
	private TextView mybank_reward;// 我的奖励总收益

	/**
	 * One instance issues every request here; each reply comes back to mhandler with what set to
	 * the matching R.id.handle_ constant.
	 */
	InterfaceParam interfaceParam = new InterfaceParam();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_bank);
		// Views must be bound before initValue writes to them and before the asset reply can reach
		// mhandler.
		intView();
		initValue();
		getQueryMyAsset();
	}

	private LinearLayout llt_reward;

	private void intView() {
		llt_assets = (LinearLayout) findViewById(R.id.llt_assets);
		llt_transaction = (LinearLayout) findViewById(R.id.llt_transaction);
		llt_debt = (LinearLayout) findViewById(R.id.llt_debt);
		llt_query = (LinearLayout) findViewById(R.id.llt_query);
		llt_repayment = (LinearLayout) findViewById(R.id.llt_repayment);

		llt_assets.setOnClickListener(this);
		llt_transaction.setOnClickListener(this);
		llt_debt.setOnClickListener(this);
		llt_query.setOnClickListener(this);
		llt_repayment.setOnClickListener(this);

		llt_total_debt = (LinearLayout) findViewById(R.id.llt_total_debt);
		llt_total_debt.setOnClickListener(this);

		llt_total_assets = (LinearLayout) findViewById(R.id.llt_total_assets);
		llt_total_assets.setOnClickListener(this);

		mybank_personal = (LinearLayout) findViewById(R.id.mybank_personal);
		mybank_personal.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(this.getResources().getString(R.string.app_name));

		icome_money = (LinearLayout) findViewById(R.id.icome_money);
		icome_money.setOnClickListener(this);
		ball_set_image = (ImageView) findViewById(R.id.ball_set_image);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_rz = (TextView) findViewById(R.id.tv_rz);
		mybank_total_assets = (TextView) findViewById(R.id.mybank_total_assets);

		myloan_principal = (TextView) findViewById(R.id.myloan_principal);
		myloan_more = (TextView) findViewById(R.id.myloan_more);
		myloan_income = (TextView) findViewById(R.id.myloan_income);
		mybank_total_debt = (TextView) findViewById(R.id.mybank_total_debt);
		myloan_money = (TextView) findViewById(R.id.myloan_money);
		myloan_number = (TextView) findViewById(R.id.myloan_number);
		myloan_paidup = (TextView) findViewById(R.id.myloan_paidup);

		record_detail = (LinearLayout)findViewById(R.id.record_detail);
		red_envelopes = (LinearLayout)findViewById(R.id.red_envelopes);

		record_detail.setOnClickListener(this);
		red_envelopes.setOnClickListener(this);

		img_phone = (ImageView) findViewById(R.id.img_phone);
		img_email = (ImageView) findViewById(R.id.img_email);
		img_rz = (ImageView) findViewById(R.id.img_rz);//是否认证
		
		// Badges start unselected and are only switched on later, by initValue for phone and
		// certification and by the customer reply for email.
		img_phone.setSelected(false);
		img_email.setSelected(false);
		img_rz.setSelected(false);
		

		mybank_reward = (TextView) findViewById(R.id.mybank_reward);
		
		invitation_number = (TextView) findViewById(R.id.invitation_number);
		invitation_income = (TextView) findViewById(R.id.invitation_income);
		red_number = (TextView) findViewById(R.id.red_number);
		red_income = (TextView) findViewById(R.id.red_income);
		llt_reward = (LinearLayout) findViewById(R.id.llt_reward);

		llt_reward.setOnClickListener(this);
	}

	private void initValue() {
		if (!Utils.IsNullOrEmpty(Session.loginMobile)) {
			tv_phone.setText(StringUtil.formatPhone(Session.loginMobile));
			img_phone.setSelected(true);
		}// 电话

		// The image fetch runs off the main thread; message 101 is sent even when no bitmap was
		// loaded, and the handler decides whether to show it.
		new Thread() {
			public void run() {
				String url = getCustImgURL(Session.custNo);
				if (!Utils.isEmpty(url)) {
					custImgBM = getBitmap(url);
				}
				mHandler.obtainMessage(101, custImgBM).sendToTarget();
			}
		}.start();
		
		// Only the exact value "Y" counts as certified; null, empty or any other value shows 未认证
		// and leaves the badge unselected.
		if (Session.certifyState != null && !"".equals(Session.certifyState)
				&& "Y".equals(Session.certifyState)) {
			tv_rz.setText("已认证");
			img_rz.setSelected(true);
		} else {
			tv_rz.setText("未认证");
		}
	}

	/**
	 * Created in a field initializer while the activity is built on the main thread, so this
	 * Handler is bound to the main looper and handleMessage runs where views may be changed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				// Reads the field rather than msg.obj; a null bitmap leaves the current image in
				// place.
				if (custImgBM != null)
					ball_set_image.setImageBitmap(custImgBM);
				break;
			default:
				break;
			}
		}
	};

	private void callSearchCustAssutFace() {
		showLoadingDlg(ResultConstant.LOADING);
		interfaceParam.callSearchCustAssutFace(Session.custNo, "1", "100",
				mhandler);
	}

	private void getQueryMyAsset() {
		showLoadingDlg(ResultConstant.LOADING);
		interfaceParam.getQueryMyAsset(Session.custNo, mhandler);
	}

	private void callSearchDebtInfo() {
		interfaceParam.callSearchDebtInfo(Session.custNo, 1, 100, mhandler);
	}

	Handler mhandler = new Handler() {
		@SuppressWarnings("static-access")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case (R.id.handle_queryMyAsset):
				dmissLoadingDlg();
				// An empty reply skips all parsing but still reaches the chained customer query
				// below.
				if (!msg.obj.toString().equals("")) {
					result_debt = msg.obj.toString();
					try {
						JSONObject jsonObject = new JSONObject(msg.obj
								.toString());
						// Only result code "0000" fills the views; any other code shows
						// result_description as a toast, and every figure keeps its previous text.
						if (jsonObject.getString("result_no").equals("0000")) {// 查询成功
							// org.json getString throws when a key is absent, and all these reads
							// come before any setText, so a reply missing any key updates no view.
							String sum_repay_total_amt = jsonObject
									.getString("sum_repay_total_amt");// 待还债务
							String sum_repayed_total_amt = jsonObject
									.getString("sum_repayed_total_amt");// 已还债务
							String sum_capital_amt = jsonObject
									.getString("sum_capital_amt");// 待还本金

							String loan_product_sum = jsonObject
									.getString("loan_product_sum");// 借款笔数

							String account = jsonObject.getString("total_amt");// 总资产
							String income = jsonObject
									.getString("total_incomes_amt");// 历史收益（持有资产的收益）
							String capital_amt = jsonObject
									.getString("capital_amt");// 待收本金
							String asset_product_sum = jsonObject
									.getString("asset_product_sum");// 资产笔数

							// 奖励信息
							int award_sum = jsonObject.getInt("award_sum");// 奖励的用户数量
							// getInt and getDouble throw if a reward field is missing or not numeric. The catch
							// below then skips every view update after that point.
							BigDecimal award_amt = BigDecimal.valueOf(jsonObject.getDouble("award_amt"));// 奖励的总收益
							int red_sum = jsonObject.getInt("red_sum");// 红包数量
							BigDecimal red_amt = BigDecimal.valueOf(jsonObject.getDouble("red_amt"));// 红包总收益

							// Example: award_amt 12.5 and red_amt 3.5 sum to 16.0;
							// stripTrailingZeros leaves 1.6E+1 internally, and toPlainString
							// prints "16" rather than exponent form.
							mybank_reward.setText(award_amt.add(red_amt).stripTrailingZeros().toPlainString());
							invitation_number.setText(award_sum+"");
							invitation_income.setText(award_amt.stripTrailingZeros().toPlainString());
							red_number.setText(red_sum+"");
							red_income.setText(red_amt.stripTrailingZeros().toPlainString());
							
							
							// These flags are only ever set to true, never reset, so a later reply
							// with empty values leaves them true.
							if (!Utils.isEmpty(income)) {
								isHasDataSy = true;
							}
							if (!Utils.isEmpty(account)) {
								isHasDataZc = true;
							}
							// account is rendered as HTML; an empty string becomes "0.00", the
							// same fallback used for income and capital below.
							mybank_total_assets.setText(Html.fromHtml(account
									.equals("") ? "0.00" : account));// 总资产

							// OR-ing keeps the paint's existing flags, so applying the underline
							// again on a later reply changes nothing.
							myloan_income.getPaint().setFlags(myloan_income.getPaint().getFlags()
									| Paint.UNDERLINE_TEXT_FLAG); // 设置下划线
							myloan_income.setText(Html.fromHtml(income
									.equals("") ? "0.00" : income));// 收益
							myloan_principal.setText(capital_amt
									.equals("") ? "0.00" : capital_amt);// 待收本金
							myloan_more.setText(asset_product_sum
									.equals("") ? "0" : asset_product_sum);// (个)加息资产

							// Debt figures use Utils.IsNullOrZero rather than an empty check;
							// whenever it reports true the placeholder "0.00" or "0" is shown in
							// place of the server value.
							mybank_total_debt.setText(Utils
									.IsNullOrZero(sum_repay_total_amt) ? "0.00"
											: sum_repay_total_amt);// 总债务
							myloan_money.setText(Utils
									.IsNullOrZero(sum_capital_amt) ? "0.00"
											: sum_capital_amt);// 待还本金
							myloan_number.setText(Utils
									.IsNullOrZero(loan_product_sum) ? "0"
											: loan_product_sum);// 贷款笔数、
							myloan_paidup.setText(Utils
									.IsNullOrZero(sum_repayed_total_amt) ? "0.00"
											: sum_repayed_total_amt);// 已还本金

						} else {
							MyDirectToast.show(MybankActivity.this, 3, jsonObject.getString("result_description"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs after every asset reply, whether it succeeded, carried an error code, was
				// empty or failed to parse, so the email badge is refreshed once per asset query;
				// no loading dialog is shown for this call.
				interfaceParam.callQueryCustomer(Session.loginMobile, mhandler);
				break;
			case (R.id.handle_querycustomer):
					System.out.println(Session.EMAIL+"------------------111111");
					if (!msg.obj.toString().equals("")) {
						try {
							
							JSONObject jsonObject = new JSONObject(msg.obj.toString());
							// A reply without emailAddr throws here, and the catch leaves
							// Session.EMAIL at its previous value, which the check below then
							// uses.
							Session.EMAIL=jsonObject.getString("emailAddr");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The email badge is only ever turned on here, never cleared.
					if (!Utils.IsNullOrEmpty(Session.EMAIL)) {
						img_email.setSelected(true);
					}// 邮箱
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// The selectIndex extra picks the target screen's starting tab: assets 0 or 1, debt 0 to
		// 2, reward 0 or 1; llt_reward and record_detail both open reward tab 0.
		switch (v.getId()) {
		case R.id.mybank_personal:// 个人信息
			startActivity(new Intent(this, MyAccountActivity.class));
			break;
		case R.id.llt_assets:
			Intent intent = new Intent(this, MyAssetsFragmentActivity.class);
			intent.putExtra("selectIndex", 0);
			startActivity(intent);
			break;
		case R.id.llt_transaction:// 交易记录
			Intent intenttr = new Intent(this, MyAssetsFragmentActivity.class);
			intenttr.putExtra("selectIndex", 1);
			startActivity(intenttr);
			break;
		case R.id.llt_debt://  我的债务
			Intent intentde = new Intent(this, MyDebtFragmentActivity.class);
			intentde.putExtra("selectIndex", 0);
			startActivity(intentde);
			break;
		case R.id.llt_query://  交易查询
			Intent intentque = new Intent(this, MyDebtFragmentActivity.class);
			intentque.putExtra("selectIndex", 1);
			startActivity(intentque);
			break;
		case R.id.llt_repayment:// 还款记录
			Intent intentre = new Intent(this, MyDebtFragmentActivity.class);
			intentre.putExtra("selectIndex", 2);
			startActivity(intentre);
			break;
		case R.id.record_detail:// 奖励明细
			Intent inttre = new Intent(this, MyRewardFragmentActivity.class);
			inttre.putExtra("selectIndex", 0);
			startActivity(inttre);
			break;
		case R.id.red_envelopes:// 红包记录
			Intent inttref = new Intent(this, MyRewardFragmentActivity.class);
			inttref.putExtra("selectIndex", 1);
			startActivity(inttref);
			break;
		case R.id.llt_total_assets:// 进入资产详情界面
			// No selectIndex extra is passed, so the asset screen opens on whatever tab it chooses
			// when the extra is absent; the debt row below works the same way.
			Intent mxintent = new Intent();
			mxintent.setClass(this, MyAssetsFragmentActivity.class);
			this.startActivity(mxintent);
			break;
		case R.id.icome_money:
			startActivity(new Intent(this, MyBankIncomemxActivity.class));
			break;
		case R.id.llt_total_debt:// 进入债务详情界面
			Intent debintent = new Intent();
			debintent.setClass(this, MyDebtFragmentActivity.class);
			this.startActivity(debintent);
			break;
		case R.id.llt_reward:
			Intent inttr = new Intent(this, MyRewardFragmentActivity.class);
			inttr.putExtra("selectIndex", 0);
			startActivity(inttr);
			break;
		default:
			break;
		}
		
		// Forwarded to BaseActivity for every click, including the ones already handled above.
		super.onClick(v);
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK. Example: a press at 10000 ms with firstTime 0 gives a gap
		// above 2000, so the toast shows and firstTime becomes 10000; a second press at 11500
		// gives a gap of 1500 and exits.
		if (keyCode == 4) {
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 2000) {
				Toast.makeText(MybankActivity.this,
						getResources().getString(R.string.exis_app),
						Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				// Returning true consumes the first press, so the activity is not finished by the
				// default back handling.
				return true;
			} else {
				// The exit branch closes the activities tracked by ActivityManager and opens the
				// launcher's home screen, then falls through to super.onKeyDown rather than
				// returning.
				ActivityManager.removeAllActivity();
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
