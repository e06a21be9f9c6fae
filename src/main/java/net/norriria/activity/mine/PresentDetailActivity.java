/*
 * Shows one product's detail (picture, name, price, points, rating, description) and passes its
 * identifiers on to CommentActivity. Product data comes from the launching intent's "bundle"
 * extra. When that extra is missing, or its "only" value is empty, Session.data is used instead,
 * but only if its dataFlag names this activity; Session.data is cleared once it has been read.
 * When the user is logged in and Session.JUMP_SIGN is "Y", onCreate or onRestart resumes a pending
 * comment jump recorded in the bundle's JumpSign. initView must run before initValue, because
 * initValue writes into the views that initView looks up.
 */
package net.norriria.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import global.RuntimeConfig;
import global.Session;

import net.norriria.activity.R;
import net.norriria.base.BaseActivity;
import net.norriria.utils.Constant;
import net.norriria.utils.StringUtil;
import net.norriria.utils.Utils;

/**
 *@Description: 详情
 */
public class PresentDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btnExchange;
	private Button btnPresentShare;
	private Button btnPresentComment;
	
    /**
     * Set by initValue from the bundle and copied back into it under camelCase keys when
     * CommentActivity is opened; they stay null if no bundle was found.
     */
    private String productId;
    private String productName;
    private String bankId;
	private String productType;
	private Bundle bundle;
	private Intent intent;
	private ImageView iv_pro_icon;
	private TextView tv_pro_name;
	private TextView tv_pro_price;
	private TextView tv_pro_intergal;
	private RatingBar tv_pro_rate;
	private TextView tv_pro_des;
	public static final String TAG = "PresentDetailActivity";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Session.toOpenActivity=null;
		setContentView(R.layout.present_detail);
		intent = getIntent();
		bundle = intent.getBundleExtra("bundle");
		if(bundle==null){
			// Session.data is taken only when it is tagged for this screen through dataFlag; data
			// tagged for any other activity is ignored.
			if(Session.data!=null&&"PresentDetailActivity".equals(Session.data.getString("dataFlag"))){
				bundle = Session.data;
			}
		}else{
			// An intent bundle without an "only" value gives way to tagged Session.data; a bundle
			// that has one is kept as it is.
			if(Utils.IsNullOrEmpty(bundle.getString("only"))){
				if(Session.data!=null&&"PresentDetailActivity".equals(Session.data.getString("dataFlag"))){
					bundle = Session.data;
				}
			}
		}
		// Cleared whether or not it was used, so the same Session.data is not read again on a
		// later open.
		Session.data=null;
		initView();
		initListener();
		initValue();
		// JUMP_SIGN is reset before dispatching, so a flagged jump runs once. bundle is read here
		// only when it is not null.
		if(Session.isLogin&&"Y".equals(Session.JUMP_SIGN)){
			Session.JUMP_SIGN="N";
			if(bundle!=null&&!Utils.IsNullOrEmpty(bundle.getString("JumpSign"))){
				if(Constant.COMMENT_SIGN.equals(bundle.getString("JumpSign"))){
					//评论
		    		intent=new Intent();
		    		// These keys are camelCase (productId), while initValue reads snake_case keys
		    		// (product_id), so the forwarded bundle carries both forms.
		    		bundle.putString("productType", productType);
			      	bundle.putString("productId", productId);
			      	bundle.putString("productName", productName);
			      	bundle.putString("bankId", bankId);
			      	intent.setClass(PresentDetailActivity.this, CommentActivity.class);
			      	intent.putExtra("comment", bundle);
			      	startActivity(intent);		  	
				}else if(Constant.BUY_SIGN.equals(bundle.getString("JumpSign"))){
					//购买
					
				}
			}
		}
	}
	
	private void initView() {
		initTopView();
		// tv_title is created by initTopView, so that call has to come first.
		tv_title.setText(getResources().getString(R.string.present_detail));
		btnExchange = (Button) findViewById(R.id.present_detail_exchange);
		btnPresentShare = (Button) findViewById(R.id.btn_present_share);
		btnPresentComment =(Button) findViewById(R.id.btn_present_comment);
		iv_pro_icon=(ImageView)findViewById(R.id.iv_pro_icon);
		tv_pro_name=(TextView)findViewById(R.id.tv_pro_name);
		tv_pro_price=(TextView)findViewById(R.id.tv_pro_price);
		tv_pro_intergal=(TextView)findViewById(R.id.tv_pro_intergal);
		tv_pro_rate=(RatingBar)findViewById(R.id.tv_pro_rate);
		tv_pro_des=(TextView)findViewById(R.id.tv_pro_des);
	}

	private void initListener() {
		btnExchange.setOnClickListener(this);
		btnPresentShare.setOnClickListener(this);
		btnPresentComment.setOnClickListener(this);
	}
	
	private void initValue(){
		if(bundle != null){
		  productId=bundle.getString("product_id");
		  productName=bundle.getString("product_name");
		  bankId=bundle.getString("affiliate_bank");
		  // productType does not come from the bundle; it is always TXN_TYPE_9007.
		  productType=Constant.TXN_TYPE_9007;
		  // The icon is fixed at 400 by 400 before the download, matching the size passed to
		  // downloaderImage.
		  iv_pro_icon.getLayoutParams().height=400;
		  iv_pro_icon.getLayoutParams().width=400;
		  downloaderImage(this, iv_pro_icon, 400, 400, iv_pro_icon, bundle.getString("product_picture"));
		  tv_pro_name.setText(bundle.getString("product_name"));
		  tv_pro_price.setText(StringUtil.formatMoney(StringUtil.formatAmountFromFenToYuan(bundle.getString("product_price")),2));
		  tv_pro_intergal.setText(bundle.getString("product_intergal"));
		  tv_pro_rate.setRating(Float.parseFloat(bundle.getString("product_rate")));
		  tv_pro_des.setText(bundle.getString("product_describe"));
		}
	}

	@Override
	public void onClick(View v) {
		// Base-class click handling runs before the cases here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_present_share:
			RuntimeConfig.getSms_Point_product_share(productName);
			startActivity(new Intent(this, WXEntryActivity.class));
			break;
		case R.id.btn_present_comment:
			intent=new Intent();
			// A fresh Bundle is made when none was found, so CommentActivity still gets the four
			// keys, with null values because initValue read nothing.
			if(bundle==null){
				bundle=new Bundle();
			}
    		bundle.putString("productType", productType);
	      	bundle.putString("productId", productId);
	      	bundle.putString("productName", productName);
	      	bundle.putString("bankId", bankId);
	      	intent.setClass(PresentDetailActivity.this, CommentActivity.class);
	      	intent.putExtra("comment", bundle);
	      	startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d(TAG, "===========PresentDetailActivity.onRestart()=======================o");
		Session.data=null;//数据取走之后清空
		Session.toOpenActivity=null;
		// Same pending-jump handling as in onCreate, using the bundle kept from onCreate;
		// resetting JUMP_SIGN first keeps the jump from repeating on later restarts.
		if(Session.isLogin&&"Y".equals(Session.JUMP_SIGN)){
			Session.JUMP_SIGN="N";
			if(bundle!=null&&!Utils.IsNullOrEmpty(bundle.getString("JumpSign"))){
				if(Constant.COMMENT_SIGN.equals(bundle.getString("JumpSign"))){
					//评论
		    		intent=new Intent();
		    		bundle.putString("productType", productType);
			      	bundle.putString("productId", productId);
			      	bundle.putString("productName", productName);
			      	bundle.putString("bankId", bankId);
			      	intent.setClass(PresentDetailActivity.this, CommentActivity.class);
			      	intent.putExtra("comment", bundle);
			      	startActivity(intent);		  	
				}else if(Constant.BUY_SIGN.equals(bundle.getString("JumpSign"))){
					//购买
					
				}
			}
		}
	}

}
