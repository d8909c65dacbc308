/*
 * Lets the user add a new self-operated vehicle or edit an existing one, which is the case when a
 * plate number comes in through the launching Intent. In edit mode, and whenever the plate field
 * loses focus, getMyCarInfo loads the stored record and setDatas fills the form and thumbnails.
 * Car type and length come back from picker screens through onActivityResult. Two photos
 * (registration and vehicle head) come from the camera or gallery; which one is meant is held in
 * the shared field flag. setPicToFile scales each photo, saves it as a JPEG and records its path.
 * submitData validates the form and sends everything, with the add/edit type, through
 * LoginManager.addVehicle.
 */
package com.mimenex.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimenex.base.BaseActivity;
import com.mimenex.defaultView.ActionSheetDialog;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.FileUtil;
import com.mimenex.util.LoginUtils;
import com.mimenex.util.PreforenceUtils;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddSelfCarActivity extends BaseActivity
{
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;

	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;

	/**
	 * Declared alongside the two photo request codes but never passed to startActivityForResult
	 * here.
	 */
	public static final int REQUESTCODE_CUTTING = 3;

	/**
	 * Camera output name under the external storage root; the capture intent and the camera result
	 * branch both build the same path from it.
	 */
	public static final String IMAGE_FILE_NAME = "image_qzb";

	/**
	 * Last registration photo decoded from a local pick; when non-null it takes precedence over
	 * the server image in setDialog.
	 */
	private Bitmap bitmap;

	private Bitmap bitmapHead;

	private EditText myCar;

	private RelativeLayout rela_return, myCarType, myCarLength;

	private View views;

	private TextView tv, myCarKind, myCarLenths, myCarTv1, tvCarHead;

	/**
	 * Plate number used for lookups; it comes from the Intent, from the plate field on focus loss,
	 * or from the server record.
	 */
	private String carNo;

	private String carNumber;

	private String checked;

	private EditText myCarPhone, myCarWeight, myCarName, mycar_zhouNum,
			etOwnerCompany, etTransportNum;

	private Button myCarbt;

	/**
	 * filePath and filePath1 hold local JPEG paths for the registration and head photos; they stay
	 * null until a photo is picked and are passed to addVehicle as they stand.
	 */
	private String carKind, carKindCode, carLength, carLengthCode, carsLength,
			status, phone, carCode, filePath, filePath1;

	private ImageView myCarRegistration, ivCarHead;

	/**
	 * Server file name of the registration photo; it starts as "" and is reset to "" on a failed
	 * lookup because setDatas calls equals on it.
	 */
	private String carRegistration = "", carOwnerName;

	protected String qualifCertif;

	private String carHeadPhoto = "";

	private LoadingDialog mLoadingDialog;
	/**
	 * 1 selects the registration photo, 2 the head photo; it must be set before a picker or the
	 * preview dialog opens, because the result handlers read it later.
	 */
	private int flag;

	private static final int BACK_PRESSED_INTERVAL = 1000;

	private long currentBackPressedTime = 0;

	private String carWeight;

	protected String axlNum;

	private String edit_after = null;

	private boolean bLoad = false;
	private SharedPreferences sharedPreferences;
	private String userCode;
	private String fileName;
	protected String ownerCompany = "";// 车主企业名称
	protected String transportNum;// 道路运输证号
	/**
	 * getMyCarInfo also sends this value, so a focus-loss lookup while adding still sends "0".
	 */
	private String type = "0";//新增0,修改1
	private BitmapUtils bitmapUtils01;
	private BitmapUtils bitmapUtils02;
	/**
	 * url01/url02 are the full-size images shown in the preview dialog; url_ls/url_ls02 are the
	 * "ls" variants loaded into the form thumbnails.
	 */
	private String url01, url_ls,url02, url_ls02;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addselfcar);
		// The user code is read once here and sent with every lookup and submit; it is null if
		// nothing was saved under that key.
		sharedPreferences = getSharedPreferences("userCode",
				Context.MODE_PRIVATE);
		userCode = sharedPreferences.getString("userCode", null);
		ownerCompany = PreforenceUtils.getStringData("loginInfo", "userName");
		Intent intent = getIntent();
		// Views must be bound before the Intent is handled, because the plate number is written
		// straight into myCar.
		setView();
		if (intent != null)
		{
			carNo = intent.getStringExtra("carNo");
			myCar.setText(carNo);
			// The plate field starts unfocusable; its click listener turns focus back on, and
			// focus loss then triggers a lookup.
			myCar.setFocusable(false);
			if (carNo != null)
			{
				type = "1";//type为1代表修改，等于0是添加新车辆
				getMyCarInfo();
			}
		}

	}

	private void setView()
	{
		myCar = (EditText) findViewById(R.id.mycar_et);
		views = findViewById(R.id.my_car);
		tv = (TextView) views.findViewById(R.id.actionbar_text);
		tv.setText("添加自营车辆");
		myCarType = (RelativeLayout) findViewById(R.id.rela4);
		rela_return = (RelativeLayout) views
				.findViewById(R.id.onclick_layout_left);
		myCarLength = (RelativeLayout) findViewById(R.id.rela5);
		myCarKind = (TextView) findViewById(R.id.mycar_kind);
		myCarLenths = (TextView) findViewById(R.id.mycar_lenth);
		myCarPhone = (EditText) findViewById(R.id.mycar_phone);
		myCarName = (EditText) findViewById(R.id.mycar_name);
		mycar_zhouNum = (EditText) findViewById(R.id.mycar_zhouNum);
		etOwnerCompany = (EditText) findViewById(R.id.etOwnerCompany);
		etOwnerCompany.setText(ownerCompany);
		etTransportNum = (EditText) findViewById(R.id.etTransportNum);

		myCarWeight = (EditText) findViewById(R.id.mycar_carWeight);

		myCarRegistration = (ImageView) findViewById(R.id.mycar_registration);
		ivCarHead = (ImageView) findViewById(R.id.ivCarHead);
		myCarbt = (Button) findViewById(R.id.mycar_bt);
		myCarTv1 = (TextView) findViewById(R.id.mycar_tv1);
		tvCarHead = (TextView) findViewById(R.id.tvCarHead);
		rela_return.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		myCar.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (!hasFocus)
				{
					// Leaving the plate field looks up the typed plate, so an existing vehicle's
					// data is filled in before the user types the rest.
					carNo = myCar.getText().toString().trim();
					getMyCarInfo();
				}
			}
		});

		myCarTv1.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				flag = 1;
				initMenu();
			}
		});
		tvCarHead.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				flag = 2;
				initMenu();

			}
		});
		myCarbt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				submitData();
			}
		});

		myCarType.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Turning focus off here also fires the focus-loss lookup if the plate field held
				// focus.
				myCar.setFocusable(false);
				Intent intent = new Intent(AddSelfCarActivity.this,
						MyCarTypeActivity.class);
				startActivityForResult(intent, 0);// requestcode=0 请求车辆类型
			}
		});

		myCarLength.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				myCar.setFocusable(false);
				Intent i = new Intent(AddSelfCarActivity.this,
						MyCarLengthsActivity.class);
				// Request code 2 has the same value as SELECT_PIC_BY_PICK_PHOTO, so its result
				// also passes through the gallery branch of onActivityResult.
				startActivityForResult(i, 2);
			}
		});

		myCar.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Focus is re-enabled step by step because it was turned off in onCreate and by
				// the picker rows.
				myCar.setCursorVisible(true);
				myCar.findFocus();
				myCar.setFocusable(true);
				myCar.setFocusableInTouchMode(true);
				myCar.requestFocus();
			}
		});

	}

	protected void submitData()
	{

		// Checks run in form order and stop at the first failure with a toast; no request is sent
		// until all pass.
		if (myCar.getText().toString().trim().equals(""))
		{
			MyToastView.showToast("请填写车牌号", AddSelfCarActivity.this);
			return;
		}
		if (myCar.getText().toString().trim().indexOf(" ") != -1)
		{
			MyToastView.showToast("车牌号间不能有空格",
					AddSelfCarActivity.this);
			return;
		}
		// The type and length codes come only from the picker results or a loaded record, not from
		// the text fields.
		if (carKindCode == null || carKindCode.equals(""))
		{
			MyToastView.showToast("请填写车辆类型", AddSelfCarActivity.this);
			return;
		}
		if (carLengthCode == null || carLengthCode.equals(""))
		{
			MyToastView.showToast("请填写车长", AddSelfCarActivity.this);
			return;
		}
		// axlNum is stored before validation, so it keeps the new text even when a later check
		// fails.
		axlNum = mycar_zhouNum.getText().toString().trim();
		if (mycar_zhouNum.getText().toString().trim().equals(""))
		{
			MyToastView.showToast("请填写车轴数", AddSelfCarActivity.this);
			return;
		}
		if (mycar_zhouNum.getText().toString().trim().indexOf(" ") != -1)
		{
			MyToastView.showToast("车轴数不能有能空格",
					AddSelfCarActivity.this);
			return;
		}
		if (CommonUtils.isChinese(mycar_zhouNum.getText().toString().trim()))
		{
			MyToastView.showToast("车轴数不能含有汉字",
					AddSelfCarActivity.this);
			return;
		}
		// Together with the checks above this allows a single non-space, non-Chinese character:
		// "6" passes, "12" and "六" are rejected.
		if (mycar_zhouNum.getText().toString().trim().length() > 1)
		{
			MyToastView.showToast("车轴数只允许填写一位数字",
					AddSelfCarActivity.this);
			return;
		}
		if (myCarWeight.getText().toString().trim().equals(""))
		{
			MyToastView.showToast("请填写吨位",AddSelfCarActivity.this);
			return;
		}
		if (etTransportNum.getText().toString().trim().equals(""))
		{
			MyToastView.showToast("请填写道路运输证号",
					getApplicationContext());
			return;
		}
		if (etTransportNum.getText().toString().trim().indexOf(" ") != -1)
		{
			MyToastView.showToast("道路运输证号不能有空格",
					AddSelfCarActivity.this);
			return;
		}
		if (CommonUtils.isChinese(etTransportNum.getText().toString().trim()))
		{
			MyToastView.showToast("道路运输证号不能含有汉字",
					AddSelfCarActivity.this);
			return;
		}
		// With no network nothing is sent and no dialog is shown.
		if (CommonUtils.getNetworkRequest(this))
		{
			mLoadingDialog = LoginUtils.setDialog_wait(this, "8");
			LoginManager lm = new LoginManager(this, true, "正在获取...");

			// type tells the server whether this is an add ("0") or an edit ("1").
			lm.addVehicle(userCode, myCar.getText().toString().trim(), carKindCode, carLengthCode,
					myCarWeight.getText().toString().trim(), myCarName.getText()
							.toString().trim(), myCarPhone.getText().toString()
							.trim(), etOwnerCompany.getText().toString().trim(),
					etTransportNum.getText().toString().trim(),carCode,
					axlNum, filePath, filePath1, type,
					new AsyncHttpResponseHandler()
					{

						@Override
						public void onSuccess(int statusCode,
								org.apache.http.Header[] headers,
								byte[] responseBody)
						{
							// msg stays "" if the body is not JSON, so the toast below can be
							// empty.
							String responseData = new String(responseBody);
							String msg = "";
							try
							{
								JSONObject jsonObject = new JSONObject(
										responseData);
								jsonObject.getString("msgCode");
								msg = jsonObject.getString("msg");
							} catch (JSONException e)
							{
								e.printStackTrace();
							}
							// Success is decided by CommonMainParser.IsForNet on the raw body, not
							// by the parsed fields above.
							if (CommonMainParser.IsForNet(responseData))
							{
								Intent intent = new Intent();
								// Broadcasts the "refreshSelfCar" action before closing, so
								// receivers registered for it can reload their list.
								intent.setAction("refreshSelfCar");
								AddSelfCarActivity.this.sendBroadcast(intent);
								finish();
								MyToastView.showToast(
										msg, AddSelfCarActivity.this);

							}else
							{
								MyToastView.showToast(
										msg, AddSelfCarActivity.this);
								
							}

						}

						@Override
						public void onFailure(int statusCode,
								org.apache.http.Header[] headers,
								byte[] responseBody, Throwable error)
						{
							super.onFailure(statusCode, headers, responseBody,
									error);
						}

						@Override
						public void onFinish()
						{
							super.onFinish();
							// onFinish dismisses the wait dialog after both the success and the
							// failure path.
							mLoadingDialog.dismiss();
						}
					});

		}

	}

	/**
	 * 对话框设置照片
	 */
	private void initMenu()
	{
		// Both rows start activities whose results come back in onActivityResult; flag, set by the
		// caller, decides which photo they fill.
		new ActionSheetDialog(this)
				.builder()
				.setCancelable(false)
				.setCanceledOnTouchOutside(false)
				.setTitle("请选择照片来源", 18)
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener()
						{
							@Override
							public void onClick(int which)
							{

								Intent intentFromCapture = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// The camera writes the full picture to this file, so the result
								// branch reads it from disk instead of from the returned Intent.
								intentFromCapture.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(Environment
												.getExternalStorageDirectory(),
												IMAGE_FILE_NAME)));
								startActivityForResult(intentFromCapture,
										SELECT_PIC_BY_TACK_PHOTO);
							}
						})
				.addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener()
						{
							@Override
							public void onClick(int which)
							{
								Intent intentFromGallery = new Intent(
										Intent.ACTION_PICK, null);
								intentFromGallery.setDataAndType(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										"image/*");
								startActivityForResult(intentFromGallery,
										SELECT_PIC_BY_PICK_PHOTO);
							}
						}).show();

	}

	/**
	 * 对话框后返回结果处理函数
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{

		// A null Intent means nothing was picked; the current photo and path stay as they are.
		case SELECT_PIC_BY_PICK_PHOTO:// 从相册返回的数据
			if (data != null)
			{
				Uri uri = data.getData();
				setPicToFile(uri);
			}

			break;
		case SELECT_PIC_BY_TACK_PHOTO:// 从相机返回的数据
			if (resultCode == RESULT_CANCELED)
			{

			} else
			{
				// The path is rebuilt from IMAGE_FILE_NAME to match the EXTRA_OUTPUT set when the
				// camera was launched.
				File picture = new File(Environment
						.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);

				Uri uri = Uri.fromFile(picture);
				setPicToFile(uri);
			}

			break;

		}

		// The pickers return resultCode 1 when a choice was made; any other code leaves the
		// current type and length unchanged.
		if (resultCode == 1 && requestCode == 0)
		{
			carKind = data.getStringExtra("carKind");
			carKindCode = data.getStringExtra("carKindCode");
			myCarKind.setText(carKind);
		} else if (resultCode == 1 && requestCode == 2)
		{
			carsLength = data.getStringExtra("carLength");
			carLengthCode = data.getStringExtra("carLengthCode");
			myCarLenths.setText(carsLength);
		}

	}

	private void getMyCarInfo()
	{
		if (CommonUtils.getNetworkRequest(this))
		{
			LoginManager lm = new LoginManager(this, true, "正在获取...");
			// The wait dialog is created before the request so that onFinish can dismiss it.
			mLoadingDialog = LoginUtils.setDialog_wait(this, "1");
			lm.getSelfCarByNo(userCode,carNo,type, new AsyncHttpResponseHandler(this)
			{
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody)
				{
					try
					{
						String responseData = new String(responseBody);
						JSONObject jsonObject = new JSONObject(responseData);
						String msg = jsonObject.getString("msg");
						String msgcode = jsonObject.getString("msgcode");
						// msgcode "1" means a record was found; its car object fills the fields,
						// which setDatas then shows.
						if ("1".equals(msgcode))
						{
							JSONObject result = jsonObject
									.getJSONObject("result");
							JSONObject car = result.getJSONObject("car");

							carKind = CommonUtils.getStringNodeValue(car,
									"carKind")
									;
							carKindCode = CommonUtils.getStringNodeValue(car,
									"carKindCode");
							carLength = CommonUtils.getStringNodeValue(car,
									"carLength");
							carLengthCode = CommonUtils.getStringNodeValue(car,
									"carLengthCode");
							phone = CommonUtils.getStringNodeValue(car,
									"carOwnerMobile");
							carNo = CommonUtils.getStringNodeValue(car,
									"carNo");
							status = CommonUtils.getStringNodeValue(car,
									"status");
							ownerCompany = CommonUtils.getStringNodeValue(car,
									"driverOwnerCompany");
							transportNum = CommonUtils.getStringNodeValue(car,
									"transportNum");
							axlNum = CommonUtils.getStringNodeValue(car,
									"axlNum");
							qualifCertif = CommonUtils.getStringNodeValue(car,
									"qualifCertif");
							carOwnerName = CommonUtils.getStringNodeValue(car,
									"carOwnerName");
							// This strict read throws JSONException if the key is missing and
							// skips the rest of the mapping, including setDatas; the next line
							// reads the same key again.
							carLengthCode = car.getString("carLengthCode");
							carLengthCode = CommonUtils.getStringNodeValue(car,
									"carLengthCode");
							carRegistration = CommonUtils.getStringNodeValue(
									car, "userCarSsRegistration");
							carHeadPhoto = CommonUtils.getStringNodeValue(car,
									"userCarHeadPhoto");
							// Also read strictly, so a record without carWeight is not shown.
							carWeight = car.getString("carWeight");
							carCode = CommonUtils.getStringNodeValue(car, "carCode");
							setDatas();
						} else
						{
							if ("2".equals(msgcode))
							{
								// Only for msgcode "2" is the plate field cleared; every other
								// non-"1" code keeps the text and just shows the message.
								myCar.setText("");
							}
							MyToastView.showToast(msg,
									AddSelfCarActivity.this);
							// The photo names are cleared so a later preview does not show the
							// images of a previous plate.
							carRegistration = "";
							carHeadPhoto = "";
						}

					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public void onFinish()
				{
					super.onFinish();
					mLoadingDialog.dismiss();
				}
			});
		}

	}

	protected void setDatas()
	{
		myCarKind.setText(carKind); // 车辆类型
		myCarLenths.setText(carLength);// 车长
		myCarPhone.setText(phone);// 车主手机号
		myCarName.setText(carOwnerName); // 车主名字
		myCarWeight.setText(carWeight);// 吨位
		etOwnerCompany.setText(ownerCompany);
		etTransportNum.setText(transportNum);
		mycar_zhouNum.setText(axlNum);// 车轴数
		// A URL is built from an empty name too, but the view is hidden then, so nothing is
		// loaded.
		bitmapUtils01 = new BitmapUtils(this);
		url01 = "http://203.0.113.10:9082/file/" + carRegistration;
		url_ls =  "http://203.0.113.10:9082/file/ls/" + carRegistration;
		if (carRegistration.equals(""))
		{
			myCarRegistration.setVisibility(View.INVISIBLE);
		} else
		{
			myCarRegistration.setVisibility(View.VISIBLE);
			bitmapUtils01.display(myCarRegistration,
					url_ls);
		}
		// The head-photo image is loaded through bitmapUtils01 as well, so setDialog has one
		// loader for both URLs.
		bitmapUtils01 = new BitmapUtils(this);
		url02 = "http://203.0.113.10:9082/file/" + carHeadPhoto;
		url_ls02 =  "http://203.0.113.10:9082/file/ls/" + carHeadPhoto;
		if (carHeadPhoto.equals(""))
		{
			ivCarHead.setVisibility(View.INVISIBLE);
		} else
		{
			ivCarHead.setVisibility(View.VISIBLE);
			bitmapUtils01.display(ivCarHead,
					url_ls02);
		}

		// The preview listeners are attached only here, so the thumbnails open a preview only
		// after a record has loaded.
		myCarRegistration.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				flag = 1;
				setDialog();

			}
		});

		ivCarHead.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				flag = 2;
				setDialog();

			}
		});

	}
	/**
	 * 设置图片展示对话框
	 */
	protected void setDialog()
	{
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The custom layout is set on the window after show(), replacing the dialog's default
		// content.
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_06);

		ImageView carImage = (ImageView)window.findViewById(R.id.bigimage);

		// A locally picked bitmap wins over the server image; otherwise the full-size URL from
		// setDatas is loaded.
		if (flag == 1)
		{
			if (bitmap == null)
			{
				bitmapUtils01.display(carImage,url01);
			} else
			{
				carImage.setImageBitmap(bitmap);
			}
		} else if (flag == 2)
		{
			if (bitmapHead == null)
			{
				bitmapUtils01.display(carImage, url02);
			} else
			{
				carImage.setImageBitmap(bitmapHead);
			}
		}
	}
	private void setPicToFile(Uri uri)
	{
		// 可以在这里对图片取一个范围，不然图片太大反馈给用户时间将会很长
		if (uri == null)
		{
			return;
		}
		// picPath may be null if the Uri does not resolve to a file; the bounds check below then
		// returns.
		final String picPath = FileUtil.getRealFilePath(this, uri);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the size, so no full-size bitmap is allocated yet.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picPath, options);
		// No width means the picture could not be read or decoded: the pick is skipped.
		if (options.outWidth <= 0)
		{
			return;
		}
		int w = 1024;
		int h = 1024;

		int srcWidth = options.outWidth;
		int srcHeight = options.outHeight;

		// 宽度超过1024时按比例缩小，否则不缩放
		if (srcWidth > w)
		{
			h = options.outHeight * w / options.outWidth;
		} else
		{
			w = srcWidth;
		}
		options.inJustDecodeBounds = false;
		// Integer division: 3000/1024 gives sample size 2, so it decodes at 1500x1000; widths up
		// to 2047 give 1 and decode at full size.
		options.inSampleSize = options.outWidth / w;
		

		
		if (flag == 1)
		{
			// Each slot has a fixed file name, so a new pick for the same photo overwrites the
			// previous JPEG.
			fileName = "lange_car";
			bitmap = BitmapFactory.decodeFile(picPath, options);
			if (bitmap == null)
			{
				return;
			}
			setPicToView(bitmap, flag);// 用ImageView显示出来
		} else
		{
			fileName = "lange_car_head";
			bitmapHead = BitmapFactory.decodeFile(picPath, options);
			if (bitmapHead == null)
			{
				return;
			}
			setPicToView(bitmapHead, flag);
			
		}
		
		File files = new File("/sdcard/" + fileName + ".jpg");
		// fileName now holds the full path, which is recorded below as the upload path.
		fileName = "/sdcard/" + fileName + ".jpg";
		 
		try
		{
			files.createNewFile();
		} catch (IOException e1)
		{
			e1.printStackTrace();
		}
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(files);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return;
		}
		if (flag == 1)
		{
			// The decoded, subsampled bitmap is written at JPEG quality 75, not the original file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
		} else
		{
			bitmapHead.compress(Bitmap.CompressFormat.JPEG, 75, fos);
		}
		try
		{
			fos.flush();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		try
		{
			// The stream is closed even if flush failed; the path is still recorded below.
			fos.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
		// The upload path is recorded only when the Uri resolved to a real file path. A pick that
		// does not decode (no real file path, or not an image) or whose file cannot be opened has
		// returned above and left this slot as it was.
		if (flag == 1)
		{
			if (picPath != null)
			{
				filePath = fileName;
			} else
			{
				filePath = null;
			}

		} else if (flag == 2)
		{
			if (picPath != null)
			{
				filePath1 = fileName;
			} else
			{
				filePath1 = null;
			}

		}
	}
	private void setPicToView(Bitmap photo, int flag)
	{

		// Any flag other than 1 shows the picture in the head-photo view, matching the else branch
		// in setPicToFile.
		if (flag == 1)
		{
			myCarRegistration.setVisibility(View.VISIBLE);
			myCarRegistration.setImageBitmap(photo);
		} else
		{
			ivCarHead.setVisibility(View.VISIBLE);
			ivCarHead.setImageBitmap(photo);
		}
	}
	
	
}
