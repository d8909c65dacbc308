/*
 * Shows one row per transport entry and runs the dispatch flow for it: assigning a company car and
 * driver to a bill. Tapping a row's dispatch button calls sendTransInfo_tanscom, which fetches the
 * company's cars and then opens showZDDialog. Inside that dialog, picking a car number calls
 * getCarDriver, which fetches that car's drivers into the driver box; picking a driver completes
 * the selection. Confirming validates the input and submits the order, or shows the server's
 * message. The selection and form state is held in fields of this one adapter instance, so it is
 * shared by all rows and only the most recently opened dialog's values count.
 */
package com.mimenex.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mimenex.activity.CarrierDetailsActivity;
import com.mimenex.activity.DispatchDetailsActivity;
import com.mimenex.activity.MainActivity;
import com.mimenex.activity.R;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.entity.Car;
import com.mimenex.entity.Driver;
import com.mimenex.entity.TransEntity;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.LoginUtils;
import com.mimenex.util.SharedPreferencesUtil;
import com.mimenex.widget.AbstractSpinerAdapter;
import com.mimenex.widget.CustemObject;
import com.mimenex.widget.CustemSpinerAdapter;
import com.mimenex.widget.DriverObject;
import com.mimenex.widget.DriverSpinerAdapter;
import com.mimenex.widget.SpinerPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IOnItemSelectListener so the car and driver pop windows report picks back through
 * onItemClick. The lint suppression covers the anonymous Handler field below.
 */
@SuppressLint("HandlerLeak")
public class TransportAdapterTanscom extends BaseAdapter implements AbstractSpinerAdapter.IOnItemSelectListener {

    private Context context;
    /**
     * Read from the "userCode" preferences in sendTransInfo_tanscom. It stays null until the first
     * dispatch click, and getCarDriver and the submit call reuse it after that.
     */
    private String userCode;
    private TextView driver_phone;
    private Activity mActivity;
    private List<TransEntity> list;
    protected static final String TAG = null;
    /**
     * Copied from the entity when the dialog opens; submit uses it as the upper bound for the
     * typed weight.
     */
    private String itemRemainWeight;
    /**
     * Upper bound for the typed piece count, set together with itemRemainWeight.
     */
    private String itemRemainQuantity;
    private Spinner spinner01;
    private List<String> spinner01List = new ArrayList<String>();
    /**
     * "0" for normal dispatch and "1" for return dispatch, set by the mode spinner's listener and
     * sent as the last order field.
     */
    private String spValue = "";
    /**
     * Code of the car whose number matches the chosen car text; submit refuses to send while it is
     * empty.
     */
    private String carCode_select;
    private TextView tvItemName;
    private TextView tvDetails;
    private AutoCompleteTextView tv_carNo;
    private AutoCompleteTextView tv_driver;
    private String carNo_select;
    /**
     * Set only by a driver pick from the list; any typing in either box clears it, so submit needs
     * a fresh pick.
     */
    private String driverCode_select;
    private String driverName_select;
    private LinearLayout carSpiner;
    private LinearLayout driverSpiner;
    /**
     * Bill number of the row whose dialog is open; submit refuses to send while it is empty.
     */
    private String transOrderCode;
    private TextView order_number;
    private ArrayList<CustemObject> selectedCars;
    private MainActivity mMainActivity;
    private LoadingDialog mLoadingDialog;
    private EditText trans_carnum;// 件数
    private EditText trans_weight;// 重量
    /**
     * The message `what` that the handler field maps to showKeyboard().
     */
    public static final int HANDLER_SHOWKEYBOARD = 1;
    private String weight;
    /**
     * Written for each bound row in getView and read at once for that row's detail button, so it
     * only ever holds the last bound row's value.
     */
    private String residual_weight;
    private String itemTotalWeight;
    private String quantity;

    /**
     * The context is cast to Activity, so it must be one. The list is stored as given, not copied.
     */
    public TransportAdapterTanscom(Context context, ArrayList<TransEntity> list,
                                   MainActivity mainActivity) {
        this.context = context;
        mActivity = (Activity) context;
        this.list = list;
        this.mMainActivity = mainActivity;
    }

    public TransportAdapterTanscom() {
    }

