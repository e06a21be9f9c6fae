/*
 * Lets the user photograph or pick images for two document slots, uploads each image to the
 * configured upload URL, and returns the chosen file names to the caller. Tapping a slot records
 * which slot is pending in idCardImgIndex, idCardImgOne and idCardImgTwo. A popup then routes to
 * the camera or the album activity, and onActivityResult compresses the image, saves it to path
 * and calls uploadImgFile. The upload runs on a worker thread and hands the server's first
 * response line to upHandler, which on result_no "1" shows the thumbnail and marks the slot done.
 * Next requires the first slot and returns the file names in posBundle with result code 40.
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

public class CertificateUploadActivity extends BaseActivity {
	
	private Bundle posBundle;
	private TextView tv_title;
	private LinearLayout llt_left;
	private TextView tv_data;
	/**
	 * Index 0 is the first document slot and index 1 the second; the pending-slot values
	 * idCardImgOne (0) and idCardImgTwo (1) are used directly as indexes into this array.
	 */
	private ImageView[] card_picture=new ImageView[2];
	private ImageView idcard_progress1;
	private ImageView idcard_progress2;
	private AnimationDrawable animationDrawable1;
	private AnimationDrawable animationDrawable2;

	private File mCurrentPhotoFile;
	private String srcPath;// 图片的绝对路径
	private final int CAMERA_WITH_DATA = 3023; // 拍照回调标记
	private final int PHOTO_PICKED_WITH_DATA = 3021; // 相册回调标记
	private final int SelectDataActivity = 3020;
	private final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory() + "/sdcard/temp_image");
	private SelectPicPopupWindow menuWindow;
	private ArrayList<Bitmap> microBmList = new ArrayList<Bitmap>();// 压缩图列表
	private ArrayList<Bitmap> microBmList1 = new ArrayList<Bitmap>();// 压缩图列表
	private ArrayList<Bitmap> microBmList2 = new ArrayList<Bitmap>();// 压缩图列表
	private ArrayList<Item> photoList = new ArrayList<Item>();
	private String path;// 压缩之后的文件path
	
	/**
	 * Selects the file name in getPhotoFileName and which done-flag upHandler sets; it keeps its
	 * value after the upload ends.
	 */
	private int idCardImgIndex=0;
	/**
	 * Set only after a successful upload for slot 0 and checked by Next; idCardImg2 is optional
	 * and only adds the second file name.
	 */
	private boolean idCardImg1=false;
	private boolean idCardImg2=false;
	/**
	 * Pending markers: idCardImgOne is 0 and idCardImgTwo is 1 while that slot's upload is in
	 * progress, and 3 means idle; animationStop puts the active one back to 3.
	 */
	private int idCardImgOne=3;
	private int idCardImgTwo=3;
	private Button btn_next;
	
	
	InterfaceParam interfaceParam = new InterfaceParam();
	private String stuIdcardPhotoCover;
	private String bz1;
	private String stuIdcardPhotoInner;
	/**
	 * Both names are built once per activity instance, so retaking a photo for the same slot
	 * reuses the same file name, and these are the names Next returns.
	 */
	String photoFileName="apply_origina_photo"+Utils.getCharAndNumr(10)+".jpg";;
	String photoFileName2="apply_housecard_photo"+Utils.getCharAndNumr(10)+".jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pos_documents_upload);
		
		ActivityManager.addActivity(this, "PosApplierActivity");
		
		posBundle=this.getIntent().getBundleExtra("posBundle");
		// The camera writes its output into this directory, so it must exist before doTakePhoto
		// runs.
		if (!PHOTO_DIR.exists() || !PHOTO_DIR.isDirectory()) {
			PHOTO_DIR.mkdirs();
		}
		initView();
		initValue();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.pos_documents);
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		llt_left.setOnClickListener(this);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		tv_data = (TextView) findViewById(R.id.tv_data);
		idcard_progress1 = (ImageView) findViewById(R.id.idcard_progress1);
		idcard_progress2 = (ImageView) findViewById(R.id.idcard_progress2);
		animationDrawable1 = (AnimationDrawable)idcard_progress1.getBackground();
		animationDrawable2 = (AnimationDrawable)idcard_progress2.getBackground();
		card_picture[0]=(ImageView) findViewById(R.id.stu_idcard_pic_c);
		card_picture[1]=(ImageView) findViewById(R.id.stu_idcard_pic_i);
		card_picture[0].setOnClickListener(this);
		card_picture[1].setOnClickListener(this);
	}

	private void initValue() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.stu_idcard_pic_c:
			// 选择图片，展示到此处
			idCardImgIndex=0;
			idCardImgOne=0;
			idCardImgTwo=3;
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation(findViewById(R.id.uploadPictureLayout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置布局
			break;
		case R.id.stu_idcard_pic_i:
			// 选择图片，展示到此处
			idCardImgIndex=1;
			idCardImgOne=3;
			idCardImgTwo=1;
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation(findViewById(R.id.uploadPictureLayout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置布局
			break;
		case R.id.llt_left:
			finish();
			break;
		case R.id.btn_next:
			// Leaving by Next is blocked until the first slot has uploaded; the toast explains
			// why.
			if(!idCardImg1){
				MyDirectToast.show(CertificateUploadActivity.this,
						3, "请上传贷款申请表原件照片");
				break;
			}
			// The caller must supply posBundle, because the file names are written into it here.
			posBundle.putString("applyOriginalPhoto",photoFileName);
			if(idCardImg2){
				posBundle.putString("applyHouseCardPhoto",photoFileName2);
			}
			// Assigns the intent field inherited from BaseActivity; it is declared nowhere in this
			// class.
			intent=new Intent();
			intent.putExtra("posBundle", posBundle);
			setResult(40, intent);
			finish();
			break;
		}
	}

	
	
	/**
	 * Builds the output file from the pending slot's name, so a camera capture overwrites any
	 * earlier photo for that slot; a device with no camera app gets a toast instead.
	 */
	protected void doTakePhoto() {
		try {
			// Launch camera to take photo
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
			final Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this,
					getResources().getString(R.string.no_cameral),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The same name is used for the camera output file and as the multipart filename in
	 * uploadFile.
	 */
	public String getPhotoFileName() {
		String str="";
		if(idCardImgIndex==0)
			str=photoFileName;
		else
			str=photoFileName2;
		return str;
	}

	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// EXTRA_OUTPUT asks the camera app to write the full image to this file instead of
		// returning it in the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/*
	 * 选择照片
	 */
	protected void doPickPhotoFromGallery() {
		try {
			// The spinner closes on a fixed 1000 ms timer, whether or not the album activity has
			// opened.
			final ProgressDialog dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(getResources().getString(R.string.loading));
			dialog.setIndeterminate(false);
			dialog.show();

			Window window = dialog.getWindow();
			window.getDecorView();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					dialog.dismiss();
				}
			}, 1000);
			// 跳转到自定义活动界面
			Intent intent = new Intent(this, PhotoAlbumActivity.class);
			this.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (final ActivityNotFoundException e) {
			Toast.makeText(this,
					getResources().getString(R.string.no_picture),
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 31 from a child is passed up as 30 and this screen closes; because RESULT_OK
		// is -1, the switch below is skipped in that case.
		if (resultCode == 31) {
			setResult(30);
			finish();
		}
		if (resultCode == this.RESULT_OK) {
			switch (requestCode) {
			case SelectDataActivity:
				if (data != null) {
					String ln = data.getStringExtra("ln");
					if (ln != null) {
						tv_data.setText(ln);
					}
				}
				break;
			case PHOTO_PICKED_WITH_DATA:// 相册
				ArrayList<Bitmap> listArr = new ArrayList<Bitmap>();
				Bitmap bm = null;
				if (data != null) {
					ArrayList<Item> tempFiles = data
							.getParcelableArrayListExtra("files");
					if (tempFiles != null) {
						microBmList.clear();
						photoList.clear();
						for (int i = 0; i < tempFiles.size(); i++) {
							try {
								// If compression throws, bm stays null (or keeps the previous
								// file's bitmap) and is still added to the lists.
								bm = PictureManageUtil.getThumbUploadPath(
										tempFiles.get(i).getPhotoPath(), 400);
							} catch (Exception e) {
								e.printStackTrace();
							}

							// path is only taken on the first pass, so the upload, srcPath and
							// the thumbnail shown on success all come from the first picked file.
							if(i==0 && idCardImgOne==0){
								path = PictureManageUtil.saveImg(bm, ("text" + idCardImgOne));
								microBmList1.clear();
								microBmList1.add(bm);
							}else if(i==0 && idCardImgTwo==1){
								path = PictureManageUtil.saveImg(bm, ("text" + idCardImgTwo));
								microBmList2.clear();
								microBmList2.add(bm);
							}
							microBmList.add(bm);
							photoList.add(tempFiles.get(i));
						}
						// 上传图片
						srcPath = tempFiles.get(0).getPhotoPath();
						uploadImgFile();
					}
				}
				break;
			// 如果是直接从相机获取
			case CAMERA_WITH_DATA:
				// With no capture file yet, the work waits 500 ms; the runnable checks again and
				// quietly does nothing if it is still null.
				Long delayMillis = 0L;
				if (mCurrentPhotoFile == null)
					delayMillis = 500L;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mCurrentPhotoFile == null)
							return;
						microBmList.clear();
						Item item = new Item();
						srcPath = mCurrentPhotoFile.getAbsolutePath();
						item.setPhotoPath(srcPath);
						photoList.add(item);
						Bitmap bm = null;
						try {
							// The camera path compresses with 350 as the size argument, and the
							// gallery path uses 400.
							bm = PictureManageUtil.getThumbUploadPath(srcPath,350);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(idCardImgOne==0){
							// The camera path saves under a "text2" prefix, for example "text20"
							// for slot 0, which is separate from the gallery's "text0".
							path = PictureManageUtil.saveImg(bm, ("text2" + idCardImgOne));
						}else if(idCardImgTwo==1){
							path = PictureManageUtil.saveImg(bm, ("text2" + idCardImgTwo));
						}
						microBmList.add(bm);
						// The upload starts through handler message 1 rather than a direct call;
						// the runnable already runs on the main thread, so uploadImgFile starts
						// from there either way.
						Message msg = handler.obtainMessage(1);
						msg.sendToTarget();

					}
				}, delayMillis);
				break;
			}
		}
	}
	
	
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The popup closes before any action, so it does not stay on screen under the camera
			// or album activity.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				if (android.os.Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					doTakePhoto(); // 用户点击了从照相机获取
				} else {
					Toast.makeText(CertificateUploadActivity.this,
							getResources().getString(R.string.no_idcard),
							Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.btn_pick_photo:
				doPickPhotoFromGallery(); // 从相册中去获取
				break;
			default:
				break;
			}

		}

	};
	// 上传图片
	private void uploadImgFile() {
		// The spinner starts on the main thread before the worker begins, for whichever slot is
		// pending.
		animationStart();
		new Thread() {
			public void run() {
				// The network call runs off the main thread, and its result goes back through
				// upHandler because views may only be changed on the main thread.
				String str = uploadFile();
				Message message = new Message();
				message.obj = str;
				message.what = 4;
				upHandler.sendMessage(message);
			}
		}.start();
	}

	private String uploadFile() {
		// The placeholder is always replaced: by the first response line on success, or by "" on
		// any exception.
		String result_content = "123";
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "******";
		String urlPath=RuntimeConfig.getUploadPath();
		HttpURLConnection httpURLConnection = null;
		DataOutputStream dos = null;
		FileInputStream fins = null;
		InputStream is = null;
		try {
			URL url = new URL(urlPath);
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

			// Body layout: "--******" CRLF, the Content-Disposition header, a blank line, the raw
			// file bytes, CRLF, then "--******--" CRLF as the closing boundary.
			dos.writeBytes(twoHyphens + boundary + end);

			dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""
					+ getPhotoFileName() + "\"" + end);
			dos.writeBytes(end);
			// path must already hold the compressed file saved in onActivityResult, or this throws
			// and the method returns "".
			fins = new FileInputStream(path);
			int bufferSize = 1024 * 8;
			byte[] fileBuf = new byte[bufferSize];
			int read = 0;
			while ((read = fins.read(fileBuf)) != -1) {
				dos.write(fileBuf, 0, read);
			}

			fins.close();

			dos.writeBytes(end);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
			dos.flush();
			is = httpURLConnection.getInputStream();

			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			// Only the first line is read, so the server's JSON object must arrive on a single
			// line; an empty body gives null.
			result_content = br.readLine();
			dos.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			// An empty string is not null, so upHandler tries to parse it, JSONObject throws, and
			// the user sees the busy message instead of the failure message.
			result_content = "";
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		} finally {
			// The finally block closes the streams on every exit, including exceptions thrown
			// before the explicit close calls above.
			closeQuietly(fins);
			closeQuietly(dos);
			closeQuietly(is);
		}
		return result_content;
	}

	/**
	 * Ignores null and prints any close failure, so cleanup never throws out of uploadFile.
	 */
	private void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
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
		}
	};
	/**
	 * A null obj (empty response) is reported to the user as a failed upload.
	 */
	private Handler upHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dmissLoadingDlg();
			String upResult = "";
			switch (msg.what) {
			case 4:// 上传图片
				// A response missing result_no also lands in the catch, because getString throws
				// when the key is absent.
				if (msg.obj != null) {
					try {
						JSONObject jo = new JSONObject(msg.obj.toString());
						upResult = jo.getString("result_no");
						if ("1".equals(upResult)) {
							if(idCardImgIndex==0){
								// Both the camera and gallery paths put the shown thumbnail at
								// position 0 of microBmList.
								card_picture[idCardImgOne].setImageBitmap(microBmList.get(0));
								idCardImg1=true;
							}
							if(idCardImgIndex==1){
								card_picture[idCardImgTwo].setImageBitmap(microBmList.get(0));
								idCardImg2=true;
								// The second slot's spinner is hidden here directly, and
								// animationStop below then resets the pending marker.
								idcard_progress2.setVisibility(View.GONE);
								animationDrawable2.stop();
							}
							MyDirectToast.show(CertificateUploadActivity.this,
									2, "图片上传成功");
							// Runs after the thumbnail is set, because it resets the pending slot
							// that the lines above use as the card index.
							animationStop();
						} else {
							MyDirectToast.show(CertificateUploadActivity.this,
									1, "图片上传失败");
							animationStop();
						}
					} catch (Exception e) {
						e.printStackTrace();
						MyDirectToast.show(CertificateUploadActivity.this,
								3, "服务繁忙，请稍后再试");
						animationStop();
					}
				} else {
					MyDirectToast.show(CertificateUploadActivity.this,
							1, "图片上传失败");
					animationStop();
				}
				break;
			}
		}
	};
	/**
	 * Only one spinner runs at a time, and the first slot takes priority; when both markers are 3,
	 * nothing is shown.
	 */
	private void animationStart(){
		if(idCardImgOne==0){
			idcard_progress1.setVisibility(View.VISIBLE);
			animationDrawable1.start();
		}else if(idCardImgTwo==1){
			idcard_progress2.setVisibility(View.VISIBLE);
			animationDrawable2.start();
		}
	}
	/**
	 * Resetting the marker to 3 ends the pending state, so a later upload only animates the slot
	 * that was tapped again.
	 */
	private void animationStop(){
		if(idCardImgOne==0){
			idcard_progress1.setVisibility(View.GONE);
			animationDrawable1.stop();
			idCardImgOne=3;
		}else if(idCardImgTwo==1){
			idcard_progress2.setVisibility(View.GONE);
			animationDrawable2.stop();
			idCardImgTwo=3;
		}
	}

}
