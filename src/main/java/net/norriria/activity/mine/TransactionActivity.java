/*
 * Shows one transaction's details from Intent extras. When the product name is tapped, it looks
 * the product up on the server and opens its detail screen. onCreate builds the formatters before
 * initView, initListener and initValue run, because initValue uses them. The lookup runs on a
 * background thread that stores the raw response in productJSON and signals mHandler on the main
 * thread, which parses it and chooses the detail activity from the product type.
 */
package net.norriria.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import global.RuntimeConfig;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.activity.product.FinanceWebViewActivity;
import net.norriria.activity.product.FundDetailActivity;
import net.norriria.activity.product.LoanDetailActivity;
import net.norriria.base.BaseActivity;
import global.SearchDao;
import net.norriria.utils.Constant;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;
import net.norriria.vo.ProductVO;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 交易明细详情页
 * 
 */
public class TransactionActivity extends BaseActivity {

	private TextView tv_title;
	private Button btn_return;
	private TextView tv_trading_pn, tv_trading_money, tv_trading_time, tv_trading_day, tv_trading_comfired, tv_trading_code, tv_trading_card,
			tv_type_title, tv_time, bank_pay;
	private Intent intent;
	private SimpleDateFormat sdf;
	private SimpleDateFormat sdf2;
	private DecimalFormat df;

	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trading_particulars);
		intent = getIntent();
		// Parses txn_date in full. sdf2 writes it back keeping only the year-month-day part, and
		// df gives two decimals with thousands grouping.
		sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		df = new DecimalFormat(",##0.00");
		initView();
		initListener();
		initValue();
	}

	public void initView() {

		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_return = (Button) findViewById(R.id.btn_return);
		tv_trading_pn = (TextView) findViewById(R.id.tv_trading_pn);
		tv_trading_money = (TextView) findViewById(R.id.tv_trading_money);
		tv_trading_time = (TextView) findViewById(R.id.tv_trading_time);
		tv_trading_day = (TextView) findViewById(R.id.tv_trading_day);
		tv_trading_comfired = (TextView) findViewById(R.id.tv_trading_comfired);
		tv_trading_code = (TextView) findViewById(R.id.tv_trading_code);
		tv_trading_card = (TextView) findViewById(R.id.tv_trading_card);
		tv_type_title = (TextView) findViewById(R.id.tv_type_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		bank_pay = (TextView) findViewById(R.id.bank_pay);
		bank_pay.setOnClickListener(this);
	}

	public void initListener() {
		btn_return.setOnClickListener(this);
		tv_trading_pn.setOnClickListener(this);
	}

	public void initValue() {
		tv_title.setText("交易详情");
		product_type = intent.getStringExtra("product_type");
		productid = intent.getStringExtra("productid");
		tv_trading_pn.setText(intent.getStringExtra("product_name"));
		// txnAmt must be a number string: "12345.6" is shown as "12,345.60元".
		tv_trading_money
				.setText(df.format(Double.parseDouble(intent.getStringExtra("txnAmt"))) + "元");
		tv_trading_time.setText(intent.getStringExtra("txn_date"));

		System.out.println(product_type + "================------------------");
		// Only products of type Constant.PRODUCT_TYPE_202 show the auto-repayment note.
		if (!Utils.IsNullOrEmpty(product_type)&&Constant.PRODUCT_TYPE_202.equals(product_type)) {
			bank_pay.setVisibility(View.VISIBLE);
			bank_pay.setText("到期自动还款至您的付款银行卡");
		} else {
			bank_pay.setVisibility(View.GONE);
		}
		String time = "";
		// If txn_date does not match sdf, the exception is printed and tv_trading_day keeps its
		// layout text.
		try {
			time = sdf2.format(sdf.parse(intent.getStringExtra("txn_date")));
			tv_trading_day.setText(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String bank_acct_no = intent.getStringExtra("bank_acct_no");
		if (bank_acct_no == null || bank_acct_no.equals("")) {
			tv_trading_card.setText("");
		} else {
			// Shows only the last four characters, so "0123456789" becomes "尾号:6789".
			tv_trading_card.setText("尾号:"
					+ bank_acct_no.substring(bank_acct_no.length() - 4, bank_acct_no.length()));
		}
		tv_trading_code.setText(intent.getStringExtra("txnNo"));
		String txnState = intent.getStringExtra("txnState");
		// Codes 00, 01 and 02 mean pending, success and failure, and any other code leaves the
		// label unchanged. txn_type below works the same way for purchase, redemption and down
		// payment.
		if ("00".equals(txnState)) {
			tv_trading_comfired.setText("等待确认");
		} else if ("01".equals(txnState)) {
			tv_trading_comfired.setText("交易成功");
		} else if ("02".equals(txnState)) {
			tv_trading_comfired.setText("交易失败");
		}

		String txn_type = intent.getStringExtra("txn_type");
		if ("01".equals(txn_type)) {
			tv_type_title.setText("申购金额");
			tv_time.setText("申购时间");
		} else if ("02".equals(txn_type)) {
			tv_type_title.setText("赎回金额");
			tv_time.setText("赎回时间");
		} else if ("03".equals(txn_type)) {
			tv_type_title.setText("首付款金额");
			tv_time.setText("付款时间");
		}

	}

	private String productJSON = "";
	private List<NameValuePair> params;
	private String product_type = "";
	private String productid;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.tv_trading_pn:
			getProductData();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a one-row query with sellplatform set to getVersionName(), sorted by ranking in
	 * descending order from row 0, with the bz1 filter for productid appended through
	 * Utils.getParams. It is posted as form field "query" to the queryProduct URL. On any
	 * exception nothing is sent to mHandler, so the tap has no visible effect.
	 */
	private void getProductData() {
		Thread thread = new Thread() {
			public void run() {

				String Url = RuntimeConfig.getUrl() + "queryProduct";
				StringBuffer param = new StringBuffer();
				param.append(Utils.getKeyAndValue("bz1", productid));

				try {
					String start = "0";
					String a = getVersionName();
					String b = "{\"sellplatform\":\"" + a
							+ "\",\"sort\":\"ranking\",\"sc\":\"desc\",\"start\":\"" + start
							+ "\",\"row\":\"1\"" + Utils.getParams(param.toString()) + "}";
					params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("query", b));
					productJSON = SearchDao.getSearchPorductList(Url, params);
					// Message 1 carries the response in obj, but the handler reads the productJSON
					// field set just before.
					mHandler.obtainMessage(1, productJSON).sendToTarget();
				} catch (Exception e2) {
					e2.printStackTrace();
				}

			}
		};
		thread.start();

	}

	/**
	 * An empty response or a total of 0 or less shows a "no product" toast. Otherwise the first
	 * list entry becomes a ProductVO bundle under "bundle", and its type chooses the screen:
	 * PRODUCT_TYPE_102 opens loan detail, PRODUCT_TYPE_203 opens fund detail and PRODUCT_TYPE_202
	 * opens the finance web view. Parsing errors are printed without a toast.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (!Utils.IsNullOrEmpty(productJSON)) {
					try {
						JSONObject job = new JSONObject(productJSON);
						if (job != null) {
							int total = job.getInt("total");
							if (total > 0) {
								Intent intent = new Intent();
								JSONArray jsonArray = (JSONArray) job.get("list");
								JSONObject jarryToJob = new JSONObject(jsonArray.getString(0));
								String productType = jarryToJob.getString("type");
								ProductVO productVO = Utils.createProductByJson(jarryToJob);
								Bundle bundle = Utils.createProductBundle(productVO);
								intent.putExtra("bundle", bundle);
								if (productType.equals(Constant.PRODUCT_TYPE_102))
									intent.setClass(TransactionActivity.this,
											LoanDetailActivity.class);
								else if (productType.equals(Constant.PRODUCT_TYPE_203))
									intent.setClass(TransactionActivity.this,
											FundDetailActivity.class);
								else if (Constant.PRODUCT_TYPE_202.equals(productType)) {
									intent.setClass(TransactionActivity.this,
											FinanceWebViewActivity.class);
								}
								startActivity(intent);
							} else {
								MyDirectToast.show(TransactionActivity.this, 3, "没有查询到相关产品");
							}
						} else {
							MyDirectToast.show(TransactionActivity.this, 3, "没有查询到相关产品");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					MyDirectToast.show(TransactionActivity.this, 3, "没有查询到相关产品");
				}
				break;
			}
		};
	};

}
