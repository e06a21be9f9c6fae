/*
 * Confirms a submitted application on the phone_comfired layout, showing the product name from the
 * "bundle" extra. The confirm button opens MyDebtFragmentActivity with selectIndex 1, calls
 * ActivityManager.removeAllActivity and finishes; the back area only finishes.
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

public class PhoneSuccessActivity extends BaseActivity {
	private Button loan_bc;
	private LinearLayout llt_left;
	private Bundle bundle;
	private TextView tv_title;
	private TextView finance_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_comfired);
		// Without a "bundle" extra this is null, and the productName lookup below, which reads the
		// same extra from the intent, throws.
		bundle = getIntent().getBundleExtra("bundle");
		loan_bc = (Button) findViewById(R.id.loan_bc);
		loan_bc.setOnClickListener(this);
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		llt_left.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("提交成功");
		finance_name = (TextView) findViewById(R.id.finance_name);
		finance_name.setText(this.getIntent().getBundleExtra("bundle").getString("productName"));
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.llt_left:
			finish();
			break;
		case R.id.loan_bc:
			Intent intent = new Intent(PhoneSuccessActivity.this, MyDebtFragmentActivity.class);
			intent.putExtra("selectIndex", 1);
			startActivity(intent);
			ActivityManager.removeAllActivity();
			finish();
			break;
		}
		// super.onClick runs after the switch, including for clicks that finish this screen.
		super.onClick(v);
	}
}