    @Override
    public int getCount() {
        // One row per entry in the list held by reference.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row id is just the position, so ids change when entries move.
        return position;
    }

    /**
     * Reuses recycled rows through the view holder, then rebinds every text and both buttons from
     * the entity at this position. Both buttons must be fully reset each time, because a recycled
     * row still carries the previous entry's button state.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final TransEntity tran = list.get(position);
        viewHolder holder = null;
        // Inflates and looks up the views only once per new row; the holder is kept as the view's
        // tag so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new viewHolder();
            convertView = View.inflate(context, R.layout.transport_carrier, null);
            holder.from = (TextView) convertView.findViewById(R.id.from);
            holder.to = (TextView) convertView.findViewById(R.id.to);
            holder.tvTransOrder = (TextView) convertView.findViewById(R.id.tvTransOrder);
            holder.tvCarNo = (TextView) convertView.findViewById(R.id.tvCarNo);
            holder.tvDriverName = (TextView) convertView.findViewById(R.id.tvDriverName);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
            holder.tvOutTime = (TextView) convertView.findViewById(R.id.tvOutTime);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            // The label text is the same for every row, so it is set only when the row is created.
            holder.tvTime.setText("调度日期：");
            holder.Shipper = (TextView) convertView.findViewById(R.id.Shipper);
            holder.home = (TextView) convertView.findViewById(R.id.home);
            holder.ivphone = (ImageView) convertView.findViewById(R.id.ivphone);
            holder.item_transcom = (LinearLayout) convertView
                    .findViewById(R.id.item_transportcarrier);
            holder.Dispatch = (Button) convertView.findViewById(R.id.Dispatch);
            holder.Dispatch_detail = (Button) convertView.findViewById(R.id.Dispatch_detail);
            holder.warehouseName = (TextView) convertView.findViewById(R.id.warehouseName);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        holder.from.setText(tran.getPutGoodsPlace());
        holder.to.setText(tran.getTargetPlace());
        holder.home.setText(tran.getWarehouseName());
        holder.tvTransOrder.setText(tran.getTransOrderDetailNo());
        holder.tvCarNo.setText(tran.getCarNo());
        holder.tvDriverName.setText(tran.getDriverName());
        holder.tvPhone.setText(tran.getPhone());
        holder.tvOutTime.setText(tran.getOutTime());
        holder.Shipper.setText(tran.getPubUser());
        // Saved into shared fields and read just below for the detail button of this same row.
        residual_weight = tran.getItemRemaindWeight();
        itemTotalWeight = tran.getItemTotalWeight();
        // Tapping anywhere on the row opens the carrier detail screen, with the whole entity
        // passed as the Serializable extra "tran".
        holder.item_transcom.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CarrierDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("tran", tran);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // Status "1" or "9" may still be dispatched, and "2" is finished. getStatus must not be
        // null. A recycled row first gets the layout's button back, with no listener, for the
        // entries below that set neither.
        holder.Dispatch.setText("调度");
        holder.Dispatch.setOnClickListener(null);
        // Example: status "1" with remaining weight "12.5" and quantity "3" enables dispatch. A
        // remaining weight of "0" shows "调度已完成". A null remaining value leaves the reset button
        // with no listener. Non-numeric text makes parseDouble throw.
        if (tran.getStatus().equals("1") || tran.getStatus().equals("9")) {
            if (!CommonUtils.isNull(tran.getItemRemaindWeight())
                    && !CommonUtils.isNull(tran.getItemRemaindQuantity())) {
                if (Double.parseDouble(tran.getItemRemaindWeight()) > 0 && Double.parseDouble(tran.getItemRemaindQuantity()) > 0) {
                    holder.Dispatch.setText("调度");
                    holder.Dispatch.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Fresh lists for each click, so the fetch fills empty lists. They
                            // must exist before the callback clears cars and showZDDialog reads
                            // it.
                            cars = new ArrayList<Car>();
                            drivers = new ArrayList<Driver>();
                            carList = new ArrayList<CustemObject>();
                            driverList = new ArrayList<DriverObject>();
                            sendTransInfo_tanscom(tran);
                        }
                    });
                } else {
                    holder.Dispatch.setText("调度已完成");
                    holder.Dispatch.setClickable(false);
                }
            }
        } else if (tran.getStatus().equals("2")) {
            holder.Dispatch.setText("调度已完成");
            holder.Dispatch.setClickable(false);
        }
        // The same for the detail button, which a missing weight leaves as it was.
        holder.Dispatch_detail.setText("调度单明细");
        holder.Dispatch_detail.setOnClickListener(null);
        // Example: total "20" with remaining "20" means nothing has been dispatched yet, so the
        // row shows "没有调度单". Remaining "15" enables the detail screen.
        if (!CommonUtils.isNull(itemTotalWeight)
                && !CommonUtils.isNull(residual_weight)) {
            if (Double.parseDouble(itemTotalWeight) != Double
                    .parseDouble(residual_weight)) {
                holder.Dispatch_detail.setText("调度单明细");
                holder.Dispatch_detail.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores a flag through SharedPreferencesUtil before the dispatch detail
                        // screen is opened with the same "tran" extra.
                        SharedPreferencesUtil.getInstanceSharedUtils()
                                .save_destoryVisible(true, context);
                        Intent intent = new Intent(context, DispatchDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("tran", tran);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
            } else {
                holder.Dispatch_detail.setText("没有调度单");
                holder.Dispatch_detail.setClickable(false);
            }
        }

        return convertView;
    }

    /**
     * Gets the user code, shows a wait dialog and asks for the company's cars. On a response that
     * IsForNet accepts, it fills cars, carDatas and carList in the same order. It then opens the
     * dialog if there was at least one car, and otherwise shows the no-car toast. A JSON error is
     * only printed.
     */
    protected void sendTransInfo_tanscom(final TransEntity tran) {
        SharedPreferences share = context.getSharedPreferences("userCode",
                Context.MODE_PRIVATE);
        userCode = share.getString("userCode", null);
        LoginManager mManager = new LoginManager(context, true, "正在获取...");
        // Kept in mLoadingDialog so the onFinish callback below can dismiss it.
        mLoadingDialog = LoginUtils.setDialog_wait(context, "10");
        mManager.getCompanyCars(userCode, new AsyncHttpResponseHandler(context) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Starts from an empty list, so repeated responses never leave duplicate cars
                // behind.
                cars.clear();
                String responseString = new String(responseBody);
                if (CommonMainParser.IsForNet(responseString)) {
                    try {
                        JSONObject resultObject = new JSONObject(responseString);
                        JSONObject jsonObject = resultObject
                                .getJSONObject("result");
                        JSONArray jsonArray = jsonObject
                                .getJSONArray("cars");
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                final JSONObject json = jsonArray
                                        .getJSONObject(i);
                                final Car car = new Car();
                                // These two fields are overwritten for each car, so after the loop
                                // they hold only the last car's values.
                                carCode = CommonUtils.getStringNodeValue(json, "carCode");
                                carNo = CommonUtils.getStringNodeValue(json, "carNo");
                                car.setCarNo(carNo);
                                car.setCarCode(carCode);
                                cars.add(car);
                            }
                            // Index i refers to the same car in cars, carDatas and carList.
                            // Example: cars [A, B] gives carDatas ["A", "B"] and two CustemObjects
                            // with carNo "A" and "B".
                            carDatas = new String[cars.size()];
                            for (int i = 0; i < cars.size(); i++) {
                                Car car = cars.get(i);
                                carDatas[i] = car.getCarNo();
                            }
                            for (int i = 0; i < carDatas.length; i++) {
                                CustemObject carObject = new CustemObject();
                                carObject.carNo = carDatas[i];
                                carList.add(carObject);
                            }
                            // The dialog is opened only after cars is filled, because showZDDialog
                            // builds the car suggestions from it.
                            showZDDialog(tran);
                        } else {
                            toast_dispatch();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * Builds a pop window over carList2 with this adapter as its item listener, so a pick reaches
     * onItemClick.
     */
    protected void setUpDataCarNumberAdapter_new(ArrayList<CustemObject> carList2) {
        mAdapter = new CustemSpinerAdapter(context);
        mAdapter.refreshData(carList2, 0);
        mSpinerPopWindow = new SpinerPopWindow(context);
        mSpinerPopWindow.setAdapter(mAdapter);
        mSpinerPopWindow.setItemListener(this);
    }

    public void toast_dispatch() {
        MyToastView.showToast("您没有车辆可以再调度", context);
    }

    public void toast_choice() {
        MyToastView.showToast("请先选择车辆", context);
    }

    /**
     * Builds the dispatch form for one entry. The dialog is shown first and then its window
     * content is replaced with the dispatch layout. The plain EditText given as its view lets the
     * dialog window accept soft-keyboard input for the layout's fields. Each open rebinds the
     * shared fields to the new dialog's views and to this entry's values.
     */
    protected void showZDDialog(final TransEntity tran) {
        final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(
                context).create();
        EditText editText = new EditText(context);
        dlg.setView(editText);
        dlg.show();
        // Hides the soft keyboard with the activity's window token whenever the dialog closes,
        // whether by cancel, by success or by failure.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.e("TAG", "dlg.onDismiss");
                InputMethodManager imm = (InputMethodManager) mActivity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                //强制隐藏键盘
                imm.hideSoftInputFromWindow(mActivity.getWindow()
                        .getDecorView().getWindowToken(), 0);
            }
        });
        //设置窗口的内容页面
        Window window = dlg.getWindow();
        window.setContentView(R.layout.transport_dispatch);
        carSpiner = (LinearLayout) window.findViewById(R.id.cars_spinner);
        driverSpiner = (LinearLayout) window.findViewById(R.id.driver_spinner);
        spinner01 = (Spinner) window.findViewById(R.id.Spinner01);
        // Cleared first so that reopening the dialog does not repeat the two mode entries.
        spinner01List.clear();
        spinner01List.add("正常调度");
        spinner01List.add("回程调度");
        // 新建ArrayAdapter对象
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                mMainActivity, R.layout.custom_spiner_text_item,
                spinner01List);
        // 将adapter 添加到spinner中
        spinner01.setAdapter(adapter);
        // 添加Spinner事件监听
        spinner01
                .setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0,
                                               View arg1, int arg2, long arg3) {
                        // Example: position 1 is "回程调度", so spValue becomes "1"; position 0 gives
                        // "0".
                        String fangshi = spinner01List.get(arg2);
                        spValue = fangshi.equals("正常调度") ? "0"
                                : "1";// 方式
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });

        tv_carNo = (AutoCompleteTextView) window.findViewById(R.id.tv_carNo);
        tv_driver = (AutoCompleteTextView) window.findViewById(R.id.tv_driver);
        order_number = (TextView) window.findViewById(R.id.order_number);
        // Copied into fields because the submit listener reads them later. Opening the dialog
        // again for another row replaces them.
        itemRemainWeight = tran.getItemRemaindWeight();
        itemRemainQuantity = tran.getItemRemaindQuantity();
        transOrderCode = tran.getTransOrderDetailNo();
        order_number.setText(transOrderCode);
        driver_phone = (TextView) window.findViewById(R.id.trans_phone);
        tvItemName = (TextView) window.findViewById(R.id.tvItemName);
        tvDetails = (TextView) window.findViewById(R.id.tvDetails);
        trans_carnum = (EditText) window.findViewById(R.id.trans_carnum);
        trans_weight = (EditText) window.findViewById(R.id.trans_weight);
        int index = 0;
        String brand = "";
        String detailFirst;//货物描述中“规格”之前的部分
        String detailFinal;//货物描述中从“规格”开始的部分
        // With a bill number present and "规格" in the description, only the part from "规格" is
        // shown. Example: "热轧规格2.0*1250" shows "规格2.0*1250". Otherwise the whole description.
        if (tran.getGoodsDesc() != null && !tran.getGoodsDesc().equals("")) {
            if (tran.getBillNo() != null && !tran.getBillNo().equals("")
                    && tran.getGoodsDesc().contains("规格")) {
                //有捆包单时，货物描述以“规格”为界分为两部分，只显示从“规格”开始的部分
                index = tran.getGoodsDesc().indexOf("规格");//指定字符串在指定字符串中的索引位置
                detailFirst = tran.getGoodsDesc().substring(0, index);//开始索引从0开始，结束索引值-1

                detailFinal = tran.getGoodsDesc().substring(index);//若没有指定结束索引值，则默认是从开始索引值到字符串末尾的字符串
                brand = detailFinal;
            } else {
                //若捆包单为空，货物描述为前品名描述
                brand = tran.getGoodsDesc();
            }
        }
        tvItemName.setText(tran.getItemName());
        tvDetails.setText(brand);
        // Both inputs default to the whole remainder, so accepting them unchanged dispatches
        // everything that is left.
        trans_weight.setText(tran.getItemRemaindWeight());
        trans_carnum.setText(tran.getItemRemaindQuantity());
        carsList = new ArrayList<Car>();
        // The car names are listed in the same order as cars for the car suggestion box.
        ArrayList<String> carNames = new ArrayList<String>();
        for (int i = 0; i < cars.size(); i++) {
            carNames.add(cars.get(i).getCarNo());
        }
        FilterAdapter<String> carNoAdapter = new FilterAdapter<String>(context,
                carNames);
        tv_carNo.setAdapter(carNoAdapter);
        // Resolves the car code by matching the chosen text against cars, stopping at the first
        // equal number, and then loads that car's drivers. With no match, carCode_select stays
        // empty and submit stops at "车Code不能为空".
        tv_carNo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                carCode_select = "";
                carNo_select = tv_carNo.getText().toString();
                for (int j = 0; j < cars.size(); j++) {
                    if (cars.get(j).getCarNo().equals(carNo_select)) {
                        carCode_select = cars.get(j).getCarCode();
                        getCarDriver(carCode_select);
                        break;
                    }
                }
            }
        });
        // Any change to the car text, whether typed or picked, clears the driver, so a driver must
        // be chosen again after every car change.
        tv_carNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the driver text also triggers the driver box's watcher, which empties
                // the driver fields too.
                tv_driver.setText("");
                driverCode_select = "";
                driverName_select = "";
            }
        });
        // Looks up the picked name in drivers. getCarDriver fills driverNames and drivers in the
        // same order, so index j refers to the same driver in both. On a match it also shows that
        // driver's phone.
        tv_driver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                driverCode_select = "";
                driverName_select = tv_driver.getText().toString();
                for (int j = 0; j < driverNames.size(); j++) {
                    if (drivers.get(j).getDriverName().equals(driverName_select)) {
                        driverCode_select = drivers.get(j).getDriverCode();
                        driver_phone.setText(drivers.get(j).getDriverPhone());
                        break;
                    }
                }
            }
        });
        tv_driver.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                driverCode_select = "";
                driverName_select = "";
            }
        });
        // 取消
        Button bt1_quxiao = (Button) window.findViewById(R.id.bt1_quxiao);
        bt1_quxiao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the car selection is cleared before closing; the onDismiss listener then
                // hides the keyboard.
                carCode_select = "";
                carNo_select = "";
                dlg.cancel();
            }

        });
        // 确认提交调度
        Button bt2_queding = (Button) window.findViewById(R.id.bt2_queding);
        bt2_queding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }

            // Does nothing when getNetworkRequest reports no network. Otherwise it checks the
            // bill, car text, car code, driver text, driver code, weight and count in that order,
            // and stops at the first failure with its toast. Example: remaining weight "10" with
            // input "12" gives "输入重量大于剩余重量"; count "5" against "3" left is refused as well.
            private void submit() {
                weight = trans_weight.getText().toString();
                quantity = trans_carnum.getText().toString();

                if (CommonUtils.getNetworkRequest(context)) {
                    if (CommonUtils.isNull(transOrderCode)) {
                        MyToastView.showToast("运输单号不能为空", context);
                        return;
                    }
                    if (CommonUtils.isNull(tv_carNo.getText().toString())) {
                        MyToastView.showToast("车牌号不能为空", context);
                        return;
                    }
                    if (CommonUtils.isNull(carCode_select)) {
                        MyToastView.showToast("车Code不能为空", context);
                        return;
                    }
                    if (CommonUtils.isNull(tv_driver.getText().toString())) {
                        MyToastView.showToast("司机Code不能为空", context);
                        return;
                    }
                    if (CommonUtils.isNull(driverCode_select)) {
                        MyToastView.showToast("请选择车主", context);
                        return;
                    }
                    if (CommonUtils.isNull(weight)) {
                        MyToastView.showToast("重量不能为空", context);
                        return;
                    } else {
                        if (!CommonUtils.isWeight(weight)) {
                            MyToastView.showToast("请输入正确的重量", context);
                            return;
                        } else {
                            if (Double.parseDouble(weight) > Double.parseDouble(itemRemainWeight)) {
                                MyToastView.showToast("输入重量大于剩余重量,请重新输入", context);
                                return;
                            }
                        }
                    }
                    if (CommonUtils.isNull(quantity)) {
                        MyToastView.showToast("件数不能为空", context);
                        return;
                    } else {
                        if (Double.parseDouble(quantity) > Double
                                .parseDouble(itemRemainQuantity)) {
                            MyToastView.showToast("输入件数大于剩余件数,请重新输入", context);
                            return;
                        }
                    }

                    LoginManager mManager = new LoginManager(context, true, "正在获取...");
                    mLoadingDialog = LoginUtils.setDialog_wait(context, "14");
                    // Sends the selection, the typed amounts and spValue. The wait dialog is
                    // stored so that onFinish can dismiss it.
                    mManager.submitCompanyOrder(userCode, transOrderCode, carCode_select,
                            carNo_select, driverCode_select, driverName_select, weight,
                            quantity, spValue, new AsyncHttpResponseHandler(context) {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    String responseString = new String(responseBody);
                                    // On an accepted reply the dialog is closed and the main
                                    // screen switches to section 2. This requires the context to
                                    // be a MainActivity.
                                    if (CommonMainParser.IsForNet(responseString)) {
                                        MyToastView.showToast("调度成功", context);
                                        dlg.cancel();
                                        ((MainActivity) context).nav(2);
                                    } else {
                                        // Closes the form first. The two getString calls throw if
                                        // "msgcode" or "msg" is missing, which skips the message
                                        // dialog, so that dialog appears only when both keys are
                                        // present.
                                        dlg.cancel();
                                        JSONObject object;
                                        String msgcode;
                                        String msg;
                                        try {
                                            object = new JSONObject(responseString);
                                            msgcode = object.getString("msgcode");
                                            msg = object.getString("msg");
                                            dialog_tanscom(responseString);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers,
                                                      byte[] responseBody, Throwable arg3) {
                                    super.onFailure(statusCode, headers, responseBody, arg3);
                                    // Reports a network or server error; the dispatch dialog stays
                                    // open so the user can retry.
                                    MyToastView.showToast("调度失败，请检查网络或服务器", context);
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    mLoadingDialog.dismiss();
                                }
                            });
                }
            }
        });
    }

    // 显示服务器返回的信息
    private void dialog_tanscom(String responseString) {
        // Shows the text that getServierInfosParser extracts from the reply. Both buttons only
        // close this dialog.
        final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_01);
        TextView content_update = (TextView) window
                .findViewById(R.id.content_update);
        content_update.setText(CommonMainParser
                .getServierInfosParser(responseString));
        Button bt1_quxiao = (Button) window.findViewById(R.id.bt1_quxiao);
        bt1_quxiao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        Button bt2_queding = (Button) window.findViewById(R.id.bt2_queding);
        bt2_queding.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    class viewHolder1 {
        TextView driverNames;
    }

    /**
     * Holds a row's looked-up views and is stored as the row's tag.
     */
    class viewHolder {
        TextView from;// 装货地，卸货地
        TextView to;
        TextView tvTransOrder;// 托运单号
        TextView tvCarNo;// 车牌号
        TextView tvDriverName;// 司机姓名
        TextView tvPhone;// 司机电话
        TextView tvOutTime;// 出厂发货日期
        TextView tvTime;
        TextView Shipper;// 发货人姓名
        TextView home;// 仓库名称
        LinearLayout item_transcom;
        Button Dispatch;// 调度
        Button Dispatch_detail;
        ImageView ivphone;
        TextView text_pricetype;// 计价方式
        TextView fangShi;
        TextView Unit_Price;// 单价
        TextView Total_Price;// 总价
        TextView measurement;// 单位
        TextView Total_weight;// 总重量
        TextView Total_quantity;// 总件数
        TextView Residual_weight;// 剩余重量
        TextView Residual_quantity;// 剩余件数
        TextView status;// 状态
        TextView type;
        TextView time;
        TextView warehouseName;// 仓库
    }

    /**
     * 选车效果
     */
    private ArrayList<CustemObject> carList;
    /**
     * Starts as a new empty list each time showZDDialog opens; selectItem reads cars from it by
     * position.
     */
    private ArrayList<Car> carsList;
    /**
     * Cars from the latest fetch, which the car suggestions, the code lookup and onItemClick read
     * by index.
     */
    private ArrayList<Car> cars;
    private String[] carDatas;
    private String[] driversDatas;
    /**
     * Drivers of the last car whose drivers were fetched, in the same order as driverNames and
     * driverList.
     */
    private ArrayList<Driver> drivers;
    private CustemSpinerAdapter mAdapter;
    private SpinerPopWindow mSpinerPopWindow;
    /**
     * Scratch values from the car parse loop; after it they hold only the last car parsed.
     */
    private String carNo;
    private String carCode;
    private ArrayList<Driver> driversList;
    private ArrayList<DriverObject> driverList;
    private DriverSpinerAdapter driverSpinerAdapter;
    private SpinerPopWindow driverSpinerPopWindow;
    private String driverName;
    private String phone;
    private String driverCode;
    //***车辆、司机选择器相关***
    private int flag_click = 0;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the adapter. A HANDLER_SHOWKEYBOARD message focuses the weight field.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case HANDLER_SHOWKEYBOARD:
                    showKeyboard();
                    break;
            }
        }
    };
    /**
     * Names shown in the driver suggestions, kept in the same order as drivers.
     */
    ArrayList<String> driverNames = new ArrayList<String>();

    /**
     * Runs only when getNetworkRequest reports a network, and shows no wait dialog of its own.
     * Reading "msg" first means a reply without it throws and changes nothing. If IsForNet rejects
     * the reply, msg is shown as a toast.
     */
    protected void getCarDriver(String carCode2) {
        // 请求服务器
        if (CommonUtils.getNetworkRequest(context)) {
            LoginManager mManager = new LoginManager(context, true, "正在获取...");
            mManager.getCompanyDrivers(carCode2, userCode, new AsyncHttpResponseHandler(
                    context) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String responseString = new String(responseBody);
                    try {
                        List<String> driverNamesList = new ArrayList<String>();
                        JSONObject object = new JSONObject(responseString);
                        String msg = object.getString("msg");
                        if (CommonMainParser.IsForNet(responseString)) {
                            JSONObject resultObject = object.getJSONObject("result");
                            JSONArray jsonArray = resultObject.getJSONArray("drivers");
                            // Both lists are emptied before refilling, even when the array is
                            // empty, so drivers of an earlier car never remain.
                            drivers.clear();
                            driverList.clear();
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    final JSONObject json = jsonArray.getJSONObject(i);
                                    final Driver driver = new Driver();
                                    driverName = CommonUtils.getStringNodeValue(json, "userName");
                                    driverCode = CommonUtils.getStringNodeValue(json, "userCode");
                                    phone = CommonUtils.getStringNodeValue(json, "phone");
                                    driver.setDriverName(driverName);
                                    driver.setDriverCode(driverCode);
                                    driver.setDriverPhone(phone);
                                    driverNamesList.add(driverName);
                                    drivers.add(driver);
                                }
                                // Example: drivers [Li, Wang] give driversDatas ["Li", "Wang"],
                                // the same driverNames and two DriverObjects, all in the same
                                // order.
                                driverNames.clear();
                                driversDatas = new String[drivers.size()];
                                for (int i = 0; i < drivers.size(); i++) {
                                    Driver driver = drivers.get(i);
                                    driversDatas[i] = driver.getDriverName();
                                    driverNames.add(driver.getDriverName());
                                }
                                for (int i = 0; i < driversDatas.length; i++) {
                                    DriverObject driverObject = new DriverObject();
                                    driverObject.driver = driversDatas[i];
                                    driverList.add(driverObject);
                                }
                                // A new adapter for each reply, so the driver dropdown lists only
                                // this car's drivers.
                                FilterAdapter<String> driverNameAdapter = new FilterAdapter<String>(context, driverNames);
                                tv_driver.setAdapter(driverNameAdapter);
                            } else {
                                // No drivers for this car: clears the last driver fields and
                                // names, and disables the driver spinner.
                                driverCode = "";
                                // The selectable names are cleared, but the adapter set earlier is
                                // not replaced here.
                                driverName = "";
                                driverNames.clear();
                                driverSpiner.setClickable(false);
                            }
                        } else {
                            MyToastView.showToast(msg, context);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * The driver counterpart of setUpDataCarNumberAdapter_new: it builds a pop window over
     * driverList with this adapter as its listener.
     */
    protected void setUpDataDriverAdapter() {
        driverSpinerAdapter = new DriverSpinerAdapter(context);
        driverSpinerAdapter.refreshData(driverList, 0);
        driverSpinerPopWindow = new SpinerPopWindow(context);
        driverSpinerPopWindow.setAdapter(driverSpinerAdapter);
        driverSpinerPopWindow.setItemListener(this);
    }

    /**
     * Applies a pick at position pos. For a car pick it takes the code and number from carsList
     * and shows carList's text. Otherwise it takes the driver's code, name and phone from drivers
     * and shows driverList's text, so these parallel lists must line up by index.
     */
    private void selectItem(int pos) {
        if (pos >= 0 && pos <= carList.size()) {
            if (flag_click == 1) {
                CustemObject value = carList.get(pos);
                carCode_select = carsList.get(pos).getCarCode();
                carNo_select = carsList.get(pos).getCarNo();
                tv_carNo.setText(value.toString());

            } else {
                DriverObject value = driverList.get(pos);
                driverCode_select = drivers.get(pos).getDriverCode();
                driverName_select = drivers.get(pos).getDriverName();
                tv_driver.setText(value.toString());
                driver_phone.setText(drivers.get(pos).getDriverPhone());
            }
        }
    }

    /**
     * Opens the driver list only after a car text and a car code exist. It matches the popup width
     * to the driver box and sets flag_click to 2 so the pick is handled as a driver.
     */
    private void showSpinWindow_driver() {
        if (!tv_carNo.getText().toString().trim().equals("")
                && !"".equals(carCode_select) && carCode_select != null) {
            driverSpinerPopWindow.setWidth(tv_driver.getWidth());
            driverSpinerPopWindow.showAsDropDown(tv_driver);
            flag_click = 2;
        } else {
            toast_choice();
        }
    }

    /**
     * Does nothing before the first dialog has bound trans_weight. Otherwise it makes the field
     * focusable, focuses it and asks the input method to show.
     */
    public void showKeyboard() {
        if (trans_weight != null) {
            // 设置可获得焦点
            trans_weight.setFocusable(true);
            trans_weight.setFocusableInTouchMode(true);
            // 请求获得焦点
            trans_weight.requestFocus();
            // 调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) trans_weight
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(trans_weight, 0);
        }
    }

    /**
     * Focuses the given field. The input method service is taken from trans_weight's context, so
     * the weight field must already be bound.
     */
    public void showKeyboard(EditText mEditorText) {
        if (mEditorText != null) {
            // 设置可获得焦点
            mEditorText.setFocusable(true);
            mEditorText.setFocusableInTouchMode(true);
            // 请求获得焦点
            mEditorText.requestFocus();
            // 调用系统输入法
            InputMethodManager inputManager = (InputMethodManager) trans_weight
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mEditorText, 0);
        }
    }

    /**
     * Handles car picks only, when flag_click is 1. It sets the code from cars, starts the driver
     * fetch, clears any chosen driver, and then lets selectItem fill in the car number and text.
     */
    @Override
    public void onItemClick(int pos) {
        if (flag_click == 1) {
            carCode_select = cars.get(pos).getCarCode();
            getCarDriver(carCode_select);
            driverCode_select = "";
            driverName_select = "";
            tv_driver.setText("");
            selectItem(pos);
        }
    }
}
