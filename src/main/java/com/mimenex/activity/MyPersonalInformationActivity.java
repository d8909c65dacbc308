/*
 * Shows a driver's profile, lets the driver edit name, ID number, region, address and three
 * photos, and submits the changes. onCreate binds views in init, loads the profile through
 * LoginManager.getDriverMessageInfo, and then wires listeners; a successful load fills fields and
 * thumbnails in setView. The shared field flag (1 driving licence, 2 car photo, 3 ID card) must be
 * set before setDialog or initMenu runs, because setPicToFile, setPicToView and setDialog read it
 * later to choose the photo slot. Camera and gallery results come back through onActivityResult
 * and are downscaled into the app files directory by setPicToFile. The resulting paths in
 * filePath, filePath1 and idCardFile are sent by savePersonal together with the form values and
 * the region codes from MscActivity.
 */
package com.mimenex.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimenex.R;
import com.mimenex.base.BaseActivity;
import com.mimenex.defaultView.ActionSheetDialog;
import com.mimenex.defaultView.ActionSheetDialog.OnSheetItemClickListener;
import com.mimenex.defaultView.ActionSheetDialog.SheetItemColor;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.FileUtil;
import com.mimenex.util.LoginUtils;
import com.lidroid.xutils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机个人资料修改界面
 */

public class MyPersonalInformationActivity extends BaseActivity implements OnTouchListener {
	/**
	 * Region names returned by MscActivity under request code 0; they are only shown, while the
	 * matching codes go into provCode, cityCode and areaCode.
	 */
	private String proviceName, citiesName, areaName1;
	private View view;
	RelativeLayout wheel;
	private TextView tv, tvIdcard;
	private TextView upload01;
	private byte[] encode;// 图片
	/**
	 * Bitmaps decoded from photos picked on this screen, one per slot; setDialog shows these
	 * instead of the server image once they are set.
	 */
	private Bitmap bitmap, photo, bitmap_carPhoto, bitmap_idCard;

	private RelativeLayout rg_left;
	private Button bt_save;// 修改个人资料
	/**
	 * sname is the fixed base name of the local JPEG for the current slot, and fileName is that
	 * file's absolute path.
	 */
	private String sname, fileName;
	/**
	 * Filled by the profile load and overwritten by the region picker; savePersonal refuses to
	 * submit while provCode is null or empty.
	 */
	private String provCode, cityCode, areaCode;
	private String userCode, userName, phone, address, provName, cityName,
			areaName;
	/**
	 * Server file names of the stored photos plus the ID number; an empty name means the server
	 * has no photo for that slot.
	 */
	private String drivingLicense, carPhoto, idCard, idCardPhoto;
	/* 用来标识请求照相功能的activity */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	/* 用来标识请求gallery的activity */
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	/* 用来标识请求裁剪图片后的activity */
	public static final int REQUESTCODE_CUTTING = 3;
	/**
	 * The camera is told to write here, in the external storage root, and onActivityResult
	 * rebuilds the same path to read the shot back.
	 */
	public static final String IMAGE_FILE_NAME = "image_qzb";
	/**
	 * Local path of a newly picked driving licence photo; it stays empty until a pick succeeds,
	 * and savePersonal reads empty as "nothing picked".
	 */
	private String filePath = "";
	/**
	 * Local path of a newly picked car photo, with the same empty-means-none rule as filePath.
	 */
	private String filePath1 = "";
	/**
	 * Photo slot selector: 1 driving licence, 2 car photo, 3 ID card, 0 before any photo view is
	 * clicked.
	 */
	private int flag = 0;
	/**
	 * Local path of a newly picked ID card photo, with the same empty-means-none rule as filePath.
	 */
	private String idCardFile = "";

