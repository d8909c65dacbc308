/*
 * Static helpers for an Android app: format checks for phone, ID card, weight and plate strings,
 * network checks that can show a toast or a retry dialog, small UI and number helpers, logout, and
 * the upload of recorded track points. Both submitLocation methods read the stored
 * HistoryPointEntity rows through LitePal, turn each row into a JSON object and send the array
 * with LoginManager. The server's response decides whether the stored rows are deleted or the
 * current point is saved so a later call can retry it. The methods share state through static
 * fields of MyApplication (isRunning, SUBMIT_SUCCESS, current and last coordinates) and through
 * the "lonlat" preferences, so the callbacks of one upload change what the next call sees. Without
 * a network, the current point is only saved locally, with a type code chosen from the GPS
 * provider state.
 */
package com.mimenex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mimenex.activity.LoginActivity;
import com.mimenex.activity.R;
import com.mimenex.activity.WelcomeActivity;
import com.mimenex.base.MyApplication;
import com.mimenex.defaultView.CustomProgressDialog;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.entity.HistoryPointEntity;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.manager.LoginManager;
import com.mimenex.parser.CommonMainParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 工具类
 */
public class CommonUtils {
    /**
     * Tag passed to the log calls in this class.
     */
    private static String TAG;
    /**
     * Set by noNet_dialog when its type is "1" or "3" and read by that dialog's button listeners.
     * Because the field is static, it keeps the most recent WelcomeActivity until the next such
     * call replaces it.
     */
    private static WelcomeActivity welcomeActivity;
    /**
     * Set by noNet_dialog for type "2" and read by its cancel listener.
     */
    private static LoginActivity loginActivity;
    public static CustomProgressDialog progressDialog;

    /**
     * 是否是手机号码
     */
    public static boolean isMobileNO(String mobiles) {

        // Null or empty input returns false before any matching.
        if (TextUtils.isEmpty(mobiles)) return false;
        // String.matches needs the whole input to match, so only 11-digit strings starting with 1
        // pass. For example, "13812345678" returns true, while "1381234567" (ten digits) and
        // "23812345678" return false.
        return mobiles.matches("^1[0-9]{1}[0-9]{1}[0-9]{8}|^15[0-9]{1}[0-9]{8}|^17[0-9]{1}[0-9]{8}|^18[0-9]{1}[0-9]{8}|^14[0-9]{1}[0-9]{8}");
    }

    /**
     * 验证身份证是否合法
     */
    public static boolean isIdNumber(String idNum) {
        /*身份证*/
        return Pattern.matches("^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{2}[0-9X]$", idNum)
                ||Pattern.matches("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}[0-9X]$", idNum);
    }

    /**
     * 是否是有效的重量
     */
    public static boolean isWeight(String weight){
        // Null or empty weight is rejected before the patterns run.
        if(TextUtils.isEmpty(weight)){
            return false;
        }
        // The pattern takes an optional plus sign, then either a number without a leading zero
        // plus an optional dot, or a 0 followed by one more character, then up to four digits.
        // "12.5" passes as 1, 2, "." and 5, and "0.25" passes as "0.", 2 and 5.
        String reg="^[+]?(([1-9]\\d*[.]?)|(0.))(\\d{0,4})?$";
        // Single character that is a digit and not 0: the && intersection removes 0 from \d.
        String reg2="^[\\d&&[^0]]{1}$";
        // True if either pattern matches the whole string. A plain "0" matches neither pattern, so
        // a zero weight is rejected.
        return (weight.matches(reg)||weight.matches(reg2));
    }

    /**
     * 是否是车牌号
     */
    public static boolean isCarnumberNO(String carnumber) {
        // Null or empty plate returns false.
        if (TextUtils.isEmpty(carnumber))return false;
        // Exactly seven characters: one CJK ideograph in U+4E00 to U+9FA5, one Latin letter, then
        // five letters, digits or underscores. "京A12345" passes, and "A123456" fails because its
        // first character is not an ideograph.
        return carnumber.matches("[\u4e00-\u9fa5]{1}[a-z|A-Z]{1}[a-z|A-Z_0-9]{5}");
    }

