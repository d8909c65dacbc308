/*
 * An Android screen where a driver pages through delivery orders one at a time and confirms
 * arrival by uploading weighbridge photos with an actual weight. onCreate reads the user code and
 * order type from shared preferences, and only for order type "tansper" does setData fetch a page
 * and fill the views from the first entry of the server's transOrderList. The confirm button asks
 * for a weight when none is known, then initMenu stores both order numbers and offers camera or
 * gallery. onActivityResult sends the result to setPicToFile or setPicToFileList, which shrink and
 * write JPEGs to /sdcard and pass their paths, with page and actualWeight, to a LoginManager
 * upload call.
 */
package com.mimenex.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimenex.base.BaseActivity;
import com.mimenex.defaultView.ActionSheetDialog;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.FileUtil;
import com.mimenex.util.LoginUtils;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaoHuoMainActivity extends BaseActivity {

    private TextView trans_td;
    /**
     * Filled from TRANS_TTO; its text is read back as the order number when the confirm button is
     * pressed.
     */
    private TextView trans_tto;
    /**
     * Filled from TRANS_TTOD; its text is read back as the order detail number when the confirm
     * button is pressed.
     */
    private TextView trans_ttod;
    private TextView trans_mudidi;//目的地
    private TextView trans_desc;//备注
    private TextView trans_status;//状态
    /**
     * Shows "待到货" or "已到货" after a load, or the driver-only message for other order types.
     */
    private TextView dao_huo_status_main;//状态
    private TextView trans_weight;//发货重量
    private TextView trans_other_weight;//实际重量
    private TextView trans_now_add;//当前位置
    private Button next;//下一页
    private Button prove;//上一页
    /**
     * Its background switches between wyk_bg_2 and wyk_bg_1 with the loaded order's status.
     */
    private RelativeLayout mycar;
    /**
     * Both are read once in onCreate; orderType decides whether anything is ever loaded.
     */
    private String userCode,orderType;
    /**
     * The confirm button: its label and background switch between arrival confirmation and
     * re-uploading the weigh slip.
     */
    private TextView send_out;
    /**
     * The camera is told to write its photo under this name in the external storage root, and
     * onActivityResult reads it back from the same path, so each capture overwrites the previous
     * one.
     */
    public static final String IMAGE_FILE_NAME = "image_qzb";//保存文件名
    /* 请求码 */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;//照相
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;//选择图片
    /**
     * Holds the latest decoded picture; whether it is null decides if the written path or null
     * goes into the upload.
     */
    private Bitmap bitmap;
    private String fileName;//图片名字
    private String sname;
    private String filePath;//文件路径
    /**
     * Kept as a string and parsed on each page-button press; starts at "1" unless the launching
     * intent carries a non-empty "page" extra.
     */
    private String page = "1" ;// 页码
    /**
     * Set by initMenu before the picture source opens, because the upload only happens later in
     * onActivityResult.
     */
    private String transOrderDetailNoAc;//订单号
    /**
     * "0" or empty makes the confirm button prompt for a weight; every successful load overwrites
     * it with the order's TRANS_OTHER_WEIGHT.
     */
    public String actualWeight="0";//输入实际斤数
    /**
     * Replaced for each gallery batch; an entry is null where a picture could not be decoded.
     */
    private List<String> fileNameList = new ArrayList<String>();
    /**
     * Also set by initMenu; used as the prefix of each written JPEG name and in the upload.
     */
    private String transOrderNoAC;//订单编号
    public AlertDialog dlg;
    /**
     * Created anew by each setData call and dismissed in both response callbacks.
     */
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dao_huo_main);
        // The preferences file is itself named "userCode" and holds both values read below.
        SharedPreferences shared = getSharedPreferences("userCode", MODE_PRIVATE);

        userCode = shared.getString("userCode", null);
        orderType = shared.getString("orderType", null);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing or empty "page" extra leaves page at "1".
            String str = extras.getString("page") == null ? "" : extras.getString("page")
                    .toString();
            if (str != null && !str.equals(""))
                page = str;
        }
        trans_td = (TextView) findViewById(R.id.trans_td);
        trans_tto = (TextView) findViewById(R.id.trans_tto);
        trans_ttod = (TextView) findViewById(R.id.trans_ttod);
        trans_mudidi = (TextView) findViewById(R.id.trans_mudidi);
        trans_desc = (TextView) findViewById(R.id.trans_desc);
        dao_huo_status_main = (TextView)findViewById( R.id.dao_huo_status_main);
    mycar = (RelativeLayout)findViewById(R.id.relaout_wyk);

        trans_weight = (TextView)findViewById( R.id.trans_weight);
        trans_other_weight = (TextView)findViewById( R.id.trans_other_weight);
        trans_now_add = (TextView)findViewById( R.id.trans_now_add);
        send_out = (TextView)findViewById( R.id.send_out);
        prove = (Button)findViewById( R.id.prove);
        next = (Button)findViewById( R.id.next);
        // There is no upper bound here: a page past the last order comes back with an empty list,
        // which hides the confirm button and shows "暂时没有数据".
        next.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                page = "" + (Integer.parseInt(page) + 1);
                setData(userCode,orderType,page);
            }
        });
        prove.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Going back stops at page 1 with a toast instead of requesting page 0.
                if (!page.equals("1")){
                    page = ""+(Integer.parseInt(page) - 1 );
                    setData(userCode,orderType,page);
                }else{
                    MyToastView.showToast("已经是第一个了", getApplicationContext());
                }

            }
        });
        send_out.setText("到货确认");
        // Other order types never load; the confirm button is hidden so its listener below cannot
        // fire.
        if ("tansper".equals(orderType)) {
            setData(userCode, orderType, page);
        } else {
            send_out.setVisibility(View.GONE);
            dao_huo_status_main.setText("只有司机可以到货确认");
            MyToastView.showToast("只有司机可以到货确认", getApplicationContext());
        }
        send_out.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The numbers come from the views as setData last filled them, so the upload is
                // tied to the order on screen.
                String transOrderDetailNo = trans_ttod.getText().toString();
                String transOrderNo = trans_tto.getText().toString();
                    showWrite_outDialogWei(transOrderDetailNo, transOrderNo);
            }
        });
    }
    /**
     * Reloads the given page through setData without changing the stored page field.
     */
    public void onRefresh(String str) {
        setData(userCode,orderType,str);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // transOrderDetailNoAc here is the value initMenu stored before the camera or gallery
        // started.
        Log.v("blah", "blah blah--end" + transOrderDetailNoAc);
        switch (requestCode) {
            case SELECT_PIC_BY_TACK_PHOTO:
                File tempFile = new File(Environment.getExternalStorageDirectory()
                        + "/" + IMAGE_FILE_NAME);
                // A cancelled capture leaves the fixed file as it was and uploads nothing.
                if (resultCode != RESULT_CANCELED)
                {
                    setPicToFile(Uri.fromFile(tempFile));
                }
                break;
            case SELECT_PIC_BY_PICK_PHOTO:
                // A cancelled gallery pick returns null data and uploads nothing.
                if (data != null){
                    List<Uri> mSelected = Matisse.obtainResult(data);
                    setPicToFileList(mSelected);
                }
                break;
            default:
                break;
        }
    }
    private void setPicToFileList(List<Uri> mSelected) {
        // A fresh list per batch keeps the paths of an earlier batch from being sent again.
        fileNameList = new ArrayList<String>();
        for (Uri uri : mSelected){
            // A null Uri ends the method before savePictureAndYanAll, so the whole batch is
            // dropped, including pictures already written.
            if (uri == null) return;
            String fileURI = FileUtil.getRealFilePath(this, uri);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // First pass reads only the picture's size into opt, without allocating pixels.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileURI,opt);
            int maxWidth=1024;
            int imgWidth = opt.outWidth;
            int imgHeight = opt.outHeight;
            // Example: a 3000 by 4000 picture gives imgHeight 4000 * 1024 / 3000 = 1365 and
            // imgWidth 1024; a picture at most 1024 wide keeps its size.
            if (imgWidth > maxWidth) {
                imgHeight = imgHeight * maxWidth / imgWidth;
                imgWidth = maxWidth;
            }
            // 缩放
            opt.inJustDecodeBounds = false;
            // Integer division: 3000 / 1024 gives 2, so the second decode returns about 1500 by
            // 2000; for widths up to 1024 the ratio is 1 and the picture decodes at full size.
            opt.inSampleSize = opt.outWidth / imgWidth;
            bitmap = BitmapFactory.decodeFile(fileURI,opt);
            // A path that cannot be resolved or a file that is no picture decodes to null: nothing
            // is written, and the null-path branch below leaves this picture out of the upload.
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG,75, baos);
                // File name is the order number, "_", a month-day-hour-minute-second stamp, "_"
                // and the picture's place in the batch, so pictures of one second keep apart.
                sname = transOrderNoAC +"_" + new SimpleDateFormat("MMddhhmmss").format(new Date()) + "_" + fileNameList.size();
                // Written straight to /sdcard under the generated name; fileName keeps the same
                // path for the upload.
                File file = new File("/sdcard/" + sname + ".jpg");
                fileName = "/sdcard/" + sname + ".jpg";
                try {
                    // A failure here is only logged; opening the stream below either creates the
                    // file anyway or fails and stops the batch.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    // Without an output file the batch stops, as for a null entry above.
                    e.printStackTrace();
                    return;
                }
                // The picture is stored as JPEG at quality 75, so the uploaded file is the
                // shrunken, recompressed copy.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                try {
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A null bitmap adds null in this picture's place, keeping the list in step with the
            // selection.
            if (bitmap != null) {
                filePath = fileName;
            } else {
                filePath = null;
            }
            fileNameList.add(filePath);
        }
        // Sent once, after every selected picture has been handled.
        savePictureAndYanAll();
    }

    private void setPicToFile(Uri uri) {
        // The camera path always passes a non-null Uri built from the fixed capture file.
        if (uri == null) return;
        String fileURI = FileUtil.getRealFilePath(this, uri);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(fileURI,opt);

        // 判断图片大小
        int maxWidth=1024;
        int imgWidth = opt.outWidth;
        int imgHeight = opt.outHeight;
        // Same width cap of 1024 as the gallery path, traced there with a 3000-wide picture.
        if (imgWidth > maxWidth) {
            imgHeight = imgHeight * maxWidth / imgWidth;
            imgWidth = maxWidth;
        }
        // 缩放
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = opt.outWidth / imgWidth;
        bitmap = BitmapFactory.decodeFile(fileURI,opt);
        // A path that cannot be resolved or a file that is no picture decodes to null: nothing is
        // written, and the null-path branch below sends the upload without a picture.
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG,75, baos);
            // Unlike the batch path, the name has no index, since only one picture is written.
            sname = transOrderNoAC +"_" + new SimpleDateFormat("MMddhhmmss").format(new Date());
            File file = new File("/sdcard/" + sname + ".jpg");
            fileName = "/sdcard/" + sname + ".jpg";
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                // Without an output file nothing is uploaded.
                e.printStackTrace();
                return;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, fos);
            try {
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            filePath = fileName;
        } else {
            filePath = null;
        }
        // Uploads filePath, which is null when the photo could not be decoded.
        savePictureAndYan();
    }

    /**
     * Sends the user code, both order numbers, the path list, the weight and the current page in
     * one call; when the network check fails nothing is sent and the written files stay on the
     * card.
     */
    public void savePictureAndYanAll() {
        if (CommonUtils.getNetworkRequest(this)) {
            LoginManager mLoginManager = new LoginManager(this, true,"正在验证...");
            mLoginManager.saveYDYanZhenAllPic(userCode, transOrderDetailNoAc, transOrderNoAC, fileNameList, actualWeight, page);
        }
    }
    /**
     * Same as the batch upload but with a single path.
     */
    public void savePictureAndYan() {
        if (CommonUtils.getNetworkRequest(this)) {
            LoginManager mLoginManager = new LoginManager(this, true,"正在验证...");
            mLoginManager.saveYDYanZhen(userCode, transOrderDetailNoAc, transOrderNoAC, filePath, actualWeight, page);
            }
    }


    protected void showWrite_outDialogWei(final String transOrderDetailNo,final String transOrderNo) {
                // A weight is asked for only when none is known; otherwise the picture source
                // opens at once with the stored weight.
                if (actualWeight.equals("0") || actualWeight.equals("")) {
                    dlg = new AlertDialog.Builder(this).create();
                    dlg.show();
                    Window window = dlg.getWindow();
                    window.setContentView(R.layout.final_weight);
                    // An AlertDialog normally blocks the soft keyboard; clearing this flag and
                    // forcing the keyboard visible lets the weight field take input.
                    dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                    dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    final EditText actual_weight = (EditText) window
                            .findViewById(R.id.actual_weight);
                    // Returning false lets the field still handle the touch after focus is
                    // requested.
                    actual_weight.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            actual_weight.findFocus();
                            actual_weight.requestFocus();
                            return false;
                        }
                    });
                    Button bt1_quxiao = (Button) window
                            .findViewById(R.id.bt1_quxiao);
                    bt1_quxiao.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Cancelling leaves actualWeight unchanged, so the next press prompts
                            // again.
                            dlg.cancel();

                        }
                    });
                    Button bt2_queding = (Button) window
                            .findViewById(R.id.bt2_queding);
                    bt2_queding.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String actual_weight_s = actual_weight.getText()
                                    .toString().trim();
                            // Empty input or anything validateNumber rejects keeps the dialog open
                            // with a toast.
                            if (CommonUtils.isNull(actual_weight_s) || !validateNumber(actual_weight_s)) {
                                MyToastView.showToast("请输入对方出厂重量(请输入数字)", DaoHuoMainActivity.this);
                            } else {
                                dlg.dismiss();
                                // Stored before initMenu so the later upload sends it; it stays
                                // set until the next load overwrites it.
                                actualWeight=actual_weight_s;
                                initMenu(transOrderDetailNo,transOrderNo ,actualWeight);
                                Log.v("blah", "blah blah-start");
                            }
                        }
                    });
                } else {
                    initMenu(transOrderDetailNo,transOrderNo,actualWeight);
                }
    }
    /**
     * Accepts an optional sign, digits, and up to four decimals: "12", "-3.5" and "0.1234" pass,
     * "1.23456", "1." and ".5" fail.
     */
    private boolean validateNumber(String actual_weight_s) {
        String num = "[+-]?[0-9]+(\\.[0-9]{1,4})?";
        return actual_weight_s.matches(num);
    }

    /**
     * The order numbers go into fields because the picture result arrives later in
     * onActivityResult, which has no other access to them.
     */
    private void initMenu(String transOrderDetailNoAc1, String transOrderNoAC1,String actualWeight) {
        transOrderDetailNoAc= transOrderDetailNoAc1 ;
        transOrderNoAC=transOrderNoAC1;
        new ActionSheetDialog(this)
                .builder()
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setTitle("请选择照片来源",18)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The full-size photo is written to the fixed IMAGE_FILE_NAME
                                // file, where the camera case of onActivityResult looks for it.
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                                        .getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                                startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
                            }
                        })
                .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The gallery opens only after write-storage permission is
                                // granted; a refusal shows a toast and nothing is uploaded.
                                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(new Consumer<Boolean>() {
                                            @Override
                                            public void accept(Boolean granted) throws Exception {
                                                if (granted) {
                                                    chooseMultiplePic();
                                                } else {
                                                    onStorageDenied();
                                                }
                                            }
                                        });
                            }
                        })
                .show();

    }
    /**
     * Built at construction with this activity, so it is ready before any action sheet shows.
     */
    RxPermissions rxPermissions = new RxPermissions(this);
    /**
     * Up to nine images, numbered in selection order; the result returns under
     * SELECT_PIC_BY_PICK_PHOTO.
     */
    private void chooseMultiplePic(){
        Matisse.from(DaoHuoMainActivity.this)
                .choose(MimeType.ofImage())
                .countable(true)
                .maxSelectable(9)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(SELECT_PIC_BY_PICK_PHOTO);
    }
    private void onStorageDenied(){
        Toast.makeText(this,"缺少必要权限,无法正常访问相册",Toast.LENGTH_SHORT).show();
    }
    private void setData(String userCode, String orderType, String page) {
        // Only a driver's orders load, also from the page buttons and after an upload.
        if ("tansper".equals(orderType) && CommonUtils.getNetworkRequest(this)) {
            LoginManager mLoginManager = new LoginManager(this, true,"正在获取...");
            // The wait dialog is shown before the request starts and dismissed first in either
            // callback.
            mLoadingDialog = LoginUtils.setDialog_wait(DaoHuoMainActivity.this, "4");
            mLoginManager.getDaoHuoData(userCode, orderType, page,
                    new AsyncHttpResponseHandler(DaoHuoMainActivity.this) {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] content) {
                            mLoadingDialog.dismiss();
                            String response = new String(content);

                            // IsForNet decides between reading the order list and showing the
                            // server's message.
                            if (CommonMainParser.IsForNet(response)) {
                                JSONArray transOrderList;// 定单详情
                                try {
                                    JSONObject o = new JSONObject(response);
                                    // Only the first entry is shown; the page number chooses which
                                    // order that is.
                                    transOrderList = o.getJSONObject("result").getJSONArray("transOrderList");
                                    if (transOrderList != null
                                            && transOrderList.length() > 0) {
                                        JSONObject item = transOrderList
                                                .getJSONObject(0);
                                        trans_td.setText(CommonUtils
                                                .getStringNodeValue(item, "TRANS_TD"));
                                        trans_tto.setText(CommonUtils.getStringNodeValue(item, "TRANS_TTO"));
                                        trans_ttod.setText(CommonUtils.getStringNodeValue(item, "TRANS_TTOD"));
                                        trans_mudidi.setText(CommonUtils.getStringNodeValue(item, "TRANS_MUDIDI"));
                                        trans_desc.setText(CommonUtils.getStringNodeValue(item, "TRANS_DESC"));
                                        String status = CommonUtils.getStringNodeValue(item, "TRANS_STATUS");
                                        // An order whose stored weight is "0" or empty makes the
                                        // next confirm press prompt for a weight.
                                        actualWeight=CommonUtils.getStringNodeValue(item, "TRANS_OTHER_WEIGHT");
                                        // Shown again because an earlier empty page may have
                                        // hidden it.
                                        send_out.setVisibility(View.VISIBLE);
                                        // Status "4" means awaiting arrival; any other status is
                                        // treated as arrived and the button becomes a re-upload.
                                        if (status.equals("4")) {//待到
                                            dao_huo_status_main.setText("待到货");
                                            mycar.setBackgroundResource(R.drawable.wyk_bg_2);
                                            send_out.setText("到货确认");
                                            Drawable drawable1= getResources().getDrawable(R.drawable.wyk_shape_red);
                                            send_out.setBackground(drawable1);
                                        } else {
                                            dao_huo_status_main.setText("已到货");
                                            mycar.setBackgroundResource(R.drawable.wyk_bg_1);
                                            send_out.setText("重传磅单");
                                            Drawable drawable= getResources().getDrawable(R.drawable.wyk_shape_ready);
                                            send_out.setBackground(drawable);

                                        }

                                        trans_weight.setText(CommonUtils.getStringNodeValue(item,"TRANS_WEIGHT"));
                                        trans_other_weight.setText(CommonUtils.getStringNodeValue(item,"TRANS_OTHER_WEIGHT"));
                                        trans_now_add.setText(CommonUtils.getStringNodeValue(item,"TRANS_NOW_ADD"));
                                    } else {
                                        // An empty list hides the button so no upload can be
                                        // started for an order not on screen.
                                        send_out.setVisibility(View.GONE);
                                        MyToastView.showToast("暂时没有数据", getApplicationContext());
                                    }

                                } catch (JSONException e) {

                                    // A malformed response is only logged; the views keep what the
                                    // previous load showed.
                                    e.printStackTrace();
                                }
                            } else {
                                // On a failure response the server's own message is shown and the
                                // views stay unchanged.
                                MyToastView.showToast(
                                        CommonMainParser.getServierInfosParser(response),
                                        getApplicationContext());

                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] content, Throwable error) {
                            // A request that gets no answer closes the wait dialog too.
                            mLoadingDialog.dismiss();
                        }
                    });
        }
    }
}
