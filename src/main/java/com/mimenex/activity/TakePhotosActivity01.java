/*
 * Captures photos for one transport order, checks each capture against the latest location fix,
 * saves it as a local JPEG and uploads pending photos to the server one request at a time. The
 * location listener fills historyPointEntity, locationType, locationSuccess and address. A capture
 * runs from the camera intent through onActivityResult and setPicToFile into photosEntities. The
 * submit buttons start savePhotos or submitFailPhoto, whose HTTP callbacks chain the next request
 * through currentIndex. Entries carry a type code: "1" for server photos, "2" for local ones not
 * yet sent and "3" for failed ones. The handler refreshes the grids and the address line after
 * uploads and location callbacks.
 */
package com.mimenex.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mimenex.adapter.GPSPhotosAdapter;
import com.mimenex.base.BaseActivity;
import com.mimenex.base.MyApplication;
import com.mimenex.defaultView.ActionSheetDialog;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.entity.HistoryPointEntity;
import com.mimenex.entity.PhotosEntity;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.myview.MyGridView;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.service.LocationService;
import com.mimenex.util.BaiduMap;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.FileUtil;
import com.mimenex.util.LogUtils;
import com.mimenex.util.LoginUtils;
import com.mimenex.util.PreforenceUtils;
import com.mimenex.util.SharedPreferencesUtil;
import com.mimenex.util.SystemUtil;
import com.mimenex.util.TimeUtils;
import com.lidroid.xutils.BitmapUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handlers, HTTP callbacks and the location listener all share the fields below. An upload
 * chain relies on currentIndex, needUpLoad, photoCount and successCount staying untouched until it
 * ends; isUploading blocks a second chain only from the GPS submit button and the failed-photo
 * submit button.
 */
public class TakePhotosActivity01 extends BaseActivity {

    private BitmapUtils bitmapUtils01;
    private Button btnGPSTakePhotos;
    private GPSPhotosAdapter gpsPhotosAdapter;
    private View views;
    private Button btnSubmitGps;
    private Button btnARTakePhotos;
    private MyGridView gvGPSPhoto;
    private Bitmap bitmap1;
    private Bitmap bitmap2;
    private ImageView iv;
    private Button btnSubmitAr;
    private GPSPhotosAdapter gpsFailPhotosAdapter;
    private Button btnSubmitFail;
    private MyGridView gvGPSFailPhoto;

    private String orderType;
    private LinearLayout llFail;
    private String fileName;
    private String userCode;
    private String transOrderNo;
    private String transOrderDetailNo;
    private TextView tvAddress;
    private PhotosEntity photosEntity;

    private String goodsOrderCode;
    private String id;
    private RelativeLayout rl_left;
    /**
     * Paths of photos captured with the GPS button since the last list refresh. getUpLoadedPhotos
     * re-appends them as type "2" entries after a server fetch, and a batch upload or the refresh
     * button clears them.
     */
    private List<String> imageFiles;
    private TextView actionbar_text;
    private TextView track_right;
    private MyReceiver receiver;
    private LocationService locationService;
    /**
     * Entries whose upload failed, marked type "3". They feed the failure grid and are the list
     * that submitFailPhoto retries; after a retry only the entries still failing remain.
     */
    private List<PhotosEntity> upLoadFail;
    /**
     * Failures from the current batch upload only. Each tap on the GPS submit button clears it,
     * and its size is the failure count in the closing toast.
     */
    private List<PhotosEntity> upLoadFailUp;
    /**
     * Read once, when the activity object is constructed, from the "loginInfo" preferences, and
     * sent with the location report in savePhotos.
     */
    private String carCode = PreforenceUtils.getStringData("loginInfo", "carCode");
    private String carNo = PreforenceUtils.getStringData("loginInfo", "carNo");

    private String url01;
    private String url02;

    protected String latitude;
    protected String longitude;
    protected String positionName;
    protected String speed;

    private String sname;
    private String filePathArrive;
    private String filePath1;
    /**
     * Number of server entries at the head of photosEntities after the last fetch. When the time
     * limit is exceeded, the GPS submit handler keeps only this many entries.
     */
    private int initPhotosSize;
    /**
     * onCreate replaces the value with transOrderDetailNo. The camera writes every capture to this
     * one file under the external storage root, so each capture overwrites the previous one.
     */
    public String IMAGE_FILE_NAME = "image_laigang";
    /**
     * True when the last fetch returned at least one server photo; the AR button refuses to open
     * the camera until then.
     */
    private boolean haveGPSPhoto;
    /**
     * 记录点击的按钮
     */
    private int flag = 0;

    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;

    private final String TAG = "TakePhotosActivity01";
    /**
     * Set when an upload chain starts and reset in its final onFinish. The GPS and failed-photo
     * submit buttons refuse to start while it is set.
     */
    private boolean isUploading;
    /**
     * lon, lat and address start from the cached "lonlat" preferences. setPicToFile measures the
     * distance from the live fix to lon and lat, and the location listener overwrites address on
     * every callback.
     */
    private String lon = "";
    private String lat = "";
    private String address = "";
    /**
     * Latest usable fix, built by the location listener or replaced by MyReceiver. It stays null
     * until the first accepted fix, and every upload path refuses to start while it is null or has
     * a zero coordinate.
     */
    private HistoryPointEntity historyPointEntity;
    private String lsname;

