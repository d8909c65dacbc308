/*
 * Shows a pull-to-refresh list of goods listings that the server returns ten at a time for the
 * stored user code. refresh() and onRefresh() reset to page 1, and onLoadMore() moves to the next
 * page. Each path ends in setList(), whose handler parses the goodsBill array into GrapEntity
 * objects in the shared graps list behind GrapAdapter. The fields page and page1 hold the same
 * page number as text and as int, and isLoading keeps a second request from starting while one is
 * in flight. onAttach must run before onCreateView, since the view setup and every request use the
 * activity it stores.
 */
package com.mimenex.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mimenex.activity.MainActivity;
import com.mimenex.activity.R;
import com.mimenex.adapter.GrapAdapter;
import com.mimenex.base.MyApplication;
import com.mimenex.base.XListViewInvestListenerFragment;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.defaultView.XListViewInvestListener;
import com.mimenex.entity.GrapEntity;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 货源Fragment
 *
 */
@SuppressLint("ValidFragment")
public class SupplyChildrenLeftFragment extends XListViewInvestListenerFragment {

    /**
     * Root view inflated in onCreateView; setView() searches it for the list, so it must be set
     * before refresh() runs.
     */
    private View view;
    private MainActivity mMainActivity;
    private String userCode;
    private MyApplication apps;
    private XListViewInvestListener lv, lv1;
    /**
     * Backing list for the adapter; refresh() replaces it with a new list, a page-1 response
     * clears it and later pages append to it.
     */
    private ArrayList<GrapEntity> graps;
    private GrapAdapter mAdapter;
    /**
     * Page number sent to the server as text; it starts at "1".
     */
    private String page = "1";
    /**
     * Integer copy of page, kept in step by onLoadMore and moved back when a load-more fails or
     * cannot be sent.
     */
    private int page1 = 0;
    /**
     * True from sending a request until its onFinish; refresh, onRefresh and onLoadMore check it
     * before starting another.
     */
    private boolean isLoading = false;
    public SupplyFragment supplyFragment;

    public SupplyChildrenLeftFragment() {
    }

    /**
     * Keeps a reference to the parent SupplyFragment; the no-argument constructor leaves it null.
     */
    public SupplyChildrenLeftFragment(SupplyFragment supplyFragment) {
        this.supplyFragment = supplyFragment;
    }

    /**
     * Required by the base class and left empty here, as are onDown, toNet and setListener.
     */
    @Override
    public void init() {

    }

    @Override
    public void onDown(float res) {

    }

