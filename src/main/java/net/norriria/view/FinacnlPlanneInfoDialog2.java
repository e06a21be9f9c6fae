/*
 * Shows a dialog that pages through one or more contacts built from parallel comma-separated
 * strings of names, mobile numbers, WeChat, QQ, email and fixed-line numbers. The constructor
 * stores the strings and at once calls showInfoDialog, which splits them, builds a Q0010VO list,
 * and either shows the first entry or shows a toast when the list is empty. The left and right
 * image buttons move the shared index count and call showData, which fills the text views from
 * puList.get(count) and sets row and arrow visibility.
 */
package net.norriria.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.utils.Utils;
import net.norriria.vo.Q0010VO;

public class FinacnlPlanneInfoDialog2 {

	public static final String TAG = "FinacnlPlanneInfoDialog2";
	private Activity activity;

	/**
	 * Each string holds values for several contacts separated by commas and matched by position;
	 * linkOphone is only filled in showData from the fixed-line field.
	 */
	private String linkMan, linkPhone, linkWx, linkQq, linkEmail, linkOphone,
			linkfixed;

	private List<Q0010VO> puList = null;
	private Q0010VO pu = null;

	private TextView tvMan, tvPhone, tvOtherPhone, tvWx, tvQq, tvEmail;
	private ImageButton mb_left, mb_right;
	/**
	 * Index into puList of the contact on screen; only the arrow buttons change it.
	 */
	private int count = 0;
	private Dialog dialog = null;
	private ProgressDialog mWaitDlg = null;
	private LinearLayout ll_phone;

	private LinearLayout ll_other_phone;

	private View v_phone;

	private View v_other_phone;

	public FinacnlPlanneInfoDialog2(Activity activity, String linkMan,
			String linkPhone, String linkWx, String linkQq, String linkEmail,
			String linkfixed) {
		this.activity = activity;
		this.linkMan = linkMan;
		this.linkPhone = linkPhone;
		this.linkWx = linkWx;
		this.linkQq = linkQq;
		this.linkEmail = linkEmail;
		this.linkfixed = linkfixed;
		showInfoDialog();
	}

