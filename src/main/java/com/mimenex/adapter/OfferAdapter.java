/*
 * Shows a list of OfferEntity bids in item_offer rows, each with a live countdown to its auction
 * stop time. getView parses the stop time, splits the time left into days, hours, minutes and
 * seconds, and writes them to the row. While a row still has time left, it posts message 1 to
 * timeHandler one second later. The handler calls notifyDataSetChanged, so the visible rows are
 * bound again and getView works out each countdown afresh from the clock. The stored time fields
 * and vHolder are shared by all rows and are overwritten on each bind, so they only hold values
 * for the row being bound.
 */
package com.mimenex.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimenex.activity.R;
import com.mimenex.entity.OfferEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 竞价列表适配器
 *
 */
public class OfferAdapter extends BaseAdapter {
	
	/**
	 * Used to inflate rows and to open the "userCode" preferences file in checked().
	 */
	private Context context;
	/**
	 * The holder of the row getView is binding.
	 */
	private viewHolder vHolder;
	/**
	 * Filled by checked() from the "checked" key, and null when that key is absent.
	 */
	private String checked;
	private List<OfferEntity> list;
	/**
	 * Remaining time of the row getView is binding, split into days, hours, minutes and seconds.
	 */
	private long sec, min, hour, day;
	/**
	 * Built again on each bind that has a non-empty stop time.
	 */
	private SimpleDateFormat dateFormat;
	/**
	 * The loop in startRun keeps running only while this is true.
	 */
	private boolean isRun = true;

	public OfferAdapter() { 
		super(); 
	}

