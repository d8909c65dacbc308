/*
 * Shows the user's own vehicles in a paged pull-to-refresh list of ten per page, filtered by car
 * number, car kind and status. The page number is kept twice, as the int page1 and the string page
 * that is sent to the server. onRefresh resets both to 1, onLoadMore moves them forward, and a
 * failed or offline load-more moves them back. selectCars posts the query through
 * LoginManager.selfvehicleList. A page-1 reply clears selfCarEntities and builds a new
 * SelfCarAdapter; a reply for a later page adds rows to the same list and notifies the adapter.
 * The car kind comes from MyCarTypeActivity, the status comes from a bottom popup that dims the
 * window while it is open, and a "refreshSelfCar" broadcast clears every filter and reloads.
 */
package com.mimenex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimenex.adapter.SelfCarAdapter;
import com.mimenex.base.BaseActivity;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.entity.SelfCarEntity;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.LoginUtils;
import com.mimenex.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfCarManagerActivity extends BaseActivity implements
        XListView.IXListViewListener, PopupWindow.OnDismissListener {
    private View view;
    private TextView actionbar_text, track_right;
    private RelativeLayout onclick_layout_right;
    private RelativeLayout onclick_layout_left;
    private EditText etCarNo;
    private TextView tvCarKind;
    private TextView tvStatus;
    private Button search;
    private XListView xLvCar;
    private LoadingDialog mLoadingDialog;
    /**
     * Built anew each time the status popup opens; openPopupWindow refuses to open a second one
     * while this one is showing.
     */
    private PopupWindow popupWindow;
    /* 自有车辆list */
    private List<SelfCarEntity> selfCarEntities;
    private SelfCarAdapter selfCarAdapter;
    /* 页数 */
    private String page = "1";
    /**
     * Must always equal the numeric value of page; onRefresh, onLoadMore, onFailure, the offline
     * branch and the receiver change the two together.
     */
    private int page1 = 1;
    private String carKind;
    /**
     * Starts empty, so the first query has no kind filter; status stays null until a choice is
     * made in the popup.
     */
    private String carKindCode = "";
    private String status;

    private SelfCarAdapter carAdapter;
    String userCode;
    private MyCarBroadCastReceiver myCarBroadCastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfcar_manager);
        // A second, unattached copy of the layout, separate from the content set just above; its
        // only use is as the anchor passed to showAtLocation.
        view = View.inflate(this, R.layout.activity_selfcar_manager,
                null);
        SharedPreferences mSp = getSharedPreferences("userCode",
                Context.MODE_PRIVATE);
        userCode = mSp.getString("userCode", null);
        // The receiver is registered below and unregistered in onDestroy; both calls use this one
        // instance.
        myCarBroadCastReceiver = new MyCarBroadCastReceiver();
        initView();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refreshSelfCar");
        registerReceiver(myCarBroadCastReceiver, intentFilter);


        // The list must exist before the first selectCars, because the response handler clears it
        // and adds to it, and the adapter is given this same list.
        selfCarEntities = new ArrayList<SelfCarEntity>();
        selectCars();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with registerReceiver in onCreate, so no broadcast reaches this activity after it
        // is destroyed.
        unregisterReceiver(myCarBroadCastReceiver);
    }

    private void initView() {
        actionbar_text = (TextView) findViewById(R.id.actionbar_text);
        track_right = (TextView) findViewById(R.id.track_right);
        onclick_layout_right = (RelativeLayout) findViewById(R.id.onclick_layout_right);
        onclick_layout_left = (RelativeLayout) findViewById(R.id.onclick_layout_left);
        etCarNo = (EditText) findViewById(R.id.etCarNo);
        tvCarKind = (TextView) findViewById(R.id.tVCarKind);
        tvStatus = (TextView) findViewById(R.id.tVStatus);
        search = (Button) findViewById(R.id.search);
        xLvCar = (XListView) findViewById(R.id.xLvCar);
        // Both gestures end in onRefresh or onLoadMore, and onFinish of the request (offline,
        // selectCars itself) stops their indicators.
        xLvCar.setPullLoadEnable(true);
        xLvCar.setPullRefreshEnable(true);
        xLvCar.setXListViewListener(this);

        actionbar_text.setText("自营车辆管理");
        track_right.setText("新增");
        // 点击新增
        onclick_layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳去新增车辆
                Intent intent = new Intent();
                intent.setClass(SelfCarManagerActivity.this,
                        AddSelfCarActivity.class);
                startActivity(intent);
            }
        });
        // 点击返回事件
        onclick_layout_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
        tvCarKind.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelfCarManagerActivity.this,
                        MyCarTypeActivity.class);
                intent.putExtra("action", "addcar");
                // Request code 0 is the one onActivityResult checks before reading carKind and
                // carKindCode.
                startActivityForResult(intent, 0);
            }

        });
        // 点击搜索事件
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searching reuses onRefresh, so a new search always starts again at page 1 and
                // reads the current car number, carKindCode and status.
                onRefresh();
            }
        });
        // 车辆状态
        tvStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = View.inflate(SelfCarManagerActivity.this,
                        R.layout.view_popupwindow, null);
                // A fresh popup view is inflated on each tap, and setOnPopupViewClick wires its
                // rows again.
                openPopupWindow(view);
            }
        });

        // listview条目事件
        xLvCar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

            // The list position is one ahead of the index in selfCarEntities, hence position - 1.
            // Only vehicles whose checkStatus is "2" open AddSelfCarActivity, keyed by carNo. Taps
            // on other rows and on the refresh header (position 0) do nothing.
            if (position > 0 && "2".equals(selfCarEntities.get(position - 1).getCheckStatus())) {
                Intent intent = new Intent();
                intent.setClass(SelfCarManagerActivity.this,
                        AddSelfCarActivity.class);
                intent.putExtra("carNo",selfCarEntities.get(position - 1).getCarNo());
                startActivity(intent);
            }
        }

        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 from request 0 is used; any other result keeps the earlier kind
        // filter.
        if (resultCode == 1 && requestCode == 0) {
            carKind = data.getStringExtra("carKind");
            carKindCode = data.getStringExtra("carKindCode");
            tvCarKind.setText(carKind);
            // An empty carKind means the kind was cleared, so the "请选择" hint is shown again in
            // place of blank text.
            if ("".equals(carKind)) {
                tvCarKind.setText("");
                tvCarKind.setHint("请选择");
            }
        }
    }


    /**
     * 获取自有车辆列表
     */
    protected void selectCars() {
        // The dialog is created before the network check; onFinish dismisses it, or the offline
        // branch below when no request runs.
        mLoadingDialog = LoginUtils.setDialog_wait(this, "10");
        if (CommonUtils.getNetworkRequest(this)) {
            LoginManager manager = new LoginManager(this, true, "正在获取...");
            // Page size is fixed at "10". The car number is trimmed, and status may still be null
            // if nothing was chosen in the popup.
            manager.selfvehicleList(userCode, page, "10", etCarNo
                    .getText().toString().trim(), carKindCode, status,
                    new AsyncHttpResponseHandler(this) {

                        @Override
                        public void onSuccess(int i, Header[] headers,
                                              byte[] bytes) {
                            // For page 1 the old rows are removed before parsing, so a reply that
                            // fails to parse leaves the list empty.
                            if (page.equals("1")) {
                                selfCarEntities.clear();
                                if (selfCarAdapter != null) {
                                    selfCarAdapter.notifyDataSetChanged();
                                }
                            }

                            try {
                                String result = new String(bytes);
                                JSONObject jsonObject = new JSONObject(result);
                                // msg is read before IsForNet runs, so a reply without a "msg" key
                                // raises JSONException and nothing is parsed.
                                String msg = jsonObject.getString("msg");
                                // When IsForNet rejects the reply, the server's msg is shown as a
                                // toast and the list stays as it is.
                                if (CommonMainParser.IsForNet(result)) {
                                    //解析
                                    JSONObject object = jsonObject.getJSONObject("result");

                                    JSONArray jsonArray = object.getJSONArray("vehicle");

                                    // Each vehicle's fields are copied by name with
                                    // getStringNodeValue into a new SelfCarEntity, which is
                                    // appended in server order.
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                                        SelfCarEntity car = new SelfCarEntity();
                                        car.setCarNo(CommonUtils.getStringNodeValue(jsonObject1, "carNo"));
                                        car.setCarCode(CommonUtils.getStringNodeValue(jsonObject1, "carCode"));
                                        car.setCarWeight(CommonUtils.getStringNodeValue(jsonObject1, "carWeight"));
                                        car.setCarStatus(CommonUtils.getStringNodeValue(jsonObject1, "carStatus"));
                                        car.setAxleNum(CommonUtils.getStringNodeValue(jsonObject1, "axleNum"));
                                        car.setTransportNum(CommonUtils.getStringNodeValue(jsonObject1, "transportNum"));
                                        car.setCarKind(CommonUtils.getStringNodeValue(jsonObject1, "carKind"));
                                        car.setCarLength(CommonUtils.getStringNodeValue(jsonObject1, "carLength"));
                                        car.setCheckStatus(CommonUtils.getStringNodeValue(jsonObject1, "checkStatus"));
                                        car.setCarKindCode(CommonUtils.getStringNodeValue(jsonObject1, "carKindCode"));
                                        selfCarEntities.add(car);
                                    }
                                    // Page 1 gets a new adapter over the refilled list; a later
                                    // page only notifies the current adapter, which shares the
                                    // same list.
                                    if (page.equals("1")) {
                                        setAdapter(selfCarEntities);
                                    } else {
                                        if (selfCarAdapter != null) {
                                            selfCarAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    MyToastView.showToast(msg, SelfCarManagerActivity.this);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            // A failed load-more gives back the page it counted, so the next one
                            // asks for that page again.
                            if (!page.equals("1")) {
                                page1--;
                                page = page1 + "";
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Runs after success or failure, and is the normal place where the
                            // loading dialog and both list indicators stop.
                            mLoadingDialog.dismiss();
                            xLvCar.stopRefresh();
                            xLvCar.stopLoadMore();
                        }
                    });
        } else {
            // Offline no request runs, so no onFinish comes: stop what it would stop, and give back
            // the page a load-more counted.
            mLoadingDialog.dismiss();
            xLvCar.stopRefresh();
            xLvCar.stopLoadMore();
            if (!page.equals("1")) {
                page1--;
                page = page1 + "";
            }
        }
    }

    /**
     * 自有车辆列表数据
     */
    private void setAdapter(List<SelfCarEntity> selfCarEntities) {
        selfCarAdapter = new SelfCarAdapter(SelfCarManagerActivity.this,
                selfCarEntities);
        xLvCar.setAdapter(selfCarAdapter);
    }

    @Override
    public void onRefresh() {
        // Both page fields reset together, so the request in selectCars asks for page "1" and its
        // reply replaces the list.
        this.page1 = 1;
        this.page = "1";
        selectCars();
    }

    @Override
    public void onLoadMore() {
        // For example, page1 2 becomes 3 and page becomes "3"; parsing "3" gives page1 its same
        // value of 3 back.
        this.page1++;
        this.page = this.page1 + "";
        this.page1 = Integer.parseInt(this.page);
        selectCars();
    }

    private void openPopupWindow(View view) {
        // Returns when a popup is already showing, so taps never stack two popups.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // A background drawable is needed alongside setOutsideTouchable for touches outside the
        // popup to dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true); // 设置允许在外点击消失
        // 动画效果
        popupWindow.setAnimationStyle(R.style.PopupWindow);
        // 显示在屏幕底部
        popupWindow.showAtLocation(this.view, Gravity.BOTTOM, 0, 0);
        // 监听关闭事件
        popupWindow.setOnDismissListener(this);
        // Row handlers are attached after showing; each one sets status and dismisses the popup,
        // which brings the window alpha back through onDismiss.
        setOnPopupViewClick(view);
        // 设置一个透明度
        setBackgroundAlpha(0.5f);
    }

    private void setOnPopupViewClick(View view) {
        TextView tvEmpty = (TextView) view.findViewById(R.id.tvFree);
        TextView tvFull = (TextView) view.findViewById(R.id.tvBusy);
        TextView tvFreeze = (TextView) view.findViewById(R.id.tvStop);
        // ll_DJ 装冻结的控件
        LinearLayout ll_DJ = (LinearLayout) view.findViewById(R.id.llDJ);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        // The freeze row is made visible here, so this screen offers three statuses plus cancel.
        ll_DJ.setVisibility(View.VISIBLE);
        tvEmpty.setText("空车");
        tvFull.setText("满载");

        tvEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking a status only stores "0", "1" or "9" and updates the label; the list
                // reloads only on search, refresh or load-more.
                status = "0";
                tvStatus.setText("空车");
                popupWindow.dismiss();
            }
        });
        // 满载
        tvFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                status = "1";
                tvStatus.setText("满载");
                popupWindow.dismiss();
            }
        });
        // 冻结
        tvFreeze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                status = "9";
                tvStatus.setText("已冻结");
                popupWindow.dismiss();
            }
        });
        // 取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvStatus.setText("");
                tvStatus.setHint("请选择");
                // An empty status clears the filter for the next query.
                status = "";
                popupWindow.dismiss();
            }
        });
    }

    // 在关闭Popup的时候恢复透明度
    @Override
    public void onDismiss() {
        // Undoes the 0.5 alpha that openPopupWindow set, however the popup was closed.
        setBackgroundAlpha(1f);

    }

    // 关于背景的透明度
    public void setBackgroundAlpha(float f) {
        // Sets alpha on the whole activity window, so every view behind the popup is dimmed.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = f;
        // 当PopupWindow显示的时候，给其一个透明度
        // 设置效果也会作用在Activity上面。用alpha value设置一个透明度
        getWindow().setAttributes(layoutParams);
    }

    class MyCarBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resets to page 1 and clears the three filters before reloading.
            page1 = 1;
            page = "1";
            // Clears the visible filter fields as well as carKindCode and status, so what is on
            // screen matches the unfiltered query that follows.
            etCarNo.setText("");
            tvCarKind.setText("");
            tvStatus.setText("");
            carKindCode = "";
            status = "";
            selectCars();
        }
    }
}
