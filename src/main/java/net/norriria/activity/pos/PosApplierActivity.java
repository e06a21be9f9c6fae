/*
 * Collects a POS applicant's personal details and two identity-card photos, then passes them on in
 * the posBundle extra. Tapping either card image opens a picker. The camera or album result is
 * scaled and saved to path, uploaded by uploadImgFile on a worker thread, and upHandler marks that
 * side as done when the reply's result_no is "1". idCardImgOne and idCardImgTwo record which side
 * is in flight across these asynchronous steps, so only one side should be uploading at a time.
 * btn_next validates the form, fills posBundle, and then either opens PosGouseActivity or returns
 * result 30 to the caller.
 */
package net.norriria.activity.pos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import global.RuntimeConfig;
import global.Session;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import net.norriria.activity.R;
import net.norriria.activity.loan.camera.ActivityManager;
import net.norriria.activity.loan.camera.Item;
import net.norriria.activity.loan.camera.PhotoAlbumActivity;
import net.norriria.activity.loan.camera.PictureManageUtil;
import net.norriria.activity.loan.camera.SelectPicPopupWindow;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.StringUtil;
import net.norriria.utils.Utils;
import net.norriria.view.LineEditText;
import net.norriria.view.MyDirectToast;

import org.json.JSONObject;

/**
 * POS机申请人基本信息
 */
public class PosApplierActivity extends BaseActivity{

	/** 标题**/
	private TextView tv_title;
	/** 下一步按钮**/
	private Button btn_next;
	/**
	 * Tapping this back area finishes the activity without setting a result.
	 */
	private LinearLayout llt_left;
	/**
	 * Comes from the "bundle" extra; initValue reads certifyState and signState from it, so the
	 * launching intent must supply it.
	 */
	private Bundle bundle;
	/**
	 * Comes from the caller's "posBundle" extra. btn_next fills it and passes it forward or back,
	 * and a result 31 replaces it with the bundle PosGouseActivity returns.
	 */
	private Bundle posBundle;

	/**
	 * Shows the "ln" string returned for the SelectDataActivity request code.
	 */
	private TextView tv_data;

	/** 进度条动画**/
	private AnimationDrawable animationDrawable1;
	/**
	 * Both animations are the backgrounds of idcard_progress1 and idcard_progress2, so the layout
	 * must give those views AnimationDrawable backgrounds or the casts in initView fail.
	 */
	private AnimationDrawable animationDrawable2;
	/**
	 * Index 0 is the front image and 1 the back; upHandler indexes this array with idCardImgOne
	 * (0) or idCardImgTwo (1), so those state values double as indexes.
	 */
	private ImageView[] card_picture = new ImageView[2];
	private ImageView idcard_progress1;
	private ImageView idcard_progress2;

	//返回声明周期标识
	private final int CAMERA_WITH_DATA = 3023;;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; CAMERA_WITH_DATA is
	 * 3023, and PosGouseActivity is started with 11.
	 */
	private final int PHOTO_PICKED_WITH_DATA = 3021;
	private  final int SelectDataActivity=3020;

	//保存拍照图片的路径
	private final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/sdcard/temp_image");
	//保存更改后图片的路径
	private String path;
	//原始图片的路径
	private String srcPath;
	/**
	 * Holds the bitmaps of the latest album pick or camera capture; upHandler shows only element 0
	 * on the chosen card.
	 */
	private ArrayList<Bitmap> microBmList = new ArrayList<Bitmap>();
	/**
	 * Keep the last album-picked bitmap per side; the camera path does not fill them.
	 */
	private ArrayList<Bitmap> microBmList1 = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> microBmList2 = new ArrayList<Bitmap>();
	/**
	 * An album pick clears and refills this list, while each camera capture appends one item.
	 */
	private ArrayList<Item> photoList = new ArrayList<Item>();