	private EditText mTxtLoginName, etAddress,etIDCode;// 司机名称、地址、身份证号
	private TextView mTxtUserName;// 电话号
	private TextView mTxtProvName, mTxtCityName, mTxtAreaName;// 省、市、县
	private ImageView ivDriverLicense, myCarPhoto, ivIdCard;// 驾驶证、车正面照、身份证
	/**
	 * Full-size image URLs built in setView from the server file names; setDialog uses them when
	 * no local bitmap exists.
	 */
	private String url01, url02, url03;
	private TextView myCarTv2;
	private BitmapUtils bitmap1, bitmapUtils01, bitmapUtils02, bitmapUtils03;
	private String urls_01, urls_02, urls_03;
	/**
	 * Created just before the profile request and dismissed in onFinish, so it closes on success
	 * and on failure alike.
	 */
	private LoadingDialog mLoadingDialog;
	private ByteArrayOutputStream out;
	private boolean bitmap01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run before the profile request, because setView writes into the views that
		// init binds.
		setContentView(R.layout.item_myinformation);
		init();
		// Any exception from the load is caught here, so setListener still runs and the screen
		// stays usable without data.
		try {
			selectPeopleCenterMain();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setListener();
	}

	public void init() {
		view = findViewById(R.id.myPersonalInformation);// 我的信息
		tv = (TextView) view.findViewById(R.id.actionbar_text);// 名称
		tv.setText("我的信息");
		rg_left = (RelativeLayout) view.findViewById(R.id.onclick_layout_left);// 返回

		mTxtLoginName = (EditText) findViewById(R.id.login_Name);// 司机名称
		mTxtUserName = (TextView) findViewById(R.id.user_Name);// 电话号(用户名)
		
		etIDCode = (EditText) findViewById(R.id.etIDCode);// 身份证号码
		tvIdcard = (TextView) findViewById(R.id.tvIdcard);// 身份证照片

		mTxtProvName = (TextView) findViewById(R.id.provName);// 省
		mTxtCityName = (TextView) findViewById(R.id.cityName);// 市
		mTxtAreaName = (TextView) findViewById(R.id.areaName);// 县
		etAddress = (EditText) findViewById(R.id.et_address);// 地址
		bt_save = (Button) findViewById(R.id.bt_save);// 保存个人修改信息
		wheel = (RelativeLayout) findViewById(R.id.rela5);
		etAddress.setOnTouchListener(this);

		myCarPhoto = (ImageView) findViewById(R.id.mycar_photo);// 我的车正面
		ivIdCard = (ImageView) findViewById(R.id.ivIdCard);// 身份证

		ivDriverLicense = (ImageView) findViewById(R.id.imge01);// 驾驶证照片
		upload01 = (TextView) findViewById(R.id.upload01);
		myCarTv2 = (TextView) findViewById(R.id.mycar_tv2);// 引导更换车辆照片

		// 判断是否审核通过
		String checked = getSharedPreferences("userCode", MODE_PRIVATE).getString(
				"checked", null);
		// A "checked" value of "0" in the "userCode" preferences unlocks editing, any other value
		// locks the fields and hides the save button, and a missing value leaves the layout
		// defaults.
		if (checked != null) {
			if (checked.equals("0")) {
				mTxtLoginName.setOnTouchListener(this);
				etIDCode.setOnTouchListener(this);
				upload01.setClickable(true);
				myCarTv2.setClickable(true);
				bt_save.setVisibility(View.VISIBLE);
				etAddress.setOnTouchListener(this);
				wheel.setClickable(true);
			} else {
				mTxtLoginName.setFocusable(false);
				upload01.setClickable(false);
				myCarTv2.setClickable(false);
				bt_save.setVisibility(View.INVISIBLE);
				etAddress.setFocusable(false);
				wheel.setClickable(false);
			}
		}
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		// Tapping one of the three images opens the enlarged view, while tapping a text link opens
		// the photo source menu; each sets flag first because both paths read it.
		ivIdCard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 3;
				setDialog();

			}
		});
		myCarPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 2;
				setDialog();

			}
		});
		ivDriverLicense.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 1;
				setDialog();

			}
		});

		// 地址
		wheel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 0 has no case in the switch of onActivityResult; it is handled by
				// the check after the switch.
				Intent getData = new Intent(MyPersonalInformationActivity.this,
						MscActivity.class);
				startActivityForResult(getData, 0);
			}
		});
		upload01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 1;
				initMenu();
			}
		});
		mTxtLoginName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Applies the same focus steps as onTouch, so a click also makes the name
				// editable.
				mTxtLoginName.setCursorVisible(true);// 再次点击显示鼠标光标
				mTxtLoginName.findFocus();// 获得焦点
				mTxtLoginName.setFocusable(true);
				mTxtLoginName.setFocusableInTouchMode(true);
				mTxtLoginName.requestFocus();

			}
		});

		// 保存信息
		bt_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				savePersonal();
			}
		});
		// 返回
		rg_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the three loaders' memory and disk caches before leaving, so a later
				// visit downloads the photos again.
				clearBitmap();
				finish();
			}
		});
		myCarTv2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 2;
				initMenu();
			}
		});
		tvIdcard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 3;
				initMenu();
			}
		});

	}

	// 清除图片缓存
	public void clearBitmap() {
		if (bitmapUtils01 != null) {
			bitmapUtils01.clearCache();
			bitmapUtils01.clearDiskCache();
			bitmapUtils01.clearMemoryCache();
		}
		if (bitmapUtils02 != null) {
			bitmapUtils02.clearCache();
			bitmapUtils02.clearDiskCache();
			bitmapUtils02.clearMemoryCache();
		}
		if (bitmapUtils03 != null) {
			bitmapUtils03.clearCache();
			bitmapUtils03.clearDiskCache();
			bitmapUtils03.clearMemoryCache();
		}
	}

	/**
	 * Reads userCode from preferences and sends the request only when CommonUtils reports a
	 * network; without one, the fields keep their layout defaults.
	 */
	private void selectPeopleCenterMain() {
		SharedPreferences sharedPre = getSharedPreferences("userCode",
				MODE_PRIVATE);
		userCode = sharedPre.getString("userCode", null);
		if (CommonUtils.getNetworkRequest(this)) {
			LoginManager login = new LoginManager(this, true, "正在获取...");
			mLoadingDialog = LoginUtils.setDialog_wait(this, "5");
			login.getDriverMessageInfo(userCode,
					new AsyncHttpResponseHandler(this) {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							// The body is decoded with the platform default charset, then checked
							// by CommonMainParser before any JSON parsing.
							String response = new String(responseBody);
							if (CommonMainParser.IsForNet(response)) {
								try {
									// Each field comes from the "result" object; setView runs only
									// after all of them are assigned, and a JSON error skips it.
									JSONObject root = new JSONObject(response);
									JSONObject result = root.getJSONObject("result");
									userName = CommonUtils.getStringNodeValue(result, "userName");
									phone = CommonUtils.getStringNodeValue(result, "loginName");
									address = CommonUtils.getStringNodeValue(result, "address");
									provName = CommonUtils.getStringNodeValue(result, "provName");
									cityName = CommonUtils.getStringNodeValue(result, "cityName");
									areaName = CommonUtils.getStringNodeValue(result, "areaName");
									provCode = CommonUtils.getStringNodeValue(result, "provCode");
									cityCode = CommonUtils.getStringNodeValue(result, "cityCode");
									areaCode = CommonUtils.getStringNodeValue(result, "areaCode");
									drivingLicense = CommonUtils.getStringNodeValue(result, "drivingLicense");
									carPhoto = CommonUtils.getStringNodeValue(result, "carPhoto");
									idCard = CommonUtils.getStringNodeValue(result, "idCard");
									idCardPhoto = CommonUtils.getStringNodeValue(result, "idCardPhoto");
									setView();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								// A failed server status shows the server's message as a toast
								// instead of filling the form.
								MyToastView.showToast(
										CommonMainParser.getServierInfosParser(response),
										MyPersonalInformationActivity.this);
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							mLoadingDialog.dismiss();
						}
					});
		}
	}

	/**
	 * 设置信息显示
	 */
	private void setView() {
		// Fills text fields first, then loads a thumbnail for each photo slot from its server file
		// name.
		mTxtLoginName.setText(userName);
		mTxtUserName.setText(phone);
		mTxtProvName.setText(provName);
		mTxtCityName.setText(cityName);
		mTxtAreaName.setText(areaName);
		etAddress.setText(address);
		etIDCode.setText(idCard);

		bitmapUtils01 = new BitmapUtils(MyPersonalInformationActivity.this);
		url01 = "http://203.0.113.10:9082/file/" + drivingLicense;
		// The thumbnail URL adds "ls/" before the file name, while url01 keeps the plain path for
		// the enlarged view.
		urls_01 = "http://203.0.113.10:9082/file/ls/" + drivingLicense;
		// An empty file name hides the view with INVISIBLE, so its layout space is kept;
		// setPicToFile makes it visible again after a pick.
		if (drivingLicense.equals("")) {
			ivDriverLicense.setVisibility(View.INVISIBLE);
		} else {
			ivDriverLicense.setVisibility(View.VISIBLE);
			bitmapUtils01.display(ivDriverLicense, urls_01);
		}

		bitmapUtils02 = new BitmapUtils(MyPersonalInformationActivity.this);
		url02 = "http://203.0.113.10:9082/file/" + carPhoto;
		urls_02 = "http://203.0.113.10:9082/file/ls/" + carPhoto;
		if (carPhoto.equals("")) {
			myCarPhoto.setVisibility(View.INVISIBLE);
		} else {
			myCarPhoto.setVisibility(View.VISIBLE);
			bitmapUtils02.display(myCarPhoto, urls_02);
		}

		bitmapUtils03 = new BitmapUtils(MyPersonalInformationActivity.this);
		url03 = "http://203.0.113.10:9082/file/" + idCardPhoto;
		urls_03 = "http://203.0.113.10:9082/file/ls/" + idCardPhoto;
		if (idCardPhoto.equals("")) {
			ivIdCard.setVisibility(View.INVISIBLE);
		} else {
			ivIdCard.setVisibility(View.VISIBLE);
			// For the ID card, this view loads the full-size URL url03 rather than urls_03.
			bitmapUtils03.display(ivIdCard, url03);
		}
	}

	// 初始化上传图片方式
	private void initMenu() {
		// The sheet cannot be dismissed by a back press or an outside tap, so the user must pick
		// one of the two sources.
		new ActionSheetDialog(this).builder().setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setTitle("请选择照片来源", 18)
				.addSheetItem("拍照", SheetItemColor.Blue, new OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						// 调用照相机
						Intent intent = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						// Because EXTRA_OUTPUT is set, the camera writes the full image to
						// IMAGE_FILE_NAME, and the result handler reads that file rather than the
						// returned intent.
						intent.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
										IMAGE_FILE_NAME)));
						startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
					}
				}).addSheetItem("从相册选择", SheetItemColor.Blue, new OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						// 调用相册
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
					}
				}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SELECT_PIC_BY_TACK_PHOTO:// 拍照
			File tempFile = new File(
					Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
			// Any result other than cancel is taken as a finished shot, and the fixed temp file is
			// decoded.
			if (resultCode != RESULT_CANCELED) {
				setPicToFile(Uri.fromFile(tempFile));
			}
			break;
		case SELECT_PIC_BY_PICK_PHOTO:// 相册
			// The gallery returns the picked item's URI in data; a cancel gives no data and the
			// pick is skipped.
			if (data != null) {
				setPicToFile(data.getData());
			}
			break;
		case REQUESTCODE_CUTTING:
			// Saves the "data" bitmap extra as a JPEG in the files directory, named from month,
			// day, 12-hour hour, minute and second.
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					photo = bundle.getParcelable("data");
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
					String name = new SimpleDateFormat("MMddhhmmss")
							.format(new Date());
					File file = new File(getFilesDir(), name + ".jpg");
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					FileOutputStream fout = null;
					try {
						fout = new FileOutputStream(file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					photo.compress(Bitmap.CompressFormat.JPEG, 100, fout);
					try {
						fout.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						fout.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		}
		// Only a result code of 1 for request code 0 is taken from the region picker; it replaces
		// both the shown names and the codes that savePersonal sends.
		if (resultCode == 1 && requestCode == 0) {
			proviceName = data.getStringExtra("proviceName");
			citiesName = data.getStringExtra("citiesName");
			areaName1 = data.getStringExtra("areaName");
			provCode = data.getStringExtra("provCode");
			cityCode = data.getStringExtra("cityCode");
			areaCode = data.getStringExtra("areaCode");
			setData(proviceName, citiesName, areaName1);
		}
	}

	//传递位置信息
	private void setData(String provinceText, String cityText,
			String areaText) {
		mTxtProvName.setText(provinceText);
		mTxtCityName.setText(cityText);
		mTxtAreaName.setText(areaText);
	}

	/**
	 * 得到文件地址
	 * 
	 * @param picdata
	 */
	private void setPicToFile(Uri picdata) {
		// Decodes the picked image at no more than about 1024 pixels wide, writes it to a per-slot
		// JPEG, records the path and shows it.
		if (picdata == null) {
			return;
		}
		String picPath = FileUtil.getRealFilePath(this, picdata);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the size; a width of zero or less stops the method before
		// anything else changes.
		opts.inJustDecodeBounds = true;//只解析图片边沿，获取宽高

		BitmapFactory.decodeFile(picPath, opts);
		// No width means the picture could not be read or decoded: the pick is skipped.
		if (opts.outWidth <= 0) {
			return;
		}
		int mWidth = opts.outWidth;
		int mHeight = opts.outHeight;
		int newH = mHeight;
		int newW = mWidth;

		// Only width is capped. For 3000x2000, newW becomes 1024 and newH becomes 2000*1024/3000 =
		// 682.
		if (mWidth > 1024) {
			newW = 1024;
			newH = mHeight * newW / mWidth;
		}

		opts.inJustDecodeBounds = false;
		// Integer division gives the sample size, so 3000/1024 gives 2 and the image is decoded at
		// about half size; for images 1024 or narrower it is 1, meaning full size.
		opts.inSampleSize = opts.outWidth / newW;
		// A decode that returns null ends the method, so no file is written and the slot's earlier
		// path stays as it was.
		if (flag == 1) {
			bitmap = BitmapFactory.decodeFile(picPath, opts);
			if (bitmap == null) {
				return;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
			// The name is fixed per slot, so picking again overwrites the same file instead of
			// adding a new one.
			sname = "lange_driver";
		} else if (flag == 2) {
			bitmap_carPhoto = BitmapFactory.decodeFile(picPath, opts);
			if (bitmap_carPhoto == null) {
				return;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap_carPhoto.compress(Bitmap.CompressFormat.JPEG, 75, out);
			sname = "lange_carPhoto";
		} else if (flag == 3) {
			bitmap_idCard = BitmapFactory.decodeFile(picPath, opts);
			if (bitmap_idCard == null) {
				return;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap_idCard.compress(Bitmap.CompressFormat.JPEG, 75, out);
			sname = "lange_idcard";
		}

		// The file lives in internal storage at getFilesDir(); its absolute path is what
		// savePersonal later sends.
		File file = new File(getFilesDir(), sname + ".jpg");
		fileName = file.getAbsolutePath();
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileOutputStream fout1 = null;
		try {
			fout1 = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// This second compress is the one that writes to the file, at quality 75.
		if (flag == 1) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fout1);
		} else if (flag == 2) {
			bitmap_carPhoto.compress(Bitmap.CompressFormat.JPEG, 75, fout1);
		} else if (flag == 3) {
			bitmap_idCard.compress(Bitmap.CompressFormat.JPEG, 75, fout1);
		}
		try {
			fout1.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fout1.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Records the new path only for the slot named by flag; the other slots keep their earlier
		// paths.
		if (flag == 1) {
			if (picPath != null) {
				filePath = fileName;
			} else {
				filePath = null;
			}
		} else if (flag == 2) {
			if (picPath != null) {
				filePath1 = fileName;
			} else {
				filePath1 = null;
			}
		} else if (flag == 3) {
			if (picPath != null) {
				idCardFile = fileName;
			} else {
				idCardFile = null;
			}
		}

		// The view may have been hidden by setView when the server had no photo, so it is shown
		// before the bitmap is set.
		if (flag == 1) {
			ivDriverLicense.setVisibility(View.VISIBLE);
			setPicToView(bitmap);
		} else if (flag == 2) {
			myCarPhoto.setVisibility(View.VISIBLE);
			setPicToView(bitmap_carPhoto);
		} else if (flag == 3) {
			ivIdCard.setVisibility(View.VISIBLE);
			setPicToView(bitmap_idCard);
		}

	}

	/**
	 * 设置图片
	 * 
	 * @param mBitmap
	 */
	private void setPicToView(Bitmap mBitmap) {
		// Chooses the target view from flag, so it must be called before flag changes.
		if (flag == 1) {
			ivDriverLicense.setImageBitmap(mBitmap);
		} else if (flag == 2) {
			myCarPhoto.setImageBitmap(mBitmap);
		} else if (flag == 3) {
			ivIdCard.setImageBitmap(mBitmap);
		}
	}

	/**
	 * 保存个人资料
	 */
	private void savePersonal() {
		// 获取输入框的地址
		address = etAddress.getText().toString().trim();
		// Each check shows a toast and returns at the first failure, in this order: region,
		// address, spaces in the address, the three photos, then spaces in the ID number.
		if (provCode == null || provCode.equals("")) {
			MyToastView.showToast("请填写省市", this);
			return;
		}
		String loginname = mTxtLoginName.getText().toString().trim();
		if (address.equals("") || address == null) {
			MyToastView.showToast("请填写地址", this);
			return;
		}
		// Any space inside the address is rejected; trim has already removed spaces at the ends.
		if (address.indexOf(" ") != -1) {
			MyToastView.showToast("地址不能存在空格", this);
			return;
		}
		// A slot passes when either the server already has a photo or a new local file was picked.
		if (drivingLicense.equals("") && filePath.equals("")) {
			MyToastView.showToast("请拍摄驾驶证照片", this);
			return;
		}
		if (carPhoto.equals("") && filePath1.equals("")) {
			MyToastView.showToast("请拍摄人车照片", this);
			return;
		}
		if (idCardPhoto.equals("") && idCardFile.equals("")) {
			MyToastView.showToast("请拍摄身份证照片", this);
			return;
		}
		
		idCard = etIDCode.getText().toString().trim();
		if(idCard.indexOf(" ")!=-1){
			MyToastView.showToast("身份证号码不能存在空格", this);
			return;
		}
		if (CommonUtils.getNetworkRequest(MyPersonalInformationActivity.this)) {
			LoginManager login = new LoginManager(MyPersonalInformationActivity.this, true,
					"正在获取...");
			// Sends the form values plus the three local paths; a slot with no new pick is passed
			// as an empty string.
			login.modifyDriverMessageInfo(loginname, userCode, provCode,
					cityCode, areaCode, address, idCard, filePath, filePath1,
					idCardFile);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		// Makes the touched field editable and focused; returning false lets the touch go on to
		// the view's normal handling.
		switch (v.getId()) {
		case R.id.etIDCode:
			etIDCode.setCursorVisible(true);// 再次点击显示鼠标光标
			etIDCode.findFocus();// 获得焦点
			etIDCode.setFocusable(true);
			etIDCode.setFocusableInTouchMode(true);
			etIDCode.requestFocus();
			break;
		case R.id.et_address:
			etAddress.setCursorVisible(true);// 再次点击显示鼠标光标
			etAddress.findFocus();// 获得焦点
			etAddress.setFocusable(true);
			etAddress.setFocusableInTouchMode(true);
			etAddress.requestFocus();
			break;
		case R.id.login_Name:
			mTxtLoginName.setCursorVisible(true);// 再次点击显示鼠标光标
			mTxtLoginName.findFocus();// 获得焦点
			mTxtLoginName.setFocusable(true);
			mTxtLoginName.setFocusableInTouchMode(true);
			mTxtLoginName.requestFocus();
			break;
		}
		return false;
	}
	
	// 图片的放大
	protected void setDialog() {
		// The dialog must be shown before getWindow().setContentView, which puts the
		// enlarged-image layout in place of the default dialog content.
		AlertDialog alert = new AlertDialog.Builder(this).create();
		alert.show();
		Window window = alert.getWindow();
		window.setContentView(R.layout.dialog_06);
		ImageView bigImage = (ImageView) window.findViewById(R.id.bigimage);
		bitmap1 = new BitmapUtils(MyPersonalInformationActivity.this);
		// A bitmap picked on this screen is preferred; otherwise the full-size server URL built by
		// setView is loaded.
		if (flag == 1) {
			if (bitmap == null) {
				bitmap1.display(bigImage, url01);
			} else {
				bigImage.setImageBitmap(bitmap);
			}
		} else if (flag == 2) {
			if (bitmap_carPhoto == null) {
				bitmap1.display(bigImage, url02);
			} else {
				bigImage.setImageBitmap(bitmap_carPhoto);
			}
		} else if (flag == 3) {
			if (bitmap_idCard == null) {
				bitmap1.display(bigImage, url03);
			} else {
				bigImage.setImageBitmap(bitmap_idCard);
			}
		}
	}


}
