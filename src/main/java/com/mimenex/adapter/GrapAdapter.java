/*
 * Renders GrapEntity orders as list rows with route, goods, weight, price and validity fields,
 * plus a phone icon and an action button per row. getView creates the view and its viewHolder only
 * when no recycled view is passed, then on every bind reattaches click listeners that capture the
 * current entity and position. The phone icon opens a confirm dialog that dials the order's
 * contact number. The action button runs checked() to load the review flag from SharedPreferences,
 * then either opens GrapItemActivity with the entity or shows dialog_grap.
 */
package com.mimenex.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimenex.activity.GrapItemActivity;
import com.mimenex.activity.R;
import com.mimenex.entity.GrapEntity;

import java.util.ArrayList;
import java.util.List;

public class GrapAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	

	/**
	 * Review flag filled by checked(), shared by all rows. "1" lets a row open its order; anything
	 * else, including null, leads to dialog_grap.
	 */
	private String checked;

	private Context context;
	private List<GrapEntity> list;

	/**
	 * Leaves context and list unset. getCount and getView need both, so only the two-argument
	 * constructor gives a working adapter.
	 */
	public GrapAdapter() {
		super();
	}

	public GrapAdapter(Context context, ArrayList<GrapEntity> list) {

		this.context = context;
		this.list = list;

	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int i) {

		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {// 展示订单信息

		final GrapEntity grap = list.get(position);

		if (view == null) {

			view = View.inflate(context, R.layout.item_grap, null);

			viewHolder holder = new viewHolder();
			holder.putGoodsPlace = (TextView) view.findViewById(R.id.grap_tv2);
			holder.targetPlace = (TextView) view.findViewById(R.id.grap_tv4);
			holder.TypeName = (TextView) view.findViewById(R.id.TypeName);
			holder.itemSplit = (ImageView) view.findViewById(R.id.itemSplit);
			holder.itemWeight = (TextView) view.findViewById(R.id.tv_Weight);
			holder.itemTotalWeight = (TextView) view
					.findViewById(R.id.itemTotalWeight);
			holder.itemQuantity = (TextView) view
					.findViewById(R.id.itemQuantity);
			holder.itemPrice = (TextView) view.findViewById(R.id.itemPrice);
			holder.itemTotalPrice = (TextView) view
					.findViewById(R.id.itemTotalPrice);
			holder.itemPrice1 = (TextView) view.findViewById(R.id.itemPrice1);
			holder.itemTotalPrice1 = (TextView) view
					.findViewById(R.id.itemTotalPrice1);
			holder.item_yuan = (TextView) view.findViewById(R.id.item_yuan);
			holder.grap_phone = (ImageView) view.findViewById(R.id.grap_image);
			holder.itemDing = (ImageView) view.findViewById(R.id.itemding);
			holder.startTime = (TextView) view.findViewById(R.id.time_start);
			holder.grap_tidan = (TextView) view.findViewById(R.id.grap_tidan);
			view.setTag(holder);

		}

		// The holder is read back from the tag in both cases, so a freshly inflated row and a
		// recycled one are bound the same way.
		viewHolder holder = (viewHolder) view.getTag();

		// Listeners are set again on every bind, so a recycled row calls the number of the entity
		// it now shows, not the one it was built for.
		holder.grap_phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final AlertDialog dlg = new AlertDialog.Builder(context)
						.create();
				// show() runs before the window content is replaced, so the dialog's window is set
				// up when setContentView installs dialog_05.
				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.dialog_05);
				TextView content_phone = (TextView) window
						.findViewById(R.id.content_phone);
				content_phone.setText(grap.getLinkmanMobile2());
				Button bt1 = (Button) window.findViewById(R.id.bt1_quxiao);
				bt1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						dlg.cancel();
					}
				});
				Button bt2 = (Button) window.findViewById(R.id.bt2_queding);
				bt2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// ACTION_CALL dials straight away instead of opening the dialer, and it
						// needs the CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + grap.getLinkmanMobile2()));
						context.startActivity(intent);// 拨号

					}
				});
			}
		});

		holder.bt = (Button) view.findViewById(R.id.bt);
		holder.bt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// checked() must run first, because it refreshes the checked field from
				// SharedPreferences before the comparison below.
				checked();
				if ("1".equals(checked)) {
					// The entity travels to GrapItemActivity as a Serializable extra under the key
					// grap.
					GrapEntity entity = list.get(position);
					Intent intent = new Intent(context, GrapItemActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("grap", entity);
					intent.putExtras(bundle);
					context.startActivity(intent);

				} else {
					dialog_grap();
				}
			}

		});

		holder.TypeName.setText(grap.getItemName());
		holder.putGoodsPlace.setText(grap.getPutGoodsPlace());
		holder.targetPlace.setText(grap.getTargetPlace());
		holder.itemTotalWeight.setText(grap.getItemTotalWeight());
		// ORIENTED "0" clears the marker image; any other value shows ding_02.
		if (grap.getORIENTED().equals("0")) {// 订单是否指定
			holder.itemDing.setImageURI(null);

		} else {
			holder.itemDing.setImageResource(R.drawable.ding_02);
		}

		// ItemSplit "0" is a whole order. Price type "2" shows the total price in yuan, and any
		// other type shows the unit price in yuan per tonne. ItemSplit "1" shows the unit price
		// per tonne with the break_up icon. Other ItemSplit values leave these views untouched.
		if (grap.getItemSplit().equals("0")) {
			holder.itemSplit.setImageResource(R.drawable.item_grap);
			holder.itemWeight.setText("重量：");
			if (grap.getItemPriceType().equals("2")) {// 判断是包车价还是单价
				holder.itemPrice.setText("包车价：");
				holder.itemPrice1.setText(grap.getItemTotalPrice());
				holder.item_yuan.setText("元");
			} else {
				holder.itemPrice.setText("单价：");
				holder.itemPrice1.setText(grap.getItemPrice());
				holder.item_yuan.setText("元/吨");
			}
		} else {
			if (grap.getItemSplit().equals("1")) {
				holder.itemWeight.setText("重量：");
				holder.itemPrice.setText("单价：");
				holder.item_yuan.setText("元/吨");
				holder.itemPrice1.setText(grap.getItemPrice());
				holder.itemSplit.setImageResource(R.drawable.break_up);
			}
		}
		holder.itemQuantity.setText(grap.getItemQuantity());
		if (grap.getItemTotalPrice() == null) {
			holder.itemTotalPrice1.setVisibility(View.GONE);
		} else {
			holder.itemTotalPrice1.setText(grap.getItemTotalPrice());
		}

		holder.startTime.setText(grap.getValidTime());

		holder.grap_tidan.setText(grap.getBillNo());

		return view;
	}

	class viewHolder { // 创建控件

		/**
		 * 以下是列表展示界面显示的
		 */

		TextView putGoodsPlace;
		TextView targetPlace;
		TextView TypeName;
		ImageView itemSplit;
		TextView itemWeight;
		TextView itemTotalWeight;
		TextView itemQuantity;
		TextView itemPrice;
		TextView itemTotalPrice;
		TextView itemPrice1;
		TextView itemTotalPrice1;
		TextView item_yuan;
		ImageView grap_phone;
		TextView startTime;
		TextView grap_tidan;
		ImageView itemDing;
		LinearLayout grap_item;

		Button bt;

	}

	/**
	 * Both buttons only cancel the dialog. The dialog's only job is to tell the user the account
	 * has not passed review and to complete the vehicle and personal details.
	 */
	protected void dialog_grap() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_01);
		TextView content_update = (TextView) window
				.findViewById(R.id.content_update);
		content_update.setText("您的账号未通过审核，请到我的车辆和我的信息页面完善用户信息");

		Button bt1 = (Button) window.findViewById(R.id.bt1_quxiao);
		bt1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dlg.cancel();
			}
		});
		Button bt2 = (Button) window.findViewById(R.id.bt2_queding);
		bt2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	/**
	 * Loads the checked value from the private userCode preferences into the checked field. The
	 * value is null if it was never stored.
	 */
	public void checked() {

		SharedPreferences sp = context
				.getSharedPreferences("userCode", Context.MODE_PRIVATE);
		checked = sp.getString("checked", null);
	}

}
