/*
 * Splash screen that checks for a network connection and, if one is available, waits 1700 ms and
 * then moves on. The int "name" in the private preferences file "test" picks the target. While it
 * is 0, HomepagePicture opens and 1 is stored; after that, MainActivity opens. Without a network,
 * a background view is shown, and tapping it opens the wireless settings; onRestart checks again
 * when the user returns.
 */
package net.norriria.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;

public class LoadAppActivity extends Activity implements View.OnClickListener{
	
	private LinearLayout llt_bg;
	private LinearLayout home_picture ;
	private Handler handler ;
	private int name;
	@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Finishes at once when the intent only brings an existing task to the front, so the splash is
    // not run again.
    if((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
        finish();
    } else {
	    setContentView(R.layout.loadingapp);
	    //获取私有SharedPreferences 中保存的name值
	    SharedPreferences mySharedPreferences = getSharedPreferences("test",
                Activity.MODE_PRIVATE);
	    
	    //获取编辑器
        SharedPreferences.Editor editor = mySharedPreferences.edit();
      //获取存储的name值
        name = mySharedPreferences.getInt("name", 0);
        if(name==0){
	        editor.putInt("name", 0);
	        editor.commit();
        }
        checkNetConn();
    }
}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs the check again on return, e.g. from the wireless settings opened by onClick.
		checkNetConn();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(handler != null){
			// Drops the pending delayed runnable and messages, so no screen is started after
			// destruction.
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	private void initView(){
		llt_bg = (LinearLayout) findViewById(R.id.llt_bg);
		home_picture = (LinearLayout) findViewById(R.id.home_picture);
		
	}
	private void checkNetConn(){
		initView();
		BaseActivity.getInstanse();
		boolean isFlag = BaseActivity.isNetworkAvailable(LoadAppActivity.this, false);
		if(isFlag){
			llt_bg.setVisibility(View.GONE);
			Log.i("handler", "handler123");
			SharedPreferences mySharedPreferences= getSharedPreferences("test", 
			        Activity.MODE_PRIVATE);
			//获取存储的name值
		    name = mySharedPreferences.getInt("name", 0);

		    System.out.println(name+"*******************");
		    // Clears the handler from an earlier check so that only one delayed navigation is
		    // pending.
		    if(handler != null){
		    	handler.removeCallbacksAndMessages(null);
		    }
		    handler = new Handler(){
		    	@Override
		    	public void handleMessage(Message msg) {
		    		 switch (msg.what) {
					case 0:
						Intent intent = new Intent();
				    	intent.setClass(LoadAppActivity.this, MainActivity.class);  
				    	LoadAppActivity.this.startActivity(intent);
				    	LoadAppActivity.this.finish();
						break;
					case 1:
				    	startActivity(new Intent(LoadAppActivity.this,HomepagePicture.class));
				    	LoadAppActivity.this.finish();
						break;
					default:
						break;
					}
		    		super.handleMessage(msg);
		    	}
		    };
		    handler.postDelayed(new Runnable() {
				public void run() {
				// On the first run name is 0, so the picture screen opens and 1 is committed;
				// later runs read 1 and go to MainActivity.
				if(name==0){
					handler.sendEmptyMessage(1);
				    name++;
				    //获取私有SharedPreferences 中保存的name值
				    SharedPreferences mySharedPreferences= getSharedPreferences("test", 
	                        Activity.MODE_PRIVATE);
				    //获取编辑器
	                SharedPreferences.Editor editor = mySharedPreferences.edit();
				    editor.putInt("name", name);
				    editor.commit();
				}else{
				    handler.sendEmptyMessage(0);
				}
				}
			}, 1700);
		}else{
			Log.i("handler", "handler456");
			llt_bg.setVisibility(View.VISIBLE);
			llt_bg.setOnClickListener(LoadAppActivity.this);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llt_bg:
			// Opens the system wireless settings so the user can turn on a connection.
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
