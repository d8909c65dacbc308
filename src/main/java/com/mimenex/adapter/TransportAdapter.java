/*
 * Binds a list of transport orders to item_transport01 rows, choosing labels, buttons and the
 * phone number to show from each order's type and status codes. A row click opens TransprtActivity
 * with the order; the phone icon opens a dialog that dials the shown number; send_out opens a form
 * whose weight, count and goods go to LoginManager.submitChangeActual. For a goods order waiting
 * for pickup, transBt starts a transfer: sendTransInfo fetches linked people into carNameEntities,
 * then showZDDialog opens the dialog and setNamesAdapter fills its spinner. The spinner listener
 * copies the chosen person into adapter fields that the dialog's confirm button sends through
 * LoginManager.getPerson, so these steps must run in that order.
 */
package com.mimenex.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mimenex.activity.MainActivity;
import com.mimenex.activity.R;
import com.mimenex.activity.TransprtActivity;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.entity.CarNamesEntity;
import com.mimenex.entity.TransEntity;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表的Adapter
 * 
 */
@SuppressWarnings("deprecation")
public class TransportAdapter extends BaseAdapter {
	/**
	 * Used to inflate views, build dialogs, show toasts, read preferences and start activities;
	 * the transfer success path casts it to MainActivity.
	 */
	private Context context;
	/**
	 * Kept as the caller's list object, so changes the caller makes show up after
	 * notifyDataSetChanged.
	 */
	private List<TransEntity> list;
	private int kong = 0;
	private Spinner trans_spiner;
	/**
	 * Current user's code from the "userCode" preferences, refreshed by sendTransInfo and by
	 * getView for type "1" rows; the phone dialog and the transfer request read it.
	 */
	private String userCode;
	/**
	 * phone, carNo, createTime, userNames and userCode_rel hold each linkman entry while it is
	 * parsed; userName is the stored user name sent with the transfer request.
	 */
	private String phone, carNo, createTime, userNames, userName,userCode_rel;
	/**
	 * Set by the spinner listener and read by the transfer confirm button, so it keeps the last
	 * selection until another item is selected.
	 */
	private String toUserCode;
	private String toUserName;
	private JSONArray ary;
	/**
	 * Rebuilt on each response in sendTransInfo, in the same order as the spinner's names.
	 */
	private ArrayList<CarNamesEntity> carNameEntities;
	/**
	 * transPhone, transCarnum, createTimes and transweight belong to the transfer dialog most
	 * recently opened by showZDDialog; the spinner listener writes into them.
	 */
	private TextView transPhone;
	private TextView transCarnum;
	private TextView createTimes, transweight;

	public TransportAdapter(){
		
	}
	
	public TransportAdapter(Context context, ArrayList<TransEntity> list) {
		this.context = context;
		this.list = list;
	}
	
