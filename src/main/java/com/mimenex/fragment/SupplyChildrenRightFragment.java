/*
 * Shows a paged list of offers, each with a live countdown to its auction stop time, and lets the
 * user open an offer or call its contact. A load first fetches the server clock into the shared
 * MyApplication, then requests a page of offers and turns each stop time into milliseconds left
 * from that clock. The offers list is shared by three parts: the response handler fills it,
 * CountTimeAdapter draws it, and a one-second Handler runnable counts every entry down. The page
 * string and its int copy move together, and failed load-more requests step them back.
 */
package com.mimenex.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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

import com.mimenex.activity.MainActivity;
import com.mimenex.activity.OfferDetailsActivity;
import com.mimenex.activity.R;
import com.mimenex.base.MyApplication;
import com.mimenex.base.XListViewInvestListenerFragment;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.defaultView.XListViewInvestListener;
import com.mimenex.entity.OfferEntity;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pull-to-refresh resets to page 1, and load-more steps the page forward; both go through setData,
 * which does nothing while a load is in flight.
 */
public class SupplyChildrenRightFragment extends XListViewInvestListenerFragment{

	private XListViewInvestListener lv;
	/**
	 * Page number as sent to the server; page1 is its int copy, and the two are always rewritten
	 * together.
	 */
	private String page = "1";
	private View view;
	private int page1 ;
	private int flag = 1;
	private boolean isLoading=false;//判断时候正在加载
	private MainActivity mMainActivity;
	/**
	 * The same list object is handed to CountTimeAdapter, so filling or clearing it here changes
	 * what the adapter shows once it is notified.
	 */
	private ArrayList<OfferEntity> offers;
	private String sysTime;
	private SimpleDateFormat dateFormat;
	/**
	 * Carries timeDate, the server clock in milliseconds, written by getCurrentTimes and read when
	 * an offers page is parsed.
	 */
	private MyApplication apps;
	private CountTimeAdapter countTimeAdapter;
	/**
	 * Created on the main thread, so the ticker runnable and its adapter updates run there too.
	 */
	private Handler handler = new Handler();
	/**
	 * Set only by the one-argument constructor; the no-argument constructor leaves it null.
	 */
	public SupplyFragment supplyFragment;
	private String userCode;
	/**
	 * Written from SharedPreferences on each details click, then compared with "1".
	 */
	private String checked;

	public SupplyChildrenRightFragment(SupplyFragment fragment) {
		super();
		this.supplyFragment = fragment;
	}









