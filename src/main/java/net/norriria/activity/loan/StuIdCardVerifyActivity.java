/*
 * Gathers an emergency contact name and phone plus three photos (two ID card sides and a student
 * card), uploading each photo as it is chosen, then submits a loan application with the caller's
 * loan data. Tapping a picture selects a slot by setting one of idCardImgOne/Two/Three to its
 * index while the others hold 3; saving, spinners and result display all test those fields in that
 * order. Camera or album results are shrunk, saved to path and sent on a worker thread by
 * uploadFile, whose reply reaches upHandler. Once all three uploads succeed, btn_next calls
 * callSaveLoanApply, answered in handlerMy.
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
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.ResultConstant;
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;

import org.json.JSONObject;

/**
 * 身份证认证
 */
public class StuIdCardVerifyActivity extends BaseActivity {
	/**
	 * Absolute path of the shrunk copy written by PictureManageUtil.saveImg; uploadFile streams
	 * this file, not the original photo.
	 */
	private String path; // 绝对路径
	private TextView tv_data, tv_title;
	private EditText et_name, et_idcard;
	/**
	 * Index 0 and 1 show the two ID card sides and index 2 the student card; upHandler puts the
	 * uploaded thumbnail into the slot whose selector field is active.
	 */
	private ImageView[] card_picture = new ImageView[3];
	private LinearLayout llt_left;
	private Button btn_next;
	private File mCurrentPhotoFile;
	/**
	 * Request codes matched in onActivityResult; SelectDataActivity only fills tv_data with the
	 * "ln" extra.
	 */
	private final int CAMERA_WITH_DATA = 3023;
	private final int PHOTO_PICKED_WITH_DATA = 3021; // 图库
	private final int SelectDataActivity = 3020;// 选择日期
	/**
	 * Camera captures are written here; onCreate creates the directory if it is missing before any
	 * photo is taken.
	 */
	private final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/sdcard/temp_image");

	/**
	 * Bitmaps from the latest pick; upHandler shows element 0 in the active slot, so with several
	 * gallery files only the first is displayed.
	 */
	private ArrayList<Bitmap> microBmList = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> microBmList1 = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> microBmList2 = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> microBmList3 = new ArrayList<Bitmap>();
	/**
	 * Camera results append items here, while a gallery result replaces the whole list.
	 */
	private ArrayList<Item> photoList = new ArrayList<Item>();
	private int idCardImgIndex = 0; // 默认图片01
	/**
	 * Set only by a successful upload for each slot; btn_next refuses to submit until all three
	 * are true.
	 */
	private boolean idCardImg1 = false;
	private boolean idCardImg2 = false;
	private boolean idCardImg3 = false;

	/**
	 * Slot selectors: a field equal to its own index (0, 1, 2) marks the slot being filled, and 3
	 * means idle. onClick activates one and idles the others; animationStop resets the active one
	 * to 3 when an upload ends.
	 */
	private int idCardImgOne = 3;
	private int idCardImgTwo = 3;
	private int idCardImgThree = 3;

