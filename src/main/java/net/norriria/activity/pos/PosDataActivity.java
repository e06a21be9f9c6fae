/*
 * Lets the user attach a photo of an authorisation letter to a POS application, upload it, and
 * send the entered POS code back to the caller. Tapping the preview sets idCardImgOne to 0 and
 * opens a camera/album popup, and onActivityResult scales the chosen image and saves a copy into
 * the path field. uploadImgFile then posts that copy on a background thread as multipart form
 * data, and upHandler reads the JSON reply on the main thread. A "1" in result_no shows the
 * preview and sets idCardImg1, which the next button requires before it returns posBundle with
 * result code 10.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import global.RuntimeConfig;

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
import net.norriria.utils.Utils;
import net.norriria.view.MyDirectToast;

import org.json.JSONObject;

/**
 * POS机申请资料页面
 */
public class PosDataActivity extends BaseActivity {
	private TextView tv_title;
	private LinearLayout llt_left;
	private Button btn_next;
	/**
	 * One preview slot; index 0 matches the idCardImgOne value of 0 set when the preview is
	 * tapped.
	 */
	private ImageView[] card_picture = new ImageView[1];
	private ImageView idcard_progress1;
	private AnimationDrawable animationDrawable1;
	private SelectPicPopupWindow menuWindow; // 自定义的弹出框类
	/**
	 * Request codes that onActivityResult switches on to tell the camera, album and data-selection
	 * results apart.
	 */
	private final int CAMERA_WITH_DATA = 3023;
	private final int PHOTO_PICKED_WITH_DATA = 3021;
	private final int SelectDataActivity = 3020;
	/**
	 * Folder under external storage where the camera writes its full-size picture; onCreate
	 * creates it if missing.
	 */
	private final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory()
					+ "/sdcard/temp_image");
	private ArrayList<Bitmap> microBmList = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> microBmList1 = new ArrayList<Bitmap>();
	private ArrayList<Item> photoList = new ArrayList<Item>();
	private String stuIdcardPhotoCover;
	private Bundle posBundle;
	/**
	 * Scaled copy written by saveImg; uploadFile sends this file as the request body, not the
	 * original at srcPath.
	 */
	private String path;
	/** 拍照的照片存储位置 */
	private File mCurrentPhotoFile;// 照相机拍照得到的图片
	private int idCardImgIndex = 0;
	/**
	 * Set to true only when the server reports success, and checked by the next button before the
	 * activity can finish with a result.
	 */
	private boolean idCardImg1 = false;
	/**
	 * 3 means idle and 0 means a pick for slot 0 is in progress; only 0 lets saveImg, the progress
	 * animation and the preview run, and animationStop puts it back to 3.
	 */
	private int idCardImgOne = 3;
	private int idCardImgIndex1 = 0;
	private String srcPath;
	private EditText et_pos_code;
	
	private TextView tv_data;
	
	InterfaceParam interfaceParam = new InterfaceParam();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pos_apply_data);
		ActivityManager.addActivity(this,"PosDataActivity");
		
		// Bundle from the caller, extended with posCode and authorPhoto and handed back on
		// success.
		posBundle = getIntent().getBundleExtra("posBundle");
		
		// Restores the camera target and file name so a result that arrives after the activity was
		// recreated still finds the file and keeps the same upload name.
		if (savedInstanceState != null) {
			String savedPhoto = savedInstanceState.getString("photoFile");
			if (savedPhoto != null) {
				mCurrentPhotoFile = new File(savedPhoto);
			}
			String savedName = savedInstanceState.getString("photoFileName");
			if (savedName != null) {
				photoFileName = savedName;
			}
			idCardImgOne = savedInstanceState.getInt("idCardImgOne", idCardImgOne);
		}
		
		// The directory must exist before the camera is asked to write into it.
		if (!PHOTO_DIR.exists() || !PHOTO_DIR.isDirectory()) {
			PHOTO_DIR.mkdirs();
		}
		
		initView();
		initValue();
	}
	
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("申请资料");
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
		
		et_pos_code = (EditText) findViewById(R.id.et_pos_code);
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The initializer block draws a new random photoFileName on every construction, so saving
		// it here keeps the camera file, the upload name and authorPhoto consistent across
		// recreation.
		if (mCurrentPhotoFile != null) {
			outState.putString("photoFile", mCurrentPhotoFile.getAbsolutePath());
		}
		outState.putString("photoFileName", photoFileName);
		outState.putInt("idCardImgOne", idCardImgOne);
	}
	
	private void initValue() {
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.stu_idcard_pic_c:
			idCardImgIndex = 0;
			idCardImgOne = 0;
			idCardImgIndex1 = 1;
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation(findViewById(R.id.uploadPictureLayout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		
		// Checks run in order: empty POS code first, then a missing successful upload; only when
		// both pass is the result sent.
		case R.id.btn_next:
			String posCode = et_pos_code.getText().toString();
			if (Utils.isEmpty(posCode)) {
				MyDirectToast.show(this, 3, "请输入POS机编号");
				
			} else if (!idCardImg1) {
				MyDirectToast.show(this, 3, "请上传授权书照片");
			
			} else {
				posBundle.putString("posCode", posCode);
				posBundle.putString("authorPhoto", photoFileName);
				intent = new Intent();
				intent.putExtra("posBundle", posBundle);
				// Code 10 carries the extended posBundle back to the calling activity.
				setResult(10, intent);
				finish();
			}
			
			break;
		case R.id.btn_return:
			this.finish();
			break;
		case R.id.llt_left:
			this.finish();
			break;
		default:
			break;
		}
	}
	
	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:// 拍照
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// The camera output file is on external storage, so the camera is only started
					// when that storage is mounted.
					doTakePhoto();// 用户点击了从照相机获取
				} else {
					Toast.makeText(
							PosDataActivity.this,
							getResources().getString(R.string.no_idcard),
							Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.btn_pick_photo:// 从相册中选择
				doPickPhotoFromGallery();// 从相册中去获取
				break;
			default:
				break;
			}
			
		}
	};
	
	/** 拍照获取图片 */
	protected void doTakePhoto() {
		try {
			// Launch camera to take photo
			mCurrentPhotoFile = new File(PHOTO_DIR, photoFileName);
			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (final ActivityNotFoundException e) {
			Toast.makeText(this,
					getResources().getString(R.string.no_cameral),
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 用随机字符给取得的图片命名
	 */
	
	String photoFileName;
	
	{
		// Name is "author_photo_" plus the result of getCharAndNumr(10) plus ".jpg"; it is both
		// the camera file name and the multipart filename.
		photoFileName = "author_photo_" + Utils.getCharAndNumr(10) + ".jpg";
	}
	
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// With EXTRA_OUTPUT the camera stores the image in the given file, so the result branch
		// reads mCurrentPhotoFile instead of the returned Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}
	
	protected void doPickPhotoFromGallery() {
		try {
			final ProgressDialog dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(getResources().getString(R.string.loading));
			dialog.setIndeterminate(false);
			dialog.show();
			Window window = dialog.getWindow();
			window.getDecorView();
			// The spinner is closed after 1000 ms on a timer, independent of whether the album has
			// opened.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					dialog.dismiss();
				}
			}, 1000);
			final Intent intent = new Intent(this, PhotoAlbumActivity.class);
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
			
		} catch (final ActivityNotFoundException e) {
			Toast.makeText(this,
					getResources().getString(R.string.no_picture),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SelectDataActivity:
				if (data != null) {
					String ln = data.getStringExtra("ln");
					if (ln != null) {
						tv_data.setText(ln);
					}
				}
				break;
			
			case PHOTO_PICKED_WITH_DATA:// 调用Gallery返回的
				ArrayList<Item> tempFiles = new ArrayList<Item>();
				if (data != null) {
					// Items chosen in PhotoAlbumActivity arrive as a parcelable list under
					// "files"; a null list skips the whole upload.
					tempFiles = data.getParcelableArrayListExtra("files");
					if (tempFiles != null) {
						microBmList.clear();
						photoList.clear();
					
						Bitmap bitmap = null;
						for (int i = 0; i < tempFiles.size(); i++) {
							try {
								bitmap = PictureManageUtil.getThumbUploadPath(
										tempFiles.get(i).getPhotoPath(), 400);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							// With idCardImgOne at 0 the copy is saved under the name "text" + 0,
							// i.e. "text0", and its location goes into path for uploadFile.
							if (idCardImgOne == 0) {
								path = PictureManageUtil.saveImg(bitmap, "text"
										+ idCardImgOne);
								microBmList1.clear();
								microBmList1.add(bitmap);
								
							}
							microBmList.add(bitmap);
							photoList.add(tempFiles.get(i));
						}
						
						// srcPath records the first chosen item; the upload itself uses path.
						srcPath = tempFiles.get(0).getPhotoPath();
						uploadImgFile();
					}
				}
				
				break;
			case CAMERA_WITH_DATA:
				// The runnable runs at once when the camera file is known, otherwise 500 ms later.
				long delayMillis = 0;
				if (mCurrentPhotoFile == null) {
					delayMillis = 500;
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
							bitmap = PictureManageUtil.getThumbUploadPath(
									srcPath, 350);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						// Saved under "text2" + 0, i.e. "text20", so camera and album copies use
						// different names.
						if (idCardImgOne == 0) {
							path = PictureManageUtil.saveImg(bitmap, "text2"
									+ idCardImgOne);
							
						}
						microBmList.add(bitmap);
						// Message 1 goes back to the same handler, which starts uploadImgFile
						// after this runnable returns.
						Message msg = handler.obtainMessage(1);
						msg.sendToTarget();
						
					}
				}, delayMillis);
				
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
			default:
				break;
			}
		}
	};
	
	/**
	 * Starts the progress animation on the main thread, then uploads off it so the network call
	 * does not block the UI.
	 */
	private void uploadImgFile() {
		animationStart();
		new Thread() {
			public void run() {
				
				// This local path holds the server reply and hides the field of the same name that
				// uploadFile reads.
				String path = uploadFile();
				upHandler.obtainMessage(4, path).sendToTarget();
			}
			
		}.start();
	}
	
	/**
	 * Builds one multipart POST to RuntimeConfig.getUploadPath() and returns the first response
	 * line, or "" if any step throws; the finally block closes both streams and disconnects in
	 * every case.
	 */
	private String uploadFile() {
		String realPath = RuntimeConfig.getUploadPath();
		HttpURLConnection httpURLConnection = null;
		DataOutputStream dos = null;
		FileInputStream fis = null;
		try {
			String end = "\r\n";
			String twoHyphens = "--";
			// Parts are framed as "--******" lines and the body ends with "--******--", matching
			// the boundary in the Content-Type header.
			String boundary = "******";
			URL url = new URL(realPath);
			httpURLConnection = (HttpURLConnection) url
					.openConnection();
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);
			
			dos = new DataOutputStream(
					httpURLConnection.getOutputStream());
			// Part layout: boundary line, Content-Disposition with field "file" and photoFileName,
			// a blank line, then the raw bytes.
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""
					+ photoFileName + "\"" + end);
			dos.writeBytes(end);
			
			// Copies the saved file in 8 KB chunks, writing only the count read each time so the
			// last partial chunk is not padded.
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
			// 读取服务器端返回的内容
			InputStream is = httpURLConnection.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			// Only the first line is read, so the JSON reply is expected on a single line.
			String result = br.readLine();
			// close the streams //
			dos.close();
			is.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (dos != null) {
					dos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
		// An empty string reaches upHandler, where new JSONObject("") throws and the "service
		// busy" toast is shown.
		return "";
	}
	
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
			idCardImgOne = 3;
		}
	}
	
	/**
	 * Created on the main thread, so the upload thread's message 4 is handled there and can touch
	 * views.
	 */
	private Handler upHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dmissLoadingDlg();
			switch (msg.what) {
			case 4:
				if (msg.obj != null) {
					try {
						String result = msg.obj.toString();
						JSONObject resultObj = new JSONObject(result);
						// 判断是否上传成功
						if ("1".equals(resultObj.getString("result_no"))) {
							MyDirectToast.show(PosDataActivity.this, 2, "图片上传成功");
							try {
								if (idCardImgOne == 0) {
									// microBmList holds the scaled bitmaps from the latest pick,
									// and its first entry becomes the preview.
									card_picture[idCardImgOne]
											.setImageBitmap(microBmList.get(0));
								}
				
								idCardImg1 = true;
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							// Every outcome stops the animation and resets idCardImgOne to 3, so
							// later results do not save over path until the preview is tapped
							// again.
							animationStop();
							
						} else {
							MyDirectToast.show(PosDataActivity.this, 1, "图片上传失败");
							animationStop();
						}
					} catch (Exception e) {
						e.printStackTrace();
						MyDirectToast.show(PosDataActivity.this, 3, "服务繁忙，请稍后再试");
						
						animationStop();
					}
				}
				break;
			}
		}
	};
	
}
