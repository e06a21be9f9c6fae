/*
 * Lists loan applications with product name, creation time, amount and review status, and lets the
 * user cancel an application from its row. A row's tv_cal is shown only when the review type is
 * "1". Clicking it stores that item's id in canId and opens a confirm dialog whose buttons call
 * back into this adapter's onClick. Confirming sends a cancel request through InterfaceParam, and
 * the reply comes back to handlerMy. On result "0000", handlerMy sets the matching item's review
 * type to "9" and redraws the list. canId and mydialog are shared by these steps, so only one
 * pending cancellation id is tracked at a time.
 */
package net.norriria.adapter.mine;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.norriria.activity.R;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;
import net.norriria.vo.LoanApplyVO;

import org.json.JSONObject;

public class LoanProgressAdapter extends BaseAdapter implements
		View.OnClickListener {

	private LayoutInflater mInflater = null;

	private List<LoanApplyVO> txnInfolist = null;
	private Context context;
	private InterfaceParam interfaceParam = new InterfaceParam();

	public LoanProgressAdapter(Context context, List<LoanApplyVO> txnInfolist) {
		this.txnInfolist = txnInfolist;
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return txnInfolist.size();
	}

	@Override
	public LoanApplyVO getItem(int position) {
		return txnInfolist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Redraws the rows; handlerMy calls it after changing an item's review type in place.
	 */
	public void ref() {
		notifyDataSetChanged();
	}

	/**
	 * Written by doNewVersionUpdate and read both when OK is pressed and when the reply arrives,
	 * so opening another dialog before a reply comes replaces the id the handler matches.
	 */
	private String canId = "";

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Uses the jyrecord_item layout, so that layout must also contain tv_cal and ll_buy
			// for the lookups below.
			convertView = mInflater.inflate(R.layout.jyrecord_item, null, false);
			holder = new Holder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_cal = (TextView) convertView.findViewById(R.id.tv_cal);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.ll_buy = (LinearLayout) convertView
					.findViewById(R.id.ll_buy);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		LoanApplyVO vo = txnInfolist.get(position);

		if ("1".equals(vo.getReviewType())) {

			holder.tv_cal.setVisibility(View.VISIBLE);
		} else {
			holder.tv_cal.setVisibility(View.GONE);
		}
		holder.tv_name.setText(vo.getProductName());
		holder.tv_time
				.setText(vo.getCreateTime().replace(".0", ""));

		// When Utils.isEmpty says applyDataType is not empty, the amount is labelled in 万元
		// (ten-thousands of yuan); otherwise it is labelled in 元.
		if (!Utils.isEmpty(vo.getApplyDataType())) {
			holder.tv_price.setText(vo.getLoanAmount() + "万元");
		} else {
			holder.tv_price.setText(vo.getLoanAmount() + "元");
		}
		holder.tv_state.setText(Utils.getLoanState(vo.getReviewType()));
		// Review types "2" and "4" get a ">>" suffix and top_color. Every other type gets
		// detail_list, so a recycled row never keeps the highlight colour.
		if ("2".equals(vo.getReviewType()) || "4".equals(vo.getReviewType())) {
			holder.tv_state.setText(holder.tv_state.getText() + ">>");
			holder.tv_state.setTextColor(context.getResources().getColor(
					R.color.top_color));
		} else {
			holder.tv_state.setText(holder.tv_state.getText());
			holder.tv_state.setTextColor(context.getResources().getColor(
					R.color.detail_list));
		}
		// A new listener is attached on every bind. It captures the final position and reads the
		// item only at click time.
		holder.tv_cal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				LoanApplyVO vo = txnInfolist.get(position);
				doNewVersionUpdate(vo.getId());

			}
		});
		return convertView;
	}

	private Dialog mydialog;

	/**
	 * Each call builds a new Dialog from exit_dialog, hides llt_right and llt_left, sets the
	 * question, and routes both buttons to this adapter's onClick. It replaces mydialog and canId
	 * before showing the dialog.
	 */
	protected void doNewVersionUpdate(String id) {
		canId = id;
		mydialog = new Dialog(context, R.style.MyDialog);
		mydialog.setContentView(R.layout.exit_dialog);

		TextView title = (TextView) mydialog.findViewById(R.id.tv_title);
		TextView content = (TextView) mydialog.findViewById(R.id.content);
		RelativeLayout llt_right = (RelativeLayout) mydialog
				.findViewById(R.id.llt_right);
		LinearLayout llt_left = (LinearLayout) mydialog
				.findViewById(R.id.llt_left);
		llt_right.setVisibility(View.GONE);
		llt_left.setVisibility(View.GONE);
		Button dialog_button_ok = (Button) mydialog
				.findViewById(R.id.dialog_button_ok);
		Button dialog_button_cancel = (Button) mydialog
				.findViewById(R.id.dialog_button_cancel);

		title.setText(context.getResources().getString(R.string.sys_title));
		content.setText("是否要取消申请？");
		dialog_button_ok.setOnClickListener(this);
		dialog_button_cancel.setOnClickListener(this);
		mydialog.show();
	}

	@Override
	public void onClick(View v) {
		// Both buttons dismiss the shared dialog. Only OK then sends the cancel request for the
		// stored canId.
		switch (v.getId()) {
		case R.id.dialog_button_ok: {
			mydialog.dismiss();
			callSaveLoanApply(canId);
		}
			break;
		case R.id.dialog_button_cancel: {
			mydialog.dismiss();
		}
			break;
		}

	}

	public void callSaveLoanApply(String id) {
		// The reply is delivered to handlerMy as a message whose what is handle_cancelloanapply.
		interfaceParam.callCancelLoanApply(id, handlerMy);
	}

	/**
	 * A Handler built without a Looper binds to the looper of the creating thread, so this adapter
	 * must be constructed on a thread that has one, such as the main thread.
	 */
	Handler handlerMy = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.handle_cancelloanapply:
				// An empty reply string is ignored. Errors in parsing or in reading result_no are
				// caught and printed, and no toast is shown.
				if (!msg.obj.toString().equals("")) {
					try {
						JSONObject json = new JSONObject(msg.obj.toString());

						if (json.getString("result_no").equals("0000")) {

							MyDirectToast.show(context, 3, "取消申请成功");
							// Only the first item whose id equals canId is changed before the list
							// is redrawn.
							for (LoanApplyVO vo : txnInfolist) {
								if (vo.getId().equals(canId)) {
									vo.setReviewType("9");
									break;
								}
							}

							ref();

						} else {
							MyDirectToast.show(context, 3, "取消申请失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};

	private class Holder {
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_cal;
		private TextView tv_state;
		private TextView tv_price;
		private LinearLayout ll_buy;
	}
}