	private SelectPicPopupWindow menuWindow;
	private String srcPath;
	private ImageView idcard_progress1, idcard_progress2, idcard_progress3;
	private AnimationDrawable animationDrawable1, animationDrawable2,
			animationDrawable3;
	private Bundle bundle;
	InterfaceParam interfaceParam = new InterfaceParam();
	/**
	 * The three photo names are set by getPhotoFileName and later passed to callSaveLoanApply;
	 * emergencyContact and emergencyContactPhone come from the two text fields.
	 */
	private String productId, affiliateBankId, loanMoney, loanTerm,
			pretrailLoanAmount, firstPayAmount, productName, emergencyContact,
			emergencyContactPhone, bz1, accessEntId, stuIdcardPhotoCover,
			stuIdcardPhotoInner, stuCardPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_verify);
		ActivityManager.addActivity(StuIdCardVerifyActivity.this,
				"IdentityVerifyActivity");
		// initValue reads from this bundle, so the launching intent must carry a "bundle" extra;
		// handlerMy forwards it unchanged to the next screen.
		bundle = this.getIntent().getBundleExtra("bundle");
		// Restores the camera file and slot state saved by onSaveInstanceState, so a camera result
		// delivered after the activity is recreated still finds its file and slot.
		if (savedInstanceState != null) {
			String photoPath = savedInstanceState.getString("photoPath");
			if (photoPath != null) {
				mCurrentPhotoFile = new File(photoPath);
			}
			idCardImgIndex = savedInstanceState.getInt("idCardImgIndex", 0);
			idCardImgOne = savedInstanceState.getInt("idCardImgOne", 3);
			idCardImgTwo = savedInstanceState.getInt("idCardImgTwo", 3);
			idCardImgThree = savedInstanceState.getInt("idCardImgThree", 3);
		}
		// 创建临时图片目录
		if (!PHOTO_DIR.exists() || !PHOTO_DIR.isDirectory()) {
			PHOTO_DIR.mkdirs();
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
		outState.putInt("idCardImgThree", idCardImgThree);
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
		idcard_progress3 = (ImageView) findViewById(R.id.idcard_progress3);
		animationDrawable1 = (AnimationDrawable) idcard_progress1
				.getBackground();
		animationDrawable2 = (AnimationDrawable) idcard_progress2
				.getBackground();
		animationDrawable3 = (AnimationDrawable) idcard_progress3
				.getBackground();
		card_picture[0] = (ImageView) findViewById(R.id.stu_idcard_pic_c);
		card_picture[1] = (ImageView) findViewById(R.id.stu_idcard_pic_i);
		card_picture[2] = (ImageView) findViewById(R.id.stu_card_pic);

		card_picture[0].setOnClickListener(this);
		card_picture[1].setOnClickListener(this);
		card_picture[2].setOnClickListener(this);
	}

	/**
	 * Copies the loan data from the caller's bundle; keys bz6, bz7 and bz8 hold loan amount, term
	 * and pretrial amount.
	 */
	private void initValue() {
		productId = bundle.getString("productId");
		affiliateBankId = bundle.getString("bankId");
		loanMoney = bundle.getString("bz6");
		loanTerm = bundle.getString("bz7");
		pretrailLoanAmount = bundle.getString("bz8");
		firstPayAmount = bundle.getString("firstPayAmount");
		bz1 = bundle.getString("bz1");
		accessEntId = bundle.getString("accessEntId");
		productName = bundle.getString("productName");

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.stu_idcard_pic_c:
			// The index decides the photo file name, while the selector fields decide where the
			// result is shown.
			idCardImgIndex = 0;
			idCardImgOne = idCardImgIndex;
			idCardImgTwo = 3;
			idCardImgThree = 3;

			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation(
					findViewById(R.id.uploadPictureLayout), Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.stu_idcard_pic_i:
			idCardImgIndex = 1;
			idCardImgOne = 3;
			idCardImgTwo = idCardImgIndex;
			idCardImgThree = 3;

			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation(
					findViewById(R.id.uploadPictureLayout), Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btn_next:
			// et_name supplies the contact name and et_idcard the contact phone. Checks stop at
			// the first failure in this order: name, phone, ID front, ID back, student card, each
			// with its own toast.
			emergencyContact = et_name.getText().toString();
			emergencyContactPhone = et_idcard.getText().toString();

			if (Utils.IsNullOrEmpty(emergencyContact)) {
				MyDirectToast.show(this, 3,
						this.getResources().getString(R.string.check_str_lxr));
			} else if (Utils.IsNullOrEmpty(emergencyContactPhone)) {
				MyDirectToast.show(this, 3, this
						.getResources().getString(R.string.check_str_lxrsj));
			} else if (!idCardImg1) {
				MyDirectToast.show(this,
						3,
						this.getResources().getString(
								R.string.check_stu_id_photo_w));
			} else if (!idCardImg2) {
				MyDirectToast.show(this,
						3,
						this.getResources().getString(
								R.string.check_stu_id_photo_n));
			} else if (!idCardImg3) {
				MyDirectToast.show(this,
						3,
						this.getResources().getString(
								R.string.check_stu_xy_cardt));
			} else {
				callSaveLoanApply();
			}
			break;
		case R.id.stu_card_pic:
			idCardImgIndex = 2;
			idCardImgOne = 3;
			idCardImgTwo = 3;
			idCardImgThree = idCardImgIndex;

			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation(
					findViewById(R.id.uploadPictureLayout), Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.llt_left:
			finish();
			break;
		}
	}

	/**
	 * 调用照相机拍照
	 */
	protected void doTakePhoto() {
		try {
			// getPhotoFileName also stores the chosen name in the matching photo field, which the
			// loan submission later sends.
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName()); // 按客户号给取得的图片命名
			final Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this,
					getResources().getString(R.string.no_cameral),
					Toast.LENGTH_LONG).show();
		}
	}

	// 按客户号和当前图片位置给图片命名
	public String getPhotoFileName() {
		// Example: index 1 yields custNo + "stu_2.jpg" and stores it in stuIdcardPhotoInner; any
		// index other than 0 or 1 gets the student card name. uploadFile calls this again for the
		// multipart filename, so the name follows the current idCardImgIndex.
		if (idCardImgIndex == 0) {
			stuIdcardPhotoCover = Session.custNo + "stu_1.jpg";
			return stuIdcardPhotoCover;
		} else if(idCardImgIndex == 1){
			stuIdcardPhotoInner = Session.custNo + "stu_2.jpg";
			return stuIdcardPhotoInner;
		}else{
			stuCardPhoto = Session.custNo + "stucard.jpg";
			return stuCardPhoto;
		}
	}

	/**
	 * 照相获取图片
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// EXTRA_OUTPUT makes the camera write the full image to this file; onActivityResult then
		// reads it through mCurrentPhotoFile rather than the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * 选择图库
	 */
	protected void doPickPhotoFromGallery() {
		try {
			final ProgressDialog dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(getResources().getString(R.string.loading));
			dialog.setIndeterminate(false);
			// The spinner is dismissed by a timer after 1 second, whether or not the album has
			// returned.
			dialog.show();

			Window window = dialog.getWindow();
			window.getDecorView();

			final Handler handler = new Handler();
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					dialog.dismiss();
				}
			};
			handler.postDelayed(runnable, 1 * 1000);

			// PhotoAlbumActivity returns its selection as a parcelable "files" list of Item.
			final Intent intent = new Intent(this, PhotoAlbumActivity.class);
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (final ActivityNotFoundException e) {
			Toast.makeText(this, getResources().getString(R.string.no_picture),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * 从图库或者照相完成回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// Canceled results are ignored, so the slot selector stays active until the next tap.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				Long delayMillis = (long) 0;
				if (mCurrentPhotoFile == null) {
					// With no file recorded yet the work waits 500 ms; otherwise it is only posted
					// to run on the main loop.
					delayMillis = (long) 500;
				}

				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						microBmList.clear();

						Item item = new Item();
						srcPath = mCurrentPhotoFile.getAbsolutePath();
						item.setPhotoPath(srcPath);
						photoList.add(item);
						Bitmap bitmap = null;
						try {
							// Camera shots are shrunk to 350 and gallery picks to 400; if decoding
							// throws, bitmap stays null and is passed on as is.
							bitmap = PictureManageUtil.getThumbUploadPath(
									srcPath, 350);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Saved under "text2" plus the slot index, so slot 1 gives "text21"; the
						// first active selector in the chain wins.
						if (idCardImgOne == 0) {
							path = PictureManageUtil.saveImg(bitmap, "text2"
									+ idCardImgOne);
						} else if (idCardImgTwo == 1) {
							path = PictureManageUtil.saveImg(bitmap, "text2"
									+ idCardImgTwo);
						} else if (idCardImgThree == 2) {
							path = PictureManageUtil.saveImg(bitmap, "text2"
									+ idCardImgThree);
						}
						microBmList.add(bitmap);
						// 上传图片
						Message msg = handler.obtainMessage(1);
						msg.sendToTarget();
					}
				}, delayMillis);
				break;
			case PHOTO_PICKED_WITH_DATA:// 相册
				ArrayList<Item> files = new ArrayList<Item>();
				if (data != null) {
					ArrayList<Item> tempFiles = data.getParcelableArrayListExtra("files");
					if (tempFiles != null) {
						microBmList.clear();

						photoList.clear();
						Bitmap bitmap = null;
						// 取图片
						for (int i = 0; i < tempFiles.size(); i++) {
							try {
								bitmap = PictureManageUtil.getThumbUploadPath(
										tempFiles.get(i).getPhotoPath(), 400);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (idCardImgOne == 0) {
								path = PictureManageUtil.saveImg(bitmap, "text"
										+ idCardImgOne);
								microBmList1.clear();
								microBmList1.add(bitmap);
							} else if (idCardImgTwo == 1) {
								path = PictureManageUtil.saveImg(bitmap, "text"
										+ idCardImgTwo);
								microBmList2.clear();
								microBmList2.add(bitmap);
							} else if (idCardImgThree == 2) {
								path = PictureManageUtil.saveImg(bitmap, "text"
										+ idCardImgThree);
								microBmList3.clear();
								microBmList3.add(bitmap);
							}
							microBmList.add(bitmap);
							photoList.add(tempFiles.get(i));
						}
						// tempFiles needs at least one Item here for get(0).
						srcPath = tempFiles.get(0).getPhotoPath();
						uploadImgFile();
					}
				}
				break;
			case SelectDataActivity:// 选择日期
				if (data != null) {
					final String ln = data.getStringExtra("ln");
					if (ln != null)
						tv_data.setText(ln);
				}
				break;
			}
		}
	}

	/**
	 * Main-thread handler used by onActivityResult for the delayed camera work and for message 1,
	 * which starts the upload.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message mgs) {
			switch (mgs.what) {
			case 1:
				uploadImgFile();
				break;
			}
		}
	};

	/**
	 * 图片提交
	 */
	private Handler upHandler = new Handler() {
		@Override
		public void handleMessage(Message mgs) {
			// Every reply closes the loading dialog; what 4 carries the first line of the server
			// reply.
			dmissLoadingDlg();
			switch (mgs.what) {
			case 4:
				if (mgs.obj != null)
				{
					try {
						JSONObject jtemp = new JSONObject(mgs.obj.toString());
						// Upload success is result_no "1", unlike the "0000" code checked for the
						// loan submission.
						if ("1".equals(jtemp.getString("result_no"))) {

							MyDirectToast.show(StuIdCardVerifyActivity.this,
									2, "图片上传成功");

							// Slot image and flag are set before animationStop, which resets the
							// active selector to 3; after that reset no slot would match.
							if (idCardImgOne == 0) {
								card_picture[idCardImgOne]
										.setImageBitmap(microBmList.get(0));
								idCardImg1 = true;
							} else if (idCardImgTwo == 1) {
								card_picture[idCardImgTwo]
										.setImageBitmap(microBmList.get(0));
								idCardImg2 = true;
							} else if (idCardImgThree == 2) {
								card_picture[idCardImgThree]
										.setImageBitmap(microBmList.get(0));
								idCardImg3 = true;
								System.out.println("----------------------");
							}
							animationStop();

						} else {
							MyDirectToast.show(StuIdCardVerifyActivity.this,
									1, "图片上传失败");
							animationStop();
						}
					} catch (final Exception e) {
						e.printStackTrace();
						MyDirectToast
								.show(StuIdCardVerifyActivity.this,
										3,
										"服务繁忙，请稍后再试");
						animationStop();
					}
				}
				break;
			}
		}
	};

	/**
	 * Starts the slot spinner, then runs the blocking upload on a new thread; the result string
	 * returns to the main thread as message 4 on upHandler.
	 */
	private void uploadImgFile() {
		animationStart();

		new Thread() {
			@Override
			public void run() {
				String result = uploadFile();
				upHandler.obtainMessage(4, result).sendToTarget();
			}
		}.start();
	}

	/**
	 * Builds one multipart/form-data part by hand: opening boundary, a Content-Disposition naming
	 * field "file" with the filename from getPhotoFileName, a blank line, the raw bytes of path,
	 * then the closing boundary with trailing hyphens. Returns the first response line, or "" on
	 * any exception.
	 */
	private String uploadFile() {
		String path2 = RuntimeConfig.getUploadPath();
		try {
			String end = "\r\n";
			String twoHyphens = "--";
			String boundary = "******";
			URL url = new URL(path2);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();
			// 允许输入输出流
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			// 使用POST方法
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(
					httpURLConnection.getOutputStream());
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""
					+ getPhotoFileName() + "\"" + end);
			dos.writeBytes(end);
			FileInputStream fis = new FileInputStream(path);
			byte[] buffer = new byte[8192]; // 8k
			int count = 0;
			// 读取文件
			while ((count = fis.read(buffer)) != -1) {
				dos.write(buffer, 0, count);
			}
			fis.close();

			dos.writeBytes(end);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
			dos.flush();
			InputStream is = httpURLConnection.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			// Reading the input stream sends the request and waits for the reply; only one line is
			// read.
			String result = br.readLine();
			dos.close();
			is.close();
			return result;
		} catch (final Exception e) {
			e.printStackTrace();
			// This runs on the worker thread, so the UI changes are posted to the main thread.
			runOnUiThread(new Runnable() {
				public void run() {
					setTitle(e.getMessage());
					animationStop();
				}
			});
		}
		return "";
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The popup closes before the choice is handled; taps on other views in it do nothing
			// more.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// 判断SD卡是否可用
				String storageState = Environment.getExternalStorageState();
				// The camera needs mounted external storage because the photo file lives under
				// PHOTO_DIR.
				if (storageState.equals(Environment.MEDIA_MOUNTED)) {
					doTakePhoto();
				} else {
					Toast.makeText(StuIdCardVerifyActivity.this, getResources()
							.getString(R.string.no_idcard), Toast.LENGTH_LONG)
							.show();
				}
				break;
			case R.id.btn_pick_photo:
				// 从相册中去获取
				doPickPhotoFromGallery();
				break;
			default:

				break;
			}

		}

	};

	/**
	 * 提交申请基本信息
	 */
	public void callSaveLoanApply() {
		showLoadingDlg(ResultConstant.LOADING);
		// Arguments are positional: the literal "2", customer number and login mobile from
		// Session, and the three photo names followed by an empty string sit between the contact
		// data and bz1. The reply arrives on handlerMy with what R.id.handle_saveloanapply.
		interfaceParam.callSaveLoanApply(productId, affiliateBankId,
				loanMoney, loanTerm, "2", Session.custNo, Session.loginMobile,
				productName, emergencyContact, emergencyContactPhone,
				stuIdcardPhotoCover, stuIdcardPhotoInner, stuCardPhoto,"",
				bz1, accessEntId, pretrailLoanAmount, firstPayAmount, handlerMy);
	}

	Handler handlerMy = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.handle_saveloanapply:
				dmissLoadingDlg();
				// An empty reply is skipped without a message; result_no "0000" forwards the
				// original bundle to PhoneSuccessActivity, clearing activities above it if it is
				// already in the stack, and closes this screen.
				if (!msg.obj.toString().equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(msg.obj
								.toString());
						if (jsonObject.getString("result_no").equals("0000")) {
							Intent intent = new Intent();
							intent.putExtra("bundle", bundle);
							intent.setClass(StuIdCardVerifyActivity.this,
									PhoneSuccessActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						} else {
							MyDirectToast.show(StuIdCardVerifyActivity.this,
									3, "提交申请失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};

	/**
	 * Uses the same selector order as the rest of the class, so only the first active slot's
	 * spinner is shown.
	 */
	private void animationStart() {
		if (idCardImgOne == 0) {
			idcard_progress1.setVisibility(View.VISIBLE);
			animationDrawable1.start();
		} else if (idCardImgTwo == 1) {
			idcard_progress2.setVisibility(View.VISIBLE);
			animationDrawable2.start();
		} else if (idCardImgThree == 2) {
			idcard_progress3.setVisibility(View.VISIBLE);
			animationDrawable3.start();
		}
	}

	/**
	 * Ends the spinner of the first active slot and sets that selector to 3, leaving no slot
	 * selected until the next onClick.
	 */
	private void animationStop() {
		if (idCardImgOne == 0) {
			idcard_progress1.setVisibility(View.GONE);
			animationDrawable1.stop();
			idCardImgOne = 3;
		} else if (idCardImgTwo == 1) {
			idcard_progress2.setVisibility(View.GONE);
			animationDrawable2.stop();
			idCardImgTwo = 3;
		} else if (idCardImgThree == 2) {
			idcard_progress3.setVisibility(View.GONE);
			animationDrawable3.stop();
			idCardImgThree = 3;
		}
	}
}
