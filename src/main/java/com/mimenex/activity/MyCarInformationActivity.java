/*
 * Shows the signed-in user's vehicle record and, when the stored "checked" flag is "0", lets it be
 * edited and saved. On start it reads the user code from SharedPreferences and asks LoginManager
 * for the car (flag 1), then copies the JSON result into fields and views. Once a load has
 * succeeded, leaving the plate field fetches the car for the typed plate (flag 2). Vehicle type
 * and length come back from child screens through onActivityResult. A registration photo from the
 * camera or gallery is scaled down and written to a JPEG whose path becomes filePath. Saving
 * checks every input in a fixed order and sends the values, with filePath, to LoginManager.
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
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的车辆信息
 */
public class MyCarInformationActivity extends BaseActivity {

	private static final int BACK_PRESSED_INTERVAL = 1000;
	/**
	 * Name of the camera output file in the external storage root; onActivityResult rebuilds this
	 * path with the literal "/image_qzb", so both must change together.
	 */
	public static final String IMAGE_FILE_NAME = "image_qzb";
	public static final int REQUESTCODE_CUTTING = 3;

	/**
	 * Request codes for the photo sources; the length screen is also started with 2, so its result
	 * passes through the gallery case too.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;

	private EditText myCar;
	private ImageView myCarRegistration;
	private TextView myCarTv1;
	private Button myCarbt;
	private TextView tv;
	private EditText myCarPhone, myCarName, myCarWeight,mycar_zhouNum;
	private EditText etOwnerCompany,etTransportNum,etQualifCertif;
	private View views;
	private RelativeLayout rela_return;
	private TextView myCarKind;
	private TextView myCarLenths;
	/**
	 * carKindCode and carLengthCode are what save sends and validates; carKind and carLength are
	 * only display text.
	 */
	private String carKind, carNo, carKindCode, phone;
	private String carsLength, carLength, carLengthCode;
	private String myCarName1, myCarPhone1, myCarWeight1;
	/**
	 * checked "0" turns on editing; carCode is taken only from the first load (flag 1) and is sent
	 * back on save.
	 */
	private String userCode, checked, carCode,carWeight;
	/**
	 * number_flag becomes "1" after setDatas has filled the screen once, so a frozen-car reply can
	 * restore the last shown plate.
	 */
	private String number_flag,carLenths1;
	private String carKind1;
	private String carNumber;
	private String carPhoto;
	/**
	 * Starts empty so the save check counts "no stored photo" until a load supplies the server's
	 * file name.
	 */
	private String carRegistration = "";
	private String status;
	/**
	 * fileName is the JPEG written by setPicToFile; filePath is the copy sent on save and stays
	 * null until a picture is stored.
	 */
	private String fileName;// 图片名字
	private String filePath;
	/**
	 * url01 is loaded in the enlarge dialog and url_ls in the small view, both built from
	 * carRegistration in setDatas.
	 */
	private String url01;
	private String url_ls;
	/**
	 * Last picked picture; setDialog shows it instead of loading url01.
	 */
	private Bitmap bitmap;
	private String filePath1;
	private LoadingDialog mLoadingDialog;
	/**
	 * bitmapUtils01 comes from the first load and is the one clearBitmap empties; bitmap1 is made
	 * by each enlarge dialog.
	 */
	private BitmapUtils bitmapUtils01, bitmap1;
	private long currentBackPressedTime = 0;
	private String edit_after = null;
	/**
	 * Set after a successful reply; until then losing focus on the plate field does not trigger a
	 * lookup.
	 */
	private boolean bLoad = false;
	private RelativeLayout myCarType, myCarLength;
	protected String ownerCompany;
	protected String transportNum;
	protected String qualifCertif;
	protected String axlNum;
	private String carOwnerName;// 车主姓名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_mycar);
		setView();
		// All of these fields start read-only; the touch listeners attached later make them
		// focusable. The three certificate fields only hide their cursor here.
		myCar.setFocusable(false);
		myCar.setCursorVisible(false);
		myCarName.setFocusable(false);
		myCarName.setCursorVisible(false);
		myCarPhone.setFocusable(false);
		myCarPhone.setCursorVisible(false);
		myCarWeight.setFocusable(false);
		myCarWeight.setCursorVisible(false);
		mycar_zhouNum.setFocusable(false);
		mycar_zhouNum.setCursorVisible(false);
		etOwnerCompany.setCursorVisible(false);
		etQualifCertif.setCursorVisible(false);
		etTransportNum.setCursorVisible(false);

