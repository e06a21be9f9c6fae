/*
 * Shows a short toast from the mydirecttoast layout, pairing a message with a fail, success or
 * warning icon chosen by an int code. One static Toast is created on first use and reused, so each
 * call swaps in a new view and shows it again.
 */
package net.norriria.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.norriria.activity.R;

public class MyDirectToast {
	private static Toast toast;
	
	public static final int fail = 1;
	public static final int success = 2;
	public static final int waring = 3;

	
	public static void show(Context context,int drawable, String msg){
		if(context != null){
				// The context must be an Activity, because it is cast to look up the toast_layout
				// root for inflation.
				View layout = LayoutInflater.from(context).inflate(R.layout.mydirecttoast, (ViewGroup)((Activity) context).findViewById(R.id.toast_layout));
				TextView tv = (TextView)layout.findViewById(R.id.text);
				ImageView iv = (ImageView)layout.findViewById(R.id.icon);
				tv.setText(msg);
				switch (drawable) {
				case fail:
					iv.setImageResource(R.drawable.operation_fail_icon);
					break;
				case success:
					iv.setImageResource(R.drawable.operation_success_icon);
					break;
				case waring:
					iv.setImageResource(R.drawable.operation_waring_icon);
					break;
				// Codes other than 1, 2 and 3 leave the icon as the layout defines it.
				default:
					break;
				}
				if(toast == null){
					toast = new Toast(context);
				}
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(layout);
				// The toast sits at screen centre, shifted 100 pixels on the y axis.
				toast.setGravity(Gravity.CENTER,0,100);
				toast.show();
		}
	}
}
