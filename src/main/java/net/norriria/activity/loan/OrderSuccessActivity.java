/*
 * Shows a booked final-review time and branch passed as string extras and offers two ways out. The
 * back area and the return button only finish. The confirm button checks reviewType at click time
 * and either finishes or opens MyDebtFragmentActivity with selectIndex 1 after calling
 * ActivityManager.removeAllActivity.
 */
package net.norriria.activity.loan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.norriria.activity.R;
import net.norriria.activity.loan.camera.ActivityManager;
import net.norriria.activity.mine.fragment.MyDebtFragmentActivity;
import net.norriria.base.BaseActivity;

public class OrderSuccessActivity extends BaseActivity {
	private Button loan_bc;
	private Button btn_return;
	private LinearLayout llt_left;
	private TextView tv_title;
	private TextView tv_name;
	private TextView tv_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_success);
		// Extras are set by OrderFinallyActivity and by LoanProgressActivity for review type "4".
		// A missing extra comes back null.
		String time = this.getIntent().getStringExtra("tv_time");
		String name = this.getIntent().getStringExtra("banck_sname");
		loan_bc = (Button) findViewById(R.id.loan_bc);
		loan_bc.setOnClickListener(this);
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		llt_left.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("预约成功");
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_name = (TextView) findViewById(R.id.tv_name);
		// setText with a null extra leaves the view empty.
		tv_time.setText(time);
		tv_name.setText(name);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.llt_left:
		case R.id.btn_return:
			finish();
			break;
		case R.id.loan_bc:
			// The extra is read fresh from the intent here. Only the exact string "4" takes the
			// finish-only path, and a missing extra takes the other path.
			if ("4".equals(this.getIntent().getStringExtra("reviewType"))) {
				finish();
			} else {
				Intent it = new Intent(OrderSuccessActivity.this, MyDebtFragmentActivity.class);
				it.putExtra("selectIndex", 1);
				startActivity(it);
				ActivityManager.removeAllActivity();
				finish();
			}
			break;
		}
		// Runs after the switch for every clicked view.
		super.onClick(v);
	}
}
