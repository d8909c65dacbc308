/*
 * Shows one freight offer passed in by the starting intent and lets the user submit a bid on it.
 * onCreate reads the offer and the saved user code, binds the views in initView, wires the price
 * field, then fills the labels in setdatas. Each edit of the price field runs count, which stores
 * the formatted total in priceOrderTotal. submit later sends that stored total with the typed unit
 * price and the order number captured in setdatas. The register button and the phone icon each
 * open a custom dialog before they act.
 */
package com.mimenex.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimenex.base.BaseActivity;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.entity.OfferEntity;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.LoginUtils;

import java.text.DecimalFormat;

import org.apache.http.Header;

public class OfferDetailsActivity extends BaseActivity implements OnClickListener{
    private TextView tv_priceOrderTotal;
    private TextView typeName2;
    private TextView notes1;
    private TextView pricename1;
    private TextView typeName1;
    /**
     * Read from the "userCode" preferences file in onCreate. It is null when nothing was saved,
     * and it is passed unchanged to the offer request.
     */
    private String userCode;
    private TextView  itemPrice1;
    private Button bt_regist;
    /**
     * Copied from the offer in setdatas and sent as the order key by submit.
     */
    private String goodsOrderNo;
    private String priceOrderUnit;
    private LoadingDialog mLoadingDialog;
    private double priceOrderTotal_01;
    private EditText offermeney1;
    private TextView itemTotalWeight1;
    private double priceOrderTotal_02;
    /**
     * Holds the last total produced by count: the formatted string, or null when the field is
     * empty, holds only a point, or was never edited. submit sends this stored value and does not
     * recompute it.
     */
    private String priceOrderTotal;
    private ImageView itemOfferPhone;
    private TextView loadCarTime1;
    private TextView putGoodsPlace1;
    private TextView targetPlace1;
    private TextView minBidItemPrice;
    private TextView distance;
    private TextView notes;
    private TextView tv;
    /**
     * Taken from the "offer" serializable extra. Every label, the phone number and the total
     * calculation read from it.
     */
    private OfferEntity offer ;
    private InputFilter lengthfilter;
    private RelativeLayout rg_left;
    private Dialog dialog;
    private TextView itemQuantity1;
    private TextView totalPrace1;
    private TextView creatuser1;
    private TextView billPlace1;
    private TextView offer_huoyuan;
    private TextView offer_tidan;
    private boolean isChanged = false;
    private static final int DECIMAL_DIGITS = 2; // 2位小数点
   
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.item_offer_details);
        offer = (OfferEntity) getIntent().getSerializableExtra("offer");
        
        SharedPreferences sp = getSharedPreferences("userCode",MODE_PRIVATE);
        userCode  = sp.getString("userCode", null);
        // Must run before any use of offermeney1 or the text views, since initView() is where they
        // are assigned.
        initView();
        // The cursor stays hidden until the first touch on the field. The touch listener then
        // turns it on and moves focus there.
        offermeney1.setCursorVisible(false);
        offermeney1.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                offermeney1.setCursorVisible(true);
                offermeney1.findFocus();
                offermeney1.setFocusable(true);
                offermeney1.setFocusableInTouchMode(true);
                offermeney1.requestFocus();
                // Returning false leaves the touch unconsumed, so the EditText still runs its own
                // handling, such as cursor placement and the keyboard.
                return false;
            }
        });
        offermeney1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the total after every edit, including deletions, so the total label
                // follows the field character by character.
                count();
            }
        });
        // setdatas runs after the watcher is attached, but it only fills read-only labels, so it
        // does not trigger count.
        setdatas();
    }
    private void setdatas() {
        offer_huoyuan.setText(offer.getGoodsOrderNo());
        offer_tidan.setText(offer.getBillNo());
        creatuser1.setText(offer.getCorpName());
        typeName1.setText(offer.getItemName());
        // Item price type "1" selects the first label; any other value selects the second.
        if(offer.getItemPriceType().equals("1")){
        typeName2.setText("单吨价");
        }else{typeName2.setText("包车价"); }
        itemTotalWeight1.setText(offer.getItemTotalWeight());
        itemQuantity1.setText(offer.getItemQuantity());
        loadCarTime1.setText(offer.getValidTime());
        notes.setText(offer.getNotes());
        billPlace1.setText(offer.getGetBillPlace());
        putGoodsPlace1.setText(offer.getPutGoodsPlace());
        targetPlace1.setText(offer.getTargetPlace());
        minBidItemPrice.setText(offer.getMinBidItemPrice());
        distance.setText(offer.getDistance());
        goodsOrderNo = offer.getGoodsOrderNo();
    }
    private void initView() {
       View tit = findViewById(R.id.item_offer_details);
       tv = (TextView) tit.findViewById(R.id.actionbar_text);
       tv.setText("报价详情");
       rg_left = (RelativeLayout) tit.findViewById(R.id.onclick_layout_left);
       // The title bar's left area closes the screen without submitting anything.
       rg_left.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
               finish();
           }
       });
       creatuser1 = (TextView) findViewById(R.id.creatuser1);
       typeName1 = (TextView) findViewById(R.id.typeName1);
       typeName2 = (TextView) findViewById(R.id.typeName2);
       itemOfferPhone = (ImageView) findViewById(R.id.item_offer_phone);
       itemOfferPhone.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
               // show() comes before setContentView because an AlertDialog builds its own content
               // when it is first shown. Setting the custom layout afterwards makes it replace
               // that content instead of being replaced by it.
               final AlertDialog dlg = new AlertDialog.Builder(OfferDetailsActivity.this).create();
               dlg.show();
               Window window = dlg.getWindow();
               window.setContentView(R.layout.dialog_05);
               TextView content= (TextView) window.findViewById(R.id.content_phone);
               // The dialog shows the first linkman mobile number, and confirming calls that same
               // number.
               content.setText(offer.getLinkmanMobile1());
               Button bt_quxiao = (Button) window.findViewById(R.id.bt1_quxiao);
               bt_quxiao.setOnClickListener(new OnClickListener(){
                   @Override
                   public void onClick(View v) {
                       dlg.cancel();
                   }
               });
               Button bt_queding = (Button) window.findViewById(R.id.bt2_queding);
               bt_queding.setOnClickListener(new OnClickListener(){
                   @Override
                   public void onClick(View v) {
                       // ACTION_CALL places the call directly instead of opening the dialer, which
                       // requires the app to hold the call-phone permission.
                       Intent intent = new Intent(Intent.ACTION_CALL,
                               Uri.parse("tel:"+offer.getLinkmanMobile1()));
                               startActivity(intent);  
                   }
               });
           }
       });
       itemTotalWeight1 = (TextView) findViewById(R.id.totalWeight1);
       itemQuantity1 = (TextView) findViewById(R.id.itemQuantity1);
       loadCarTime1 = (TextView) findViewById(R.id.loadCarTime1);
       notes = (TextView) findViewById(R.id.note1);
       billPlace1 = (TextView) findViewById(R.id.getBillPlace1);
       putGoodsPlace1 = (TextView)findViewById(R.id.putGoodsPlace1);
       targetPlace1 = (TextView) findViewById(R.id.targetPlace1);
       minBidItemPrice = (TextView) findViewById(R.id.itemLowprice1);
       offermeney1 = (EditText) findViewById(R.id.offer_meney);
       lengthfilter = new InputFilter() {  
           @Override  
           public CharSequence filter(CharSequence source, int start,  
                   int end, Spanned dest, int dstart, int dend) {  
               if("".equals(source.toString())){  
                   return null;  
               }  
               String dValue = dest.toString();  
               String[] splitArray = dValue.split("\\.");  
               if(splitArray.length > 1){  
                   String dotValue = splitArray[1];  
                   int diff = dotValue.length() + 1 -DECIMAL_DIGITS ;  
                   if(diff > 0){  
                       return source.subSequence(start, end - diff);  
                   }  
               }  
               return null;  
           }  
       };  
       distance = (TextView) findViewById(R.id.distance);
       // Clicks on bt_regist go to this activity's onClick, which asks for confirmation before it
       // calls submit.
       bt_regist = (Button) findViewById(R.id.bt_regist);
       tv_priceOrderTotal = (TextView) findViewById(R.id.priceOrderTotal);
       offer_huoyuan = (TextView) findViewById(R.id.offer_huoyuan);
       offer_tidan = (TextView) findViewById(R.id.offer_tidan);
       bt_regist.setOnClickListener(this);
    }
    /**
     * Total = item total weight × typed unit price, formatted "#.00". For example, weight 12.5 at
     * 80 gives "1000.00". Because "#" drops a leading zero, 0.5 × 1 shows ".50". Empty input shows
     * "0", and so does a point typed alone, which is no number yet.
     */
    protected void count() {
        priceOrderUnit = offermeney1.getText().toString();
        if(!priceOrderUnit.equals("") && !priceOrderUnit.equals(".")){
            // Parses the offer's total weight on every edit. For example, weight "20" and a typed
            // "35.5" give 710.0, which is formatted as "710.00".
            priceOrderTotal_01 = Double.parseDouble(offer.getItemTotalWeight())*Double.parseDouble(priceOrderUnit);
            DecimalFormat df = new DecimalFormat("#.00");
            priceOrderTotal = df.format(priceOrderTotal_01);
          tv_priceOrderTotal.setText(priceOrderTotal);
        }else{
            // Clearing priceOrderTotal here means a later submit with an empty field sends a null
            // total.
            priceOrderTotal = null;
            tv_priceOrderTotal.setText("0");
        }
    }
    /**
     * 提交报价
     */
    public void submit() {
        // The unit price is re-read and trimmed at submit time, while the total is the value count
        // stored on the last edit.
        priceOrderUnit = offermeney1.getText().toString().trim();
        boolean isNet = CommonUtils.getNetworkRequest(this);
        // The request and its loading dialog start only when CommonUtils reports a network
        // connection.
        if (isNet){
             // The dialog is kept in a field so that the handler's onFinish below can dismiss it.
             mLoadingDialog = LoginUtils.setDialog_wait(this,"8");
            new LoginManager(this,true,"正在报价...").offer(userCode,goodsOrderNo,priceOrderUnit,priceOrderTotal,
                    new AsyncHttpResponseHandler(this) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    String r = new String(response);
                    // A response that IsForNet accepts closes the screen after a toast. Otherwise
                    // the server's message is extracted and shown in offer_dialog, and the screen
                    // stays open for another try.
                    if(CommonMainParser.IsForNet(r)){
                    MyToastView.showToast("提交成功", OfferDetailsActivity.this);
                    OfferDetailsActivity.this.finish();
                    }else{
                    String info = CommonMainParser.getServierInfosParser(r);
                    offer_dialog(info);
                    }
                }
                @Override
                public void onFinish() {
                    super.onFinish();
                    mLoadingDialog.dismiss();
                } 
            });
            
        }
    }
    /**
     * AlertDialog 显示服务器返回的报价信息
     */
    protected void offer_dialog(String info) {
        // Uses the same dialog_01 layout as the submit confirmation, but here both buttons only
        // close the dialog, so it serves as a message box for the server text.
        final AlertDialog dlg = new AlertDialog.Builder(OfferDetailsActivity.this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_01);
        Button bt_quxiao = (Button) window.findViewById(R.id.bt1_quxiao);
        TextView content= (TextView) window.findViewById(R.id.content_update);
        content.setText(info);
        bt_quxiao.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
        Button bt_queding = (Button) window.findViewById(R.id.bt2_queding);
        bt_queding.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Only the register button is routed here; the back area and the phone icon have their own
        // listeners.
        switch(v.getId()){
        case R.id.bt_regist:
            final AlertDialog dlg = new AlertDialog.Builder(OfferDetailsActivity.this).create();
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.dialog_01);
            Button bt_quxiao = (Button) window.findViewById(R.id.bt1_quxiao);
            bt_quxiao.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    dlg.cancel();
                }
            });
            Button bt_queding = (Button) window.findViewById(R.id.bt2_queding);
            bt_queding.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v) {
                    // submit starts the request before the confirmation dialog is cancelled; the
                    // loading dialog it opens is a separate window.
                    submit();
                    dlg.cancel();
            }
            });
            break;
        }
    }
}
