/*
 * Activity base that wires a title bar looked up by id: it shows the right button with a fixed
 * background, hides the logo and the left text, and sends clicks from the return button, right
 * button, right text and both side containers to this class's onClick, which is empty here.
 */
package net.norriria.base;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;

public class ListTopBaseActivity extends BaseActivity implements View.OnClickListener {

	public ImageView btn_return;
	public ImageView img_logo;
	public TextView tv_title;
	public TextView tv_right;
	public TextView tv_left;
	public Button btn_right;
	public LinearLayout llt_right;
	public LinearLayout llt_left;

	@Override
	public void initTopView() {
		btn_return = (ImageView) findViewById(R.id.btn_return);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setVisibility(View.VISIBLE);
		img_logo = (ImageView) findViewById(R.id.img_logo);
		img_logo.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_right = (TextView) findViewById(R.id.tv_right);
		btn_return.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		tv_right.setOnClickListener(this);
		btn_right.setText("");
		btn_right.setBackgroundResource(R.drawable.product_sai);
		llt_right = (LinearLayout) findViewById(R.id.llt_right);
		llt_right.setOnClickListener(this);
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		llt_left.setOnClickListener(this);
		llt_left.setOnClickListener(this);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_left.setVisibility(View.GONE);
		btn_return.setBackgroundResource(R.drawable.pl_search);
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * Builds a new mutable list holding four empty strings on every call.
	 */
	public static List<String> getListstr() {
		List<String> list = new ArrayList<String>();
		list.add("");
		list.add("");
		list.add("");
		list.add("");
		return list;
	}
}