	public void showInfoDialog() {
		dialog = new Dialog(activity, R.style.MyDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.financial_planne_info_dialog);
		RelativeLayout rlt_title = (RelativeLayout) dialog
				.findViewById(R.id.rlt_top);
		rlt_title.setBackgroundColor(activity.getResources().getColor(
				R.color.detail_btn_bg));
		tvMan = (TextView) dialog.findViewById(R.id.tv_link_man);
		tvPhone = (TextView) dialog.findViewById(R.id.tv_link_phone);
		tvOtherPhone = (TextView) dialog.findViewById(R.id.tv_link_other_phone);
		tvWx = (TextView) dialog.findViewById(R.id.tv_link_wx);
		tvQq = (TextView) dialog.findViewById(R.id.tv_link_qq);
		tvEmail = (TextView) dialog.findViewById(R.id.tv_link_email);
		mb_left = (ImageButton) dialog.findViewById(R.id.mb_left);
		mb_right = (ImageButton) dialog.findViewById(R.id.mb_right);
		ll_phone = (LinearLayout) dialog.findViewById(R.id.ll_phone);
		ll_other_phone = (LinearLayout) dialog
				.findViewById(R.id.ll_other_phone);
		v_phone = dialog.findViewById(R.id.v_phone);
		v_other_phone = dialog.findViewById(R.id.v_other_phone);
		puList = new ArrayList<Q0010VO>();

		// A limit of -1 keeps trailing empty fields, so positions stay aligned across the strings;
		// for example "a," splits into "a" and an empty entry. Each input string must be non-null
		// because split is called on it directly.
		String[] linkManArr = linkMan.split(",", -1);
		String[] linkPhoneArr = linkPhone.split(",", -1);
		String[] linkWxArr = linkWx.split(",", -1);
		String[] linkQqArr = linkQq.split(",", -1);
		String[] linkEmailArr = linkEmail.split(",", -1);
		String[] linkfixedArr = linkfixed.split(",", -1);
		// The loop runs over the longer of the mobile and fixed-line arrays, since a contact is
		// kept only when it has at least one of those two numbers.
		int countLink;
		if (linkPhoneArr.length > linkfixedArr.length) {
			countLink = linkPhoneArr.length;
		} else {
			countLink = linkfixedArr.length;
		}
		for (int i = 0; i < countLink; i++) {
			// With linkPhone "p1," and linkfixed ",f2", countLink is 2 and both positions pass:
			// entry 0 has a mobile number, entry 1 a fixed-line one. Positions where both are
			// empty are skipped, so later contacts move down in puList.
			if ((linkPhoneArr.length > i && !Utils
					.IsNullOrEmpty(linkPhoneArr[i]))
					|| (linkfixedArr.length > i && !Utils
							.IsNullOrEmpty(linkfixedArr[i]))) {
				Q0010VO vo = new Q0010VO();
				// The other arrays may be shorter; the length checks leave those fields unset
				// instead of reading past the end.
				if (linkManArr.length > i
						&& !Utils.IsNullOrEmpty(linkManArr[i])) {
					vo.setUserName(linkManArr[i]);
				}
				if (linkPhoneArr.length > i
						&& !Utils.IsNullOrEmpty(linkPhoneArr[i])) {
					vo.setUserPhone(linkPhoneArr[i]);
				}
				if (linkWxArr.length > i && !Utils.IsNullOrEmpty(linkWxArr[i])) {
					vo.setUserWx(linkWxArr[i]);
				}
				if (linkQqArr.length > i && !Utils.IsNullOrEmpty(linkQqArr[i])) {
					vo.setUserQq(linkQqArr[i]);
				}
				if (linkEmailArr.length > i
						&& !Utils.IsNullOrEmpty(linkEmailArr[i])) {
					vo.setUserEmail(linkEmailArr[i]);
				}
				if (linkfixedArr.length > i
						&& !Utils.IsNullOrEmpty(linkfixedArr[i])) {
					vo.setUserFixed(linkfixedArr[i]);
				}
				puList.add(vo);
			}
		}
		// The left arrow starts hidden because count is 0 on the first contact.
		if (puList != null && puList.size() > 0) {
			mb_left.setVisibility(View.GONE);
			showData();
			dialog.show();
		}
		// The dialog was never shown on this path, so only the toast appears.
		if (puList == null || puList.size() == 0) {
			MyDirectToast.show(activity, 3, "没提供联系方式哦");
			dialog.dismiss();
		}
		mb_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (puList != null && puList.size() > 0) {
					// Moves to the next contact; showData hides this arrow at the last index, so
					// with three contacts it disappears when count becomes 2.
					count = count + 1;
					if (puList.size() == count) {
						mb_right.setVisibility(View.GONE);
					}
					mb_left.setVisibility(View.VISIBLE);
					showData();
				}
			}
		});
		mb_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (puList != null && puList.size() > 0) {
					// Moves back one contact and hides the left arrow on reaching the first.
					count = count - 1;
					if (count == 0) {
						mb_left.setVisibility(View.GONE);
					}
					mb_right.setVisibility(View.VISIBLE);
					showData();
				}
			}

		});
		// Tapping the mobile number closes the dialog, as the close button below does.
		tvPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btnSureButton = (Button) dialog.findViewById(R.id.btn_close);
		btnSureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void showData() {
		// Only an index inside the list refreshes the text; the arrow logic below runs in every
		// case.
		if (count < puList.size()) {
			pu = puList.get(count);
			linkMan = pu.getUserName();
			linkPhone = pu.getUserPhone();
			linkWx = pu.getUserWx();
			linkQq = pu.getUserQq();
			linkEmail = pu.getUserEmail();
			linkOphone = pu.getUserFixed();
			tvMan.setText(linkMan);
			// A row and its separator view are hidden together when the number is empty, so a
			// contact with only a fixed-line number shows no blank mobile row.
			if (Utils.IsNullOrEmpty(linkPhone)) {
				ll_phone.setVisibility(View.GONE);
				v_phone.setVisibility(View.GONE);
			} else {
				ll_phone.setVisibility(View.VISIBLE);
				v_phone.setVisibility(View.VISIBLE);
			}
			if (Utils.IsNullOrEmpty(linkOphone)) {
				ll_other_phone.setVisibility(View.GONE);
				v_other_phone.setVisibility(View.GONE);
			} else {
				ll_other_phone.setVisibility(View.VISIBLE);
				v_other_phone.setVisibility(View.VISIBLE);
			}
			tvPhone.setText(linkPhone);
			tvOtherPhone.setText(linkOphone);
			tvWx.setText(linkWx);
			tvQq.setText(linkQq);
			tvEmail.setText(linkEmail);
		}
		// Arrows follow count: at 0 the left one hides and the right one shows only when there is
		// more than one contact; at the last index the right one hides; in between both show. With
		// a single contact only the first branch runs and the right arrow is left as it was.
		if (count == 0) {
			mb_left.setVisibility(View.GONE);
			if (puList.size() > 1)
				mb_right.setVisibility(View.VISIBLE);
		} else if (count == puList.size() - 1) {
			mb_right.setVisibility(View.GONE);
		} else {
			mb_left.setVisibility(View.VISIBLE);
			mb_right.setVisibility(View.VISIBLE);
		}

	}
}
