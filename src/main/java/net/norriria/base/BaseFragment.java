/*
 * Fragment base that keeps a shared Resources reference, shows and hides one reusable progress
 * dialog, puts an arrow icon on the right of a TextView, and builds a version string from the
 * package info. onCreate must have run on some instance before upIcon or downIcon is called,
 * because those static methods load drawables from the static res it stores.
 */
package net.norriria.base;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import net.norriria.activity.R;
import net.norriria.view.CustomProgressDialog;

public class BaseFragment extends Fragment {
	protected CustomProgressDialog mWaigDlg = null;
	private static Resources res;
	
	private static Drawable img_onAndDownUp;
	private static Drawable img_onAndDown;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored in a static field so the static icon methods can reach it; the most recently
		// created fragment's Resources replace any earlier one.
		res = getResources();
		
		BaseActivity.getInstanse().isNetworkAvailable(getActivity(), true);
	}
	/**
	 * The dialog is created only on the first call; later calls reuse the same instance and just
	 * replace its message before showing it again.
	 */
	public void showLoadingDlg(String str) {
		if (mWaigDlg == null) {
			mWaigDlg = CustomProgressDialog.createDialog(getActivity());
			mWaigDlg.setContentView(R.layout.customprogressdialog);
			mWaigDlg.setMessage(str);
			mWaigDlg.show();
		} else {
			mWaigDlg.setMessage(str);
			mWaigDlg.show();
		}
	}

	

	public void dmissLoadingDlg() {
		if (mWaigDlg != null) {
			mWaigDlg.dismiss();
		}
	}

	
	public static void upIcon(Object obj){
		img_onAndDownUp = res.getDrawable(R.drawable.up_order_selector);// 得到图片
		// setCompoundDrawables draws nothing without bounds, so the bounds are set to the
		// drawable's minimum size first.
		img_onAndDownUp.setBounds(0, 0,
				img_onAndDownUp.getMinimumWidth(),
				img_onAndDownUp.getMinimumHeight());// 设置边界
		((TextView) obj).setCompoundDrawables(null, null, img_onAndDownUp, null);
	}
	
	public static void downIcon(Object obj){
		img_onAndDown = res.getDrawable(R.drawable.down_product_selector);// 得到图片
		img_onAndDown.setBounds(0, 0, img_onAndDown.getMinimumWidth(),
				img_onAndDown.getMinimumHeight());// 设置边界
		
		((TextView) obj).setCompoundDrawables(null, null, img_onAndDown, null);// 设置图片
	}
	
	/**
	 * 
	 * 获取版本号.
	 */
	public String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getActivity().getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(
				getActivity().getPackageName(), 0);
		// Joins the prefix with the integer version code, e.g. versionCode 12 gives "ANDROID12".
		String version = "ANDROID" + packInfo.versionCode;
		return version;
	}
}