    /**
     * 界面刷新的消息处理
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            Log.e(TAG, "photoCount--" + photoCount);

            if (msg.what == 0) {

            } else if (msg.what == 1) {
                // Online, the list is fetched again from the server. Offline, failed entries are
                // dropped so the grid shows only server and pending local photos; for example,
                // types [1, 2, 3] become [1, 2].
                if (CommonUtils.getNetworkRequest(TakePhotosActivity01.this)) {
                    getUpLoadedPhotos("1");
                } else {
                    List<PhotosEntity> photosEntityList = new ArrayList<PhotosEntity>();
                    if (photosEntities != null && photosEntities.size() > 0) {
                        for (int i = 0; i < photosEntities.size(); i++) {
                            if (photosEntities.get(i).getType().equals("1") || photosEntities.get(i).getType().equals("2")) {
                                photosEntityList.add(photosEntities.get(i));
                            }
                        }
                        photosEntities.clear();
                        photosEntities.addAll(photosEntityList);
                    }
                    gpsPhotosAdapter = new GPSPhotosAdapter(TakePhotosActivity01.this, photosEntities);
                    gvGPSPhoto.setAdapter(gpsPhotosAdapter);
                }
            } else if (msg.what == 2){
                getUpLoadedPhotos("1");
            } else if (msg.what == 3) {
                // The listener may set address to null from the SDK's address string, so null
                // shows as empty text.
                if(address == null){
                    tvAddress.setText("");
                } else {
                    tvAddress.setText(address);
                }
            }
        }
    };
    private List<String> strings;
    private LoadingDialog mLoadingDialog = null;
    /**
     * Time of the last location callback. savePhotos appends it to the system version it sends
     * with each upload.
     */
    private String locationTime = "";
    /**
     * True only after a GPS, network or offline fix. The submit buttons check it before anything
     * else about location.
     */
    private boolean locationSuccess;
    /**
     * Time of the last AR capture. The AR submit button measures the upload window from this
     * value.
     */
    private String beforeTimeString = "";
    /**
     * Filled from upLoadFail at the end of a retry chain with the entries that are still type "3".
     */
    List<PhotosEntity> stillFailed = new ArrayList<PhotosEntity>();
    private int count = 0;
    /**
     * photoCount is the size of photosEntities when a batch upload starts. needUpLoad is the
     * number of requests in the running chain, successCount is the number of responses counted as
     * uploaded, and currentIndex is the entry the next request sends.
     */
    private int photoCount = 0;
    private int needUpLoad = 0;
    private int successCount = 0;
    private int currentIndex = 0;
    private List<PhotosEntity> photosEntities;
    /**
     * Collects each entry captured with the GPS button; both upload chains clear it when they
     * finish.
     */
    List<PhotosEntity> newPhotosList = new ArrayList<PhotosEntity>();
    /**
     * 1 after an accepted fix and 0 otherwise, including before the first callback. savePhotos and
     * submitFailPhoto refuse to upload while it is 0.
     */
    int locationType;
    List<PhotosEntity> photos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // userCode may be null if the preference was never written; it is passed unchanged to
        // every server call.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takephotos02);
        SharedPreferences sp = getSharedPreferences("userCode", MODE_PRIVATE);
        userCode = sp.getString("userCode", null);
        transOrderNo = getIntent().getStringExtra("transOrderNo");
        transOrderDetailNo = getIntent().getStringExtra("transOrderDetailNo");
        goodsOrderCode = getIntent().getStringExtra("goodsOrderCode");
        id = getIntent().getStringExtra("id");
        orderType = getIntent().getStringExtra("orderType");
        this.imageFiles = new ArrayList<String>();
        upLoadFail = new ArrayList<PhotosEntity>();
        upLoadFailUp = new ArrayList<PhotosEntity>();
        photosEntities = new ArrayList<PhotosEntity>();
        // The camera output file is named after the order detail number.
        IMAGE_FILE_NAME = transOrderDetailNo;
        // Location starts first so a fix can arrive early. The handler's message 3 is queued
        // rather than run directly, so tvAddress, set in initView, exists before it is used. After
        // that the server list is fetched and the listeners are attached.
        initLocation();
        initView();
        getDatas();
        addListener();

    }

    /**
     * Builds a new LocationService, configures it and registers mListener. showDialog calls this
     * method again to restart positioning.
     */
    private void initLocation() {
        locationService = new LocationService(this, true);
        setLocationOption();
        locationService.registerListener(mListener);
        locationService.start();
    }

    private void setLocationOption() {

        // Requests a high-accuracy fix with GPS enabled, an address and a location description,
        // which the listener joins into address. Coordinates come back in the "bd09ll" system, and
        // cached Wi-Fi results expire after 15 seconds.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
        option.setWifiCacheTimeOut(15 * 1000);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setLocationNotify(true);
        option.setNeedDeviceDirect(true);
        option.setIsNeedAltitude(true);// 设置是否需要高度信息
        option.setOpenGps(true);// 设置是否打开gps
        locationService.setLocationOption(option);

    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initView() {
        views = findViewById(R.id.takephotos_title);
        rl_left = (RelativeLayout) views.findViewById(R.id.onclick_layout_left);
        actionbar_text = (TextView) views.findViewById(R.id.actionbar_text);
        track_right = (TextView) views.findViewById(R.id.track_right);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        actionbar_text.setText("上传照片");
        track_right.setText("刷新");
        btnGPSTakePhotos = (Button) findViewById(R.id.btnGPSTakePhotos);
        gvGPSPhoto = (MyGridView) findViewById(R.id.gvGPSPhoto);
        gvGPSFailPhoto = (MyGridView) findViewById(R.id.gvGPSFailPhoto);
        llFail = (LinearLayout) findViewById(R.id.llFail);
        llFail.setVisibility(View.GONE);
        btnSubmitGps = (Button) findViewById(R.id.btnSubmitGps);
        btnSubmitFail = (Button) findViewById(R.id.btnSubmitFail);
        btnARTakePhotos = (Button) findViewById(R.id.btnARTakePhotos);
        iv = (ImageView) findViewById(R.id.iv);
        btnSubmitAr = (Button) findViewById(R.id.btnSubmitAr);

        // These cached values are the reference point that setPicToFile compares the live fix
        // against.
        lon = PreforenceUtils.getStringData("lonlat", "lon");
        lat = PreforenceUtils.getStringData("lonlat", "lat");
        address = PreforenceUtils.getStringData("lonlat", "address");


    }

    private void getDatas() {
        // Without a network nothing is fetched, and the grid stays empty until the first capture
        // creates an adapter.
        if (CommonUtils.getNetworkRequest(this)) {
            getUpLoadedPhotos("1");

        }
    }


    /**
     * A photoString of "1" shows the shared wait dialog, and every caller here passes "1". On
     * success the method rebuilds photosEntities from the server's "gpsPhotos" array and then
     * appends pending local captures.
     */
    private void getUpLoadedPhotos(final String photoString) {

        // 初始化接口请求实体类
        LoginManager loginManager = new LoginManager(this, true, "正在获取...");
        if (CommonUtils.getNetworkRequest(this)) {

            if (photoString.equals("1")) {

                mLoadingDialog = LoginUtils.setDialog_wait(this, "8");
            }
            loginManager.getAlreadyTakePhotos(userCode,
                    transOrderNo, transOrderDetailNo, id, new AsyncHttpResponseHandler(this) {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            // The body is decoded with the platform default charset before it is
                            // checked and parsed.
                            String result = new String(responseBody);
                            boolean isForNet = CommonMainParser.IsForNet(result);
                            if (isForNet) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    JSONObject object = jsonObject.getJSONObject("result");
                                    // The list is cleared only after the "result" object parses,
                                    // so a malformed response leaves the current list in place.
                                    photosEntities.clear();

                                    String resultString = object.getString("gpsPhotos");
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<List<PhotosEntity>>() {
                                    }.getType();
                                    List<PhotosEntity> gpsPhotos = gson.fromJson(resultString, type);

                                    photosEntities.addAll(gpsPhotos);
                                    // Example: with two server photos, initPhotosSize is 2 and
                                    // haveGPSPhoto becomes true, which enables the AR button.
                                    initPhotosSize = photosEntities.size();
                                    if (initPhotosSize == 0) {
                                        haveGPSPhoto = false;
                                    } else {
                                        haveGPSPhoto = true;
                                    }
                                    // Every server entry is marked type "1" and given a server
                                    // preview path built from its photo name.
                                    for (int i = 0; i < photosEntities.size(); i++) {
                                        photosEntities.get(i).setPhotoNameLs(
                                                "http://203.0.113.31:9082/pic/"
                                                        + photosEntities.get(i).getPhotoName());
                                        photosEntities.get(i).setType("1");
                                        photosEntities.get(i).setIsRunning("0");
                                    }
                                    // Local captures are appended only when the server returned at
                                    // least one photo. Example: two server photos and one path in
                                    // imageFiles give three entries, indexes 0 and 1 of type "1"
                                    // and index 2 of type "2". With no server photos, imageFiles
                                    // is kept and nothing is appended.
                                    if (photosEntities.size() > 0 && imageFiles.size() > 0) {
                                        for (int j = 0; j < imageFiles.size(); j++) {
                                            PhotosEntity entity = new PhotosEntity();
                                            entity.setPhotoName(imageFiles.get(j));
                                            entity.setType("2");
                                            entity.setIsRunning("0");
                                            photosEntities.add(entity);
                                        }
                                        imageFiles.clear();
                                    }

                                    setView();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // When IsForNet rejects the response, the server's message is
                                // shown and the list is left unchanged.
                                MyToastView.showToast(
                                        CommonMainParser
                                                .getServierInfosParser(result),
                                        TakePhotosActivity01.this);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {

                            super.onFailure(statusCode, headers, responseBody,
                                    error);

                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // mLoadingDialog is shared with the upload chains, so it is dismissed
                            // only if it is still showing.
                            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {

                                mLoadingDialog.dismiss();

                            }

                        }
                    });
        }

    }

    protected void setView() {

        // A fresh adapter is bound to photosEntities, so later changes to that list can be shown
        // with notifyDataSetChanged.
        gpsPhotosAdapter = new GPSPhotosAdapter(
                TakePhotosActivity01.this, photosEntities);
        gvGPSPhoto.setAdapter(gpsPhotosAdapter);
    }

    /**
     * Hides the failure panel when nothing failed. Otherwise it shows the panel and rebinds that
     * grid.
     */
    private void initFailView(){
        if(upLoadFail.size() == 0){
            llFail.setVisibility(View.GONE);
        } else {
            llFail.setVisibility(View.VISIBLE);
            gpsFailPhotosAdapter = new GPSPhotosAdapter(TakePhotosActivity01.this, upLoadFail);
            gvGPSFailPhoto.setAdapter(gpsFailPhotosAdapter);
        }


    }

    private void addListener() {

        // The left title area finishes the activity.
        rl_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


        btnGPSTakePhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // flag is set before the GPS check, so it records the last button tapped even when
                // the camera does not open.
                flag = 1;
                boolean	gpsOpen = checkGPS();
                if(gpsOpen) {
                    showTakePhoto();
                } else {
                    MyToastView.showToast("请开启GPS", TakePhotosActivity01.this);
                }
            }
        });

        btnARTakePhotos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 2;
                boolean	gpsOpen = checkGPS();
                if(gpsOpen) {
                    // AR photos need at least one server GPS photo from the last fetch.
                    if (!haveGPSPhoto) {
                        MyToastView.showToast("请先上传GPS照片！", TakePhotosActivity01.this);
                        return;
                    }

                    showTakePhoto();
                } else {
                    MyToastView.showToast("请开启GPS", TakePhotosActivity01.this);
                }

            }
        });


        btnSubmitGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The failure list for this batch is cleared on every tap, even when one of the
                // checks below then rejects it.
                upLoadFailUp.clear();

                if (isUploading) {
                    MyToastView.showToast("正在进行上传操作", TakePhotosActivity01.this);
                    return;
                }
                boolean gpsOpen = checkGPS();

                if (gpsOpen) {
                    if (!locationSuccess) {

                        MyToastView.showToast("定位失败，请检查当前环境或手机GPS、网络状态", TakePhotosActivity01.this);
                        return;
                    }


                    String nowTime = getNowTime();
                    boolean withinTimeLimit = true;
                    // Only entries with a take time are checked, and setPicToFile sets it on each
                    // local capture. A gap of 600 or more, which the message presents as ten
                    // minutes, blocks the upload.
                    for (int  i= 0;  i< photosEntities.size();  i++) {
                        if (photosEntities.get(i).getTakeTime() != null && !photosEntities.get(i).getTakeTime().equals("")) {
                            Long timeCheck = TimeUtils.compareTwoTime(photosEntities.get(i).getTakeTime(), nowTime);
                            LogUtils.e(TAG, "timeCheck------" + timeCheck);
                            if (timeCheck >= 600) {
                                withinTimeLimit = false;
                                break;
                            }
                        }
                    }
                    LogUtils.e(TAG, withinTimeLimit + "");
                    if (!withinTimeLimit) {
                        MyToastView.showToast("当前拍摄图片已超过最长时间10分钟，不允许上传！请重新拍照！", TakePhotosActivity01.this);
                        // Keeps the first initPhotosSize entries, the server ones, and drops every
                        // local capture. For example, with initPhotosSize 2 and four entries, two
                        // remain. The adapter holds the same list, so notifyDataSetChanged is
                        // enough.
                        List<PhotosEntity> entities = new ArrayList<PhotosEntity>();
                        for (int i = 0; i < initPhotosSize; i++) {
                            entities.add(photosEntities.get(i));
                        }

                        imageFiles.clear();
                        photosEntities.clear();
                        photosEntities.addAll(entities);
                        gpsPhotosAdapter.notifyDataSetChanged();

                    } else {
                        // Counts the pending type "2" entries; with none, nothing is sent.
                        int pictureCount = 0;
                        for (int i = 0; i < photosEntities.size(); i++) {
                            if (photosEntities.get(i).getType().equals("2")) {
                                pictureCount = pictureCount + 1;
                            }
                        }
                        if (pictureCount == 0) {
                            MyToastView.showToast("没有新增的图片不能进行上传操作！", TakePhotosActivity01.this);
                            return;
                        }
                        savePhotos("1");
                    }
                } else {
                    MyToastView.showToast("请开启GPS", TakePhotosActivity01.this);
                }
            }
        });

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDialog();
            }
        });

        btnSubmitFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: a running chain, the location fix, the GPS provider, then
                // the network. With no network the tap does nothing further.
                if (isUploading) {
                    MyToastView.showToast("正在进行上传操作", TakePhotosActivity01.this);
                    return;
                }
                if (!locationSuccess) {
                    MyToastView.showToast("定位失败，请检查当前环境或手机GPS、网络状态", TakePhotosActivity01.this);
                    return;
                }
                if (!checkGPS()) {
                    MyToastView.showToast("请开启GPS", TakePhotosActivity01.this);
                    return;
                }
                if (CommonUtils.getNetworkRequest(TakePhotosActivity01.this)) {
                    submitFailPhoto(upLoadFail);
                }
            }
        });

        btnSubmitAr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkGPS()) {
                    String nowTime = getNowTime();
                    // The time since the last AR capture decides the upload. savePhotos("2") then
                    // also requires a saved AR file in filePathArrive.
                    Long compareTwoTime = TimeUtils.compareTwoTime(beforeTimeString, nowTime);
                    boolean withinTimeLimit = compareTwoTime >= 600 ? false : true;
                    if (withinTimeLimit) {
                        savePhotos("2");

                    } else {
                        MyToastView.showToast("当前拍摄图片已超过最长时间10分钟，不允许上传！请重新拍照！", TakePhotosActivity01.this);
                    }
                } else {
                    MyToastView.showToast("请开启GPS", TakePhotosActivity01.this);
                }
            }
        });

        gvGPSPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // The adapter is built on photosEntities, so the clicked position indexes that
                // list directly.
                PhotosEntity entity = photosEntities.get(position);

                showGPSPhotoDialog(entity);

            }
        });

        gvGPSFailPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The failure adapter is built on upLoadFail, or on stillFailed after a retry, and
                // stillFailed holds the same entries.
                PhotosEntity entity = upLoadFail.get(position);
                showGPSPhotoDialog(entity);
            }
        });


        track_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing imageFiles first stops the refetch from re-appending local captures,
                // and the fetch clears photosEntities, so pending local photos disappear from the
                // grid.
                if (imageFiles != null) {
                    imageFiles.clear();
                }
                getUpLoadedPhotos("1");

            }
        });

    }

    /**
     * Entries must be non-empty, because the chain reads upLoadFail at index 0. The fail submit
     * button sits in llFail, which initFailView shows only for a non-empty list. The entity built
     * here is only passed along the chain; each request sends the coordinates stored on its own
     * failed entry.
     */
    private void submitFailPhoto(List<PhotosEntity> entities) {

        successCount = 0;
        if(locationType == 0){
            MyToastView.showToast("定位失败，无法获取位置信息，请前往开阔地带进行上传", TakePhotosActivity01.this);
            return;
        }
        if(historyPointEntity == null || historyPointEntity.getLon().equals("0.000000") || historyPointEntity.getLon().equals("0.000000")){
            MyToastView.showToast("当前GPS信号差，无法获取位置信息，请前往开阔地带进行上传", TakePhotosActivity01.this);
            return;
        }
        if(historyPointEntity.getLon().equals("0.000000") || historyPointEntity.getLat().equals("0.000000")){
            MyToastView.showToast("当前GPS信号差，无法获取位置信息，请前往开阔地带进行上传", TakePhotosActivity01.this);
            return;
        }

        TelephonyManager phoneManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the phone state permission on the platform.
        String deviceId = phoneManager.getDeviceId();
        HistoryPointEntity entity = new HistoryPointEntity();
        entity.setLon(historyPointEntity.getLon());
        entity.setLat(historyPointEntity.getLat());
        entity.setAddress(historyPointEntity.getAddress());
        entity.setType("6");
        entity.setDeviceId(deviceId);
        entity.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
        currentIndex = 0;
        // Called with upLoadFail itself, so the chain walks indexes 0 through size - 1 of that
        // list.
        needUpLoad = entities.size();
        strings = new ArrayList<String>();
        mLoadingDialog = LoginUtils.setDialog_wait(TakePhotosActivity01.this, "8");
        stillFailed.clear();
        // Resets stillFailed before the chain starts, because it later collects the entries that
        // failed again.
        upLoadFailPhoto(entity);
    }

    /**
     * Sends upLoadFail at currentIndex, and each callback advances currentIndex and calls this
     * method again until it reaches needUpLoad. Example: with three entries, requests go out for
     * indexes 0, 1 and 2, and the chain stops when currentIndex becomes 3.
     */
    private void upLoadFailPhoto(final HistoryPointEntity currEntity) {

        isUploading = true;
        // 初始化接口请求实体类
        LoginManager loginManager = new LoginManager(TakePhotosActivity01.this, true, "正在获取...");
        if (CommonUtils.getNetworkRequest(TakePhotosActivity01.this)) {

            loginManager.modifyGPSPhotos(userCode,
                    transOrderNo, goodsOrderCode, transOrderDetailNo, currentIndex + "", upLoadFail.get(currentIndex).getPhotoName(), "start", upLoadFail.get(currentIndex).getLon(), upLoadFail.get(currentIndex).getLat(), upLoadFail.get(currentIndex).getAddress(),
                    "1", orderType,
                    new AsyncHttpResponseHandler(TakePhotosActivity01.this) {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {

                            // successCount counts every response that reaches onSuccess; an entry
                            // the server rejects is still marked "3" below.
                            successCount = successCount + 1;
                            String result = new String(responseBody);
                            boolean isForNet = CommonMainParser.IsForNet(result);

                            if (isForNet) {

                                // Type "1" marks the entry as uploaded, and the final onFinish
                                // deletes its local file.
                                upLoadFail.get(currentIndex).setType("1");

                            } else {

                                upLoadFail.get(currentIndex).setType("3");
                                MyToastView.showToast(
                                        CommonMainParser
                                                .getServierInfosParser(result),
                                        TakePhotosActivity01.this);
                            }
                            currentIndex++;
                            // Together the two conditions mean currentIndex < needUpLoad. The next
                            // request starts inside this callback, so this request's onFinish sees
                            // an index below needUpLoad and does nothing.
                            if (currentIndex <= needUpLoad && currentIndex != needUpLoad) {
                                upLoadFailPhoto(currEntity);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            upLoadFail.get(currentIndex).setType("3");
                            currentIndex++;
                            if (currentIndex <= needUpLoad && currentIndex != needUpLoad) {
                                upLoadFailPhoto(currEntity);
                            }
                        }

                        @Override
                        public void onFinish() {

                            // Runs only after the last response. It splits upLoadFail into entries
                            // still type "3", which are kept, and entries now type "1", whose
                            // local files are deleted. Example: of three retries one fails again,
                            // so upLoadFail ends with one entry. initFailView runs before this
                            // pruning, and the grid is rebound to stillFailed only when something
                            // failed again.
                            if (currentIndex == needUpLoad) {
                                isUploading = false;
                                initFailView();
                                handler.sendEmptyMessage(1);
                                stillFailed.clear();
                                for (int i = 0; i < upLoadFail.size(); i++) {
                                    if (upLoadFail.get(i).getType().equals("3")) {
                                        stillFailed.add(upLoadFail.get(i));
                                    }
                                    if (upLoadFail.get(i).getType().equals("1")) {
                                        boolean isExists = FileUtil.fileIsExists(upLoadFail
                                                .get(i).getPhotoName());
                                        if (isExists) {
                                            FileUtil.deleteFile(upLoadFail.get(i).getPhotoName());
                                        }
                                    }
                                }
                                if (stillFailed != null) {
                                    upLoadFail.clear();
                                    upLoadFail.addAll(stillFailed);
                                    if(stillFailed.size() >0){
                                        gpsFailPhotosAdapter = new GPSPhotosAdapter(
                                                TakePhotosActivity01.this, stillFailed);
                                        gvGPSFailPhoto.setAdapter(gpsFailPhotosAdapter);
                                    }

                                }
                                mLoadingDialog.dismiss();
                                //删除正在上传的集合
                                newPhotosList.clear();
                                MyToastView.showToast("上传成功" + successCount + "张图片，失败" + stillFailed.size() + "张", TakePhotosActivity01.this);
                            }
                            // When every response counted as a success, the failure panel is
                            // hidden.
                            if (successCount == needUpLoad) {
                                llFail.setVisibility(View.GONE);
                            }

                        }
                    });
        } else {

            // Offline, the current entry is marked failed and the next call happens at once, with
            // no request. A tap without network therefore marks every remaining entry "3" in one
            // nested pass before the summary toast.
            upLoadFail.get(currentIndex).setType("3");
            currentIndex++;
            if (currentIndex <= needUpLoad && currentIndex != needUpLoad) {
                upLoadFailPhoto(currEntity);
            } else {
                handler.sendEmptyMessage(1);
                stillFailed.clear();
                for (int i = 0; i < upLoadFail.size(); i++) {
                    if (upLoadFail.get(i).getType().equals("3")) {
                        stillFailed.add(upLoadFail.get(i));

                    }
                }
                if (stillFailed != null) {
                    upLoadFail.clear();
                    upLoadFail.addAll(stillFailed);
                }
                MyToastView.showToast("上传成功" + successCount + "张图片，失败" + stillFailed.size() + "张", TakePhotosActivity01.this);
                gpsFailPhotosAdapter = new GPSPhotosAdapter(
                        TakePhotosActivity01.this, stillFailed);
                gvGPSFailPhoto.setAdapter(gpsFailPhotosAdapter);

            }
        }
    }

    /**
     * s selects the kind of upload: "1" sends the pending GPS batch, "2" sends the AR photo. The
     * checks run in order: content, location type, network, GPS provider, then fix quality.
     * Without network the method returns with no message.
     */
    protected void savePhotos(String s) {
        if ("1".equals(s)) {
            int pictureCount = 0;
            for (int i = 0; i < photosEntities.size(); i++) {
                if (photosEntities.get(i).getType().equals("2")) {
                    pictureCount = pictureCount + 1;
                }
            }
            if (pictureCount == 0) {
                MyToastView.showToast("上传图片不能少于一张", this);
                return;
            }
        }
        if ("2".equals(s) && CommonUtils.isNull(filePathArrive)) {

            MyToastView.showToast("请拍完成运单照片", this);
            return;
        }
        if(locationType == 0){
            MyToastView.showToast("定位失败，无法获取位置信息，请前往开阔地带进行上传", TakePhotosActivity01.this);
            return;
        }

        boolean networkRequest = CommonUtils.getNetworkRequest(this);
        if (networkRequest) {
            LocationManager alm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean isGpsOpen = alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);

            if (isGpsOpen) { // GPS已经开启

                // Refreshes the cached position values from preferences before building the upload
                // entity.
                lon = PreforenceUtils.getStringData("lonlat", "lon");
                lat = PreforenceUtils.getStringData("lonlat", "lat");
                address = PreforenceUtils.getStringData("lonlat", "address");
                if(historyPointEntity == null || historyPointEntity.getLon().equals("0.000000") || historyPointEntity.getLon().equals("0.000000")){
                    MyToastView.showToast("当前GPS信号差，无法获取位置信息，请前往开阔地带进行上传", TakePhotosActivity01.this);
                    return;
                }

                if(historyPointEntity.getLon().equals("0.000000") || historyPointEntity.getLat().equals("0.000000")){
                    MyToastView.showToast("当前GPS信号差，无法获取位置信息，请前往开阔地带进行上传", TakePhotosActivity01.this);
                    return;
                }

                String bdLon = PreforenceUtils.getStringData("lonlat", "lon");
                String bdLat = PreforenceUtils.getStringData("lonlat", "lat");

                // The upload entity carries the latest fix plus device details. Its system version
                // is followed by "_" and the time of the last location callback.
                HistoryPointEntity entity = new HistoryPointEntity();
                entity.setLon(historyPointEntity.getLon());
                entity.setLat(historyPointEntity.getLat());
                entity.setAddress(historyPointEntity.getAddress());
                entity.setType("6");
                entity.setSpeed(historyPointEntity.getSpeed());
                entity.setDeviceId(SystemUtil.getDeviceId());
                entity.setVersionCode(SystemUtil.getAppVersion());
                entity.setDeviceModle(SystemUtil.getDeviceBrand() + "_" + SystemUtil.getSystemModel());
                entity.setSystemVersion(SystemUtil.getSystemVersion() + "_" + locationTime);
                entity.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
                successCount = 0;
                count = 0;
                if ("1".equals(s)) {
                    // The photo status is saved as "0" and the position is reported before the
                    // batch starts.
                    saveStatusTakePicture("0");
                    CommonUtils.submitLocation(TakePhotosActivity01.this, userCode, entity, carCode, carNo, "2");
                    needUpLoad = 0;
                    // Pending entries are expected at the tail of the list, where setPicToFile and
                    // getUpLoadedPhotos append them. Example: with five entries of which two are
                    // type "2", currentIndex starts at 3 and the chain sends indexes 3 and 4.
                    photoCount = photosEntities.size();
                    for (int i = 0; i < photosEntities.size(); i++) {
                        if (photosEntities.get(i).getType().equals("2")) {
                            needUpLoad = needUpLoad + 1;
                        }
                    }
                    currentIndex = photoCount - needUpLoad;
                    mLoadingDialog = LoginUtils.setDialog_wait(TakePhotosActivity01.this, "8");
                    upLoadPhoto(entity);
                } else if ("2".equals(s)) {
                    // These locals shadow the fields and read the same "loginInfo" keys again.
                    String carCode = PreforenceUtils.getStringData("loginInfo", "carCode");
                    String carNo = PreforenceUtils.getStringData("loginInfo", "carNo");
                    if (CommonUtils.getNetworkRequest_tuiSong(this)) {
                        // The AR photo is handed to CommonUtils.submitLocation together with the
                        // order numbers and the saved file path. This activity starts no upload
                        // chain for it.
                        CommonUtils.submitLocation(TakePhotosActivity01.this, userCode, transOrderNo, goodsOrderCode, transOrderDetailNo, entity, filePathArrive, "arrivalPhoto", carNo, carCode, orderType, s);
                    }
                }

            } else {
                MyToastView.showToast("GPS未开启，请开启GPS定位功能在进行上传", TakePhotosActivity01.this);
                return;

            }


        }
    }


    /**
     * Sends photosEntities at currentIndex and chains the next index until currentIndex reaches
     * photoCount. Each success deletes the local file but leaves the entry's type as "2"; the
     * refresh through message 1 replaces the list afterwards.
     */
    private void upLoadPhoto(final HistoryPointEntity currEntity) {

        // 初始化接口请求实体类
        LoginManager loginManager = new LoginManager(this, true, "正在获取...");
        isUploading = true;
        if (CommonUtils.getNetworkRequest(TakePhotosActivity01.this)) {

            loginManager.modifyGPSPhotos(userCode,
                    transOrderNo, goodsOrderCode, transOrderDetailNo, currentIndex + "", photosEntities.get(currentIndex).getPhotoName(), "start", currEntity, "1", orderType, new AsyncHttpResponseHandler(TakePhotosActivity01.this) {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              byte[] responseBody) {
                            String result = new String(responseBody);
                            Log.e(TAG, result);
                            boolean isForNet = CommonMainParser.IsForNet(result);
                            if (isForNet) {
                                successCount = successCount + 1;
                                Log.e(TAG, " 上传成功--" + successCount);
                                boolean fileIsExists = FileUtil.fileIsExists(photosEntities.get(currentIndex).getPhotoName());
                                if(fileIsExists){
                                    FileUtil.deleteFile(photosEntities.get(currentIndex).getPhotoName());
                                }

                            } else {
                                // A rejected entry is marked "3", added to both failure lists, and
                                // the failure grid is rebound.
                                photosEntities.get(currentIndex).setType("3");
                                upLoadFailUp.add(photosEntities.get(currentIndex));
                                upLoadFail.add(photosEntities.get(currentIndex));
                                gpsFailPhotosAdapter = new GPSPhotosAdapter(TakePhotosActivity01.this, upLoadFail);
                                gvGPSFailPhoto.setAdapter(gpsFailPhotosAdapter);
                            }
                            currentIndex++;
                            if(currentIndex <= photoCount && currentIndex != photoCount){
                                upLoadPhoto(currEntity);
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                            if (error.toString() != null) {
                                if (error.toString().equals("java.net.SocketTimeoutException")) {

                                }
                            }

                            // A transport failure is handled like a rejection, and the failure
                            // panel is refreshed through initFailView.
                            photosEntities.get(currentIndex).setType("3");
                            upLoadFail.add(photosEntities.get(currentIndex));
                            upLoadFailUp.add(photosEntities.get(currentIndex));
                            initFailView();
                            currentIndex++;
                            if(currentIndex <= photoCount && currentIndex != photoCount){
                                upLoadPhoto(currEntity);
                            }


                        }

                        @Override
                        public void onFinish() {

                            // True only after the response for index photoCount - 1. This is where
                            // isUploading clears, the dialog closes and message 1 refreshes the
                            // grid: online it refetches, offline it drops the "3" entries.
                            if(currentIndex > photoCount -1){
                                isUploading = false;
                                imageFiles.clear();
                                mLoadingDialog.dismiss();
                                MyToastView.showToast("上传成功" + successCount + "张图片，失败" + upLoadFailUp.size() + "张", TakePhotosActivity01.this);
                                newPhotosList.clear();
                                handler.sendEmptyMessage(1);
                            }


                        }
                    });
        } else {
            // Offline, each remaining entry is marked failed and the next call happens at once.
            // The nesting depth equals the number of entries still to send, and initFailView runs
            // as each level returns.
            photosEntities.get(currentIndex).setType("3");
            upLoadFailUp.add(photosEntities.get(currentIndex));
            upLoadFail.add(photosEntities.get(currentIndex));
            currentIndex++;
            if(currentIndex <= photoCount && currentIndex != photoCount){
                upLoadPhoto(currEntity);
            } else {
                MyToastView.showToast("上传成功" + successCount + "张图片，失败" + upLoadFailUp.size() + "张", TakePhotosActivity01.this);
                handler.sendEmptyMessage(1);
            }
            initFailView();
        }
    }


    /**
     * Replaces the current fix with the HistoryPointEntity delivered in the "gps" extra.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // 接受数据
            historyPointEntity = (HistoryPointEntity) intent.getSerializableExtra("gps");
        }
    }

    /**
     * Produces the same "yyyy-MM-dd HH:mm:ss" text that is stored as take time and passed to
     * TimeUtils.compareTwoTime.
     */
    private String getNowTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(System.currentTimeMillis()));
    }


    /**
     * 保存提交拍照状态
     */
    protected void saveStatusTakePicture(String type) {
        SharedPreferencesUtil.getInstanceSharedUtils().saveSubmitPhoto(type,
                TakePhotosActivity01.this);

    }



    /**
     * Shows the last AR capture held in bitmap2, with the position recorded when it was saved.
     */
    protected void setDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_show_photo);
        TextView tvPhotoLocation = (TextView) window.findViewById(R.id.tvPhotoLocation);
        tvPhotoLocation.setText("位置：" + positionName);
        ImageView iv = (ImageView) window.findViewById(R.id.ivPhoto);
        iv.setImageBitmap(bitmap2);

    }

    /**
     * Type "1" entries load from the server picture path by name, and type "2" entries load from
     * the local file. Type "3" entries load no image. The upload time row appears only when
     * createTime is not empty.
     */
    protected void showGPSPhotoDialog(PhotosEntity photosEntity) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window windowGPS = alertDialog.getWindow();
        windowGPS.setContentView(R.layout.dialog_show_photo);
        TextView tvGPSPhotoLocation = (TextView) windowGPS.findViewById(R.id.tvPhotoLocation);
        tvGPSPhotoLocation.setText("位置：" + (photosEntity.getPositionName() == null ? "" : photosEntity.getPositionName()));
        ImageView iv_gps = (ImageView) windowGPS.findViewById(R.id.ivPhoto);
        TextView tvTime = (TextView) windowGPS.findViewById(R.id.tvTime);
        if (!photosEntity.getCreateTime().equals("")) {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText("上传时间：" + photosEntity.getCreateTime());
        }
        if (photosEntity.getType().equals("1")) {
            Glide.with(this)
                    .load("http://203.0.113.31:9082/pic/" + photosEntity.getPhotoName())
                    .error(R.drawable.normal_car)
                    .skipMemoryCache(false)
                    .into(iv_gps);
        } else if (photosEntity.getType().equals("2")) {
            Glide.with(this)
                    .load(photosEntity.getPhotoName())
                    .skipMemoryCache(false)
                    .error(R.drawable.normal_car)
                    .into(iv_gps);

        }

    }



    /**
     * The sheet offers only the camera. EXTRA_OUTPUT points at the fixed file that
     * onActivityResult reads back.
     */
    protected void showTakePhoto() {
        new ActionSheetDialog(this).builder().setCancelable(false)
                .setCanceledOnTouchOutside(false).setTitle("请选择照片来源", 18)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override

                    public void onClick(int which) {
                        // 激活系统的拍照功能
                        // 指定调用相机拍照后照片的储存路径
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // 存放照片的文件
                        intent.putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(Environment
                                        .getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                        startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
                    }

                }).show();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == SELECT_PIC_BY_TACK_PHOTO) {

            // The path is rebuilt the same way as EXTRA_OUTPUT, because the camera writes to that
            // file rather than returning it in the intent.
            File picture = new File(Environment.getExternalStorageDirectory()
                    + "/" + IMAGE_FILE_NAME);
            // A cancelled capture adds nothing.
            if (resultCode != RESULT_CANCELED) {
                setPicToFile(Uri.fromFile(picture));
            }

        }
    }

    /**
     * Checks that the capture was taken near the cached position, then writes a scaled JPEG copy
     * under /sdcard. A GPS capture becomes a new type "2" entry; an AR capture becomes the single
     * arrival photo. Finally the camera file is deleted.
     */
    private void setPicToFile(final Uri data) {

        if (data == null) {
            return;
        }

        // 根据拍照返回的uri得到文件实际的路径
        String filePath = FileUtil.getRealFilePath(this, data);
        BitmapFactory.Options options = new BitmapFactory.Options();

        // With inJustDecodeBounds set, only the size is read and no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int photoWidth = options.outWidth;
        int photoHeight = options.outHeight;
        // 获取手机的宽和高
        Display currentDisplay = getWindowManager().getDefaultDisplay();
        int dw = currentDisplay.getWidth();
        int dh = currentDisplay.getHeight();
        // 得到图片的大小缩放比例
        options.inSampleSize = 1;
        // The longer side decides the scale, using integer division. Example: a 4000 by 3000 photo
        // on a screen 1080 wide gives 4000 / 1080 = 3. The decoder rounds this down to a power of
        // two, so it decodes at half size.
        if (photoWidth > photoHeight) {
            // 如果图片的宽度大于图片的高度
            if (photoWidth > dw) {
                // 缩放比例=图片的宽度/手机的宽度
                options.inSampleSize = photoWidth / dw;
            }
        } else {
            // 如果图片的高度不小于图片的宽度
            if (photoHeight > dh) {
                // 缩放比例=图片的高度/手机的高度
                options.inSampleSize = photoHeight / dh;
            }
        }

        // 设置为真正解码图片
        options.inJustDecodeBounds = false;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();


        // Distance between the current fix and the cached "lonlat" position. Above the limit in
        // R.string.mixDistance, or with no fix or no cached position, the capture is dropped. The
        // camera file is then left until the next capture overwrites it.
        if (historyPointEntity == null || CommonUtils.isNull(lon) || CommonUtils.isNull(lat)) {
            showDialog();
            return;
        }
        // Compares the live fix with the cached lon and lat using the string value
        // R.string.mixDistance. A larger gap opens the relocate dialog instead of saving.
        double shortDistanceDouble = BaiduMap.getShortDistance(Double.parseDouble(historyPointEntity.getLon()), Double.parseDouble(historyPointEntity.getLat()), Double.parseDouble(lon), Double.parseDouble(lat));
        String mixDistance= getResources().getString(R.string.mixDistance);

        if(shortDistanceDouble > Double.parseDouble(mixDistance)){
            showDialog();
            return;
        }

        if (flag == 1) {
            // The name is the capture time followed by the order detail number, so each GPS
            // capture gets its own file.
            String timeName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
            bitmap1 = BitmapFactory.decodeFile(filePath, options);
            bitmap1.compress(Bitmap.CompressFormat.JPEG, 75, baos);
            sname = timeName+ transOrderDetailNo;
            lsname = sname;
            File saveFile = new File("/sdcard/" + sname + ".jpg");
            fileName = "/sdcard/" + sname + ".jpg";
            try {
                saveFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(saveFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Nothing can be saved, so the capture is dropped; the camera file stays.
                return;
            }
            bitmap1.compress(Bitmap.CompressFormat.JPEG, 75, outStream);

            try {
                outStream.flush();
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }


            // The entry takes its coordinates from the last accepted fix and its take time from
            // now, which starts the ten-minute window that the GPS submit button checks.
            PhotosEntity entity = new PhotosEntity();
            entity.setPhotoName(fileName);
            entity.setPhotoNameLs(fileName);
            entity.setType("2");
            entity.setLon(longitude);
            entity.setLat(latitude);
            entity.setAddress(address);
            entity.setPositionName(address);
            entity.setType("2");
            entity.setTakeTime(getNowTime());
            // The path is also added to imageFiles so that a later server fetch re-appends this
            // capture.
            imageFiles.add(fileName);
            photosEntities.add(entity);
            newPhotosList.add(entity);

            // The adapter is still null when no fetch has succeeded yet, for example offline.
            if (gpsPhotosAdapter == null) {
                gpsPhotosAdapter = new GPSPhotosAdapter(TakePhotosActivity01.this, photosEntities);
                gvGPSPhoto.setAdapter(gpsPhotosAdapter);
            } else {
                gpsPhotosAdapter.notifyDataSetChanged();
            }

        } else if (flag == 2) {
            // The AR file name is fixed per order detail, so a new arrival photo overwrites the
            // previous one. Its time starts the window that the AR submit button checks.
            beforeTimeString = getNowTime();
            bitmap2 = BitmapFactory.decodeFile(filePath, options);
            bitmap2.compress(Bitmap.CompressFormat.JPEG, 75, baos);
            sname = transOrderDetailNo + "_arrive";
            File saveFile = new File("/sdcard/" + sname + ".jpg");
            fileName = "/sdcard/" + sname + ".jpg";
            try {
                saveFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }


            FileOutputStream outStream = null;
            try {
                outStream = new FileOutputStream(saveFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Nothing can be saved, so the capture is dropped; the camera file stays.
                return;
            }
            bitmap2.compress(Bitmap.CompressFormat.JPEG, 75, outStream);

            try {
                outStream.flush();
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            setPicToView(bitmap2);
            // filePathArrive is what savePhotos("2") requires before sending the arrival photo.
            if (filePath != null) {
                filePathArrive = fileName;
                positionName = address;
            } else {
                filePathArrive = null;
            }
        }

        if (flag == 1) {
            if (filePath != null) {
                filePath1 = fileName;

            } else {
                filePath1 = null;
            }
        }


        // The camera's full-size file is deleted once the scaled copy has been written.
        FileUtil.deleteFile(filePath);

    }

    /**
     * Only AR captures show a preview, in iv; tapping it opens setDialog.
     */
    private void setPicToView(Bitmap bitmap) {

        if (flag == 1) {


        } else if (flag == 2) {
            iv.setImageBitmap(bitmap);
            iv.setVisibility(View.VISIBLE);

        }


    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        // Glide's memory cache is cleared before the activity is torn down.
        Glide.get(this).clearMemory();
        super.onDestroy();
        // Location updates stop here, and the shared photoActivityType flag is reset to 0.
        locationService.stop();
        locationService.unregisterListener(mListener);
        MyApplication.photoActivityType = 0;

    }

    /**
     * Only the GPS provider counts; network location alone returns false.
     */
    public boolean checkGPS() {
        final LocationManager lm = (LocationManager) MyApplication.getContext().getSystemService(Context.LOCATION_SERVICE);

        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Shown when there is no fix, no cached position, or the capture position is too far from it.
     * "Relocate" stops the current service and builds a new one through initLocation.
     */
    public void showDialog() {
        new AlertDialog.Builder(this).setTitle("提示").setMessage("当前位置与图片位置不相符，请重新定位或重启App").setPositiveButton("重新定位", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                locationService.stop();
                locationService.unregisterListener(mListener);
                initLocation();
                locationService.registerListener(mListener);
                locationService.start();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    /**
     * 定位结果回调
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            PreforenceUtils.getSharedPreferences("loginInfo");


            if (location == null) {
                locationType = 0;
            }
            if (location != null) {
                locationTime = getNowTime();

                Log.e(TAG, location.getLocType() + "=====" + longitude + "---" + latitude);
                int locType = location.getLocType();
                // An accepted fix sets locationType to 1 and locationSuccess to true, and builds a
                // new historyPointEntity from it.
                if (locType == BDLocation.TypeOffLineLocation || locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation) {
                    locationType = 1;
                    locationSuccess = true;

                    longitude = location.getLongitude() + "";
                    latitude = location.getLatitude() + "";
                    // The description is appended to the address when the SDK returns one that is
                    // neither null nor the text "null".
                    if (location.getLocationDescribe() == null || "null".equals(location.getLocationDescribe())) {
                        address = location.getAddrStr();
                    } else {
                        address = location.getAddrStr() + location.getLocationDescribe();
                    }
                    speed = location.getSpeed() + "";

                    // The stored "locationType" preference is "0" after an accepted fix and "1"
                    // after a rejected or missing one, the reverse of the field.
                    PreforenceUtils.setData("locationType", "0");
                    historyPointEntity = new HistoryPointEntity();
                    historyPointEntity.setAddress("");

                    PreforenceUtils.getSharedPreferences("lonlat");
                    // An empty or "null" longitude is stored as "0.000000", which the upload
                    // checks treat as having no position; latitude gets the same treatment below.
                    if (longitude != null && (longitude == null || !longitude.equals("") && !longitude.equals("null"))) {
                        historyPointEntity.setLon(longitude);
                        historyPointEntity.setLat(latitude);
                        historyPointEntity.setAddress(address);
                        historyPointEntity.setSpeed(speed);
                    } else {
                        historyPointEntity.setLon("0.000000");
                        historyPointEntity.setLat("0.000000");
                        historyPointEntity.setAddress(address);
                        historyPointEntity.setSpeed("0.0");
                    }
                    if (latitude != null && (latitude == null || !latitude.equals("") && !latitude.equals("null"))) {
                        historyPointEntity.setLat(latitude);
                    } else {
                        historyPointEntity.setLat("0.000000");
                    }
                    if (address != null && (address == null || !address.equals("null"))) {
                        historyPointEntity.setAddress(address);
                    } else {
                        historyPointEntity.setAddress("");
                    }
                    historyPointEntity.setSpeed(speed);


                } else {
                    // A rejected fix type clears the success state and the address and restarts
                    // the service to try again.
                    locationType = 0;
                    locationSuccess = false;

                    PreforenceUtils.setData("locationType", "1");
                    locationService.reStart();
                    address = "";
                }
                LogUtils.e(TAG, longitude + latitude);
            } else {

                // A null location leaves historyPointEntity as it was but blocks the submit
                // buttons through locationSuccess.
                PreforenceUtils.setData("locationType", "1");
                locationSuccess = false;
                address = "";

            }
            handler.sendEmptyMessage(3);
        }
    };

}
