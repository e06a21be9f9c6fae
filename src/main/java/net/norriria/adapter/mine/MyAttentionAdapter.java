/*
 * Shows the followed products as an expandable list: each group row carries a label, a child count
 * and an expand arrow, and each child row a product name and bank image. Tapping a child row
 * fetches that product's detail on a worker thread and hands the JSON to mHandler, which opens a
 * detail screen picked by product type. Tapping a row's cancel icon asks for confirmation, then
 * sends the unfollow request on a worker thread; mHandler removes the product from the lists only
 * when the reply reports success. The click listeners pass the chosen product to the threads and
 * handler through shared fields, so the latest tap decides what they use.
 */
package net.norriria.adapter.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norriria.support.verify.CertUtil;

import global.RuntimeConfig;
import global.SearchDao;
import global.Session;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.activity.mine.MyAttentionActivity;
import net.norriria.activity.product.DepositDetailActivity;
import net.norriria.activity.product.FinanceWebViewActivity;
import net.norriria.activity.product.FundDetailActivity;
import net.norriria.activity.product.LoanDetailActivity;
import net.norriria.base.BaseActivity;
import net.norriria.dome.GroupData;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.Constant;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;
import net.norriria.vo.ProductVO;
import net.norriria.vo.Q0012VO;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 我关注的产品
 * 
 */
public class MyAttentionAdapter extends BaseExpandableListAdapter {

	private String TAG = "MyAttentionAdapter";

	private LayoutInflater mInflater = null;

	private MyAttentionActivity mContext;

	private List<GroupData> groupDatas = null;

	private List<List<Q0012VO>> childDatas = null;

	private Drawable drawable, drawable_chile;

	private int width = 60, height = 60;

	/**
	 * Scratch reference reassigned on every child bind and every click, so it names whichever row
	 * was touched last.
	 */
	private Q0012VO item = null;

	/**
	 * Set by the child-row listeners and read later by the worker threads and mHandler; a second
	 * tap before a reply arrives replaces them.
	 */
	private String productId, productType, bankId;

	private String productName, imgUrl;
	
	private Dialog mydialog;

	private List<NameValuePair> params;

	/**
	 * Written by the detail-query thread and read by mHandler case 1 in place of the message
	 * object.
	 */
	private String productJSON = "";

	private StringBuffer productJSONStr = null;

	InterfaceParam interfaceParam = new InterfaceParam();

