/*
 * Collects a merchant's business details and one license photo, uploads the photo, and hands the
 * details back to the caller inside the posBundle it was started with. Tapping the photo view
 * opens a popup; camera or album results return through onActivityResult, which makes a thumbnail,
 * saves it with PictureManageUtil.saveImg into path, and starts uploadImgFile. uploadFile sends
 * the file at path as a multipart POST on a background thread, and upHandler parses the reply to
 * show the thumbnail and set idCardImg1. idCardImgOne is 0 while the single slot is being filled
 * and is reset to 3 when the animation stops.
 */
package net.norriria.activity.pos;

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

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.norriria.activity.R;
import net.norriria.activity.loan.camera.ActivityManager;
import net.norriria.activity.loan.camera.Item;
import net.norriria.activity.loan.camera.PhotoAlbumActivity;
import net.norriria.activity.loan.camera.PictureManageUtil;
import net.norriria.activity.loan.camera.SelectPicPopupWindow;
import net.norriria.base.BaseActivity;
import net.norriria.interfaces.InterfaceParam;
import net.norriria.utils.Utils;
import net.norriria.view.LineEditText;
import net.norriria.view.MyDirectToast;

import org.json.JSONObject;

/**
 * 创业基本信息资料
 */
public class BusinessInformationActivity extends BaseActivity {
	/**
	 * There is a single image slot; it is indexed by idCardImgOne, which is 0 while a pick is in
	 * progress.
	 */
	private ImageView[] card_picture = new ImageView[1];
	/**
	 * These request codes are passed to startActivityForResult and matched again in
	 * onActivityResult.
	 */
	private final int CAMERA_WITH_DATA = 3023;
	private final int PHOTO_PICKED_WITH_DATA = 3021;
	private final int SelectDataActivity = 3020;
	private String path;
	/**
	 * The directory is "/sdcard/temp_image" under the external storage root, and onCreate creates
	 * it when missing.
	 */
	private final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/sdcard/temp_image");
	/**
	 * microBmList holds the thumbnails of the latest pick, and upHandler displays element 0.
	 * microBmList1 keeps only the last thumbnail saved while idCardImgOne is 0.
	 */
	private ArrayList<Bitmap> microBmList = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> microBmList1 = new ArrayList<Bitmap>();
	private File mCurrentPhotoFile;
	private String srcPath;
	private ArrayList<Item> photoList = new ArrayList<Item>(); // 照片列表
	private int idCardImgIndex = 0; // 是哪张照片
	/**
	 * This is set to true only after the server reports a successful upload, and btn_next refuses
	 * to return until it is set.
	 */
	private boolean idCardImg1 = false;
	/**
	 * When this is 0, saveImg, the progress animation and the thumbnail display all run; any other
	 * value skips them.
	 */
	private int idCardImgOne = 3;// 默认是3
	private int idCardImgIndex1 = 0; // 第一个是什么照片
	InterfaceParam interfaceParam = new InterfaceParam();
	private LinearLayout llt_left;
	private Button btn_next;
	private EditText et_merchant_name, et_merchant_operation,
			et_merchant_business_license,  et_merchant_address_street;
	private LineEditText et_merchant_apply_have,et_merchant_shares;
	private TextView tv_data;
	private TextView tv_title;
	private ImageView idcard_progress1;
	private AnimationDrawable animationDrawable1;
	private SelectPicPopupWindow menuWindow;
	private String stuIdcardPhotoCover;
	private Bundle posBundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pos_business_basic_information);
		ActivityManager.addActivity(this, "PosDataActivity");
		// btn_next writes into this bundle and returns it, so the starting intent must carry a
		// posBundle extra.
		posBundle=getIntent().getBundleExtra("posBundle");
		if (!PHOTO_DIR.exists() || !PHOTO_DIR.isDirectory()) {
			PHOTO_DIR.mkdirs();
		}
		initView();
		initValue();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.business_basic_information);
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		llt_left.setOnClickListener(this);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		tv_data = (TextView) findViewById(R.id.tv_data);
		idcard_progress1 = (ImageView) findViewById(R.id.idcard_progress1);
		animationDrawable1 = (AnimationDrawable) idcard_progress1
				.getBackground();
		card_picture[0] = (ImageView) findViewById(R.id.stu_idcard_pic_c);
		card_picture[0].setOnClickListener(this);
		et_merchant_name = (EditText) findViewById(R.id.et_merchant_name);//商店
		et_merchant_operation = (EditText) findViewById(R.id.et_merchant_operation);//经营类型
		et_merchant_business_license = (EditText) findViewById(R.id.et_merchant_business_license);//营业执照编码
		et_merchant_shares = (LineEditText) findViewById(R.id.et_merchant_shares);//股份
		et_merchant_apply_have = (LineEditText) findViewById(R.id.et_merchant_apply_have);//申请人持股
		et_merchant_address_street = (EditText) findViewById(R.id.et_merchant_address_street);
	}

	private void initValue() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.stu_idcard_pic_c:
			// 弹出选择照片方式的窗口
			idCardImgIndex = 0;
			idCardImgOne = 0;
			idCardImgIndex1 = 1;
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation(this.findViewById(R.id.uploadPictureLayout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.llt_left:
			finish();
			break;
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_next:
			String merchantName=et_merchant_name.getText().toString();//商店
			String merchantOperation=et_merchant_operation.getText().toString();//经营类型
			String merchantBusinessLicense=et_merchant_business_license.getText().toString();//营业执照编码
			String merchantShares=et_merchant_shares.getText().toString().toString();//股份
			String merchantApplyHave=et_merchant_apply_have.getText().toString().toString();//申请人持股
			// The street text gets a fixed province-and-city prefix before it is stored as
			// merchantAddress.
			String merchantAddress="黑龙江省哈尔滨市"+et_merchant_address_street.getText().toString();
			posBundle.putString("merchantName", merchantName);
			posBundle.putString("merchantOperation", merchantOperation);
			posBundle.putString("merchantBusinessLicense", merchantBusinessLicense);
			posBundle.putString("merchantShares", merchantShares);
			posBundle.putString("merchantApplyHave", merchantApplyHave);
			posBundle.putString("merchantAddress", merchantAddress);//商户地址
			// photoFileName is also the filename sent in the upload, so the bundle names the file
			// as the server received it.
			posBundle.putString("merchantLicensePhoto", photoFileName);//营业执照图片

			// The fields are already written into posBundle before this check, so a blocked return
			// still leaves them in the bundle.
			if (!idCardImg1) {
				MyDirectToast.show(this, 3,
						getResources().getString(R.string.check_stu_id_photo_w));
				return;
			}

			intent = new Intent();
			intent.putExtra("posBundle", posBundle);

			// The caller receives the data under result code 20, not RESULT_OK.
			setResult(20, intent);
			finish();
			break;
		default:
			break;
		}

	}


	/**
	 * 拍照
	 */
	protected void doTakePhoto() {
		try {

			// With EXTRA_OUTPUT, the camera writes the full image to PHOTO_DIR/photoFileName, and
			// the CAMERA_WITH_DATA branch reads it back through mCurrentPhotoFile.
			mCurrentPhotoFile = new File(PHOTO_DIR, photoFileName);
			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getResources().getString(R.string.no_cameral),
					Toast.LENGTH_LONG).show();
		}
	}

	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * 从图库获取照片
	 */
	protected void doPickPhotoFromGallery() {
		try {

			// The spinner is dismissed after a fixed 1000 ms, whenever the album actually opens.
			final ProgressDialog mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setMessage(getResources().getString(
					R.string.loading));
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.show();
			Window dialogWindow = mProgressDialog.getWindow();
			View view = dialogWindow.getDecorView();
			final Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					mProgressDialog.dismiss();
				}
			};
			handler.postDelayed(runnable, 1000);

			Intent intent = new Intent(BusinessInformationActivity.this,
					PhotoAlbumActivity.class);
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this,
					getResources().getString(R.string.no_picture),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick changes nothing, so idCardImgOne stays at 0 from the tap.
		if (resultCode != RESULT_OK)
			return;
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
			List<File> fileList = new ArrayList<File>();
			if (data != null) {
				ArrayList<Item> tempFiles = data.getParcelableArrayListExtra("files");
				if (tempFiles != null) {
					microBmList.clear();
					photoList.clear();
					Bitmap bitmap = null;
					// Each file is thumbnailed at size 400. If thumbnailing throws, bitmap keeps
					// the value from the previous file, or null for the first.
					for (int i = 0; i < tempFiles.size(); i++) {
						try {
							bitmap = PictureManageUtil.getThumbUploadPath(
									tempFiles.get(i).getPhotoPath(), 400);
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						// With several files picked, path is overwritten on each pass, so the last
						// saved thumbnail is the one uploaded. srcPath and the displayed thumbnail
						// come from the first file.
						if (idCardImgOne == 0) {
							path = PictureManageUtil.saveImg(bitmap, "text"
									+ idCardImgOne);
							microBmList1.clear();
							microBmList1.add(bitmap);
						}
						microBmList.add(bitmap);
						photoList.add(tempFiles.get(i));
					}
					// This step requires tempFiles to hold at least one item.
					srcPath = tempFiles.get(0).getPhotoPath();
					uploadImgFile();
				} else {
					break;
				}
			} else {
				break;
			}
			break;
		case CAMERA_WITH_DATA:
			// The delay is 500 ms when mCurrentPhotoFile is null and 0 otherwise. The runnable
			// checks again and does nothing if the file is still null.
			Long delay = Long.valueOf(0);
			if (mCurrentPhotoFile == null) {
				delay = Long.valueOf(500);
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mCurrentPhotoFile == null) {
						return;
					}
					microBmList.clear();
					Item item = new Item();
					srcPath = mCurrentPhotoFile.getAbsolutePath();
					item.setPhotoPath(srcPath);
					photoList.add(item);
					Bitmap bitmap = null;
					try {
						// Camera thumbnails use size 350, while album thumbnails use 400.
						bitmap = PictureManageUtil.getThumbUploadPath(srcPath,
								350);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (idCardImgOne == 0) {
						path = PictureManageUtil.saveImg(bitmap, "text2"
								+ idCardImgOne);
					}
					microBmList.add(bitmap);
					// Instead of calling uploadImgFile directly, the camera branch starts the
					// upload by sending what 1 to handler.
					Message msg = handler.obtainMessage(1);
					msg.sendToTarget();
				}
			}, delay);
			break;
		default:
			break;
		}
	}

	private void uploadImgFile() {
		// The progress animation is shown only while idCardImgOne is 0.
		animationStart();
		new Thread() {
			public void run() {
				String result = uploadFile();
				// The message carries what 4 and the server's first response line, or "" when
				// uploadFile failed.
				Message upmsg = upHandler.obtainMessage(4, result);
				upmsg.sendToTarget();
			}
		}.start();
	}

	/**
	 * The name is generated once when the activity instance is built, so every upload from this
	 * screen uses the same filename.
	 */
	String photoFileName ="merchant_license_photo_"+ Utils.getCharAndNumr(10) + ".jpg";

	private String uploadFile() {
		// The body is "--******", a Content-Disposition line for part "file" named photoFileName,
		// a blank line, the raw bytes of path, CRLF, then "--******--".
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "******";
		String upUrl = RuntimeConfig.getUploadPath();
		HttpURLConnection httpURLConnection = null;
		DataOutputStream dos = null;
		FileInputStream fis = null;
		BufferedReader br = null;

		try {
			URL url = new URL(upUrl);
			httpURLConnection = (HttpURLConnection) url
					.openConnection();
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Content-Type",
					"multipart/form-data;" + "boundary=" + boundary);
			dos = new DataOutputStream(
					httpURLConnection.getOutputStream());
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; " + "name=\"file\"; " + "filename=\"" + photoFileName + "\"" + end);
				dos.writeBytes(end);
				// The saved thumbnail at path is copied into the request in 8 KiB chunks.
				fis = new FileInputStream(path);
				byte[] buffer = new byte[8192]; // 8k
				int count = 0;
				while ((count = fis.read(buffer)) != -1) {
					dos.write(buffer, 0, count);
				}
				fis.close();

			dos.writeBytes(end);
	        dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
			dos.flush();
			InputStream is = httpURLConnection.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			br = new BufferedReader(isr);
			// Only the first line of the response is returned, and upHandler parses it as JSON.
			String result = br.readLine();
			dos.close();
			is.close();

			return result;
		} catch (Exception e) {
			// After any exception the method falls through to return "". Parsing "" as JSON then
			// throws in upHandler, which shows the busy toast.
			e.printStackTrace();
		} finally {
			// closeQuietly skips nulls, and it also runs on streams already closed above.
			closeQuietly(fis);
			closeQuietly(dos);
			closeQuietly(br);
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		return "";
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private Handler upHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dmissLoadingDlg();
			switch (msg.what) {
			case 4:
				if (msg.obj != null) {
					try {
						JSONObject obj = new JSONObject(msg.obj.toString());
						// Here a result_no of exactly "1" counts as success.
						if ("1".equals(obj.getString("result_no"))) {
							MyDirectToast.show(
									BusinessInformationActivity.this,
									2, "图片上传成功");
							try {
								if (idCardImgOne == 0) {
										// The first thumbnail fills slot 0 only while idCardImgOne
										// is 0. If this throws, idCardImg1 stays false and the
										// next button stays blocked.
										card_picture[idCardImgOne]
												.setImageBitmap(microBmList
														.get(0));
									
								}
								idCardImg1 = true;
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Every reply outcome stops the animation, which also resets
							// idCardImgOne to 3.
							animationStop();
						} else {
							MyDirectToast.show(
									BusinessInformationActivity.this,
									1, "图片上传失败");
							animationStop();
						}
					} catch (Exception e) {
						e.printStackTrace();
						MyDirectToast.show(BusinessInformationActivity.this,
								3, "服务繁忙，请稍后再试");
						animationStop();
					}
				}
				break;

			}
		}
	};

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The popup is dismissed first, so it closes whichever button was tapped.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// The camera option requires mounted external storage, because the photo file is
				// written there; the album option does not check.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					doTakePhoto();// 用户点击了从照相机获取
				} else {
					Toast.makeText(BusinessInformationActivity.this,
							getResources().getString(R.string.no_idcard),
							Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.btn_pick_photo:
				doPickPhotoFromGallery();// 从图库中选择图片
				break;
			default:
				break;
			}
		}
	};

	/**
	 * This handler receives what 1 from the camera branch and starts the upload on the thread that
	 * created it.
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

	private void animationStart() {
		if (idCardImgOne == 0) {
			idcard_progress1.setVisibility(View.VISIBLE);
			animationDrawable1.start();
		}
	}

	private void animationStop() {
		if (idCardImgOne == 0) {
			idcard_progress1.setVisibility(View.GONE);
			animationDrawable1.stop();
			// Resetting to 3 turns off all slot-0 branches until the photo view is tapped again.
			idCardImgOne = 3;
		}
	}
}
