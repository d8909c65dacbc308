/*
 * Shows a list of transport orders in one of two modes, chosen by the orderType value stored in
 * the "userCode" preferences. With "tansper" it loads the user's track list through
 * getTrackMessageInfo; with any other value it loads a paged company order list through
 * getCompanyTransOrder and adds a search bar for car, start date and end date. onCreateView
 * inflates the layout for the mode, then refresh() binds views through setView, resets paging and
 * starts the first request. Each response handler parses JSON rows into TransEntity objects in the
 * shared trans list and builds or notifies the adapter. Pull-to-refresh, load-more, the search
 * button and onResume reset or advance page and page1 and re-enter the same request methods, while
 * getCars fills the car suggestions in the background.
 */
package com.mimenex.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimenex.activity.HistoryActivity;
import com.mimenex.activity.MainActivity;
import com.mimenex.activity.R;
import com.mimenex.adapter.FilterAdapter;
import com.mimenex.adapter.TransportAdapter;
import com.mimenex.adapter.TransportAdapterTanscom;
import com.mimenex.base.MyApplication;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.entity.Car;
import com.mimenex.entity.TransEntity;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.DateTimePickDialogUtil;
import com.mimenex.util.LoginUtils;
import com.mimenex.view.xlistview.XListView;
import com.mimenex.widget.CustemObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives pull-to-refresh and load-more callbacks from whichever XListView the mode uses, because
 * refresh() registers this fragment as that list's listener on every call.
 */
public class TrackFragment extends Fragment implements XListView.IXListViewListener {

	private TextView tv, tv_right;
	private TransportAdapter transportAdapter;
	private ImageView iv_left;
	private XListView lv,lv_xl;
	/**
	 * page is the page number sent with company requests, and page1 is its int twin that
	 * onLoadMore increments and copies into page. A page of "1" marks a fresh load, so the
	 * response handlers clear trans and rebuild the adapter instead of appending.
	 */
	private String page = "1";
	private int page1 = 0;
	/**
	 * The one list both adapters display; it is replaced by refresh() and cleared by first-page
	 * responses and by onRefresh.
	 */
	private ArrayList<TransEntity> trans;
	private String userCode ;
	/**
	 * Root view inflated in onCreateView; setView and refresh look up their children in it, so
	 * neither can run before onCreateView.
	 */
	View view ;
	/**
	 * "tansper" selects the personal mode; any other value, null included, selects the company
	 * mode.
	 */
	private String orderType;
	private TransportAdapterTanscom transportAdapter_tanscom;
	private MyApplication apps;
	/**
	 * Set in onAttach, which the fragment lifecycle calls before onCreateView, so onCreateView can
	 * use it for the application and the preferences.
	 */
	private MainActivity mMainActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		apps = (MyApplication) mMainActivity.getApplication();
        // Both values come from the private "userCode" preferences file and are null when absent;
        // userCode is passed unchanged to every request.
        SharedPreferences preferences = mMainActivity.getSharedPreferences("userCode", Context.MODE_PRIVATE);
        userCode = preferences.getString("userCode", null);
        orderType = preferences.getString("orderType", null);

		if(("tansper").equals(orderType)) {
			view = inflater.inflate(R.layout.fragment_track, container, false);
		}else {
			view = inflater.inflate(R.layout.fragment_transcom, container, false);
			// The car lists must exist before refresh(), because setView, run from refresh,
			// iterates cars to build the suggestions; getCars fills them only when its response
			// arrives.
			cars = new ArrayList<Car>();
			carsList = new ArrayList<Car>();
			carList = new ArrayList<CustemObject>();
			getCars();
		}
		
