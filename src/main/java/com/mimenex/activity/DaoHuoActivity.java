/*
 * Shows up to five document photos for one transport order detail and enlarges any of them in a
 * dialog when tapped. onCreate binds the views and reads the TransEntity passed as the "tran"
 * extra. setList then fetches the photo file names, and setView turns each non-empty name into two
 * URLs: one is loaded into the small image, the other is kept for the enlarged view. Each image's
 * click listener stores its index in flag before calling setDialog, which reads flag to pick the
 * matching URL.
 */
package com.mimenex.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mimenex.base.BaseActivity;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.entity.TransEntity;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.LoginUtils;
import com.lidroid.xutils.BitmapUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaoHuoActivity extends BaseActivity {
	private ImageView img_1;
	private ImageView img_2;
	private ImageView img_3;
	private ImageView img_4;
	private ImageView img_5;

	private String user_code, trans_order_detail_no,urls_01,urls_02,urls_03,urls_04,urls_05;
	private RelativeLayout rg_left;
	private String p_1, p_2, p_3, p_4, p_5;
	private BitmapUtils bitmapUtils01, bitmapUtils02, bitmapUtils03, bitmapUtils04, bitmapUtils05 ;
    private LoadingDialog mLoadingDialog;

	private Bitmap bitmap1, bitmap2, bitmap3, bitmap4, bitmap5;
	private String url01, url02, url03, url04, url05;
	private String trans_order_no;
	private TransEntity trans;
	private String transDetailOrderCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dao_image);
		init();
		// Requires a TransEntity under "tran"; its detail order code is the key that setList
		// sends.
		trans=(TransEntity) getIntent().getSerializableExtra("tran");
		transDetailOrderCode=trans.getTransOrderDetailCode();
		
		setList();
		addListener();
	}

	/**
	 * All five listeners share the flag field, and it must be set before setDialog runs because
	 * setDialog takes no parameter.
	 */
	private void addListener() {
		img_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 1;
				setDialog();

			}
		});
		img_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 2;
				setDialog();

			}
		});
		img_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 3;
				setDialog();

			}
		});
		img_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 4;
				setDialog();

			}
		});
		img_5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 5;
				setDialog();

			}
		});
	}

	public void init() {
		img_1 = (ImageView) findViewById(R.id.imge01);
		img_2 = (ImageView) findViewById(R.id.imge02);
		img_3 = (ImageView) findViewById(R.id.imge03);
		img_4 = (ImageView) findViewById(R.id.imge04);
		img_5 = (ImageView) findViewById(R.id.imge05);
	}

	// 获取单据图片并显示
	private void setList() {
		// When the network check fails, nothing is fetched and setView never runs.
		if (CommonUtils.getNetworkRequest(this)) {
			LoginManager loginManager = new LoginManager(this, true, "正在获取...");
	        mLoadingDialog = LoginUtils.setDialog_wait(this, "15");
			loginManager.getBangDan(transDetailOrderCode, new AsyncHttpResponseHandler(this) {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] bytes) {
					String str = new String(bytes);
					if (CommonMainParser.IsForNet(str)) {
						try {
							JSONObject o = new JSONObject(str);

							// Only the first element of the result array is read, and PIC1 to PIC5
							// fill p_1 to p_5 in order. setView runs only after all five are read,
							// so a JSONException while reading the array skips it entirely.
							JSONArray jsonArr = o.getJSONArray("result");

							// 获取数组中的单个json对象
							JSONObject jsonObj = (JSONObject) jsonArr
									.get(0);

							p_1 = CommonUtils.getStringNodeValue(jsonObj,
									"PIC1");
							p_2 = CommonUtils.getStringNodeValue(jsonObj,
									"PIC2");
							p_3 = CommonUtils.getStringNodeValue(jsonObj,
									"PIC3");
							p_4 = CommonUtils.getStringNodeValue(jsonObj,
									"PIC4");
							p_5 = CommonUtils.getStringNodeValue(jsonObj,
									"PIC5");
							setView();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						MyToastView.showToast(CommonMainParser
								.getServierInfosParser(str), DaoHuoActivity.this);
					}
				}
				@Override
		          public void onFinish() {
				  super.onFinish();
		     	  // Closes the wait dialog opened in setList once the request finishes.
		     	  mLoadingDialog.dismiss();
		        	}
			});

		}
	}

	/**
	 * Builds a separate BitmapUtils for each image, and setDialog relies on these instances for
	 * indexes 2 to 5. Both URLs are built for every slot, but an image is made visible and loaded
	 * only when its name is non-empty; the "ls" URL fills the small image and the other is kept
	 * for the dialog.
	 */
	private void setView() {
		bitmapUtils01 = new BitmapUtils(this);
		url01 = "http://203.0.113.10:9082/file/" + p_1;
		urls_01 = "http://203.0.113.10:9082/file/ls/" + p_1;
		if (!p_1.equals("")) {
			img_1.setVisibility(View.VISIBLE);
			bitmapUtils01.display(img_1, urls_01);
		}

		bitmapUtils02 = new BitmapUtils(this);
		url02 = "http://203.0.113.10:9082/file/" + p_2;
		urls_02="http://203.0.113.10:9082/file/ls/" + p_2;
		if (!p_2.equals("")) {
			img_2.setVisibility(View.VISIBLE);
			bitmapUtils02.display(img_2, urls_02);
		}
		bitmapUtils03 = new BitmapUtils(this);
		url03 = "http://203.0.113.10:9082/file/" + p_3;
		urls_03="http://203.0.113.10:9082/file/ls/" + p_3;
		if (!p_3.equals("")) {

			img_3.setVisibility(View.VISIBLE);
			bitmapUtils03.display(img_3, urls_03);
		}

		bitmapUtils04 = new BitmapUtils(this);
		url04 = "http://203.0.113.10:9082/file/" + p_4;
		urls_04="http://203.0.113.10:9082/file/ls/" + p_4;
		if (!p_4.equals("")) {
			img_4.setVisibility(View.VISIBLE);
			bitmapUtils04.display(img_4, urls_04);
		}
		bitmapUtils05 = new BitmapUtils(this);
		url05 = "http://203.0.113.10:9082/file/" + p_5;
		urls_05="http://203.0.113.10:9082/file/ls/" + p_5;
		if (!p_5.equals("")) {

			img_5.setVisibility(View.VISIBLE);
			bitmapUtils05.display(img_5, urls_05);
		}

	}

	/**
	 * Clears the caches of each instance, skipping any that setView or setDialog never created.
	 */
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
		if (bitmapUtils04 != null) {

			bitmapUtils04.clearCache();
			bitmapUtils04.clearDiskCache();
			bitmapUtils04.clearMemoryCache();
		}
		if (bitmapUtils05 != null) {

			bitmapUtils05.clearCache();
			bitmapUtils05.clearDiskCache();
			bitmapUtils05.clearMemoryCache();
		}

	}

	/**
	 * Index 1 to 5 of the image last tapped; it is 0 until the first tap, and 0 matches no branch
	 * in setDialog.
	 */
	private int flag = 0;

	/**
	 * The dialog is shown first, and its window content is then replaced with R.layout.dialog_06,
	 * whose bigimage view receives the picture. For each index, a null stored bitmap makes the
	 * library load the full URL into the large image; otherwise the stored bitmap is shown
	 * directly. Index 1 uses a BitmapUtils created here, which replaces bitmapUtils01.
	 */
	protected void setDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(DaoHuoActivity.this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_06);
		ImageView img = (ImageView) window.findViewById(R.id.bigimage);

		bitmapUtils01 = new BitmapUtils(DaoHuoActivity.this);
		if (flag == 1) {
			if (bitmap1 == null) {
				bitmapUtils01.display(img, url01);
			} else {
				img.setImageBitmap(bitmap1);
			}
		} else if (flag == 2) {
			if (bitmap2 == null) {
				bitmapUtils02.display(img, url02);
			} else {
				img.setImageBitmap(bitmap2);
			}
		} else if (flag == 3) {
			if (bitmap3 == null) {
				bitmapUtils03.display(img, url03);
			} else {
				img.setImageBitmap(bitmap3);
			}
		} else if (flag == 4) {
			if (bitmap4 == null) {
				bitmapUtils04.display(img, url04);
			} else {
				img.setImageBitmap(bitmap4);
			}
		} else if (flag == 5) {
			if (bitmap5 == null) {
				bitmapUtils05.display(img, url05);
			} else {
				img.setImageBitmap(bitmap5);
			}
		}

	}
}
