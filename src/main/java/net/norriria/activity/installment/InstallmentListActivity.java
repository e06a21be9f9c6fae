/*
 * Shows a swipeable carousel of installment loan products and passes the chosen one to
 * InstallmentLoan. onCreate asks InterfaceParam for the product list; handlerMy parses the JSON
 * reply into productVOList, and initValue fills the ViewFlipper with one page per product, putting
 * the inflated price-entry view at the slot of a product whose productkindtype is "0". The field
 * now is the index shared by the flipper, the page dots, the detail text views and the next/tap
 * handlers, and onFling keeps it in step with the flipper. For a "0" product the user types a sale
 * price, the buy button works out the down payment and monthly payment, and those values replace
 * the product's own before the bundle is sent.
 */
package net.norriria.activity.installment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import global.Session;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.activity.loan.camera.ActivityManager;
import net.norriria.activity.mine.fragment.MyDebtFragmentActivity;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.Constant;
import net.norriria.utils.ResultConstant;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;
import net.norriria.vo.LoanProductVO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分期贷左右滑动界面以及详细列表
 * 
 */
public class InstallmentListActivity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnTouchListener {
	/**
	 * Doubles as the ActivityManager key and as the dataFlag that onCreate matches against
	 * Session.data after the login round trip.
	 */
	private String TAG = "InstallmentListActivity";
	private ViewFlipper flipper;
	private GestureDetector gestureDetector;
	private LinearLayout layout, llt_left, llt_right, llt_toolbar, llt_yc;
	private EditText et_price;
	private Context context;
	/**
	 * Index of the product page on show; it starts at 0 and onFling wraps it in the range 0 to
	 * pictureCounts - 1.
	 */
	private int now = 0;
	/**
	 * Set to the length of the JSON array, which equals the number of flipper pages and of page
	 * dots.
	 */
	private int pictureCounts = 0;
	private ImageView img_is;
	private TextView tv_name, tv_city, tv_qs, tv_ds, tv_yg, tv_sell, tv_sf,
			hb_btn_buy, hb_btn_refresh, hb_btn_next, tv_title;
	private Button btn_return;

	private InterfaceParam interfaceParam = new InterfaceParam();
	/**
	 * Comma grouping with one decimal place, e.g. 12345.67 formats as "12,345.7".
	 */
	private DecimalFormat df = new DecimalFormat(",##0.0");
	/**
	 * Replaced by Session.data in onCreate when that data was stored by this screen before login.
	 */
	private Bundle bundle = new Bundle();
	/**
	 * Price-entry page for the "0" product; it is inflated without a parent and only attached when
	 * initValue adds it to the flipper.
	 */
	private View textEntryView;
	/**
	 * Stays -1 unless the reply holds a product of kind "0", which selects the first branch of
	 * initValue.
	 */
	private int zdy = -1;
	private int zdy_length = -1;
	/**
	 * Stays null until the query reply is parsed, so next/tap before then throw inside their try
	 * blocks and nothing starts.
	 */
	List<LoanProductVO> productVOList = null;

