/*
 * Collects an applicant's spouse details plus three photos (ID card front, ID card back, marriage
 * certificate) and returns them to the caller in the "posBundle" Bundle under result code 31.
 * Tapping a photo slot records the slot in idCardImgIndex and the three markers, then shows a
 * popup to choose camera or album. onActivityResult thumbnails and saves the image into path and
 * starts uploadImgFile. A background thread POSTs that file as multipart form data, and upHandler
 * reads the JSON reply to show the thumbnail and set the slot's done flag. btn_next only finishes
 * once the three required fields and all three done flags are set.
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
 * 配偶信息页面
 */
public class PosGouseActivity extends BaseActivity {
	private LinearLayout llt_left;
	private TextView tv_title;
	private Button btn_next;
	private TextView tv_data;
	private ImageView idcard_progress1;
	private ImageView idcard_progress2;
	private ImageView idcard_progress3;
	private AnimationDrawable animationDrawable1;
	private AnimationDrawable animationDrawable2;
	private AnimationDrawable animationDrawable3;
	/**
	 * Created anew on every slot tap; itemsOnClick dismisses it before acting on the choice.
	 */
	private SelectPicPopupWindow menuWindow;
	/**
	 * Index order matches the slot markers: 0 is the ID front, 1 the ID back and 2 the marriage
	 * certificate, so card_picture[marker] picks the right view.
	 */
	private ImageView[] card_picture = new ImageView[3];
	/**
	 * Request codes that onActivityResult uses to tell camera, album and date-picker results
	 * apart.
	 */
	private final int CAMERA_WITH_DATA = 3023;
	private final int PHOTO_PICKED_WITH_DATA = 3021;
	private final int SelectDataActivity = 3020;
	/**
	 * Created in onCreate if missing; camera shots are written here under the slot's file name.
	 */
	private final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/sdcard/temp_image");
	/**
	 * Set just before the camera launches; the camera result is read from this file rather than
	 * from the returned Intent.
	 */
	private File mCurrentPhotoFile;
	/**
	 * Local file that uploadFile streams to the server, overwritten by every saveImg call, so it
	 * always holds the most recently processed image.
	 */
	private String path;
	private String srcPath;
	private EditText et_spouseName;
	private EditText et_spouseIdentityCard;
	private EditText et_spouseMobilePhone;
	private EditText et_spouseWechat;
	private EditText et_spouseQq;
	private EditText et_spouseEmail;
	private String spouseName;
	private String spouseIdentityCard;
	private String spouseMobilePhone;
	private String spouseWechat;
	private String spouseQq;
	private String spouseEmail;
	private String stuIdcardPhotoInner;
	private String stuIdcardPhotoCover;
	private String stuCardPhoto;
	/**
	 * Holds the thumbnail for the upload in flight; upHandler shows element 0 in the slot on
	 * success.
	 */
	private ArrayList<Bitmap> microBmList = new ArrayList<Bitmap>();
	/**
	 * Per-slot thumbnail copies, filled only on the album path.
	 */
	private ArrayList<Bitmap> microBmList1 = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> microBmList2 = new ArrayList<Bitmap>();
	private ArrayList<Bitmap> microBmList3 = new ArrayList<Bitmap>();
	/**
	 * Grows with each camera shot; the album path clears it and refills it with the picked items.
	 */
	private ArrayList<Item> photoList = new ArrayList<Item>();
	/**
	 * Selects the file name via getPhotoFileName, both for the camera output file and the
	 * multipart filename.
	 */
	private int idCardImgIndex = 0;
	/**
	 * Set only by upHandler after a successful upload of the matching slot; btn_next refuses to
	 * continue until all three are true.
	 */
	private boolean idCardImg1 = false;
	private boolean idCardImg2 = false;
	private boolean idCardImg3 = false;
	/**
	 * Each slot marker is 3 while idle and holds its slot index (0, 1 or 2) from the tap until
	 * animationStop resets it or another slot is tapped. Every later if/else chain picks the first non-idle marker in front,
	 * back, marriage order.
	 */
	private int idCardImgOne = 3;
	private int idCardImgTwo = 3;
	private int idCardImgThree = 3;
	@SuppressWarnings("unused")
	private String bz1;
	private Bundle posBundle;
	InterfaceParam interfaceParam = new InterfaceParam();