		// refresh() must come before addListener, since setView inside it is what finds tv_right.
		refresh();
		addListener();
		return view;
	}

	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
	}
	/**
	 * Rebinds the title bar and search views through setView on each call, resets paging to the
	 * first page and starts the request for the current mode unless one is in flight.
	 */
	public void refresh() {
		setView();
		page1 = 1;
		page = "1";
		
		if(("tansper").equals(orderType)) {
			
			lv = (XListView) view.findViewById(R.id.fragment_track_list);
			if(!isLoading)
				setList(userCode);
			
			lv.setPullLoadEnable(true);
			lv.setXListViewListener(this);
		}else {
			lv_xl = (XListView) view.findViewById(R.id.fragment_transcom_list);
			if(!isLoading)
			setList_tanscom(userCode);
			lv_xl.setPullLoadEnable(true);
			lv_xl.setXListViewListener(this);
		}
		
		// The request started above finishes asynchronously, so this list exists before its
		// onSuccess clears and fills it. onRefresh also calls trans.clear(), which relies on
		// refresh() having run once in onCreateView.
		trans = new ArrayList<TransEntity>();
	}
	
	/**
	 * True from the start of a list request until its onFinish. refresh() and onRefresh skip a new
	 * request while it is set.
	 */
	private boolean isLoading = false;

	/**
	 * Sends page together with carCode_select, startDate and endDate, so load-more and
	 * pull-to-refresh keep the filter values stored by the latest search click. When
	 * CommonUtils.getNetworkRequest returns false nothing is sent and isLoading stays unchanged.
	 */
	private void setList_tanscom(String userCode) {
		if(CommonUtils.getNetworkRequest(mMainActivity)){
			isLoading = true;
			LoginManager mLoginManager_Person = new LoginManager(mMainActivity, true, "正在获取...");
			
			// The wait dialog is dismissed in onFinish, together with clearing isLoading.
			final LoadingDialog mLoadingDialog = LoginUtils.setDialog_wait(getActivity(),"8");
			mLoginManager_Person.getCompanyTransOrder("1","10", page, userCode ,carCode_select,startDate,endDate,new AsyncHttpResponseHandler(mMainActivity) {
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// A first-page response replaces the list: trans is emptied and the adapter is
					// told before the new rows are parsed, while any other page appends to what is
					// already shown.
					if (page.equals("1")) {
						trans.clear();
						if (transportAdapter_tanscom != null) {
							transportAdapter_tanscom.notifyDataSetChanged();
						}
					}
				
					JSONArray rows;
					String contentString = new String(responseBody);
					
					// IsForNet decides whether the body is a success response; otherwise the
					// server's message from getServierInfosParser is shown as a toast, and on the
					// first page the list has already been cleared above.
					if (CommonMainParser.IsForNet(contentString)) {
						try {
							JSONObject job = new JSONObject(contentString);
							JSONObject jresult = job.getJSONObject("result");
							rows = jresult.getJSONArray("transOrderList");
							// Each row of result.transOrderList becomes one TransEntity read key
							// by key with CommonUtils.getStringNodeValue; these keys differ from
							// the ones in setList, for example linkman1Mobile1 here against
							// linkman1Mobile there.
							for (int i = 0; i < rows.length(); i++) {
								JSONObject s = rows.getJSONObject(i);
								TransEntity info = new TransEntity();
								//调度字段
								info.setTransOrderDetailNo(CommonUtils.getStringNodeValue(s, "transOrderCode")); //调度单号
								info.setStatus(CommonUtils.getStringNodeValue(s, "status")); //配载单状态
								
								
								info.setGetBillPlace(CommonUtils.getStringNodeValue(s, "getBillPlace")); //出发站台
								info.setPutGoodsPlace(CommonUtils.getStringNodeValue(s, "putGoodsPlace")); //收货地站台
								info.setTargetPlace(CommonUtils.getStringNodeValue(s, "targetPlace")); //目的地站台
								info.setLoadCarTime(CommonUtils.getStringNodeValue(s, "loadCarTime"));
								//货物字段
								info.setItemTypeName(CommonUtils.getStringNodeValue(s, "goodsOrderCode"));
								info.setItemTotalWeight(CommonUtils.getStringNodeValue(s, "itemWeight")); //总承运量
								info.setItemQuantity(CommonUtils.getStringNodeValue(s, "itemQuantity")); //总件数
								info.setItemRemaindWeight(CommonUtils.getStringNodeValue(s, "itemRemaindWeight"));
								info.setItemRemaindQuantity(CommonUtils.getStringNodeValue(s, "itemRemaindQuantity"));
								info.setItemPriceType(CommonUtils.getStringNodeValue(s, "itemPriceType")); //运费种类
								
								info.setItemName(CommonUtils.getStringNodeValue(s, "itemName")); //货物名称
								info.setItemPrice(CommonUtils.getStringNodeValue(s, "itemPrice")); //运费单价
								info.setItemTotalPrice(CommonUtils.getStringNodeValue(s, "itemTotalPrice")); //运费总额
								
								
								//订舱字段
								info.setLinkman1(CommonUtils.getStringNodeValue(s, "linkman1")); //联系人
								info.setLinkman2(CommonUtils.getStringNodeValue(s, "linkman2")); //联系人2
								info.setLinkman3(CommonUtils.getStringNodeValue(s, "linkman3")); //联系人3
								
								info.setLinkman1Mobile(CommonUtils.getStringNodeValue(s, "linkman1Mobile1")); //联系电话1
                                info.setLinkman2Mobile(CommonUtils.getStringNodeValue(s, "linkman2Mobile2")); //联系电话2
                                info.setLinkman3Mobile(CommonUtils.getStringNodeValue(s, "linkman3Mobile3")); //联系电话3
                                
                                info.setPubUser(CommonUtils.getStringNodeValue(s, "buyerName"));
                                
                                info.setBillNo(CommonUtils.getStringNodeValue(s, "billNo")); //开单号
                                
                                info.setGoodsDesc(CommonUtils.getStringNodeValue(s, "goodsDesc")); //货物描述
                                
                                info.setRecordUserMoblie(CommonUtils.getStringNodeValue(s, "recordUserMobile")); //创建人移动电话
                                info.setItemDesc(CommonUtils.getStringNodeValue(s, "itemDesc"));  //规格
                                info.setFangShi(CommonUtils.getStringNodeValue(s, "goodsOrderType"));  //运输方式
                                info.setWarehouseName(CommonUtils.getStringNodeValue(s, "warehouseName")); //仓库
                                
                                info.setDriverName(CommonUtils.getStringNodeValue(s, "driverName"));  //司机
                                info.setCarNo(CommonUtils.getStringNodeValue(s, "carNo")); //车牌号
                                info.setPhone(CommonUtils.getStringNodeValue(s, "phone")); //电话
                                
                                info.setOutTime(CommonUtils.getStringNodeValue(s, "CREATE_TIME"));
								
								trans.add(info);
							}
							

							// The first page builds a new adapter over trans. Later pages were
							// appended to the same list, so a notify is enough (a later page that
							// comes before any first page builds it), and the refresh and
							// load-more footers are stopped here.
							if (page.equals("1")) {
								setAdapter_tanscom(trans);
							} else {
								if (transportAdapter_tanscom == null) {
									setAdapter_tanscom(trans);
								}
								transportAdapter_tanscom.notifyDataSetChanged();
								lv_xl.stopRefresh();
								lv_xl.stopLoadMore();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						
						MyToastView.showToast(CommonMainParser.getServierInfosParser(contentString) , mMainActivity);
					}
				}
			
				@Override
				public void onFinish() {
					super.onFinish();
					mLoadingDialog.dismiss();
					isLoading = false;
					
				}
			});
			
		}
	}
	/**
	 * Loads the personal list through getTrackMessageInfo, which takes only userCode. In tansper
	 * mode onLoadMore never advances page, and every caller resets page to "1" first, so each
	 * response here clears trans and rebuilds the adapter.
	 */
	private void setList(String userCode) {
		if(CommonUtils.getNetworkRequest(mMainActivity)){
			isLoading = true;
			LoginManager mLoginManager_Person = new LoginManager(mMainActivity, true, "正在获取...");
			mLoginManager_Person.getTrackMessageInfo(userCode,new AsyncHttpResponseHandler(mMainActivity) {
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					if (page.equals("1")) {
						trans.clear();
						if (transportAdapter != null) {
							transportAdapter.notifyDataSetChanged();
						}
					}
				
					JSONArray rows;
					String contentString = new String(responseBody);
					
					if (CommonMainParser.IsForNet(contentString)) {
						try {
							JSONObject job = new JSONObject(contentString);
							JSONObject jresult = job.getJSONObject("result");
							// Rows come from result.transDetailOrder rather than transOrderList
							// and carry weighing, carrier and booking fields that the company
							// parser does not read.
							rows = jresult.getJSONArray("transDetailOrder");
							for (int i = 0; i < rows.length(); i++) {
								JSONObject s = rows.getJSONObject(i);
								TransEntity info = new TransEntity();
								info.setPubUser(CommonUtils.getStringNodeValue(s, "buyerName"));
								info.setBillNo(CommonUtils.getStringNodeValue(s, "billNo")); //开单号
								info.setGoodsDesc(CommonUtils.getStringNodeValue(s, "goodsDesc")); //货物描述
								
								info.setGetBillPlace(CommonUtils.getStringNodeValue(s, "getBillPlace")); //地址
								info.setPutGoodsPlace(CommonUtils.getStringNodeValue(s, "putGoodsPlace")); //地址
								info.setTargetPlace(CommonUtils.getStringNodeValue(s, "targetPlace"));
								info.setLoadCarTime(CommonUtils.getStringNodeValue(s, "loadCarTime"));
								
								info.setItemTypeName(CommonUtils.getStringNodeValue(s, "itemTypeName")); //货物名称
								info.setItemUnitWeight(CommonUtils.getStringNodeValue(s, "itemUnitWeight"));
								info.setItemQuantity(CommonUtils.getStringNodeValue(s, "itemQuantity"));
								info.setItemPrice(CommonUtils.getStringNodeValue(s, "itemPrice")); //合同单价
								info.setItemTotalPrice(CommonUtils.getStringNodeValue(s, "itemTotalPrice")); //运费总额
								
								info.setItemPriceType(CommonUtils.getStringNodeValue(s, "itemPriceType")); //运费种类
								info.setStatus(CommonUtils.getStringNodeValue(s, "status")); 
								
								
								info.setTransOrderDetailNo(CommonUtils.getStringNodeValue(s, "transOrderDetailNo")); //调度单号
								
								info.setRecordUserMoblie(CommonUtils.getStringNodeValue(s, "recordUserMoblie")); //制单人联系方式
								
								
								info.setOriUserMobile(CommonUtils.getStringNodeValue(s, "oriUserMobile")); //订舱人联系方式
								info.setOriUserName(CommonUtils.getStringNodeValue(s, "oriUserName")); //订舱人姓名
								
								info.setCarrierMobile(CommonUtils.getStringNodeValue(s, "carrierMobile")); //承运人联系方式
								info.setCarrierName(CommonUtils.getStringNodeValue(s, "carrierName")); //承运人姓名
								
								info.setTransOrderNo(CommonUtils.getStringNodeValue(s, "transOrderNo")); //配载单编号
								
								info.setLinkman1Mobile(CommonUtils.getStringNodeValue(s, "linkman1Mobile")); //联系人
								info.setLinkman2Mobile(CommonUtils.getStringNodeValue(s, "linkman2Mobile")); //联系人2
								info.setLinkman3Mobile(CommonUtils.getStringNodeValue(s, "linkman3Mobile")); //联系人3
								
								info.setTransOrderType(CommonUtils.getStringNodeValue(s, "transOrderType"));
								info.setTransOrderUserCode(CommonUtils.getStringNodeValue(s, "transOrderUserCode"));
								info.setTransOrderOwnerName(CommonUtils.getStringNodeValue(s, "transOrderOwnerName"));
								info.setTransOrderOwnerMobile(CommonUtils.getStringNodeValue(s, "transOrderOwnerMobile"));
								
								info.setActualWeight(CommonUtils.getStringNodeValue(s, "actualWeight"));
								info.setActualQuantity(CommonUtils.getStringNodeValue(s, "actualQuantity"));
								
								info.setActualAmount(CommonUtils.getStringNodeValue(s, "actualAmount"));
								info.setItemDesc(CommonUtils.getStringNodeValue(s, "itemDesc")); //规格
								info.setWarehouseName(CommonUtils.getStringNodeValue(s, "warehouseName"));
								
								info.setWeighWeight(CommonUtils.getStringNodeValue(s, "weighWeight")); //车辆过磅量
								info.setWeightTime(CommonUtils.getStringNodeValue(s, "weightTime")); //车辆过磅时间
								trans.add(info);
							}
							

							if (page.equals("1")) {
								setAdapter(trans);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						
						MyToastView.showToast(CommonMainParser.getServierInfosParser(contentString) , getActivity());
					}
				}
			
				@Override
				public void onFinish() {
					super.onFinish();
					isLoading = false;
				}
			});
			
		}
	}


	/**
	 * Each call makes a new adapter over the given list, which is the shared trans list, so rows
	 * appended to trans later show up after notifyDataSetChanged without a rebuild.
	 */
	protected void setAdapter_tanscom(ArrayList<TransEntity> trans) {
		transportAdapter_tanscom = new TransportAdapterTanscom(getActivity(),trans,mMainActivity);
		lv_xl.setAdapter(transportAdapter_tanscom);
	}

	/**
	 * The personal adapter is also built over the shared trans list; onRefresh notifies it after
	 * clearing that list.
	 */
	protected void setAdapter(ArrayList<TransEntity> trans) {
		transportAdapter = new TransportAdapter(getActivity(), trans);
		lv.setAdapter(transportAdapter);
	}

	/**
	 * Car code sent with company requests, where empty means no car filter; only picking a
	 * suggestion in car_no sets it, and any edit of that text resets it.
	 */
	private String carCode_select = "";

	private String carNo_select = "";
	/**
	 * Hold the hyphenated dates once the search button has converted them, or empty; they go with
	 * every company request, load-more pages included.
	 */
	private String startDate = "";
	private String endDate = "";
	private ArrayList<Car> cars;
	private AutoCompleteTextView car_no;
	private Button search;
	private ArrayList<Car> carsList;

	private ArrayList<CustemObject> carList;

	/**
	 * carCode and carNo keep the values of the last car row parsed by getCars; each Car is given
	 * the current values as it is built.
	 */
	private String carCode;

	private String carNo;

	/**
	 * Plate numbers from the latest getCars response, in the same order as cars; the suggestion
	 * adapter wraps this array.
	 */
	private String[] carDatas;

	/**
	 * Looks up the title bar under R.id.transort and the history link on its right, and in company
	 * mode also wires the search bar. The suggestions built here come from cars as it is at that
	 * moment, which can still be empty before getCars succeeds and installs its own adapter.
	 */
	private void setView() {
		View titleBar = view.findViewById(R.id.transort);
		tv = (TextView) titleBar.findViewById(R.id.actionbar_text);
		iv_left = (ImageView) titleBar.findViewById(R.id.return_img);
		// 设置标题内容
		tv.setText("运输订单");
		iv_left.setVisibility(View.GONE);
		tv_right = (TextView) titleBar.findViewById(R.id.track_right);
		
		if(!("tansper").equals(orderType)) {
		
			car_no = (AutoCompleteTextView) view.findViewById(R.id.car_no);
			ArrayList<String> tips = new ArrayList<>();
			for (int i = 0; i < cars.size(); i++)
				tips.add(cars.get(i).getCarNo());

			FilterAdapter<String> adapter = new FilterAdapter<>(getActivity(),
					tips);
			car_no.setAdapter(adapter);
			car_no.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Takes the code of the first car whose plate equals the chosen text; with no
					// match carCode_select stays empty and the search runs without a car filter.
					carCode_select = "";
					carNo_select = car_no.getText().toString();
					for (int i = 0; i < cars.size(); i++) {
						if (cars.get(i).getCarNo().equals(carNo_select)) {
							carCode_select = cars.get(i).getCarCode();
							break;
						}
					}
				}
			});

			car_no.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Any edit clears the car code, so text typed by hand without picking a
					// suggestion sends no car filter.
					carCode_select = "";

				}
			});

			tvStartDate = (TextView) view.findViewById(R.id.tvStartDate);
			tvStartDate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The picker writes the chosen date into the TextView, and the search button
					// reads that text back later.
					DateTimePickDialogUtil dialogUtil = new DateTimePickDialogUtil(
							getActivity(), "");
					dialogUtil.dateTimePicKDialog(tvStartDate);
				}
			});


			tvEndDate = (TextView) view.findViewById(R.id.tvEndDate);
			tvEndDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DateTimePickDialogUtil dialogUtil = new DateTimePickDialogUtil(
							getActivity(), "");
					dialogUtil.dateTimePicKDialog(tvEndDate);
				}
			});

			search = (Button) view.findViewById(R.id.search);
			search.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startDate = tvStartDate.getText().toString();
					endDate = tvEndDate.getText().toString();

					// A search needs a picked car, a start date or an end date; with all three
					// empty it only shows a toast.
					if (carCode_select.equals("") && startDate.equals("") && endDate.equals("")) {
						MyToastView.showToast("请选择搜索条件",getActivity());
						return;
					}

					// 开始时间
					if (!startDate.equals("")) {
						// Turns the picker text with the year, month and day markers 年, 月, 日 into
						// a hyphenated year-month-day string, making the first two markers hyphens
						// and dropping the last, for both the request and the yyyy-MM-dd parse
						// below.
						startDate = startDate.replace("年", "-").replace("月", "-").replace("日", "");
					}else {
						startDate = "";
					}

					// 结束时间
					if (!endDate.equals("")) {
						endDate = endDate.replace("年", "-").replace("月", "-").replace("日", "");
					}else {
						endDate = "";
					}
					
					
					
					// 校验时间
					if(!startDate.equals("") && !endDate.equals("")){
						
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Date dt1 = null; // 开始
						Date dt2; // 结束
						try {
							dt1 = startDate.equals("") ? null
									: sdf.parse(startDate);
							dt2 = endDate.equals("") ? null : sdf.parse(endDate);

							if (dt2.getTime() < dt1.getTime()) {
								
								MyToastView.showToast("结束时间小于开始时间",getActivity());
								return;
							} else if (dt2.getTime() == dt1.getTime()) {

							} else if (dt2.getTime() > dt1.getTime()) {
							}
						} catch (ParseException e) {
							e.printStackTrace();
							return;
						}
				}
					
					// A search starts again from the first page.
					page1 = 1;
					page = "1";
					setList_tanscom(userCode);
				}
			});
		}
		
	}

	private TextView tvStartDate;
	private TextView tvEndDate;

	/**
	 * The history link opens HistoryActivity through CommonUtils.launchActivity, using the
	 * tv_right that setView found.
	 */
	private void addListener() {
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.launchActivity(getActivity(),
						HistoryActivity.class);
			}
		});

	}

	@Override
	public void onRefresh() {
		page1 = 1;
		page = "1";
		trans.clear();
		if (transportAdapter_tanscom != null) {
			transportAdapter_tanscom.notifyDataSetChanged();
		}
		if (transportAdapter != null) {
			transportAdapter.notifyDataSetChanged();
		}
		// As in onCreateView, only "tansper" refreshes the personal list. Every other value
		// refreshes the company list.
		if(!("tansper").equals(orderType)) {
			if(!isLoading)
				setList_tanscom(userCode);
			lv_xl.stopRefresh();
		}else {
			if(!isLoading)
				setList(userCode);
			lv.stopRefresh();
		}
		
	}

	@Override
	public void onLoadMore() {
		if(!("tansper").equals(orderType)) {
			page1 += 1;
			page = "" + page1;
			page1 = Integer.parseInt(page);
			setList_tanscom(userCode);
		}else {
			
			lv.stopLoadMore();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The application-wide flag asks for one full reload. Clearing it after refresh() keeps
		// later resumes from reloading again.
		if (apps.destory_list) {
			refresh();
			apps.destory_list = false;
		}
	}

	 @Override
     public void onAttach(Activity activity) {
         super.onAttach(activity);
         // 获得外部Activity引用
         mMainActivity = (MainActivity) activity;
     }
	
    /**
     * Loads the company's cars for the search suggestions, reading userCode again from the same
     * preferences key that onCreateView uses.
     */
    protected void getCars() {
        SharedPreferences preferences = getActivity().getSharedPreferences("userCode", Context.MODE_PRIVATE);
        userCode = preferences.getString("userCode", null);
        LoginManager mLoginManager_Person = new LoginManager(getActivity(), true, "正在获取...");
        mLoginManager_Person.getCompanyCars(userCode, new AsyncHttpResponseHandler(getActivity()) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                JSONArray rows;
                // cars is emptied on every successful response before parsing, so a body that
                // fails IsForNet or lists no cars leaves it empty while the suggestion adapter
                // made earlier stays in place.
                cars.clear();
                String contentString = new String(responseBody);
                if (CommonMainParser.IsForNet(contentString)) {
                    try {
                        JSONObject job = new JSONObject(contentString);
                        JSONObject jresult = job.getJSONObject("result");
                        rows = jresult.getJSONArray("cars");

                        if (rows.length() != 0) {
                            for (int i = 0; i < rows.length(); i++) {
                                JSONObject s = rows.getJSONObject(i);
                                Car car = new Car();
                                carCode =  CommonUtils.getStringNodeValue(s, "carCode");
                                carNo = CommonUtils.getStringNodeValue(s, "carNo");

                                car.setCarNo(carNo);
                                car.setCarCode(carCode);
                                cars.add(car);
                            }

                            // Plate numbers are copied in order, so index i in carDatas, in the
                            // new carList entries and in cars describes the same car.
                            carDatas = new String[cars.size()];
                            for (int i = 0; i < cars.size(); i++) {
                                Car car = cars.get(i);
                                carDatas[i] = car.getCarNo();
                            }
                            // Unlike cars, carList is not cleared at the start of onSuccess, so
                            // each successful response appends another set of entries.
                            for (int i = 0; i < carDatas.length; i++) {
                                CustemObject custemObject = new CustemObject();
                                custemObject.carNo = carDatas[i];
                                carList.add(custemObject);
                            }
                            // A new FilterAdapter over carDatas replaces the one setView made, so
                            // the suggestions now list every fetched plate; car_no was found by
                            // setView in company mode, the only mode that calls getCars.
                            car_no.setAdapter(new FilterAdapter<String>(getActivity(), Arrays.asList(carDatas)));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

}