	/**
	 * Receives the product query result; it is created on the UI thread, so initValue can touch
	 * views directly from here.
	 */
	Handler handlerMy = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.handle_querystudentloan:
				// The loading dialog is dismissed before parsing, so it closes even if the reply
				// is empty or malformed.
				dmissLoadingDlg();
				if (!msg.obj.toString().equals("")) {
					try {
						JSONArray jarry = new JSONArray(msg.obj.toString());
						if (jarry != null && jarry.length() > 0) {
							// Set before any object is parsed, so an exception part way through
							// leaves the count set but initValue is never reached.
							pictureCounts = jarry.length();
							productVOList = new ArrayList<LoanProductVO>();
							for (int i = 0; i < jarry.length(); i++) {
								// getString throws when a key is missing; the catch below then
								// drops the whole reply and no pages are built.
								JSONObject jarryToJob = new JSONObject(jarry
										.getString(i));
								LoanProductVO vo = new LoanProductVO();
								vo.setProductid(jarryToJob
										.getString("productid"));
								vo.setProductname(jarryToJob
										.getString("productname"));
								vo.setProductdesc(jarryToJob
										.getString("productdesc"));
								vo.setProductkindtype(jarryToJob
										.getString("productkindtype"));
								vo.setTerm(jarryToJob.getString("term"));
								vo.setAffiliateBank(jarryToJob
										.getString("affiliate_bank"));
								vo.setBz1(jarryToJob.getString("bz1"));
								vo.setBz2(jarryToJob.getString("bz2"));
								vo.setBz3(jarryToJob.getString("bz3"));
								vo.setImg(jarryToJob.getString("img"));
								vo.setEbPrice(jarryToJob.getString("eb_price"));
								vo.setPrice(jarryToJob.getString("price"));
								vo.setFirstAmount(jarryToJob
										.getString("first_amount"));
								vo.setMonthlyAmount(jarryToJob
										.getString("monthly_amount"));
								vo.setDetailImg(jarryToJob
										.getString("detail_img"));
								vo.setColourCode(jarryToJob
										.getString("colour_code"));
								vo.setColourName(jarryToJob
										.getString("colour_name"));
								vo.setVersionCode(jarryToJob
										.getString("version_code"));
								vo.setVersionName(jarryToJob
										.getString("version_name"));
								vo.setPackageName(jarryToJob
										.getString("package_name"));
								vo.setContentUrl(jarryToJob
										.getString("content_url"));
								vo.setDetailUrl(jarryToJob
										.getString("detail_url"));
								vo.setSaleareas(jarryToJob
										.getString("saleareas"));
								vo.setAccessEntId(jarryToJob
										.getString("access_ent_id"));
								// If several products have kind "0", the last index wins and only
								// that slot gets the price-entry view.
								if (jarryToJob.getString("productkindtype")
										.equals("0")) {
									zdy = 0;
									zdy_length = i;
								}

								productVOList.add(vo);
							}

							initValue();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};

	// 遍历productVO,生成产品图片的imageView数组
	private ImageView[] imageView;
	// 产品图片的bitmap对象列表
	private List<Bitmap> imgBitmapList = null;

	/**
	 * Delivers images loaded by getProductImg back on the UI thread; arg1 is the page index and
	 * obj the bitmap.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				try {
					// A failed or skipped download sends a null bitmap, which leaves that page's
					// ImageView empty.
					if (msg.obj != null) {
						int ivIndex = msg.arg1;
						imageView[ivIndex].setImageBitmap((Bitmap) msg.obj);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.installment_list);
		ActivityManager.addActivity(this, TAG);
		// Inflated here because initView looks up the price-entry widgets inside this view.
		textEntryView = LayoutInflater.from(InstallmentListActivity.this)
				.inflate(R.layout.zdy_jx, null);

		// Only data whose dataFlag equals TAG is taken over; the else branch runs when
		// Session.data is null, so its inner test is false.
		if (Session.data != null) {
			if (Session.data != null
					&& TAG.equals(Session.data.getString("dataFlag"))) {
				bundle = Session.data;
			}
		} else {
			if (Utils.IsNullOrEmpty(bundle.getString("only"))
					&& Session.data != null) {
				if (TAG.equals(Session.data.getString("dataFlag"))) {
					bundle = Session.data;
				}
			}
		}
		// Cleared so the same Session data is not picked up again by a later screen.
		Session.data = null;

		initView();
		// Must follow initView, since the reply path writes to the views and flipper found there.
		callQueryStudentLoan();
	}

	private void initView() {

		gestureDetector = new GestureDetector(this);
		flipper = (ViewFlipper) findViewById(R.id.viewFlipper1);
		layout = (LinearLayout) findViewById(R.id.linearLayout);
		tv_ds = (TextView) findViewById(R.id.tv_ds);
		tv_sell = (TextView) findViewById(R.id.tv_sell);
		tv_sf = (TextView) findViewById(R.id.tv_sf);
		tv_yg = (TextView) findViewById(R.id.tv_yg);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_city = (TextView) findViewById(R.id.tv_city);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("分期乐");
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);

		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		llt_left.setOnClickListener(this);
		img_is = (ImageView) findViewById(R.id.img_is);
		llt_right = (LinearLayout) findViewById(R.id.llt_right);
		llt_right.setOnClickListener(this);
		tv_qs = (TextView) findViewById(R.id.tv_qs);
		// These widgets live in textEntryView, while tv_sf and tv_yg come from the content view,
		// so the buy button writes into the main detail area.
		et_price = (EditText) textEntryView.findViewById(R.id.et_price);
		hb_btn_buy = (TextView) textEntryView.findViewById(R.id.hb_btn_buy);
		hb_btn_buy.setOnClickListener(this);
		llt_yc = (LinearLayout) textEntryView.findViewById(R.id.llt_yc);
		hb_btn_refresh = (TextView) textEntryView
				.findViewById(R.id.hb_btn_refresh);
		hb_btn_next = (TextView) textEntryView.findViewById(R.id.hb_btn_next);
		hb_btn_refresh.setOnClickListener(this);
		hb_btn_next.setOnClickListener(this);
	}

	private void callQueryStudentLoan() {
		showLoadingDlg(ResultConstant.LOADING);

		try {
			interfaceParam.callQueryStudentLoan("", "", "", getVersionName(),
					handlerMy);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs productVOList filled; both branches make one full-size ImageView per product, and the
	 * first branch adds textEntryView to the flipper in place of the custom product's image.
	 */
	public void initValue() {
		if (zdy == 0) {
			imageView = new ImageView[productVOList.size()];
			imgBitmapList = new ArrayList<Bitmap>();
			for (int i = 0; i < productVOList.size(); i++) {
				LoanProductVO vo = productVOList.get(i);
				imageView[i] = new ImageView(this);
				imageView[i]
						.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
				String productImgURL = vo.getImg();
				try {
					// A bitmap already returned by getBitmap is used at once; otherwise a
					// background thread fetches it and mHandler fills it in later.
					Bitmap bm = getBitmap(productImgURL);
					if (bm != null)
						imageView[i].setImageBitmap(bm);
					else {
						getProductImg(productImgURL, i);
					}
				} catch (Exception e) {
				}
			}

			// 自定义产品的位置显示输入售价的界面
			for (int i = 0; i < productVOList.size(); i++) {
				// The ImageView made for this index is never added, so the flipper keeps exactly
				// one child per product.
				if (zdy_length == i) {
					flipper.addView(textEntryView);
				} else {
					flipper.addView(imageView[i]);
				}
			}

		} else {
			imageView = new ImageView[productVOList.size()];
			imgBitmapList = new ArrayList<Bitmap>();
			for (int i = 0; i < productVOList.size(); i++) {
				LoanProductVO vo = productVOList.get(i);
				imageView[i] = new ImageView(this);
				imageView[i]
						.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
				String productImgURL = vo.getImg();
				try {
					Bitmap bm = getBitmap(productImgURL);
					if (bm != null)
						imageView[i].setImageBitmap(bm);
					else {
						getProductImg(productImgURL, i);
					}
				} catch (Exception e) {
				}
			}

			for (int i = 0; i < productVOList.size(); i++)
				flipper.addView(imageView[i]);
		}

		// now is 0 on first load, so the first product is shown along with its dots and details.
		flipper.setDisplayedChild(now);
		generatePageControl();
		// The listener consumes nothing, so unclaimed touches reach onTouchEvent and the gesture
		// detector.
		flipper.setOnTouchListener(this);
	}

	/**
	 * 获取产品图片
	 * 
	 * @param productImgURL
	 * @param ivIndex
	 *            要显示图片的imageView下标
	 */
	private void getProductImg(final String productImgURL, final int ivIndex) {
		new Thread() {
			@Override
			public void run() {
				try {
					Bitmap imgBM = null;
					// With an empty URL no load is tried and a null bitmap is posted.
					if (!Utils.isEmpty(productImgURL)) {
						imgBM = getBitmap(productImgURL);
						imgBitmapList.add(imgBM);
					}
					// Posting through mHandler keeps the setImageBitmap call on the UI thread.
					mHandler.obtainMessage(101, ivIndex, 0, imgBM)
							.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
			
		case R.id.llt_left:
			finish();
			break;

		case R.id.llt_right:
			// A logged-in user goes to MyDebtFragmentActivity with selectIndex 1, and every
			// activity registered with ActivityManager is removed first.
			if (Session.isLogin) {
				Intent intent = new Intent(InstallmentListActivity.this,
						MyDebtFragmentActivity.class);
				intent.putExtra("selectIndex", 1);
				startActivity(intent);
				ActivityManager.removeAllActivity();
				InstallmentListActivity.this.finish();
			} else {
				// The dataFlag lets onCreate recognise this bundle when the login flow reopens
				// InstallmentListActivity.
				bundle.putString("dataFlag", TAG);
				bundle.putString("JumpSign", Constant.BUY_SIGN);
				Session.JUMP_SIGN = "Y";
				Session.data = bundle;
				getInstanse().isLogin(InstallmentListActivity.this,
						InstallmentListActivity.class);
			}
			break;
		case R.id.hb_btn_buy:
			if (Utils.IsNullOrEmpty(et_price.getText().toString())) {
				MyDirectToast.show(InstallmentListActivity.this, 3, "请输入售价");
				return;
			}
			double price;
			try {
				price = Double.parseDouble(et_price.getText().toString());
			} catch (NumberFormatException e) {
				MyDirectToast.show(InstallmentListActivity.this, 3, "请输入售价");
				return;
			}
			// The sale price is the entry plus 50, with 12% down and 12 monthly parts; e.g. 950
			// gives 1000, so shoufu 120 shows "120.0" and yuegong 83.333… shows "83.3".
			shoufu = (price + 50) * 0.12;
			yuegong = (price + 50) / 12;
			tv_sf.setText(df.format(shoufu));
			tv_yg.setText(df.format(yuegong));
			llt_yc.setVisibility(View.VISIBLE);
			hb_btn_buy.setVisibility(View.GONE);
			break;
		// Clears the shown results but leaves shoufu and yuegong; the empty tv_sf is what then
		// blocks the next step.
		case R.id.hb_btn_refresh:
			hb_btn_buy.setVisibility(View.VISIBLE);
			llt_yc.setVisibility(View.GONE);
			et_price.setText("");
			tv_sf.setText("");
			tv_yg.setText("");
			break;
		case R.id.hb_btn_next:
			try {
				// 初始化带分期产品过去的参数
				Intent intent = new Intent();
				// Uses the page on show, so the bundle always matches the product the user is
				// looking at.
				LoanProductVO vo = productVOList.get(now);
				// tv_sf is empty for a "0" product until the buy button fills it;
				// generatePageControl also clears it whenever the user swipes back to that page.
				if ("0".equals(vo.getProductkindtype())
						&& Utils.IsNullOrEmpty(tv_sf.getText().toString())) {
					MyDirectToast.show(InstallmentListActivity.this, 3, "首付，月供未生成");
					return;
				}
				// A local bundle, separate from the field bundle used for the login round trip.
				Bundle bundle = new Bundle();
				bundle.putString("productid", vo.getProductid());
				bundle.putString("productname", vo.getProductname());
				bundle.putString("productdesc", vo.getProductdesc());
				bundle.putString("productkindtype", vo.getProductkindtype());
				bundle.putString("term", vo.getTerm());
				bundle.putString("affiliate_bank", vo.getAffiliateBank());
				bundle.putString("bz1", vo.getBz1());
				bundle.putString("bz2", vo.getBz2());
				bundle.putString("bz3", vo.getBz3());
				bundle.putString("img", vo.getImg());
				bundle.putString("eb_price", vo.getEbPrice());
				bundle.putString("price", vo.getPrice());
				bundle.putString("first_amount", vo.getFirstAmount());
				bundle.putString("monthly_amount", vo.getMonthlyAmount());
				bundle.putString("detail_img", vo.getDetailImg());
				bundle.putString("colour_code", vo.getColourCode());
				bundle.putString("colour_name", vo.getColourName());
				bundle.putString("version_code", vo.getVersionCode());
				bundle.putString("version_name", vo.getVersionName());
				bundle.putString("package_name", vo.getPackageName());
				bundle.putString("content_url", vo.getContentUrl());
				bundle.putString("detail_url", vo.getDetailUrl());
				bundle.putString("saleareas", vo.getSaleareas());
				bundle.putString("access_ent_id", vo.getAccessEntId());

				// Custom product: price becomes entry plus 50 as a raw double string, e.g.
				// "1000.0", first_amount and monthly_amount take the unformatted shoufu and
				// yuegong, and term is fixed at "12".
				if (vo.getProductkindtype().equals("0")) {
					// If the text was edited to a non-number after calculating, parseDouble
					// throws, the catch below swallows it and no activity starts.
					String zdySaleMoney = new StringBuilder(String.valueOf(
							Double.parseDouble(et_price.getText().toString()) + 50))
							.toString();
					bundle.putString("first_amount",
							new StringBuilder(String.valueOf(shoufu)).toString());
					bundle.putString("monthly_amount",
							new StringBuilder(String.valueOf(yuegong)).toString());
					bundle.putString("term", "12");
					bundle.putString("price", zdySaleMoney);
					if (!Utils.isEmpty(tv_sf.getText().toString().trim())) {

						intent.setClass(InstallmentListActivity.this,
								InstallmentLoan.class);
						intent.putExtra("bundle", bundle);
						startActivity(intent);
					}
				} else {
					intent.setClass(InstallmentListActivity.this,
							InstallmentLoan.class);
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// Reached for every case except the early returns after a toast.
		super.onClick(v);
	}

	/**
	 * Last values from the buy button; they are read only by the "0" product path of next/tap.
	 */
	private double shoufu, yuegong;

	/**
	 * Redraws the dots and detail fields for index now; it is called after every page change.
	 */
	private void generatePageControl() {
		layout.removeAllViews();
		// The dot at index now gets page00 and the others page01.
		for (int i = 0; i < pictureCounts; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setPadding(0, 0, 6, 0);
			if (now == i) {
				imageView.setImageResource(R.drawable.page00);
			} else {
				imageView.setImageResource(R.drawable.page01);
			}
			layout.addView(imageView);
		}

		LoanProductVO vo = productVOList.get(now);

		// Each price field must parse as a number; a bad value throws and is caught by the
		// caller's try block.
		tv_ds.setText(df.format(Double.parseDouble(vo.getEbPrice())));
		tv_sell.setText(df.format(Double.parseDouble(vo.getPrice())));
		tv_sf.setText(df.format(Double.parseDouble(vo.getFirstAmount())));
		tv_yg.setText(df.format(Double.parseDouble(vo.getMonthlyAmount())));
		// For the custom product the list's own amounts are overwritten with blanks until the user
		// works out a price.
		if (vo.getProductkindtype().equals("0")) {
			tv_sf.setText("");
			tv_yg.setText("");
		}

		// The term is shown with the "期" suffix, e.g. "12" becomes "12期".
		tv_qs.setText(new StringBuilder(String.valueOf(vo.getTerm())).append("期").toString());
		tv_name.setText(vo.getProductname());
		tv_city.setText(Utils.areaName(vo.getSaleareas()));
		// img_is shows only when bz3 is exactly "1".
		if ("1".equals(vo.getBz3())) {
			img_is.setVisibility(View.VISIBLE);
		} else {
			img_is.setVisibility(View.GONE);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Activity-level touches go to the detector, which calls back into the listener methods
		// below.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true claims the down event, without which the detector would not report the
		// later fling or tap.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			// Only horizontal travel counts; a move of more than 10 px to the right goes to the
			// previous page and velocity is ignored.
			if (e2.getX() - e1.getX() > 10) {
				Animation rInAnim = AnimationUtils.loadAnimation(this,
						R.anim.push_right_in);
				Animation rOutAnim = AnimationUtils.loadAnimation(this,
						R.anim.push_right_out);
				flipper.setInAnimation(rInAnim);
				flipper.setOutAnimation(rOutAnim);

				flipper.showPrevious();
				now--;
				if (now < 0) {
					// Wraps like the flipper does, e.g. with 3 products, now 0 becomes 2, keeping
					// the index on the displayed child.
					now = pictureCounts - 1;
				}
				generatePageControl();

				return true;
			}

			if (e2.getX() - e1.getX() < -10) {
				Animation lInAnim = AnimationUtils.loadAnimation(this,
						R.anim.push_left_in);
				Animation lOutAnim = AnimationUtils.loadAnimation(this,
						R.anim.push_left_out);
				flipper.setInAnimation(lInAnim);
				flipper.setOutAnimation(lOutAnim);
				flipper.showNext();

				now++;
				if (now > pictureCounts - 1) {
					// Moving past the last page goes back to 0, matching showNext's wraparound.
					now = 0;
				}
				generatePageControl();

				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap repeats the next-button logic, except that a blocked "0" product shows the toast
		// without returning early.
		try {
			Intent intent = new Intent();
			LoanProductVO vo = productVOList.get(now);
			if ("0".equals(vo.getProductkindtype())
					&& Utils.IsNullOrEmpty(tv_sf.getText().toString())) {
				MyDirectToast.show(InstallmentListActivity.this, 3, "首付，月供未生成");
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("productid", vo.getProductid());
				bundle.putString("productname", vo.getProductname());
				bundle.putString("productdesc", vo.getProductdesc());
				bundle.putString("productkindtype", vo.getProductkindtype());
				bundle.putString("term", vo.getTerm());
				bundle.putString("affiliate_bank", vo.getAffiliateBank());
				bundle.putString("bz1", vo.getBz1());
				bundle.putString("bz2", vo.getBz2());
				bundle.putString("bz3", vo.getBz3());
				bundle.putString("img", vo.getImg());
				bundle.putString("eb_price", vo.getEbPrice());
				bundle.putString("price", vo.getPrice());
				bundle.putString("first_amount", vo.getFirstAmount());
				bundle.putString("monthly_amount", vo.getMonthlyAmount());
				bundle.putString("detail_img", vo.getDetailImg());
				bundle.putString("colour_code", vo.getColourCode());
				bundle.putString("colour_name", vo.getColourName());
				bundle.putString("version_code", vo.getVersionCode());
				bundle.putString("version_name", vo.getVersionName());
				bundle.putString("package_name", vo.getPackageName());
				bundle.putString("content_url", vo.getContentUrl());
				bundle.putString("detail_url", vo.getDetailUrl());
				bundle.putString("saleareas", vo.getSaleareas());
				bundle.putString("access_ent_id", vo.getAccessEntId());

				// Here price is the entered price plus 50, and first_amount, monthly_amount and
				// term are replaced as in the next-button path.
				if (vo.getProductkindtype().equals("0")) {
					String zdySaleMoney = new StringBuilder(String.valueOf(
							Double.parseDouble(et_price.getText().toString()) + 50))
							.toString();
					bundle.putString("first_amount",
							new StringBuilder(String.valueOf(shoufu)).toString());
					bundle.putString("monthly_amount",
							new StringBuilder(String.valueOf(yuegong)).toString());
					bundle.putString("term", "12");
					bundle.putString("price", zdySaleMoney);
					if (!Utils.isEmpty(tv_sf.getText().toString().trim())) {

						intent.setClass(InstallmentListActivity.this,
								InstallmentLoan.class);
						intent.putExtra("bundle", bundle);
						startActivity(intent);
					}
				} else {
					intent.setClass(InstallmentListActivity.this,
							InstallmentLoan.class);
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				}
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		// Returns false whatever happens, so the tap is never reported as consumed.
		return false;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		// Always false, so the flipper listener never takes the event itself.
		return false;
	}

}