		// carNo is still null on this first call; flag 1 also makes the reply's carCode and
		// carRegistration be kept.
		getMyCarInfo(1);
		// The reply handler reads checked to decide whether the plate field is editable; this sets
		// it right after the request starts.
		checked();
		addListener_02();

	}

	// 界面UI事件
	private void addListener_02() {

		rela_return.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Image caches are emptied before the screen closes.
				clearBitmap();
				finish();

			}
		});
		myCarRegistration.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setDialog();

			}
		});

	}

	/**
	 * Reads from the same "userCode" preferences file as the user code; null or any value other
	 * than "0" leaves the screen read-only.
	 */
	private void checked() {
		SharedPreferences share = getSharedPreferences("userCode", MODE_PRIVATE);
		checked = share.getString("checked", null);
		if ("0".equals(checked)) {
			addListener();
		}

	}

	/**
	 * flag 1 loads the user's car on start; flag 2 looks up the plate currently typed, which is
	 * read from the field first.
	 */
	private void getMyCarInfo(final int flag) {
		SharedPreferences share = getSharedPreferences("userCode", MODE_PRIVATE);
		userCode = share.getString("userCode", null);
		if (flag == 2) {
			carNo = myCar.getText().toString();
		}
		// Without a network nothing is sent and no wait dialog appears.
		if (CommonUtils.getNetworkRequest(this)) {
			LoginManager loginManager = new LoginManager(this, true, "正在获取...");
			// Dismissed in onFinish, which runs after success or failure.
			mLoadingDialog = LoginUtils.setDialog_wait(this, "1");
			loginManager.getMyCarMessageInfo(userCode, carNo, flag, new AsyncHttpResponseHandler(this) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Bytes are decoded with the platform default charset.
					String response = new String(responseBody);
					if (CommonMainParser.IsForNet(response)) {
						bLoad = true;
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							JSONObject json = jsonObject.getJSONObject("result");
							boolean hasCarNo = false;

							// A missing or JSON-null carNo means no car: no field changes, but the
							// listeners below are still attached.
							if (json.has("carNo") && !json.isNull("carNo")) {
								hasCarNo = true;
							}
							// A status of "9" is reported to the user as a frozen vehicle and its
							// data is neither shown nor kept, so the codes of the car on screen
							// stay. If data was shown before, the plate field goes back to that
							// car's plate; otherwise it is cleared.
							if (hasCarNo && "9".equals(json.getString("status"))) {
								MyToastView.showToast("该车辆已被冻结", getApplicationContext());
								if ("1".equals(number_flag)) {
									myCar.setText(application.carNo);
								} else {
									myCar.setText("");
								}
							} else if (hasCarNo) {
								carKind = json.getString("carKind");
								carLength = json.getString("carLength");
								phone = json.getString("carOwnerMobile");
								carNo = json.getString("carNo");
								status = json.getString("status");
								ownerCompany = json.getString("ownerCompany");
								transportNum = json.getString("transportNum");
								axlNum = json.getString("axlNum");
								qualifCertif = json.getString("qualifCertif");
								// On a plate lookup (flag 2) the record code and registration
								// photo of the first car stay, so a later save still sends that
								// carCode.
								if (flag == 1) {
									carCode = json.getString("carCode");
								}
								carOwnerName = json.getString("carOwnerName");
								carKindCode = json.getString("carKindCode");
								carLengthCode = json.getString("carLengthCode");
								if (flag == 1) {
									carRegistration = json.getString("carRegistration");
								}
								carWeight = json.getString("carWeight");
								setDatas(flag);
							}
							// Only editable screens get this; returning false lets the EditText
							// handle the touch as well.
							if ("0".equals(checked)) {
								myCar.setOnTouchListener(new OnTouchListener() {
									@Override
									public boolean onTouch(View v, MotionEvent event) {
										myCar.setCursorVisible(true);// 再次点击显示光标
										myCar.findFocus();
										myCar.setFocusable(true);
										myCar.setFocusableInTouchMode(true);
										myCar.requestFocus();
										return false;
									}
								});
							}
							// Attached again on every successful reply. Example: the user types a
							// new plate and taps another field, focus is lost and getMyCarInfo(2)
							// fetches that plate.
							myCar.setOnFocusChangeListener(new OnFocusChangeListener() {

								@Override
								public void onFocusChange(View v, boolean hasFocus) {
									if (bLoad) {
										if (!hasFocus) {
											getMyCarInfo(2);
										}
									}
								}
							});
							bLoad = true;

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						MyToastView.showToast(CommonMainParser.getServierInfosParser(response),
								MyCarInformationActivity.this);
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
	 * Copies the loaded fields into the views and stores the plate in application.carNo for the
	 * frozen-car case; only flag 1 sets up the registration image.
	 */
	protected void setDatas(int flag) {
		myCar.setText(carNo);
		application.carNo = carNo;
		myCarKind.setText(carKind);
		myCarLenths.setText(carLength);
		myCarPhone.setText(phone);
		myCarName.setText(carOwnerName);
		myCarWeight.setText(carWeight);
		etOwnerCompany.setText(ownerCompany);
		etTransportNum.setText(transportNum);
		mycar_zhouNum.setText(axlNum);
		etQualifCertif.setText(qualifCertif);
		if(flag == 1){
			bitmapUtils01 = new BitmapUtils(this);
			// Both addresses are the server's file path plus the stored file name; url_ls adds the
			// "ls/" segment.
			url01 = "http://203.0.113.10:9082/file/" + carRegistration;
			url_ls = "http://203.0.113.10:9082/file/ls/" + carRegistration;
			// An empty file name hides the image view, and nothing is requested.
			if (carRegistration.equals("")) {
				myCarRegistration.setVisibility(View.INVISIBLE);
			} else {
				myCarRegistration.setVisibility(View.VISIBLE);
				bitmapUtils01.display(myCarRegistration, url_ls);
			}
		}
		number_flag = "1";
	}

	private void setView() {
		myCar = (EditText) findViewById(R.id.mycar_et);
		views = findViewById(R.id.my_car);
		// The title and back button live inside the included action bar view, so they are looked
		// up under views.
		tv = (TextView) views.findViewById(R.id.actionbar_text);
		tv.setText("我的车辆");
		myCarType = (RelativeLayout) findViewById(R.id.rela4);
		rela_return = (RelativeLayout) views.findViewById(R.id.onclick_layout_left);
		myCarLength = (RelativeLayout) findViewById(R.id.rela5);
		myCarKind = (TextView) findViewById(R.id.mycar_kind);
		myCarLenths = (TextView) findViewById(R.id.mycar_lenth);
		myCarPhone = (EditText) findViewById(R.id.mycar_phone);
		myCarName = (EditText) findViewById(R.id.mycar_name);
		mycar_zhouNum = (EditText) findViewById(R.id.mycar_zhouNum);
		etOwnerCompany = (EditText) findViewById(R.id.etOwnerCompany);
		etTransportNum = (EditText) findViewById(R.id.etTransportNum);
		etQualifCertif = (EditText) findViewById(R.id.etQualifCertif);
		myCarWeight = (EditText) findViewById(R.id.mycar_carWeight);
		myCarRegistration = (ImageView) findViewById(R.id.mycar_registration);
		myCarbt = (Button) findViewById(R.id.mycar_bt);
		myCarTv1 = (TextView) findViewById(R.id.mycar_tv1);
	}

	/**
	 * Called only when checked is "0"; until then the buttons, pickers and field touches do
	 * nothing.
	 */
	private void addListener() {
		myCarTv1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initMenu();
			}
		});
		myCarbt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				upDataMyCarInfo();
			}
		});

		// 获取焦点
		myCarWeight.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				myCarWeight.setCursorVisible(true);// 再次点击显示光标
				myCarWeight.findFocus();
				myCarWeight.setFocusable(true);
				myCarWeight.setFocusableInTouchMode(true);
				myCarWeight.requestFocus();
				return false;
			}
		});
		mycar_zhouNum.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				mycar_zhouNum.setCursorVisible(true);// 再次点击显示光标
				mycar_zhouNum.findFocus();
				mycar_zhouNum.setFocusable(true);
				mycar_zhouNum.setFocusableInTouchMode(true);
				mycar_zhouNum.requestFocus();
				return false;
			}
		});
		myCarPhone.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				myCarPhone.setCursorVisible(true);// 再次点击显示光标
				myCarPhone.findFocus();
				myCarPhone.setFocusable(true);
				myCarPhone.setFocusableInTouchMode(true);
				myCarPhone.requestFocus();
				return false;
			}
		});
		myCarName.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				myCarName.setCursorVisible(true);// 再次点击显示光标
				myCarName.findFocus();
				myCarName.setFocusable(true);
				myCarName.setFocusableInTouchMode(true);
				myCarName.requestFocus();
				return false;
			}
		});
		
		etOwnerCompany.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				etOwnerCompany.setCursorVisible(true);// 再次点击显示光标
				etOwnerCompany.findFocus();
				etOwnerCompany.setFocusable(true);
				etOwnerCompany.setFocusableInTouchMode(true);
				etOwnerCompany.requestFocus();
				return false;
			}
		});
		etTransportNum.setOnTouchListener(new OnTouchListener() {// 获取焦点
					public boolean onTouch(View v, MotionEvent event) {
						etTransportNum.setCursorVisible(true);// 再次点击显示光标
						etTransportNum.findFocus();
						etTransportNum.setFocusable(true);
						etTransportNum.setFocusableInTouchMode(true);
						etTransportNum.requestFocus();
						return false;
					}
				});
		etQualifCertif.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						etQualifCertif.setCursorVisible(true);// 再次点击显示光标
						etQualifCertif.findFocus();
						etQualifCertif.setFocusable(true);
						etQualifCertif.setFocusableInTouchMode(true);
						etQualifCertif.requestFocus();
						return false;
					}
				});

		myCarType.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the plate field holds focus, making it unfocusable drops that focus, which
				// fires its focus listener and, once bLoad is set, looks up the typed plate.
				myCar.setFocusable(false);
				Intent intent = new Intent(MyCarInformationActivity.this, MyCarTypeActivity.class);
				// Request code 0 is matched in onActivityResult together with result code 1.
				startActivityForResult(intent, 0);
			}
		});
		myCarLength.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				myCar.setFocusable(false);
				Intent intent = new Intent(MyCarInformationActivity.this, MyCarLengthsActivity.class);
				// Request code 2 equals SELECT_PIC_BY_PICK_PHOTO; the gallery case gets the Intent
				// first, and setPicToFile returns at once when getData() is null.
				startActivityForResult(intent, 2);

			}
		});
	}

	// 清除已加载图片的缓存
	public void clearBitmap() {
		// Only the instance made by the first load is cleared; before that load nothing is done.
		if (bitmapUtils01 != null) {
			bitmapUtils01.clearCache();
			bitmapUtils01.clearDiskCache();
			bitmapUtils01.clearMemoryCache();
		}
	}

	protected void setDialog() {
		// show() comes before setContentView so that the layout set next replaces the dialog's own
		// content.
		AlertDialog dlg = new AlertDialog.Builder(MyCarInformationActivity.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面
		window.setContentView(R.layout.dialog_06);
		// 显示行驶证大图
		ImageView ivConfirm = (ImageView) window.findViewById(R.id.bigimage);
		if (bitmap != null) {
			ivConfirm.setImageBitmap(bitmap);
		} else {
			bitmap1 = new BitmapUtils(this);
			bitmap1.display(ivConfirm, url01);
		}

	}

	/**
	 * Reads every field, then checks them in order and stops at the first failure with a toast.
	 * The request is sent only when all checks pass and a photo exists, either a new filePath or a
	 * stored carRegistration.
	 */
	protected void upDataMyCarInfo() {
		carNo = myCar.getText().toString();
		myCarWeight1 = myCarWeight.getText().toString();
		myCarName1 = myCarName.getText().toString();
		myCarPhone1 = myCarPhone.getText().toString();
		axlNum = mycar_zhouNum.getText().toString();
		String owerCompany = etOwnerCompany.getText().toString();//车辆所属企业
		String qualifile = etQualifCertif.getText().toString();//从业资格证号
		String transNum = etTransportNum.getText().toString();//道路运输证号
		if (carNo != null && !carNo.equals("")) {
			if (carNo.indexOf(" ") != -1) {
				MyToastView.showToast("车牌号间不能有空格", this);
				return;
			}
			// The codes come from the first load or from the type and length screens, not from
			// text typed on this screen.
			if (carKindCode == null || carKindCode.equals("")) {
				MyToastView.showToast("请填写车辆类型", this);
			} else {
				if (carLengthCode == null || carLengthCode.equals("")) {
					MyToastView.showToast("请填写车长", this);
				} else {
					if (axlNum == null || axlNum.equals("")) {
						MyToastView.showToast("请填写车轴数", this);
					} else {
						if (axlNum.indexOf(" ") != -1) {
							MyToastView.showToast("车轴数不能有能空格", this);
							return;
						}
						if (CommonUtils.isChinese(axlNum)) {
							MyToastView.showToast("车轴数不能含有汉字", this);
							return;
						}
						// Together with the checks above, this allows only one character. Example:
						// "3" passes and "12" stops here.
						if (axlNum.length()>1) {
							MyToastView.showToast("车轴数只允许填写一位数字", this);
							return;
						}
						if (myCarWeight1 == null || myCarWeight1.equals("")) {
							MyToastView.showToast("请填写吨位", this);
						} else {
							if (myCarName1 == null || myCarName1.equals("")) {
								MyToastView.showToast("请填写车主姓名", this);
							} else {
								if (myCarName1.indexOf(" ") != -1) {
									MyToastView.showToast("车主姓名不能有空格", this);
									return;
								}
								if (myCarPhone1 == null || myCarPhone1.equals("")) {
									MyToastView.showToast("请填写车主联系电话", this);
								} else {
									// Only an empty phone and a bad format are checked; spaces are
									// left to isMobileNO.
									if (!CommonUtils.isMobileNO(myCarPhone1)) {
										MyToastView.showToast("手机号格式不正确", getApplicationContext());
									} else {
										if (owerCompany.trim().equals("")) {
											MyToastView.showToast("请填写车辆所属企业", getApplicationContext());
											return;
										}
										// Company and transport numbers are checked untrimmed, so
										// " A1" fails for its space. The qualification number is
										// trimmed first, so " A1 " passes and only inner spaces
										// count.
										if (owerCompany.indexOf(" ") != -1) {
											MyToastView.showToast("车辆所属企业不能有空格", this);
											return;
										}
										if (transNum.trim().equals("")) {
											MyToastView.showToast("请填写道路运输证号", getApplicationContext());
											return;
										}
										if (transNum.indexOf(" ") != -1) {
											MyToastView.showToast("道路运输证号不能有空格", this);
											return;
										}
										if (CommonUtils.isChinese(transNum)) {
											MyToastView.showToast("道路运输证号不能含有汉字", this);
											return;
										}
										if (qualifile.trim().equals("")) {
											MyToastView.showToast("请填写从业资格证号", getApplicationContext());
											return;
										}
										if (qualifile.trim().indexOf(" ") != -1) {
											MyToastView.showToast("从业资格证号不能有空格", this);
											return;
										}
										if (CommonUtils.isChinese(qualifile.trim())) {
											MyToastView.showToast("从业资格证号不能含有汉字", this);
											return;
										}
										// A new picture or a stored registration file name is
										// enough; with neither, nothing is sent.
										if (filePath == null && ("".equals(carRegistration))) {
											MyToastView.showToast("请y拍摄行驶证照片", this);
										} else {
											if (CommonUtils.getNetworkRequest(this)) {
												LoginManager loginManager = new LoginManager(this, true, "正在获取...");
												// No response handler is passed, so nothing here
												// reacts to the save result.
												loginManager.getSaveMyCarMessageInfo(userCode, carNo, carKindCode,
														carLengthCode, myCarWeight1, myCarName1, myCarPhone1,owerCompany,transNum,qualifile,
														carCode, filePath,axlNum);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}else{
			MyToastView.showToast("请填写车牌号", this);
		}
	}

	private void initMenu() {
		new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false)
				.setTitle("请选择照片来源", 18).addSheetItem("拍照", SheetItemColor.Blue, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// The camera writes to IMAGE_FILE_NAME under external storage instead of
						// returning data; onActivityResult reads that file.
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
						startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
					}
				}).addSheetItem("从相册选择", SheetItemColor.Blue, new OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						// The gallery returns the chosen image's Uri in the result Intent.
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
					}
				}).show();

	}

	// 拍照、相册选图及车型、车长选择返回后调用
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 如果是直接从相册获取
		case SELECT_PIC_BY_PICK_PHOTO:
			// A cancelled pick returns no Intent and is skipped.
			if (data != null) {
				// 照片的原始资源地址
				Uri uri = data.getData();
				setPicToFile(uri);
			}
			break;
		case SELECT_PIC_BY_TACK_PHOTO:
			// The photo is read from the fixed output file, because with EXTRA_OUTPUT the result
			// Intent carries no picture.
			if (resultCode != RESULT_CANCELED) {
				File tempFile = new File(Environment.getExternalStorageDirectory() + "/image_qzb");
				setPicToFile(Uri.fromFile(tempFile));
			}
		// Falling into default only breaks, so nothing more happens in the switch.
		default:
			break;

		}
		// Result code 1 comes from the type and length screens: the chosen name is shown and its
		// code kept for save.
		if (resultCode == 1 && requestCode == 0) {
			carKind = data.getStringExtra("carKind");
			carKindCode = data.getStringExtra("carKindCode");
			setdata(carKind);
		} else if (resultCode == 1 && requestCode == 2) {
			carsLength = data.getStringExtra("carLength");
			carLengthCode = data.getStringExtra("carLengthCode");
			setdata1(carsLength);
		}
	}

	/**
	 * Shows the carsLength field, which was just set to the same value as the argument.
	 */
	private void setdata1(String carsLength2) {
		myCarLenths.setText(carsLength);
	}

	private void setdata(String carKind1) {

		myCarKind.setText(carKind1);
	}

	// 将选择的图片存为文件
	private void setPicToFile(Uri uri) {
		if (uri == null) {
			return;
		}

		// 重新按比例设置大图片
		String uriStr = FileUtil.getRealFilePath(this, uri);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 这里设置为true则只读取图片尺寸,不生成位图
		options.inJustDecodeBounds = true;
		int width = 1024;
		BitmapFactory.decodeFile(uriStr, options);
		// No width means the picture could not be read or decoded: the pick is skipped.
		if (options.outWidth <= 0) {
			return;
		}
		int outwidth = options.outWidth;
		int outheight = options.outHeight;
		if (outwidth > width) {
			outheight = outheight * width / options.outWidth;
			outwidth = width;
		}
		options.inJustDecodeBounds = false;
		// Integer division: any width of 1024 or less gives 1, a full-size decode.
		options.inSampleSize = options.outWidth / outwidth;
		bitmap = BitmapFactory.decodeFile(uriStr, options);
		if (bitmap == null) {
			return;
		}
		// The picture is shown before it is saved, so it still shows if the file cannot be
		// written.
		setPicToView(bitmap);
		// The same fixed file is overwritten on each pick; only its path is sent on save.
		File file = new File("/sdcard/" + "lange_car" + ".jpg");
		fileName = "/sdcard/" + "lange_car" + ".jpg";
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		// JPEG at quality 75; the file holds the sampled bitmap, not the original picture.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
		try {
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// filePath is set only when the Uri resolved to a file path, so upload is blocked unless a
		// stored registration image exists. A pick that does not decode (no file path, or not an
		// image) or whose file cannot be opened has returned above and left filePath as it was.
		if (uriStr != null) {
			filePath = fileName;
		} else {
			filePath = null;
		}
	}

	// 将一张位图显示到ImageView
	private void setPicToView(Bitmap mBitmap) {
		// Made visible because setDatas hides the view when no registration file is stored.
		myCarRegistration.setVisibility(View.VISIBLE);
		myCarRegistration.setImageBitmap(mBitmap);
	}

}
