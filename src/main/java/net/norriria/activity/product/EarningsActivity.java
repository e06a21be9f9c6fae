/*
 * Calculates simple interest on an amount the user enters. The annual rate and a starting term
 * come from the "bundle" intent extra, and tapping ll_js computes amount * rate / 100 * days / 365
 * and shows it. Touches that reach the activity hide the soft keyboard.
 */
package net.norriria.activity.product;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.view.MyDirectToast;

/** 
* 理财收益计算器
*/
public class EarningsActivity extends BaseActivity {
	private Bundle bundle;
	EditText et_money,et_term;
	TextView tv_total;
	LinearLayout ll_js;
	private String profitrate = "";
	private String term1 = "";
	private DecimalFormat df = new DecimalFormat("#0.0000");
	private DecimalFormat df2 = new DecimalFormat(",##0.00");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.finance_earnings);
		bundle = getIntent().getBundleExtra("bundle");
		// Both keys must be present: the term is parsed as a number at the end of onCreate, and
		// the rate is read again from the bundle on each calculation.
		profitrate = bundle.getString("profitrate");
		term1 = bundle.getString("term");
		et_money = (EditText) this.findViewById(R.id.et_money);
		et_term = (EditText) this.findViewById(R.id.et_term);
		tv_total = (TextView) this.findViewById(R.id.tv_total);
		ll_js = (LinearLayout) this.findViewById(R.id.ll_js);
		
		initView();
		initListener();
		// Drops the decimals of a whole incoming term for display, e.g. "90.0" becomes "90"; a fractional term is kept.
		double termValue = Double.parseDouble(term1);
		et_term.setText(termValue == Math.rint(termValue) ? String.valueOf(Math.round(termValue)) : term1);
	}
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.deposit_calculator));
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		btn_return = (Button) findViewById(R.id.btn_return);
		llt_right = (RelativeLayout) findViewById(R.id.llt_right);
		llt_right.setVisibility(View.GONE);
	}
	private void initListener(){
		ll_js.setOnClickListener(this);
		llt_left.setOnClickListener(this);
		btn_return.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.llt_left:
			finish();
			break;
		case R.id.btn_return:
			finish();
			break;
		case R.id.ll_js:
			// Empty fields are rejected with a toast before any parsing.
			if(et_money.getText().toString().equals("")){
				MyDirectToast.show(this,3,"请输入申购金额");
			}else if(et_term.getText().toString().equals("")){
				MyDirectToast.show(this,3,"请输入理财期限");
			}else {
				double rate = Double.parseDouble(bundle.getString("profitrate"));
				// The amount is parsed as a whole number, so input such as "100.5" throws
				// NumberFormatException; the term may be fractional.
				long money = Long.parseLong(et_money.getText().toString());
				double term = Double.parseDouble(et_term.getText().toString());
				// With 10000 at 3.65 for 90 days: 10000 * 3.65 / 100 = 365, then 365 * 90 / 365 =
				// 90, shown as "90.00" with the yuan suffix; the result is interest only, without
				// principal.
				double principalInterest = Double.parseDouble((money*rate)/100*term/365+"");
				tv_total.setText(df2.format(principalInterest)+getString(R.string.yuan));
			}
			break;
			}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumed end up here; the focused view's keyboard is hidden
		// before normal handling continues.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);//强制隐藏键盘
		}
		return super.onTouchEvent(event);
	}

}
