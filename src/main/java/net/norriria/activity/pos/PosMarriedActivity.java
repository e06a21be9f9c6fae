/*
 * Lets the user fill three photo slots, for the front and back of an ID card and a held card.
 * Tapping a slot opens a popup to take a camera photo or pick from an album; the image is shrunk,
 * saved and posted to the upload server on a worker thread. A tap records the slot in
 * idCardImgIndex and in three per-slot flags (the slot number when active, 3 otherwise). These
 * flags choose the file name, saved-image name, progress animation and thumbnail view that every
 * later step uses. Results flow from onActivityResult to uploadImgFile, and upHandler then handles
 * the server's JSON reply on the main thread.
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
import net.norriria.view.MyDirectToast;

import org.json.JSONObject;

/**
 * pos机申请人信息中的配偶信息
 */
public class PosMarriedActivity extends BaseActivity {
	private Bundle bundle;
	
	private EditText et_name;// 姓名
	private EditText et_idcard;// 身份证号码
	/**
	 * Filled from the "ln" extra when a result with request code SelectDataActivity arrives.
	 */
	private TextView tv_data;// 签发日期

	private Button btn_next;// 下一步
	private TextView tv_title;// 标题
	private LinearLayout llt_left;// 返回按钮

	/**
	 * Each view's background must be an AnimationDrawable, because initView casts it; a different
	 * background would throw ClassCastException.
	 */
	private ImageView idcard_progress1; // idcard_正面动画
	private ImageView idcard_progress2;// idcard_反面动画
	private ImageView idcard_progress3;// 第三张图片动画
	private AnimationDrawable animationDrawable1; // 频帧动画1个
	private AnimationDrawable animationDrawable2; // 频帧动画2个
	private AnimationDrawable animationDrawable3; // 频帧动画3个
	
	private String bz1;

	/** 弹出class **/
	private SelectPicPopupWindow menuWindow;
	/**
	 * Indexed by slot number 0 to 2, the same value the active flag holds, so
	 * card_picture[idCardImgTwo] is the back slot when idCardImgTwo is 1.
	 */
	private ImageView[] card_picture = new ImageView[3];// 三个图片控件

	/**
	 * Request codes that route the three branches of onActivityResult, so they must stay distinct.
	 */
	private final int CAMERA_WITH_DATA = 3023;
	private final int PHOTO_PICKED_WITH_DATA = 3021;
	private final int SelectDataActivity = 3020;
	/**
	 * Camera output files are written here; onCreate creates the directory if it is missing.
	 */
	private final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/sdcard/temp_image");

	/** 前台显示的缩略,大小等控制 */
	private ArrayList<Bitmap> microBmList = new ArrayList<Bitmap>();// 小图的bitmap对象
	private ArrayList<Bitmap> microBmList1 = new ArrayList<Bitmap>();// 小图的bitmap对象
	private ArrayList<Bitmap> microBmList2 = new ArrayList<Bitmap>();// 小图的bitmap对象
	private ArrayList<Bitmap> microBmList3 = new ArrayList<Bitmap>();// 小图的bitmap对象
	/**
	 * Album results clear this list before refilling it, while camera results only append to it.
	 */
	private ArrayList<Item> photoList = new ArrayList<Item>();// 存放选中照片的列表
	
	/**相机的图片路径**/
	private String srcPath;// 获取图片的路径
	private File mCurrentPhotoFile;
	/**
	 * Path of the shrunk copy; uploadFile streams this file as the request body, so it must be set
	 * before uploadImgFile runs.
	 */
	private String path;// 压缩图片之后
	/**
	 * Slot last tapped (0, 1 or 2); getPhotoFileName uses it to pick the file name, and it is kept
	 * across recreation.
	 */
	private int idCardImgIndex = 0;
	
	private boolean idCardImg1 = false;// 是否点击了身份证正面
	private boolean idCardImg2 = false;// 是否点击了身份证反面
	private boolean idCardImg3 = false;// 是否点击了手持身份证

