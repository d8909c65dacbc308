/*
 * Shows the details of one transport order, which arrives in the launching intent as a serialized
 * TransEntity under "tran", by filling the transport_detailed layout with its numbers, places,
 * weights, prices and status. onCreate reads the entity and the stored user code, then initView
 * binds the views, setdatas copies the entity fields into them, and addListener wires the buttons.
 * Each of four phone icons opens the same confirm dialog, showing one contact's mobile number and
 * calling it on confirm. The route button opens HistoryLineActivity with the detail order code
 * that setdatas saved.
 */
package com.mimenex.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimenex.base.BaseActivity;
import com.mimenex.entity.TransEntity;

/**
 * 承运人详情页面
 */
public class CarrierDetailsActivity extends BaseActivity {

	private TextView track_number;// 运输单号
	private TextView goodsDesc;// 货物描述
	private TextView pubUser;// 发布人
	private TextView billNo;// 票号
	private TextView getBillPlace;// 提单地址
	private TextView putGoodsPlace;// 装货地址
	private TextView targetPlace;// 目的地
	private TextView itemTypeName;// 分类名
	private TextView itemTotalWeight;// 总吨数
	private TextView itemQuantity;// 总体积
	private TextView surplusWeight;// 剩余吨数
	private TextView surplusQuantity;// 剩余体积
	private TextView tv_UnitPrice;// 单价 or 包车价
	private TextView itemPrice;// 单价
	private TextView tv_measurement;// 元/吨 or 元
	private TextView itemTotalPrice;// 总价
	private ImageView trans_phone1, trans_phone2, trans_phone3, trans_phone4;// 四个挂电话的按钮
	private TextView trans_list;// 待取单，，待装货，，待到货
	private TextView beizhu;// 备注
	private TextView tv;// 标题
	private RelativeLayout rl_left;// 返回接口
	/**
	 * Set once in onCreate from the intent extra; setdatas and every phone listener read it
	 * without a null check, so the launching screen must always supply "tran".
	 */
	private TransEntity trans;// 接收Entity
	/**
	 * Read from the private preferences file named "userCode"; it is null when no value has been
	 * stored there.
	 */
	private String userCode;// 接收userCode
	private TextView tvItemName;// 运费包车转整车
	private Button bt_track_roadLine;// 运输路线按钮

	/**
	 * Filled by setdatas from the entity and read by the route button at click time; it stays null
	 * when the entity has no detail order code, and then the button is hidden.
	 */
	private String transDetailOrderCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: trans must be read before setdatas, and initView must bind every view
		// before setdatas and addListener use them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transport_detailed);
		// 获取传输过来的运输详情列表项
		trans = (TransEntity) getIntent().getSerializableExtra("tran");
		SharedPreferences sp = getSharedPreferences("userCode", MODE_PRIVATE);
		userCode = sp.getString("userCode", null);

