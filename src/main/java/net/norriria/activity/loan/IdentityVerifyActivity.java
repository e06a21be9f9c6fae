/*
 * Collects a customer's real name, ID number and front and back ID-card photos, then submits the
 * identity record. Tapping either card image opens a picker popup; a camera or gallery result is
 * shrunk, saved through PictureManageUtil into path, and uploaded on a worker thread by
 * uploadFile, while upHandler updates the UI on the main thread. The markers idCardImgOne (0 means
 * the front is pending) and idCardImgTwo (1 means the back is pending) are reset to 3 when idle
 * and tell every later step which side is in flight. The next button validates the input and then
 * either returns RESULT_OK or calls the save interface, whose reply mHandler stores in Session and
 * ClientConfigDao.
 */
package net.norriria.activity.loan;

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
import android.widget.TextView;
import android.widget.Toast;

import global.RuntimeConfig;
import global.Session;

import java.io.BufferedReader;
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
import net.norriria.common.ClientConfigDao;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.StringUtil;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写身份信息
 */
public class IdentityVerifyActivity extends BaseActivity {
	private TextView tv_title;
	private LinearLayout llt_left;
	private EditText et_name;
	private EditText et_idcard;
	private Button btn_next;
	private TextView tv_data;
	/**
	 * Frame-animation spinners shown over the matching card image while its upload runs; initView
	 * takes their AnimationDrawable from the view background.
	 */
	private ImageView idcard_progress1;// 身份证上传进度条
	private ImageView idcard_progress2;// 身份证上传进度条

	private String realname;
	private String idcardno;
	private String certifyState;
	private String signState;
	/**
	 * Index 0 is the front image view and index 1 is the back, matching idCardImgIndex and the
	 * marker values 0 and 1.
	 */
	private ImageView[] idcard_picture = new ImageView[2];// 身份证图片

	private SelectPicPopupWindow menuWindow;

	private final int CAMERA_WITH_DATA = 3023;// 摄像头采集数据
	private final int PHOTO_PICKED_WITH_DATA = 3021;// 相册获取图片
	private final int SelectDataActivity = 3020;// 获取出生日期

	/**
	 * Resolves to the external storage root followed by "/sdcard/temp_image"; onCreate creates it
	 * if it is missing, and doTakePhoto writes camera output here.
	 */
	private final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/sdcard/temp_image");

	private File mCurrentPhotoFile;// 照相机拍照得到的图片
	/**
	 * Holds the bitmaps from the latest pick; upHandler shows element 0 once an upload succeeds,
	 * so it must be filled before uploadImgFile runs.
	 */
	private ArrayList<Bitmap> microBmList = new ArrayList<Bitmap>();// 图片list
	private ArrayList<Bitmap> microBmList1 = new ArrayList<Bitmap>();// 图片list
	private ArrayList<Bitmap> microBmList2 = new ArrayList<Bitmap>();// 图片list
	/**
	 * Set from PictureManageUtil.saveImg after each pick; uploadFile streams the file at this
	 * path, so it must be assigned before an upload starts.
	 */
	private String path;// 存储图片路径

	private String srcPath; // 上传的图片路径
	private ArrayList<Item> photoList = new ArrayList<Item>();// 选择的图片数据

	private Bundle bundle;

	/**
	 * 0 selects the front and any other value selects the back when getPhotoFileName builds the
	 * upload file name.
	 */
	private int idCardImgIndex = 0;// 用以标识拍照或从图片提取身份证图片的识别号
	/**
	 * 0 while a front image is being picked or uploaded; 3 means no front work is pending. Every
	 * branch tests this before idCardImgTwo, so the front wins if both are set.
	 */
	private int idCardImgOne = 3;// 身份证图片1标识
	private int idCardImgTwo = 3;// 身份证图片2标识
	/**
	 * Become true only after the server accepts the front or back upload; the next button requires
	 * both unless signState is "Y".
	 */
	private boolean idCardImg1 = false;
	private boolean idCardImg2 = false;

	InterfaceParam interfaceParam = new InterfaceParam();

