/*
 * Loads a driver's or company's past transport orders from the server page by page and shows them
 * in a pull-to-refresh XListView, with the view, parser and adapter chosen by the "orderType"
 * preference. With "tansper", setList parses HistoryEntity rows that the inner HistoryAdapter
 * binds. With "tanscom", a search bar (car number, start date, end date) feeds setList_tanscom,
 * which fills TransEntity rows for HistoryAdapterTanscom, and getCars supplies the car dropdown.
 * The shared string field page drives paging: onRefresh and a search reset it to "1", which
 * replaces the list and rebuilds the adapter, while onLoadMore increments it so that new rows are
 * appended to the same list. A weighbridge photo taken or picked from a row's menu comes back
 * through onActivityResult, is scaled to at most 1024 pixels wide, saved as a JPEG and uploaded
 * with the order numbers that initMenu stored beforehand.
 */
package com.mimenex.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimenex.R;
import com.mimenex.adapter.FilterAdapter;
import com.mimenex.adapter.HistoryAdapterTanscom;
import com.mimenex.base.BaseActivity;
import com.mimenex.defaultView.ActionSheetDialog;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.entity.Car;
import com.mimenex.entity.HistoryEntity;
import com.mimenex.entity.TransEntity;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.DateTimePickDialogUtil;
import com.mimenex.util.FileUtil;
import com.mimenex.util.LoginUtils;
import com.mimenex.view.xlistview.XListView;
import com.mimenex.widget.CustemObject;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @comment 历史运输单展示
 */
