/*
 * Shows and edits a carrier's profile. On creation it reads the stored user code, looks up the
 * views and fetches the current record from the server, which fills the text fields, keeps the
 * region codes and displays up to three document images. Region codes can also come from the
 * activity started with request code 0. Each upload button sets the shared flag field before
 * opening a camera/gallery menu, so the returned picture is compressed into a file and stored
 * under the path slot that flag names. Saving checks the text fields and region, then passes every
 * value and the three local paths to the login manager.
 */
package com.mimenex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 承运商信息页面
 */
public class CarrierInformationActivity extends BaseActivity implements OnClickListener {
	/* 用来标识请求照相功能的activity */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	/* 用来标识请求gallery的activity */
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	/**
	 * Name of the external-storage file that the camera writes to; onActivityResult rebuilds the
	 * same Uri from it, so both sides must keep using this one name.
	 */
	public static final String IMAGE_FILE_NAME = "image_qzb";
	private EditText etName, etPhone, etAddress;
	private TextView tvProvName, tvCityName, tvAreaName;
	private ImageView ivLicense, ivTax, ivOrg;
	private String userCode, provCode, cityCode, areaCode;
	/**
	 * Local paths of compressed pictures, each empty until a picture is chosen for its slot; save
	 * sends them unchanged, so an untouched slot goes out as an empty string.
	 */
	private String licensePath = "", taxPath = "", orgPath = "";
	/**
	 * Selects the image slot for the next picture (1 license, 2 tax, 3 org). onClick sets it
	 * before the menu opens, and setPicToFile reads it only when the picture comes back.
	 */
	private int flag = 0;
	private BitmapUtils bitmapUtils;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carrier_information);
		// Read from the private preferences file named userCode; it is null when that key is
		// absent, and both the fetch and the save requests send it as it is.
		userCode = getSharedPreferences("userCode", MODE_PRIVATE).getString("userCode", null);
		init();
		// Must run after init, because the response callback writes into the views that init looks
		// up.
		getCarrierInformation();
	}

	private void init() {
		TextView tv = (TextView) findViewById(R.id.actionbar_text);
		tv.setText("承运商信息");
		etName = (EditText) findViewById(R.id.et_corpName);
		etPhone = (EditText) findViewById(R.id.etPhone);
		tvProvName = (TextView) findViewById(R.id.provName);
		tvCityName = (TextView) findViewById(R.id.cityName);
		tvAreaName = (TextView) findViewById(R.id.areaName);
		etAddress = (EditText) findViewById(R.id.et_address);
		ivLicense = (ImageView) findViewById(R.id.iv_license);
		ivTax = (ImageView) findViewById(R.id.iv_tax);
		ivOrg = (ImageView) findViewById(R.id.iv_org);
		findViewById(R.id.onclick_layout_left).setOnClickListener(this);
		findViewById(R.id.rela5).setOnClickListener(this);
		findViewById(R.id.upload_license).setOnClickListener(this);
		findViewById(R.id.upload_tax).setOnClickListener(this);
		findViewById(R.id.upload_org).setOnClickListener(this);
		findViewById(R.id.bt_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.onclick_layout_left:
			// clearBitmap does nothing when no record has loaded, because bitmapUtils is only
			// created in setView.
			clearBitmap();
			finish();
			break;
		case R.id.rela5:
			// onActivityResult matches request code 0 with result code 1 to take the chosen
			// province, city and area.
			startActivityForResult(new Intent(this, MscActivity.class), 0);
			break;
		case R.id.upload_license:
			flag = 1;
			initMenu();
			break;
		case R.id.upload_tax:
			flag = 2;
			initMenu();
			break;
		case R.id.upload_org:
			flag = 3;
			initMenu();
			break;
		case R.id.bt_save:
			save();
			break;
		}
	}

	private void getCarrierInformation() {
		// When the network check fails nothing is fetched, so the fields stay empty and provCode
		// stays null, which save then rejects with its region toast.
		if (CommonUtils.getNetworkRequest(this)) {
			LoginManager login = new LoginManager(this, true, "正在获取...");
			// This wait dialog is only created on this branch, and onFinish of the same request
			// dismisses it.
			mLoadingDialog = LoginUtils.setDialog_wait(this, "5");
			login.getCarrierInformation(userCode, new AsyncHttpResponseHandler(this) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String response = new String(responseBody);
					// A successful reply fills the form from its result object, and a rejected one
					// shows the server's message; a result that cannot be parsed is only logged.
					if (CommonMainParser.IsForNet(response)) {
						try {
							setView(new JSONObject(response).getJSONObject("result"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						MyToastView.showToast(CommonMainParser.getServierInfosParser(response), CarrierInformationActivity.this);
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
	 * Besides filling the labels, it keeps the three region codes so that save can send them even
	 * if the picker is never opened. bitmapUtils is created here, so showImage depends on this
	 * order and clearBitmap depends on a record having loaded.
	 */
	private void setView(JSONObject result) {
		etName.setText(CommonUtils.getStringNodeValue(result, "corpName"));
		etPhone.setText(CommonUtils.getStringNodeValue(result, "phone"));
		tvProvName.setText(CommonUtils.getStringNodeValue(result, "provName"));
		tvCityName.setText(CommonUtils.getStringNodeValue(result, "cityName"));
		tvAreaName.setText(CommonUtils.getStringNodeValue(result, "areaName"));
		etAddress.setText(CommonUtils.getStringNodeValue(result, "address"));
		provCode = CommonUtils.getStringNodeValue(result, "provCode");
		cityCode = CommonUtils.getStringNodeValue(result, "cityCode");
		areaCode = CommonUtils.getStringNodeValue(result, "areaCode");
		bitmapUtils = new BitmapUtils(this);
		showImage(ivLicense, CommonUtils.getStringNodeValue(result, "license"));
		showImage(ivTax, CommonUtils.getStringNodeValue(result, "tax"));
		showImage(ivOrg, CommonUtils.getStringNodeValue(result, "org"));
	}

	private void showImage(ImageView iv, String name) {
		// An empty name makes the view INVISIBLE, which keeps its space in the layout; any other
		// name is appended to the fixed server file path and loaded asynchronously.
		if (name.equals("")) {
			iv.setVisibility(View.INVISIBLE);
		} else {
			iv.setVisibility(View.VISIBLE);
			bitmapUtils.display(iv, "http://203.0.113.10:9082/file/ls/" + name);
		}
	}

	// 清除图片缓存
	public void clearBitmap() {
		// bitmapUtils is still null if the user leaves before the fetch answers, so this check
		// covers that case.
		if (bitmapUtils != null) {
			bitmapUtils.clearCache();
			bitmapUtils.clearDiskCache();
			bitmapUtils.clearMemoryCache();
		}
	}

	// 初始化上传图片方式
	private void initMenu() {
		// Each choice dismisses the sheet before it starts its activity. The order of the
		// addSheetItem calls gives them indexes 0 and 1, and these listeners ignore that index.
		new ActionSheetDialog(this).builder().setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setTitle("请选择照片来源", 18)
				.addSheetItem("拍照", SheetItemColor.Blue, new OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						// 调用照相机
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes the full picture to this file rather than returning it
						// in the result intent, which is why onActivityResult reads the file and
						// not the intent.
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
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
		// A camera result counts for any result code except RESULT_CANCELED and is read from the
		// fixed file. A gallery result needs a non-null intent and uses the Uri it carries.
		if (requestCode == SELECT_PIC_BY_TACK_PHOTO && resultCode != RESULT_CANCELED) {
			setPicToFile(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
		} else if (requestCode == SELECT_PIC_BY_PICK_PHOTO && data != null) {
			setPicToFile(data.getData());
		} else if (requestCode == 0 && resultCode == 1) {
			tvProvName.setText(data.getStringExtra("proviceName"));
			tvCityName.setText(data.getStringExtra("citiesName"));
			tvAreaName.setText(data.getStringExtra("areaName"));
			provCode = data.getStringExtra("provCode");
			cityCode = data.getStringExtra("cityCode");
			areaCode = data.getStringExtra("areaCode");
		}
	}

	/**
	 * 压缩图片并保存到文件
	 */
	private void setPicToFile(Uri picdata) {
		// A null Uri leaves the slot's path and image unchanged.
		if (picdata == null) {
			return;
		}
		String picPath = FileUtil.getRealFilePath(this, picdata);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode only reads the picture's dimensions into opts and allocates no pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picPath, opts);
		opts.inJustDecodeBounds = false;
		// Sample size is width divided by 1024, rounded down. A 3000-pixel-wide picture gives 3000
		// / 1024 = 2 and decodes at about 1500 wide, while any width below 2048 decodes at full
		// size; height is not considered.
		opts.inSampleSize = opts.outWidth > 1024 ? opts.outWidth / 1024 : 1;
		Bitmap bitmap = BitmapFactory.decodeFile(picPath, opts);
		// If the file cannot be decoded, the stored path and the image view stay as they were.
		if (bitmap == null) {
			return;
		}
		// flag is part of the name, so each slot has its own file in app-private storage, and
		// picking again for the same slot overwrites that file.
		File file = new File(getFilesDir(), "lange_carrier" + flag + ".jpg");
		try {
			FileOutputStream fout = new FileOutputStream(file);
			// The picture is re-encoded as JPEG at quality 75 into the file whose path save will
			// send.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fout);
			fout.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		ImageView iv;
		// Any flag other than 1 or 2, including the initial 0, falls to the org slot.
		if (flag == 1) {
			licensePath = file.getAbsolutePath();
			iv = ivLicense;
		} else if (flag == 2) {
			taxPath = file.getAbsolutePath();
			iv = ivTax;
		} else {
			orgPath = file.getAbsolutePath();
			iv = ivOrg;
		}
		iv.setVisibility(View.VISIBLE);
		// The preview shows the same downsampled bitmap that was compressed into the file.
		iv.setImageBitmap(bitmap);
	}

	/**
	 * 保存承运商信息
	 */
	private void save() {
		// The checks run in order (name, phone, province code, address), and the first failure
		// shows its toast and returns. City and area codes are sent without being checked.
		String name = etName.getText().toString().trim();
		String phone = etPhone.getText().toString().trim();
		String address = etAddress.getText().toString().trim();
		if (name.equals("")) {
			MyToastView.showToast("单位名称不能为空", this);
			return;
		}
		if (phone.equals("")) {
			MyToastView.showToast("手机号不能为空", this);
			return;
		}
		if (provCode == null || provCode.equals("")) {
			MyToastView.showToast("请填写省市", this);
			return;
		}
		if (address.equals("")) {
			MyToastView.showToast("请填写地址", this);
			return;
		}
		if (CommonUtils.getNetworkRequest(this)) {
			LoginManager login = new LoginManager(this, true, "正在获取...");
			// No response handler is passed here, and the activity stays open after the call.
			login.getSaveCarrierMessageInfo(userCode, name, phone, provCode, cityCode, areaCode, address,
					licensePath, taxPath, orgPath);
		}
	}
}
