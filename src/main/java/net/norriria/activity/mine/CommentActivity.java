/*
 * Lets the user rate and comment on one product and shows the comments posted during this visit.
 * Product fields come from the intent's "comment" bundle or, if that is missing, from the shared
 * Session.data, which is cleared once read. Submitting sends the customer number, product id,
 * rating and text through InterfaceParam, and mHandler receives the reply. When the reply code is
 * "0000", the handler adds a local list row built from the values saved at submit time and updates
 * the count. A second message type adds returned points to the stored custPoint value.
 */
package net.norriria.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import global.RuntimeConfig;
import global.Session;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.norriria.activity.R;
import net.norriria.adapter.mine.CommentAdapter;
import net.norriria.base.BaseActivity;
import net.norriria.common.ClientConfigDao;
import net.norriria.common.MyApplication;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.StringUtil;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;

public class CommentActivity extends BaseActivity implements View.OnClickListener{
	private Intent intent;
	private Bundle bundle;
	private ListView listComment = null;
	private RatingBar rb_comment;
	
	private TextView tvCommentNum,tvCommentNum1,tvCommentNum2,tvNoContent;
	private EditText et_comment_words;
	private List<Map<String, Object>> listDatas = null;//保存评价
	private Button btnSubComment;
	private TextView comment_name;
	private String productName="";
	private String productType="";
	private String productId="";
	private String bankId;
	