public class HistoryActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Single list view used in both modes; each first-page response gives it a new adapter, and
     * later pages only notify the current one.
     */
    private XListView lv;
    /**
     * Adapter for "tansper" mode, created by setAdapter when page "1" arrives and notified on
     * later pages; it holds the same list object as historys.
     */
    private HistoryAdapter historyAdapter;
    /**
     * Adapter for "tanscom" mode, built by setAdapter_tanscom on page "1" and notified on later
     * pages; it wraps the trans list.
     */
    private HistoryAdapterTanscom historyAdapter_tanscom;
    /**
     * 历史单子数据源
     */
    private ArrayList<HistoryEntity> historys;
    private TextView tv;
    /**
     * Read from the private "userCode" preferences file and passed to every server request made
     * here; it is null if the key was never stored.
     */
    private String userCode = null;
    private RelativeLayout iv_left;
    private TextView tv_right;
    private LoadingDialog mLoadingDialog;
    /**
     * Page number sent to getHistory as text; the value "1" makes a response clear the current
     * rows and rebuild the adapter, and any other value appends rows to the existing list.
     */
    private String page = "1";
    /**
     * Integer copy of page used by onRefresh and onLoadMore to compute the next page number before
     * writing it back into page as text.
     */
    private int page1;
    /**
     * Mode switch read from preferences; only "tansper" and "tanscom" trigger loading, and the
     * search bar is shown for any value other than "tansper", null included.
     */
    private String orderType;

    /**
     * Rows of "tanscom" mode; the adapter keeps this list, so appending to it and calling
     * notifyDataSetChanged is enough to show a new page.
     */
    private ArrayList<TransEntity> trans;
    /**
     * Request code for the camera capture started in initMenu; onActivityResult matches it and
     * reads the photo from the file named by IMAGE_FILE_NAME.
     */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    /**
     * Name of the file in the external storage root that the camera writes into and that
     * onActivityResult reads back for the same request.
     */
    public static final String IMAGE_FILE_NAME = "image_qzb";

    /**
     * carNo and carCode are overwritten for each car parsed in getCars, so after a response they
     * hold the last car in the array.
     */
    private String carNo;
    private String carCode;

    private ArrayList<Car> carsList;
    /**
     * Car numbers in the same order as cars, rebuilt on every getCars response that contains at
     * least one car.
     */
    private String[] carDatas;
    /**
     * Autocomplete field for the car filter; its dropdown adapter is set in getCars, and only a
     * pick from that dropdown sets carCode_select.
     */
    private AutoCompleteTextView car_no;

    private LinearLayout llSearch;
    /**
     * One CustemObject per car number; getCars appends to it on each response without clearing it
     * first.
     */
    private ArrayList<CustemObject> carList;
    /**
     * tvStartDate and tvEndDate show the dates picked through DateTimePickDialogUtil in a 年月日
     * form, and the search button reads them back from their text.
     */
    private TextView tvStartDate;
    private TextView tvEndDate;

    //开始时间和结束时间
    protected String startDate;
    /**
     * startDate and endDate are null until the first search, then hold yyyy-MM-dd text or "";
     * every later "tanscom" request, refresh and load-more sends them, so a filter stays in force
     * until it is changed.
     */
    protected String endDate;

    private Button search;

    /**
     * Path of the JPEG most recently written by setPicToFile or setPicToFileList.
     */
    private String fileName;
    /**
     * 保存所有图片地址的list
     */
    private List<String> fileNameList = new ArrayList<>();

    /**
     * Detail number of the row whose photo menu was opened; initMenu sets it before the camera or
     * gallery starts so that the upload after onActivityResult refers to that row.
     */
    public String transOrderDetailNoAc;

    /**
     * Order number of the same row; besides being uploaded it is the prefix of each saved photo's
     * file name.
     */
    public String transOrderNoAC;

    /**
     * Wires the screen up in a fixed order: preferences first because setView branches on
     * orderType, then views, then the mode's first request.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_history);

        // userCode and orderType both come from the private "userCode" preferences file; a missing
        // key yields null rather than an exception.
        SharedPreferences preUserCode = getSharedPreferences("userCode", Context.MODE_PRIVATE);
        userCode = preUserCode.getString("userCode", null);
        orderType = preUserCode.getString("orderType", null);


        llSearch = (LinearLayout) findViewById(R.id.llSearch);
        car_no = (AutoCompleteTextView) findViewById(R.id.car_no);

        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        tvEndDate = (TextView) findViewById(R.id.tvEndDate);

        search = (Button) findViewById(R.id.search);
        // setView reads orderType and attaches listeners to llSearch, car_no, tvStartDate,
        // tvEndDate and search, so all of these must already be assigned here.
        setView();

        if ("tansper".equals(orderType)) {
            setList(userCode);
            historys = new ArrayList<>();
        } else if ("tanscom".equals(orderType)) {
            // The car lists are created before getCars because its response handler clears cars
            // and appends to carList.
            cars = new ArrayList<>();
            carsList = new ArrayList<>();
            carList = new ArrayList<>();
            getCars();
            setList_tanscom(userCode);
            trans = new ArrayList<>();
        }
        addListener();

    }


    /**
     * 初始化参数
     */
    private void setView() {
        // Pull-to-load is enabled and this activity is the listener, so pulling down calls
        // onRefresh and pulling up calls onLoadMore.
        lv = (XListView) findViewById(R.id.fragment_history_list);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);
        View logo = findViewById(R.id.histoty);
        tv = (TextView) logo.findViewById(R.id.actionbar_text);
        iv_left = (RelativeLayout) logo.findViewById(R.id.onclick_layout_left);
        tv.setText("历史运输单");
        tv_right = (TextView) logo.findViewById(R.id.track_right);
        tv_right.setVisibility(View.GONE);

        // The car and date search bar is used only in "tansper"'s absence; in "tansper" mode it is
        // hidden and none of the listeners below are attached.
        if ("tansper".equals(orderType)) {
            llSearch.setVisibility(View.GONE);
        } else {
            llSearch.setVisibility(View.VISIBLE);

            car_no.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clears the code first so a name that matches no car leaves no car filter;
                    // the loop takes the first car whose number equals the text, so duplicate
                    // numbers resolve to the earliest one.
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

            // Any edit clears the selected car code, so text typed by hand is not used as a
            // filter. A dropdown pick replaces the text before the item-click listener runs, which
            // lets the code set in onItemClick survive this reset.
            car_no.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    carCode_select = "";
                }

            });


            tvStartDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each tap opens a new date picker that writes the chosen date into
                    // tvStartDate; the empty string is the picker's initial value argument.
                    DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(HistoryActivity.this, "");
                    dateTimePicKDialog.dateTimePicKDialog(tvStartDate);
                }
            });

            tvEndDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(HistoryActivity.this, "");
                    dateTimePicKDialog.dateTimePicKDialog(tvEndDate);
                }
            });


            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blank field means no bound on that side of the date range.
                    startDate = tvStartDate.getText().toString();
                    endDate = tvEndDate.getText().toString();
                    // At least one of car, start date or end date is required, otherwise a toast
                    // is shown and no request is sent; carCode_select starts as "" so this check
                    // cannot meet null.
                    if (carCode_select.equals("") && startDate.equals("") && endDate.equals("")) {
                        MyToastView.showToast("请选择搜索条件", HistoryActivity.this);
                        return;
                    } else {
                        if (!startDate.equals("")) {
                            // Turns a 年月日 date such as yyyy年MM月dd日 into yyyy-MM-dd, the pattern
                            // parsed below and the form sent to the server.
                            startDate = startDate.replace("年", "-").replace("月", "-").replace("日", "");
                        } else {
                            startDate = "";

                        }

                        if (!endDate.equals("")) {
                            endDate = endDate.replace("年", "-").replace("月", "-").replace("日", "");
                        } else {
                            endDate = "";
                        }
                        // The range is checked only when both dates are given; with a single date
                        // the request goes out with the other side empty.
                        if(!startDate.equals("")&& !endDate.equals("")){
                            SimpleDateFormat   sdf   =   new   SimpleDateFormat( "yyyy-MM-dd" );
                            //转换提醒时间的格式
                            Date startTime = null;
                            // A date that does not match yyyy-MM-dd ends the click here with no
                            // request and no message.
                            Date endTime = null;
                            try {
                                startTime = (startDate.equals("") ? null : sdf.parse(startDate));
                                endTime = (endDate.equals("") ? null : sdf.parse(endDate));
                            } catch (ParseException e) {
                                e.printStackTrace();
                                return;
                            }

                            long startMillis;
                            long endMillis;

                            if (endTime != null) {
                                endMillis = endTime.getTime();
                            } else {
                                endMillis = 0;
                            }
                            if (startTime != null) {
                                startMillis = startTime.getTime();
                            } else {
                                startMillis = 0;
                            }

                            // Same-day ranges pass because a zero difference falls into an empty
                            // branch; for example a start one day after the end gives a negative
                            // difference of 86,400,000 ms and shows the "end before start" toast.
                            if (endMillis - startMillis < 0) {
                                MyToastView.showToast("结束时间小于开始时间", HistoryActivity.this);
                                return;
                            }else if (endMillis - startMillis == 0) {

                            }else if (endMillis - startMillis > 0) {

                            }

                        }

                        // A search starts again at page "1", so trans is cleared and the adapter
                        // rebuilt with the filtered rows only.
                        page = "1";
                        // Sends the page-1 request with the car code and dates chosen above.
                        setList_tanscom(userCode);
                    }
                }
            });
        }
    }


    /**
     * "tanscom" request: nothing is sent unless CommonUtils.getNetworkRequest reports a
     * connection. It asks for ten rows of the current page filtered by carCode_select, startDate
     * and endDate, parses result.transOrderList into TransEntity objects and either rebuilds or
     * notifies the adapter depending on whether page is "1".
     */
    private void setList_tanscom(String userCode) {
        if (CommonUtils.getNetworkRequest(this)) {
            LoginManager manager = new LoginManager(this, true, "正在获取...");
            // The wait dialog is kept in a field so the response handler can dismiss it as its
            // first step.
            mLoadingDialog = LoginUtils.setDialog_wait(this, "4");
            manager.getHistory(userCode, orderType, page, "10", carCode_select, startDate, endDate, new AsyncHttpResponseHandler(this) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    mLoadingDialog.dismiss();
                    // The body is decoded with the platform's default charset before JSON parsing.
                    String mc = new String(responseBody);
                    // Clearing happens before the success check, so a first page that fails or
                    // carries an error message leaves trans empty.
                    if (page.equals("1")) {
                        trans.clear();
                    }
                    // CommonMainParser.IsForNet decides whether the body is a success; otherwise
                    // the server's message from getServierInfosParser is shown as a toast and the
                    // list is left unchanged.
                    if (CommonMainParser.IsForNet(mc)) {
                        TransEntity tran;
                        try {

                            JSONObject jsonObject = new JSONObject(mc);
                            JSONObject result = jsonObject.getJSONObject("result");
                            JSONArray transOrderList = result.getJSONArray("transOrderList");
                            for (int i = 0; i < transOrderList.length(); i++) {

                                JSONObject job = transOrderList.getJSONObject(i);
                                tran = new TransEntity();

                                // Each field is read with CommonUtils.getStringNodeValue, so keys
                                // absent from a row come back as that helper's default rather than
                                // throwing.
                                String transOrderCode = CommonUtils.getStringNodeValue(job, "transOrderCode");
                                String transOrderDetailCode = CommonUtils.getStringNodeValue(job, "transOrderDetailCode");
                                String status = CommonUtils.getStringNodeValue(job, "status");
                                String getBillPlace = CommonUtils.getStringNodeValue(job, "getBillPlace");
                                String putGoodsPlace = CommonUtils.getStringNodeValue(job, "putGoodsPlace");
                                String targetPlace = CommonUtils.getStringNodeValue(job, "targetPlace");
                                String loadCarTime = CommonUtils.getStringNodeValue(job, "loadCarTime");
                                String goodsOrderCode = CommonUtils.getStringNodeValue(job, "goodsOrderCode");
                                String itemWeight = CommonUtils.getStringNodeValue(job, "itemWeight");
                                String itemQuantity = CommonUtils.getStringNodeValue(job, "itemQuantity");
                                String itemRemaindWeight = CommonUtils.getStringNodeValue(job, "itemRemaindWeight");
                                String itemReminaQuantity = CommonUtils.getStringNodeValue(job, "itemRemaindQuantity");
                                String itemPriceType = CommonUtils.getStringNodeValue(job, "itemPriceType");
                                String itemPrice = CommonUtils.getStringNodeValue(job, "itemPrice");
                                String itemTotalPrice = CommonUtils.getStringNodeValue(job, "itemTotalPrice");
                                String itemName = CommonUtils.getStringNodeValue(job, "itemName");
                                String linkman1 = CommonUtils.getStringNodeValue(job, "linkman1");
                                String linkman2 = CommonUtils.getStringNodeValue(job, "linkman2");
                                String linkman3 = CommonUtils.getStringNodeValue(job, "linkman3");
                                String linkman1Mobile1 = CommonUtils.getStringNodeValue(job, "linkman1Mobile1");
                                String linkman2Mobile2 = CommonUtils.getStringNodeValue(job, "linkman2Mobile2");
                                String linkman3Mobile3 = CommonUtils.getStringNodeValue(job, "linkman3Mobile3");
                                String pubUser = CommonUtils.getStringNodeValue(job, "buyerName");// 发货人
                                String billNo = CommonUtils.getStringNodeValue(job, "billNo");
                                String goodsDesc = CommonUtils.getStringNodeValue(job, "goodsDesc");
                                String recordUserMoblie = CommonUtils.getStringNodeValue(job, "recordUserMobile");
                                String itemDesc = CommonUtils.getStringNodeValue(job, "itemDesc");
                                String transOrderNo = CommonUtils.getStringNodeValue(job, "transOrderNo");

                                //carNo   driverName phone
                                String driverName = CommonUtils.getStringNodeValue(job, "driverName");
                                // This local carNo shadows the field carNo, so parsing orders here
                                // does not disturb the value left by getCars.
                                String carNo = CommonUtils.getStringNodeValue(job, "carNo");
                                String phone = CommonUtils.getStringNodeValue(job, "phone");
                                String warehouseName = CommonUtils.getStringNodeValue(job, "warehouseName");
                                String outTime = CommonUtils.getStringNodeValue(job, "WEIGHT_TIME");

                                // Note the mapping: transOrderCode goes into the detail-number
                                // slot, goodsOrderCode into the item-type name, buyerName into
                                // pubUser and the key WEIGHT_TIME into outTime.
                                tran.setTransOrderDetailNo(transOrderCode);
                                tran.setTransOrderDetailCode(transOrderDetailCode);
                                tran.setStatus(status);
                                tran.setGetBillPlace(getBillPlace);
                                tran.setPutGoodsPlace(putGoodsPlace);
                                tran.setTargetPlace(targetPlace);

                                tran.setLoadCarTime(loadCarTime);
                                tran.setItemTypeName(goodsOrderCode);
                                tran.setItemTotalWeight(itemWeight);
                                tran.setItemQuantity(itemQuantity);
                                tran.setItemRemaindWeight(itemRemaindWeight);
                                tran.setItemRemaindQuantity(itemReminaQuantity);
                                tran.setItemPriceType(itemPriceType);
                                tran.setItemPrice(itemPrice);
                                tran.setItemTotalPrice(itemTotalPrice);
                                tran.setItemName(itemName);
                                tran.setLinkman1(linkman1);
                                tran.setLinkman2(linkman2);
                                tran.setLinkman3(linkman3);
                                tran.setLinkman1Mobile(linkman1Mobile1);
                                tran.setLinkman2Mobile(linkman2Mobile2);
                                tran.setLinkman3Mobile(linkman3Mobile3);
                                tran.setPubUser(pubUser);
                                tran.setBillNo(billNo);
                                tran.setGoodsDesc(goodsDesc);
                                tran.setRecordUserMoblie(recordUserMoblie);
                                tran.setItemDesc(itemDesc);
                                tran.setTransOrderNo(transOrderNo);

                                tran.setDriverName(driverName);
                                tran.setCarNo(carNo);
                                tran.setPhone(phone);
                                tran.setWarehouseName(warehouseName);
                                tran.setOutTime(outTime);

                                // Rows are appended in server order; with page "1" the list was
                                // cleared above, so it then holds only this response.
                                trans.add(tran);
                            }
                            // Later pages assume the adapter built from page "1" already exists
                            // and share its list, so notifying it shows the appended rows.
                            if (page.equals("1")) {
                                setAdapter_tanscom(trans);
                            } else {
                                historyAdapter_tanscom.notifyDataSetChanged();
                                // The pull indicators are stopped only for appended pages;
                                // onRefresh stops the refresh indicator itself as soon as it has
                                // sent the request.
                                lv.stopRefresh();
                                lv.stopLoadMore();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        MyToastView.showToast(CommonMainParser.getServierInfosParser(mc), getApplicationContext());
                    }
                }

            });
        }
    }

    /**
     * A new adapter is created over the given list on each first page, so the list view starts
     * from the top of the fresh rows.
     */
    protected void setAdapter_tanscom(ArrayList<TransEntity> trans) {
        historyAdapter_tanscom = new HistoryAdapterTanscom(this, trans);
        lv.setAdapter(historyAdapter_tanscom);
    }

    /**
     * 获取数据
     *
     * @param userCode
     */
    public void setList(String userCode) {
        // "tansper" counterpart of setList_tanscom: same network check, page size "10" and page
        // handling, but this getHistory overload takes no car or date filter and the rows come
        // from result.transDetailOrder.
        if (CommonUtils.getNetworkRequest(this)) {
            LoginManager manager = new LoginManager(this, true, "正在获取...");
            mLoadingDialog = LoginUtils.setDialog_wait(this, "4");
            manager.getHistory(userCode, orderType, page, "10", new AsyncHttpResponseHandler(this) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    mLoadingDialog.dismiss();
                    String mc = new String(responseBody);

                    // As in the "tanscom" path, page "1" empties the list before the body is
                    // checked.
                    if (page.equals("1")) {
                        historys.clear();
                    }

                    if (CommonMainParser.IsForNet(mc)) {
                        HistoryEntity history;
                        try {
                            JSONObject jsonObject = new JSONObject(mc);
                            JSONObject result = jsonObject.getJSONObject("result");
                            // This mode reads the array "transDetailOrder", not the
                            // "transOrderList" used by setList_tanscom.
                            JSONArray transOrderList = result.getJSONArray("transDetailOrder");
                            for (int i = 0; i < transOrderList.length(); i++) {

                                JSONObject job = transOrderList.getJSONObject(i);
                                history = new HistoryEntity();

                                // buyerName is stored as pubUser; weighWeight and weightTime
                                // become the weigh fields, and daoTime is what HistoryAdapter
                                // tests to decide the arrival button.
                                String pubUser = CommonUtils.getStringNodeValue(job, "buyerName");
                                String billNo = CommonUtils.getStringNodeValue(job, "billNo");
                                String goodsDesc = CommonUtils.getStringNodeValue(job, "goodsDesc");
                                String getBillPlace = CommonUtils.getStringNodeValue(job, "getBillPlace");
                                String putGoodsPlace = CommonUtils.getStringNodeValue(job, "putGoodsPlace");
                                String targetPlace = CommonUtils.getStringNodeValue(job, "targetPlace");
                                String loadCarTime = CommonUtils.getStringNodeValue(job, "loadCarTime");
                                String itemTypeName = CommonUtils.getStringNodeValue(job, "itemTypeName");
                                String itemUnitWeight = CommonUtils.getStringNodeValue(job, "itemUnitWeight");
                                String itemQuantity = CommonUtils.getStringNodeValue(job, "itemQuantity");
                                String itemPrice = CommonUtils.getStringNodeValue(job, "itemPrice");
                                String itemTotalPrice = CommonUtils.getStringNodeValue(job, "itemTotalPrice");
                                String itemPriceType = CommonUtils.getStringNodeValue(job, "itemPriceType");
                                String status = CommonUtils.getStringNodeValue(job, "status");
                                String transOrderDetailNo = CommonUtils.getStringNodeValue(job, "transOrderDetailNo");
                                // This mode reads the key "recordUserMoblie", whereas
                                // setList_tanscom reads "recordUserMobile".
                                String recordUserMoblie = CommonUtils.getStringNodeValue(job, "recordUserMoblie");
                                String oriUserMobile = CommonUtils.getStringNodeValue(job, "oriUserMobile");
                                String oriUserName = CommonUtils.getStringNodeValue(job, "oriUserName");
                                String carrierMobile = CommonUtils.getStringNodeValue(job, "carrierMobile");
                                String carrierName = CommonUtils.getStringNodeValue(job, "carrierName");

                                String linkman1Mobile = CommonUtils.getStringNodeValue(job, "linkman1Mobile");
                                String linkman2Mobile = CommonUtils.getStringNodeValue(job, "linkman2Mobile");
                                String linkman3Mobile = CommonUtils.getStringNodeValue(job, "linkman3Mobile");

                                // actualWeight, actualQuantity and actualAmount take precedence
                                // over the planned values in HistoryAdapter whenever they are
                                // non-empty.
                                String actualWeight = CommonUtils.getStringNodeValue(job, "actualWeight");
                                String actualQuantity = CommonUtils.getStringNodeValue(job, "actualQuantity");
                                String actualAmount = CommonUtils.getStringNodeValue(job, "actualAmount");

                                String itemDesc = CommonUtils.getStringNodeValue(job, "itemDesc");
                                String transOrderNo = CommonUtils.getStringNodeValue(job, "transOrderNo");
                                String outWeightHis = CommonUtils.getStringNodeValue(job, "weighWeight");
                                String outTimeHis = CommonUtils.getStringNodeValue(job, "weightTime");
                                String daoTime = CommonUtils.getStringNodeValue(job, "daoTime");

                                history.setPubUser(pubUser);
                                history.setBillNo(billNo);
                                history.setGoodsDesc(goodsDesc);
                                history.setGetBillPlace(getBillPlace);
                                history.setPutGoodsPlace(putGoodsPlace);
                                history.setTargetPlace(targetPlace);
                                history.setLoadCarTime(loadCarTime);
                                history.setItemTypeName(itemTypeName);
                                history.setItemUnitWeight(itemUnitWeight);
                                history.setItemQuantity(itemQuantity);
                                history.setItemPrice(itemPrice);
                                history.setItemTotalPrice(itemTotalPrice);
                                history.setItemPriceType(itemPriceType);
                                history.setStatus(status);
                                history.setTransOrderDetailNo(transOrderDetailNo);
                                history.setRecordUserMoblie(recordUserMoblie);

                                history.setOriUserMobile(oriUserMobile);
                                history.setOriUserName(oriUserName);
                                history.setCarrierMobile(carrierMobile);
                                history.setCarrierName(carrierName);

                                history.setLinkman1Mobile(linkman1Mobile);
                                history.setLinkman2Mobile(linkman2Mobile);
                                history.setLinkman3Mobile(linkman3Mobile);

                                history.setActualWeight(actualWeight);
                                history.setActualQuantity(actualQuantity);
                                history.setActualAmount(actualAmount);


                                history.setItemDesc(itemDesc);
                                history.setTransOrderNo(transOrderNo);

                                history.setWeighWeight(outWeightHis);
                                history.setWeightTime(outTimeHis);
                                history.setDaoTime(daoTime);


                                historys.add(history);

                            }
                            // First page builds a new HistoryAdapter over historys; later pages
                            // rely on that adapter and just notify it of the appended rows.
                            if (page.equals("1")) {
                                setAdapter(historys);
                            } else {
                                historyAdapter.notifyDataSetChanged();
                                lv.stopRefresh();
                                lv.stopLoadMore();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        MyToastView.showToast(CommonMainParser.getServierInfosParser(mc), getApplicationContext());
                    }
                }
            });
        }
    }

    /**
     * Wraps the given list without copying it, so rows appended by setList later appear after
     * notifyDataSetChanged.
     */
    public void setAdapter(ArrayList<HistoryEntity> historys) {
        historyAdapter = new HistoryAdapter(this, historys);
        lv.setAdapter(historyAdapter);
    }

    /**
     * 添加监听
     */
    private void addListener() {
        // The left area of the action bar closes the screen.
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 设置下拉刷新
     */
    public void onRefresh() {
        // Both page fields go back to 1 so the response replaces the list rather than appending to
        // it.
        page1 = 1;
        page = "1";
        if ("tansper".equals(orderType)) {
            // The list is emptied before the request, so the old rows vanish once the view
            // redraws, even if the new request cannot be sent.
            historys.clear();
            setList(userCode);
        } else if ("tanscom".equals(orderType)) {
            trans.clear();
            setList_tanscom(userCode);
        }
        // The refresh indicator is stopped as soon as the request is started, not when its
        // response arrives.
        lv.stopRefresh();
    }

    /**
     * 设置上拉刷新
     */
    public void onLoadMore() {
        // Computes the next page from the current text, e.g. "2" becomes 3 and is stored back as
        // "3"; page advances before the request whatever its outcome.
        page1 = Integer.parseInt(page);
        page1++;
        page = page1 + "";
        if ("tansper".equals(orderType)) {
            setList(userCode);
        } else if ("tanscom".equals(orderType)) {
            setList_tanscom(userCode);
        }
    }

    /**
     * Car number text from the last dropdown pick; carCode_select below is the car code sent as
     * the filter, and "" means no car filter.
     */
    protected String carNo_select="";
    private String carCode_select="";

    /**
     * Cars from the last getCars response; the dropdown's item-click handler searches it by car
     * number.
     */
    private ArrayList<Car> cars;

    /**
     * Fetches the company's cars and fills the car lists and the autocomplete dropdown; an empty
     * array leaves the dropdown's adapter as it was, and a failed check or JSON error leaves cars
     * empty.
     */
    protected void getCars() {

        // Reads userCode from preferences again before the request, with the same null default as
        // onCreate.
        SharedPreferences sp = getSharedPreferences("userCode", Context.MODE_PRIVATE);
        userCode = sp.getString("userCode", null);

        LoginManager manager = new LoginManager(this, true, "正在获取...");

        manager.getCompanyCars(userCode, new AsyncHttpResponseHandler(HistoryActivity.this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // cars is cleared on each response, unlike carList, which only grows.
                cars.clear();
                String mc = new String(responseBody);

                if (CommonMainParser.IsForNet(mc)) {
                    try {
                        JSONObject jb = new JSONObject(mc);
                        JSONObject result = jb.getJSONObject("result");
                        JSONArray carArray = result.getJSONArray("cars");
                        // With no cars the array, carList and dropdown are all left untouched.
                        if (carArray.length() != 0) {
                            for (int i = 0; i < carArray.length(); i++) {
                                JSONObject carJson = carArray.getJSONObject(i);
                                // getStringNodeValue()为工具类中的方法
                                Car car = new Car();

                                carCode = CommonUtils.getStringNodeValue(carJson, "carCode");
                                carNo = CommonUtils.getStringNodeValue(carJson, "carNo");

                                car.setCarNo(carNo);
                                car.setCarCode(carCode);

                                cars.add(car);
                            }
                            // carDatas is indexed like cars, so carDatas[i] is the number of
                            // cars.get(i).
                            carDatas = new String[cars.size()];
                            for (int i = 0; i < cars.size(); i++) {
                                Car car = cars.get(i);
                                carDatas[i] = car.getCarNo();
                            }

                            // Each car number becomes a CustemObject appended to carList.
                            for (int i = 0; i < carDatas.length; i++) {
                                CustemObject carItem = new CustemObject();
                                carItem.carNo = carDatas[i];
                                carList.add(carItem);
                            }

                            // autoCompleteTextView to dropdown list (接收存放数据源)
                            List<String> carNos = new ArrayList<String>();
                            // Same numbers again, in cars order, as the plain list the
                            // FilterAdapter shows in the dropdown.
                            for (int i = 0; i < cars.size(); i++) {
                                carNos.add(cars.get(i).getCarNo());
                            }

                            @SuppressWarnings({"rawtypes", "unchecked"})
                            FilterAdapter adapter =
                                    new FilterAdapter(HistoryActivity.this, carNos);
                            // Setting the adapter is what makes typing in car_no offer matching
                            // car numbers.
                            car_no.setAdapter(adapter);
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

    /**
     * Last bitmap decoded by setPicToFile or setPicToFileList, kept only until the next picture
     * replaces it.
     */
    private Bitmap bitmap;

    /**
     * Routes the camera result (code 1) and gallery result (code 2) to the matching
     * save-and-upload method; other request codes are ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v("blah", "blah blah--end" + transOrderDetailNoAc);
        switch (requestCode) {
            case SELECT_PIC_BY_TACK_PHOTO:
                // The camera was told to write to this fixed file, so the photo is read from there
                // rather than from data.
                File tempFile = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
                if (resultCode != RESULT_CANCELED) {
                    setPicToFile(Uri.fromFile(tempFile));
                }
                break;
            // The gallery result is processed whenever data is present, whatever resultCode says;
            // Matisse.obtainResult returns every picked image's Uri.
            case SELECT_PIC_BY_PICK_PHOTO:
                if (data != null) {
                    List<Uri> picPaths = Matisse.obtainResult(data);
                    setPicToFileList(picPaths);
                }
                break;
        }
    }

    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;

    private void setPicToFileList(List<Uri> picPaths) {
        // A fresh list for each gallery result, so earlier picks are not uploaded again.
        fileNameList = new ArrayList<>();
        for (Uri uri : picPaths) {
            // A null Uri returns from the whole method, so nothing from this batch is uploaded.
            if (uri != null) {
                String path = FileUtil.getRealFilePath(this, uri);

                BitmapFactory.Options opts = new BitmapFactory.Options();
                // With inJustDecodeBounds only the image's width and height are read, without
                // allocating pixels.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, opts);

                // Scaling to at most 1024 pixels wide: a 4000×3000 image gives ratio 3.90625 and
                // targetHeight 768, and an image 1024 or narrower keeps its own size.
                int targetWidth = 1024;
                int targetHeight = 0;
                int width = opts.outWidth;
                int height = opts.outHeight;
                if (width > targetWidth) {
                    // 求出要缩放的比例
                    float ratio = (float) width / (float) targetWidth;
                    if (ratio != 0) {
                        targetHeight = (int) ((float) height / ratio);
                    } else {
                        targetHeight = height;
                    }
                } else {
                    targetWidth = width;
                    targetHeight = height;

                }
                opts.inJustDecodeBounds = false;

                // Sample size is the whole-number quotient, e.g. 4000 / 1024 = 3; BitmapFactory
                // rounds it down to a power of two, so 2 is used and the image decodes at
                // 2000×1500, while a narrow image gives 1 and decodes at full size.
                opts.inSampleSize = opts.outWidth / targetWidth;

                bitmap = BitmapFactory.decodeFile(path, opts);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);


                /**
                 * 将压缩后的文件保存
                 */
                SimpleDateFormat sdf = new SimpleDateFormat("MMddhhmmss");
                sname = transOrderNoAC+ "_" + sdf.format(new Date());
                File file1 = new File("/sdcard/" + sname + ".jpg");
                // File name is transOrderNoAC, an underscore and the time as MMddhhmmss (12-hour
                // clock) under /sdcard, e.g. "<order>_MMddhhmmss.jpg".
                fileName = "/sdcard/" + sname + ".jpg";
                try {
                    file1.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                FileOutputStream fOut = null;
                try {
                    fOut = new FileOutputStream(file1);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fOut);
                try {
                    fOut.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }


                // When the Uri could not be resolved to a path, null is added to the list instead
                // of the written file's path.
                if (path != null) {
                    filePath = fileName;
                } else {
                    filePath = null;
                }

                // One entry per picked image, in pick order.
                fileNameList.add(filePath);

            } else {
                return;
            }
        }
        // All pictures of the batch go to the server in a single call once every file is written.
        savePictureAndYanAll();

    }

    /**
     * Single-photo version of setPicToFileList for the camera result: same scaling, same naming
     * and quality 75, then savePictureAndYan uploads filePath.
     */
    private void setPicToFile(Uri uri) {
        if (uri != null) {
            // Resolves the content or file Uri to a filesystem path that BitmapFactory.decodeFile
            // can open.
            String path = FileUtil.getRealFilePath(this, uri);

            BitmapFactory.Options opts=new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);

            int targetWidth = 1024;
            int targetHeight = 0;
            int width = opts.outWidth;
            int height = opts.outHeight;
            if (width > targetWidth) {
                // 求出要缩放的比例
                float ratio = (float) width / (float) targetWidth;
                if (ratio != 0) {
                    targetHeight = (int) ((float) height / ratio);
                } else {
                    targetHeight = height;
                }
            } else {
                targetWidth = width;
                targetHeight = height;

            }
            opts.inJustDecodeBounds = false;

            // Same whole-number sample size as in setPicToFileList, e.g. a 3000-pixel-wide photo
            // gives 2 and decodes at 1500 wide.
            opts.inSampleSize = opts.outWidth / targetWidth;

            bitmap = BitmapFactory.decodeFile(path, opts);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);


            /**
             * 将压缩后的文件保存
             */
            SimpleDateFormat sdf = new SimpleDateFormat("MMddhhmmss");
            sname = transOrderNoAC+ "_" + sdf.format(new Date());
            File file = new File("/sdcard/" + sname + ".jpg");
            fileName = "/sdcard/" + sname + ".jpg";
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fOut);
            try {
                fOut.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }


            // filePath stays null when the Uri gave no path, and that null is what
            // savePictureAndYan sends.
            if (path != null) {
                filePath = fileName;
            } else {
                filePath = null;
            }

        } else {
            return;
        }

        /**
         * 作用  验证
         */
        savePictureAndYan();

    }

    private String sname;
    /**
     * Path sent by savePictureAndYan; set by setPicToFile just before that call.
     */
    private String filePath;

    /**
     * Weight value sent with both photo uploads; it starts at "0", and the weight typed in the
     * dialog reaches initMenu as a parameter, not this field.
     */
    public String actualWeight="0";


    /**
     * Uploads one photo for the row stored by initMenu, with the fixed trailing argument "1"; no
     * response handler is passed, and nothing is sent without a network connection.
     */
    public void savePictureAndYan() {
        if (CommonUtils.getNetworkRequest(this)) {
            LoginManager manager = new LoginManager(this, true, "正在验证...");
            // Arguments are user, detail number, order number, file path and weight, in that
            // order.
            manager.saveYDYanZhen(userCode, transOrderDetailNoAc, transOrderNoAC, filePath, actualWeight, "1");
        }
    }

    /**
     * 到达确认
     */
    public void saveArrival(String transOrderDetailNo, String transOrderNo) {
        // Sends the arrival confirmation for one row's detail and order numbers; the arrival
        // button in HistoryAdapter is the caller.
        if (CommonUtils.getNetworkRequest(this)) {
            LoginManager manager = new LoginManager(this, true, "正在验证...");
            manager.saveDaoDa(userCode ,transOrderDetailNo,transOrderNo);
        }
    }

    /**
     * Same as savePictureAndYan but sends the whole fileNameList from one gallery pick.
     */
    public void savePictureAndYanAll() {
        if (CommonUtils.getNetworkRequest(this)) {
            LoginManager manager = new LoginManager(this, true, "正在验证...");
            manager.saveYDYanZhenAllPic(userCode, transOrderDetailNoAc, transOrderNoAC, fileNameList, actualWeight, "1");
        }
    }

    /**
     * Binds HistoryEntity rows for "tansper" mode. As an inner class it calls the activity's
     * startActivity and saveArrival and writes the activity's order-number fields in initMenu, so
     * it must be created with a HistoryActivity as context for the photo and picker paths that
     * cast it.
     */
    public class HistoryAdapter extends BaseAdapter {

        private List<HistoryEntity> list;
        private Context context;
        /**
         * These constants repeat the activity's values (1 for camera, 2 for gallery), so the
         * request codes used here match the cases in onActivityResult.
         */
        public static final String IMAGE_FILE_NAME = "image_qzb";
        public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
        public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
        public static final int REQUESTCODE_CUTTING = 3;

        /**
         * Stores the caller's list itself, not a copy, which is why setList can append and then
         * notify.
         */
        public HistoryAdapter(Context context, ArrayList<HistoryEntity> list) {
            this.context = context;
            this.list = list;
        }

        public HistoryAdapter() {
            super();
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
            // Row position doubles as the item id.
            return position;
        }

        /**
         * loadCarTime and putGoodsPlace hold the values of whichever row was bound last.
         */
        private String loadCarTime;
        private String putGoodsPlace;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Standard holder pattern: a new row view is inflated and its children looked up once,
            // then recycled views reuse the holder stored in their tag.
            viewHolder holder = null;
            final HistoryEntity history = list.get(position);
            if (convertView == null) {
                holder = new viewHolder();
                convertView = View.inflate(context, R.layout.item_history, null);
                holder.transtv2 = (TextView) convertView.findViewById(R.id.trans_tv22);
                holder.transtv3 = (TextView) convertView.findViewById(R.id.trans_tv33);
                holder.transtv4 = (TextView) convertView.findViewById(R.id.trans_tv44);
                holder.transtv5 = (TextView) convertView.findViewById(R.id.trans_tv55);
                holder.transtv6 = (TextView) convertView.findViewById(R.id.trans_tv66);
                holder.transtv7 = (TextView) convertView.findViewById(R.id.trans_tv77);
                holder.transtv8 = (TextView) convertView.findViewById(R.id.trans_tv88);
                holder.transtv9 = (TextView) convertView.findViewById(R.id.trans_tv99);
                holder.transtv10 = (TextView) convertView.findViewById(R.id.trans_tv100);
                holder.transtv11 = (TextView) convertView.findViewById(R.id.trans_tv111);
                holder.send_out = (Button) convertView.findViewById(R.id.send_out);
                holder.arrival = (Button) convertView.findViewById(R.id.arrival);
                holder.status = (TextView) convertView.findViewById(R.id.status);
                holder.history_yuan = (TextView) convertView.findViewById(R.id.history_yuan);
                holder.history_details = (LinearLayout) convertView.findViewById(R.id.history_details);
                convertView.setTag(holder);

            } else {
                holder = (viewHolder) convertView.getTag();
            }
            // trans_tv44 shows the load time, trans_tv22 the put-goods place and trans_tv33 the
            // target place.
            holder.transtv4.setText(history.getLoadCarTime());
            holder.transtv2.setText(history.getPutGoodsPlace());
            holder.transtv3.setText(history.getTargetPlace());
            holder.transtv5.setText(history.getItemTypeName());
            // The real weight is shown when the server sent one, otherwise the planned unit
            // weight; the quantity below follows the same rule.
            if (!"".equals(history.getActualWeight()) && history.getActualWeight() != null) {
                holder.transtv6.setText(history.getActualWeight());
            } else {
                holder.transtv6.setText(history.getItemUnitWeight());
            }

            if (!"".equals(history.getActualQuantity()) && history.getActualQuantity() != null) {
                holder.transtv7.setText(history.getActualQuantity());
            } else {
                holder.transtv7.setText(history.getItemQuantity());
            }

            loadCarTime = history.getLoadCarTime();
            putGoodsPlace = history.getPutGoodsPlace();

            // Button text and colour are reset on every bind because a recycled view still carries
            // the previous row's state.
            holder.send_out.setText("到货确认");
            holder.send_out.setBackgroundColor(Color.parseColor("#C9B113"));
            // Status "9" shows 完成 with a re-upload button. "3" hides the button, "4" keeps the
            // arrival-confirm text, and other codes hide it and show no status text. getStatus()
            // must not be null.
            if (history.getStatus().equals("9")) {
                holder.status.setText("完成");
                holder.send_out.setVisibility(View.VISIBLE);
                holder.send_out.setText("重传磅单");
                holder.send_out.setBackgroundColor(Color.parseColor("#68C922"));
                if (history.getDaoTime() != null && !history.getDaoTime().equals("")) {
                    holder.arrival.setVisibility(View.GONE);
                } else {
                    holder.arrival.setVisibility(View.VISIBLE);
                }
            } else if (history.getStatus().equals("3")) {
                holder.send_out.setVisibility(View.GONE);
                holder.status.setText("待装货");
                holder.arrival.setVisibility(View.GONE);
            } else if (history.getStatus().equals("4")) {
                holder.status.setText("待到货");
                holder.send_out.setVisibility(View.VISIBLE);
                if (history.getDaoTime() != null && !history.getDaoTime().equals("")) {
                    holder.arrival.setVisibility(View.GONE);
                } else {
                    holder.arrival.setVisibility(View.VISIBLE);
                }
            } else {
                holder.send_out.setVisibility(View.GONE);
                holder.status.setText("");
            }


            //去除到达操作
            holder.arrival.setVisibility(View.GONE);
            holder.send_out.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String transOrderDetailNo = history.getTransOrderDetailNo();
                    String transOrderNo = history.getTransOrderNo();
                    // The button opens DaoHuoMainActivity with only a "page" extra, not the order
                    // numbers read above.
                    Intent intent = new Intent(HistoryAdapter.this.context, DaoHuoMainActivity.class);
                    Bundle bundle = new Bundle();
                    // Page is the 1-based row number, e.g. the third row (position 2) sends "3".
                    int num = position + 1;
                    bundle.putString("page", num + "");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });


            // Confirms arrival for this row through the activity; the button has been hidden
            // above, so this runs only if some other code shows it.
            holder.arrival.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String transOrderDetailNo = history.getTransOrderDetailNo();
                    String transOrderNo = history.getTransOrderNo();
                    saveArrival(transOrderDetailNo, transOrderNo);
                }
            });


            // A null price shows the "not published" label; price type "2" shows the total as a
            // whole-trip price in 元, any other type shows the unit price in 元/吨. getItemPriceType
            // must not be null when a price is present.
            if (history.getItemPrice() == null) {
                holder.transtv10.setText("未公布单价");
            } else if (history.getItemPriceType().equals("2")) {
                holder.transtv10.setText("包车价：");
                holder.transtv8.setText(history.getItemTotalPrice());
                holder.history_yuan.setText("元");
            } else {
                holder.transtv10.setText("单价：");
                holder.transtv8.setText(history.getItemPrice());
                holder.history_yuan.setText("元/吨");
            }

            // Only the label depends on whether a total price exists; the value shown is chosen
            // next.
            if (history.getItemTotalPrice() == null) {
                holder.transtv11.setText("未公布总价");
            } else {
                holder.transtv11.setText("总价：");
            }


            // The actual amount is shown when present, otherwise the planned total price.
            if (!"".equals(history.getActualAmount()) && history.getActualAmount() != null) {
                holder.transtv9.setText(history.getActualAmount());
            } else {
                holder.transtv9.setText(history.getItemTotalPrice());
            }


            // Tapping the details area opens HistoryDetailsActivity with this row's HistoryEntity
            // passed as a Serializable extra.
            holder.history_details.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The row is read from the list at click time, by the position captured when
                    // the view was bound.
                    HistoryEntity detailHistory = list.get(position);
                    Intent intent = new Intent(context, HistoryDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("history", detailHistory);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Cached child views of one row; only the fields assigned in getView are filled.
         */
        class viewHolder {
            //货源信息
            LinearLayout item_transport01;

            TextView transtv2;
            TextView transtv3;

            TextView transtv4;
            TextView transtv5;
            TextView transtv6;
            TextView transtv7;

            TextView transtv8;
            TextView transtv9;
            TextView transtv10;
            TextView transtv11;

            Button arrival;//到达按钮

            //送货按钮
            Button send_out;
            TextView status;
            TextView history_yuan;
            LinearLayout history_details;
        }

        /**
         * Shows a dialog with the write_out_dialog layout and forces the keyboard open; the order
         * numbers passed in are not read.
         */
        protected void showWrite_outDialog(String transOrderDetailNoAc, String transOrderNoAC) {
            // 通过Alert new一个窗口
            final AlertDialog dlg = new AlertDialog.Builder(context).create();
            // 实例化窗口
            dlg.show();
            // The layout is set after show() because AlertDialog installs its own content when
            // first shown, which would replace a view set earlier.
            Window dlgWin = dlg.getWindow();
            // 加载窗口布局
            dlgWin.setContentView(R.layout.write_out_dialog);
            // 允许窗口弹出输入法
            dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog's text fields take input, and the
            // soft-input mode makes the keyboard appear at once.
            dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        /**
         * Asks for the weight from the other side's scale; a valid number leads to initMenu with
         * this row's numbers, and cancel closes the dialog. The dialog stays open after a valid
         * confirm.
         */
        protected void showWrite_outDialogWei(final String transOrderDetailNo, final String transOrderNo) {
            // 通过Alert new一个窗口
            final AlertDialog dlg = new AlertDialog.Builder(context).create();
            // 实例化窗口
            dlg.show();
            final Window dlgWin = dlg.getWindow();
            // 加载窗口布局
            dlgWin.setContentView(R.layout.final_weight);
            // 允许窗口弹出输入法
            dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            //查询控件
            final EditText actual_weight = (EditText) dlgWin.findViewById(R.id.actual_weight);
            /**
             * 设置一下弹出的输入框
             */

            actual_weight.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Taps explicitly focus the weight field; returning false lets the normal
                    // touch handling (cursor, keyboard) proceed.
                    actual_weight.findFocus();
                    actual_weight.requestFocus();
                    return false;
                }
            });

            Button bt1_quxiao = (Button) dlgWin.findViewById(R.id.bt1_quxiao);
            Button bt2_queding = (Button) dlgWin.findViewById(R.id.bt2_queding);
            bt1_quxiao.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dlg.cancel();
                }
            });

            bt2_queding.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Input is trimmed before validation, so surrounding spaces do not count.
                    final String weight = actual_weight.getText().toString().trim();

                    // Both an empty value and a non-numeric one get the same "enter a number"
                    // toast.
                    if (!CommonUtils.isNull(weight) && validateNumber(weight)) {
                        initMenu(transOrderDetailNo, transOrderNo, weight);
                        Log.v("blah", "blah blah-start");
                    } else {
                        MyToastView.showToast("请输入对方出厂重量(请输入数字)", context);
                    }
                }
            });
        }

        /**
         * Whole-string match: "12", "-3.5" and "+0.1234" pass, while "1.23456" (five decimals),
         * ".5" and "1." fail.
         */
        private boolean validateNumber(String number) {
            String reg = "[+-]?[0-9]+(\\.[0-9]{1,4})?";// 最多四位小数的数字
            return number.matches(reg);
        }

        /**
         * @param dialog    dialog
         * @param phone     电话
         * @param sendType  订单类型
         * @param choose_driver_
         */
        protected void submitVerification_Code(final AlertDialog dialog, String phone, String choose_driver_, String sendType) {
            // Sends the verification-code request and cancels the dialog right after starting it,
            // without waiting for the reply; with no network nothing is sent and the dialog stays
            // open.
            if (CommonUtils.getNetworkRequest(context)) {
                LoginManager manager = new LoginManager(context, true, "正在获取...");
                // The reply is reported only by toast: a success text or the server's own message.
                manager.submitSendVerificationCode(phone, choose_driver_, sendType, new AsyncHttpResponseHandler(context) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String mc = new String(responseBody);
                        if (CommonMainParser.IsForNet(mc)) {
                            MyToastView.showToast("提交成功", context);
                        } else {
                            MyToastView.showToast(CommonMainParser.getServierInfosParser(mc), context);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                    }
                });
                dialog.cancel();
            }
        }

        private void chooseMultiplePic() {
            // Opens the Matisse picker for up to nine images with numbered selection; the result
            // returns to the activity under request code 2, which requires context to be a
            // HistoryActivity.
            Matisse.from(((HistoryActivity) context))
                    .choose(MimeType.ofImage())
                    .countable(true)    // 显示选择数量
                    .maxSelectable(9)   // 可选择最多数量
                    .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)   // 屏幕方向
                    .thumbnailScale(0.85f)  // 缩略图比例
                    .imageEngine(new GlideEngine())   // 动态图片加载引擎
                    .forResult(SELECT_PIC_BY_PICK_PHOTO);
        }

        private void showRationaleForStorage() {
            // Both dialog buttons only dismiss it; neither requests the permission.
            new AlertDialog.Builder(context)
                    .setTitle("权限申请")
                    .setMessage("允许应用访问您的相册?")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("不允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
        }

        // 存储被拒绝
        private void onStorageDenied() {
            // Shown when the storage permission requested in initMenu is refused.
            Toast.makeText(context, "缺少必要权限,无法正常访问相册", Toast.LENGTH_SHORT).show();
        }

        // 被彻底禁止，不再询问
        private void onStorageNeverAskAgain() {
            Toast.makeText(context, "请到设置页面打开存储权限才能正常使用相册功能", Toast.LENGTH_SHORT).show();
        }

        private void initMenu(String transOrderDetailNo, String transOrderNo, String actualWeight) {
            // The order numbers are written to the activity before the sheet opens, because the
            // camera or picker result arrives later in onActivityResult, which reads them from
            // there.
            transOrderDetailNoAc = transOrderDetailNo;
            transOrderNoAC = transOrderNo;
            // The sheet cannot be dismissed by back or an outside tap, so one of its items has to
            // be chosen.
            new ActionSheetDialog(context).builder().setCancelable(false)
                    .setCanceledOnTouchOutside(false).setTitle("请选择照片来源", 18)
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // 激活相机拍照
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // With EXTRA_OUTPUT the camera writes the full image to that file,
                            // which is why the camera case in onActivityResult reads the file
                            // instead of the returned intent.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(new File(Environment
                                            .getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                            ((HistoryActivity) context).startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
                        }
                    }).addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    // The gallery opens only after the storage permission is granted; a refusal
                    // shows the denial toast instead.
                    rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted) {
                                        chooseMultiplePic();//开始选择照片
                                    } else {
                                        onStorageDenied();//存储权限被拒绝的提示
                                    }
                                }
                            });
                }
            }).show();
        }

    }

    /**
     * Permission helper bound to this activity; HistoryAdapter's gallery option requests storage
     * access through it.
     */
    RxPermissions rxPermissions = new RxPermissions(this);

}
