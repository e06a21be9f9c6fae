/*
 * Shows one detail section of a wine-finance product, picked by the "showtype" string in the
 * "bundle" extra, in a layout that holds every section. onCreate first splits the "keyword"
 * picture list, then binds views and listeners, then fills text from the bundle. The publisher,
 * manager and guarantor images load on background threads that post bitmaps to mHandler, which
 * sets them on the UI thread. For the subscription-record section, the handler also parses the
 * record-query reply into a list. Tapping a picture opens ZoomPicture with the URL its thread
 * stored, and other taps open this screen again or WineProducer with the same bundle.
 */
package net.norriria.activity.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.ResultConstant;
import net.norriria.utils.StringUtil;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;
import net.norriria.view.MylistView;
import net.norriria.view.ZoomPicture;
import net.norriria.vo.TxnInfoVO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 酒金融详情页面
 */
public class WJDetailActivity extends BaseActivity {
	private LinearLayout llt_left, borrower_information, wf_tradding,
			wf_producer, l_hhb_record_content, project_detail, llt_wf_risk,
			llt_wf_more, llt_wf_em,llt_name;
	private ImageView publisher_picture, manager_picture, manager_picture2,
			report_picture, wine_base_picture;
	private TextView tv_title, tv_wf_increase, tv_wine_finance_Subscriptions,
			tv_wine_finance_msa, tv_wine_finance_direction,
			tv_wine_finance_person_time, tv_wine_finance_noney,
			tv_wf_direction, wf_tradding_detail, wine_em, wine_company,
			wine_guarantee,tv_name_detail;

	private MylistView  fid_records;

	private String showtype;
	/**
	 * imgURL1, imgURL2 and imgURL3 are written by the publisher, manager and guarantor image
	 * threads, and onClick reads them later as the "bitmap" value passed to ZoomPicture.
	 */
	private String imgURL1, imgURL2, imgURL3,imgURL4;
	/**
	 * Index 0 is the publisher picture, index 1 the manager picture and index 2 the guarantor
	 * picture; onCreate replaces this array with the result of splitPicture.
	 */
	private String[] picture_array2 = new String[3];
	InterfaceParam interfaceParam = new InterfaceParam();
	private Bundle bundle;

	private List<TxnInfoVO> txnInfoVOList = null;// 投资记录数据