    /**
     * 判断网络状态
     */
    public static boolean getNetworkRequest(Context context) {
        // Callers get true when any network is connected. Otherwise they get false and the user
        // sees a toast.
        if (isNetworkAvailable(context)) {
            return true;
        } else {
            MyToastView.showToast("网络异常，请检查网络", context);
            return false;
        }
    }

    /**
     * 判断网络状态
     */
    public static boolean getNetworkRequest_welcome(Context context, String type) {
        // Offline, this shows the retry dialog instead of a toast. type must match the context's
        // activity as described at noNet_dialog.
        if (isNetworkAvailable(context)) {
            return true;
        } else {
            // The dialog is shown asynchronously, and false is returned right away without waiting
            // for the user's choice.
            noNet_dialog(context, type);
            return false;
        }
    }

    /**
     * Silent check with no toast or dialog. Both submitLocation methods use it, so a track upload
     * shows no network message.
     */
    public static boolean getNetworkRequest_tuiSong(Context context) {
       return  isNetworkAvailable(context);
    }

    /**
     * Retry dialog whose number selects the activity that context must be: "1" or "3" cast it to
     * WelcomeActivity, "2" casts it to LoginActivity, and a context of another type fails the
     * cast. Cancel closes the dialog and finishes that activity. Confirm calls setSystemVersion
     * for "1" and login for "3".
     */
    protected static void noNet_dialog(final Context context, final String number) {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window content is replaced, because an AlertDialog
        // installs its own layout when first shown and would overwrite an earlier setContentView.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_01);
        // The cast context is kept in a static field that the listeners below read by number.
        if ("1".equals(number) || "3".equals(number)) {
            welcomeActivity = (WelcomeActivity) context;
        }
        if ("2".equals(number)) {
            loginActivity = (LoginActivity) context;
        }
        // The text and both buttons come from the custom layout set above, so the ids must exist
        // in that layout.
        TextView content_update = (TextView) window.findViewById(R.id.content_update);
        content_update.setText("网络异常请检查网络");
        Button bt_queding = (Button) window.findViewById(R.id.bt2_queding);
        Button bt_quxiao = (Button) window.findViewById(R.id.bt1_quxiao);
        bt_quxiao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is cancelled first, then the activity is finished for "1", "2" or
                // "3". Any other number only closes the dialog.
                dlg.cancel();
                if ("1".equals(number)) {
                    welcomeActivity.finish();
                }
                if ("2".equals(number)) {
                    loginActivity.finish();
                }
                if ("3".equals(number)) {
                    welcomeActivity.finish();
                }
            }
        });

        // Confirm calls setSystemVersion for "1" and login for "3", and it does not dismiss the
        // dialog itself. For "2" or any other number the click has no effect here.
        bt_queding.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ("1".equals(number)) {
                    welcomeActivity.setSystemVersion();
                }
                if ("3".equals(number)) {
                    welcomeActivity.login();
                }
            }
        });
    }

    /**
     * Reads a node as a string and returns "" when the key is missing, holds JSON null, or
     * getString throws. For {"a":5} and "a" it returns "5", since getString converts non-string
     * values.
     */
    public static String getStringNodeValue(JSONObject json,
                                            String nodeName) {
        String value = "";
        // The has and isNull checks keep an absent key and an explicit JSON null both at the ""
        // default, instead of the string "null".
        if (json.has(nodeName) && !json.isNull(nodeName)) {
            try {
                value = json.getString(nodeName);

            } catch(Exception e){
                e.printStackTrace();
                return "";
            }
        }
        return value;
    }

    /**
     * Returns true as soon as any network reported by ConnectivityManager is in the CONNECTED
     * state.
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null manager falls through to the false at the end, and so does a null info array.
        if (cm == null) {


        } else {
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    // The first connected entry ends the loop. Networks that are only connecting
                    // do not count.
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }


        return false;
    }


    /**
     * popuWindow状态初始化
     */
    public static void initPopuWindow1(final Context context,
                                       PopupWindow popuWindow, View view, int position) {
        // When the argument is null, a wrap-content window is built around view. The new instance
        // exists only inside this call, and the caller's variable is not updated.
        if (popuWindow == null) {
            popuWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // A background drawable, even a transparent one, is set so that touches outside the window
        // and the back key can dismiss it together with setOutsideTouchable.
        popuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dims the whole activity to 40% opacity while the popup is up. context must be an
        // Activity for these casts.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow()
                .getAttributes();
        lp.alpha = 0.4f;
        ((Activity) context).getWindow().setAttributes(lp);
        popuWindow.setOutsideTouchable(true);
        popuWindow.setFocusable(true);//获取焦点，从而阻挡点击事件

        // Position 1 centres the popup and 2 pins it to the bottom. Any other value does not call
        // showAtLocation, yet the dim and the dismiss listener below are still applied.
        if (position == 1) {
            popuWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
        if (position == 2) {
            popuWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
        // Applies the focus and touch settings to a window that may already be showing.
        popuWindow.update();

        // On dismiss, the window alpha goes back to 1, which undoes the dim set above.
        popuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((Activity) context)
                        .getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(lp);
            }
        });
    }


    /**
     * 判断是不是null字符串
     */
    public static boolean isNull(String zhi) {
        // True for null, empty or blank text, for "null" with or without surrounding spaces, and
        // for "<null>". The null check comes first, so trim is never called on null. " <null> "
        // returns false because that comparison does not trim.
        return (null == zhi) || ("".equals(zhi.trim())) || ("null".equals(zhi)) || ("null".equals(zhi.trim())) || ("<null>".equals(zhi));
    }

    /**
     * 保留指定小数位数
     */
    public static double formatDouble(double d, int scale) {
        // A negative scale throws. A scale of 0 rounds to a whole number, so 2.5 gives 3.0.
        if (scale < 0) {
            throw new IllegalArgumentException("输入的小数点后几位的值必须大于零");
        }
        // new BigDecimal(double) keeps the exact binary value, and the rounding works on that.
        // formatDouble(1.25, 1) gives 1.3, because 1.25 is exact and HALF_UP rounds the 5 up.
        // formatDouble(2.345, 2) gives 2.34, because the double stored for 2.345 is slightly below
        // it.
        BigDecimal bd = new BigDecimal(d);
        // Dividing by 1 with a scale is what fixes the number of decimals and applies the rounding
        // mode. doubleValue then converts back, which can bring binary error in again.
        return bd.divide(new BigDecimal("1"), scale,
                BigDecimal.ROUND_HALF_UP).doubleValue();
    }


    /**
     * 跳转activity
     *
     * @param context
     * @param cls
     */
    public static void launchActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // Starts cls without the transition animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    public static void setBackgroundOfVersion(View view, Drawable background) {
        // View.setBackground exists only from API 16 (Jelly Bean). Older versions use
        // setBackgroundDrawable, which does the same.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }


    /**
     * True if at least one character is a CJK ideograph. "abc中" returns true, while null and ""
     * return false.
     */
    public static boolean isChinese(String str) {
        if (str == null) {
            return false;
        }

        char[] chars = str.toCharArray();
        boolean isGB2312 = false;
        for (char ch : chars) {

            // The loop returns on the first matching character, so the rest of the string is not
            // scanned.
            if (isChinese(ch)) {

                isGB2312 = true;
            }
            if (isGB2312)
                return true;
        }
        return false;
    }

    public static boolean isChinese(char c) {

        // Range U+4E00 to U+9FA5 of the CJK Unified Ideographs block. '中' (U+4E2D) is inside it,
        // and 'a' (U+0061) is not.
        if (c >= 0x4E00 && c <= 0x9FA5)// 根据字节码判断
            return true;

        return false;
    }

    /**
     * Same result as isNetworkAvailable, with no user feedback.
     */
    public static boolean getNetworkStatus(Context context){
        return isNetworkAvailable(context);
    }
    /**
     * 提交轨迹
     */
    public static synchronized boolean submitLocation(final Context context, String userCode, final HistoryPointEntity currentPoint,String carCode,String carNo,String locationType) {
        // Counts every call, whether or not anything is sent.
        MyApplication.submitCount++;
        // Date and time are taken once at call time, so every log line written by the callbacks
        // carries the submit time rather than the response time.
        final String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        // All log lines for this upload go to one text file under the path returned by
        // ReadConfigTXTUtil.getSDPath().
        final String filePath = ReadConfigTXTUtil.getSDPath() + "/laigang_TextLog.txt";
        final String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        // Online branch: pending rows and the current point are sent together. The offline branch
        // below only stores the current point.
        if (CommonUtils.getNetworkRequest_tuiSong(context)) {// 网络可用
            final LoginManager manager = new LoginManager(context,true,"正在定位...");
            String deviceId = PreforenceUtils.getStringData("loginInfo",
                    "deviceId");
            LogUtils.e(TAG,deviceId);
            try {
           // Every stored point is read, including ones saved by earlier rejected, failed or
           // offline calls, so they are sent again together with the current one.
           List<HistoryPointEntity> historyPointList = DataSupport.findAll(HistoryPointEntity.class);
                Log.e(TAG,historyPointList.size()+"");
                JSONArray array = new JSONArray();
                if (historyPointList.size() > 0) {
                    for (int i = 0; i < historyPointList.size(); i++) {
                        LogUtils.e(TAG,historyPointList.get(i).getLon());
                        LogUtils.e(TAG,historyPointList.get(i).getLat());
                        LogUtils.e(TAG,historyPointList.get(i).getAddress());
                        LogUtils.e(TAG,historyPointList.get(i).getTime());
                        JSONObject json = new JSONObject();// 用于封装为jsonobject的数据
                        json.put("posX",historyPointList.get(i).getLon());
                        json.put("posY", historyPointList.get(i).getLat());
                        json.put("currentLocationName", historyPointList.get(i).getAddress());
                        json.put("createTime", historyPointList.get(i).getTime());
                        json.put("type", historyPointList.get(i).getType());
                        json.put("deviceId", historyPointList.get(i).getDeviceId());
                        json.put("speed", historyPointList.get(i).getSpeed());
                        json.put("deviceModle", historyPointList.get(i).getDeviceModle());
                        json.put("versionCode", historyPointList.get(i).getVersionCode());
                        json.put("systemVersion",historyPointList.get(i).getSystemVersion());
                        // JSONObject.put replaces the value stored just above, so the field sent
                        // is systemVersion and lastTime joined by "_". For example, "10" and "5"
                        // give "10_5".
                        json.put("systemVersion",
                                historyPointList.get(i).getSystemVersion() + "_"
                                        + historyPointList.get(i).getLastTime());
                        array.put(json); // 向拼装的JSONArray中加入值
                    }
                }
                // The current point is appended last unless locationType is "2" or there is no
                // point. locationType must not be null here, since equals is called on it.
                if (!locationType.equals("2")&&currentPoint != null) {
                    JSONObject json = new JSONObject();// 用于封装为jsonobject的数据

                    json.put("posX",currentPoint.getLon());
                    json.put("posY", currentPoint.getLat());
                    json.put("currentLocationName", currentPoint.getAddress());
                    json.put("createTime", currentPoint.getTime());
                    json.put("type", currentPoint.getType());
                    json.put("deviceId", currentPoint.getDeviceId());
                    json.put("speed", currentPoint.getSpeed());
                    json.put("deviceModle", currentPoint.getDeviceModle());
                    json.put("versionCode", currentPoint.getVersionCode());
                    json.put("systemVersion",
                            currentPoint.getSystemVersion());
                    json.put("systemVersion",
                            currentPoint.getSystemVersion() + "_"
                                    + currentPoint.getLastTime());
                    array.put(json);
                }
                // Nothing is sent when there are no stored rows and the current point was skipped.
                // Then no callback runs, the shared fields keep their values, and the method still
                // returns true.
                if (array.length() > 0) {
                    String versionCode = PreforenceUtils.getStringData(
                            "loginInfo", "versionCode");
                    // Beside the JSON array, the request also passes the current point's
                    // longitude, latitude and address, read directly from currentPoint.
                    manager.submitLocation(userCode, array.toString(),carCode,carNo,  deviceId,  versionCode,  currentPoint.getLon(), currentPoint.getLat(), currentPoint.getAddress(), new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            String result = new String(responseBody);
                            Log.e(TAG, result);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                                // A missing msgcode throws JSONException, which is only printed,
                                // so neither the delete nor the retry save below happens.
                                String msgCode = jsonObject.getString("msgcode");
                                LogUtils.writeLogToFile(
                                        currentTime + "提交返回值-msgcode==" + msgCode,
                                        filePath
                                );
                                // For msgcode "1", deleteAll removes every HistoryPointEntity row
                                // and the number of deleted rows is logged. The current point was
                                // never stored on this path, so nothing of it remains.
                                if ("1".equals(msgCode)) {
                                    MyApplication.SUBMIT_SUCCESS = true;
                                    int deleteRowCount = DataSupport.deleteAll(HistoryPointEntity.class);
                                    LogUtils.writeLogToFile(
                                            currentTime + "提交成功-删除" + deleteRowCount + "条",
                                            filePath
                                    );
                                } else {
                                    // Any other msgcode stores the current point with type "1", so
                                    // the next call reads it back into the array.
                                    MyApplication.SUBMIT_SUCCESS = false;
                                    if (currentPoint != null) {
                                       currentPoint.setType("1");
                                        if (currentPoint.save()) {
                                            LogUtils.writeLogToFile(currentTime + "轨迹接口返回失败保存成功",
                                                    filePath
                                            );
                                        } else {
                                            LogUtils.writeLogToFile(currentTime + "轨迹接口返回失败保存失败",
                                                    filePath
                                            );
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // A transport failure sets SUBMIT_SUCCESS to true, while a rejected
                            // response above sets it to false. The current point is stored with
                            // type "4" when the GPS provider is on and "5" when it is off, ready
                            // for a later call.
                            MyApplication.SUBMIT_SUCCESS = true;
                            if (currentPoint != null) {
                                LocationManager locationManager = (LocationManager) MyApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
                                //获取GPS状态
                                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                    currentPoint.setType("4");
                                } else {
                                    currentPoint.setType("5");
                                }
                                if (currentPoint.save()) {
                                    LogUtils.writeLogToFile(currentTime + "轨迹超时保存成功",
                                            filePath
                                    );
                                } else {
                                    LogUtils.writeLogToFile(currentTime + "轨迹超时保存失败",
                                            filePath
                                    );
                                }
                            }
                        }


                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Clears the shared location state so the next fix starts from zeros,
                            // keeps the sent point as lastLon and lastLat, and broadcasts
                            // reStartGPS. currentPoint must be non-null when this runs.
                            MyApplication.isRunning = false;
                            MyApplication.lon = "0.000000";
                            MyApplication.lat = "0.000000";
                            MyApplication.speed = "0.0";
                            MyApplication.addressString = "";
                            MyApplication.diagnosticType = 0;
                            MyApplication.locationSuccess = false;
                            MyApplication.isFirstSubmit = false;
                            MyApplication.lastLon = currentPoint.getLon();
                            MyApplication.lastLat = currentPoint.getLat();
                            reStartGPS();
                            LogUtils.writeLogToFile(
                                    "currentTime=" + currentTime + "--提交后-数据重置-longitude="
                                            + MyApplication.lon + "--latitude="
                                            + MyApplication.lat + "--address："
                                            + MyApplication.addressString + "--speed："
                                            + MyApplication.speed,
                                    filePath
                            );
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {// 网络不可用
            // Offline with a point: the point is stored with type "1" if the GPS provider is on
            // and "3" if it is off, and the next online call sends it from storage. Offline
            // without a point, nothing happens.
            if (currentPoint != null) {
                MyApplication.SUBMIT_SUCCESS = true;
                MyApplication.isFirstSubmit = false;
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                //获取GPS状态
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    currentPoint.setType("1");
                } else {
                    currentPoint.setType("3");
                }
                // Only a successful save resets the current coordinates and restarts GPS. A failed
                // save keeps those fields, but the lines after this if/else still copy the point
                // into lastLon and lastLat.
                if (currentPoint.save()) {
                    MyApplication.lastLon = currentPoint.getLon();
                    MyApplication.lastLat = currentPoint.getLat();
                    MyApplication.lon = "0.000000";
                    MyApplication.lat = "0.000000";
                    MyApplication.speed = "0.0";
                    MyApplication.addressString = "";
                    MyApplication.diagnosticType = 0;
                    MyApplication.locationSuccess = false;
                    LogUtils.writeLogToFile(currentDate + "轨迹离线保存成功",
                            filePath
                    );
                    reStartGPS();
                } else {
                    LogUtils.writeLogToFile(currentDate + "轨迹离线保存失败",
                            filePath
                    );
                }

                // These resets run whether or not the save succeeded.
                MyApplication.diagnosticType = 0;
                MyApplication.locationSuccess = false;
                MyApplication.lastLon = currentPoint.getLon();
                MyApplication.lastLat = currentPoint.getLat();
                LogUtils.writeLogToFile(
                        "currentTime=" + currentTime + "--提交后-数据重置-longitude="
                                + MyApplication.lon + "--latitude="
                                + MyApplication.lat + "--address："
                                + MyApplication.addressString + "--speed："
                                + MyApplication.speed,
                        filePath
                );
            }
        }
        // Returns true on every path, so the result says nothing about the upload.
        return true;

    }

    /**
     * 提交轨迹
     */
    public static synchronized boolean submitLocation(final Activity context, final String userCode, final String transOrderNo, final String goodsOrderCode, final String transOrderDetailNo, final HistoryPointEntity currentPoint, final String filePathArrive, final String submitUrl, final String carNo, final String carCode, final String orderType, final String flag) {
        // Arrival submit: when there are stored rows to send, it sends them first, then uploads
        // the arrival photo with modifyArrivePhotos. Offline, it only stores the current point.
        // context must be an Activity, because a successful photo upload finishes it.
        if (CommonUtils.getNetworkRequest_tuiSong(context)) {// 网络可用
            final LoginManager manager = new LoginManager(context, true, "正在定位...");
            // The loading dialog opens here and is dismissed in the onFinish of the photo upload,
            // or in onFailure of the track request, which uploads no photo.
            final LoadingDialog mLoadingDialog= LoginUtils.setDialog_wait(context, "8");
            String deviceId = PreforenceUtils.getStringData("loginInfo",
                    "deviceId");
            LogUtils.e(TAG,deviceId);
            try {
                List<HistoryPointEntity> historyPointList = null;
                // isRunning guards against overlapping uploads. If another upload has set it,
                // stored rows are not read, the array stays empty and the call goes straight to
                // the photo upload. Unlike the other overload, this one does not add the current
                // point to the array.
                if(!MyApplication.isRunning) {
                    MyApplication.isRunning = true;
                    historyPointList = DataSupport.findAll(HistoryPointEntity.class);
                    Log.e(TAG, historyPointList.size() + "");
                }
                JSONArray array = new JSONArray();
                if (historyPointList != null &&historyPointList.size() > 0) {
                    for (int i = 0; i < historyPointList.size(); i++) {
                        LogUtils.e(TAG,historyPointList.get(i).getLon());
                        LogUtils.e(TAG,historyPointList.get(i).getLat());
                        LogUtils.e(TAG,historyPointList.get(i).getAddress());
                        LogUtils.e(TAG,historyPointList.get(i).getTime());
                        JSONObject json = new JSONObject();// 用于封装为jsonobject的数据
                        json.put("posX",historyPointList.get(i).getLon());
                        json.put("posY", historyPointList.get(i).getLat());
                        json.put("currentLocationName", historyPointList.get(i).getAddress());
                        json.put("createTime", historyPointList.get(i).getTime());
                        json.put("type", historyPointList.get(i).getType());
                        json.put("deviceId", historyPointList.get(i).getDeviceId());
                        json.put("speed", historyPointList.get(i).getSpeed());
                        json.put("deviceModle", historyPointList.get(i).getDeviceModle());
                        json.put("versionCode", historyPointList.get(i).getVersionCode());
                        json.put("systemVersion",
                                historyPointList.get(i).getSystemVersion() + "_"
                                        + historyPointList.get(i).getLastTime());
                        array.put(json); // 向拼装的JSONArray中加入值
                    }
                }
                if (array.length() > 0) {
                    String versionCode = PreforenceUtils.getStringData(
                            "loginInfo", "versionCode");
                    // The current point's coordinates are read directly here, so currentPoint must
                    // be non-null on this path.
                    manager.submitLocation(userCode, array.toString(),carCode,carNo,  deviceId,  versionCode,  currentPoint.getLon(), currentPoint.getLat(), currentPoint.getAddress(), new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            String result = new String(responseBody);
                            Log.e(TAG, result);
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(result);
                                String msgCode = jsonObject.getString("msgcode");
                                // Accepted track data deletes every stored row. A rejection stores
                                // the current point with type "1".
                                if ("1".equals(msgCode)) {
                                    DataSupport.deleteAll(HistoryPointEntity.class);
                                } else {
                                    if (currentPoint != null) {
                                         currentPoint.setType("1");
                                         currentPoint.save();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // new Handler() binds to the looper of the thread that runs this
                            // callback, so the photo upload starts from a message handled on that
                            // thread after onSuccess returns.
                            final Handler handler =new Handler(){
                                @Override
                                public void handleMessage(Message msg) {
                                    // The photo upload runs after the track response whatever the
                                    // msgcode was, and also after a JSON parse error.
                                    manager.modifyArrivePhotos(userCode, transOrderNo, goodsOrderCode, transOrderDetailNo, filePathArrive, "arrivalPhoto", currentPoint, flag, orderType, carNo, carCode, new AsyncHttpResponseHandler(context) {

                                                @Override
                                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                                                    String result = new String(responseBody);
                                                    // IsForNet decides success. On success the method
                                                    // shows a toast, sends a "refreshDate" broadcast and
                                                    // finishes the calling activity. On failure it shows
                                                    // the server's message.
                                                    if (CommonMainParser.IsForNet(result)) {
                                                        MyToastView.showToast("保存成功", context);
                                                        Intent intent =new Intent();
                                                        intent.setAction("refreshDate");
                                                        context.sendBroadcast(intent);
                                                        context.finish();
                                                    } else {

                                                        MyToastView.showToast(
                                                                CommonMainParser
                                                                        .getServierInfosParser(
                                                                                result), context);
                                                    }
                                                }

                                                @Override
                                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                                    super.onFailure(statusCode, headers, responseBody, error);
                                                    Log.e(TAG, error.toString());
                                                    // The toString of a SocketTimeoutException with no
                                                    // message is exactly its class name. On a timeout
                                                    // this toast is followed by one of the two below as
                                                    // well.
                                                    if (error.toString() != null && error.toString().equals("java.net.SocketTimeoutException")) {
                                                        MyToastView.showToast("连接超时，上传失败", context);
                                                    }
                                                    // Status 500 gets the administrator message, and
                                                    // every other status gets the generic upload
                                                    // failure. Both messages pass through
                                                    // getServierInfosParser.
                                                    if (statusCode == 500) {
                                                        MyToastView.showToast(
                                                                CommonMainParser
                                                                        .getServierInfosParser(
                                                                                "上传失败,请联系系统管理员"), context);
                                                    } else {
                                                        MyToastView.showToast(
                                                                CommonMainParser
                                                                        .getServierInfosParser(
                                                                                "上传失败"), context);
                                                    }
                                                }
                                                @Override
                                                public void onFinish() {
                                                    super.onFinish();
                                                    // Closes the loading dialog opened at the start.
                                                    // This path leaves isRunning to the track request's
                                                    // onFinish.
                                                    mLoadingDialog.dismiss();
                                                }

                                }
                                    );
                                }

                            };
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // No photo upload follows a failed track request, so its dialog is
                            // dismissed here.
                            mLoadingDialog.dismiss();
                            // Stores the current point for a later upload: type "1" when the GPS
                            // provider is on and "2" when it is off. These codes differ from the
                            // other overload's "4" and "5".
                            if (currentPoint != null) {
                                LocationManager locationManager = (LocationManager) MyApplication.getContext().getSystemService(Context.LOCATION_SERVICE);
                                //获取GPS状态
                                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                    currentPoint.setType("1");
                                } else {
                                    currentPoint.setType("2");
                                }
                                currentPoint.save();
                            }
                        }


                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // Releases the isRunning guard and resets the "lonlat" preferences.
                            // The setData calls follow getSharedPreferences("lonlat"), the same
                            // order quit uses for its preference writes.
                            MyApplication.isRunning = false;
                            PreforenceUtils.getSharedPreferences("lonlat");
                            PreforenceUtils.setData("lon", "0.000000");
                            PreforenceUtils.setData("lat", "0.000000");
                            PreforenceUtils.setData("address", "");
                            PreforenceUtils.setData("locationType", "0");
                        }
                    });
                } else {
                    // No stored track points to send, so the photo is uploaded directly.
                    manager.modifyArrivePhotos(userCode, transOrderNo, goodsOrderCode, transOrderDetailNo, filePathArrive, "arrivalPhoto", currentPoint, flag, orderType, carNo, carCode, new AsyncHttpResponseHandler(context) {

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                                    String result = new String(responseBody);
                                    if (CommonMainParser.IsForNet(result)) {
                                        MyToastView.showToast("保存成功", context);
                                        Intent intent =new Intent();
                                        intent.setAction("refreshDate");
                                        context.sendBroadcast(intent);
                                        context.finish();
                                    } else {

                                        MyToastView.showToast(
                                                CommonMainParser
                                                        .getServierInfosParser(
                                                                result), context);
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                                    super.onFailure(statusCode, headers, responseBody, error);
                                    Log.e(TAG, error.toString());
                                    if (error.toString() != null && error.toString().equals("java.net.SocketTimeoutException")) {
                                        MyToastView.showToast("连接超时，上传失败", context);
                                    }
                                    if (statusCode == 500) {
                                        MyToastView.showToast(
                                                CommonMainParser
                                                        .getServierInfosParser(
                                                                "上传失败,请联系系统管理员"), context);
                                    } else {
                                        MyToastView.showToast(
                                                CommonMainParser
                                                        .getServierInfosParser(
                                                                "上传失败"), context);
                                    }
                                }
                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    // This branch releases isRunning itself, since no track
                                    // request ran.
                                    MyApplication.isRunning = false;
                                    mLoadingDialog.dismiss();
                                }

                            }
                    );
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {// 网络不可用
            // Offline: only the current point is stored (type "1" with GPS on, "3" without) and
            // the lonlat preferences are cleared. No loading dialog was opened and no photo is
            // uploaded.
            if (currentPoint != null) {
                LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                //获取GPS状态
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    currentPoint.setType("1");
                } else {
                    currentPoint.setType("3");
                }
                currentPoint.save();
                PreforenceUtils.getSharedPreferences("lonlat");
                PreforenceUtils.setData("lon", "0.000000");
                PreforenceUtils.setData("lat", "0.000000");
                PreforenceUtils.setData("address", "");
                PreforenceUtils.setData("locationType", "0");
            }
        }
        // Always true, as in the other overload.
        return true;

    }



        /**
         * Logs out: clears the isLogin flag in "loginInfo" and the stored lonlat values, starts
         * LoginActivity, then finishes activity. FLAG_ACTIVITY_NEW_TASK lets context be a
         * non-Activity context, and setFlags replaces any flags already on the intent.
         */
        public static void quit(final Context context, final Activity activity) {
            PreforenceUtils.getSharedPreferences("loginInfo");
            PreforenceUtils.setData("isLogin", false);
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Coordinates are cleared to "" here, not to "0.000000" as in submitLocation.
            PreforenceUtils.getSharedPreferences("lonlat");
            PreforenceUtils.setData("lon", "");
            PreforenceUtils.setData("lat", "");
            PreforenceUtils.setData("address","");
            context.startActivity(intent);

            // The given activity is finished after LoginActivity is started, so the user cannot go
            // back to it.
            activity.finish();
        }


    /**
     * Broadcasts the "reStartGPS" action through the application context, so it works from
     * callbacks that hold no activity.
     */
    private static void reStartGPS() {
        Intent intent=new Intent();
        intent.setAction("reStartGPS");
        MyApplication.getContext().sendBroadcast(intent);
    }
}
