/*
 * Lists the dispatch orders of one transport order, one dispatch_details row each, and lets the
 * user revoke one. When the boolean "visible" stored in shared preferences is true and a row's
 * status is not "9", getView shows a revoke button on that row. A tap copies that row's car,
 * driver, detail order and order codes into adapter fields. dialog_dispatch then asks for
 * confirmation and passes those fields to deleteMyDispatch, which sends the revoke request and, on
 * success, broadcasts "action_delete_myDispatchDetails".
 */
package com.mimenex.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mimenex.activity.R;
import com.mimenex.base.MyApplication;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.entity.DispatchEntity;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.SharedPreferencesUtil;

import java.util.List;

import org.apache.http.Header;

public class MyDispatchAdapter extends BaseAdapter {
    private Context context;
    private List<DispatchEntity> list;
    /**
     * These four fields carry the codes of the row whose revoke button was tapped last, from that
     * click handler to the confirm button, so they must be set before dialog_dispatch runs.
     */
    private String transDetailOrderCode;
    private String carCode;
    private String driveruserCode;
    /**
     * This is reassigned on every getView call, so it holds whichever row was bound last and not
     * the tapped row; the click handler uses its own final copy.
     */
    DispatchEntity dispatchEntity;
    private SharedPreferences shPre_userCode;
    private boolean visible;
    private String transOrderCode;

    public MyDispatchAdapter(Context context, List<DispatchEntity> list) {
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
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        final viewHolder holder;
        dispatchEntity = list.get(i);
        if (convertView == null) {
            holder = new viewHolder();
            convertView = View.inflate(context, R.layout.dispatch_details,
                    null);
            holder.danhao = (TextView) convertView
                    .findViewById(R.id.trans_tv22);
            holder.shijian = (TextView) convertView
                    .findViewById(R.id.trans_tv44);
            holder.zhuangtai = (TextView) convertView
                    .findViewById(R.id.status);
            holder.name = (TextView) convertView
                    .findViewById(R.id.trans_tv66);
            holder.carNo = (TextView) convertView
                    .findViewById(R.id.trans_tv77);
            holder.weight = (TextView) convertView
                    .findViewById(R.id.trans_tv88);
            holder.newWeight = (TextView) convertView
                    .findViewById(R.id.trans_tv99);
            //回单重量
            holder.tvWeighWeight = (TextView) convertView
                    .findViewById(R.id.tvWeighWeight);
            holder.bt = (Button) convertView
                    .findViewById(R.id.bt_revoke);

            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        holder.danhao.setText(dispatchEntity.getTransDetailOrderCode());
        holder.shijian.setText(dispatchEntity.getSetTime());
        // The status text comes from two checks: "2" on its own, then a chain for "3", "4" and
        // "9". A null status throws NullPointerException at the first equals, and any other value
        // leaves the text unchanged by this call.
        if (dispatchEntity.getStatus().equals("2")) {
            holder.zhuangtai.setText("待取单");
        }

        if (dispatchEntity.getStatus().equals("3")) {
            holder.zhuangtai.setText("待装货");
        } else if (dispatchEntity.getStatus().equals("4")) {
            holder.zhuangtai.setText("待到货");
        } else if ("9".equals(dispatchEntity.getStatus())) {
            holder.zhuangtai.setText("完成");
        }
        //撤销按钮可见时，我的调度单的详情里面显示一个撤销按钮，点击后执行撤销操作
        shPre_userCode = SharedPreferencesUtil.getInstanceSharedUtils()
                .getSharedPreference(context);

        // The flag is read on every bind, so a change to the stored value shows the next time rows
        // are drawn; it reads false if it was never written.
        visible = shPre_userCode.getBoolean("visible", false);
        String status = dispatchEntity.getStatus();
        // 复用的行先隐藏撤销按钮，只有下面的条件成立时才再显示
        holder.bt.setVisibility(View.GONE);
        if (visible) {
            //除了已完成的状态，撤销的按钮才会出现
            if (!"9".equals(status)) {
                holder.bt.setVisibility(View.VISIBLE);
                // 当前行的调度单
                final DispatchEntity entity = dispatchEntity;
                // Each bind replaces the listener, and the handler reads the codes from the final
                // copy of this row's entity, so a recycled button acts on the row it now shows.
                holder.bt.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        carCode = entity.getCarCode();
                        driveruserCode = entity.getDriveruserCode();
                        transDetailOrderCode = entity.getTransDetailOrderCode();
                        transOrderCode = entity.getTransOrderCode();
                        dialog_dispatch();
                    }
                });
            }
        }
        holder.name.setText(dispatchEntity.getDriverName());
        holder.carNo.setText(dispatchEntity.getCarNo());
        holder.weight.setText(dispatchEntity.getItemWeight());
        holder.newWeight.setText(dispatchEntity.getActual());
        holder.tvWeighWeight.setText(dispatchEntity.getWeighWeight());
        return convertView;
    }

    /**
     * Shows the confirmation first and then swaps the window content for dialog_01. Cancel only
     * closes it; confirm revokes using the codes stored by the last tap and then closes it.
     */
    protected void dialog_dispatch() {

        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_01);

        TextView tvContent = (TextView) window.findViewById(R.id.content_update);
        tvContent.setText("确定撤销吗？");
        Button bt1 = (Button) window.findViewById(R.id.bt1_quxiao);
        bt1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        Button bt2 = (Button) window.findViewById(R.id.bt2_queding);
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMyDispatch(carCode, driveruserCode, transDetailOrderCode, transOrderCode);
                dlg.cancel();

            }
        });
    }

    /**
     * Returns early when CommonUtils.getNetworkRequest returns false. Context is cast to Activity,
     * so the adapter must be built with an Activity context or this throws ClassCastException.
     */
    protected void deleteMyDispatch(String carCode2, String driveruserCode2,
                                    String transDetailOrderCode2, String transOrderCode2) {
        if (!CommonUtils.getNetworkRequest((Activity) context)) {
            return;
        }
        // The request runs asynchronously, and only onSuccess is overridden here.
        LoginManager loginManager = new LoginManager(context, true, "正在获取...");
        loginManager.revokeTransDetailOrder(carCode2, driveruserCode2, transDetailOrderCode2, transOrderCode2,
                new AsyncHttpResponseHandler(context) {
                    private MyApplication apps;

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // Decodes the body with the platform default charset, then checks the
                        // network again before parsing.
                        String str = new String(responseBody);
                        if (!CommonUtils.getNetworkRequest(context)) {
                            return;
                        }
                        // IsForNet decides success from the response text; in any other case the
                        // message extracted by getServierInfosParser is shown.
                        if (CommonMainParser.IsForNet(str)) {
                            MyToastView.showToast("撤销成功", context);
                            //更新界面
                            apps = (MyApplication) context.getApplicationContext();
                            // Sets the application-wide destory_list flag and then broadcasts the
                            // delete action, so both a reader of the flag and a receiver of the
                            // action can refresh.
                            apps.destory_list = true;
                            Intent intent = new Intent();
                            intent.setAction("action_delete_myDispatchDetails");
                            context.sendBroadcast(intent, null);
                        } else {
                            MyToastView.showToast(CommonMainParser.getServierInfosParser(str), context);
                        }
                    }
                });
    }

    // 存放一条数据的对象
    class viewHolder {
        Button bt;
        TextView danhao, shijian, zhuangtai, name,
                carNo, weight, newWeight,tvWeighWeight;
    }
}
