/*
 * Inflates the menu layout and gives both photo buttons the caller's single listener, which must
 * tell them apart by view id. The whole layout is shown in a full-screen PopupWindow over a
 * half-transparent black background, and releasing a touch above the pop_layout panel dismisses
 * it.
 */
package net.norriria.activity.loan.camera;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import net.norriria.activity.R;

/**
 * 底部弹出的选图菜单：“拍照”（btn_take_photo）和“从相册选择”（btn_pick_photo）交给调用方的
 * 点击监听处理，“取消”或点菜单外部关闭菜单。
 * <p>
 * 菜单窗口包在内部，只公开 showAtLocation(View, ...) 和 dismiss，调用方传入 findViewById 的结果时
 * 不会与 PopupWindow 的其他 showAtLocation 重载混淆。
 */
public class SelectPicPopupWindow {

	private PopupWindow popupWindow;
	private View mMenuView;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.alert_dialog, null);
		Button btnTakePhoto = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		Button btnPickPhoto = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		Button btnCancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btnTakePhoto.setOnClickListener(itemsOnClick);
		btnPickPhoto.setOnClickListener(itemsOnClick);

		popupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
		// 点在菜单之外时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Read on each touch because the panel's top is known only after layout; with the
				// panel top at 900, a release at y 300 dismisses.
				int top = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < top) {
					dismiss();
				}
				return true;
			}
		});
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
