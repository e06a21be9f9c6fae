/*
 * Shows the about screen. It reads the installed version name before building the views so the
 * name can be displayed. Each contact row becomes a tap that copies a string resource and confirms
 * with a toast; another row opens Agreement for the user agreement, and the return button closes
 * the screen. getVerCode fills the version field as a side effect and initView reads it, so
 * onCreate must call them in that order. The handler reacts only to message 100, by showing the
 * is_new string as a toast.
 */
package net.norriria.activity.set;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.common.MyApplication;
import net.norriria.view.MyDirectToast;

/**
 * 关于我们
 * 
 */
public class AboutMybankActivity extends BaseActivity implements View.OnClickListener {  
	private Button imgbtn_return;
	private LinearLayout llt_wx;
	private LinearLayout llt_qq;
	private LinearLayout llt_em;
	private LinearLayout llt_w;
	private LinearLayout llt_xl;
	private LinearLayout llt_ten;
	private LinearLayout llt_agreement;
	private RelativeLayout rlt_top;
	private TextView txt_top;
    private TextView txt_version;
    private Context mContext;
    private String version="";
	private int versionCode = 0;
	/**
	 * Created during construction on the main thread with no looper argument, so it handles
	 * messages there; any message other than 100 is ignored.
	 */
	Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    MyDirectToast.show(mContext, 3,
                    		mContext.getResources().getString(R.string.is_new));
                    break;
                default:
                    break;
            }
        }

    };
    
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(AboutMybankActivity.this);
		setContentView(R.layout.about);
		mContext = this;
		// Must run before initView: it sets version, and initView shows it only when it is not
		// empty. If the lookup fails, version stays empty and the layout keeps its own text.
		versionCode = getVerCode(this);
		initView();
	}

	
	private void initView() {
		initTopView();
		imgbtn_return = (Button) findViewById(R.id.btn_return);
		txt_version = (TextView) findViewById(R.id.txt_version);
		
		tv_title.setText(getResources().getString(R.string.about));
		
		if(!version.equals("")){
			txt_version.setText(version);
		}
		
		llt_wx = (LinearLayout) findViewById(R.id.llt_wx);
		llt_wx.setOnClickListener(this);
		llt_qq = (LinearLayout) findViewById(R.id.llt_qq);
		llt_qq.setOnClickListener(this);
		llt_em = (LinearLayout) findViewById(R.id.llt_em);
		llt_em.setOnClickListener(this);
		llt_w = (LinearLayout) findViewById(R.id.llt_w);
		llt_w.setOnClickListener(this);
		llt_xl = (LinearLayout) findViewById(R.id.llt_xl);
		llt_xl.setOnClickListener(this);
		llt_ten= (LinearLayout) findViewById(R.id.llt_ten);
		llt_ten.setOnClickListener(this);
		llt_agreement = (LinearLayout) findViewById(R.id.llt_agreement);
		llt_agreement.setOnClickListener(this);
		imgbtn_return.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The llt_wx, llt_xl and llt_ten rows all copy the same maibanke string, while qq, em and
		// w each copy their own resource; every copy is followed by the same txt_copy toast.
		switch(v.getId()){
			case R.id.llt_wx:
				copy(getResources().getString(R.string.maibanke), this);
				MyDirectToast.show(this, 2,
						getResources().getString(R.string.txt_copy));
				break;
			case R.id.llt_qq:
				copy(getResources().getString(R.string.qq_copy), this);
				MyDirectToast.show(this, 2,
						getResources().getString(R.string.txt_copy));
				break;
			case R.id.llt_em:
				copy(getResources().getString(R.string.em_copy), this);
				MyDirectToast.show(this, 2,
						getResources().getString(R.string.txt_copy));
				break;
			case R.id.llt_w:
				copy(getResources().getString(R.string.w_copy), this);
				MyDirectToast.show(this, 2,
						getResources().getString(R.string.txt_copy));
				break;
			case R.id.llt_xl:
				copy(getResources().getString(R.string.maibanke), this);
				MyDirectToast.show(this, 2,
						getResources().getString(R.string.txt_copy));
				break;
			case R.id.llt_ten:
				copy(getResources().getString(R.string.maibanke), this);
				MyDirectToast.show(this, 2,
						getResources().getString(R.string.txt_copy));
				break;
			case R.id.llt_agreement:
				Intent intent = new Intent();
				intent.setClass(this, Agreement.class);
				Bundle bundleAgree = new Bundle();
				// The value 3 makes Agreement take its user-agreement branch, which sets that
				// title and loads the agreement_yhxy_path address.
				bundleAgree.putString("agreement", "3");
				intent.putExtra("bundle", bundleAgree);
				startActivity(intent);

				break;
			case R.id.btn_return:
			case R.id.rlt_top:
				finish();
			break;
			
		}
	}

	/**
	 * Both the code and the name come from package lookups of this app. On NameNotFoundException
	 * the method returns -1 and version keeps its empty default.
	 */
	protected int getVerCode(Context context) {
		int vercode = -1;
		try {
			vercode = context.getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode;

			version = context.getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			Log.i("version", version);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return vercode;
	}

}
