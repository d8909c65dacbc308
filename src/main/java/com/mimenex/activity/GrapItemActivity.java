/*
 * Shows the details of one grab-order offer passed in through the intent under the key "grap" and
 * lets the user claim it. onCreate reads the stored user code and binds the views. setdatas then
 * fills the views and works out the weight and price to claim (qdWeight, qdPrice), which submit
 * later posts along with the order number. The grab button's confirm dialog is the only path to
 * submit. A successful reply stores the returned transport detail order number and closes the
 * screen, while a failed one shows the server message in a dialog.
 */
package com.mimenex.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mimenex.base.BaseActivity;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.entity.GrapEntity;
import com.mimenex.http.AsyncHttpClient;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.http.RequestParams;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.LoginUtils;
import com.mimenex.util.SharedPreferencesUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GrapItemActivity extends BaseActivity {

	/**
	 * The offer shown on this screen; every display value and the order number for the claim
	 * request are read from it, so the screen expects the extra to be present.
	 */
	private GrapEntity grap;
	private TextView creatuser;
	private TextView typeName;
	private ImageView itemGrapPhone;//提单电话
	private ImageView itemSplit;//是否拆分
	private TextView tv_weight;//重量
	private TextView itemTotalWeight;//总重
	private TextView itemPrice;//定价
	private TextView pricename;//价格名称
	private TextView itemQuantity;//件数
	private TextView loadCarTime;
	private TextView notes;
	private TextView billPlace;
	private TextView putGoodsPlace;
	private TextView targetPlace;
	private Button bt_grap;
	private TextView itemWeight;
	private TextView totalPrace;
	private TextView yuan;
	private TextView mile;
	private TextView grap_huoyuan;
	private TextView grap_tidan;
	private AlertDialog dlg_toast;
	private String userCode;
	/**
	 * Weight and price sent with the claim; they are set only in setdatas and depend on the
	 * offer's split flag and values.
	 */
	private String qdWeight;
	/**
	 * Unrounded claim price in the split case, before formatting to two decimals.
	 */
	private double qdPrice1;
	private String qdPrice;
	private String iteWeight01;
	private ScrollView scrollView;
	private RelativeLayout rl_left;
	private TextView tv;
	private LinearLayout linear;
	/**
	 * Order number returned by a successful claim, persisted through SharedPreferencesUtil before
	 * the screen closes.
	 */
	private String transDetailOrderNo;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_grap_details);
		grap=(GrapEntity) getIntent().getSerializableExtra("grap");
		SharedPreferences sp = getSharedPreferences("userCode",MODE_PRIVATE);
		// May be null if no user code was saved; it is sent unchanged in the claim request.
		userCode = sp.getString("userCode",null);
 		// Order matters: views must be bound before setdatas writes into them and before
 		// addListener attaches handlers to them.
 		initView();
 		setdatas();
 		addListener();
	}
	/**
	 * 稍后滚动到页面下方
	 */
	private void toBottom(){
		// Posting with a short delay lets the scroll run after the current layout work, once the
		// text set by setdatas is in place; it then scrolls to a vertical offset of 600 pixels.
		Handler handler=new Handler();
		Runnable runnable=new Runnable() {
			@Override
			public void run() {
				scrollView.scrollTo(0, 600);
			}
		};
		handler.postDelayed(runnable, 10);
	}
	/**
	 * 初始化布局
	 */
	private void initView(){
		View title=findViewById(R.id.item_grap_details);
		tv=(TextView) title.findViewById(R.id.actionbar_text);
		tv.setText("抢单详情");
		rl_left=(RelativeLayout) title.findViewById(R.id.onclick_layout_left);
		linear=(LinearLayout) title.findViewById(R.id.linear);
		creatuser=(TextView) findViewById(R.id.creatuser);
		typeName=(TextView) findViewById(R.id.tv1);
		itemGrapPhone=(ImageView) findViewById(R.id.item_grap_phone);
		itemSplit=(ImageView) findViewById(R.id.item_spilit);
		tv_weight=(TextView) findViewById(R.id.tv_weight01);
		itemTotalWeight=(TextView) findViewById(R.id.totalWeight);
		itemPrice=(TextView) findViewById(R.id.itemPrice);
		pricename=(TextView) findViewById(R.id.pricename);
		itemQuantity=(TextView) findViewById(R.id.itemQuantity);
		loadCarTime=(TextView) findViewById(R.id.loadCarTime);
		notes=(TextView) findViewById(R.id.notes);
		billPlace=(TextView) findViewById(R.id.getBillPlace);
		putGoodsPlace=(TextView) findViewById(R.id.putGoodsPlace);
		targetPlace=(TextView) findViewById(R.id.targetPlace3);
		itemWeight=(TextView) findViewById(R.id.itemWeight);
		totalPrace=(TextView) findViewById(R.id.totalPrace);
		bt_grap=(Button) findViewById(R.id.bt_grap);
		yuan=(TextView) findViewById(R.id.yuan);
		mile=(TextView) findViewById(R.id.mile);
		grap_huoyuan=(TextView) findViewById(R.id.grap_huoyuan);
		grap_tidan=(TextView) findViewById(R.id.grap_tidan);
		scrollView=(ScrollView) findViewById(R.id.scrollView);
	}
	/**
	 * 点击事件
	 */
	private void addListener() {
		bt_grap.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap builds a fresh dialog with the dialog_01 layout; show() runs before
				// setContentView on its window so the custom content replaces the default alert
				// content.
				final AlertDialog dlg = new AlertDialog.Builder(GrapItemActivity.this).create();  
				dlg.show();
				Window window = dlg.getWindow();  
				window.setContentView(R.layout.dialog_01);
				TextView content_update = (TextView) window.findViewById(R.id.content_update);  
				content_update.setText("确定抢单？");
				Button bt1_quxiao =(Button) window.findViewById(R.id.bt1_quxiao);//取消
				bt1_quxiao.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.cancel();
					}  
				});				
				Button bt2_queding =(Button) window.findViewById(R.id.bt2_queding);//确定
				bt2_queding.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// submit starts an asynchronous request, so the dialog closes at once and
						// the outcome arrives later in the response handler.
						submit();
						dlg.cancel();
					}  
				});
			}
		});
		//点击打电话
		itemGrapPhone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final AlertDialog dlg = new AlertDialog.Builder(GrapItemActivity.this).create(); 
				dlg.show();
				Window window = dlg.getWindow();  
				window.setContentView(R.layout.dialog_05);
				TextView content_phone = (TextView) window.findViewById(R.id.content_phone);  
				content_phone.setText(grap.getLinkmanMobile2());
				Button bt1_quxiao =(Button) window.findViewById(R.id.bt1_quxiao);//取消
				bt1_quxiao.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.cancel();
					}  
				});				
				Button bt2_queding =(Button) window.findViewById(R.id.bt2_queding);//确定
				bt2_queding.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// ACTION_CALL with a tel: URI dials the contact mobile directly instead of
						// opening the dialer.
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+grap.getLinkmanMobile2()));  
	                    startActivity(intent); 
					}  
				});
			}
		});
		rl_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/*
	 * 提交网络，抢单
	 */
	private void submit() {
		// The request is made only when CommonUtils.getNetworkRequest returns true.
		if(CommonUtils.getNetworkRequest(GrapItemActivity.this)){
			// The loading dialog shown here is dismissed in onFinish below.
			mLoadingDialog= LoginUtils.setDialog_wait(GrapItemActivity.this, "8");//获取中
			AsyncHttpClient client=new AsyncHttpClient();
			RequestParams params=new RequestParams();
			params.add("userCode", userCode);
			params.add("goodsOrderNo", grap.getGoodsOrderNo());
			params.add("qdWeight", qdWeight);
			params.add("qdPrice", qdPrice);
			client.post("http://203.0.113.10:9082/api/user/grabOrder", params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] response) {
					// Response bytes are decoded with the platform default charset.
					String result=new String(response);
					// IsForNet judges success from the body; on success the body is expected to
					// hold result.transDetailOrderNo.
					if(CommonMainParser.IsForNet(result)){
						MyToastView.showToast( "抢单成功", GrapItemActivity.this);
						// If that field is missing, the exception is only printed: the success
						// toast has already shown, but nothing is saved and the screen stays open.
						try {
							JSONObject object = new JSONObject(result);
							JSONObject resultObject = object.getJSONObject("result");
							transDetailOrderNo = resultObject.getString("transDetailOrderNo");
							SharedPreferencesUtil.getInstanceSharedUtils().saveDingWei_grap(transDetailOrderNo,GrapItemActivity.this);
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						// On failure the server message is shown in grap_dialog, whose confirm
						// button also closes this screen.
						String errorMessage=CommonMainParser.getServierInfosParser(result);
						grap_dialog(errorMessage);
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
	 * Message dialog reusing the dialog_01 layout: cancel only closes the dialog, while confirm
	 * closes it and finishes the activity.
	 */
	protected void grap_dialog(String string) {
		final AlertDialog dlg = new AlertDialog.Builder(GrapItemActivity.this).create();  
		dlg.show();
		Window window = dlg.getWindow();  
		window.setContentView(R.layout.dialog_01);
		TextView content_update = (TextView) window.findViewById(R.id.content_update);  
		content_update.setText(string);
		Button bt1_quxiao =(Button) window.findViewById(R.id.bt1_quxiao);//取消
		bt1_quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}  
		});				
		Button bt2_queding =(Button) window.findViewById(R.id.bt2_queding);//确定
		bt2_queding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
				finish();
			}  
		});
	}
	/**
	 * 展示页面数据
	 */
	private void setdatas() {
		// Raw strings from the offer; the split branch parses them as doubles.
		String itemTotalWeight=grap.getItemTotalWeight();
		String itemUnitWeight=grap.getItemUnitWeight();
		String itemTotalPrice=grap.getItemTotalPrice();
		String itemPrice=grap.getItemPrice();
		
		
		// Split flag "0" claims the whole load, so the claimed weight and price are the totals. A
		// value other than "0" or "1" leaves qdWeight and qdPrice null.
		if (grap.getItemSplit().equals("0")) {
			
			// Price type "2" shows the total price under a charter-price label with a yuan unit;
			// any other type shows the unit price.
			if (grap.getItemPriceType().equals("2")) {
				pricename.setText("包车价");
				this.itemPrice.setText(itemTotalPrice);
				yuan.setText("元");
			}else{
				this.itemPrice.setText(itemPrice);					
			}
			
			qdWeight = itemTotalWeight;
			qdPrice = itemTotalPrice;
			this.itemTotalWeight.setText(itemTotalWeight);
			itemWeight.setText(itemTotalWeight);
			itemSplit.setImageResource(R.drawable.item_grap);
			
		} else if (grap.getItemSplit().equals("1")){
			// The claim is computed only when total weight, unit weight and unit price are all
			// present; otherwise qdWeight and qdPrice stay null.
			if (!CommonUtils.isNull(itemTotalWeight)&&!CommonUtils.isNull(itemUnitWeight)&&!CommonUtils.isNull(itemPrice)) {
				// The claimed weight is the smaller of total and single-vehicle weight, priced per
				// unit. Example: total 30, unit 12, price 50 gives qdWeight "12" and qdPrice1
				// 600.0. Total 8 with unit 12 gives "8" and 400.0.
				if (Double.parseDouble(itemTotalWeight) <= Double.parseDouble(itemUnitWeight)) {
					qdWeight = itemTotalWeight;
					qdPrice1 = Double.parseDouble(qdWeight)*Double.parseDouble(itemPrice);
					qdPrice = String.valueOf(CommonUtils.formatDouble(qdPrice1,2));
					itemWeight.setText(itemTotalWeight);
				}else {
					qdWeight = itemUnitWeight;
					qdPrice1 = Double.parseDouble(qdWeight)*Double.parseDouble(itemPrice);
					qdPrice = String.valueOf(CommonUtils.formatDouble(qdPrice1,2));
					itemWeight.setText(itemUnitWeight);
				}
			}
			// In split mode the total-weight view shows the per-vehicle weight, and its label is
			// changed to match.
			this.itemTotalWeight.setText(itemUnitWeight);
			itemSplit.setImageResource(R.drawable.break_up);
			tv_weight.setText("单车重量");
		}
		
		creatuser.setText(grap.getCorpName());
		typeName.setText(grap.getItemName());
		grap_huoyuan.setText(grap.getGoodsOrderNo());
		grap_tidan.setText(grap.getBillNo());
		itemQuantity.setText(grap.getItemQuantity());
		loadCarTime.setText(grap.getValidTime());
		notes.setText(grap.getNotes());
		billPlace.setText(grap.getGetBillPlace());
		putGoodsPlace.setText(grap.getPutGoodsPlace());
		targetPlace.setText(grap.getTargetPlace());
		mile.setText(grap.getDistance());
		// Shows the claim price computed above; it is null if neither branch set it.
		totalPrace.setText(qdPrice);
		// Scrolling comes last, after every field has been filled.
		toBottom();
	}
}