	/**
	 * Each name gets its suffix once per activity instance, so retaking a slot reuses the same
	 * name, and these same names are what btn_next stores in the bundle.
	 */
	String photoFileName = "spouse_identity_photo_front"
			+ Utils.getCharAndNumr(10) + ".jpg";
	String photoFileName2 = "spouse_identity_photo_con"
			+ Utils.getCharAndNumr(10) + ".jpg";
	String photoFileName3 = "spouse_marry_paper_phone"
			+ Utils.getCharAndNumr(10) + ".jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applier_spouse);
		ActivityManager.addActivity(this, "IdentityVerifyActivity");
		// The caller's Bundle; this screen adds the spouse fields to it and hands it back in the
		// result Intent.
		posBundle = getIntent().getBundleExtra("posBundle");
		// Creates the photo directory, with any missing parents, before the camera can be asked to
		// write into it.
		if (!PHOTO_DIR.exists() || !PHOTO_DIR.isDirectory()) {
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
		}
		initView();
		initValue();
	}

	private void initView() {

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title
				.setText("申请人配偶信息");
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		llt_left.setOnClickListener(this);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		tv_data = (TextView) findViewById(R.id.tv_data);

		idcard_progress1 = (ImageView) findViewById(R.id.idcard_progress1);
		idcard_progress2 = (ImageView) findViewById(R.id.idcard_progress2);
		idcard_progress3 = (ImageView) findViewById(R.id.idcard_progress3);
		// Each progress view's background must be an AnimationDrawable, since the cast is
		// unchecked and animationStart/animationStop drive these.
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
		et_spouseName = (EditText) findViewById(R.id.et_spouseName);
		et_spouseIdentityCard = (EditText) findViewById(R.id.et_spouseIdentityCard);
		et_spouseMobilePhone = (EditText) findViewById(R.id.et_spouseMobilePhone);
		et_spouseWechat = (EditText) findViewById(R.id.et_spouseWechat);
		et_spouseQq = (EditText) findViewById(R.id.et_spouseQq);
		et_spouseEmail = (EditText) findViewById(R.id.et_spouseEmail);
	}

	private void initValue() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Each slot case sets its own marker to its index and resets the other two to 3, so the
		// if/else chains downstream act on this slot alone.
		case R.id.stu_idcard_pic_c:
			// 上传身份证正面
			idCardImgIndex = 0;
			idCardImgOne = 0;
			idCardImgTwo = 3;
			idCardImgThree = 3;
			menuWindow = new SelectPicPopupWindow(PosGouseActivity.this,
					itemsOnClick);
			menuWindow.showAtLocation(findViewById(R.id.uploadPictureLayout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.stu_idcard_pic_i:
			// 上传身份证反面
			idCardImgIndex = 1;
			idCardImgOne = 3;
			idCardImgTwo = 1;
			idCardImgThree = 3;
			menuWindow = new SelectPicPopupWindow(PosGouseActivity.this,
					itemsOnClick);
			menuWindow.showAtLocation(findViewById(R.id.uploadPictureLayout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.stu_card_pic:
			// 上传结婚证照片
			idCardImgIndex = 2;
			idCardImgOne = 3;
			idCardImgTwo = 3;
			idCardImgThree = 2;
			menuWindow = new SelectPicPopupWindow(PosGouseActivity.this,
					itemsOnClick);
			menuWindow.showAtLocation(findViewById(R.id.uploadPictureLayout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btn_next:
			// 点击下一步
			spouseName = et_spouseName.getText().toString();
			spouseIdentityCard = et_spouseIdentityCard.getText().toString();
			spouseMobilePhone = et_spouseMobilePhone.getText().toString();
			spouseWechat = et_spouseWechat.getText().toString();
			spouseQq = et_spouseQq.getText().toString();
			spouseEmail = et_spouseEmail.getText().toString();
			// Checks run in a fixed order and only the first failure is toasted, e.g. an empty
			// name hides a missing photo until the name is filled.
			if (Utils.isEmpty(spouseName)) {
				MyDirectToast.show(PosGouseActivity.this, 3, "请输入姓名");
			} else if (Utils.isEmpty(spouseIdentityCard)) {
				MyDirectToast.show(PosGouseActivity.this, 3, "请输入身份证号码");
			} else if (Utils.isEmpty(spouseMobilePhone)) {
				MyDirectToast.show(PosGouseActivity.this, 3, "请输手机号码");
			} else if (!idCardImg1) {
				MyDirectToast.show(PosGouseActivity.this, 3, "请上传身份证正面照片");
			} else if (!idCardImg2) {
				MyDirectToast.show(PosGouseActivity.this, 3, "请上传身份证反面照片");
			} else if (!idCardImg3) {
				MyDirectToast.show(PosGouseActivity.this, 3, "请上传结婚证照片");
			} else {
				posBundle.putString("spouseName", spouseName);
				posBundle.putString("spouseIdentityCard", spouseIdentityCard);
				posBundle.putString("spouseMobilePhone", spouseMobilePhone);
				// Optional contacts are added only when non-empty, so the caller finds no key
				// rather than an empty string.
				if (!Utils.isEmpty(spouseWechat)) {
					posBundle.putString("spouseWechat", spouseWechat);
				}
				if (!Utils.isEmpty(spouseQq)) {
					posBundle.putString("spouseQq", spouseQq);
				}
				if (!Utils.isEmpty(spouseEmail)) {
					posBundle.putString("spouseEmail", spouseEmail);
				}
				// File names are passed back whatever was picked, since the done flags already
				// guarantee each slot was uploaded.
				posBundle.putString("spouseIdentityPhotoFront", photoFileName);
				posBundle.putString("spouseIdentityPhotoCon", photoFileName2);
				posBundle.putString("spouseMarryPaperPhone", photoFileName3);
				intent = new Intent();
				intent.putExtra("posBundle", posBundle);
				// Result code 31 is what the calling activity receives together with the filled
				// bundle.
				setResult(31, intent);
				finish();
			}
			break;
		case R.id.llt_left:
			// 点击 返回
			finish();
			break;
		}
	}

	/**
	 * Passes the target file via EXTRA_OUTPUT so the camera saves the full image there; a device
	 * with no camera app gets the no_cameral toast.
	 */
	protected void doTakePhoto() {
		try {
			// 启动相机拍照
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			final Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(PosGouseActivity.this,
					getResources().getString(R.string.no_cameral),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Maps idCardImgIndex 0 to the front name, 1 to the back name and any other value to the
	 * marriage certificate name.
	 */
	public String getPhotoFileName() {
		String photofileName = null;
		if (idCardImgIndex == 0) {
			photofileName = photoFileName;
		} else if (idCardImgIndex == 1) {
			photofileName = photoFileName2;
		} else {
			photofileName = photoFileName3;
		}
		return photofileName;
	}

	/**
	 * Builds an image-capture Intent whose output goes to the given file's Uri.
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	// 从相册中获取图片
	protected void doPickPhotoFromGallery() {
		// The spinner is shown for a fixed 1000 ms regardless of when the album screen opens or
		// returns.
		try {
			final ProgressDialog dlg = new ProgressDialog(this);
			dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlg.setMessage(getResources().getString(R.string.loading));
			dlg.setIndeterminate(false);
			dlg.show();
			Window window = dlg.getWindow();
			window.getDecorView();
			new Handler().postDelayed(new Runnable() {
				public void run() {

					dlg.dismiss();
				}
			}, 1000);

			// The album screen returns its selection as a parcelable list under "files".
			Intent intent = new Intent(PosGouseActivity.this,
					PhotoAlbumActivity.class);
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);

		} catch (ActivityNotFoundException e) {
			Toast.makeText(PosGouseActivity.this,
					getResources().getString(R.string.no_picture),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent aData) {

		// Cancelled or failed results are ignored, leaving slot markers as they were.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Writes the "ln" extra into tv_data when the picker supplied one.
			case SelectDataActivity:
				if (aData != null) {
					String date = aData.getStringExtra("ln");
					if (date != null) {
						tv_data.setText(date);
					}
				}
				break;
			case CAMERA_WITH_DATA:
				// With no current photo file the runnable waits 500 ms before reporting failure;
				// otherwise it runs at once on the next main-loop pass.
				Long delayMillis = 0L;
				if (mCurrentPhotoFile == null) {
					delayMillis = 500L;
				}
				// 将保存在本地的图片取出并缩小后上传
				handler.postDelayed(new Runnable() {
					public void run() {
						if (mCurrentPhotoFile == null) {
							MyDirectToast.show(PosGouseActivity.this, 1, "图片上传失败");
							return;
						}
						// Replaces any previous thumbnail so microBmList.get(0) in upHandler is
						// this shot.
						microBmList.clear();
						Item item = new Item();
						srcPath = mCurrentPhotoFile.getAbsolutePath();
						item.setPhotoPath(srcPath);
						photoList.add(item);
						Bitmap bitmap = null;
						try {

							// A null thumbnail, or an exception while making one, ends the flow
							// with a failure toast and no upload.
							bitmap = PictureManageUtil.getThumbUploadPath(
									srcPath, 350);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (bitmap == null) {
							MyDirectToast.show(PosGouseActivity.this, 1, "图片上传失败");
							return;
						}
						// Saves the thumbnail under "text2" plus the active slot index, e.g. slot
						// 1 saves as "text21", and path is set to the saved file.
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
						// Upload is started via message what=1, which handler turns into
						// uploadImgFile.
						Message msg = handler.obtainMessage(1);
						msg.sendToTarget();
					}
				}, delayMillis);
				break;
			case PHOTO_PICKED_WITH_DATA:// 相册返回的
				// Built but never filled; the picked items come from aData instead.
				ArrayList<Item> temp = new ArrayList<Item>();
				if (aData != null) {
					ArrayList<Item> tempFiles = aData
							.getParcelableArrayListExtra("files");
					if (tempFiles != null) {
						microBmList.clear();
						photoList.clear();
						Bitmap bitmap = null;
						// Each pass overwrites path, so with several picked files the upload sends
						// the one saved in the last pass while microBmList.get(0) shows the first.
						for (int i = 0; i < tempFiles.size(); i++) {
							bitmap = null;
							try {
								bitmap = PictureManageUtil.getThumbUploadPath(
										tempFiles.get(i).getPhotoPath(), 400);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (bitmap == null) {
								MyDirectToast.show(PosGouseActivity.this, 1, "图片上传失败");
								return;
							}
							// Album images are saved as "text" plus the slot index and also kept
							// in that slot's own list.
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
						// Records the first picked file's original path before uploading; the
						// upload itself reads path.
						srcPath = tempFiles.get(0).getPhotoPath();
						uploadImgFile();
					}
				}
				break;
			}
		}
	}

	/**
	 * Main-thread handler; message 1 starts the upload of whatever path currently holds.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				uploadImgFile();
				break;
			}
		};
	};

	/**
	 * Starts the active slot's spinner first, then runs the network call off the main thread and
	 * posts its reply to upHandler as message 4.
	 */
	private void uploadImgFile() {
		animationStart();
		new Thread() {
			public void run() {
				String retSrc = uploadFile();
				upHandler.obtainMessage(4, retSrc).sendToTarget();
			}
		}.start();
	}

	/**
	 * Sends path as a single multipart part named "file" and returns the first line of the reply,
	 * or "" on any exception.
	 */
	@SuppressWarnings("resource")
	private String uploadFile() {
		String uploadUrl = RuntimeConfig.getUploadPath();
		HttpURLConnection httpURLConnection = null;
		DataOutputStream dos = null;
		FileInputStream fis = null;
		BufferedReader br = null;
		try {
			String end = "\r\n";
			String twoHyphens = "--";
			// The boundary in the Content-Type header must match the delimiter lines written below
			// or the server cannot split the body.
			String boundary = "******";
			URL url = new URL(uploadUrl);
			httpURLConnection = (HttpURLConnection) url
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

			dos = new DataOutputStream(
					httpURLConnection.getOutputStream());
			// 写入文件分隔符
			dos.writeBytes(twoHyphens + boundary + end);

			// The part's filename comes from getPhotoFileName, so the server sees the same name
			// the bundle later carries.
			dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""
					+ getPhotoFileName() + "\"" + end);
			dos.writeBytes(end);

			// Copies the saved file into the request in 8192-byte chunks until read returns -1.
			fis = new FileInputStream(path);

			byte[] buffer = new byte[8192]; // 8k

			int count = 0;
			// 读取文件,并写入
			while ((count = fis.read(buffer)) != -1) {
				dos.write(buffer, 0, count);
			}
			fis.close();
			dos.writeBytes(end);
			// The closing delimiter is the boundary with "--" on both sides.
			dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
			dos.flush();
			// Reading the response sends the request; only the first line is returned, and it is
			// null if the body is empty.
			InputStream is = httpURLConnection.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			br = new BufferedReader(isr);
			String result = br.readLine();
			dos.close();
			is.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			// Closes again anything the try block left open, even after an exception; closeQuietly
			// skips nulls.
			closeQuietly(fis);
			closeQuietly(dos);
			closeQuietly(br);
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
	}

	/**
	 * Closes a stream if present, logging rather than rethrowing any IOException.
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
	 * Runs on the main thread with uploadFile's reply; every path through it ends in
	 * animationStop.
	 */
	private Handler upHandler = new Handler() {
		public void handleMessage(Message msg) {

			// Called before the reply is examined, whatever the outcome.
			dmissLoadingDlg();
			switch (msg.what) {
			case 4:
				// A null result, which readLine returns at end of stream, counts as a failed upload.
				if (msg.obj != null) {
					try {
						JSONObject json = new JSONObject(msg.obj.toString());
						String resultNo = json.getString("result_no");
						// Only "result_no" equal to "1" counts as success; any other value shows
						// the failure toast.
						if ("1".equals(resultNo)) {
							MyDirectToast.show(PosGouseActivity.this, 2, "图片上传成功");
							// 将图片显示到图片控件上
							if (idCardImgOne == 0) {
								// Shows the uploaded thumbnail in the active slot and marks that
								// slot done.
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
							}
							animationStop();
						} else {
							MyDirectToast.show(PosGouseActivity.this, 1, "图片上传失败");
							animationStop();
						}
					} catch (Exception e) {
						e.printStackTrace();
						MyDirectToast.show(PosGouseActivity.this, 3, "服务繁忙，请稍后再试");
						animationStop();
					}
				} else {
					MyDirectToast.show(PosGouseActivity.this, 1, "图片上传失败");
					animationStop();
				}
				break;
			}
		}
	};

	/**
	 * Handles the camera or album choice from the popup, which is dismissed first.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// 拍照
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// Camera capture needs mounted external storage because the photo file is in
					// PHOTO_DIR; otherwise the no_idcard toast is shown.
					doTakePhoto();// 用户点击了从照相机获取
				} else {
					Toast.makeText(PosGouseActivity.this,
							getResources().getString(R.string.no_idcard),
							Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.btn_pick_photo:
				// 点击了相册
				doPickPhotoFromGallery();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows and starts the progress animation of the first non-idle slot, in front, back, marriage
	 * order.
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
	 * Stops only the slot the chain picks and resets just that marker to 3. A slot tapped but
	 * never uploaded keeps its marker until another slot is tapped.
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
