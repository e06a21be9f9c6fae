/*
 * Books a final-review appointment for one application: onCreate reads the "bundle" extra and
 * immediately queries the review branch for its productId. The branch reply fills banck_sname from
 * the first returnList entry, and the time row opens a TestDialog whose confirm copies
 * TestDialog.getDate() into tv_time. Submitting reads both values back from the text views and
 * saves them against the bundle's id; on success OrderSuccessActivity is started with them and
 * this screen finishes. Both replies come back through handlerMy, told apart by message id.
 */
package net.norriria.activity.loan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.norriria.activity.R;
import net.norriria.activity.loan.camera.ActivityManager;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.ResultConstant;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 预约终审
 * 
 * 
 */
public class OrderFinallyActivity extends BaseActivity {
	private Button loan_bc;
	private LinearLayout llt_time;
	private LinearLayout llt_left;
	private TextView tv_title;
	private TextView tv_time;
	private TextView banck_sname;
	private InterfaceParam interfaceParam = new InterfaceParam();
	private Bundle bundle;
	private String finalReviewBranch;
	private String finalReviewTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.periliminary_finally);
		// Held for later calls: productId drives the branch query and id drives the save. A
		// missing extra makes queryLoanApplyBranch throw.
		bundle = getIntent().getBundleExtra("bundle");
		loan_bc = (Button) findViewById(R.id.loan_bc);
		loan_bc.setOnClickListener(this);
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		llt_left.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("预约终审");
		llt_time = (LinearLayout) findViewById(R.id.llt_time);
		llt_time.setOnClickListener(this);
		tv_time = (TextView) findViewById(R.id.tv_time);
		banck_sname = (TextView) findViewById(R.id.banck_sname);
		queryLoanApplyBranch();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.llt_left:
			finish();
			break;
		case R.id.loan_bc:
			// The time comes from the displayed text, and an empty string means nothing was
			// chosen. The early return also skips super.onClick.
			finalReviewTime = tv_time.getText().toString();
			if (Utils.isEmpty(finalReviewTime)) {
				MyDirectToast.show(OrderFinallyActivity.this, 3, "请选择时间");
				return;
			}
			// The branch is whatever text banck_sname holds, so if the branch query failed it is
			// the view's existing text.
			finalReviewBranch = banck_sname.getText().toString();
			callSaveLoanApply();
			break;
		case R.id.llt_time:
			TestDialog dialog = new TestDialog(OrderFinallyActivity.this,
					R.style.DatePicker);
			dialog.setTitle("时间");
			dialog.setBackButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}

			});

			dialog.setConfirmButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// getDate is read statically when confirm is pressed, not from the dialog
					// instance.
					tv_time.setText(TestDialog.getDate());
				}

			});

			dialog.show();
			break;
		}
		super.onClick(v);
	}

	// 查询预约终审- 网点
	public void queryLoanApplyBranch() {
		showLoadingDlg(ResultConstant.LOADING);
		interfaceParam.callQueryLoanApplyBranch(bundle.getString("productId"),
				handlerMy);
	}

	// 保存申请的终审网点和时间
	public void callSaveLoanApply() {
		showLoadingDlg(ResultConstant.LOADING);
		interfaceParam
				.callSaveLoanApply(bundle.getString("id"), finalReviewBranch,
						finalReviewTime, handlerMy);
	}

	Handler handlerMy = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			/**
			 * 查询预约终审网点
			 */
			case R.id.handle_queryloanapplybranch:
				dmissLoadingDlg();
				// An empty reply or a result_no other than "0000" leaves the branch text
				// unchanged, with no message.
				if (!msg.obj.toString().equals("")) {
					try {
						JSONObject object = new JSONObject(msg.obj.toString());
						if (object.getString("result_no").equals("0000")) {
							JSONArray jsonArray = (JSONArray) object
									.get("returnList");
							// Only the first branch in returnList is used. An empty list makes
							// getString(0) throw, which is printed and leaves the branch text
							// unchanged.
							JSONObject jarryToJob = new JSONObject(
									jsonArray.getString(0));
							banck_sname.setText(jarryToJob
									.getString("branchName"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.handle_saveloanapplyzs:
				dmissLoadingDlg();
				if (!msg.obj.toString().equals("")) {
					try {
						JSONObject object = new JSONObject(msg.obj.toString());
						if (object.getString("result_no").equals("0000")) {
							Intent intent = new Intent();
							intent.setClass(OrderFinallyActivity.this,
									OrderSuccessActivity.class);
							// No reviewType extra is passed, so OrderSuccessActivity's confirm
							// takes its non-"4" path.
							intent.putExtra("tv_time", finalReviewTime);
							intent.putExtra("banck_sname", finalReviewBranch);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							ActivityManager.addActivity(OrderFinallyActivity.this,"OrderFinallyActivity");
							finish();
						} else {
							MyDirectToast.show(OrderFinallyActivity.this, 3,
									"提交申请失败");
						}
					} catch (Exception e) {
						// A parse failure on the save reply is only logged; the user stays on this
						// screen with no toast.
						e.printStackTrace();
					}
				}
				break;
			}
		};
	};
}
