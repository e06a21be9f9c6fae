/*
 * Shows a bottom panel with three choices: two close it and open CropActivity with a "croptype"
 * extra, and the third only closes it. The constructor casts the Context to Activity, then
 * initDialog builds a separate MyDialog-styled Dialog, routes the three TextViews' clicks to
 * onClick, sizes the window and shows it at once, so callers never call show().
 */
package net.norriria.view.operation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.norriria.activity.R;
import net.norriria.activity.mine.CropActivity;
import net.norriria.base.BaseActivity;

public class PictureDialog extends Dialog implements View.OnClickListener {

	private TextView tv_pz, tv_sj, tv_bx;
	private Activity mActivity;
	private Handler mHandler;
	private String str;
	Dialog mDialog;
	Context context;

	public PictureDialog(Context context, Handler handler) {
		super(context);
		this.context = context;
		this.mHandler = handler;
		mActivity = (Activity) context;
		initDialog();
	}

	private void initDialog() {
		mDialog = new Dialog(mActivity, R.style.MyDialog);
		mDialog.setContentView(R.layout.picture_dialog);
		tv_pz = (TextView) mDialog.findViewById(R.id.tv_pz);
		tv_sj = (TextView) mDialog.findViewById(R.id.tv_sj);
		tv_bx = (TextView) mDialog.findViewById(R.id.tv_bx);

		tv_pz.setOnClickListener(this);
		tv_sj.setOnClickListener(this);
		tv_bx.setOnClickListener(this);

		// Width comes from BaseActivity.getWidth and height is 30% of BaseActivity.getHeigh, so
		// 1920 gives (int) 576.0 = 576; alpha 0.9 leaves the panel slightly see-through.
		Window dialogWindow = mDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		lp.width = BaseActivity.getWidth(mActivity); // 宽度
		lp.height = (int) (BaseActivity.getHeigh(mActivity) * 0.3); // 高度
		lp.alpha = 0.9f; // 透明度

		dialogWindow.setAttributes(lp);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		// tv_pz starts CropActivity with croptype 1 and tv_sj with croptype 0, each after
		// dismissing; tv_bx only dismisses.
		Intent it = new Intent(mActivity, CropActivity.class);
		switch (v.getId()) {
		case R.id.tv_pz:
			mDialog.dismiss();
			it.putExtra("croptype", 1);
			mActivity.startActivity(it);
			break;
		case R.id.tv_sj:
			mDialog.dismiss();
			it.putExtra("croptype", 0);
			mActivity.startActivity(it);
			break;
		case R.id.tv_bx:
			mDialog.dismiss();
			break;

		}

	}

}
