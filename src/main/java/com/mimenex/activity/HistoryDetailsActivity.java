/*
 * Shows the full details of one finished or in-progress transport order passed in as a serialized
 * HistoryEntity under the intent extra "history". onCreate binds the views, fills them from that
 * entity and then wires the listeners, so every handler reads fields that are already set. The
 * route button passes the displayed detail order number to HistoryLineActivity. Each of the four
 * phone icons opens the same confirm dialog layout for a different contact and places the call on
 * confirm.
 */
package com.mimenex.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimenex.base.BaseActivity;
import com.mimenex.entity.HistoryEntity;

/**
 * 历史运输单详情
 */
public class HistoryDetailsActivity extends BaseActivity {

    /**
     * Root of the included action bar layout; the title text and back button are looked up inside
     * it, not in the whole content view.
     */
    private View views;
    private TextView tv, historys_list, itemTotalWeight, itemQuantity, itemPrice, itemTotalPrice, pubUser, bill_No,
            goodsDesc, targetPlace, putGoodsPlace, itemTypeName, getBillPlace, yuan_meidun, tv_dan_zong, beizhu,
            transOrderNo, tvWeighWeight, tvWeightTime;
    private RelativeLayout return_left;
    private ImageView historys_phone1, historys_phone2, historys_phone3, historys_phone4;
    private Button bt_track_roadLine;
    /**
     * Set once in onCreate from the intent and read by setdatas and by every phone dialog, so a
     * missing "history" extra makes both fail.
     */
    private HistoryEntity history;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_history_details);
        // The caller must put a HistoryEntity under "history"; the cast relies on it.
        history = (HistoryEntity) getIntent().getSerializableExtra("history");
        initView();
        // Must run after initView, because it writes into the views that initView binds.
        setdatas();
        addListener();
    }

    /**
     * Binds every field from the item_history_details layout; the back button and title come from
     * the nested history_list view, the rest from the activity's content view.
     */
    private void initView() {
        views = findViewById(R.id.history_list);
        tv = (TextView) views.findViewById(R.id.actionbar_text);
        tv.setText("历史运输单详情");
        return_left = (RelativeLayout) views.findViewById(R.id.onclick_layout_left);
        pubUser = (TextView) findViewById(R.id.pubUser);
        bill_No = (TextView) findViewById(R.id.bill_No);
        goodsDesc = (TextView) findViewById(R.id.goodsDesc);
        getBillPlace = (TextView) findViewById(R.id.getBillPlace);
        putGoodsPlace = (TextView) findViewById(R.id.putGoodsPlace);
        targetPlace = (TextView) findViewById(R.id.targetPlace);
        itemTypeName = (TextView) findViewById(R.id.itemTypeName);
        itemTotalWeight = (TextView) findViewById(R.id.totalWeight_track01);
        itemQuantity = (TextView) findViewById(R.id.itemQuantity_track);
        itemPrice = (TextView) findViewById(R.id.itemPrice_track);
        itemTotalPrice = (TextView) findViewById(R.id.itemTotalPrice_track);
        historys_phone1 = (ImageView) findViewById(R.id.historys_phone1);
        historys_phone2 = (ImageView) findViewById(R.id.historys_phone2);
        historys_phone3 = (ImageView) findViewById(R.id.historys_phone3);
        historys_phone4 = (ImageView) findViewById(R.id.historys_phone4);
        historys_list = (TextView) findViewById(R.id.list);
        bt_track_roadLine = (Button) findViewById(R.id.bt_track_roadLine);
        tv_dan_zong = (TextView) findViewById(R.id.tv_dan_zong);
        yuan_meidun = (TextView) findViewById(R.id.yuan_meidun);
        beizhu = (TextView) findViewById(R.id.notes);
        transOrderNo = (TextView) findViewById(R.id.trans_order_no);
        tvWeighWeight = (TextView) findViewById(R.id.tvWeighWeight);
        tvWeightTime = (TextView) findViewById(R.id.tvWeightTime);
    }

    private void addListener() {
        return_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the route map for this order; the order number is read back from the transOrderNo
        // label that setdatas filled, under the key HistoryLineActivity reads.
        bt_track_roadLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HistoryDetailsActivity.this, HistoryLineActivity.class);
                intent.putExtra("transDetailOrderCode", transOrderNo.getText().toString().trim());
                startActivity(intent);
            }
        });

        // Phone icon 1 targets the record user's mobile; icons 2 to 4 repeat the same dialog for
        // linkman 1, 2 and 3.
        historys_phone1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog dlg = new AlertDialog.Builder(HistoryDetailsActivity.this).create();
                // show() comes before setContentView so the dialog's own layout is built first and
                // then replaced by dialog_05.
                dlg.show();
                Window window = dlg.getWindow();
                window.setContentView(R.layout.dialog_05);
                TextView content_phone = (TextView) window.findViewById(R.id.content_phone);
                content_phone.setText(history.getRecordUserMoblie());
                Button bt1_quxiao = (Button) window.findViewById(R.id.bt1_quxiao);
                bt1_quxiao.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 关闭alertDialog
                        dlg.cancel();
                    }
                });
                // The confirm button re-reads the number from the entity rather than from the
                // dialog text, so the call goes to the same value that was displayed.
                Button bt2_queding = (Button) window.findViewById(R.id.bt2_queding);
                bt2_queding.setOnClickListener(new View.OnClickListener() {
                    private String phones;

                    @Override
                    public void onClick(View v) {
                        phones = history.getRecordUserMoblie();
                        // ACTION_CALL dials straight away without the dialer's own confirmation,
                        // which is why this dialog asks first; the platform requires the
                        // CALL_PHONE permission for it.
                        Intent phone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phones));
                        startActivity(phone);

                    }
                });
            }
        });
        // Same confirm-and-call dialog as icon 1, for linkman 1's mobile.
        historys_phone2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final AlertDialog dlg = new AlertDialog.Builder(HistoryDetailsActivity.this).create();
                dlg.show();
                Window window = dlg.getWindow();
                window.setContentView(R.layout.dialog_05);
                TextView content_phone = (TextView) window.findViewById(R.id.content_phone);
                content_phone.setText(history.getLinkman1Mobile());
                Button bt1_quxiao = (Button) window.findViewById(R.id.bt1_quxiao);
                bt1_quxiao.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 关闭alertDialog
                        dlg.cancel();
                    }
                });
                Button bt2_queding = (Button) window.findViewById(R.id.bt2_queding);
                bt2_queding.setOnClickListener(new View.OnClickListener() {
                    private String phones;

                    @Override
                    public void onClick(View v) {
                        phones = history.getLinkman1Mobile();
                        Intent phone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phones));
                        startActivity(phone);

                    }
                });
            }
        });
        // Same confirm-and-call dialog as icon 1, for linkman 2's mobile.
        historys_phone3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final AlertDialog dlg = new AlertDialog.Builder(HistoryDetailsActivity.this).create();
                dlg.show();
                Window window = dlg.getWindow();
                window.setContentView(R.layout.dialog_05);
                TextView content_phone = (TextView) window.findViewById(R.id.content_phone);
                content_phone.setText(history.getLinkman2Mobile());
                Button bt1_quxiao = (Button) window.findViewById(R.id.bt1_quxiao);
                bt1_quxiao.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 关闭alertDialog
                        dlg.cancel();
                    }
                });
                Button bt2_queding = (Button) window.findViewById(R.id.bt2_queding);
                bt2_queding.setOnClickListener(new View.OnClickListener() {
                    private String phones;

                    @Override
                    public void onClick(View v) {
                        phones = history.getLinkman2Mobile();
                        Intent phone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phones));
                        startActivity(phone);

                    }
                });

            }
        });
        // Same confirm-and-call dialog as icon 1, for linkman 3's mobile.
        historys_phone4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final AlertDialog dlg = new AlertDialog.Builder(HistoryDetailsActivity.this).create();
                dlg.show();
                Window window = dlg.getWindow();
                window.setContentView(R.layout.dialog_05);
                TextView content_phone = (TextView) window.findViewById(R.id.content_phone);
                content_phone.setText(history.getLinkman3Mobile());
                Button bt1_quxiao = (Button) window.findViewById(R.id.bt1_quxiao);
                bt1_quxiao.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 关闭alertDialog
                        dlg.cancel();
                    }
                });
                Button bt2_queding = (Button) window.findViewById(R.id.bt2_queding);
                bt2_queding.setOnClickListener(new View.OnClickListener() {
                    private String phones;

                    @Override
                    public void onClick(View v) {
                        phones = history.getLinkman3Mobile();
                        Intent phone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phones));
                        startActivity(phone);

                    }
                });
            }
        });
    }

    /**
     * Copies the entity's fields into the labels, choosing actual values over planned ones where
     * present and deriving the price label, status text and the split between description and
     * notes.
     */
    private void setdatas() {
        pubUser.setText(history.getPubUser());
        getBillPlace.setText(history.getGetBillPlace());
        putGoodsPlace.setText(history.getPutGoodsPlace());
        targetPlace.setText(history.getTargetPlace());
        itemTypeName.setText(history.getItemTypeName());
        transOrderNo.setText(history.getTransOrderDetailNo());
        tvWeighWeight.setText(history.getWeighWeight());
        tvWeightTime.setText(history.getWeightTime());
        // "".equals(null) is false, so a null actual weight falls to the null check and the unit
        // weight is shown instead; the same pattern covers quantity and amount below.
        if (!"".equals(history.getActualWeight()) && history.getActualWeight() != null) {
            itemTotalWeight.setText(history.getActualWeight());
        } else {
            itemTotalWeight.setText(history.getItemUnitWeight());
        }
        if (!"".equals(history.getActualQuantity()) && history.getActualQuantity() != null) {
            itemQuantity.setText(history.getActualQuantity());
        } else {
            itemQuantity.setText(history.getItemQuantity());
        }

        // Price type "2" is a charter price, shown as the total price with the unit "元"; any other
        // type shows the unit price and leaves the unit label as the layout set it.
        if (history.getItemPriceType().equals("2")) {// 包车价
            tv_dan_zong.setText("包车价：");
            itemPrice.setText(history.getItemTotalPrice());
            yuan_meidun.setText("元");
        } else {// 单价
            tv_dan_zong.setText("单价：");
            itemPrice.setText(history.getItemPrice());
        }
        // A non-empty actual amount wins over the planned total price.
        if (!"".equals(history.getActualAmount()) && history.getActualAmount() != null) {
            itemTotalPrice.setText(history.getActualAmount());
        } else {
            itemTotalPrice.setText(history.getItemTotalPrice());
        }

        // Status codes 9, 3 and 4 map to their labels; any other code leaves the status text as
        // the layout set it.
        if (history.getStatus().equals("9")) {
            /* 9=完成 */
            historys_list.setText("完成");
        }
        if (history.getStatus().equals("3")) {
            /* 3:=已接单待装货 */
            historys_list.setText("待装货");
        } else if (history.getStatus().equals("4")) {
            /* 4=已装货待运输 */
            historys_list.setText("待到货");
        }

        bill_No.setText(history.getBillNo());
        // A null or empty description leaves both the description and notes labels untouched.
        if (history.getGoodsDesc() != null && !history.getGoodsDesc().equals("")) {
            String goodsDesc1 = "";
            // With a bill number, the text before "规格" becomes the notes; for "钢材 规格10mm" indexOf
            // gives 3, so the notes are "钢材 ". Without a bill number the whole description is
            // used.
            if (history.getBillNo() != null && !history.getBillNo().equals("")) {
                goodsDesc1 = history.getGoodsDesc().substring(0, history.getGoodsDesc().indexOf("规格"));
            } else {
                goodsDesc1 = history.getGoodsDesc();
            }
            // An empty prefix, as when the description starts with "规格", skips the split: the full
            // text goes to the description and the notes are cleared.
            if (goodsDesc1.length() > 0) {
                String beizhu1 = goodsDesc1;
                beizhu.setText(beizhu1);
                String goodsDesc2 = "";
                if (history.getBillNo() != null && !history.getBillNo().equals("")) {
                    // The description part starts at " 规格" including the leading space; for "钢材
                    // 规格10mm" indexOf gives 2, so it shows " 规格10mm".
                    goodsDesc2 = history.getGoodsDesc().substring(history.getGoodsDesc().indexOf(" 规格"));
                } else {
                    goodsDesc2 = history.getGoodsDesc();
                }
                goodsDesc.setText(goodsDesc2);
                beizhu.setText(beizhu1);
            } else {
                goodsDesc.setText(history.getGoodsDesc());
                beizhu.setText("");
            }
        }

    }
}
