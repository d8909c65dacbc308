/*
 * Runs a form for adding a self-operated driver, or for editing one that is looked up by phone
 * number, and sends the result to the server through LoginManager.addSelfDriver. onCreate binds
 * the views; when the launching Intent carries a "phone" extra, it also locks that field, sets
 * type to "1" and loads the existing driver. A photo flow starts when a tap sets flag. initMenu
 * launches the camera or gallery, onActivityResult passes the picture to setPicToFile, and
 * setPicToFile downsamples it, writes a JPEG under /sdcard, records the path for that slot and
 * shows a preview. savePersonal validates the fields in a fixed order before uploading. State from
 * the lookup (driverCode, idPhoto, drivingLicense, region codes) is shared with both the preview
 * dialog and the save request.
 */
package com.mimenex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimenex.base.BaseActivity;
import com.mimenex.defaultView.ActionSheetDialog;
import com.mimenex.defaultView.ActionSheetDialog.OnSheetItemClickListener;
import com.mimenex.defaultView.ActionSheetDialog.SheetItemColor;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.FileUtil;
import com.mimenex.util.LoginUtils;
import com.lidroid.xutils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddSelfDriverActivity extends BaseActivity implements OnTouchListener {
    //头像
    private ImageView ivDriverLicense;
    //车照
    private ImageView myCarPhoto;
    //姓名
    private EditText etUserName;
    //电话
    private EditText etPhone;
    //密码
    private EditText etPw;
    //身份证号
    private EditText etIDCode;
    /**
     * Confirmation password, compared with etPw in savePersonal after both are trimmed.
     */
    private EditText etConfigPw;
    // 从业资格证号
    private EditText etQualifCertif;
    /**
     * Tapping this text opens the photo source menu for the ID card slot (flag 3).
     */
    private TextView  tvIdcard;
    /**
     * Holds the wait dialog of the most recent request; each request's onFinish dismisses whatever
     * this field points to at that time.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * 图片名称
     */
    public static final String IMAGE_FILE_NAME = "image_qzb";
    /**
     * 拍照
     */
    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    /**
     * 相册
     */
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
    /**
     * 裁剪
     */
    public static final int REQUESTCODE_CUTTING = 3;
    /**
     * 图片资源
     */
    private Bitmap photo;
    private ByteArrayOutputStream out;
    private byte[] encode;

    /**
     * Absolute path of the last JPEG written by setPicToFile; it is copied into the slot's path
     * field once the write is done.
     */
    private String fileName;
    /**
     * Decoded picture for slot 1. Once it is non-null, setDialog shows it instead of loading the
     * server image.
     */
    private Bitmap bitmap;

    private Button bt_save;
    /**
     * Per-slot base name, so each slot always writes to the same /sdcard/<sname>.jpg and a new
     * pick replaces the previous file.
     */
    private String sname;
    private Bitmap bitmap_carPhoto;
    private Bitmap bitmap_carRegistration;
    private Bitmap bitmap_idCard;
    /**
     * Local file for slot 1, passed to addSelfDriver just before idCardFile. It stays empty until
     * a pick is written successfully.
     */
    private String filePath = "";
    private String filePath1 = "";
    /**
     * Server file name of the slot 1 picture, filled by the lookup. If it is empty, setView hides
     * the slot 1 preview.
     */
    private String drivingLicense = "";
    /**
     * ID number. The lookup fills it, and savePersonal overwrites it with the trimmed etIDCode
     * text before sending.
     */
    private String idCard = "";
    private RelativeLayout rg_left;
    private TextView tv;
    private View view;
    private EditText mTxtLoginName;
    private TextView mTxtUserName;
    private TextView  mTxtProvName;
    private  TextView mTxtCityName;
    private TextView mTxtAreaName;
    private EditText etAddress;
    private String userName;
    private String address;
    private String provName;
    private String cityName;
    private String areaName;
    private String phone;
    private String userCode;
    private String  proviceName;
    private String citiesName;
    private String  areaName1;
    /**
     * Region codes come either from the lookup or from the region picker's result, whichever
     * arrived last, and are sent unchanged on save.
     */
    private String provCode;
    private String cityCode;
    private String areaCode;
    private BitmapUtils bitmapUtils01;
    private BitmapUtils bitmapUtils02;
    private BitmapUtils bitmapUtils03;
    private BitmapUtils bitmapUtils04;
    /**
     * Image loader created anew by each setDialog call for the enlarged view.
     */
    private BitmapUtils bitmap1;
    private ImageView ivIdCard;
    private ImageView ivCarRegistration;
    /**
     * Full-size server URL used by setDialog; the matching urls_ value is the "ls" path that
     * setView shows in the slot 1 thumbnail.
     */
    private String url01;
    private String url02;
    private String url03;
    private String url04;
    private String urls_01;
    private String urls_02;
    private String urls_03;
    private String urls_04;
    private boolean bitmap01;
    /**
     * Local ID card JPEG from setPicToFile. savePersonal accepts it in place of a server idPhoto.
     */
    private String idCardFile="";
    private String carRegistrationFile="";
    private TextView upload01;
    private TextView uploadCarRegistration;
    /**
     * Row that opens the region picker with request code 0.
     */
    RelativeLayout wheel;
    /**
     * Picks the image slot that the next picker result and preview act on. 1 is the ivDriverLicense
     * slot, 3 is the ID card slot, and 2 and 4 are the car photo and registration slots. It must
     * be set before initMenu or setDialog, because onActivityResult reads it later.
     */
    private int flag=0;
    /**
     * Server file name of the ID card photo from the lookup. If both this and idCardFile are
     * empty, saving is refused.
     */
    private String idPhoto="";
    /**
     * USER_CODE of the looked-up driver. It is cleared whenever a lookup returns something other
     * than a driver, and it is always sent to addSelfDriver.
     */
    private String driverCode="";
    private String qualifCertif="";
    /**
     * "0" by default, "1" when the screen was opened with a phone extra; it is sent with both the
     * lookup and the save request.
     */
    private String type="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_information);
        // init must run first, because the Intent handling below writes to etPhone.
        init();
        Intent intent =getIntent();
        if (intent!=null){
            phone=intent .getStringExtra("phone");
            if (phone!=null){
                type="1";
                etPhone.setText(phone);
                etPhone.setEnabled(false);
                // Fills the form from the server at once, without waiting for the phone field to
                // lose focus.
                selectPeopleCenterMain();
            }
        }
        // Listeners are attached after the initial lookup has been started.
        setListener();
    }
    public void init() {
        // The action bar is an included layout, so its title and back button are looked up inside
        // that view rather than in the activity.
        View view=findViewById(R.id.myPersonalInformation);
        tv =(TextView) view.findViewById(R.id.actionbar_text);
        tv.setText("新增自营司机");
        rg_left=(RelativeLayout) view.findViewById(R.id.onclick_layout_left);
        etPhone=(EditText) findViewById(R.id.etPhone);
        // Gives the phone field the initial focus, so that leaving it later fires the focus
        // listener below and triggers a lookup.
        etPhone.setCursorVisible(true);
        etPhone.findFocus();
        etPhone.setFocusable(true);
        etPhone.setFocusableInTouchMode(true);
        etPhone.requestFocus();
        etUserName=(EditText) findViewById(R.id.etUserName);
        etPw=(EditText) findViewById(R.id.etPw);
        etConfigPw=(EditText) findViewById(R.id.etConfigPw);
        etIDCode=(EditText) findViewById(R.id.etIDCode);
        etQualifCertif=(EditText) findViewById(R.id.etQualifCertif);

        tvIdcard=(TextView)findViewById(R.id.tvIdcard);
        mTxtProvName=(TextView)findViewById(R.id.provName);
        mTxtCityName=(TextView)findViewById(R.id.cityName);
        mTxtAreaName=(TextView)findViewById(R.id.areaName);
        etAddress=(EditText) findViewById(R.id.et_address);
        bt_save=(Button) findViewById(R.id.bt_save);
        wheel=(RelativeLayout)findViewById(R.id.rela5);
        ivIdCard=(ImageView)findViewById(R.id.ivIdCard);
        ivDriverLicense=(ImageView) findViewById(R.id.imge01);
        upload01=(TextView)findViewById(R.id.upload01);
    }
    private void setListener() {
        // Tapping the ID card preview enlarges it (setDialog) rather than replacing it;
        // replacement goes through tvIdcard.
        ivIdCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                    flag=3;
                    setDialog();
            }
        });

        // Tapping the slot 1 preview shows it enlarged; a new picture comes through upload01
        // instead.
        ivDriverLicense.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                flag=1;
                setDialog();
            }
        });
        wheel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                    Intent intent = new Intent(AddSelfDriverActivity.this, MscActivity.class);
                    // Request code 0 is matched, together with result code 1, at the end of
                    // onActivityResult.
                    startActivityForResult(intent, 0);
            }
        });
        // flag is set to 1 before the menu so the result lands in the ivDriverLicense slot.
        upload01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                flag=1;
                initMenu();
            }
        });
        bt_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                savePersonal();
            }
        });
        rg_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loader caches are cleared before leaving so the next visit reloads the server
                // images.
                clearBitmap();
                AddSelfDriverActivity.this.finish();
            }
        });
        tvIdcard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                flag=3;
                initMenu();
            }
        });
        etPhone.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The lookup runs when focus leaves a non-empty phone field; a blank field sends
                // no request.
                if (!hasFocus&&!"".equals(etPhone.getText().toString().trim())){
                    selectPeopleCenterMain();
                }
            }
        });
    }


    /**
     * Clears the memory and disk caches of each slot loader. The null checks skip loaders that
     * setView has not yet created, for example when no lookup has succeeded.
     */
    public void clearBitmap(){
        if (bitmapUtils01!=null){
            bitmapUtils01.clearCache();
            bitmapUtils01.clearDiskCache();
            bitmapUtils01.clearMemoryCache();
        }
        if (bitmapUtils02!=null){
            bitmapUtils02.clearCache();
            bitmapUtils02.clearDiskCache();
            bitmapUtils02.clearMemoryCache();
        }
        if (bitmapUtils03!=null){
            bitmapUtils03.clearCache();
            bitmapUtils03.clearDiskCache();
            bitmapUtils03.clearMemoryCache();
        }
        if (bitmapUtils04!=null){
            bitmapUtils04.clearCache();
            bitmapUtils04.clearDiskCache();
            bitmapUtils04.clearMemoryCache();
        }
    }
    private void selectPeopleCenterMain() {
        //USER_CODE
        userCode=getSharedPreferences("userCode",MODE_PRIVATE).getString("userCode",null);
        // Without a network the lookup is skipped and the form keeps its current contents.
        if (CommonUtils.getNetworkRequest(AddSelfDriverActivity.this)) {
            LoginManager loginManager=new LoginManager(AddSelfDriverActivity.this,true,"正在获取...");
            // The wait dialog is created before the request, so onFinish always has one to
            // dismiss.
            mLoadingDialog=LoginUtils.setDialog_wait(AddSelfDriverActivity.this, "5");
            // The current field text is sent, so a number typed by the user replaces the one that
            // came with the Intent.
            phone=etPhone.getText().toString().trim();
            loginManager .getSelfDriverByPhone(userCode, phone,type, new AsyncHttpResponseHandler(AddSelfDriverActivity.this){
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response = new String(responseBody);
                    try {
                        JSONObject object=new JSONObject(response);
                        String msg = object.getString("msg");
                        String msgCode = object.getString("msgcode");
                        // With msgcode "1" the driver object under result.driver is copied into
                        // the fields, and setView then renders them.
                        if ("1".endsWith(msgCode)){
                            JSONObject jsonObject = object.getJSONObject("result")
                                    .getJSONObject("driver");
                            driverCode=CommonUtils.getStringNodeValue(jsonObject, "USER_CODE");
                            userName=CommonUtils.getStringNodeValue(jsonObject,"USER_NAME");
                            phone=CommonUtils.getStringNodeValue(jsonObject, "PHONE");
                            address=CommonUtils.getStringNodeValue(jsonObject,"ADDRESS");
                            provName=CommonUtils.getStringNodeValue(jsonObject,"PROV_NAME");
                            cityName=CommonUtils.getStringNodeValue(jsonObject,"CITY_NAME");
                            areaName=CommonUtils.getStringNodeValue(jsonObject,"AREA_NAME");
                            provCode=CommonUtils.getStringNodeValue(jsonObject,"PROV_CODE");
                            cityCode=CommonUtils.getStringNodeValue(jsonObject,"CITY_CODE");
                            areaCode=CommonUtils.getStringNodeValue(jsonObject,"AREA_CODE");
                            drivingLicense=CommonUtils.getStringNodeValue(jsonObject,"DRIVING_LICENSE");
                            idCard=CommonUtils.getStringNodeValue(jsonObject,"ID_CARD");
                            idPhoto=CommonUtils.getStringNodeValue(jsonObject,"ID_CARD_PHOTO");
                            qualifCertif=CommonUtils.getStringNodeValue(jsonObject,"QUALIF_CERTIF");
                            setView();
                        }else{
                            // Code "2" also clears the phone field. In every non-driver case the
                            // toast shows the server message and the lookup-derived ids are reset,
                            // so a save is treated as new and needs a fresh ID photo.
                            if ("2".equals(msgCode)){
                                etPhone.setText("");
                            }
                            MyToastView.showToast(msg,AddSelfDriverActivity.this);
                            driverCode="";
                            drivingLicense="";
                            idPhoto="";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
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
    private void setView() {
        etUserName.setText(userName);
        // The test passes when provName is empty. The hint is then shown, and city and area are
        // hidden so that no stale values remain visible.
        if ("".endsWith(provName)){
            mTxtProvName.setText("");
            mTxtProvName.setHint("省  市  县");
            mTxtCityName.setVisibility(View.INVISIBLE);
            mTxtAreaName.setVisibility(View.INVISIBLE);
        }else {
            mTxtProvName.setText(provName);
            mTxtCityName.setVisibility(View.VISIBLE);
            mTxtAreaName.setVisibility(View.VISIBLE);
            mTxtCityName.setText(cityName);
            mTxtAreaName .setText(areaName);
        }
        etAddress.setText(address);
        etIDCode.setText(idCard);
        etQualifCertif.setText(qualifCertif);
        // Slot 1 loads the "ls" variant into the thumbnail, while the ID card slot below loads the
        // full URL.
        bitmapUtils01 = new BitmapUtils(this);
        url01 = "http://203.0.113.10:9082/file/"+drivingLicense;
        urls_01 = "http://203.0.113.10:9082/file/ls/"+drivingLicense;
        // An empty server file name hides the slot, since there is nothing to load.
        if (drivingLicense.equals("")){
            ivDriverLicense.setVisibility(View.INVISIBLE);
        }else{
            ivDriverLicense.setVisibility(View.VISIBLE);
            bitmapUtils01.display(ivDriverLicense,urls_01);
        }

        bitmapUtils03 = new BitmapUtils(this);
        url03 = "http://203.0.113.10:9082/file/"+idPhoto;
        urls_03 = "http://203.0.113.10:9082/file/ls/"+idPhoto;
        if (idPhoto.equals("")){
            ivIdCard.setVisibility(View.INVISIBLE);
        }else{
            ivIdCard.setVisibility(View.VISIBLE);
            bitmapUtils03.display(ivIdCard, url03);
        }
    }
    private void initMenu() {
        // The sheet cannot be dismissed by tapping outside; each item starts an activity, and its
        // result returns to onActivityResult under that item's request code.
        new ActionSheetDialog(AddSelfDriverActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(false).setTitle("请选择照片来源",18)
                .addSheetItem("拍照", SheetItemColor.Blue, new OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // 激活相机
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes to a fixed file in the external storage root, which
                        // the TACK_PHOTO case reads back from the same path.
                        intent.putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(Environment
                                        .getExternalStorageDirectory(),
                                        IMAGE_FILE_NAME)));
                        startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
                    }
                }).addSheetItem("从相册选择", SheetItemColor.Blue, new OnSheetItemClickListener() {

            @Override
            public void onClick(int which) {
                // Gallery pick limited to images; the chosen content Uri comes back in the result
                // Intent's data.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
            }
        }).show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode) {
            case SELECT_PIC_BY_TACK_PHOTO:
                // The camera result carries no Uri here, so the fixed output file is used. Any
                // result other than cancel is processed.
                File file = new File(Environment.getExternalStorageDirectory()
                        + "/" + IMAGE_FILE_NAME);
                if (resultCode != Activity.RESULT_CANCELED) {
                    setPicToFile(Uri.fromFile(file));
                }

                break;

            case SELECT_PIC_BY_PICK_PHOTO:
                // A cancelled pick returns no Intent, so nothing is done.
                if (intent != null) {
                    setPicToFile(intent.getData());
                }

                break;

            case REQUESTCODE_CUTTING:
                if (intent != null) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // The returned bitmap is written as a quality 100 JPEG named with the
                        // month, day, 12-hour hour, minute and second, giving a ten-digit name.
                        Bitmap bitmap = bundle.getParcelable("data");
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        SimpleDateFormat sDateFormat=new SimpleDateFormat("MMddhhmmss");
                        String    date=sDateFormat.format(new Date());
                        File fiel = new File("/sdcard/" + date+ ".jpg");
                        try {
                            fiel.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        FileOutputStream Fos = null;
                        try {
                            Fos = new FileOutputStream(fiel);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, Fos);
                        try {
                            Fos.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            Fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }
                break;

        }

        // The region picker's reply is handled after the switch, which has no case for request
        // code 0; it needs result code 1 and a non-null Intent.
        if (resultCode == 1&&requestCode==0){
            //   接收选择的省市县数据
            proviceName=intent.getStringExtra("proviceName");
            citiesName=intent.getStringExtra("citiesName");
            areaName1=intent.getStringExtra("areaName");
            provCode =intent.getStringExtra("provCode");
            cityCode=intent.getStringExtra("cityCode");
            areaCode=intent.getStringExtra("areaCode");
            // Only the names are shown; the codes stay in fields for savePersonal.
            setData(proviceName, citiesName, areaName1);
        }
    }
    /**
     * Writes the picker's three names into the region text views without changing their
     * visibility.
     */
    private void setData(String provinceText,String cityText,String areaText) {
        // 将所有的数据都填充到页面中
        mTxtProvName.setText(provinceText);
        mTxtCityName.setText(cityText);
        mTxtAreaName.setText(areaText);
    }
    /**
     * 根据路径获取图片，压缩后保存到文件并显示
     */
    private void setPicToFile(Uri uri) {
        if (uri == null)
            return;
        // 获取图片
        String path = FileUtil.getRealFilePath(this, uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // No width means the picture could not be read or decoded: the pick is skipped.
        if (options.outWidth <= 0) {
            return;
        }
        // 宽度超过1024时按1024计算采样率，否则不缩放
        int scaling = 1024;
        int outWidth=options.outWidth;
        int  outHeight=options.outHeight;
        if (outWidth > 1024) {
            outHeight = options.outHeight * scaling / options.outWidth;
        } else {
            scaling = outWidth;
        }
        // The second pass decodes real pixels with the sample size computed below.
        options.inJustDecodeBounds = false;
        options.inSampleSize = options.outWidth / scaling;
        if (flag==1) {
            // A picture that fails to decode returns here and leaves the slot's earlier bitmap and
            // path untouched.
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return;
            }

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
            sname="lange_driver";
        }else if(flag==2){
            bitmap_carPhoto= BitmapFactory.decodeFile(path,options);
            if (bitmap_carPhoto == null) {
                return;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap_carPhoto.compress(Bitmap.CompressFormat.JPEG, 75, stream);
            sname="lange_carPhoto";
        }else if(flag==3){
            bitmap_idCard= BitmapFactory.decodeFile(path,options);
            if (bitmap_idCard == null) {
                return;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap_idCard.compress(Bitmap.CompressFormat.JPEG, 75, stream);
            sname="lange_idcard";
        }else if(flag==3){
            bitmap_carRegistration= BitmapFactory.decodeFile(path,options);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap_carRegistration.compress(Bitmap.CompressFormat.JPEG, 75, stream);
            sname="lange_carRegistration";
        }
        // The file path depends on sname, so it is set for flags 1 to 3.
        File fiel = new File("/sdcard/" + sname+ ".jpg");
        fileName="/sdcard/" + sname+ ".jpg";
        try {
            // A failure to create the file is only logged; opening the stream below decides
            // whether the write goes ahead.
            fiel.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream Fos = null;
        try {
            Fos = new FileOutputStream(fiel);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }

        // The JPEG is written at quality 75 to the file opened above, using the bitmap of the
        // current slot.
        if (flag==1){
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, Fos);
        }else if(flag==2){
            bitmap_carPhoto.compress(Bitmap.CompressFormat.JPEG, 75, Fos);
        }else if (flag==3){
            bitmap_idCard.compress(Bitmap.CompressFormat.JPEG, 75, Fos);
        }else if (flag==3){
            bitmap_carRegistration.compress(Bitmap.CompressFormat.JPEG, 75, Fos);
        }
        try {
            Fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            Fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Slot 1 sets filePath and slot 3 sets idCardFile. These two are the files passed to
        // addSelfDriver. A pick that does not decode (a null path included) or whose file cannot
        // be opened has returned above and left its slot as it was.
        if (flag==1){
            if (path!=null){
                filePath=fileName;
            }else{
                filePath=null;
            }
        }else if(flag==2){
            if (path!=null){
                filePath1=fileName;
            }else{
                filePath1=null;
            }
        }
        else if(flag==3){
            if (path!=null){
                idCardFile=fileName;
            }else{
                idCardFile=null;
            }
        }
        else if(flag==4){
            if (path!=null){
                carRegistrationFile=fileName;
            }else{
                carRegistrationFile=null;
            }
        }

        // The preview is made visible before the bitmap is set, because setView may have hidden
        // the slot when no server image existed.
        if (flag==1) {
            ivDriverLicense.setVisibility(View.VISIBLE);
            setPicToView(bitmap);
        }else if(flag==2){
            myCarPhoto.setVisibility(View.VISIBLE);
            setPicToView(bitmap_carPhoto);
        }else if(flag==3){
            ivIdCard.setVisibility(View.VISIBLE);
            setPicToView(bitmap_idCard);
        }else if(flag==4){
            ivCarRegistration.setVisibility(View.VISIBLE);
            setPicToView(bitmap_carRegistration);
        }
    }
    /**
     * 显示选中的图片
     */
    private void setPicToView(Bitmap picdata) {
        if (flag==1){
            ivDriverLicense.setImageBitmap(picdata);
        }
        else if(flag==3){
            ivIdCard.setImageBitmap(picdata);
        }


    }
    /**
     * Checks run in a fixed order, and the first failure shows a toast and returns. A name like "a
     * b" is rejected, and leading and trailing spaces are trimmed beforehand, so only inner spaces
     * count.
     */
    private void savePersonal() {
        address=etAddress.getText() .toString().trim();
        String s=etUserName.getText().toString().trim();
        if (s.equals("")||s==null){
            MyToastView.showToast("请填写姓名",this);
            return;
        }
        if (s.indexOf(" ")!=-1){
            MyToastView.showToast("姓名不能存在空格",this);
            return;
        };
        // An ID photo is accepted either from the server (idPhoto) or from a local pick
        // (idCardFile).
        if(idPhoto.equals("")&&idCardFile.equals("")){
            MyToastView.showToast("请拍摄身份证照片",this);
            return;
        }
        // The ID number may be empty; only spaces inside it are rejected below.
        idCard=etIDCode.getText().toString().trim();


        if(etPw.getText().toString().trim().equals("")){
            MyToastView.showToast("请前些密码",this);
            return;
        }
        if (idCard.indexOf(" ")!=-1){
            MyToastView.showToast("身份证号码不能存在空格",this);
            return;
        };
        String s1 = etPw.getText().toString().trim();
        String s2 = etConfigPw.getText().toString().trim();
        if ("".equals(s1)){
            MyToastView.showToast("密码不能为空",this);
            return;
        }
        if ("".equals(s2)){
            MyToastView.showToast("确认密码不能为空",this);
            return;
        }
        if ("".equals(etQualifCertif.getText().toString().trim())){
            MyToastView.showToast("请填写从业资格证号",this);
            return;
        }
        qualifCertif=etQualifCertif.getText().toString().trim();
        // The two passwords are compared last, after every required field has been checked.
        if (!s1.equals(s2)){
            MyToastView.showToast("密码与确认密码不相同",this);
            return;
        }
        // Without a network nothing is sent and the form stays open.
        if (CommonUtils.getNetworkRequest(AddSelfDriverActivity.this)) {

            mLoadingDialog=LoginUtils.setDialog_wait(AddSelfDriverActivity.this, "8");
            LoginManager loginManager=new LoginManager(AddSelfDriverActivity.this,true,"正在获取...");
            userCode=getSharedPreferences("userCode",MODE_PRIVATE).getString("userCode",null);

            // An empty driverCode marks a new driver. filePath and idCardFile are sent as they
            // are, including as empty strings when no new photo was picked.
            loginManager .addSelfDriver(userCode,driverCode, etPhone.getText().toString().trim(),
                    etPw.getText().toString().trim(),
                    s, provCode, cityCode, areaCode, address,qualifCertif, idCard,
                    filePath, idCardFile,type,new AsyncHttpResponseHandler(){
                        @Override
                        public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                            try {
                                String response = new String(arg2);
                                JSONObject object=new JSONObject(response);
                                // The key here is "msgCode", unlike the lookup's "msgcode". If it
                                // is missing, getString throws, and the catch runs without showing
                                // a toast.
                                String msgCode = object.getString("msgCode");
                                String msg = object.getString("msg");
                                // Success is decided by CommonMainParser.IsForNet on the raw text,
                                // not by msgCode.
                                if (CommonMainParser.IsForNet(response)){
                                    MyToastView.showToast(msg,AddSelfDriverActivity.this);
                                    Intent intent=new Intent();
                                    // The "refreshSelfDriver" broadcast lets listening screens
                                    // reload their list before this one closes.
                                    intent.setAction("refreshSelfDriver");
                                    sendBroadcast(intent);
                                    finish();
                                }else{
                                    MyToastView.showToast(msg,AddSelfDriverActivity.this);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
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


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.getId();
        // Returning false leaves the touch to the view's own handling.
        return false;
    }
    /**
     * Shows the picture for the current flag enlarged: a locally picked bitmap when one exists,
     * otherwise the server image loaded from the stored URL.
     */
    protected void setDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(AddSelfDriverActivity.this).create();
        // The dialog is shown before its window content is replaced, and the image view is then
        // looked up in that window.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_06);
        ImageView bigimage = (ImageView) window.findViewById(R.id.bigimage);
        bitmap1 = new BitmapUtils(this);
        if (flag==1){
            if (bitmap==null) {
                bitmap1.display(bigimage, url01);
            }else{
                bigimage.setImageBitmap(bitmap);
            }
        }else   if (flag==2){
            if (bitmap_carPhoto==null){
                bitmap1.display(bigimage, url02);
            }else{
                bigimage.setImageBitmap(bitmap_carPhoto);
            }
        }else   if (flag==3){
            if(bitmap_idCard==null){
                bitmap1.display(bigimage, url03);
            }else{
                bigimage.setImageBitmap(bitmap_idCard);
            }
        }else   if (flag==4){
            if (bitmap_carRegistration==null){
                bitmap1.display(bigimage, url04);
            }else {
                bigimage.setImageBitmap(bitmap_carRegistration);
            }
        }
    }
}
