/*
 * Feeds a ViewFlow carousel of advertisement images and turns a tap on an image into navigation.
 * Each list entry is a map whose "img" URL is also set as the ImageView tag, so the click handler
 * and onSwitched find the entry by comparing that tag. Depending on the entry's ad_type, a tap
 * opens the in-app browser directly, starts a signed gateway request on a worker thread, or asks
 * for activity info. Replies come back to mHandler, which dismisses the shared loading dialog and
 * opens the matching screen. productId, productType and productJSON are fields shared by the click
 * handler, the worker threads and the handler.
 */
package net.norriria.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norriria.support.verify.CertUtil;

import global.RuntimeConfig;
import global.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.norriria.activity.R;
import net.norriria.activity.home.MyServeActivity;
import net.norriria.activity.installment.InstallmentLoan;
import net.norriria.activity.product.DepositDetailActivity;
import net.norriria.activity.product.FundDetailActivity;
import net.norriria.activity.product.LoanDetailActivity;
import net.norriria.activity.product.WineDetailActivity;
import net.norriria.activity.set.ShareFriendActivity;
import net.norriria.adapter.product.AdvBrowserActivity;
import net.norriria.base.BaseActivity;
import net.norriria.download.BaseAsyncImageAdapter;
import net.norriria.download.BitmapCacheManager;
import net.norriria.download.ImageDownloader;
import net.norriria.download.ImageLoader;
import net.norriria.interfaces.InterfaceParam;
import global.SearchDao;
import net.norriria.utils.Constant;
import net.norriria.utils.Utils;
import net.norriria.view.CustomProgressDialog;
import net.norriria.view.ViewFlow;
import net.norriria.vo.LoanProductVO;
import net.norriria.vo.ProductVO;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a ViewSwitchListener, onSwitched reloads the image of the view that comes into place. As an
 * OnTouchListener, onTouch claims only the down event.
 */