    @Override
    public void toNet() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 加载抓取
        view = inflater.inflate(R.layout.fragment_grap, container, false);
        // mMainActivity is set in onAttach, so this line needs attach to have run first.
        apps = (MyApplication) mMainActivity.getApplication();
        // refresh() looks up lv, so the two calls below must come after it.
        refresh();
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a MainActivity.
        mMainActivity = (MainActivity) activity;
    }

    public void refresh() {
        page1 = 1;
        page = "1";
        // Reads the saved user code; it is null when none was stored and is passed on to the
        // request as is.
        userCode = mMainActivity.getSharedPreferences("userCode", Context.MODE_PRIVATE)
                .getString("userCode", null);// 用户编码
        // A fresh list on each call; the adapter keeps the previous list until a page-1 success
        // calls setAdapter.
        graps = new ArrayList<GrapEntity>();// 抓取列表
        setView();// 抓取
        // While a request is in flight nothing new is sent, so only the page counters are reset to
        // 1.
        if (!isLoading) {
            setList(userCode);
        }
    }

    public void setList(String userCode) {
        // Set when the request is sent and cleared only in onFinish of the request.
        if (CommonUtils.getNetworkRequest(mMainActivity)) {
            isLoading = true;
            // Asks for 10 items of the current page; the first argument "1" is the same on every
            // call.
            new LoginManager(mMainActivity, true, "正在获取...").getGrapMessageInfo("1", "10",
                    page, userCode, new AsyncHttpResponseHandler(mMainActivity) {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            // A page-1 response empties the list before adding, so a refresh
                            // replaces the rows instead of appending to them.
                            if (page.equals("1")) {
                                graps.clear();
                                if (null != mAdapter) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            // Decoded with the platform default charset.
                            String response = new String(bytes);
                            // When the parser rejects the response, the server message is shown as
                            // a toast and nothing is added.
                            if (CommonMainParser.IsForNet(response)) {
                                try {
                                    JSONObject stringdata = new JSONObject(response);
                                    JSONObject resultdata = stringdata.getJSONObject("result");
                                    JSONArray arraydata = resultdata.getJSONArray("goodsBill");
                                    // Each goodsBill element becomes one GrapEntity with every
                                    // field copied as a string; a missing result or goodsBill key
                                    // throws JSONException, caught below, and the adapter is then
                                    // not updated.
                                    for (int j = 0; j < arraydata.length(); j++) {
                                        JSONObject ob = arraydata.getJSONObject(j);
                                        GrapEntity ent = new GrapEntity();
                                        ent.setPutGoodsPlace(CommonUtils.getStringNodeValue(ob, "putGoodsPlace"));// 装货地
                                        ent.setTargetPlace(CommonUtils.getStringNodeValue(ob, "targetPlace"));// 目的地
                                        ent.setItemTypeName(CommonUtils.getStringNodeValue(ob, "itemTypeName"));// 车辆类型
                                        ent.setItemName(CommonUtils.getStringNodeValue(ob, "itemName"));// 车辆长度
                                        ent.setItemSplit(CommonUtils.getStringNodeValue(ob, "itemSplit"));// 拆分方式
                                        ent.setItemTotalWeight(CommonUtils.getStringNodeValue(ob, "itemTotalWeight"));// 总吨量
                                        ent.setItemQuantity(CommonUtils.getStringNodeValue(ob, "itemQuantity"));// 最大件数
                                        ent.setItemPrice(CommonUtils.getStringNodeValue(ob, "itemPrice"));// 物品单价
                                        ent.setItemTotalPrice(CommonUtils.getStringNodeValue(ob, "itemTotalPrice"));// 装货信息总价
                                        ent.setCorpName(CommonUtils.getStringNodeValue(ob, "corpName"));// 公司名称
                                        ent.setLoadCarTime(CommonUtils.getStringNodeValue(ob, "loadCarTime"));// 发布时间
                                        ent.setNotes(CommonUtils.getStringNodeValue(ob, "itemDesc"));// 备注
                                        ent.setGetBillPlace(CommonUtils.getStringNodeValue(ob, "getBillPlace"));// 接货地地址
                                        ent.setItemWeight(CommonUtils.getStringNodeValue(ob, "itemWeight"));// 吨数
                                        ent.setItemUnitWeight(CommonUtils.getStringNodeValue(ob, "itemUnitWeight"));// 吨数单位
                                        ent.setGoodsOrderNo(CommonUtils.getStringNodeValue(ob, "goodsOrderNo"));
                                        ent.setBillNo(CommonUtils.getStringNodeValue(ob, "billNo"));// 抓取订单编号
                                        ent.setItemPriceType(CommonUtils.getStringNodeValue(ob, "itemPriceType"));// 抓取单价单位
                                        ent.setDistance(CommonUtils.getStringNodeValue(ob, "distance"));// 距离
                                        // Stored as linkmanMobile2 although the JSON key is
                                        // createUserMobile.
                                        ent.setLinkmanMobile2(CommonUtils.getStringNodeValue(ob,
                                                "createUserMobile"));// 货源发布人的手机号
                                        ent.setORIENTED(CommonUtils.getStringNodeValue(ob, "oriented"));// 是否定向车主可见
                                        ent.setValidTime(CommonUtils.getStringNodeValue(ob, "validTime"));// 抓取有效期
                                        graps.add(ent);
                                    }
                                    // Page 1 builds a new adapter over graps. Later pages append
                                    // to the same list, so a notify on the existing adapter is
                                    // enough; a later page that comes before any page 1 builds it.
                                    if (page.equals("1")) {
                                        setAdapter(graps);
                                    } else {
                                        if (null == mAdapter) {
                                            setAdapter(graps);
                                        }
                                        mAdapter.notifyDataSetChanged();
                                        // Closes the header and footer after an appended page.
                                        lv.stopRefresh();
                                        lv.stopLoadMore();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                MyToastView.showToast(CommonMainParser.getServierInfosParser(response), mMainActivity);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // A failed load-more gives back the page it counted, so the next one
                            // asks for that page again.
                            if (!page.equals("1")) {
                                // Example: a load-more raised page to "3"; on failure page1 drops
                                // to 2 and page becomes "2", so the next load-more asks for page 3
                                // again.
                                page1--;
                                page = page1 + "";
                            }
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Runs after success or failure, which lets the next refresh or
                            // load-more send again.
                            isLoading = false;
                        }
                    });
        } else if (!page.equals("1")) {
            // Offline nothing is sent, so a load-more gives its page back too.
            page1--;
            page = page1 + "";
        }
    }

    private void setView() {
        // Looked up again on each refresh(), so lv always refers to the current view.
        lv = (XListViewInvestListener) view.findViewById(R.id.fragment_grap_list);
        lv.setXListViewListener(this);
    }

    private void setAdapter(ArrayList<GrapEntity> graps) {
        // Binds a new adapter to the given list; mAdapter shows that list until the next
        // setAdapter call.
        mAdapter = new GrapAdapter(mMainActivity, graps);
        lv.setAdapter(mAdapter);
    }

    @Override
    public void onRefresh() {
        page1 = 1;
        page = "1";
        // Clearing before the request empties the rows at once, even when isLoading stops a new
        // request from being sent.
        graps.clear();
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
        if (!isLoading) {
            setList(userCode);
        }
        // Closes the header right away instead of waiting for the response.
        lv.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // page is kept as a String and page1 mirrors it as an int, e.g. "1" becomes 2 and then
        // "2". While a request is still loading the page stays put and the footer closes.
        if (!isLoading) {
            page1 = Integer.parseInt(page);
            page1 += 1;
            page = page1 + "";
            setList(userCode);
        } else {
            // Closing the footer here stops it spinning for a load-more that sends nothing.
            lv.stopLoadMore();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, in addition to the load started in onCreateView;
        // isLoading stops the second request while the first is still running.
        refresh();
    }

}