	private AnimationDrawable animationDrawable1;// 帧动画
	private AnimationDrawable animationDrawable2;// 帧动画

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.identity_verify);
		ActivityManager.addActivity(this, "IdentityVerifyActivity");

		// Requires the launching intent to carry a "bundle" extra, because initValue reads
		// certifyState and signState from it.
		bundle = getIntent().getBundleExtra("bundle");
		// Restores the camera target file and the side markers, so a recreated activity still
		// knows which photo file and which side an incoming camera result belongs to.
		if (savedInstanceState != null) {
			String photoPath = savedInstanceState.getString("photoPath");
			if (photoPath != null) {
				mCurrentPhotoFile = new File(photoPath);
			}
			idCardImgIndex = savedInstanceState.getInt("idCardImgIndex", 0);
			idCardImgOne = savedInstanceState.getInt("idCardImgOne", 3);
			idCardImgTwo = savedInstanceState.getInt("idCardImgTwo", 3);
		}

		File tempfile = PHOTO_DIR;
		if (!tempfile.exists() || !PHOTO_DIR.isDirectory()){
	    	tempfile.mkdirs();
	    }
		initView();
		initValue();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCurrentPhotoFile != null) {
			outState.putString("photoPath", mCurrentPhotoFile.getAbsolutePath());
		}
		outState.putInt("idCardImgIndex", idCardImgIndex);
		outState.putInt("idCardImgOne", idCardImgOne);
		outState.putInt("idCardImgTwo", idCardImgTwo);
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.idcard_certification);
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		llt_left.setOnClickListener(this);

		et_name = (EditText) findViewById(R.id.et_name);
		et_idcard = (EditText) findViewById(R.id.et_idcard);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);

		tv_data = (TextView) findViewById(R.id.tv_data);
		idcard_progress1 = (ImageView) findViewById(R.id.idcard_progress1);
		idcard_progress2 = (ImageView) findViewById(R.id.idcard_progress2);
		
		idcard_picture[0] = (ImageView) findViewById(R.id.idcard_picture);
		idcard_picture[1] = (ImageView) findViewById(R.id.idcard_picture2);
		idcard_picture[0].setOnClickListener(this);
		idcard_picture[1].setOnClickListener(this);
		// 动画
		animationDrawable1 = (AnimationDrawable) idcard_progress1.getBackground();
		animationDrawable2 = (AnimationDrawable) idcard_progress2.getBackground();
	}

	private void initValue() {
		certifyState = bundle.getString("certifyState");// 实名认证状态
		signState = bundle.getString("signState");// 签约状态

		if (!Utils.isEmpty(Session.custName)) {
			// With a stored name, the field shows only a hint built by StringUtil from the session
			// value and is disabled; the next button then takes the session value instead of the
			// typed text.
			et_name.setHint(StringUtil.formatStrAddEncry(Session.custName, 0, Session.custName.length() - 1));
			et_name.setEnabled(false);// 实名认证之后才赋值
		}
		if (!Utils.isEmpty(Session.custCertNo)) {
			et_idcard.setHint(StringUtil.formatStrAddEncry(Session.custCertNo, 4, 10));
			et_idcard.setEnabled(false);
		}
		// Already-signed customers see their stored card images, and the next button stops asking
		// them for new uploads.
		if ("Y".equals(signState)) {
			showCertNoImg();
		}
	}

	/** 展示身份证图片 */
	private void showCertNoImg() {
		// Network work runs off the main thread, and the result is posted to imgHandler because
		// views may only be touched on the main thread.
		new Thread() {// 开启新线程从服务器下载图片
			@Override
			public void run() {
				// Image key is the customer number plus "_1", the same suffix getPhotoFileName
				// uses for the front photo.
				String imgURL = BaseActivity.getCustImgURL(Session.custNo+"_1");
				if(!Utils.isEmpty(imgURL)){
					Bitmap bitmap = getBitmap(imgURL);
					// When the URL is empty no message is sent, so the back image, which is
					// requested only from case 101, is never loaded either.
					imgHandler.obtainMessage(101, bitmap).sendToTarget();
				}
			}
		}.start();
	}
	private void showCertNoImg2() {
		new Thread() {// 开启新线程从服务器下载图片
			@Override
			public void run() {
				String imgURL = BaseActivity.getCustImgURL(Session.custNo+"_2");
				if(!Utils.isEmpty(imgURL)){
					Bitmap bitmap = getBitmap(imgURL);
					imgHandler.obtainMessage(102, bitmap).sendToTarget();
				}
			}
		}.start();
	}

	/**
	 * Case 101 shows the front and then starts the back download, so the two images load one after
	 * the other rather than in parallel.
	 */
	private Handler imgHandler = new Handler() {// 处理图片加载
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				if (msg.obj != null) {
					Bitmap bm = (Bitmap) msg.obj;
					if (bm != null) {
						idcard_picture[0].setImageBitmap(bm);
					}
				}
				showCertNoImg2();
				break;
			case 102:
				if (msg.obj != null) {
					Bitmap bm = (Bitmap) msg.obj;
					if (bm != null) {
						idcard_picture[1].setImageBitmap(bm);
					}
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.llt_left:
			finish();
			break;
		case R.id.btn_next:// 点击下一步
			// Session values take priority over the fields, because the fields are disabled
			// whenever the session already has them.
			if (!Utils.isEmpty(Session.custName)) {
				realname = Session.custName;
			} else {
				realname = et_name.getText().toString();
			}
			if (!Utils.isEmpty(Session.custCertNo)) {
				idcardno = Session.custCertNo;
			} else {
				idcardno = et_idcard.getText().toString();
			}
			// Checks run in this order: name, ID number, front image, back image. Only the first
			// failure is shown.
			if (Utils.IsNullOrEmpty(realname)) {
				MyDirectToast.show(this, 3, getResources().getString(R.string.idcard_name));
			} else if (Utils.IsNullOrEmpty(idcardno)) {
				MyDirectToast.show(this, 3, getResources().getString(R.string.input_code));
			} else if (!idCardImg1 && !"Y".equals(signState)) {
				MyDirectToast.show(this, 3, getResources().getString(R.string.input_idcard_positive));
			} else if (!idCardImg2 && !"Y".equals(signState)) {
				MyDirectToast.show(this, 3, getResources().getString(R.string.input_idcard_reverse));
			} else if ("Y".equals(certifyState) && "Y".equals(signState)) {
				setResult(RESULT_OK);
				this.finish();
			} else {
				monifyCustomerInfo();
			}
			break;
		case R.id.idcard_picture:// 身份证正面
			idCardImgIndex = 0;
			// Setting the other marker back to 3 ensures that only the front branch fires in the
			// later save and upload steps.
			idCardImgTwo = 3;
			idCardImgOne = 0;
			menuWindow = new SelectPicPopupWindow(IdentityVerifyActivity.this, itemsOnClick);
			// The popup's buttons route to itemsOnClick, which dismisses it before acting.
			menuWindow.showAtLocation(this.findViewById(R.id.uploadPictureLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.idcard_picture2:// 身份证反面
			idCardImgIndex = 1;
			idCardImgOne = 3;
			idCardImgTwo = 1;
			menuWindow = new SelectPicPopupWindow(IdentityVerifyActivity.this, itemsOnClick);
			menuWindow.showAtLocation(this.findViewById(R.id.uploadPictureLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// The camera writes into PHOTO_DIR on external storage, so capture is offered only
				// when that storage is mounted.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					doTakePhoto();
				} else {
					Toast.makeText(IdentityVerifyActivity.this, getResources().getString(R.string.no_idcard), Toast.LENGTH_LONG)
							.show();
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

	/**
	 * 拍照获取图片
	 * 
	 */
	protected void doTakePhoto() {
		try {
			// File name comes from idCardImgIndex; for example, customer number C1 photographing
			// the front gives C1_1.jpg in PHOTO_DIR. The field is kept so onActivityResult can
			// read the file.
			mCurrentPhotoFile =  new File(PHOTO_DIR, getPhotoFileName());

			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			IdentityVerifyActivity.this.startActivityForResult(intent, CAMERA_WITH_DATA);

		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getResources().getString(R.string.no_cameral), Toast.LENGTH_LONG).show();
		}
	}
	// 使用客户号及正反面标识作为照片的名称
	public String getPhotoFileName() {
		if(idCardImgIndex == 0){
			return Session.custNo+"_1.jpg";
		}else{
			return Session.custNo+"_2.jpg";
		}
	}

	public static Intent getTakePickIntent(File f) {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// EXTRA_OUTPUT makes the camera write the full image to the file instead of returning data
		// in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * 从相册获取图片
	 *  
	 */
	protected void doPickPhotoFromGallery() {
		try {
			final ProgressDialog progressDialog = new ProgressDialog(IdentityVerifyActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getResources().getString(R.string.loading));

			progressDialog.setIndeterminate(false);
			progressDialog.show();
			Window window = progressDialog.getWindow();
			window.getDecorView();
			// The spinner closes after a fixed 1000 ms, whether or not the album screen has
			// opened.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					progressDialog.dismiss();
				}
			}, 1000);

			Intent intent = new Intent(IdentityVerifyActivity.this, PhotoAlbumActivity.class);
			IdentityVerifyActivity.this.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);

		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getResources().getString(R.string.no_picture), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, and the side markers keep their pending values.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA:
				if (data != null) {
					// The album returns its choice as a parcelable "files" list of Item.
					ArrayList<Item> tempFiles = data.getParcelableArrayListExtra("files");
					if (tempFiles != null) {
						microBmList.clear();
						photoList.clear();
						Bitmap mMicroScopeBitmap = null;
						for (int i = 0; i < tempFiles.size(); i++) {
							try {
								// Each picked file is reduced through getThumbUploadPath with 400
								// as its second argument; on exception the bitmap stays null and
								// the branch below stops everything.
								mMicroScopeBitmap = PictureManageUtil.getThumbUploadPath(tempFiles.get(i).getPhotoPath(), 400);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (mMicroScopeBitmap == null) {
								MyDirectToast.show(IdentityVerifyActivity.this, 1, "图片上传失败");
								// Both markers are reset so no side is left pending, and no upload
								// is started.
								idCardImgOne = 3;
								idCardImgTwo = 3;
								return;
							}
							if(idCardImgOne == 0){
								// 保存图像到SD卡
								path = PictureManageUtil.saveImg(mMicroScopeBitmap, "text"+idCardImgOne);
								microBmList1.clear();
								microBmList1.add(mMicroScopeBitmap);
							}else if(idCardImgTwo == 1){
								// 保存图像到SD卡
								path = PictureManageUtil.saveImg(mMicroScopeBitmap, "text"+idCardImgTwo);
								microBmList2.clear();
								microBmList2.add(mMicroScopeBitmap);
							}
							microBmList.add(mMicroScopeBitmap);
							photoList.add(tempFiles.get(i));
						}
						// srcPath records only the first picked file, although every picked file
						// is processed in the loop.
						srcPath = tempFiles.get(0).getPhotoPath();

						uploadImgFile();
					}
				}
				break;
			case CAMERA_WITH_DATA:
				// Posts with no delay normally, and waits 500 ms when no camera target file is
				// recorded.
				Long delayedTime = 0L;
				if (mCurrentPhotoFile == null) {
					delayedTime = 500L;
				}

				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						microBmList.clear();
						Item selectedFiles = new Item();
						srcPath = mCurrentPhotoFile.getAbsolutePath();
						selectedFiles.setPhotoPath(srcPath);

						// Unlike the gallery branch, photoList is appended here without being
						// cleared first.
						photoList.add(selectedFiles);

						Bitmap mMicroScopeBitmap = null;

						try {
							mMicroScopeBitmap = PictureManageUtil.getThumbUploadPath(srcPath, 350);

						} catch (Exception e) {
							e.printStackTrace();
						}
						if (mMicroScopeBitmap == null) {
							MyDirectToast.show(IdentityVerifyActivity.this, 1, "图片上传失败");
							idCardImgOne = 3;
							idCardImgTwo = 3;
							return;
						}
						// 保存图像到SD卡
						if(idCardImgOne == 0){
							// Camera copies use a "text2" prefix, for example "text2" plus 1 gives
							// "text21" for the back.
							path = PictureManageUtil.saveImg(mMicroScopeBitmap, "text2"+idCardImgOne);
						}else if(idCardImgTwo == 1){
							path = PictureManageUtil.saveImg(mMicroScopeBitmap, "text2"+idCardImgTwo);

						}
						microBmList.add(mMicroScopeBitmap);

						// Sends what 1 to handler, which calls uploadImgFile on the main thread so
						// the progress views can be changed there.
						Message msg = handler.obtainMessage(1);
						msg.sendToTarget();

					}

				}, delayedTime);

				break;
			case SelectDataActivity:
				if (data != null) {
					String birthDay = data.getStringExtra("ln");
					if (birthDay != null) {
						tv_data.setText(birthDay);
					}
				}
				break;
			default:
				break;
			}
		}
	}
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				uploadImgFile();
				break;
			}
		};
	};
	/**
	 * 上传图片
	 * */
	private void uploadImgFile() {
		// Only the spinner of the pending side is started; if neither marker is set, no spinner
		// runs, but the upload still starts.
		if(idCardImgOne == 0){
			idcard_progress1.setVisibility(View.VISIBLE);
			animationDrawable1.start();
		}else if(idCardImgTwo == 1){
			idcard_progress2.setVisibility(View.VISIBLE);
			animationDrawable2.start();
		}
		

		new Thread() {// 开启新线程上传图片
			@Override
			public void run() {
		    	String tempStr = uploadFile();
		    	// Message 4 carries the raw response line, or an empty string if uploadFile
		    	// failed.
		    	upHandler.obtainMessage(4, tempStr).sendToTarget();
			}
		}.start();
	}
	private Handler upHandler = new Handler() {// 处理图片上传
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				if (msg.obj != null) {
					String tempStr = msg.obj.toString();
					try {
						JSONObject json = new JSONObject(tempStr);
						// Upload success is result_no "1"; the save request handled in mHandler
						// uses "0000" instead.
						if("1".equals(json.getString("result_no"))){
							MyDirectToast.show(IdentityVerifyActivity.this, 2, "图片上传成功");
							if(idCardImgOne == 0){
								// The index equals the marker value, 0 for the front or 1 for the
								// back, so the shown bitmap goes to the matching image view.
								idcard_picture[idCardImgOne].setImageBitmap(microBmList.get(0));
							}else if(idCardImgTwo == 1){
								idcard_picture[idCardImgTwo].setImageBitmap(microBmList.get(0));
							}
							if(idCardImgOne == 0){
								idcard_progress1.setVisibility(View.GONE);
								animationDrawable1.stop();
								// Resetting the marker to 3 ends the pending state, and the flag
								// records that this side is done for the next button.
								idCardImgOne = 3;
								idCardImg1 = true;
							}else if(idCardImgTwo == 1){
								idcard_progress2.setVisibility(View.GONE);
								animationDrawable2.stop();
								idCardImgTwo = 3;
								idCardImg2 = true;
							}
						}else{
							// On a rejected upload the spinner stops and the marker resets, but
							// the done flag stays false, so the side must be uploaded again.
							if(idCardImgOne == 0){
								idcard_progress1.setVisibility(View.GONE);
								animationDrawable1.stop();
								idCardImgOne = 3;
							}else if(idCardImgTwo == 1){
								idcard_progress2.setVisibility(View.GONE);
								animationDrawable2.stop();
								idCardImgTwo = 3;
							}
							MyDirectToast.show(IdentityVerifyActivity.this, 1, "图片上传失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
						MyDirectToast.show(IdentityVerifyActivity.this, 3, "服务繁忙，请稍后再试");
						if(idCardImgOne == 0){
							idcard_progress1.setVisibility(View.GONE);
							animationDrawable1.stop();
							idCardImgOne = 3;
						}else if(idCardImgTwo == 1){
							idcard_progress2.setVisibility(View.GONE);
							animationDrawable2.stop();
							idCardImgTwo = 3;
						}
					}
				}
				break;
			}
		};
	};

	// 以multipart/form-data形式上传文件到服务器
    private String uploadFile()   
    {   
        String uploadUrl = RuntimeConfig.getUploadPath();//上传的服务器地址
        String end = "\r\n";    
        String twoHyphens = "--";    
        // The body uses "--******" as its opening delimiter and "--******--" as its closing one,
        // and the Content-Type header must carry the same boundary text.
        String boundary = "******";
        String result = "";
        HttpURLConnection httpURLConnection = null;
        DataOutputStream dos = null;
        FileInputStream fis = null;
        InputStream is = null;
        try     
        {     
            URL url = new URL(uploadUrl);     
            httpURLConnection = (HttpURLConnection) url.openConnection();     
            httpURLConnection.setDoInput(true);     
            httpURLConnection.setDoOutput(true);     
            httpURLConnection.setUseCaches(false);     
            httpURLConnection.setRequestMethod("POST");     
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");     
            httpURLConnection.setRequestProperty("Charset", "UTF-8");     
            httpURLConnection.setRequestProperty("Content-Type",     
                    "multipart/form-data;boundary=" + boundary);     
            dos = new DataOutputStream(httpURLConnection.getOutputStream());     
            dos.writeBytes(twoHyphens + boundary + end);     
            // The part is named "file", and its filename is the customer number with _1.jpg or
            // _2.jpg according to idCardImgIndex.
            dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""    
                                + getPhotoFileName() + "\"" + end);    
            // The empty line ends the part headers; the raw file bytes follow directly.
            dos.writeBytes(end);     
            fis = new FileInputStream(path);    
            byte[] buffer = new byte[8192];   
            int count = 0;    
            // Copies the saved image in 8192-byte chunks until read returns -1 at end of file.
            while ((count = fis.read(buffer)) != -1)     
            {       
                dos.write(buffer, 0, count);     
            }    
            fis.close();    
            dos.writeBytes(end);     
            dos.writeBytes(twoHyphens + boundary + twoHyphens + end);     
            dos.flush();    
            is = httpURLConnection.getInputStream();    
            InputStreamReader isr = new InputStreamReader(is, "utf-8");     
            BufferedReader br = new BufferedReader(isr);     
            // Only the first line of the response is kept; upHandler parses it as JSON.
            result = br.readLine();     
            dos.close();   
            is.close();    
        }    
        catch (Exception e)   
        {    
            e.printStackTrace();   
            // Any failure yields an empty string, which the caller treats as a server-busy error.
            result = "";
        }    
        finally
        {
            // The finally block closes each stream and disconnects even after an exception;
            // closing a stream that is already closed has no effect.
            try { if (fis != null) fis.close(); } catch (Exception ignored) { }
            try { if (dos != null) dos.close(); } catch (Exception ignored) { }
            try { if (is != null) is.close(); } catch (Exception ignored) { }
            if (httpURLConnection != null) httpURLConnection.disconnect();
        }
        return result;
    }


	/** 修改用户信息实名认证 */
	private void monifyCustomerInfo() {
		// The loading dialog stays up until mHandler receives the reply, which dismisses it first.
		showLoadingDlg(getResources().getString(R.string.waig_dlg));
		
		// When the session already has both values, empty strings are sent for name, type and
		// number, and only the customer number identifies the record; otherwise the entered name
		// and number are sent with "0" between them.
		if(!Utils.isEmpty(Session.custCertNo) && !Utils.isEmpty(Session.custName))
			interfaceParam.callSaveCaInfoFace(affiliateBank, Session.custNo, "", "", "", "Y", mHandler);
		else
			interfaceParam.callSaveCaInfoFace(affiliateBank, Session.custNo, realname, "0", idcardno, "Y", mHandler);

	}

	/***
	 * 处理网络请求信息
	 * */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The dialog is dismissed before the message type is checked, so any reply closes it.
			dmissLoadingDlg();
			switch (msg.what) {
			case R.id.handle_savecainfo:// 保存客户身份证信息
				// An empty reply does nothing beyond the dialog dismissal above, and the user
				// stays on this screen.
				if (!msg.obj.toString().equals("")) {
					try {
						final JSONObject jsonObject = new JSONObject(msg.obj.toString());
						if (jsonObject.getString("result_no").equals("0000")) {
							MyDirectToast.show(IdentityVerifyActivity.this, 2, "保存成功");
							
							// On "0000" the session is marked as certified and signed, and the
							// values are also written through ClientConfigDao, so they are
							// available outside this activity.
							Session.custName = realname;
							Session.custCertNo = idcardno;
							Session.certifyState = "Y";
							Session.signState = "Y";
							ClientConfigDao.SetConfigString(IdentityVerifyActivity.this, "custname",Session.custName);
							ClientConfigDao.SetConfigString(IdentityVerifyActivity.this, "certno",Session.custCertNo);
							ClientConfigDao.SetConfigString(IdentityVerifyActivity.this, "caflag",Session.certifyState);
							ClientConfigDao.SetConfigString(IdentityVerifyActivity.this, "signflag",Session.signState);
							
							setResult(RESULT_OK);
							finish();

						} else {
							// Any other code shows the server's result_description text, and the
							// screen stays open for another try.
							MyDirectToast.show(IdentityVerifyActivity.this, 1, jsonObject.getString("result_description"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						MyDirectToast.show(IdentityVerifyActivity.this, 3, "服务繁忙，请稍后再试");
					}
				}
				break;
			default:
				break;
			}
		}
	};

}