public class AdImageAdater extends BaseAsyncImageAdapter implements
		ViewFlow.ViewSwitchListener, View.OnTouchListener {

	private LayoutInflater mInflater;
	/**
	 * Entries must hold a non-null "img". Clicks also read id, ad_no, ad_type, ad_href, ad_product
	 * and ad_producttype. The list is null until setProductImgList, and getCount then reports
	 * zero.
	 */
	public List<Map<String, Object>> mProductImgList;
	private Activity mParentActivity;
	public ImageLoader imageLoader;
	private ImageDownloader mDownloader;
	/**
	 * Screen width from BaseActivity.getWidth; every image is laid out and downloaded at width by
	 * height.
	 */
	private int width;
	private int height;
	private MyServeActivity activity;
	private  ViewFlow viewFlow;
	/**
	 * productId and productType are set by a tap on an ad of type "00", just before getProductData
	 * reads them on its worker thread.
	 */
	private String productId;
	private String productType;
	/**
	 * Written by the worker threads in getProductData and read by the handler's case 1 in place of
	 * msg.obj. It is set to an empty string on the product-detail failure path, so that case opens
	 * nothing.
	 */
	private String productJSON;
	private String type;
	private String productKindType;
	private String TAG = "AdImageAdater";
	InterfaceParam interfaceParam = new InterfaceParam();
	/**
	 * Recreated on each tap. The handle_queryActivityInfo branch adds its keys to this same
	 * instance, so a tap must come before that reply.
	 */
	private Bundle bundle;
	private List<NameValuePair> params;
	protected CustomProgressDialog mWaigDlg = null;
	/**
	 * Built with the no-argument constructor, it handles messages on the looper of the thread that
	 * constructs the adapter. Every branch dismisses the loading dialog first.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				AdImageAdater.this.dmissLoadingDlg();
				try {
					// Reads the field, not msg.obj. An empty or null result ends here with no
					// screen opened.
					if (!Utils.IsNullOrEmpty(productJSON)) {
						Intent intent = new Intent();
						JSONObject jarryToJob = new JSONObject(productJSON);
						type = jarryToJob.getString("type");
						productKindType = jarryToJob.getString("productkindtype");
						// type picks the target screen: PRODUCT_TYPE_101 opens
						// DepositDetailActivity, 102 LoanDetailActivity, 201 and 203
						// FundDetailActivity, 202 WineDetailActivity, and 103 InstallmentLoan.
						if (type.equals(Constant.PRODUCT_TYPE_101)
								|| type.equals(Constant.PRODUCT_TYPE_102) || type.equals(Constant.PRODUCT_TYPE_201)) {
							if (type.equals(Constant.PRODUCT_TYPE_101)) {
								intent.setClass(activity, DepositDetailActivity.class);
							} else if (type.equals(Constant.PRODUCT_TYPE_102)) {
								intent.setClass(activity, LoanDetailActivity.class);
							} else {
								intent.setClass(activity, FundDetailActivity.class);
							}
						} else if (type.equals(Constant.PRODUCT_TYPE_202)) {
							intent.setClass(activity, WineDetailActivity.class);
						} else if (type.equals(Constant.PRODUCT_TYPE_103)) {
							intent.setClass(activity, InstallmentLoan.class);
						} else if (type.equals(Constant.PRODUCT_TYPE_203)) {
	                         intent.setClass(activity,
	                        		 FundDetailActivity.class);
	                          }
	                     
                     // The whole product object becomes a ProductVO and then a Bundle, which is
                     // passed under the "bundle" extra to each detail screen.
                     ProductVO productVO =  Utils.createProductByJson(jarryToJob);
                     Bundle bundle = Utils.createProductBundle(productVO);
                     intent.putExtra("bundle", bundle);
                     activity.startActivity(intent);
					
					}
				} catch (Exception e) {
					// Unparsable text or a missing "type" or "productkindtype" key lands here, and
					// no screen opens.
					e.printStackTrace();
				}
				break;
			case R.id.handle_querystudentloan:
				AdImageAdater.this.dmissLoadingDlg();
				// An empty obj marks the failure path of the student-loan request.
				if (!msg.obj.toString().equals("")) {
					try {
						JSONArray jarry = new JSONArray(msg.obj.toString());
						if (jarry != null && jarry.length() > 0) {
							// Only the first element of the array is used. Any missing key makes
							// getString throw, which skips the navigation.
							JSONObject jarryToJob = new JSONObject(
									jarry.getString(0));
							LoanProductVO vo = new LoanProductVO();
							vo.setProductid(jarryToJob.getString("productid"));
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
							vo.setDetailImg(jarryToJob.getString("detail_img"));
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
							vo.setDetailUrl(jarryToJob.getString("detail_url"));
							vo.setSaleareas(jarryToJob.getString("saleareas"));
							vo.setAccessEntId(jarryToJob
									.getString("access_ent_id"));
							Intent intent = new Intent();
							// Each field is copied under the same key the JSON used (for example
							// affiliate_bank), so InstallmentLoan reads them by those names.
							Bundle bundle = new Bundle();
							bundle.putString("productid", vo.getProductid());
							bundle.putString("productname", vo.getProductname());
							bundle.putString("productdesc", vo.getProductdesc());
							bundle.putString("productkindtype",
									vo.getProductkindtype());
							bundle.putString("term", vo.getTerm());
							bundle.putString("affiliate_bank",
									vo.getAffiliateBank());
							bundle.putString("bz1", vo.getBz1());
							bundle.putString("bz2", vo.getBz2());
							bundle.putString("bz3", vo.getBz3());
							bundle.putString("img", vo.getImg());
							bundle.putString("eb_price", vo.getEbPrice());
							bundle.putString("price", vo.getPrice());
							bundle.putString("first_amount",
									vo.getFirstAmount());
							bundle.putString("monthly_amount",
									vo.getMonthlyAmount());
							bundle.putString("detail_img", vo.getDetailImg());
							bundle.putString("colour_code", vo.getColourCode());
							bundle.putString("colour_name", vo.getColourName());
							bundle.putString("version_code",
									vo.getVersionCode());
							bundle.putString("version_name",
									vo.getVersionName());
							bundle.putString("package_name",
									vo.getPackageName());
							bundle.putString("content_url", vo.getContentUrl());
							bundle.putString("detail_url", vo.getDetailUrl());
							bundle.putString("saleareas", vo.getSaleareas());
							bundle.putString("access_ent_id",
									vo.getAccessEntId());
							intent.setClass(activity, InstallmentLoan.class);
							intent.putExtra("bundle", bundle);
							activity.startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				break;
			case R.id.handle_queryActivityInfo:
				AdImageAdater.this.dmissLoadingDlg();
				try {
					// This is the reply to callQueryActivityInfo2 from a type "04" tap. Its four
					// strings are added to the bundle field created by that tap and passed on to
					// ShareFriendActivity.
					JSONObject object = new JSONObject(msg.obj.toString());
					String img = object.getString("img");
					String product_url = object.getString("product_url");
					String content = object.getString("content");
					String rule = object.getString("rule");
					Intent intent = new Intent();
					intent.setClass(activity, ShareFriendActivity.class);
					bundle.putString("img", img);
					bundle.putString("product_url", product_url);
					bundle.putString("content", content);
					bundle.putString("rule", rule);
					intent.putExtra("bundle", bundle);
					activity.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		
			}
		}
	};
	
	/**
	 * context supplies the inflater, image loader and screen width. ay is the activity used to
	 * start screens and show the dialog, and vf is passed to every image download.
	 */
	public AdImageAdater(Activity context,
			BitmapCacheManager bitmapCacheManager, MyServeActivity ay,ViewFlow vf) {
		super(bitmapCacheManager);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mParentActivity = context;
		imageLoader = new ImageLoader(context);
		width = BaseActivity.getWidth(context);
		// Height follows width: 270 when width is strictly between 750 and 1000, otherwise half
		// the width. For example, 720 gives 360, 800 gives 270 and 1080 gives 540.
		if ((750 < width) && (width < 1000)) {
			height = 270;
		} else {
			height = (int) (width * 0.5);
		}
		Log.i("width", width + "aa");
		this.activity = ay;
		this.viewFlow=vf;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Reuses a recycled view together with its ViewHolder, which avoids a new findViewById on
		// each bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.image_item, null);
			viewHolder = new ViewHolder();
			viewHolder.productImage = (ImageView) convertView
					.findViewById(R.id.imgView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
	
		Map<String, Object> param = mProductImgList.get(position);
		String loadUrl = param.get("img").toString();

		Log.i("debug", "pictureView param:" + param);
		// The URL tag is the only link from the view back to its list entry; the click handler
		// matches entries by it.
		viewHolder.productImage.setTag(loadUrl);
		viewHolder.productImage.setLayoutParams(new LinearLayout.LayoutParams(
				width, height));
		viewHolder.productImage.setScaleType(ImageView.ScaleType.FIT_XY);
		BaseActivity.downloaderImage(activity,viewFlow, width, height, viewHolder.productImage, loadUrl);

		// A fresh listener is set on each bind. It reads v.getTag at click time, so a recycled
		// view acts on its current entry.
		viewHolder.productImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, AdvBrowserActivity.class);
				bundle = new Bundle();
				String save_id = "";
				String sava_ad_no = "";
				// The item whose "img" is the tapped URL gives the id and ad_no of the save call.
				for (Map<String, Object> item : mProductImgList) {
					if (v.getTag().toString().equals(item.get("img"))) {
						save_id = item.get("id").toString();
						sava_ad_no = item.get("ad_no").toString();
						break;
					}
				}
				// Reports the tap before navigating. If no entry matched the tag, save_id and
				// sava_ad_no stay empty strings.
				interfaceParam.getSaveAdvertisement(save_id+"",
						"00",
						RuntimeConfig.RB.getString("affiliate_bank"),
						sava_ad_no);
				// Each entry whose img equals the tag is dispatched by ad_type. Types 01, 02 and
				// 03 open AdvBrowserActivity with ad_href as url, and 02 and 03 also pass
				// ad_product. Type 00 fetches product data, and type 04 requests activity info.
				for (int i = 0; i < mProductImgList.size(); i++) {
					String urlString = (String) mProductImgList.get(i).get(
							"img");
					String type = (String) mProductImgList.get(i).get(
							"ad_type");
					String ad_no = (String) mProductImgList.get(i).get("ad_no");
					String ad_href = (String) mProductImgList.get(i).get(
							"ad_href");
					String ad_product = (String) mProductImgList.get(i).get(
							"ad_product");
					
					if (v.getTag().toString().equals(urlString)
							&& type.equals("01")) {
						bundle.putString("url", ad_href);
						bundle.putString("ad_no", ad_no);
						bundle.putString("type", type);
						intent.putExtra("bundle", bundle);
						activity.startActivity(intent);
					} else if (v.getTag().toString().equals(urlString)
							&& type.equals("00")) {
						productId = ad_product;
						productType = (String)mProductImgList.get(i).get("ad_producttype");
						getProductData();

					} else if (v.getTag().toString().equals(urlString)
							&& type.equals("02")) {
						bundle.putString("url", ad_href);
						bundle.putString("ad_no", ad_no);
						bundle.putString("ad_product", ad_product);
						bundle.putString("type", type);
						intent.putExtra("bundle", bundle);
						activity.startActivity(intent);

					} else if (v.getTag().toString().equals(urlString)
							&& type.equals("03")) {
						bundle.putString("url", ad_href);
						bundle.putString("ad_no", ad_no);
						bundle.putString("ad_product", ad_product);
						bundle.putString("type", type);
						intent.putExtra("bundle", bundle);
						activity.startActivity(intent);

					} else if (v.getTag().toString().equals(urlString)
							&& type.equals("04")) {
						// Without a login, dataFlag is stored and BaseActivity.isLogin is given
						// the activity; the activity-info request is not sent.
						if (Session.isLogin) {
							try {
								AdImageAdater.this.showLoadingDlg("");
								interfaceParam.callQueryActivityInfo2(ad_product,
										mHandler);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							bundle.putString("dataFlag", "SetActivity");
							BaseActivity.getInstanse();
							BaseActivity.isLogin(activity, null);
						}

					}
				}
			}
		});

		return convertView;
	}


	/**
	 * Builds "ANDROID" followed by the integer versionCode, so versionCode 12 gives "ANDROID12".
	 * It throws if the package manager cannot find this package.
	 */
	public String getVersionName() throws Exception {

		PackageManager packageManager = activity.getPackageManager();

		PackageInfo packInfo = packageManager.getPackageInfo(
				activity.getPackageName(), 0);
		String version = "ANDROID" + packInfo.versionCode;

		return version;
	}

	@Override
	public void onSwitched(View view, int position) {
		// Positions that are multiples of the count map to the first entry. With three ads,
		// position 0 or 3 loads entry 0, while position 2 stays 2.
		int mpos = (position % getCount() == 0) ? 0 : position;
		String loadUrl = mProductImgList.get(mpos).get("img").toString();
		ImageView imageView = (ImageView) view.findViewById(R.id.imgView);
		// Retagging keeps the click handler matched to the image now shown.
		imageView.setTag(loadUrl);
		BaseActivity.downloaderImage(activity,viewFlow, width, height, imageView, loadUrl);
		view.clearFocus();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the carousel shows nothing before setProductImgList.
		return mProductImgList == null ? 0 : mProductImgList.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return mProductImgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.v("debug", "onTouch");
		boolean b = false;
		// Returning true only for ACTION_DOWN claims the gesture, so later events reach this
		// listener. Up and other actions return false.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.i("debug", "ontouch action down");

			b = true;
			break;
		case MotionEvent.ACTION_UP:
			Log.i("debug", "ontouch action up");

			break;
		default:
			break;
		}
		return b;
	}

	public List<Map<String, Object>> getProductImgList() {
		return mProductImgList;
	}

	public void setProductImgList(List<Map<String, Object>> imgList) {
		mProductImgList = imgList;
		// Swaps the list reference, not its contents, and notifies the adapter so the views are
		// rebuilt.
		this.notifyDataSetChanged();
	}

	/**
	 * Stored as the row view's tag to cache the ImageView lookup.
	 */
	class ViewHolder {
		ImageView productImage;
	}

	public void getPostion() {

	}
	
	/**
	 * The dialog is created once on first use and then reused. Later calls only update the message
	 * and show it again.
	 */
	public void showLoadingDlg(String message) {
		if (mWaigDlg == null) {
			mWaigDlg = CustomProgressDialog.createDialog(activity);
			mWaigDlg.setContentView(R.layout.customprogressdialog);
			mWaigDlg.setMessage(message);
			mWaigDlg.show();
		} else {
			mWaigDlg.setMessage(message);
			mWaigDlg.show();

		}
	}

	public void dmissLoadingDlg() {
		// Does nothing if the dialog was never created.
		if (mWaigDlg != null) {
			mWaigDlg.dismiss();
		}
	}
	
	/**
	 * Shows the dialog on the calling thread, runs the network call on a new thread and returns at
	 * once. The result reaches mHandler as a message.
	 */
	private void getProductData() {
		showLoadingDlg("");
		// PRODUCT_TYPE_103 goes to queryStudentLoan and reports with handle_querystudentloan.
		// Every other type goes to queryProductDetail and reports with what 1.
		if (productType.equals(Constant.PRODUCT_TYPE_103)) {
			new Thread() {
				public void run() {
					try {
						String Url = RuntimeConfig.getMybankGatewayUrl()
								+ "query/queryStudentLoan";
						// The request body is {"productid": id}, sent as jsonStr together with its
						// signature and the equipment parameters.
						String jsonStr = new JSONObject().put("productid",
								String.valueOf(productId)).toString();
						params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("jsonStr", jsonStr));
						// 生成签名
						String signStr = CertUtil.SignMsg(jsonStr);
						params.add(new BasicNameValuePair("signStr", signStr));
						params.add((new BasicNameValuePair("equipment", Utils
								.getEquipmentParams())));

						Log.v(TAG + "|Url=============", Url);
						Log.v(TAG + "|params=================",
								params.toString());
						productJSON= SearchDao.getSearchPorductList(Url, params);
						Log.v(TAG + "|result=================",productJSON.toString());
						mHandler.obtainMessage(R.id.handle_querystudentloan,productJSON).sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						// On failure an empty string is sent, which the handler treats as no
						// result. productJSON keeps its previous value on this path.
						mHandler.obtainMessage(R.id.handle_querystudentloan, "").sendToTarget();
					}
				};
			}.start();
		} else {
			new Thread() {
				public void run() {
					try {
						String Url = RuntimeConfig.getMybankGatewayUrl()
								+ "query/queryProductDetail";
						String jsonStr = new JSONObject().put("productid",
								String.valueOf(productId)).toString();
						params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("jsonStr", jsonStr));
						// 生成签名
						String signStr = CertUtil.SignMsg(jsonStr);
						params.add(new BasicNameValuePair("signStr", signStr));
						params.add((new BasicNameValuePair("equipment", Utils
								.getEquipmentParams())));

						Log.v(TAG + "|Url=============", Url);
						Log.v(TAG + "|params=================",
								params.toString());
						productJSON= SearchDao.getSearchPorductList(Url, params);
						Log.v(TAG + "|result=================",productJSON.toString());
						// Message 1 carries productJSON, but the handler reads the field directly.
						mHandler.obtainMessage(1,productJSON).sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						// Cleared so the handler's case 1 sees an empty field and opens nothing.
						productJSON = "";
						mHandler.obtainMessage(1, productJSON).sendToTarget();
					}
				};
			}.start();

		}
	}
}