	public SupplyChildrenRightFragment() {
		super();
	}









	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view must be inflated before refresh(), because setView looks up the list inside it
		// and lv is used right after.
		view = inflater.inflate(R.layout.fragment_offer, container, false);
		refresh();
		//设置加载更多
		lv.setPullLoadEnable(true);
		//设置上拉、下拉监听
		lv.setXListViewListener(this);
		// Starts the countdown ticker one second after the view exists, before any offers have
		// loaded; it keeps polling while the list is empty.
		handler.postDelayed(runnable, 1000);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The ticker ends with the view; onCreateView starts it again for a new one.
		handler.removeCallbacks(runnable);
	}



	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails for any host that is not a MainActivity; refresh() depends on this field,
		// and onAttach runs before onCreateView.
		mMainActivity = (MainActivity) activity;
	}

	@Override
	public void init() {

	}

	/**
	 * Goes back to page 1 and binds the fragment to a new, empty offers list; the old adapter
	 * keeps the old list until a page-1 response calls setAdapter.
	 */
	public void refresh(){
		page1 = 1;
		page = "1";
		// Null when no user code has been saved, and that null is passed to the offers request as
		// it is.
		SharedPreferences sp = mMainActivity.getSharedPreferences("userCode", mMainActivity.MODE_PRIVATE);
		userCode = sp.getString("userCode", null);
		//创建数组
		offers = new ArrayList<OfferEntity>();
		//创建对象并获取
		apps = (MyApplication)mMainActivity.getApplication();
		setView();
		setData();
	}




	/**
	 * A call made while isLoading is true is dropped, not queued, so the page it asked for is
	 * never fetched.
	 */
	private void setData() {
		if(!isLoading){
			getCurrentTimes();
		}
	}



	/**
	 * Requests one page of offers, then either rebuilds the adapter (page 1) or appends to it
	 * (later pages).
	 */
	private void setList(String userCode) {
		if (CommonUtils.getNetworkRequest(mMainActivity)) {
			LoginManager lManager = new LoginManager(mMainActivity, true, "正在获取...");
			lManager.getGrapMessageInfo("2", "10", page,userCode, new AsyncHttpResponseHandler(mMainActivity) {
				// This handler's own formatter hides the fragment's dateFormat field, so parsing
				// here does not touch the one getCurrentTimes uses.
				private SimpleDateFormat dateFormat;

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Page 1 replaces the list, so it is emptied before parsing, even when the
					// response turns out to be an error.
					if(page.equals("1")){
						offers.clear();
						if(countTimeAdapter!=null){
							countTimeAdapter.notifyDataSetChanged();
						}
					}
					// Decoded with the platform default charset.
					String json = new String(responseBody);
					if (CommonMainParser.IsForNet(json)) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							JSONObject result = jsonObject.getJSONObject("result");
							JSONArray jsonArray = result.getJSONArray("goodsBill");
							for (int i = 0; i <jsonArray.length(); i++) {
								JSONObject offerJson = jsonArray.getJSONObject(i);
								OfferEntity offer = new OfferEntity();
								// goodsOrderNo is set again further down with the same value.
								offer.setGoodsOrderNo(CommonUtils.getStringNodeValue(offerJson, "goodsOrderNo"));
								offer.setPutGoodsPlace(CommonUtils.getStringNodeValue(offerJson, "putGoodsPlace"));
								offer.setTargetPlace(CommonUtils.getStringNodeValue(offerJson, "targetPlace"));
								offer.setItemTypeName(CommonUtils.getStringNodeValue(offerJson, "itemTypeName"));
								offer.setItemName(CommonUtils.getStringNodeValue(offerJson, "itemName"));
								offer.setItemSplit(CommonUtils.getStringNodeValue(offerJson, "itemSplit"));
								offer.setItemTotalWeight(CommonUtils.getStringNodeValue(offerJson, "itemTotalWeight"));
								offer.setItemQuantity(CommonUtils.getStringNodeValue(offerJson, "itemQuantity"));
								offer.setItemPrice(CommonUtils.getStringNodeValue(offerJson, "itemPrice"));
								offer.setItemTotalPrice(CommonUtils.getStringNodeValue(offerJson, "itemTotalPrice"));
								offer.setCorpName(CommonUtils.getStringNodeValue(offerJson, "corpName"));
								offer.setLoadCarTime(CommonUtils.getStringNodeValue(offerJson, "loadCarTime"));
								offer.setNotes(CommonUtils.getStringNodeValue(offerJson, "itemDesc"));
								offer.setGetBillPlace(CommonUtils.getStringNodeValue(offerJson, "getBillPlace"));
								// This replaces the itemTotalWeight set above with the itemWeight
								// node.
								offer.setItemTotalWeight(CommonUtils.getStringNodeValue(offerJson, "itemWeight"));
								offer.setItemPriceType(CommonUtils.getStringNodeValue(offerJson, "itemPriceType"));
								offer.setItemLowprice(CommonUtils.getStringNodeValue(offerJson, "itemLowPrice"));
								offer.setMinBidItemPrice(CommonUtils.getStringNodeValue(offerJson, "minBidItemPrice"));
								offer.setAuctionStopTime(CommonUtils.getStringNodeValue(offerJson, "auctionStopTime"));
								offer.setDistance(CommonUtils.getStringNodeValue(offerJson, "distance"));
								offer.setGoodsOrderNo(CommonUtils.getStringNodeValue(offerJson, "goodsOrderNo"));
								offer.setBillNo(CommonUtils.getStringNodeValue(offerJson, "billNo"));
								offer.setLinkmanMobile1(CommonUtils.getStringNodeValue(offerJson, "linkmanMobile1"));
								offer.setORIENTED(CommonUtils.getStringNodeValue(offerJson, "oriented"));
								offer.setValidTime(CommonUtils.getStringNodeValue(offerJson, "validTime"));

								//停止时间的毫秒数
								long endtime = 0;

								// Read when this response arrives, after getCurrentTimes has
								// stored the server time.
								long serverTime = apps.timeDate;

								dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);

								try {
									// If the stop time does not parse, endtime stays 0, so
									// allowTime becomes minus the server time; the ticker then
									// clamps it to 0 on its first pass.
									Date endparse = dateFormat.parse(CommonUtils.getStringNodeValue(offerJson, "auctionStopTime"));
									 endtime = endparse.getTime();
								} catch (ParseException e) {
									e.printStackTrace();
								}
								// Milliseconds left, measured against the server clock rather than
								// the device clock; for example, a stop 90,000 ms after sysTime
								// gives 90000.
								offer.setAllowTime(endtime - serverTime);
								offers.add(offer);
							}

							// The first page gets a new adapter bound to the offers field. Later
							// pages only notify the existing adapter, which holds the same list,
							// or build it when they come before any first page. The first page
							// also starts the ticker again, which stops once every countdown has
							// run out.
							if(page.equals("1")){
								setAdapter(offers);
								if(getView()!=null){
									handler.removeCallbacks(runnable);
									handler.postDelayed(runnable, 1000);
								}
							}else{
								if(countTimeAdapter==null){
									setAdapter(offers);
								}
								countTimeAdapter.notifyDataSetChanged();
								lv.stopRefresh();
								lv.stopLoadMore();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							}
					}else{
						// A response the parser rejects shows the server's message as a toast and
						// leaves the list as it is.
						MyToastView.showToast(CommonMainParser.getServierInfosParser(json), mMainActivity);
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// A failed load-more gives back the page it counted, so the next one asks for
					// that page again.
					if(!page.equals("1")){
						page1--;
						page=page1 + "";
					}
				}


			});
		}
	}

	/**
	 * Entry point for every load: it fetches the server time and, on success, chains into setList.
	 */
	public void getCurrentTimes() {
		if (CommonUtils.getNetworkRequest(mMainActivity)) {
			// Set only when a request actually goes out; onFinish clears it, so it covers both
			// this request and the window in which setList is started.
			isLoading=true;
			LoginManager lManager = new LoginManager(mMainActivity, true, "正在获取...");
			lManager.currentTime(new AsyncHttpResponseHandler(mMainActivity) {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String json = new String(responseBody);
					if (CommonMainParser.IsForNet(json)) {
						// The offers request starts before sysTime is parsed below; its handler
						// reads apps.timeDate only once its own response arrives.
						setList(userCode);
						try {
							JSONObject jsonObject = new JSONObject(json);
							JSONObject result = jsonObject.getJSONObject("result");
							sysTime = CommonUtils.getStringNodeValue(result, "sysTime");
							dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
							Date date=dateFormat.parse(sysTime);
							// Shared through the application object, so other screens reading
							// timeDate see this value too.
							apps.timeDate = date.getTime();

						} catch (JSONException e) {
							e.printStackTrace();
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}else{
						MyToastView.showToast(CommonMainParser.getServierInfosParser(json), mMainActivity);
					}

				}


				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// A failed load-more gives back the page it counted, so the next one asks for
					// that page again.
					if(!page.equals("1")){
						page1--;
						page=page1 + "";
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// Clears the flag on success and on failure alike, so a failed request does
					// not block later loads.
					isLoading=false;
				}
			});
		}else if(!page.equals("1")){
			// Offline nothing is sent, so a load-more gives its page back too.
			page1--;
			page=page1 + "";
		}
	}

	/**
	 * A new adapter is built on each call and wraps the list passed in without copying it.
	 */
	protected void setAdapter(ArrayList<OfferEntity> offers) {
		countTimeAdapter = new CountTimeAdapter(offers);
		lv.setAdapter(countTimeAdapter);

	}


	@Override
	public void setListener() {

	}


	/**
	 * Needs view to be inflated already; lv stays null otherwise.
	 */
	private void setView() {
		lv = (XListViewInvestListener) view.findViewById(R.id.fragment_offer_list);

	}

	@Override
	public void onDown(float lastY) {

	}

	/**
	 * Empties the shown list at once and notifies the adapter, so stale rows vanish before the new
	 * data arrives.
	 */
	@Override
	public void onRefresh() {
		page1=1;
		page="1";
		offers.clear();
		if(countTimeAdapter!=null){
			countTimeAdapter.notifyDataSetChanged();
		}
		flag = 2;
		setData();
		// Closes the refresh header at once instead of waiting for the response.
		lv.stopRefresh();

	}

	@Override
	public void onLoadMore() {
		// Advances the page string by one, for example "1" to "2", before requesting the next
		// page. While a request is loading setData sends nothing, so the page stays put and the
		// footer closes.
		if(isLoading){
			lv.stopLoadMore();
			return;
		}
		// Counts from the current page string, so after a failed load-more has stepped back, the
		// same page is asked for again.
		page1=Integer.parseInt(page);
		page1++;
		page=page1 + "";
		setData();
	}

	@Override
	public void toNet() {

	}

	/**
	 * Once a second, takes 1000 ms off each offer's time left and redraws the list. It stops when
	 * every countdown is 0, and only a page-1 response or a new view starts it again.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			long starttime = System.currentTimeMillis();
			//定义一个变量判断是否延时
			boolean stillCounting = false;
			for(int i=0;i<offers.size();i++){
				OfferEntity offer = offers.get(i);
				long l = offer.getAllowTime();
				// A value of 1000 or less, including a negative one left by an unparsable stop
				// time, becomes 0 and does not keep the ticker alive.
				if(l>1000){
					l -= 1000;
					offer.setAllowTime(l);
					stillCounting = true;
				}else{
					offer.setAllowTime(0);
				}
			}
			if(countTimeAdapter!=null){
				countTimeAdapter.notifyDataSetChanged();
			}
			//仍有倒计时或列表为空时，一秒后继续计时
			if(stillCounting||offers.size()==0){
				long endtime = System.currentTimeMillis();
				long elapsed = endtime - starttime;
				// Subtracts the time this pass took, so ticks stay one second apart; a 15 ms pass
				// gives a delay of 985.
				long delay = 1000 - elapsed;
				handler.postDelayed(this, delay);
			}
		}
	};


	/**
	 * Adapter over the offers list that draws each row's fields and its day/hour/minute/second
	 * countdown from allowTime.
	 */
	private class CountTimeAdapter extends BaseAdapter{
		private ArrayList<OfferEntity> offers;
		private SimpleDateFormat dateFormat;

		public CountTimeAdapter(ArrayList<OfferEntity> offers) {
			super();
			this.offers = offers;
		}

		@Override
		public int getCount() {
			return offers.size();
		}

		@Override
		public Object getItem(int position) {
			return offers.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row's position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New rows cache their child views in a tag, and recycled rows read them back.
			viewHolder viewHolder=null;
			final OfferEntity offer = offers.get(position);
			if(convertView==null){
				viewHolder = new viewHolder();
				convertView = View.inflate(mMainActivity, R.layout.item_offer,null);
				viewHolder.putGoodsPlace = (TextView) convertView.findViewById(R.id.offer_tv2);
				viewHolder.targetPlace = (TextView) convertView.findViewById(R.id.offer_tv4);
				viewHolder.TypeName= (TextView) convertView.findViewById(R.id.offer_itemTypeName);
				viewHolder.itemTotalWeight= (TextView) convertView.findViewById(R.id.offer_itemTotalWeight);
				viewHolder.itemQuantity = (TextView) convertView.findViewById(R.id.offer_itemQuantity);
				viewHolder.itemPriceType = (TextView) convertView.findViewById(R.id.offer_priceType);
				viewHolder.minBidItemPrice = (TextView) convertView.findViewById(R.id.offer_minBidItemPrice);
				viewHolder.itemStopTime = (TextView) convertView.findViewById(R.id.offer_itemStopTime);
				viewHolder.offer_tidan = (TextView) convertView.findViewById(R.id.offer_tidan);
				viewHolder.offerday = (TextView) convertView.findViewById(R.id.offer_day);
				viewHolder.offerhour = (TextView) convertView.findViewById(R.id.offer_hour);
				viewHolder.offerminute= (TextView) convertView.findViewById(R.id.offer_minute);
				viewHolder.offersecond = (TextView) convertView.findViewById(R.id.offer_second);
				viewHolder.bt1 =(Button) convertView.findViewById(R.id.bt1);
				viewHolder.offer_ding =(ImageView) convertView.findViewById(R.id.item_offerding);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (viewHolder) convertView.getTag();
			}

			// Only "0" clears the marker image; any other value shows ding_02.
			if(offer.getORIENTED().equals("0")){
				viewHolder.offer_ding.setImageURI(null);
			}else{
				viewHolder.offer_ding.setImageResource(R.drawable.ding_02);
			}
			// Rebound on every getView because rows are recycled; each click handler captures the
			// offer at this position.
			viewHolder.bt1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the approval flag anew on each click, so a change to it takes effect
					// without reloading the list.
					checked();
					if("1".equals(checked)){
						Intent intent = new Intent(mMainActivity,OfferDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("offer", offer);
						intent.putExtras(bundle);
						mMainActivity.startActivity(intent);
					}else{
						dialog_offer();
					}
				}


				public void checked() {
					SharedPreferences sp = mMainActivity.getSharedPreferences("userCode",
							mMainActivity.MODE_PRIVATE);
					checked = sp.getString("checked", null);
				}
			});
			// Looked up on every bind rather than cached when the row is created.
			viewHolder.offer_phone = (ImageView) convertView.findViewById(R.id.offer_phone);
			viewHolder.offer_phone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final AlertDialog dlg = new AlertDialog.Builder(mMainActivity).create();
					dlg.show();
					Window window = dlg.getWindow();
					// 设置页面
					window.setContentView(R.layout.dialog_05);
					TextView phoneLin = (TextView) window.findViewById(R.id.content_phone);
					phoneLin.setText(offer.getLinkmanMobile1());
					Button cancel = (Button) window.findViewById(R.id.bt1_quxiao);
					cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dlg.cancel();
						}
					});
					// 拨打联系人电话
					Button confirm = (Button) window.findViewById(R.id.bt2_queding);
					confirm.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// ACTION_CALL starts the call directly instead of opening the dialer,
							// and needs the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+ offer.getLinkmanMobile1()));
							mMainActivity.startActivity(intent);
						}
					});
				}
			});

			viewHolder.TypeName.setText(offer.getItemName());
			viewHolder.putGoodsPlace.setText(offer.getPutGoodsPlace());
			viewHolder.targetPlace.setText(offer.getTargetPlace());
			viewHolder.itemTotalWeight.setText(offer.getItemTotalWeight());
			viewHolder.itemQuantity.setText(offer.getItemQuantity());
			// Only "2" and "1" set a label; any other value leaves the view's existing text.
			if(offer.getItemPriceType().equals("2")){
				viewHolder.itemPriceType.setText("包车价");
			}else if(offer.getItemPriceType().equals("1")){
				viewHolder.itemPriceType.setText("单价");
			}
			viewHolder.itemQuantity.setText(offer.getItemQuantity());
			viewHolder.minBidItemPrice.setText(offer.getMinBidItemPrice());
			viewHolder.itemStopTime.setText(offer.getAuctionStopTime());
			viewHolder.offer_tidan.setText(offer.getBillNo());

			//倒计时
			//计算总的毫秒数，转化成秒
			long allowTimes = offer.getAllowTime();
			// Splits the milliseconds left into whole units; for example, 93,784,000 ms gives
			// 93,784 s, which shows as 1 day, 2 hours, 3 minutes and 4 seconds.
			long seconds = allowTimes/1000;
			//获取天数
			long days = seconds/(3600*24);
			//用总的秒除以每个小时对应的秒数 之后对24 取余
			long hours = seconds/(3600)%24;
			//获取分钟
			long minutes = seconds/60%60;
			//获取秒
			long miao =seconds/1%60;
			viewHolder.offerday.setText(days+"");
			viewHolder.offerhour.setText(hours+"");
			viewHolder.offerminute.setText(minutes+"");
			viewHolder.offersecond.setText(miao+"");
			return convertView;
		}





		/**
		 * Shown when the saved flag is not "1"; both buttons only close the dialog.
		 */
		protected void dialog_offer() {
			final AlertDialog dlg = new AlertDialog.Builder(mMainActivity).create();
			dlg.show();
			Window window = dlg.getWindow();
			// 设置页面
			window.setContentView(R.layout.dialog_01);
			TextView tv = (TextView) window.findViewById(R.id.content_update);
			tv.setText("您的账号未通过审核，请到我的车辆和我的信息页面完善用户信息");
			Button cancel = (Button) window.findViewById(R.id.bt1_quxiao);
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			// 关闭alert对话框架
			Button confirm = (Button) window.findViewById(R.id.bt2_queding);
			confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
		}





		/**
		 * Caches a row's child views; fields the adapter never assigns stay null.
		 */
		class viewHolder{
			TextView putGoodsPlace,targetPlace,itemPriceType1,itemTotalPrice1,itemPrice1,itemPriceType,TypeName,itemTotalWeight,itemQuantity,offer_tidan,minBidItemPrice,itemStopTime,offerpriceType,offerday,offerhour,offerminute,offersecond;
			LinearLayout offer_item;
			Button bt1;
			ImageView offer_phone,offer_ding;

		}
	}
}