	/**
	 * Keeps the caller's lists by reference, so deleteAttention's removals change the same lists
	 * the activity passed in.
	 */
	@SuppressLint("InflateParams")
	public MyAttentionAdapter(MyAttentionActivity context,
			List<GroupData> groupDatas, List<List<Q0012VO>> childDatas) {
		mContext = context;
		this.groupDatas = groupDatas;
		this.childDatas = childDatas;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getGroupCount() {
		return groupDatas.size();
	}

	/**
	 * Returns 0 when the outer list is null or empty or the group's own list is null or empty;
	 * otherwise the group's size.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		if (childDatas != null && childDatas.size() > 0) {
			if (childDatas.get(groupPosition) != null
					&& childDatas.get(groupPosition).size() > 0) {
				return childDatas.get(groupPosition).size();
			}
		}
		return 0;
	}

	@Override
	public GroupData getGroup(int groupPosition) {
		return groupDatas.get(groupPosition);
	}

	@Override
	public Q0012VO getChild(int groupPosition, int childPosition) {
		return childDatas.get(groupPosition).get(childPosition);
	}

	public List<Q0012VO> getChildList(int groupPosition) {
		return childDatas.get(groupPosition);
	}

	/**
	 * Ids are plain positions, which shift when deleteAttention removes a child, so hasStableIds
	 * reports false.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupHolder;
		if (convertView == null) {
			groupHolder = new GroupViewHolder();
			convertView = mInflater.inflate(R.layout.myattention_group_item,
					null);
			groupHolder.groud_img = (ImageView) convertView
					.findViewById(R.id.groud_img);
			groupHolder.groud_name = (TextView) convertView
					.findViewById(R.id.groud_name);
			groupHolder.groud_count = (TextView) convertView
					.findViewById(R.id.groud_count);
			groupHolder.groud_icon = (ImageView) convertView
					.findViewById(R.id.groud_icon);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupViewHolder) convertView.getTag();
		}
		groupHolder.groud_name.setText(getGroup(groupPosition).getMonth());
		// The count is the size of the group's child list, for example "(3)" for three products.
		groupHolder.groud_count.setText("("
				+ getChildList(groupPosition).size() + ")");
		groupHolder.groud_icon.setImageDrawable(getDrawable(isExpanded));
		// Picks the group image from the first keyword found in the label, checked in this order;
		// a label with none of them keeps whatever image the recycled view already shows.
		if (getGroup(groupPosition).getMonth().indexOf("理财") > -1) {
			groupHolder.groud_img
					.setImageResource(R.drawable.product_financ_selt);
		} else if (getGroup(groupPosition).getMonth().indexOf("贷款") > -1) {
			groupHolder.groud_img
					.setImageResource(R.drawable.product_ideposit_selt);
		} else if (getGroup(groupPosition).getMonth().indexOf("存款") > -1) {
			groupHolder.groud_img
					.setImageResource(R.drawable.product_load_selt);
		} else if (getGroup(groupPosition).getMonth().indexOf("基金") > -1) {
			groupHolder.groud_img
					.setImageResource(R.drawable.product_fund_selt);
		} else if (getGroup(groupPosition).getMonth().indexOf("投资") > -1) {
			groupHolder.groud_img
					.setImageResource(R.drawable.product_investment_selt);
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childHolder;
		if (convertView == null) {
			childHolder = new ChildViewHolder();
			convertView = mInflater.inflate(R.layout.myattention_child_item,
					null);
			childHolder.img_cannal = (ImageView) convertView
					.findViewById(R.id.img_cannal);
			childHolder.child_img = (ImageView) convertView
					.findViewById(R.id.child_img);
			childHolder.child_name = (TextView) convertView
					.findViewById(R.id.child_name);
			childHolder.llt_line = (LinearLayout) convertView
					.findViewById(R.id.llt_line);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ChildViewHolder) convertView.getTag();
		}
		// The item field is overwritten here on every bind, so the listeners below re-read the
		// child from their captured positions instead of relying on it.
		item = getChild(groupPosition, childPosition);
		childHolder.child_name.setText(item.getProductName());
		imgUrl = BaseActivity.getImage(item.getAffiliateBank());

		// Resets to the default bank image before the download so a recycled view does not show
		// the previous row's bank while the new one loads.
		childHolder.child_img
				.setBackgroundResource(R.drawable.mybank_default);
		BaseActivity.downloaderImage(mContext, childHolder.child_img, width, height,
				childHolder.child_img, imgUrl);
		// The fields are filled in this same click handler, before the user can reach the dialog's
		// OK button, so saveProductAttention sees this row's product.
		childHolder.img_cannal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogSure();
				item = getChild(groupPosition, childPosition);
				productId = item.getProductId();
				productType = item.getProductType();
				bankId = item.getAffiliateBank();
				productName = item.getProductName();
			}
		});
		// Records only id, type and name; bankId keeps its last value, which the detail query does
		// not use.
		childHolder.llt_line.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				item = getChild(groupPosition, childPosition);
				productId = item.getProductId();
				productType = item.getProductType();
				productName = item.getProductName();
				queryProductDetail();// 调用详情接口获取产品信息
			}
		});
		return convertView;
	}

	/**
	 * Sends a signed detail request off the UI thread and posts the raw reply to mHandler with
	 * what 1.
	 */
	private void queryProductDetail() {
		new Thread() {
			@Override
			public void run() {
				try {
					String Url = RuntimeConfig.getMybankGatewayUrl()
							+ "query/queryProductDetail";
					// For productId P01 the body is {"productid":"P01"}; the same string is signed
					// and sent under signStr.
					String jsonStr = "{\"productid\":" + "\"" + productId
							+ "\"" + "}";
					params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("jsonStr", jsonStr));
					params.add(new BasicNameValuePair("signStr", CertUtil
							.SignMsg(jsonStr)));
					params.add(new BasicNameValuePair("equipment", Utils
							.getEquipmentParams()));

					Log.v(TAG + "|" + "Url=============", "" + Url);
					Log.v(TAG + "|" + "params=================",
							"" + params.toString());
					productJSON = SearchDao.getSearchPorductList(Url, params);
					mHandler.obtainMessage(1, productJSON).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Loads a fresh drawable on each call: down_rate when the group is expanded, down_icon_not
	 * when collapsed.
	 */
	private Drawable getDrawable(boolean b) {
		if (b) {
			drawable = mContext.getResources()
					.getDrawable(R.drawable.down_rate);// 展开
		} else {
			drawable = mContext.getResources().getDrawable(
					R.drawable.down_icon_not);// 收缩
		}

		return drawable;
	}

	private class GroupViewHolder {
		ImageView groud_img;
		TextView groud_name;
		ImageView groud_icon;
		TextView groud_count;
	}

	private class ChildViewHolder {
		LinearLayout llt_line;
		ImageView img_cannal;
		TextView child_name;
		ImageView child_img;
	}
	
	/**
	 * Runs the unfollow call for the recorded product off the UI thread and passes mHandler along;
	 * the handle_saveproductattention case in mHandler is what reads a reply.
	 */
	private void saveProductAttention() {
		new Thread() {
			@Override
			public void run() {
				interfaceParam.callSaveProductAttention(bankId,
						Session.custNo, productId, productName, productType,
						mHandler);
			}
		}.start();
	}

	/**
	 * Walks every group and removes the first child whose product id matches productId, so a
	 * product listed in two groups leaves both; each removal refreshes the list.
	 */
	public void deleteAttention() {
		for (int i = 0; i < childDatas.size(); i++) {
			List<Q0012VO> list = childDatas.get(i);
			for (Q0012VO q0012vo : list) {
				if (q0012vo.getProductId().equals(productId)) {
					list.remove(q0012vo);
					notifyDataSetChanged();
					// Leaving the for-each right after remove is required, since iterating on over
					// the modified list can throw ConcurrentModificationException.
					break;
				}
			}
		}
	}

	/**
	 * Created without a Looper argument, so it runs on the thread that builds the adapter; the
	 * worker threads deliver their results through it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A null or empty reply means no product was found, and only a toast is shown.
				if (!Utils.IsNullOrEmpty(productJSON)) {
					productJSONStr = new StringBuffer();
					try {
						JSONObject job = new JSONObject(productJSON);
						if (job != null) {
							Intent intent = new Intent();
							ProductVO productVO = Utils
									.createProductByJson(job);
							Bundle bundle = Utils
									.createProductBundle(productVO);

							// Type 101 opens the deposit screen, 102 the loan screen, 201 and 203
							// the fund screen, and 202 the finance web view.
							if (productType.equals(Constant.PRODUCT_TYPE_101)) {
								intent.setClass(mContext,
										DepositDetailActivity.class);
							} else if (productType
									.equals(Constant.PRODUCT_TYPE_102)) {
								intent.setClass(mContext,
										LoanDetailActivity.class);
							} else if (productType
									.equals(Constant.PRODUCT_TYPE_203)) {
								intent.setClass(mContext,
										FundDetailActivity.class);
							} else if (Constant.PRODUCT_TYPE_202
									.equals(productType)) {
								intent.setClass(mContext,
										FinanceWebViewActivity.class);
							} else if (Constant.PRODUCT_TYPE_201
									.equals(productType)) {
								intent.setClass(mContext,
										FundDetailActivity.class);
							}
							intent.putExtra("bundle", bundle);
							mContext.startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					MyDirectToast.show(mContext, 3, "没有查询到相关产品");
				}
				break;
			case R.id.handle_saveproductattention:
				// A refused or lost unfollow keeps the row and says why.
				try {
					JSONObject reply = new JSONObject(msg.obj.toString());
					// Result code 0000 is the only success value checked; any other code, such as
					// 0001, toasts its result_description, and an unparsable reply falls to the
					// busy message.
					if ("0000".equals(reply.getString("result_no")))
						deleteAttention();
					else
						MyDirectToast.show(mContext, 3, reply.getString("result_description"));
				} catch (Exception e) {
					MyDirectToast.show(mContext, 3, "服务繁忙，请稍后再试");
				}
				break;
			}
		}
	};
	
	/**
	 * Builds a new dialog on each call from the exit_dialog layout, with the follow title and the
	 * unfollow question as its text.
	 */
	protected void dialogSure() {
		mydialog = new Dialog(mContext, R.style.MyDialog);
		mydialog.setContentView(R.layout.exit_dialog);
		TextView title = (TextView) mydialog.findViewById(R.id.tv_title);
		TextView content = (TextView) mydialog.findViewById(R.id.content);

		RelativeLayout llt_right = (RelativeLayout) mydialog
				.findViewById(R.id.llt_right);
		LinearLayout llt_left = (LinearLayout) mydialog
				.findViewById(R.id.llt_left);
		// llt_right and llt_left are hidden so only the title, message and the two buttons show.
		llt_right.setVisibility(View.GONE);
		llt_left.setVisibility(View.GONE);

		Button dialog_button_ok = (Button) mydialog
				.findViewById(R.id.dialog_button_ok);
		Button dialog_button_cancel = (Button) mydialog
				.findViewById(R.id.dialog_button_cancel);
		title.setText(mContext.getResources()
				.getString(R.string.myattention));
		content.setText(mContext.getResources()
				.getString(R.string.is_no_attention_str));
		dialog_button_ok.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// The row is removed when the server's reply confirms the unfollow.
				mydialog.dismiss();
				saveProductAttention();
			}
		});

		dialog_button_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mydialog.dismiss();
			}
		});
		mydialog.show();
	}

}