	private float commentRank=0F;
	private String  commentWords; //评论文字
	private String  commentDate;//评论时间。
	private Map<String, Object> map;
	private CommentAdapter commentadapter = null;
	InterfaceParam interfaceParam = new InterfaceParam();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.comment);
		intent=getIntent();
		bundle=intent.getBundleExtra("comment");
		if(bundle!=null||(Session.data!=null)){
			
			// Session.data is used only when the intent carries no bundle, and it is set to null
			// so a later opening does not pick up stale product data.
			if(bundle==null&&Session.data!=null){
				bundle=Session.data;
				productName = (String) bundle.get("productName");
				productId = (String) bundle.get("productId");
				bankId = (String) bundle.get("bankId");
				productType = (String) bundle.get("productType");
				Session.data=null;
			}
	
			// By now bundle comes from either source, so this block reads the same four keys for
			// both.
			if (bundle != null) {
				productName = (String) bundle.get("productName");
				productType = (String) bundle.get("productType");
				productId = (String) bundle.get("productId");
				bankId = (String) bundle.get("bankId");
			}
			
		}
		// If neither source is present, productId stays "" and that empty id is what gets sent.
		System.out.println("===========productId============"+productId);
		listDatas = new ArrayList<Map<String,Object>>();
		initView();
		initListener();
		initValue();
	}
	
	private void initView(){
		initTopView();
		tv_title.setText(this.getResources().getString(R.string.comment));
		rb_comment = (RatingBar)findViewById(R.id.rb_comment);
		tvCommentNum=(TextView) findViewById(R.id.tv_comment_num);
		tvCommentNum1=(TextView) findViewById(R.id.tv_comment_num1);
		tvCommentNum2=(TextView) findViewById(R.id.tv_comment_num2);
		et_comment_words=(EditText)findViewById(R.id.et_comment_words);
		
		btnSubComment=(Button) findViewById(R.id.bt_sub_comment);
		tvNoContent=(TextView) findViewById(R.id.comment_no_context);
		comment_name=(TextView) findViewById(R.id.comment_name);
		
		listComment=(ListView)findViewById(R.id.comment_listvew);
		

		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		}
	}
	
	/**
	 *初始化事件 
	 */
	
	private void initListener(){
		
		btnSubComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commentWords=et_comment_words.getText().toString();
				commentRank=rb_comment.getRating();
				// Only non-empty text is sent, and whitespace-only text counts as non-empty.
				// Empty text shows the input prompt instead.
				if(!"".equals(commentWords)){
					// The date has day precision and is kept only for the local row shown after a
					// successful save; it is not sent to the server.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					commentDate= (sdf.format(new Date()));
					showLoadingDlg(getResources().getString(R.string.waig_dlg));
					// The float rating is sent as its string form, e.g. 3.5 becomes "3.5".
					interfaceParam.callSaveComment(Session.custNo, productId, String.valueOf(commentRank), commentWords, mHandler);
				}else{
					MyDirectToast.show(CommentActivity.this, 3, getResources().getString(R.string.input_comment));
				}
			
	
			}
		});
		
	}
	private void initValue(){
		comment_name.setText(productName);
		// Names longer than 12 characters are cut to their first 12 and followed by "...", e.g. a
		// 15-character name shows 12 characters plus the dots.
		if(productName!=null&&productName.length()>12){
			comment_name.setText(productName.substring(0, 12)+"...");
		}
	
	}
	
	//接口调用返回信息处理
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed for every message, including any what code that
			// neither case handles.
			dmissLoadingDlg();

			Bundle b;
			switch (msg.what) {
				case R.id.handle_savecomment:
					if(msg.obj!=null){
						// The reply object goes through Utils.replyBundle here, whereas case 7
						// casts msg.obj to a Bundle directly.
						b=Utils.replyBundle(msg.obj);
						String result_code=b.getString("resultCode");
						if("0000".equals(result_code)){
							map=new HashMap<String,Object>();
							map.put("comment_list_iv_ren", R.drawable.ren_not);
							String name=Session.custName;
							// An empty or literal "null" customer name is replaced by a label plus
							// the last four characters of loginMobile. This needs loginMobile to
							// have at least four characters, or substring throws.
							if("".equals(name)||"null".equals(name)){
								name=getString(R.string.phone_wei_hao)+Session.loginMobile.substring(Session.loginMobile.length()-4, Session.loginMobile.length());
							}
							map.put("comment_list_tv_user",name);
							map.put("comment_list_tv_ratinBar",commentRank);
							map.put("comment_list_tv_time", commentDate);
							map.put("comment_list_tv_context", commentWords);
							listDatas.add(map);
							// The first successful save creates the adapter and shows the two
							// count labels; later saves notify the existing adapter of the new
							// row.
							if(commentadapter ==null){
								commentadapter =new CommentAdapter(CommentActivity.this, listDatas);
								tvCommentNum1.setVisibility(View.VISIBLE);
								tvCommentNum2.setVisibility(View.VISIBLE);
							}else{
								commentadapter.notifyDataSetChanged();
							}
							listComment.setAdapter(commentadapter);
							// The count covers only comments added in this screen, since listDatas
							// starts empty in onCreate and is never loaded from the server.
							tvCommentNum.setText(listDatas.size()+"");
							et_comment_words.setText("");
							MyDirectToast.show(CommentActivity.this, 2,getString(R.string.comment_ok));
							
							if ("Y".equals(RuntimeConfig.MYBANK_POINT_FLAG)) {
							}
						}else{
							String msgStr=b.getString("resultMsg");
							MyDirectToast.show(CommentActivity.this, 3,msgStr);
						}
					}
					break;
					case 7:
						if(msg.obj!=null){
							b=(Bundle)msg.obj;
							String result_code=b.getString("resultCode");
							if("0000".equals(result_code)){
								//初始化金币信息
								ClientConfigDao.SetConfigString(CommentActivity.this, "custPoint", StringUtil.add(b.getString("resultMsg"), ClientConfigDao.GetConfigString(CommentActivity.this, "custPoint", "0")));
								MyDirectToast.show(CommentActivity.this, 2,getString(R.string.comment_ok)+"+"+b.getString("resultMsg")+getString(R.string.integral));
							}else{
								String msgStr=b.getString("resultMsg");
								MyDirectToast.show(CommentActivity.this, 3,msgStr);
							}
						}
						break;
		
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	
}