	/**
	 * Groups thousands with no decimals, so 1234567.8 is shown as "1,234,568" under
	 * DecimalFormat's default half-even rounding.
	 */
	private DecimalFormat df2 = new DecimalFormat(",##0");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wine_finance_detail);
		bundle = this.getIntent().getBundleExtra("bundle");
		// The pictures must be split before initValue, because the image threads started there
		// read picture_array2.
		picture_array2 = splitPicture(bundle.getString("keyword"));
		initView();
		initListener();
		initValue();
	}

	// 初始化view
	public void initView() {
		borrower_information = (LinearLayout) this
				.findViewById(R.id.borrower_information);
		llt_wf_em = (LinearLayout) this
				.findViewById(R.id.llt_wf_em);
		project_detail = (LinearLayout) this.findViewById(R.id.project_detail);
		l_hhb_record_content = (LinearLayout) this
				.findViewById(R.id.l_hhb_record_content);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		llt_left = (LinearLayout) this.findViewById(R.id.llt_left);
		wf_tradding = (LinearLayout) this.findViewById(R.id.wf_tradding);
		wf_producer = (LinearLayout) this.findViewById(R.id.wf_producer);
		// 购买记录区域
		tv_wine_finance_person_time = (TextView) this
				.findViewById(R.id.tv_wine_finance_person_time);
		tv_wine_finance_noney = (TextView) this
				.findViewById(R.id.tv_wine_finance_noney);
		fid_records = (MylistView) this
				.findViewById(R.id.fid_records);

		wine_em = (TextView) this.findViewById(R.id.wine_em);
		llt_wf_risk = (LinearLayout) this.findViewById(R.id.llt_wf_risk);
		llt_wf_more = (LinearLayout) this.findViewById(R.id.llt_wf_more);
		tv_wine_finance_direction = (TextView) this
				.findViewById(R.id.tv_wine_finance_direction);
		tv_wf_direction = (TextView) this.findViewById(R.id.tv_wf_direction);
		tv_wine_finance_Subscriptions = (TextView) this
				.findViewById(R.id.tv_wine_finance_Subscriptions);
		tv_wine_finance_msa = (TextView) this
				.findViewById(R.id.tv_wine_finance_msa);
		tv_wf_increase = (TextView) this.findViewById(R.id.tv_wf_increase);
		wf_tradding_detail = (TextView) this
				.findViewById(R.id.wf_tradding_detail);
		publisher_picture = (ImageView) this
				.findViewById(R.id.publisher_picture);
		manager_picture = (ImageView) this.findViewById(R.id.manager_picture);
		manager_picture2 = (ImageView) this.findViewById(R.id.manager_picture2);
		wine_company = (TextView) this.findViewById(R.id.wine_company);
		wine_guarantee = (TextView) this.findViewById(R.id.wine_guarantee);
		wine_base_picture = (ImageView) this
				.findViewById(R.id.wine_base_picture);
		report_picture = (ImageView) this.findViewById(R.id.report_picture);
		llt_name = (LinearLayout) this.findViewById(R.id.llt_name);
		tv_name_detail = (TextView) this.findViewById(R.id.tv_name_detail);
	}

	// 初始化监听
	public void initListener() {
		llt_left.setOnClickListener(this);
		wf_producer.setOnClickListener(this);
		wine_company.setOnClickListener(this);
		manager_picture.setOnClickListener(this);
		manager_picture2.setOnClickListener(this);
		publisher_picture.setOnClickListener(this);
		report_picture.setOnClickListener(this);
		wine_base_picture.setOnClickListener(this);
		llt_name.setOnClickListener(this);
	}

	// 初始化数据
	public void initValue() {
		// 得到要填充的数据
		showtype = bundle.getString("showtype");
		// Only the section for the given showtype is made visible, and an unmatched value such as
		// "8" changes no visibility or title. The showtype value must be present, because equals
		// is called on it.
		if (showtype.equals("1")) {
			// 借款人信息
			tv_title.setText("管理人");
			// Showtype "1" serves both roles: the title is "担保人" when showtype2 is "1", as set by
			// the wine_company click, and "管理人" otherwise.
			if ("1".equals(bundle.getString("showtype2"))) {
				tv_title.setText("担保人");
			}
			borrower_information.setVisibility(View.VISIBLE);
			showManagerPicture();
			showDanbaoPicture();
		} else if (showtype.equals("2")) {
			// 发行人
			tv_title.setText("发行人");
			llt_wf_em.setVisibility(View.VISIBLE);
			showPublisherPicture();
		} else if (showtype.equals("3")) {
			// 认购说明
			tv_title.setText("认购说明");
			project_detail.setVisibility(View.VISIBLE);
		} else if (showtype.equals("4")) {
			// 投资记录
			tv_title.setText("认购记录");
			l_hhb_record_content.setVisibility(View.VISIBLE);
			// 投资总额
			tv_wine_finance_noney
					.setText(df2.format(Double.parseDouble(bundle
							.getString("sum_amt"))) + "元");
			// 查询投资记录
			callQueryBidRecord();
		} else if (showtype.equals("5")) {
			// 回购说明
			tv_title.setText("回购说明");
			wf_tradding.setVisibility(View.VISIBLE);
		} else if (showtype.equals("6")) {
			// 风险保障
			tv_title.setText("风险保障");
			llt_wf_risk.setVisibility(View.VISIBLE);
		} else if (showtype.equals("7")) {
			// 更多
			tv_title.setText("更多");
			llt_wf_more.setVisibility(View.VISIBLE);
		} else if (showtype.equals("9")) {
			// 项目名称
			tv_title.setText("项目名称");
			llt_name.setVisibility(View.VISIBLE);
			tv_name_detail.setText(bundle.getString("productdesc"));
		}
		// The fields below are filled for every showtype, because all sections are in the same
		// layout and only visibility differs.
		tv_wine_finance_direction.setText(bundle.getString("factory_id"));
		tv_wf_direction.setText(bundle.getString("fundType"));
		// The scale amount is converted to units of ten thousand, so "5000000" becomes 500 and is
		// shown as "500万元".
		tv_wine_finance_Subscriptions.setText(df2.format(Double
				.parseDouble(bundle.getString("scale_amt")) / 10000)
				+ "万元");
		tv_wf_increase.setText(bundle.getString("increasemoney") + "元");
		tv_wine_finance_msa.setText(bundle.getString("min_amt") + "元");
		wf_tradding_detail.setText(bundle.getString("invest_use"));
		// Converting from HTML drops the markup, and the replace turns literal backslash-n pairs
		// in the text into real line breaks.
		wine_em.setText(Html
				.fromHtml(bundle.getString("borrower_ent_background"))
				.toString().replace("\\n", "\n"));

		wine_company.setText(bundle.getString("ent_id"));
		wine_guarantee.setText(Html.fromHtml(
				bundle.getString("risk_manage")).toString()
				.replace("\\n", "\n"));

	}

	// 显示发行人图片
	private void showPublisherPicture() {
		// The image URL is looked up and the bitmap fetched off the UI thread, and the bitmap
		// reaches publisher_picture only through message 101. When the URL is empty, nothing is
		// posted.
		new Thread() {
			public void run() {
				String imgURL = getImage2(picture_array2[0]);
				imgURL1 = imgURL;
				if (!Utils.isEmpty(imgURL)) {
					Bitmap imgBM = getBitmap(imgURL);
					mHandler.obtainMessage(101, imgBM).sendToTarget();
				}
			};
		}.start();
	}

	/**
	 * The handler is created with the activity, so handleMessage runs on the main thread, where
	 * the image views and list may be touched. The codes 101, 102 and 108 pick the target
	 * ImageView.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				if (msg.obj != null) {
					Bitmap imgBM = (Bitmap) msg.obj;
					publisher_picture.setImageBitmap(imgBM);
				}
				break;
			case 102:
				if (msg.obj != null) {
					Bitmap imgBM = (Bitmap) msg.obj;
					manager_picture.setImageBitmap(imgBM);
				}
				break;
			case 108:
				if (msg.obj != null) {
					Bitmap imgBM = (Bitmap) msg.obj;
					manager_picture2.setImageBitmap(imgBM);
				}
				break;
			case R.id.handle_querybidrecord: // 查询竞标列表上送
				dmissLoadingDlg();
				// The loading dialog from callQueryBidRecord is dismissed first, so it closes on
				// every outcome, including an empty reply.
				if (msg.obj == null || "".equals(msg.obj.toString())) {
					MyDirectToast.show(WJDetailActivity.this, 3, "服务繁忙，请稍后再试");
				}else{
				try {
					JSONObject object = new JSONObject(msg.obj.toString());
					
					// Rows are built only when result_no is "0000" and "list" is non-empty;
					// otherwise the count and list stay unchanged with no message shown.
					if ("0000".equals(object.getString("result_no"))
							&& !Utils.isEmpty(object.getString("list"))) {
						JSONArray jarry = new JSONArray(object
								.getString("list"));
						String countStr = object.getString("count").toString();
						tv_wine_finance_person_time.setText(new StringBuilder(
								String.valueOf(countStr)).append("人次")
								.toString());
						if (jarry != null && jarry.length() > 0) {

							JSONObject jsonVO;
							txnInfoVOList = new ArrayList<TxnInfoVO>();
							for (int i = 0; i < jarry.length(); i++) {
								TxnInfoVO vo = new TxnInfoVO();
								jsonVO = new JSONObject(jarry.getString(i));
								vo.setCust_name(jsonVO.getString("cust_name"));
								vo.setTxnDate(jsonVO.getString("txn_date"));
								vo.setTxnAmt(jsonVO.getString("txn_amt"));
								txnInfoVOList.add(vo);
							}
							TxnInfoVO vo1 = null;
							List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
							for (TxnInfoVO vo : txnInfoVOList) {
								vo1 = vo;
								Map<String, Object> map = new ArrayMap<String, Object>();
								// The name is passed to StringUtil.formatStrAddEncry with the
								// range 0 to length minus one before it is displayed.
								map.put("cust_name", StringUtil.formatStrAddEncry(vo1.getCust_name(),0,vo1.getCust_name().length()-1));
								map.put("txn_amt",
										df2.format(Double.parseDouble(vo1
												.getTxnAmt()))
												+ "元");
								map.put("txn_date", vo1.getTxnDate());
								list.add(map);
							}
							// The keys cust_name, txn_amt and txn_date map in order to the bidder,
							// bid_amount and bid_time views of each wine_finance_list row.
							fid_records
									.setAdapter(new SimpleAdapter(
											WJDetailActivity.this,
											list,
											R.layout.wine_finance_list,
											new String[] { "cust_name",
													"txn_amt", "txn_date" },
											new int[] { R.id.bidder,
													R.id.bid_amount,
													R.id.bid_time }));
						}
					}
				} catch (Exception e) {
					// Any parse failure, such as a missing key or a non-numeric txn_amt, ends here
					// and shows the same busy message as an empty reply.
					MyDirectToast.show(WJDetailActivity.this, 3, "服务繁忙，请稍后再试");
				}
			}
			}

		}
	};

	// 显示管理人图片
	private void showManagerPicture() {
		new Thread() {
			public void run() {
				String imgURL = getImage2(picture_array2[1]);
				imgURL2 = imgURL;
				if (!Utils.isEmpty(imgURL)) {
					Bitmap imgBM = getBitmap(imgURL);
					mHandler.obtainMessage(102, imgBM).sendToTarget();
				}
			};
		}.start();
	}

	// 显示担保人图片
	private void showDanbaoPicture() {
		new Thread() {
			public void run() {
				String imgURL = getImage2(picture_array2[2]);
				imgURL3 = imgURL;
				if (!Utils.isEmpty(imgURL)) {
					Bitmap imgBM = getBitmap(imgURL);
					mHandler.obtainMessage(108, imgBM).sendToTarget();
				}
			};
		}.start();
	}

	// 查询竞标列表
	private void callQueryBidRecord() {
		showLoadingDlg(ResultConstant.LOADING);
		// Requests records for productId with the arguments 1 and 100, and passes mHandler so that
		// the reply can be posted back to this screen.
		interfaceParam.callQueryBidRecord(bundle.getString("productId"), 1, 100, mHandler);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 返回
		case R.id.llt_left:
			finish();
			break;
		// 发行人图片
		case R.id.publisher_picture:
			intent = new Intent();
			// The URL is put into this activity's own bundle, which is forwarded whole, so
			// ZoomPicture receives every product field plus "bitmap".
			bundle.putString("bitmap", imgURL1);
			intent.putExtra("bundle", bundle);
			intent.setClass(this, ZoomPicture.class);
			startActivity(intent);
			break;
		// 担保人详情跳转
		case R.id.wine_company:
			// Opens a new instance of this screen as the guarantor view. Changing showtype in the
			// shared bundle does not affect this instance, which read showtype in initValue.
			intent = new Intent();
			bundle.putString("showtype", "1");
			bundle.putString("showtype2", "1");
			intent.putExtra("bundle", bundle);
			intent.setClass(this, WJDetailActivity.class);
			startActivity(intent);
			break;
		// 管理人图片
		case R.id.manager_picture:
			intent = new Intent();
			bundle.putString("bitmap", imgURL2);
			intent.putExtra("bundle", bundle);
			intent.setClass(this, ZoomPicture.class);
			startActivity(intent);
			break;
		case R.id.manager_picture2:
			intent = new Intent();
			bundle.putString("bitmap", imgURL3);
			intent.putExtra("bundle", bundle);
			intent.setClass(this, ZoomPicture.class);
			startActivity(intent);
			break;
		// 项目方跳转
		case R.id.wf_producer:
			Intent it = new Intent(WJDetailActivity.this, WineProducer.class);
			it.putExtra("bundle", bundle);
			startActivity(it);
			break;
		default:
			break;

		}
	}

	// 分割图片地址
	private String[] splitPicture(String pictrue) {
		// For "a,x#b,y#c,z", the result is {"x","y","z"}: each '#' segment keeps the text after
		// its first comma. Each segment needs a comma, and at most three segments fit the result.
		String[] picture_array = pictrue.split("#");
		String picture_array3[] = new String[3];
		for (int i = 0; i < picture_array.length; i++) {
			picture_array3[i] = picture_array[i].split(",")[1];
		}
		return picture_array3;
	}
}