		initView();
		setdatas();
		addListener();
	}

	/**
	 * The title and back layout are looked up inside the included track_list view, while all other
	 * views come from the activity's content view. Every id must exist in transport_detailed, or
	 * the later setText and setOnClickListener calls fail on a null view.
	 */
	private void initView() {
		View view = findViewById(R.id.track_list);
		tv = (TextView) view.findViewById(R.id.actionbar_text);
		tv.setText("运输单详情");

		rl_left = (RelativeLayout) view.findViewById(R.id.onclick_layout_left);

		track_number = (TextView) findViewById(R.id.track_number);
		goodsDesc = (TextView) findViewById(R.id.goodsDesc);
		pubUser = (TextView) findViewById(R.id.pubUser);
		billNo = (TextView) findViewById(R.id.bill_No);
		getBillPlace = (TextView) findViewById(R.id.getBillPlace);
		putGoodsPlace = (TextView) findViewById(R.id.putGoodsPlace);
		targetPlace = (TextView) findViewById(R.id.targetPlace);
		itemTypeName = (TextView) findViewById(R.id.itemTypeName);
		itemTotalWeight = (TextView) findViewById(R.id.totalWeight_track01);
		itemQuantity = (TextView) findViewById(R.id.itemQuantity_track);
		surplusWeight = (TextView) findViewById(R.id.surplusWeight_track01);
		surplusQuantity = (TextView) findViewById(R.id.surplusQuantity_track);
		tv_UnitPrice = (TextView) findViewById(R.id.tv_UnitPrice);// 单价 or 包车价
		itemPrice = (TextView) findViewById(R.id.itemPrice_track);
		tv_measurement = (TextView) findViewById(R.id.tv_measurement);
		itemTotalPrice = (TextView) findViewById(R.id.itemTotalPrice_track);
		trans_phone1 = (ImageView) findViewById(R.id.trans_phone1);
		trans_phone2 = (ImageView) findViewById(R.id.trans_phone2);
		trans_phone3 = (ImageView) findViewById(R.id.trans_phone3);
		trans_phone4 = (ImageView) findViewById(R.id.trans_phone4);
		trans_list = (TextView) findViewById(R.id.list);
		beizhu = (TextView) findViewById(R.id.beizhu);
		tvItemName = (TextView) findViewById(R.id.tvItemName);
		bt_track_roadLine = (Button) findViewById(R.id.bt_track_roadLine);
	}

	/**
	 * The listeners read trans and transDetailOrderCode when clicked, not when registered, so they
	 * use whatever setdatas has already stored.
	 */
	private void addListener() {
		bt_track_roadLine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code passed here is the one setdatas kept. Because the button is gone when
				// that code is null, a click always sends a non-null value.
				Intent intent = new Intent(CarrierDetailsActivity.this,
						HistoryLineActivity.class);
				intent.putExtra("transDetailOrderCode", transDetailOrderCode);
				startActivity(intent);
			}
		});
		rl_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 指定运输人
		trans_phone1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog is shown before dialog_05 is set as its window content, because
				// AlertDialog installs its own layout when first shown and would replace a layout
				// set earlier.
				final AlertDialog dlg = new AlertDialog.Builder(
						CarrierDetailsActivity.this).create();
				dlg.show();
				Window window = dlg.getWindow();
				// 设置窗口的内容页面
				window.setContentView(R.layout.dialog_05);
				TextView tv = (TextView) window
						.findViewById(R.id.content_phone);
				tv.setText(trans.getRecordUserMoblie());
				// 取消按钮关闭对话框
				Button bt1_quxiao = (Button) window
						.findViewById(R.id.bt1_quxiao);
				bt1_quxiao.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel closes the dialog without calling.
						dlg.cancel();
					}
				});
				Button bt2_queding = (Button) window
						.findViewById(R.id.bt2_queding);

				bt2_queding.setOnClickListener(new OnClickListener() {
					// Reassigned from the entity on every confirm click, so the number called is
					// the same one the dialog displays.
					private String phones;

					@Override
					public void onClick(View v) {
						phones = trans.getRecordUserMoblie();
						// ACTION_CALL starts the call directly, without opening the dialer for the
						// user to confirm, and on Android this needs the CALL_PHONE permission.
						// The dialog is not dismissed by this listener.
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + phones));
						startActivity(intent);
					}
				});

			}
		});

		// 提单人
		trans_phone2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same dialog and call flow as the first icon, but with getLinkman1Mobile for both
				// the shown number and the call.
				final AlertDialog dlg = new AlertDialog.Builder(
						CarrierDetailsActivity.this).create();
				dlg.show();
				Window window = dlg.getWindow();
				// 设置窗口的内容页面
				window.setContentView(R.layout.dialog_05);
				TextView tv = (TextView) window
						.findViewById(R.id.content_phone);
				tv.setText(trans.getLinkman1Mobile());
				// 取消按钮关闭对话框
				Button bt1_quxiao = (Button) window
						.findViewById(R.id.bt1_quxiao);
				bt1_quxiao.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.cancel();
					}
				});
				Button bt2_queding = (Button) window
						.findViewById(R.id.bt2_queding);

				bt2_queding.setOnClickListener(new OnClickListener() {
					private String phones;

					@Override
					public void onClick(View v) {
						phones = trans.getLinkman1Mobile();
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + phones));
						startActivity(intent);
					}
				});
			}
		});

		// 查货员
		trans_phone3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same dialog and call flow as the first icon, using getLinkman2Mobile.
				final AlertDialog dlg = new AlertDialog.Builder(
						CarrierDetailsActivity.this).create();
				dlg.show();
				Window window = dlg.getWindow();
				// 设置窗口的内容页面
				window.setContentView(R.layout.dialog_05);
				TextView tv = (TextView) window
						.findViewById(R.id.content_phone);
				tv.setText(trans.getLinkman2Mobile());
				// 取消按钮关闭对话框
				Button bt1_quxiao = (Button) window
						.findViewById(R.id.bt1_quxiao);
				bt1_quxiao.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.cancel();
					}
				});
				Button bt2_queding = (Button) window
						.findViewById(R.id.bt2_queding);

				bt2_queding.setOnClickListener(new OnClickListener() {
					private String phones;

					@Override
					public void onClick(View v) {
						phones = trans.getLinkman2Mobile();
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + phones));
						startActivity(intent);
					}
				});
			}
		});

		// 对应联系人
		trans_phone4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Same dialog and call flow as the first icon, using getLinkman3Mobile.
				final AlertDialog dlg = new AlertDialog.Builder(
						CarrierDetailsActivity.this).create();
				dlg.show();
				Window window = dlg.getWindow();
				// 设置窗口的内容页面
				window.setContentView(R.layout.dialog_05);
				TextView tv = (TextView) window
						.findViewById(R.id.content_phone);
				tv.setText(trans.getLinkman3Mobile());
				// 取消按钮关闭对话框
				Button bt1_quxiao = (Button) window
						.findViewById(R.id.bt1_quxiao);
				bt1_quxiao.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.cancel();
					}
				});
				Button bt2_queding = (Button) window
						.findViewById(R.id.bt2_queding);

				bt2_queding.setOnClickListener(new OnClickListener() {
					private String phones;

					@Override
					public void onClick(View v) {
						phones = trans.getLinkman3Mobile();
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + phones));
						startActivity(intent);
					}
				});
			}
		});
	}

	/**
	 * Copies the entity into the bound views. getStatus and getItemPriceType are compared with
	 * equals on the returned value, so both must be non-null or this method throws.
	 */
	private void setdatas() {
		track_number.setText(trans.getTransOrderDetailNo());// 运单号
		billNo.setText(trans.getBillNo());
		tvItemName.setText(trans.getItemName());// item转整车
		// Holds the text that ends up in goodsDesc. When the description is null or empty it stays
		// empty, and the remark view keeps its layout text.
		String bz = "";
		if (trans.getGoodsDesc() == null || trans.getGoodsDesc().equals("")) {

		} else if (trans.getBillNo() == null || trans.getBillNo().equals("")
				|| trans.getGoodsDesc().indexOf("规格") < 0) {// 无票号，或描述中无“规格”
			beizhu.setText(trans.getGoodsDesc());
			bz = trans.getGoodsDesc();
		} else {// 有票号：“规格”前为备注，其后为货物描述
			// With a bill number, goodsDesc is split at the first "规格": the text before it becomes
			// the remark and the rest, from "规格" on, the goods description. For example, "急运规格20吨"
			// gives remark "急运" and description "规格20吨". A description without "规格" is shown
			// whole, as without a bill number.
			bz = trans.getGoodsDesc().substring(0,
					trans.getGoodsDesc().indexOf("规格"));
			// When "规格" is the very first character, the prefix is empty and the remark view is
			// left as the layout set it; for example, "规格20吨" gives no remark and the whole string
			// as description.
			if (bz.length() > 0) {
				beizhu.setText(bz);
			}
			bz = trans.getGoodsDesc().substring(
					trans.getGoodsDesc().indexOf("规格"),
					trans.getGoodsDesc().length());
		}

		transDetailOrderCode = trans.getTransOrderDetailCode();
		// Without a detail order code the route button is hidden, so HistoryLineActivity is only opened
		// from here when a code is set.
		if(transDetailOrderCode == null)
			bt_track_roadLine.setVisibility(View.GONE);
		goodsDesc.setText(bz);
		pubUser.setText(trans.getPubUser());

		getBillPlace.setText(trans.getGetBillPlace());
		putGoodsPlace.setText(trans.getPutGoodsPlace());
		targetPlace.setText(trans.getTargetPlace());
		itemTypeName.setText(trans.getItemTypeName());
		// Status codes "2", "3" and "4" map to the three pending-stage labels. Any other value
		// leaves trans_list with its layout text instead of clearing it.
		if (trans.getStatus().equals("2")) {
			trans_list.setText("待取单");
		} else if (trans.getStatus().equals("3")) {
			trans_list.setText("待装货");
		} else if (trans.getStatus().equals("4")) {
			trans_list.setText("待到货");
		}

		itemTotalWeight.setText(trans.getItemTotalWeight());
		itemQuantity.setText(trans.getItemQuantity());
		surplusWeight.setText(trans.getItemRemaindWeight());// 剩余吨数
		surplusQuantity.setText(trans.getItemRemaindQuantity());// 剩余体积

		// Price type "2" is a charter price: the price field shows the total price with unit 元, so
		// it matches itemTotalPrice. Any other type shows the per-ton unit price with 元/吨.
		if (trans.getItemPriceType().equals("2")) {// 包车价
			tv_UnitPrice.setText("包  车  价：");
			itemPrice.setText(trans.getItemTotalPrice());// 如果是包车的话 设置包车价
			tv_measurement.setText("元");
		} else {
			tv_UnitPrice.setText("单       价：");
			itemPrice.setText(trans.getItemPrice());
			tv_measurement.setText("元/吨");
		}
		// The total price is shown for both price types.
		itemTotalPrice.setText(trans.getItemTotalPrice());
	}
}
