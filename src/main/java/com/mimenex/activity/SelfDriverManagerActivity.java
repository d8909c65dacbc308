/*
 * Shows a paged, pull-to-refresh list of self-operated drivers, filtered by name, phone and a
 * free/busy status picked from a bottom popup. Creation, pull-to-refresh, load-more, the search
 * button and a "refreshSelfDriver" broadcast all set the page state and then call selectDrivers.
 * That method requests one page of ten and parses the response into a single shared entity list,
 * which is handed to the adapter. The page number is held twice, as page1 for arithmetic and as
 * the string page for the request, and every path keeps the two in step.
 */
package com.mimenex.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimenex.adapter.SelfDriverManageAdapter;
import com.mimenex.base.BaseActivity;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.entity.SelfDriverEntity;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.LoginUtils;
import com.mimenex.view.xlistview.XListView;
import com.mimenex.widget.AbstractSpinerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自营司机管理页面
 */
public class SelfDriverManagerActivity extends BaseActivity implements XListView.IXListViewListener, AbstractSpinerAdapter.IOnItemSelectListener, PopupWindow.OnDismissListener {
    private XListView xLvDriver;
    private SelfDriverManageAdapter driverAdapter;
    /**
     * Page sent to the server; "1" also marks a first-page load, which clears the list and
     * rebuilds the adapter.
     */
    private String page = "1";
    /**
     * Empty means no status filter; the popup sets "0" for free and "1" for busy.
     */
    private String status = "";  //司机状态
    private int page1 = 1;
    private EditText etDriverName, etPhone;
    private TextView tVStatus;
    private Button search;
    /**
     * One list reused by every load: later pages append to it, and only a first-page response
     * clears it.
     */
    private List<SelfDriverEntity> selfDriverEntities;
    private TextView actionbar_text, track_right;
    String userCode;
    private RelativeLayout onclick_layout_left, onclick_layout_right;
    private MyDriverBroadCastReceiver myDriverBroadCastReceiver;
    private LoadingDialog mLoadingDialog;
    /**
     * 状态选择弹窗
     **/
    private PopupWindow popupWindow;
    /**
     * Separately inflated copy of the layout, used only as the parent passed to showAtLocation.
     */
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfdriver_manager);
        view = View.inflate(this, R.layout.activity_selfdriver_manager, null);
        // Read once here; may be null if nothing was stored under this key, and is sent unchanged
        // with every request.
        userCode = getSharedPreferences("userCode", MODE_PRIVATE).getString("userCode", null);
        selfDriverEntities = new ArrayList<>();
        // initView must run first, because selectDrivers reads the edit texts and stops the list
        // view found there.
        initView();
        selectDrivers();
        myDriverBroadCastReceiver = new MyDriverBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refreshSelfDriver");
        // Any broadcast with this action resets the name and phone filters and reloads page one;
        // see MyDriverBroadCastReceiver.
        registerReceiver(myDriverBroadCastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver is never left registered after
        // the activity dies.
        unregisterReceiver(myDriverBroadCastReceiver);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        actionbar_text = (TextView) findViewById(R.id.actionbar_text);
        track_right = (TextView) findViewById(R.id.track_right);
        onclick_layout_right = (RelativeLayout) findViewById(R.id.onclick_layout_right);
        onclick_layout_left = (RelativeLayout) findViewById(R.id.onclick_layout_left);
        etDriverName = (EditText) findViewById(R.id.etDriverName);
        etPhone = (EditText) findViewById(R.id.etPhone);
        tVStatus = (TextView) findViewById(R.id.tVStatus);
        search = (Button) findViewById(R.id.search);
        xLvDriver = (XListView) findViewById(R.id.xLvDriver);
        // Both pull gestures are enabled, and the listener routes them to onRefresh and onLoadMore
        // below.
        xLvDriver.setPullLoadEnable(true);
        xLvDriver.setPullRefreshEnable(true);
        xLvDriver.setXListViewListener(this);
        actionbar_text.setText("自营司机管理");
        track_right.setText("新增");
        onclick_layout_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(SelfDriverManagerActivity.this, AddSelfDriverActivity.class);
                startActivity(intent);
            }
        });
        onclick_layout_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        //司机状态
        tVStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap inflates a fresh popup layout, so the click listeners are set again for
                // every popup.
                View popupView = View.inflate(SelfDriverManagerActivity.this, R.layout.view_popupwindow, null);
                openPopupWindow(popupView);
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search reuses refresh, so changed filters always start again from page one.
                onRefresh();
            }
        });
    }

    /**
     * 查询并且实例化listview
     */
    private void selectDrivers() {
        // A new dialog is made on every call, before the network check, so both branches below can
        // dismiss it.
        mLoadingDialog = LoginUtils.setDialog_wait(this, "10");
        if (CommonUtils.getNetworkRequest(this)) {
            LoginManager loginManager = new LoginManager(this, true, "正在获取...");
            // Page size is fixed at "10"; name and phone are trimmed, so input that is only spaces
            // sends an empty filter.
            loginManager.selfDriver(userCode, page, "10", etDriverName.getText().toString().trim(), etPhone.getText().toString().trim(),
                    status, new AsyncHttpResponseHandler(this) {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            // Clearing before parsing means a first-page reply replaces the rows
                            // rather than adding to them, even if the reply then fails to parse.
                            if (page.equals("1")) {
                                selfDriverEntities.clear();
                                if (driverAdapter != null) {
                                    driverAdapter.notifyDataSetChanged();
                                }
                            }
                            try {
                                // Decodes with the platform default charset.
                                String result = new String(bytes);
                                JSONObject jsonObject = new JSONObject(result);
                                // getString throws if "msg" is absent, so such a response is only
                                // logged by the catch below and adds no rows.
                                String msg = jsonObject.getString("msg");
                                // CommonMainParser decides whether the reply counts as a success;
                                // if not, the server's msg is shown as a toast.
                                boolean isForNet = CommonMainParser.IsForNet(result);
                                if (isForNet) {
                                    JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
                                    JSONArray driverJSONArray = jsonObjectResult.getJSONArray("drivers");
                                    for (int j = 0; j < driverJSONArray.length(); j++) {
                                        JSONObject driverObject = driverJSONArray.getJSONObject(j);
                                        SelfDriverEntity selfDriverEntity = new SelfDriverEntity();
                                        selfDriverEntity.setUserCode(CommonUtils.getStringNodeValue(driverObject, "userCode"));
                                        selfDriverEntity.setUserName(CommonUtils.getStringNodeValue(driverObject, "userName"));
                                        selfDriverEntity.setPhone(CommonUtils.getStringNodeValue(driverObject, "phone"));
                                        selfDriverEntity.setEnable(CommonUtils.getStringNodeValue(driverObject, "enable"));
                                        selfDriverEntity.setUserStatus(CommonUtils.getStringNodeValue(driverObject, "userStatus"));
                                        selfDriverEntity.setCarNo(CommonUtils.getStringNodeValue(driverObject, "carNo"));
                                        selfDriverEntity.setCheckStatus(CommonUtils.getStringNodeValue(driverObject, "checkStatus"));
                                        selfDriverEntity.setQualifCertif(CommonUtils.getStringNodeValue(driverObject, "qualifCertif"));
                                        selfDriverEntity.setIdCard(CommonUtils.getStringNodeValue(driverObject, "idCard"));
                                        selfDriverEntity.setAddress(CommonUtils.getStringNodeValue(driverObject, "address"));
                                        selfDriverEntities.add(selfDriverEntity);
                                    }
                                    // Example: page 1 returns ten drivers, so a new adapter is
                                    // built over the list; a load-more for page 2 appends five
                                    // more to the same list (fifteen in all) and only notifies the
                                    // existing adapter.
                                    if (page.equals("1")) {
                                        setAdapter(selfDriverEntities);
                                    } else {
                                        if (driverAdapter != null) {
                                            driverAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    MyToastView.showToast(msg, SelfDriverManagerActivity.this);
                                }
                            } catch (JSONException e) {
                                // A parse error is only logged; the list keeps whatever was added
                                // so far and the page counters stay as they were.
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
                            // onFinish follows both success and failure, so the dialog and
                            // whichever pull indicator is running are always stopped here.
                            mLoadingDialog.dismiss();
                            xLvDriver.stopRefresh();
                            xLvDriver.stopLoadMore();
                        }
                    });
        } else {
            // Offline no request runs, so no onFinish comes: stop what it would stop, and give back
            // the page a load-more counted.
            mLoadingDialog.dismiss();
            xLvDriver.stopRefresh();
            xLvDriver.stopLoadMore();
            if (!page.equals("1")) {
                page1--;
                page = page1 + "";
            }
        }
    }

    /**
     * 为ListView设置适配器
     */
    private void setAdapter(List<SelfDriverEntity> list) {
        // A new adapter on each call; it is given the same list object that later pages append to.
        driverAdapter = new SelfDriverManageAdapter(this, list);
        xLvDriver.setAdapter(driverAdapter);
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at page one, which also triggers the clear-and-rebuild path in
        // selectDrivers.
        page1 = 1;
        page = page1 + "";
        selectDrivers();
    }

    @Override
    public void onLoadMore() {
        // Example: page1 of 2 becomes 3 and page becomes "3"; parsing it back gives 3, so page1
        // ends unchanged by the next line.
        page1 += 1;
        page = page1 + "";
        page1 = Integer.parseInt(page);
        selectDrivers();
    }

    /**
     * 司机状态 popupview
     */
    private void openPopupWindow(View popupView) {
        // A second tap while the popup is open does nothing, which avoids stacking popups.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        popupWindow = new PopupWindow(popupView, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());// 加这一句才能用触屏或者back
        // 健来退出poppupwindow
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true); // 设置popupWindow外部可点击
        popupWindow.setAnimationStyle(R.style.PopupWindow);
        // 显示PopupWindow
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // 当弹出Popupwindow时，背景变半透明
        popupWindow.setOnDismissListener(this);
        setOnPopupViewClick(popupView);
        setBackgroundAlpha(0.5f);
    }

    /**
     * 为每个选项设置监听器
     */

    private void setOnPopupViewClick(View popupView) {
        TextView tvFree = (TextView) popupView.findViewById(R.id.tvFree);
        TextView tvBusy = (TextView) popupView.findViewById(R.id.tvBusy);
        TextView tvCancel = (TextView) popupView.findViewById(R.id.tv_cancel);
        tvFree.setText("空闲");
        tvBusy.setText("忙碌");
        tvFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a status only sets the filter and label; the list reloads only after a
                // search, refresh or broadcast.
                status = "0";
                tVStatus.setText("空闲");
                popupWindow.dismiss();
            }
        });
        tvBusy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "1";
                tVStatus.setText("忙碌");
                popupWindow.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears both the shown status and the filter, so later loads return
                // drivers of any status.
                tVStatus.setText("");
                tVStatus.setHint("请选择");
                status = "";
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onDismiss() {
        // Every way the popup closes (option, cancel, outside touch or back) ends here and undims
        // the window.
        setBackgroundAlpha(1f);
    }

    @Override
    public void onItemClick(int pos) {

    }

    /**
     * Reloads page one with the name and phone filters emptied; the chosen status filter and its
     * label are kept.
     */
    class MyDriverBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            page1 = 1;
            page = "1";
            etDriverName.setText("");
            etPhone.setText("");
            selectDrivers();
        }
    }

    /**
     * Sets the alpha of the whole activity window: 0.5 while the status popup is open, 1 to
     * restore it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
}