	/**
	 * Keeps the caller's list itself, so changes made to it show up after the next
	 * notifyDataSetChanged.
	 */
	public OfferAdapter(Context context, List<OfferEntity> list) {
		this.context = context;
		this.list=list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id changes when rows are inserted or removed before
		// it.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		vHolder = null;
		final OfferEntity entity = list.get(position);
		// A row is inflated only when there is no recycled view, and its holder is stored as the
		// tag so a reused row skips the findViewById lookups.
		if (convertView == null) {
			vHolder = new viewHolder();
			convertView = View.inflate(context, R.layout.item_offer, null);
			vHolder.putGoodsPlace = (TextView) convertView.findViewById(R.id.offer_tv2);
			vHolder.targetPlace = (TextView) convertView.findViewById(R.id.offer_tv4);
			vHolder.TypeName = (TextView) convertView.findViewById(R.id.offer_itemTypeName);
			vHolder.itemTotalWeight = (TextView) convertView.findViewById(R.id.offer_itemTotalWeight);
			vHolder.itemQuantity = (TextView) convertView.findViewById(R.id.offer_itemQuantity);
			vHolder.itemPriceType = (TextView) convertView.findViewById(R.id.offer_priceType);
			vHolder.minBidItemPrice = (TextView) convertView.findViewById(R.id.offer_minBidItemPrice);
			vHolder.itemStopTime = (TextView) convertView.findViewById(R.id.offer_itemStopTime);
			vHolder.offerday = (TextView) convertView.findViewById(R.id.offer_day);
			vHolder.offerhour = (TextView) convertView.findViewById(R.id.offer_hour);
			vHolder.offerminute = (TextView) convertView.findViewById(R.id.offer_minute);
			vHolder.offer_item = (LinearLayout) convertView.findViewById(R.id.offer_item);
			vHolder.offersecond = (TextView) convertView.findViewById(R.id.offer_second);
			convertView.setTag(vHolder);
		}
		vHolder = (viewHolder) convertView.getTag();
		
		// Unlike the other views, bt1 is looked up and given a listener on every bind.
		vHolder.bt1= (Button) convertView.findViewById(R.id.bt1);
		vHolder.bt1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		vHolder.TypeName.setText(entity.getItemTypeName());
		vHolder.putGoodsPlace.setText(entity.getPutGoodsPlace());
		vHolder.targetPlace.setText(entity.getTargetPlace());
		vHolder.itemTotalWeight.setText(entity.getItemTotalWeight());
		vHolder.itemQuantity.setText(entity.getItemQuantity());
		// A price type other than "1" or "2" leaves the label a recycled row already had.
		if (entity.getItemPriceType().equals("2")) {
			vHolder.itemPriceType.setText("包车价:");
		}else if (entity.getItemPriceType().equals("1")) {
			vHolder.itemPriceType.setText("单价："); 
		}
		vHolder.itemQuantity.setText(entity.getItemQuantity());
		vHolder.minBidItemPrice.setText(entity.getMinBidItemPrice());
		vHolder.itemStopTime.setText(entity.getAuctionStopTime());
		//获取当前系统时间
		String itemStopTime= entity.getAuctionStopTime();//截止时间
		// An empty stop time skips the countdown, so a recycled row keeps the digits of the row it
		// showed before.
		if ( !itemStopTime.equals("")) {
			long currentTime=System.currentTimeMillis();
			// "kk" reads hours in the range 1–24.
			dateFormat= new SimpleDateFormat("yyyy-MM-dd kk:mm:ss", Locale.ENGLISH);
			 try {
				Date stopTime = dateFormat.parse(itemStopTime);
				long stopMillis= stopTime.getTime();
				
				// Example: 90,061,000 ms left gives 1 day (86,400,000), and the 3,661,000 ms
				// remainder gives 1 hour, 1 minute and 1 second.
				long timeInMillis = stopMillis - currentTime;
				// Once the stop time has passed, the digits are not updated and this row schedules
				// no further tick.
				if (timeInMillis >= 0) {
					//将毫秒转换为天
					day = timeInMillis / (24 * 60 * 60 * 1000);
					//将毫秒转换为时
					hour = (timeInMillis % (24 * 60 * 60 * 1000))	/ (60 * 60 * 1000);
					//将毫秒转换为分
					min = ((timeInMillis % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000))	/ (60 * 1000);
					//将毫秒转换为秒
					sec = (((timeInMillis % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) % (60 * 1000)) / 1000;
					vHolder.offerday.setText(day + "");
					vHolder.offerhour.setText(hour + "");
					vHolder.offerminute.setText(min + "");
					vHolder.offersecond.setText(sec + "");
					//一秒后刷新列表，每行按自己的截止时间重新计算；已有待发的刷新时不再安排
					if (!timeHandler.hasMessages(1)) {
						timeHandler.sendEmptyMessageDelayed(1, 1000);
					}
				}
			} catch (ParseException e) {
				// A stop time that does not match the pattern is logged, and the row is returned
				// without a countdown.
				e.printStackTrace();
			}
		}
		return convertView;
	}
	/**
	 * Holds the views found in one inflated row, so rebinding only needs setText calls.
	 */
	class viewHolder {
		TextView offerpriceType,  TypeName,  putGoodsPlace, targetPlace, itemStopTime, itemTotalWeight, itemQuantity, itemPriceType, itemTotalPrice1, itemPrice1, minBidItemPrice,offerday, offerminute, offersecond, offerhour;
		Button bt1;
		LinearLayout offer_item;
	}
	public void checked(){
		checked = context.getSharedPreferences("userCode",	Context.MODE_PRIVATE).getString("checked", null);
	}
	//设置定时器
	private Handler timeHandler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that builds the adapter. It
		// must be built on the UI thread for the list refresh here to be legal.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each tick rebinds the rows shown, and getView works out each one's time again. Once
			// no list shows the adapter, nothing rebinds and the ticks stop.
			if (msg.what == 1) {
				notifyDataSetChanged();
			}
		}
	};
	/**
	 * Starts a background thread that sends message 1 to timeHandler every second while isRun is
	 * true. These messages are sent whether or not one is already queued.
	 */
	private void startRun() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isRun) {
					try {
						// 因为每过一秒要刷新一次界面
						Thread.sleep(1000);
						Message msg = Message.obtain();
						//发送给handler，让其调用handleMessage（）去处理操作
						msg.what = 1;
						timeHandler.sendMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	/**
	 * Counts the stored time down by one second, borrowing from minutes, then hours, then days.
	 * For example, 1d 0h 0m 0s becomes 0d 23h 59m 59s.
	 */
	private void computeTime() {
		sec--;
		if (sec < 0) {
			min--;
			sec = 59;
			if (min < 0) {
				min = 59;
				hour = hour - 1;
				if (hour < 0) {
					hour = 23;
					day -= 1;
				}
			}
		}
	}
	
}
