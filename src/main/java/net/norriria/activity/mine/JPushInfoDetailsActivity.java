/*
 * Shows the title and alert text carried in the extras of the push notification that opened this
 * screen, under a fixed screen heading. The text views are filled once, in onCreate.
 */
package net.norriria.activity.mine;

import android.os.Bundle;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;

/**
 * 推送消息详情：显示点开的通知所带的标题和内容。
 */
public class JPushInfoDetailsActivity extends BaseActivity {
	private TextView tv_content, tv_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infodetails);
		initTopView();
		tv_title.setText(getResources().getString(R.string.info_centre_details));
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_name = (TextView) findViewById(R.id.tv_name);
		// Without extras, both text views keep whatever their layout gives them. A missing key
		// yields null, which setText shows as empty.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			tv_name.setText(bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
			tv_content.setText(bundle.getString(JPushInterface.EXTRA_ALERT));
		}
	}
}