	/**
	 * Shown by sendTransInfo when the server returns an empty linkman array, in which case no
	 * transfer dialog opens.
	 */
	public void toast(){//当前车辆没有关联司机
		MyToastView.showToast("当前车辆没有关联司机", context);
	}


	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so it changes when the list is reordered.
		return position;
	}

	/**
	 * Rows are recycled through viewHolder, so every listener, text and visibility that depends on
	 * the order is set again on each call rather than only when the row is first inflated.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the anonymous listeners below keep this row's order even after the row view is
		// reused.
		final TransEntity tran = list.get(position);
		viewHolder holder;
		if (convertView == null) {
			holder = new viewHolder();
			convertView = View.inflate(context, R.layout.item_transport01, null);
			holder.transtv2 = (TextView) convertView
					.findViewById(R.id.trans_tv2);
			holder.transtv3 = (TextView) convertView
					.findViewById(R.id.trans_tv3);
			holder.transtv4 = (TextView) convertView
					.findViewById(R.id.trans_tv4);
			holder.transtv5 = (TextView) convertView
					.findViewById(R.id.trans_tv5);
			holder.transtv6 = (TextView) convertView
					.findViewById(R.id.trans_tv6);
			holder.transtv7 = (TextView) convertView
					.findViewById(R.id.trans_tv7);
			holder.transtv8 = (TextView) convertView
					.findViewById(R.id.trans_tv8);
			holder.transtv9 = (TextView) convertView
					.findViewById(R.id.trans_tv9);
			holder.transtv10 = (TextView) convertView
					.findViewById(R.id.trans_tv10);
			holder.transtv11 = (TextView) convertView
					.findViewById(R.id.trans_tv11);
			holder.status = (TextView) convertView.findViewById(R.id.status);

			holder.item_transport01 = (LinearLayout) convertView
					.findViewById(R.id.item_transport01);

			holder.phones = (ImageView) convertView
					.findViewById(R.id.trans_phone);

			holder.transBt = (Button) convertView
					.findViewById(R.id.item_trans_bt);

			holder.send_out = (Button) convertView.findViewById(R.id.send_out);
			holder.trans_yuan = (TextView) convertView
					.findViewById(R.id.trans_yuan);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		holder.send_out.setOnClickListener(new View.OnClickListener() {  //点击填写出货
			
			@Override
			public void onClick(View v) {
				final String transOrderDetailNo = tran.getTransOrderDetailNo();
				final String transOrderNo = tran.getTransOrderNo();
				showWrite_outDialog(transOrderDetailNo,transOrderNo);
			}
		});
		holder.phones.setOnClickListener(new View.OnClickListener() {  //点击查看我关联别人的电话，或别人关联我的电话

			@Override
			public void onClick(View v) {

				// The dialog is shown before setContentView because the window only takes the
				// custom layout once it exists; dialog_05 replaces the default content.
				final AlertDialog dlg = new AlertDialog.Builder(context)
						.create();
				dlg.show();
				final Window window = dlg.getWindow();
				window.setContentView(R.layout.dialog_05);

				final TextView content_phone = (TextView) window
						.findViewById(R.id.content_phone);
				// Type "0" shows the recorder's mobile in both status branches; type "1" shows the
				// owner's mobile unless the order's user code equals the current user, then the
				// original user's mobile; type "2" shows the carrier's mobile; any other type
				// leaves the layout's text.
				if (tran.getTransOrderType().equals("0")) {   //货源判断
					if (tran.getStatus().equals("2")) {     //待接单状态
						content_phone.setText(tran.getRecordUserMoblie());
					} else {      
						content_phone.setText(tran.getRecordUserMoblie());
					}
				} else if (tran.getTransOrderType().equals("1")) {   //车源判断
					// userCode is the field last filled from preferences, here by getView when a
					// type "1" row was bound, so it is set before this click can happen.
					if (!tran.getTransOrderUserCode().equals(userCode)) {  //没有匹配
						content_phone.setText(tran.getTransOrderOwnerMobile());
					} else if (tran.getTransOrderUserCode().equals(userCode)) {
						content_phone.setText(tran.getOriUserMobile());
					}
				} else if (tran.getTransOrderType().equals("2")) {   //已转单
					content_phone.setText(tran.getCarrierMobile());
				}

				Button cancel = (Button) window.findViewById(R.id.bt1_quxiao);

				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg.cancel();
					}
				});
				Button ok = (Button) window.findViewById(R.id.bt2_queding);
				ok.setOnClickListener(new View.OnClickListener() {

					private String phones;

					@Override
					public void onClick(View v) {
						// Dials exactly the text the dialog shows; ACTION_CALL places the call
						// directly and needs the CALL_PHONE permission.
						phones = content_phone.getText().toString().trim();
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + phones));
						context.startActivity(intent);
					}
				});

			}
		});
		holder.item_transport01.setOnClickListener(new View.OnClickListener() {  //点击单个item分支
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TransprtActivity.class);
				Bundle mBundle = new Bundle();
				// putSerializable requires TransEntity to be Serializable; TransprtActivity reads
				// it back under the key "tran".
				mBundle.putSerializable("tran", tran);
				intent.putExtras(mBundle);
				context.startActivity(intent);
			}
		});
		// Only a goods order waiting for pickup gets a click action on transBt, with the layout's
		// label and enabled again on a recycled row; in every other case the button only shows a
		// name and is disabled.
		if (tran.getTransOrderType().equals("0")) {   //货源
			if (tran.getStatus().equals("2")) {
				holder.transBt.setText("转单");
				holder.transBt.setEnabled(true);
				holder.transBt.setOnClickListener(new View.OnClickListener() {   //发送信息

					@Override
					public void onClick(View v) {
						sendTransInfo(tran);
					}
				});
			} else {
				holder.transBt.setText(tran.getPubUser());
				holder.transBt.setEnabled(false);
			}
		} else if (tran.getTransOrderType().equals("1")) {            //车源
			// Read again here so the owner comparison below and the phone dialog use the stored
			// user code.
			SharedPreferences read = context.getSharedPreferences("userCode", Context.MODE_PRIVATE);
			userCode = read.getString("userCode", null);
			if (tran.getTransOrderUserCode().equals(userCode)) {
				holder.transBt.setText(tran.getOriUserName());
				holder.transBt.setEnabled(false);
			} else {
				holder.transBt.setText(tran.getTransOrderOwnerName());
				holder.transBt.setEnabled(false);
			}

		} else if (tran.getTransOrderType().equals("2")) {      //转单司机
			holder.transBt.setText(tran.getCarrierName());
			holder.transBt.setEnabled(false);
		}

		holder.transtv4.setText(tran.getLoadCarTime());    //提货日期
		holder.transtv2.setText(tran.getPutGoodsPlace());   //提货地址
		holder.transtv3.setText(tran.getTargetPlace());          //送货地址
		holder.transtv5.setText(tran.getItemTypeName());            //货品名称
		// The actual weight wins when it is neither null nor empty; for example an actual weight
		// of "" with unit weight "30" shows "30". "".equals(null) is false, so the null check
		// after it still works.
		if (!"".equals(tran.getActualWeight()) && tran.getActualWeight() != null) {   //实提重量
			holder.transtv6.setText(tran.getActualWeight());
		} else {
			holder.transtv6.setText(tran.getItemUnitWeight());
		}
		// Same fallback as weight: actual count if present, otherwise the ordered quantity.
		if (!"".equals(tran.getActualQuantity()) && tran.getActualQuantity() != null) {  //实提件数
			holder.transtv7.setText(tran.getActualQuantity());
		} else {
			holder.transtv7.setText(tran.getItemQuantity());
		}
		// Status "2", "3" and "4" each get a label; send_out appears only for status "3" with a
		// null or empty bill number, for example status "3" with billNo "" shows it, while any
		// non-empty bill number hides it.
		if (tran.getStatus().equals("2")) {             //待接单状态
			holder.status.setText("待取单");
			holder.send_out.setVisibility(View.GONE);
		} else if (tran.getStatus().equals("3")) {          //待装货状态
			holder.status.setText("待装货");
			if(tran.getBillNo()==null||tran.getBillNo().equals("")){  //运单号为空时
				holder.send_out.setVisibility(View.VISIBLE);
			}else{
				holder.send_out.setVisibility(View.GONE);
			}
		} else if (tran.getStatus().equals("4")) {    //待到货状态
			holder.status.setText("待到货");
			holder.send_out.setVisibility(View.GONE);
		}else{
			holder.status.setText("");
			holder.send_out.setVisibility(View.GONE);
		}

		// Price type "2" shows the total price in yuan; every other type shows the unit price in
		// yuan per ton.
		if (tran.getItemPriceType().equals("2")) {       //包车价
			holder.transtv10.setText("包车价：");
			holder.transtv8.setText(tran.getItemTotalPrice());
			holder.trans_yuan.setText("元");
		} else {											 //单价    
			holder.transtv10.setText("单价：");
			holder.transtv8.setText(tran.getItemPrice());
			holder.trans_yuan.setText("元/吨");
		}

		// Actual amount if present, otherwise the planned total price.
		if (!"".equals(tran.getActualAmount()) && tran.getActualAmount() != null) {   //实提金额
			holder.transtv9.setText(tran.getActualAmount());
		} else {
			holder.transtv9.setText(tran.getItemTotalPrice());
		}

		return convertView;
	}

	/**
	 * Builds the shipping-out form; both order numbers are only passed on to
	 * submitChangeActualWeight.
	 */
	protected void showWrite_outDialog(final String transOrderDetailNo,
			final String transOrderNo) {
		final AlertDialog dlg = new AlertDialog.Builder(context)
				.create();
		dlg.show();
		
		Window window = dlg.getWindow();
		window.setContentView(R.layout.write_out_dialog);
		
		// AlertDialog marks its window so the soft keyboard cannot target it when its own content
		// has no text fields; clearing the flag lets the EditTexts in the replaced layout bring up
		// the keyboard.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);//可输入文字的dialog必须要添加这句
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		final EditText actual_weight = (EditText) window.findViewById(R.id.actual_weight);
		// Each field asks for focus on touch and returns false so the normal touch handling,
		// cursor placement and keyboard, still runs.
		actual_weight.setOnTouchListener(new View.OnTouchListener() {   
			public boolean onTouch(View v, MotionEvent event) {
				actual_weight.findFocus();
				actual_weight.requestFocus();
				return false;
			}
		});
		final EditText actual_count = (EditText) window.findViewById(R.id.actual_count);
		actual_count.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				actual_count.findFocus();
				actual_count.requestFocus();
				return false;
			}
		});
		final EditText actual_goods = (EditText) window.findViewById(R.id.actual_goods);
		actual_goods.setOnTouchListener(new View.OnTouchListener() {   
			public boolean onTouch(View v, MotionEvent event) {
				actual_goods.findFocus();
				actual_goods.requestFocus();
				return false;
			}
		});
		Button cancel = (Button) window
				.findViewById(R.id.bt1_quxiao);
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlg.cancel();
			}
		});
		
		Button submit = (Button) window.findViewById(R.id.bt2_queding);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String weight = actual_weight.getText().toString().trim();
				String count = actual_count.getText().toString().trim();
				String goods = actual_goods.getText().toString().trim();
				// Weight and count are required and the dialog stays open when either is missing;
				// goods may be empty and is sent as is.
				if(CommonUtils.isNull(weight)|| CommonUtils.isNull(count)){
					MyToastView.showToast("请输入实提重量及件数", context);
				}else{
				submitChangeActualWeight(dlg,weight,count,goods,transOrderDetailNo,transOrderNo);
			}
			}

			
		});
		
	}
	/**
	 * Sends the bill number and fees through submitSendVerificationCode; here the dialog is
	 * cancelled right after the request starts, not on success, and nothing happens when
	 * getNetworkRequest returns false.
	 */
	protected void submitVerification_Code(final AlertDialog dlg, String billNo, String ItemTotalFee, String ItemPrice){
		if (CommonUtils.getNetworkRequest(context)) {
			LoginManager manager = new LoginManager(
					context, true, "正在获取...");
			manager.submitSendVerificationCode(billNo, ItemTotalFee,ItemPrice,new AsyncHttpResponseHandler(
					context) {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String data = new String(arg2);
					if (CommonMainParser.IsForNet(data)) {
						MyToastView.showToast(
								"提交成功", context);
						
					}else{
						String errormsg = CommonMainParser
								.getServierInfosParser(data);
						MyToastView.showToast(errormsg, context);
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					super.onFailure(arg0, arg1, arg2, arg3);
				}
			});
			dlg.cancel();
		}
	}
	
	//改变实提金额等
	protected void submitChangeActualWeight(final AlertDialog dlg, String weight, String count, String goods,String transOrderDetailNo,String transOrderNo) {
		// When getNetworkRequest returns false nothing is sent and the dialog stays open.
		if (CommonUtils.getNetworkRequest(context)) {
			LoginManager manager = new LoginManager(
					context, true, "正在获取...");
			manager.submitChangeActual(weight,count,goods,transOrderDetailNo,transOrderNo,new AsyncHttpResponseHandler(
					context) {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String data = new String(arg2);
					if (CommonMainParser.IsForNet(data)) {
						MyToastView.showToast(
								"提交成功", context);
						// The dialog closes only on success, so after a server error message the
						// user can correct the fields and submit again.
						dlg.cancel();
					}else{
						String errormsg = CommonMainParser
								.getServierInfosParser(data);
						MyToastView.showToast(errormsg, context);
					}
				}

				// Failures go only to the base handler, and the dialog stays open.
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					super.onFailure(arg0, arg1, arg2, arg3);
				}
			});
		}
	}
	
	// 转单自动弹框
	public void showZDDialog(TransEntity tran) {
		// Must run after carNameEntities is filled and before setNamesAdapter, because it assigns
		// trans_spiner and the text views that the spinner listener writes into.
		final AlertDialog dlg = new AlertDialog.Builder(context)
				.create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_04);

		trans_spiner = (Spinner) window.findViewById(R.id.trans_spinner);
		final Button cancel = (Button) window
				.findViewById(R.id.bt1_quxiao);
		// The order's detail number is captured here, shown in the dialog and sent on confirm.
		final String transDetailOrderCode = tran.getTransOrderDetailNo();
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		Button ok = (Button) window.findViewById(R.id.bt2_queding);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit(transDetailOrderCode);
			}

			// On success the dialog closes and MainActivity switches to nav(2); on a server error
			// the dialog also closes and the server's message is shown.
			private void submit(final String transDetailOrderCode) {

				if (CommonUtils.getNetworkRequest(context)) {
					LoginManager manager = new LoginManager(context, true,
							"正在获取...");
					// toUserCode and toUserName come from the current spinner selection, userCode
					// and userName from sendTransInfo.
					manager.getPerson(userCode, toUserCode, toUserName,
							transDetailOrderCode, userName,
							new AsyncHttpResponseHandler(context) {

								@Override
								public void onSuccess(int arg0, Header[] arg1,
										byte[] arg2) {
									String data = new String(arg2);
									if (CommonMainParser.IsForNet(data)) {
										MyToastView.showToast("转单成功", context);
										dlg.cancel();
										((MainActivity) context).nav(2);
									} else {
										dlg.cancel();
										String errormsg = CommonMainParser
												.getServierInfosParser(data);
										MyToastView.showToast(errormsg, context);
									}
								}
							});
				}
			}
		});

		final TextView order_number = (TextView) window
				.findViewById(R.id.order_number);
		order_number.setText(transDetailOrderCode);
		transPhone = (TextView) window.findViewById(R.id.trans_phone);
		transCarnum = (TextView) window.findViewById(R.id.trans_carnum);
		createTimes = (TextView) window.findViewById(R.id.create_time);
		transweight = (TextView) window.findViewById(R.id.trans_weight);
		// The unit weight is shown once; the other fields fill in when a spinner item is selected.
		transweight.setText(tran.getItemUnitWeight());
	}

	/**
	 * Reads the stored user code and name, then asks the server for linked people; only a
	 * successful response with a non-empty linkman array opens the transfer dialog.
	 */
	protected void sendTransInfo(final TransEntity tran) {// 获取转单所用数据
		/**
		 * SharedPreferences 获取 userCode
		 */
		SharedPreferences read = context.getSharedPreferences("userCode", Context.MODE_PRIVATE);
		userCode = read.getString("userCode", null);
		userName = read.getString("userName", null);
		LoginManager manager = new LoginManager(context, true, "正在获取...");
		manager.getTransDialogMessageInfo(userCode,new AsyncHttpResponseHandler(context) {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String data = new String(arg2);
						// Names and entities are added in the same order, so a spinner position
						// indexes carNameEntities directly.
						ArrayList<String> list = new ArrayList<String>();
						carNameEntities = new ArrayList<CarNamesEntity>();
						if (CommonMainParser.IsForNet(data)) {
							try {
								JSONObject obj = new JSONObject(data);
								// A response without result or linkman throws JSONException, which
								// is only printed, so no dialog opens.
								JSONObject result = obj.getJSONObject("result");
									JSONArray linkman = result.getJSONArray("linkman");
									if(linkman.length()!= 0){
									for (int i = 0; i < linkman.length(); i++) {
										CarNamesEntity carName = new CarNamesEntity();
										JSONObject jsonObj = linkman.getJSONObject(i);
										phone = CommonUtils.getStringNodeValue(jsonObj, "phone");
										carNo = CommonUtils.getStringNodeValue(jsonObj, "carNo");
										createTime = CommonUtils.getStringNodeValue(jsonObj, "createTime");
										userNames = CommonUtils.getStringNodeValue(jsonObj, "userName");
										userCode_rel = CommonUtils.getStringNodeValue(jsonObj, "userCode");
										carName.setUserCode(userCode_rel);
										carName.setCarNo(carNo);
										carName.setCreateTime(createTime);
										carName.setPhone(phone);
										carName.setUserName(userNames);
										list.add(userNames);
										carNameEntities.add(carName); // 把数据保存起来
										}
									// The dialog is opened first so trans_spiner exists when the
									// adapter is set on it.
									showZDDialog(tran);
									setNamesAdapter(list);
									
									}else{
										toast();
									}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}

						}
					}
				});
	}

	/**
	 * Depends on showZDDialog having assigned trans_spiner.
	 */
	protected void setNamesAdapter(List<String> list) {
		CarNamesAdapter adapter = new CarNamesAdapter(list);
		trans_spiner.setAdapter(adapter);
	}

	/**
	 * Spinner adapter over the person names; its getView also installs the spinner's selection
	 * listener.
	 */
	private class CarNamesAdapter extends BaseAdapter {

		private List<String> names;

		public CarNamesAdapter(List<String> names) {
			this.names = names;
		}

		public int getCount() {
			return names.size();
		}

		public Object getItem(int position) {
			return names.get(position);
		}

		public long getItemId(int position) {
			return position;
		}


		/**
		 * Every getView call replaces the spinner's selection listener with an equivalent one, so
		 * whichever was set last handles selections.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder1 holder1;
			if (convertView == null) {
				holder1 = new viewHolder1();
				convertView = View.inflate(context, R.layout.car_names, null);
				holder1.carNames = (TextView) convertView.findViewById(R.id.carName_text);
				convertView.setTag(holder1);
			} else {
				holder1 = (viewHolder1) convertView.getTag();
			}
			// 第一次加载数据
			holder1.carNames.setText(names.get(position));
			// 点击事件
			trans_spiner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0, View view,
						int pos, long id) {
					// pos indexes carNameEntities directly because both lists were filled in the
					// same loop; toUserName is set before the check, while the remaining fields
					// are set inside it.
					toUserName= carNameEntities.get(pos).getUserName();
					// names was built from the same userName values in the same order as
					// carNameEntities, so this compares an entry against its own source.
					if (names.get(pos).equals(carNameEntities.get(pos).getUserName())) {
						// Writes into the views of the dialog most recently opened by
						// showZDDialog.
						createTimes.setText(carNameEntities.get(pos).getCreateTime());
						transPhone.setText(carNameEntities.get(pos).getPhone());
						transCarnum.setText(carNameEntities.get(pos).getCarNo());         
						toUserCode = carNameEntities.get(pos).getUserCode();
					}

				}

				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			return convertView;
		}

	}

	/**
	 * Cached on each row view through setTag so findViewById runs once per inflated row.
	 */
	class viewHolder {
		TextView status, transtv2, transtv3, transtv4, transtv5, transtv6,
				transtv7, transtv8, transtv9, transtv10, transtv11,
				warehouseName, trans_yuan;

		LinearLayout item_transport01;

		ImageView phones;

		Button transBt, send_out;

	}

	/**
	 * Cached on each spinner row view through setTag.
	 */
	class viewHolder1 {
		TextView carNames;
		
	}
}