	/**
	 * Selects the upload and capture file name in getPhotoFileName: 0 gives the front name, any
	 * other value the back name.
	 */
	private int   idCardImgIndex=0;
	/**
	 * Set when that side is displayed after a successful upload or loaded from the server;
	 * btn_next refuses to continue until both are true.
	 */
	private boolean idCardImg1=false;
	private boolean idCardImg2=false;
	/**
	 * 3 means idle, idCardImgOne 0 means the front is in progress and idCardImgTwo 1 means the
	 * back is. Each card click sets one and resets the other to 3. Example: tapping the back gives
	 * One=3 and Two=1, so animationStart skips the front branch and shows idcard_progress2.
	 */
	private int idCardImgOne=3;
	private int idCardImgTwo=3;

	private File mCurrentPhotoFile;
	InterfaceParam interfaceParam = new InterfaceParam();
	private String bz1;
	private String stuIdcardPhotoCover;
	private String stuIdcardPhotoInner;
	private String applyName;//姓名
	private String applyIdentityCard;//证件号码
	/**
	 * The defaults "1" here and for marital status and address count are sent unless a radio
	 * listener changes them.
	 */
	private String applySex="1";//性别
	private String applyEducation="";//学历
	private String applyMaritalStatus="1";//婚姻状况
	private String applyJobYears;//从业年限
	private String applyHaveOperHouse;//拥有经营地的房产数量
	private String applyHaveNooperHouse;//拥有非经营地的房产数量
	private String applyChildren;//子女数量
	private String applyMobilePhone;//手机号码
	private String applyOfficeNumber;//办公电话
	private String applyOptAddressNumber="1";//运营地址数量
	private String applyAddress;//联系地址
	private String applyWechat;//微信号
	private String applyQq;//QQ号
	private String applyEmail;//邮箱

	private EditText et_applyName;//姓名
	private EditText et_applyIdentityCard;//证件号码
	private EditText et_applyEducation;//学历
	private LineEditText et_applyJobYears;//从业年限
	private LineEditText et_applyHaveOperHouse;//拥有经营地的房产数量
	private LineEditText et_applyHaveNooperHouse;//拥有非经营地的房产数量
	private LineEditText et_applyChildren;//子女数量
	private EditText et_applyMobilePhone;//手机号码
	/**
	 * The office number is built by joining the two parts with no separator, so "12" and "345"
	 * give "12345".
	 */
	private EditText et_applyOfficeNumber;//办公电话前段号码
	private EditText et_applyOfficeNumber2;//办公电话后段号码
	private EditText et_applyAddress;//联系地址
	private EditText et_applyOperAddress;//经营地址
	private EditText et_applyWechat;//微信号
	private EditText et_applyQq;//QQ号
	private EditText et_applyEmail;//邮箱

	private RadioButton rb_applySex_q;//性别q
	private RadioButton rb_applySex_w;//性别w
	private RadioGroup rg_applyMaritalStatus;//婚否
	private RadioButton rb_applyMaritalStatus_q;//婚否q
	private RadioButton rb_applyMaritalStatus_w;//婚否w
	private RadioButton rb_applyMaritalStatus_e;//婚否e
	private RadioButton rb_applyMaritalStatus_r;//婚否r

	private RadioGroup rg_applyOptAddressNumber;//运营地址数量
	private RadioButton rb_applyOptAddressNumber_q;//运营地址数量q
	private RadioButton rb_applyOptAddressNumber_w;//运营地址数量w

	private RadioGroup rg_applySex;//性别
	//选择图片弹窗
	private SelectPicPopupWindow menuWindow;

	/**
	 * A signState of "Y" makes initValue load the customer's stored card images.
	 */
	String certifyState, signState;
	/**
	 * Built once from Session.custNo when the activity is constructed, so custNo "C9" gives
	 * "C9_1.jpg" and "C9_2.jpg". These names are both the upload file names and the values stored
	 * in posBundle.
	 */
	String photoFileName = Session.custNo + "_1.jpg";
	String photoFileName2 = Session.custNo + "_2.jpg";