	private String stuIdcardPhotoCover;// 学生信息页的图片
	private String stuIdcardPhotoInner;// 学生信息页的图片
	private String stuCardPhoto;// 手持学生证

	/**
	 * Exactly one flag is made active by onClick, and animationStop sets it back to 3 once an
	 * upload ends. With all three at 3, no slot gets an animation or thumbnail.
	 */
	private int idCardImgOne = 3;
	private int idCardImgTwo = 3;
	private int idCardImgThree = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applier_spouse);
		// 添加Activity到堆栈
		ActivityManager.addActivity(this, "PosMarriedActivity");
		bundle = getIntent().getBundleExtra("bundle");
		// Restores the camera file and the slot state written in onSaveInstanceState. The activity
		// can be recreated while the camera app is open; without this, the result would arrive
		// with mCurrentPhotoFile null and every flag at 3.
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
		
		// The directory must exist before doTakePhoto asks the camera to write a file into it.
		if (!PHOTO_DIR.exists() || !PHOTO_DIR.isDirectory()) {
			PHOTO_DIR.mkdirs();
		}
		initView();
		initValue();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves what the camera result needs: the target file and which slot is being filled.
		if (mCurrentPhotoFile != null) {
			outState.putString("photoPath", mCurrentPhotoFile.getAbsolutePath());
		}
		outState.putInt("idCardImgIndex", idCardImgIndex);
		outState.putInt("idCardImgOne", idCardImgOne);
		outState.putInt("idCardImgTwo", idCardImgTwo);
		outState.putInt("idCardImgThree", idCardImgThree);
	}

	/**
	 * 界面初始化 
	 **/
	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.applier_spouse_information);
		
		llt_left = (LinearLayout) findViewById(R.id.llt_left);
		llt_left.setOnClickListener(this);
		
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		
		tv_data = (TextView) findViewById(R.id.tv_data); // 签发日期
		
		idcard_progress1 = (ImageView) findViewById(R.id.idcard_progress1);// 身份证正面
		idcard_progress2 = (ImageView) findViewById(R.id.idcard_progress2);// 身份证反面
		idcard_progress3 = (ImageView) findViewById(R.id.idcard_progress3);// 学生证
		animationDrawable1 = (AnimationDrawable) idcard_progress1.getBackground();
		animationDrawable2 = (AnimationDrawable) idcard_progress2.getBackground();
		animationDrawable3 = (AnimationDrawable) idcard_progress3.getBackground();

		card_picture[0] = (ImageView) findViewById(R.id.stu_idcard_pic_c);
		card_picture[1] = (ImageView) findViewById(R.id.stu_idcard_pic_i);
		card_picture[2] = (ImageView) findViewById(R.id.stu_card_pic);
		
		// The three slots, llt_left and btn_next all route to this activity's onClick.
		card_picture[0].setOnClickListener(this);
		card_picture[1].setOnClickListener(this);
		card_picture[2].setOnClickListener(this);
	}

	private void initValue() {
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.stu_idcard_pic_c:
			// Example: tapping the back slot sets index 1 and flags 3, 1, 3, so animationStart
			// runs the second animation and the thumbnail goes to card_picture[1].
			idCardImgIndex = 0;
			idCardImgOne = 0;
			idCardImgTwo = 3;
			idCardImgThree = 3;
			// 实例化SelectPicPopupWindow
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation(findViewById(R.id.uploadPictureLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.stu_idcard_pic_i:
			idCardImgIndex = 1;
			idCardImgOne = 3;
			idCardImgTwo = 1;
			idCardImgThree = 3;
			// 实例化SelectPicPopupWindow
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation(findViewById(R.id.uploadPictureLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.stu_card_pic:
			idCardImgIndex = 2;
			idCardImgOne = 3;
			idCardImgTwo = 3;
			idCardImgThree = 2;
			// 实例化SelectPicPopupWindow
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			// 显示窗口
			menuWindow.showAtLocation(findViewById(R.id.uploadPictureLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			break;
		case R.id.llt_left:
			finish();
			break;
		default:
			break;
		}
	}

	/** 为弹出窗口实现监听类 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The popup is dismissed first, so it is gone before the camera or album activity
			// starts.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:// 拍照
				// The camera is offered only when external storage is mounted, since its output
				// file lies there; otherwise a toast is shown.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					doTakePhoto();
				} else {
					Toast.makeText(PosMarriedActivity.this, getResources().getString(R.string.no_idcard), 1).show();
				}
				break;
			case R.id.btn_pick_photo:// 从相册中选择
				doPickPhotoFromGallery();
				break;
			}
		}
	};

	/**
	 * 拍摄手机照片
	 */
	protected void doTakePhoto() {
		try {
			// Kept in a field because the camera writes to this file, and onActivityResult reads
			// the picture back from it.
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());
			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getResources().getString(R.string.no_cameral), 1).show();
		}
	}
	
	/**
	 * Builds the name as Session.custNo plus a per-slot suffix and also stores it in the matching
	 * field. Indexes 0 and 1 get their own names, and any other index gets the third name.
	 * uploadFile calls this again for the multipart filename, so the slot chosen at pick time
	 * decides the uploaded name.
	 */
	public String getPhotoFileName() { // 按当前选择的图片位置返回文件名
		String temPhotoFileName;
		if (idCardImgIndex == 0) {
			stuIdcardPhotoCover = Session.custNo + "stu_1.jpg";
			temPhotoFileName = stuIdcardPhotoCover;
		} else if (idCardImgIndex == 1) {
			stuIdcardPhotoInner = Session.custNo + "stu_2.jpg";
			temPhotoFileName = stuIdcardPhotoInner;
		} else {
			stuCardPhoto = Session.custNo + "stucard.jpg";
			temPhotoFileName = stuCardPhoto;
		}
		return temPhotoFileName;
	}

	/**
	 * 设置拍照后的文件路径
	 */
	public static Intent getTakePickIntent(File f) {
		// EXTRA_OUTPUT makes the camera app write the full image to f, which is why the camera
		// result is read from that file rather than from the returned intent.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

	/**
	 * 挑选手机图片
	 * */
	protected void doPickPhotoFromGallery() {
		try {
			// The spinner is dismissed by a Runnable posted for 1000 ms later, whether or not the
			// album has finished loading.
			final ProgressDialog dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(getResources().getString(R.string.loading));
			dialog.setIndeterminate(false);
			dialog.show();
			Window window = dialog.getWindow();
			window.getDecorView();

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					dialog.dismiss();
				}
			}, 1000);
			final Intent i = new Intent(PosMarriedActivity.this, PhotoAlbumActivity.class);
			startActivityForResult(i, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getResources().getString(R.string.no_picture), 1).show();
			e.printStackTrace();
		}
	}

	/**
	 * 照相后的结果
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码为成功时
		if (resultCode == -1) {
			// -1 is Activity.RESULT_OK, so cancelled or failed results are ignored.
			switch (requestCode) {
			case SelectDataActivity:
				if (data != null) {
					String sedData = data.getStringExtra("ln");
					if (sedData != null) {
						tv_data.setText(sedData);
					}
				}
				break;
			case PHOTO_PICKED_WITH_DATA:
				ArrayList<Item> files = new ArrayList<Item>();
				if (data != null) {
					// The album activity returns the chosen photos as a Parcelable list of Item
					// under "files".
					files = data.getParcelableArrayListExtra("files");
					if (files != null) {
						microBmList.clear();
						photoList.clear();
						/** 小图 缩略图展示 */
						Bitmap b = null;
						// Each picked file is shrunk with size 400 and saved as "text" plus the
						// active flag, for example "text1" for the back slot. path ends as the
						// last file saved, and upHandler shows only microBmList element 0.
						for (int i = 0; i < files.size(); i++) {
							try {
								b = PictureManageUtil.getThumbUploadPath(files.get(i).getPhotoPath(), 400); // 400
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (idCardImgOne == 0) {
								path = PictureManageUtil.saveImg(b, "text" + idCardImgOne); // 保存
								microBmList1.clear();
								microBmList1.add(b);
							} else if (idCardImgTwo == 1) {
								path = PictureManageUtil.saveImg(b, "text" + idCardImgTwo); // 保存
								microBmList2.clear();
								microBmList2.add(b);
							} else if (idCardImgThree == 2) {
								path = PictureManageUtil.saveImg(b, "text" + idCardImgThree); // 保存
								microBmList3.clear();
								microBmList3.add(b);
							}
							microBmList.add(b);
							photoList.add(files.get(i));
						}
						// srcPath is taken from the first picked file.
						srcPath = files.get(0).getPhotoPath();
						/** 上传 */
						uploadImgFile();
					}
				}
				break;
			case CAMERA_WITH_DATA:
				// The work is delayed 500 ms when mCurrentPhotoFile is null and runs with no delay
				// otherwise. It is posted to handler, so it runs on the main thread after
				// onActivityResult returns.
				Long delayMillis=0L;
				if (mCurrentPhotoFile == null) {
					delayMillis=500L;
				}
				// 将保存在本地的图片取出、缩小并保存后上传
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						microBmList.clear();
						Item item = new Item();
						/** 获得图片的路径 */
						srcPath = mCurrentPhotoFile.getAbsolutePath();
						item.setPhotoPath(srcPath);
						photoList.add(item);
						/** 小图 缩略图展示 */
						Bitmap b = null;
						try {
							// Camera shots are shrunk with size 350, against 400 for album picks.
							// They are saved with the prefix "text2", so a camera copy for slot 0
							// is "text20" while an album copy is "text0".
							b = PictureManageUtil.getThumbUploadPath(srcPath, 350);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 保存
						if (idCardImgOne == 0) {
							path = PictureManageUtil.saveImg(b, "text2" + idCardImgOne); // 保存
						} else if (idCardImgTwo == 1) {
							path = PictureManageUtil.saveImg(b, "text2" + idCardImgTwo); // 保存
						} else if (idCardImgThree == 2) {
							path = PictureManageUtil.saveImg(b, "text2" + idCardImgThree); // 保存
						}
						microBmList.add(b);
						/** 上传 */
						Message msg = handler.obtainMessage(1); // 上传
						msg.sendToTarget();
					}
				}, delayMillis);
				break;
			}
		}
	}

	// 取得照片文件后，上传图片
	private void uploadImgFile() {
		// The animation starts on the main thread. The network call runs on a new thread because
		// Android forbids network access on the main thread, and its result returns to upHandler
		// as message 4.
		animationStart();
		new Thread() {
			@Override
			public void run() {
				String result = uploadFile();
				upHandler.obtainMessage(4, result).sendToTarget();// 发送到结果给主线程保存
			}
		}.start();
	}
	
	private Handler upHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// dmissLoadingDlg runs for every message before the reply is inspected.
			dmissLoadingDlg();
			switch (msg.what) {
			case 4:
				if (msg.obj != null) {// 图片上传结果
					try {
						JSONObject jsBack = new JSONObject(msg.obj.toString());
						// Only the string "1" in result_no counts as success; a missing key makes
						// getString throw, which lands in the catch.
						if ("1".equals(jsBack.getString("result_no"))) {
							MyDirectToast.show(PosMarriedActivity.this, 2, "图片上传成功");
							if (idCardImgOne == 0) {
								// The active flag doubles as the card_picture index, and the first
								// bitmap of microBmList becomes the thumbnail.
								card_picture[idCardImgOne].setImageBitmap(microBmList.get(0));
							} else if (idCardImgTwo == 1) {
								card_picture[idCardImgTwo].setImageBitmap(microBmList.get(0));
							} else if (idCardImgThree == 2) {
								card_picture[idCardImgThree].setImageBitmap(microBmList.get(0));
							}
							animationStop();
						} else {
							MyDirectToast.show(PosMarriedActivity.this, 1, "图片上传失败");
							animationStop();
						}
					} catch (Exception e) {
						// This also covers a failed upload, because uploadFile then returns "" and
						// new JSONObject("") throws.
						e.printStackTrace();
						MyDirectToast.show(PosMarriedActivity.this, 3, "服务繁忙，请稍后再试");
						animationStop();
					}
				}
				break;
			}
		}
	};
	
	/**
	 * 将本地图片文件上传到服务器
	 */
	private String uploadFile() {
		// Sends one multipart/form-data POST with a single part named file, whose body is the
		// bytes at path and whose filename comes from getPhotoFileName. It returns the first
		// response line, or "" on any exception.
		String uploadUrl = RuntimeConfig.getUploadPath();
		String result = "";
		try {
			String end = "\r\n";
			String twoHyphens = "--";
			// The part opens with "--" plus boundary plus CRLF and the body closes with "--" plus
			// boundary plus "--" plus CRLF; the Content-Type header must name the same boundary.
			String boundary = "******";
			URL url = new URL(uploadUrl);// 服务器的地址
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			/* 允许Input、Output，不使用Cache */
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			/* 设置传送的method=POST */
			httpURLConnection.setRequestMethod("POST"); httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			/* 设置编码 */
			httpURLConnection.setRequestProperty("Charset", "UTF-8");
			httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);
			/* 设置请求 */
			DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"file\"" + "; filename=\"" + getPhotoFileName() + "\"" + end);
			// The blank line separates the part headers from the image bytes.
			dos.writeBytes(end); // 照片流
			FileInputStream fis = new FileInputStream(path);
			// The file is copied in chunks of up to 8192 bytes, writing only the count read each
			// time.
			byte[] buffer = new byte[8192];
			int count = 0;
			while ((count = fis.read(buffer)) != -1) {
				dos.write(buffer, 0, count);
			}
			fis.close();
			dos.writeBytes(end);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
			dos.flush();

			// Only the first line of the reply is read, so the server's JSON must fit on one line
			// for upHandler to parse it.
			InputStream is = httpURLConnection.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "utf-8");
			BufferedReader br = new BufferedReader(isr);
			result = br.readLine();
			dos.close();
			is.close();
		} catch (final Exception e) {
			e.printStackTrace();
			// UI work must run on the main thread: the exception message becomes the title and the
			// animation stops before "" is returned.
			runOnUiThread(new Runnable() {
				public void run() {
					setTitle(e.getMessage());
					animationStop();
				}
			});
			result = "";
		}
		return result;
	}
	
	/** 频帧动画开始 **/
	private void animationStart() {
		// The flags are checked in a fixed order; since onClick makes only one active, at most one
		// animation starts.
		if (idCardImgOne == 0) {// 身份证正面
			idcard_progress1.setVisibility(View.VISIBLE);
			animationDrawable1.start();
		} else if (idCardImgTwo == 1) {// 身份证反面
			idcard_progress2.setVisibility(View.VISIBLE);
			animationDrawable2.start();
		} else if (idCardImgThree == 2) {// 学生证
			idcard_progress3.setVisibility(View.VISIBLE);
			animationDrawable3.start();
		}
	}

	/** 频帧动画结束 **/
	private void animationStop() {
		if (idCardImgOne == 0) {// 身份证正面
			idcard_progress1.setVisibility(View.GONE);
			animationDrawable1.stop();
			// Resetting the flag to 3 marks the slot as done, so later animationStart or thumbnail
			// steps skip it until it is tapped again.
			idCardImgOne = 3;
		} else if (idCardImgTwo == 1) {// 身份证反面
			idcard_progress2.setVisibility(View.GONE);
			animationDrawable2.stop();
			idCardImgTwo = 3;
		} else if (idCardImgThree == 2) {// 学生证
			idcard_progress3.setVisibility(View.GONE);
			animationDrawable3.stop();
			idCardImgThree = 3;
		}
	}
	
	InterfaceParam interfaceParam = new InterfaceParam();
	
	/**
	 * Created on the main thread during construction and handles only what 1, which starts the
	 * upload after a camera result.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 上传图片
				uploadImgFile();
				break;
			}
		}
	};
}