	/**
	 * The extras must be read before initValue, which dereferences bundle, and initView must run
	 * first because initValue uses the bound views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applier_information);
		ActivityManager.addActivity(this, "PosApplierActivity");

		posBundle=getIntent().getBundleExtra("posBundle");
		bundle = getIntent().getBundleExtra("bundle");

		// The camera writes its output file into this directory, so it must exist before
		// doTakePhoto runs.
		if (!PHOTO_DIR.exists() || !PHOTO_DIR.isDirectory()) {
			PHOTO_DIR.mkdirs();
		}

		initView();
		initValue();
	}

	/**
	 * Binds every view. The back area, next button and both card images use this activity as their
	 * click listener, so they all reach onClick.
	 */
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.pos_applier);
		llt_left=(LinearLayout) findViewById(R.id.llt_left);
		llt_left.setOnClickListener(this);
		btn_next=(Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		tv_data=(TextView) findViewById(R.id.tv_data);

		idcard_progress1 = (ImageView) findViewById(R.id.idcard_progress1);
		idcard_progress2 = (ImageView) findViewById(R.id.idcard_progress2);
		animationDrawable1 = (AnimationDrawable) idcard_progress1.getBackground();
		animationDrawable2 = (AnimationDrawable) idcard_progress2.getBackground();

		//身份证照片绑定
		card_picture[0] = (ImageView) findViewById(R.id.stu_idcard_pic_c);
		card_picture[1] = (ImageView) findViewById(R.id.stu_idcard_pic_i);
		//添加点击事件
		card_picture[0].setOnClickListener(this);
		card_picture[1].setOnClickListener(this);

		//创建RadioGroup
		rg_applyMaritalStatus = (RadioGroup)findViewById(R.id.rg_applyMaritalStatus);
		rg_applySex = (RadioGroup)findViewById(R.id.rg_applySex);
		rg_applyOptAddressNumber = (RadioGroup)findViewById(R.id.rg_applyOptAddressNumber);

		//输入框
		et_applyName = (EditText)findViewById(R.id.et_applyName);
		et_applyIdentityCard = (EditText)findViewById(R.id.et_applyIdentityCard);
		et_applyEducation = (EditText)findViewById(R.id.et_applyEducation);
		et_applyJobYears = (LineEditText)findViewById(R.id.et_applyJobYears);
		et_applyHaveOperHouse = (LineEditText)findViewById(R.id.et_applyHaveOperHouse);
		et_applyHaveNooperHouse = (LineEditText)findViewById(R.id.et_applyHaveNooperHouse);
		et_applyChildren = (LineEditText)findViewById(R.id.et_applyChildren);
		et_applyMobilePhone = (EditText)findViewById(R.id.et_applyMobilePhone);
		et_applyOfficeNumber = (EditText)findViewById(R.id.et_applyOfficeNumber);
		et_applyOfficeNumber2 = (EditText)findViewById(R.id.et_applyOfficeNumber2);
		et_applyAddress = (EditText)findViewById(R.id.et_applyAddressStreet);
		et_applyOperAddress = (EditText)findViewById(R.id.et_applyOperAddressStreet);
		et_applyWechat = (EditText)findViewById(R.id.et_applyWechat);
		et_applyQq = (EditText)findViewById(R.id.et_applyQq);
		et_applyEmail = (EditText)findViewById(R.id.et_applyEmail);
		//单选按钮
		rb_applySex_q = (RadioButton)findViewById(R.id.rb_applySex_q);
		rb_applySex_w = (RadioButton)findViewById(R.id.rb_applySex_w);
		rb_applyMaritalStatus_q = (RadioButton)findViewById(R.id.rb_applyMaritalStatus_q);
		rb_applyMaritalStatus_w = (RadioButton)findViewById(R.id.rb_applyMaritalStatus_w);
		rb_applyMaritalStatus_e = (RadioButton)findViewById(R.id.rb_applyMaritalStatus_e);
		rb_applyMaritalStatus_r = (RadioButton)findViewById(R.id.rb_applyMaritalStatus_r);
		rb_applyOptAddressNumber_q = (RadioButton)findViewById(R.id.rb_applyOptAddressNumber_q);
		rb_applyOptAddressNumber_w = (RadioButton)findViewById(R.id.rb_applyOptAddressNumber_w);

}

	/**
	 * Locks the name and certificate fields when Session already holds them, optionally loads
	 * stored card images, and attaches the three radio listeners.
	 */
	private void initValue() {
		certifyState = bundle.getString("certifyState");//实名认证状态
		signState = bundle.getString("signState");//签名认证状态

		// When Session has a name, a formatted version goes into the hint and the field is
		// disabled; btn_next then reads the name from Session, not the field.
		if(!Utils.isEmpty(Session.custName)){
			String oweName = StringUtil.formatStrAddEncry(Session.custName, 0, Session.custName.length() - 1);
			et_applyName.setHint(oweName);
			et_applyName.setEnabled(false);
		}
		if(!Utils.isEmpty(Session.custCertNo)){
			String oweCertCode = StringUtil.formatStrAddEncry(Session.custCertNo, 4, 10);
			et_applyIdentityCard.setHint(oweCertCode);
			et_applyIdentityCard.setEnabled(false);
		}
		// Starts the chained load: the front image first, then the back once message 101 arrives.
		if("Y".equals(signState)){
			showCertNoImg();
		}
		//监听婚姻状况
		rg_applyMaritalStatus.setOnCheckedChangeListener(new maritalOnCheckedChangeListener());

		//监听性别
		rg_applySex.setOnCheckedChangeListener(new sexOnCheckedChangeListener());

		//监听运营地址数量
		rg_applyOptAddressNumber.setOnCheckedChangeListener(new addressOnCheckedChangeListener());


	}

	/**显示身份证影像（正面）  */
	private void showCertNoImg(){
		// The URL lookup and download run off the main thread, and the bitmap returns through
		// imgHandler as message 101. If the URL is empty, no message is sent, so the back image is
		// never requested either.
		new Thread(){
			@Override
			public void run() {
				String frontImgUrl = BaseActivity.getCustImgURL(Session.custNo + "_1");//查询身份证正面图片路径
				if(!Utils.isEmpty(frontImgUrl)){
					Bitmap custImgBM = getBitmap(frontImgUrl);
					imgHandler.obtainMessage(101,custImgBM).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * Loads the back image the same way and posts it as message 102; it is only called from the
	 * 101 branch of imgHandler.
	 */
	private void showCertNoImg2(){
		new Thread(){
			@Override
			public void run() {
				String nafImgUrl = BaseActivity.getCustImgURL(Session.custNo + "_2");//查询身份证反面图片路径
				if(!Utils.isEmpty(nafImgUrl)){
					Bitmap custImgBM = getBitmap(nafImgUrl);
					imgHandler.obtainMessage(102,custImgBM).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * Created while the activity is constructed, so its messages run on the main thread, where the
	 * ImageViews may be changed.
	 */
	private Handler imgHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 101:
					if(msg.obj != null){
						Bitmap custImgBM = (Bitmap)msg.obj;
						if(custImgBM != null){
							card_picture[0].setImageBitmap(custImgBM);
							idCardImg1=true;
						}
					}
					// Requests the back image even when the front bitmap was null, keeping the two
					// loads in order.
					showCertNoImg2();
					break;
				case 102:
					if(msg.obj != null){
						Bitmap custImgBM = (Bitmap)msg.obj;
						if(custImgBM != null){
							card_picture[1].setImageBitmap(custImgBM);
							idCardImg2=true;
						}
					}
					break;
			}
		}
	};

	/**
	 * Card clicks set the upload state and open the picker; btn_next validates and forwards the
	 * form; llt_left finishes.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.stu_idcard_pic_c:
				idCardImgIndex = 0;
				idCardImgOne = 0;
				idCardImgTwo = 3;
				// A new popup is made on each click; its buttons go to itemsOnClick, which
				// dismisses menuWindow first.
				menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
				menuWindow.showAtLocation(findViewById(R.id.uploadPictureLayout),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.stu_idcard_pic_i:
				idCardImgIndex = 1;
				idCardImgTwo=1;
				idCardImgOne = 3;
				menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
				menuWindow.showAtLocation(findViewById(R.id.uploadPictureLayout),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.btn_next:
				// Session values take precedence over the inputs, which matches initValue
				// disabling those fields.
				if (!Utils.isEmpty(Session.custName)) {
					applyName=Session.custName;
				}else{
					applyName=et_applyName.getText().toString();
				}
				if (!Utils.isEmpty(Session.custCertNo)) {
					applyIdentityCard=Session.custCertNo;
				}else{
					applyIdentityCard=et_applyIdentityCard.getText().toString();
				}
				applyEducation=et_applyEducation.getText().toString();
				applyJobYears=et_applyJobYears.getText().toString();
				applyHaveOperHouse=et_applyHaveOperHouse.getText().toString();
				applyHaveNooperHouse=et_applyHaveNooperHouse.getText().toString();
				applyChildren=et_applyChildren.getText().toString();
				applyMobilePhone=et_applyMobilePhone.getText().toString();
				applyOfficeNumber=et_applyOfficeNumber.getText().toString()+et_applyOfficeNumber2.getText().toString();
				// A fixed region prefix is added here, so the empty check below tests the raw
				// field, because the prefixed value is never empty.
				applyAddress="黑龙江省哈尔滨市"+et_applyAddress.getText().toString();
				applyWechat=et_applyWechat.getText().toString();
				applyQq=et_applyQq.getText().toString();
				applyEmail=et_applyEmail.getText().toString();
				// Checks run in order and the first empty required field shows a toast and stops.
				// Children, office number, WeChat, QQ and email are optional.
				if (Utils.isEmpty(applyName)) {
					MyDirectToast.show(this, 3, "请输入姓名");
					return;
				}
				if (Utils.isEmpty(applyIdentityCard)) {
					MyDirectToast.show(this, 3, "请输入身份证号码");
					return;
				}
				if (Utils.isEmpty(applyEducation)) {
					MyDirectToast.show(this, 3, "请输入学历");
					return;
				}
				if (Utils.isEmpty(applyJobYears)) {
					MyDirectToast.show(this, 3, "请输入从业年限");
					return;
				}
				if (Utils.isEmpty(applyHaveOperHouse)) {
					MyDirectToast.show(this, 3, "请输入拥有经营地的房产数量");
					return;
				}
				if (Utils.isEmpty(applyHaveNooperHouse)) {
					MyDirectToast.show(this, 3, "请输入拥有非经营地的房产数量");
					return;
				}
				if (Utils.isEmpty(applyMobilePhone)) {
					MyDirectToast.show(this, 3, "请输入手机号码");
					return;
				}
				if (Utils.isEmpty(et_applyAddress.getText().toString())) {
					MyDirectToast.show(this, 3, "请输入地址");
					return;
				}
				if (!idCardImg1) {
					MyDirectToast.show(this, 3, "请上传身份证正面照片");
					return;
				}
				if (!idCardImg2) {
					MyDirectToast.show(this, 3, "请上传身份证反面照片");
					return;
				}

				posBundle.putString("applyName",applyName);
				posBundle.putString("applyIdentityCard",applyIdentityCard);
				posBundle.putString("applyJobYears",applyJobYears);
				posBundle.putString("applyHaveOperHouse",applyHaveOperHouse);
				posBundle.putString("applyHaveNooperHouse",applyHaveNooperHouse);
				// Optional keys are only added when non-empty, so the receiver finds the key
				// missing rather than set to "".
				if (!Utils.isEmpty(applyChildren)) {
					posBundle.putString("applyChildren",applyChildren);
				}
				if (!Utils.isEmpty(applyOfficeNumber)) {
					posBundle.putString("applyOfficeNumber",applyOfficeNumber);
				}
				posBundle.putString("applyMobilePhone",applyMobilePhone);
				posBundle.putString("applyAddress",applyAddress);
				// The operating address is always stored with the prefix, even when its field is
				// empty.
				posBundle.putString("applyOperAddress","黑龙江省哈尔滨市"+et_applyOperAddress.getText().toString());
				if (!Utils.isEmpty(applyWechat)) {
					posBundle.putString("applyWechat",applyWechat);
				}
				if (!Utils.isEmpty(applyQq)) {
					posBundle.putString("applyQq",applyQq);
				}
				if (!Utils.isEmpty(applyEmail)) {
					posBundle.putString("applyEmail",applyEmail);
				}
				posBundle.putString("applyEducation",applyEducation);
				posBundle.putString("applySex",applySex);
				posBundle.putString("applyMaritalStatus",applyMaritalStatus);
				posBundle.putString("applyOptAddressNumber",applyOptAddressNumber);
				// Only file names are passed; the images themselves were uploaded earlier by
				// uploadFile.
				posBundle.putString("applyIdentityPhotoFront",photoFileName);
				posBundle.putString("applyIdentityPhotoCon",photoFileName2);

				//婚否结果传递
				if ("1".equals(applyMaritalStatus)) {
					Intent intent = new Intent();
					intent.setClass(this,PosGouseActivity.class);
					intent.putExtra("posBundle",posBundle);
					startActivityForResult(intent,11);
				}else{
					intent = new Intent();
					intent.putExtra("posBundle",posBundle);
					setResult(30,intent);
					finish();
				}
				break;
			case R.id.llt_left:
				finish();
				break;
		}
	}

	/******************** 拍照 *******************/
	protected void doTakePhoto() {
		// The file name depends on the chosen side, so a new capture of the same side overwrites
		// the earlier file in PHOTO_DIR.
		try {
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(PosApplierActivity.this, getResources().getString(R.string.no_cameral), Toast.LENGTH_LONG).show();
		}
	}

	public String getPhotoFileName() {
		if (idCardImgIndex==0) {
			return photoFileName;
		}else{
			return photoFileName2;
		}
	}

	/**
	 * Asks the camera app to write the full image to f's file URI.
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/******************** 读取相册 *******************/
	protected void doPickPhotoFromGallery() {
		// The spinner is dismissed by a Handler after 1000 ms, whether or not the album screen has
		// returned.
		try {
			final ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getResources().getString(R.string.loading));
			progressDialog.setIndeterminate(false);
			progressDialog.show();
			final Window window = progressDialog.getWindow();
			window.getDecorView();
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					progressDialog.dismiss();
				}
			}, 1000);
			Intent intent = new Intent(this, PhotoAlbumActivity.class);
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(PosApplierActivity.this, getResources().getString(R.string.no_picture), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Handles the PosGouseActivity hand-back and the album and camera results; the last two lead
	 * to an upload of the chosen side.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		//婚否回调
		if(resultCode == 31){
			// Result 31 is handled for any request code: posBundle is replaced and the activity
			// finishes with 30. Since 31 is not RESULT_OK (-1), the switch below is skipped.
			posBundle=data.getBundleExtra("posBundle");
			intent = new Intent();
			intent.putExtra("posBundle",posBundle);
			setResult(30,intent);
			finish();
		}
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case SelectDataActivity:
					if (data != null) {
						String ln = data.getStringExtra("ln");
						if (ln != null) {
							tv_data.setText(ln);
						}
					}
					break;
				case PHOTO_PICKED_WITH_DATA:
					// Each returned item is scaled with 400 and saved, so path ends up holding the
					// last item's image, while microBmList keeps all of them in order. With items
					// A and B, the card shows A's bitmap and the file at path comes from B.
					ArrayList<Item> tempFiles = new ArrayList<Item>();
					if (data != null) {
						tempFiles = data.getParcelableArrayListExtra("files");
						if (tempFiles != null) {
							microBmList.clear();
							photoList.clear();
							Bitmap uploadBm = null;
							for (int i = 0; i < tempFiles.size(); i++) {
								try {
									uploadBm = PictureManageUtil.getThumbUploadPath(tempFiles.get(i).getPhotoPath(), 400);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (idCardImgOne==0) {
									// The saved name depends on the side, "text0" for the front
									// and "text1" for the back; the name from the last saveImg
									// call is read back as path.
									path = PictureManageUtil.saveImg(uploadBm, "text" +idCardImgOne);
									microBmList1.clear();
									microBmList1.add(uploadBm);
								}else{
									if (idCardImgTwo==1) {
										path = PictureManageUtil.saveImg(uploadBm, "text" +idCardImgTwo);
										microBmList2.clear();
										microBmList2.add(uploadBm);
									}
								}
								microBmList.add(uploadBm);
								photoList.add(tempFiles.get(i));
							}
							// srcPath takes the first item's path.
							srcPath=tempFiles.get(0).getPhotoPath();
							uploadImgFile();
						}
					}
					break;
				case CAMERA_WITH_DATA:
					// The delay is 0 when a capture file exists and 500 ms otherwise. The runnable
					// checks again and returns if the file is still null, so no upload happens.
					Long time = 0L;
					if (null != mCurrentPhotoFile) {
						time = 0L;
					} else {
						time = 500L;
					}
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (null == mCurrentPhotoFile) {
								return;
							}
							microBmList.clear();
							Item item = new Item();
							srcPath = mCurrentPhotoFile.getAbsolutePath();//获取拍照图片路径
							item.setPhotoPath(srcPath);
							photoList.add(item);
							Bitmap uploadBm = null;
							try {
								// Camera images are scaled with 350, while album picks use 400.
								uploadBm = PictureManageUtil.getThumbUploadPath(srcPath, 350);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (idCardImgOne==0) {
								// Camera images are saved under a "text2" prefix, separate from
								// the album names.
								path = PictureManageUtil.saveImg(uploadBm, "text2" + idCardImgOne);
							}else{
								if (idCardImgTwo==1) {
									path = PictureManageUtil.saveImg(uploadBm, "text2" + idCardImgTwo);
								}
							}

							microBmList.add(uploadBm);
							// Message 1 makes handler call uploadImgFile, which starts the
							// progress animation for the side in flight.
							Message msg = handler.obtainMessage(1);
							msg.sendToTarget();
						}
					}, time);
					break;
			}
		}
	}

	/**
	 * Created on the main thread like the other handlers; message 1 starts the upload of the newly
	 * saved image.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					uploadImgFile();
					break;
			}
		}
	};

	/**性别选择监听器*/
	private class sexOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener{

		/**
		 * Maps the first button to "1" and the second to "2"; other ids leave applySex unchanged.
		 */
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(checkedId==rb_applySex_q.getId()){
				applySex = "1";
			}else if(checkedId==rb_applySex_w.getId()){
				applySex = "2";
			}
		}

	}

	/**婚姻状况选择监听器*/
	private class maritalOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener{

		/**
		 * Maps the four buttons, in order, to "1" through "4".
		 */
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(checkedId==rb_applyMaritalStatus_q.getId()){
				applyMaritalStatus = "1";
			}else if(checkedId==rb_applyMaritalStatus_w.getId()){
				applyMaritalStatus = "2";
			}else if(checkedId==rb_applyMaritalStatus_e.getId()){
				applyMaritalStatus = "3";
			}else if(checkedId==rb_applyMaritalStatus_r.getId()){
				applyMaritalStatus = "4";
			}
		}

	}
	/**运营地址数量选择监听器*/
	private class addressOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener{

		/**
		 * The mapping is reversed: the first button gives "2" and the second gives "1".
		 */
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if(checkedId==rb_applyOptAddressNumber_q.getId()){
				applyOptAddressNumber = "2";
			}else if(checkedId==rb_applyOptAddressNumber_w.getId()){
				applyOptAddressNumber = "1";
			}
		}

	}


	/******
	 * 启动图片添加点击事件
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		// The popup is dismissed before anything else. Taking a photo needs mounted external
		// storage, while the album path has no such check.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
				case R.id.btn_take_photo:
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
						doTakePhoto();
					}else{
						Toast.makeText(PosApplierActivity.this, getResources().getString(R.string.no_idcard), Toast.LENGTH_LONG).show();
					}
					break;
				case R.id.btn_pick_photo:
					doPickPhotoFromGallery();
					break;
				default:
					break;
			}
		}

	};

	/*******************上传身份证图片的线程************************/
	private void uploadImgFile() {
		// The animation starts on the main thread before the worker begins; the server reply
		// returns to upHandler as message 4.
		animationStart();
		new Thread() {
			public void run() {
				String result = uploadFile();//上传身份证图片
				upHandler.obtainMessage(4,result).sendToTarget();
			};
		}.start();
	}

	/**
	 * Posts the file at path as one multipart part named "file" and returns the first line of the
	 * response. It returns "" on any exception, which upHandler then fails to parse as JSON.
	 */
	private String uploadFile() {
		String uploadUrl = RuntimeConfig.getUploadPath();
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "******";
		HttpURLConnection httpURLConnection = null;
		DataOutputStream dos = null;
		FileInputStream fis = null;
		InputStream is = null;
		try {
			URL url = new URL(uploadUrl);
			httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Content-Type",
					"multipart/form-data;" + "boundary=" + boundary);
			dos = new DataOutputStream(httpURLConnection.getOutputStream());
			// The body is the boundary line, the disposition header, a blank line, the file bytes,
			// a CRLF, then the closing boundary with trailing hyphens.
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"file\";" + " filename=\""
					+ getPhotoFileName() + "\"" + end);
			dos.writeBytes(end);
			// Reads the scaled file saved at path, not the original image at srcPath.
			fis = new FileInputStream(path);
			byte[] buffer = new byte[8192];
			int count = 0;
			while ((count = fis.read(buffer)) != -1) {
				dos.write(buffer, 0, count);
			}
			fis.close();
			dos.writeBytes(end);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
			dos.flush();
			is = httpURLConnection.getInputStream();
			// The reply is decoded as UTF-8 and only its first line is kept.
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			String result = br.readLine();
			dos.close();
			is.close();
			return result;
		} catch (final Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// These closes also run when an exception skips the explicit ones, and the connection
			// is disconnected on every path.
			closeQuietly(fis);
			closeQuietly(dos);
			closeQuietly(is);
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
	}

	/**
	 * Closes c if non-null, printing any IOException instead of throwing it.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The front is checked before the back, the same precedence used by animationStop and
	 * upHandler.
	 */
	private void animationStart(){
		if (idCardImgOne==0) {
			idcard_progress1.setVisibility(View.VISIBLE);
			animationDrawable1.start();
		}else{
			if (idCardImgTwo==1) {
				idcard_progress2.setVisibility(View.VISIBLE);
				animationDrawable2.start();
			}
		}

	}

	/**
	 * Resets the side's state to 3, so a later message cannot apply to that side until its card is
	 * clicked again.
	 */
	private void animationStop(){
		if (idCardImgOne==0) {
			idcard_progress1.setVisibility(View.GONE);
			animationDrawable1.stop();
			idCardImgOne=3;
		}else{
			if (idCardImgTwo==1) {
				idcard_progress2.setVisibility(View.GONE);
				animationDrawable2.stop();
				idCardImgTwo=3;
			}
		}
	}

	/**上传身份证图片的结束通知Handler*/
	private Handler upHandler = new Handler() {
		// An upload succeeds only when the reply is JSON with result_no "1". Any parse failure,
		// including the "" returned by a failed uploadFile, shows the busy toast.
		@Override
		public void handleMessage(Message msg) {
			dmissLoadingDlg();
			switch (msg.what) {
				case 4:
					if (msg.obj != null) {
						String fileResult = msg.obj.toString();
						try {
							JSONObject jsonObject = new JSONObject(fileResult);
							String result_no = jsonObject.getString("result_no");
							if ("1".equals(result_no)) {
								// Here idCardImgOne is 0 and idCardImgTwo is 1, so they index
								// card_picture directly; this must run before animationStop resets
								// them to 3.
								if (idCardImgOne==0) {
									card_picture[idCardImgOne]
											.setImageBitmap(microBmList.get(0));
									idCardImg1=true;
								}else{
									if (idCardImgTwo==1) {
										card_picture[idCardImgTwo]
												.setImageBitmap(microBmList.get(0));
										idCardImg2=true;
									}
								}
								MyDirectToast.show(PosApplierActivity.this, 2, "图片上传成功");
								animationStop();
							} else {
								MyDirectToast.show(PosApplierActivity.this, 1, "图片上传失败");
								animationStop();
							}
						} catch (Exception e) {
							e.printStackTrace();
							MyDirectToast.show(PosApplierActivity.this, 3, "服务繁忙，请稍后再试");
							animationStop();
						}
					}
					break;
			}
		}
	};



}
