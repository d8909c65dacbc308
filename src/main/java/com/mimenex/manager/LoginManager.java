/*
 * Wraps the app's HTTP API calls for login, registration, driver and company profiles, vehicles,
 * routes, orders, location reports and photo uploads. Most methods fill the inherited shared
 * params and post them through the inherited client or uploadClient, passing the caller's handler
 * straight to the request, so results arrive later on that handler. A smaller group builds a
 * private AsyncHttpClient and RequestParams, shows a loading dialog through setDialog, and handles
 * the reply itself. That handling checks success with CommonMainParser.IsForNet, shows a toast,
 * then updates or closes the activity held in mContext, and dismisses the dialog in onFinish.
 */
package com.mimenex.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mimenex.activity.CarrierInformationActivity;
import com.mimenex.activity.DaoHuoMainActivity;
import com.mimenex.activity.HistoryActivity;
import com.mimenex.activity.MyCarInformationActivity;
import com.mimenex.activity.MyPersonalInformationActivity;
import com.mimenex.base.BaseManagerBase;
import com.mimenex.base.MyApplication;
import com.mimenex.consts.NetURL;
import com.mimenex.defaultView.LoadingDialog;
import com.mimenex.defaultView.MyToastView;
import com.mimenex.entity.HistoryPointEntity;
import com.mimenex.http.AsyncHttpClient;
import com.mimenex.http.AsyncHttpResponseHandler;
import com.mimenex.http.RequestParams;
import com.mimenex.http.ResponseHandlerInterface;
import com.mimenex.parser.CommonMainParser;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.LogUtils;
import com.mimenex.util.PreforenceUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request method returns before the server replies, so callers get results only through the
 * handler they pass or through the side effects of the self-handled callbacks.
 */
public class LoginManager extends BaseManagerBase {

	/**
	 * Passes all three arguments to BaseManagerBase, which supplies mContext, params, client and
	 * uploadClient used throughout this class.
	 */
	public LoginManager(Context context, boolean isShowToast, String loadingText) {
		super(context, isShowToast, loadingText);
	}

	/**
	 * Holds the dialog most recently created by setDialog; each setDialog call replaces it, and
	 * each self-handled onFinish dismisses whatever dialog it holds at that moment.
	 */
	private LoadingDialog mLoadingDialog;
	
	/**
	 * Log tag for the parameter dumps written through LogUtils and Log.
	 */
	private String TAG = "LoginManager";

	/**
	 * Sends the login form together with the push channel id and its type; success and failure
	 * both go only to rhi.
	 */
	public void login(String username, String pwd,String channelId,String channelIdType,ResponseHandlerInterface rhi) {
		params.add("loginName", username);
		params.add("password", pwd);
		params.add("channelId", channelId);
		params.add("channelIdType", channelIdType);
		client.post("http://203.0.113.10:9082/api/user/login", params, rhi);
	}
	

	/**
	 * mBitmap is a file path, not an image; a non-empty path attaches that file as idCardPhoto,
	 * and a missing file is only logged, so registration is posted without the photo.
	 */
	public void register(String username,String password,String phone,String verifyCode,String sfzNo, String mBitmap,ResponseHandlerInterface rhi) {
		params.add("userName", username);
		params.add("password", password);
		params.add("phone", phone);
		params.add("verifyCode", verifyCode);
		params.add("idCard", sfzNo);
		if(mBitmap!=null&&!"".equals(mBitmap)){
			try {
				params.put("idCardPhoto", new File(mBitmap));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		client.post("http://203.0.113.10:9082/api/user/register", params, rhi);
	}
	
	/**
	 * Resets the password by phone and verification code; the repeated password is sent under the
	 * key aginPassword.
	 */
	public void forget(String newPassword,String phone,String verifyCode,String aginPassword,ResponseHandlerInterface rhi) {
		params.add("newPassword", newPassword);
		params.add("phone", phone);
		params.add("verifyCode", verifyCode);
		params.add("aginPassword", aginPassword);
		client.post("http://203.0.113.10:9082/api/user/findPwd", params, rhi);
	}
	
	/**
	 * Changes the password of the user identified by userCode, sending both the old and the new
	 * password.
	 */
	public void rest(String userCode, String oldPassword, String newPassword,ResponseHandlerInterface rhi) {
		params.add("userCode", userCode);
		params.add("oldPassword", oldPassword);
		params.add("newPassword", newPassword);
		client.post("http://203.0.113.10:9082/api/user/modifyPassword", params, rhi);
	}

	/**
	 * Loads the driver profile for userCode; parsing is left to the caller's handler.
	 */
	public void getDriverMessageInfo(String userCode,
			AsyncHttpResponseHandler jsonHttpResponseHandler) {
		params.add("userCode", userCode);
		client.post("http://203.0.113.10:9082/api/user/getDriverMessageInfo", params,
				jsonHttpResponseHandler);
	}

	/**
	 * Uses GET with no parameters, so nothing placed in the shared params is sent here.
	 */
	public void getProvinceMessageInfo(AsyncHttpResponseHandler handler) {
		client.get("http://203.0.113.10:9082/api/common/getProvList", handler);
	}

	/**
	 * Second step of the address chain: a provCode from the province list selects the cities, and
	 * getAreasMessageInfo then turns a cityCode into its areas.
	 */
	public void getCitiesMessageInfo(String provCode,
			AsyncHttpResponseHandler handler) {
		params.add("provCode", provCode);
		client.post("http://203.0.113.10:9082/api/common/getCityList", params, handler);
	}

	public void getAreasMessageInfo(String cityCode,
			AsyncHttpResponseHandler handler) {
		params.add("cityCode", cityCode);
		client.post("http://203.0.113.10:9082/api/common/getAreaList", params, handler);
	}

	/**
	 * Requests one page of goods orders; page and orderCount are passed as given, and
	 * goodsOrderType filters the order kind.
	 */
	public void getGrapMessageInfo(String goodsOrderType, String orderCount,
			String page, String userCode, AsyncHttpResponseHandler handler) {
		params.add("page", page);
		params.add("orderCount", orderCount);
		params.add("goodsOrderType", goodsOrderType);
		params.add("userCode", userCode);
		client.post("http://203.0.113.10:9082/api/user/getGoodsOrder",
				params, handler);
	}

	public void getHistory(String userCode, String history_transcom,
			String page, String orderCount, AsyncHttpResponseHandler handler) {
		params.add("userCode", userCode);
		params.add("page", page);
		params.add("orderCount", orderCount);
		// history_transcom picks the endpoint: "tansper" posts to the personal order history,
		// "tanscom" adds type "2" and posts to NetURL.TRACK_TANSCOM, and any other value sends no
		// request, so the handler is never called.
		if ("tansper".equals(history_transcom)) {
			client.post("http://203.0.113.10:9082/api/user/getHistoryMyOrder", params, handler);
		} else if ("tanscom".equals(history_transcom)) {
			params.add("type", "2");
			client.post(NetURL.TRACK_TANSCOM, params, handler);
		}
	}

	/**
	 * Company history query on NetURL.TRACK_TANSCOM, narrowed to one car and a date range, with
	 * type fixed to "2".
	 */
	public void getHistory(String userCode, String history_transcom,
			String page, String orderCount, String carCode, String startDate,
			String endTime, AsyncHttpResponseHandler handler) {
		params.add("userCode", userCode);
		params.add("page", page);
		params.add("orderCount", orderCount);
		params.add("type", "2");
		params.add("carCode", carCode);
		params.add("startDate", startDate);
		params.add("endDate", endTime);
		client.post(NetURL.TRACK_TANSCOM, params, handler);
	}

	/**
	 * Requests arrival records for userCode filtered by orderType, one page at a time.
	 */
	public void getDaoHuoData(String userCode, String orderType, String page,
			AsyncHttpResponseHandler handler) {
		params.add("userCode", userCode);
		params.add("orderType", orderType);
		params.add("page", page);
		client.post(NetURL.GET_DAO_HUO_DATA, params, handler);
	}

	public void getTrackMessageInfo(String userCode,
			AsyncHttpResponseHandler handler) {
		params.add("userCode", userCode);
		client.post("http://203.0.113.10:9082/api/user/getScheOrder", params, handler);
	}

	/**
	 * Submits a quote on goodsOrderNo with both a unit price and a total; nothing here ties one to
	 * the other.
	 */
	public void offer(String userCode, String goodsOrderNo,
			String priceOrderUnit, String priceOrderTotal,
			AsyncHttpResponseHandler handler) {
		params.add("userCode", userCode);
		params.add("goodsOrderNo", goodsOrderNo);
		params.add("priceOrderTotal", priceOrderTotal);
		params.add("priceOrderUnit", priceOrderUnit);
		client.post("http://203.0.113.10:9082//api/user/priceOrder", params, handler);
	}

	/**
	 * Adds a common route with modifyType "0" and the origin and destination province, city and
	 * area codes; getDeleteMyRoadMessageInfo posts to the same endpoint with modifyType "1".
	 */
	public void getRoadMessageInfo(String userCode, String ori_province,
			String ori_city, String ori_county, String des_province,
			String des_city, String des_county,
			AsyncHttpResponseHandler handler) {
		params.add("userCode", userCode);
		params.add("fromProvCode", ori_province);
		params.add("fromCityCode", ori_city);
		params.add("fromAreaCode", ori_county);
		params.add("toProvCode", des_province);
		params.add("toCityCode", des_city);
		params.add("toAreaCode", des_county);
		params.add("modifyType", "0");
		client.post("http://203.0.113.10:9082/api/user/submitCommonRoute", params, handler);
	}

	
	/**
	 * Self-handled profile save on its own client and params, so values in the shared params are
	 * not sent; on success mContext must be a MyPersonalInformationActivity.
	 */
	public void modifyDriverMessageInfo(String uName, String userCode, String pCode, String mCode, String cCode, String address,
			String shenFenZheng, String jiaZhao, String xingShi,String mBitmap) {
		// The dialog is shown before the request and dismissed in onFinish, which the handler runs
		// after both success and failure.
		setDialog();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// All puts share one try: if the driving licence file is missing, the
		// FileNotFoundException skips the carPhoto and idCardPhoto puts too, while the request
		// still goes out with the text fields.
		try {
			params.put("userCode", userCode);
			params.put("provCode", pCode);
			params.put("cityCode", mCode);
			params.put("areaCode", cCode);
			params.put("address", address);
			params.put("idCard", shenFenZheng);
			params.put("userName", uName);
			// Each image path is attached only when non-null and non-empty, so a caller passes an
			// empty string to leave that picture out.
			if(jiaZhao!=null&&!jiaZhao.equals("")){
				params.put("drivingLicense", new File(jiaZhao));
			}
			if(xingShi!=null&&!xingShi.equals("")){
				params.put("carPhoto", new File(xingShi));
			}
			if(mBitmap!=null&&!mBitmap.equals("")){
				params.put("idCardPhoto", new File(mBitmap));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		client.post("http://203.0.113.10:9082/api/user/modifyDriverMessageInfo", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] fis) {
						String data = new String(fis);
						// Only a reply that IsForNet accepts triggers the toast, the preference
						// write and the close; any other reply is dropped without a message.
						if (CommonMainParser.IsForNet(data)) {
							MyToastView.showToast(
									"修改成功",
									mContext);
							// The cast throws ClassCastException if this manager was built with
							// any other context.
							MyPersonalInformationActivity instance = (MyPersonalInformationActivity) mContext;
							// Opens the userInfo preferences before writing userName, keeping the
							// stored name in step with the saved profile.
							PreforenceUtils.getSharedPreferences("userInfo");
							PreforenceUtils.setData("userName", uName);
							// Broadcasts the "refresh" action so receivers registered for it can
							// reload, then clears the screen's bitmaps and finishes it.
							Intent intent = new Intent();
							intent.setAction("refresh");
							instance.sendBroadcast(intent);
							instance.clearBitmap();
							instance.finish();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Reads the shared field, so this dismisses whichever dialog setDialog
						// created last.
						mLoadingDialog.dismiss();
					}

				});
	}
	/**
	 * Adds a driver under a company account through the shared params and client; carChexi is sent
	 * under type and jobNumber under qualifCertif.
	 */
	public void addSelfDriver(String userCode, String driverCode,
			String mobile, String password, String userName, String pCode,
			String mCode, String cCode, String address, String jobNumber,
			String shenFenZheng, String jiaZhao, String shenFenZhengPic,String carChexi,
			AsyncHttpResponseHandler handler) {
		// A missing licence file makes the catch skip the identity card photo put; the post below
		// still runs.
		try {
			params.put("userCode", userCode);
			params.put("driverCode", driverCode);
			params.put("phone", mobile);
			params.put("password", password);
			params.put("userName", userName);
			params.put("provCode", pCode);
			params.put("cityCode", mCode);
			params.put("areaCode", cCode);
			params.put("address", address);
			params.put("qualifCertif", jobNumber);
			params.put("idCard", shenFenZheng);
			params.put("type", carChexi);
			if(jiaZhao!=null&&!jiaZhao.equals("")){
				params.put("userDrivingLicense", new File(jiaZhao));
			}
			if(shenFenZhengPic!=null&&!shenFenZhengPic.equals("")){
				params.put("userIdCardPhoto", new File(shenFenZhengPic));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		client.post("http://203.0.113.10:9082/api/user/tanscom/addSelfDriver", params,
				handler);
	}

	/**
	 * Creates a fresh LoadingDialog on mContext on every call and stores it in mLoadingDialog; it
	 * is cancelable, so the user can close it while the request keeps running.
	 */
	public void setDialog() {
		mLoadingDialog = new LoadingDialog(mContext);
		mLoadingDialog.setText("正在加载");
		mLoadingDialog.setCancelEnable(true);
		mLoadingDialog.show();

	}

	/**
	 * queryType 2 looks up one car by carNo and 1 lists the cars of userCode; any other value
	 * posts nothing, so the handler is never called.
	 */
	public void getMyCarMessageInfo(String userCode, String carNo,
			int queryType, AsyncHttpResponseHandler handler) {
		if (queryType == 2) {
			params.add("carNo", carNo);
			client.post("http://203.0.113.10:9082/api/user/getCarMessageInfoByCar", params,
					handler);
		} else if (queryType == 1) {
			params.add("userCode", userCode);
			client.post("http://203.0.113.10:9082/api/user/getCarMessageInfo", params,
					handler);
		}

	}

	/**
	 * 修改
	 */
	public void getSaveMyCarMessageInfo(String userCode, String pHao, String xZhong, String cChang, String cZai,
			String licName, String licTel, String yunName,  String yunNo, String lxiMon, String  carCode,
			String caRegistrationPath,String axlNum) {

		// Builds its own client and params below, so this save neither reads nor adds to the
		// shared ones.
		setDialog();

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("userCode", userCode);
		params.put("carNo", pHao);
		params.put("carKindCode", xZhong);
		params.put("carLengthCode", cChang);
		params.put("axlNum", axlNum);
		params.put("carWeight", cZai);
		params.put("carOwnerName", licName);
		params.put("carOwnerMobile", licTel);
		params.put("ownerCompany", yunName);
		params.put("transportNum", yunNo);
		params.put("qualifCertif", lxiMon);
		// carCode is skipped only when null; an empty string is still sent.
		if(carCode!=null)
		params.put("carCode", carCode);
		// Only the registration file sits in the try, so a missing file drops just that
		// attachment.
		try {
			if(caRegistrationPath!=null&&!caRegistrationPath.equals(""))
			params.put("carRegistration", new File(caRegistrationPath));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		client.post("http://203.0.113.10:9082/api/user/modifyCarMessageInfo", params,
				new AsyncHttpResponseHandler() {
					
					// Fields of the anonymous handler that hold the car values parsed from a
					// successful reply.
					private MyApplication apps;
					private String carCode_01;
					private String carNo_01;

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] fis) {
						String data = new String(fis);
						// msg stays empty if the body is not JSON or lacks msgCode or msg, and the
						// failure toast below then shows empty text.
						String msg = "" ;
						try {
							JSONObject jsonObject = new JSONObject(data) ;
							jsonObject.getString("msgCode");
							msg = jsonObject.getString("msg") ;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// On success the body is parsed again to read carCode and carNo from its
						// result object.
						if (CommonMainParser.IsForNet(data)) {
							MyToastView.showToast("保存成功", mContext);
							try {
								JSONObject jsonObject = new JSONObject(data);
								JSONObject nodeObject = jsonObject.getJSONObject("result");
								carCode_01 = CommonUtils.getStringNodeValue(nodeObject, "carCode");
								carNo_01 = CommonUtils.getStringNodeValue(nodeObject, "carNo");
								// Stores the returned car on the MyApplication instance so other
								// code reading apps.carCode and apps.carNo gets the server's
								// values; a JSONException skips this store.
								apps  = (MyApplication) mContext.getApplicationContext();
								apps.carCode = carCode_01 ;
								apps.carNo = carNo_01 ;
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Requires mContext to be a MyCarInformationActivity; the screen
							// closes even when reading the result failed.
							MyCarInformationActivity instance = (MyCarInformationActivity) mContext;
							instance.clearBitmap();
							instance.finish();
						} else {
							MyToastView.showToast(msg, mContext);
						}
					}

					// Adds nothing to the base behaviour; onFinish still dismisses the dialog
					// after a failure.
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						super.onFailure(arg0, arg1, arg2, arg3);
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						mLoadingDialog.dismiss();
					}
				});

	}
	
	/**
	 * 添加
	 */
	public void addVehicle(String userCode, String pHao, String xZhong,
			String cChang, String cZai, String licName, String licTel,
			String yunName, String yunNo, String carCode, String axlNum, String userCarRegistrationPath, String userCarPhotoPath,String dealType, AsyncHttpResponseHandler handler) {

		// Unlike getSaveMyCarMessageInfo this uses the shared params and client; dealType goes
		// under deal_type, and the reply goes to handler.
		params.put("userCode", userCode);
		params.put("carNo", pHao);
		params.put("carKindCode", xZhong);
		params.put("carLengthCode", cChang);
		params.put("axlNum", axlNum);
		params.put("carWeight", cZai);
		params.put("carOwnerName", licName);
		params.put("carOwnerMobile", licTel);
		params.put("ownerCompany", yunName);
		params.put("transportNum", yunNo);
		params.put("deal_type", dealType);
		if(carCode!=null)
			params.put("carCode", carCode);
		// Both file puts share one try, so a missing registration file also skips the car photo.
		try {
			if(userCarRegistrationPath!=null&&!userCarRegistrationPath.equals(""))
			params.put("userCarRegistration", new File(userCarRegistrationPath));
			if(userCarPhotoPath!=null&&!userCarPhotoPath.equals(""))
			params.put("userCarPhoto", new File(userCarPhotoPath));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		client.post("http://203.0.113.10:9082/api/user/tanscom/addVehicle", params,
				handler);

	}
	
	/**
	 * Deletes a common route by routeCode using modifyType "1" on the endpoint that
	 * getRoadMessageInfo uses to add.
	 */
	public void getDeleteMyRoadMessageInfo(String userCode,
			String transcom_roadcode, AsyncHttpResponseHandler handler) {
		params.add("modifyType", "1");
		params.add("userCode", userCode);
		params.add("routeCode", transcom_roadcode);
		client.post("http://203.0.113.10:9082/api/user/submitCommonRoute", params, handler);
	}

	/**
	 * Fetches the saved common routes for userCode.
	 */
	public void getMyRoadMessageInfo(String userCode,
			AsyncHttpResponseHandler handler) {
		params.add("userCode", userCode);
		client.post("http://203.0.113.10:9082/api/user/getCommonRoute", params, handler);
	}

	/**
	 * Loads related persons for userCode into the caller's handler; getTransDialogMessageInfo_car
	 * posts the same request but keeps the result in ary.
	 */
	public void getTransDialogMessageInfo(String userCode,
			AsyncHttpResponseHandler handler) {
		params.add("userCode", userCode);
		client.post("http://203.0.113.10:9082/api/user/getRelatedPersons", params, handler);
	}
	
	/**
	 * Asks whether the account of userCode has been checked; the answer arrives on handler.
	 */
	public void authentication(
			String userCode,AsyncHttpResponseHandler handler) {
		params.add("userCode", userCode);
		client.post("http://203.0.113.10:9082/api/user/isChecked", params, handler);
	}

	/**
	 * Posts transDetailOrderCode together with the sending and receiving user codes and names.
	 */
	public void getPerson(String userCode, String toUserCode, String toUserName,
			String transDetailOrderCode,String userName, AsyncHttpResponseHandler handler) {
		params.add("userCode", userCode);
		params.add("toUserCode", toUserCode);
		params.add("toUserName", toUserName);
		params.add("userName", userName);
		params.add("transDetailOrderCode", transDetailOrderCode);
		client.post("http://203.0.113.10:9082/api/user/retaryMyOrder", params,handler);
	}

	/**
	 * Posts with no params, while getVersion hits the same endpoint carrying the shared params.
	 */
	public void downLoad(AsyncHttpResponseHandler handler) {
		client.post("http://203.0.113.10:9082/api/user/versionUpdate", handler);
	}

	/**
	 * Linkman array from the last successful getTransDialogMessageInfo_car reply; null until one
	 * arrives.
	 */
	private JSONArray ary;

	/**
	 * The request is asynchronous, so the result reflects the linkman list
	 * stored by an earlier response.
	 */
	public boolean getTransDialogMessageInfo_car(String userCode) {
		// Its own client and params keep this lookup apart from the shared request state.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("userCode", userCode);
		client.post("http://203.0.113.10:9082/api/user/getRelatedPersons", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] fis) {
						String data = new String(fis);
						if (CommonMainParser.IsForNet(data)) {
							try {
								JSONObject jsonObject = new JSONObject(data);
								JSONObject resultObject = jsonObject
										.getJSONObject("result");
								// Replaced only when the reply passes IsForNet and parses, so a
								// failed reply leaves the previous array in place.
								ary = resultObject.getJSONArray("linkman");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		return ary != null && ary.length() > 0;
	}

	

	/**
	 * Reports one position: pUpLon goes under posX and pUpLat under posY, stamped with the device
	 * clock as createTime.
	 */
	public void dingWei(String userCode, String pUpLon, String pUpLat, String locationName, String s_sheng, String orderNo, String carCode, String carNo, AsyncHttpResponseHandler handler) {
		params.add("userCode", userCode);
		params.add("posX", pUpLon);
		params.add("posY", pUpLat);
		params.add("currentLocationName", locationName);
		long currentTimeMillis = System.currentTimeMillis();
		// Formats in the default time zone with a 24-hour clock and zero padding, so hour 15,
		// minute 5 and second 9 print as 15:05:09 after the date part.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date data = new Date(currentTimeMillis);
		String format = dateFormat.format(data);
		params.add("createTime", format);
		if(orderNo!=null||orderNo!="")
			params.add("goodsOrderNo", orderNo);
		if(carCode!=null||carCode!="")
			params.add("carCode", carCode);
		if(carNo!=null||carNo!="")
			params.add("carNo", carNo);
		client.post("http://203.0.113.10:9082/api/user/submitMyLocation", params, handler);

	}

	/**
	 * Asks the server for its current time, posting whatever the shared params hold.
	 */
	public void currentTime(AsyncHttpResponseHandler handler) {
		client.post("http://203.0.113.10:9082/api/user/getSysTimeNow", params, handler);
	}

	/**
	 * Logs the request target at error level before posting the version check.
	 */
	public void getVersion(AsyncHttpResponseHandler handler) {
				Log.e(TAG, "http://203.0.113.10:9082/api/user/versionUpdate");
		client.post("http://203.0.113.10:9082/api/user/versionUpdate", params, handler);
	}

	/**
	 * Fetches the recorded positions for one transport detail order.
	 */
	public void findLine(String userCode, String orderNo, AsyncHttpResponseHandler handler) {
		params.add("userCode", userCode);
		params.add("transDetailOrderCode", orderNo);
		client.post("http://203.0.113.10:9082/api/user/getMyLocation", params, handler);
	}

	/**
	 * Posts userCode with lastTime to the order count endpoint.
	 */
	public void tuiSong(String userCode, String lastTime, AsyncHttpResponseHandler handler) {
		params.add("userCode", userCode);
		params.add("lastTime", lastTime);
		client.post("http://203.0.113.10:9082/api/user/getOrderCount", params, handler);
		
	}

	/**
	 * Company transport order query by type, car and date range, with type supplied by the caller.
	 */
	public void getCompanyTransOrder(String type, String orderCount, String page, String userCode, String carCode, String startDate, String endTime, AsyncHttpResponseHandler handler) {
		params.add("type", type);
		params.add("orderCount", orderCount);
		params.add("page", page);
		params.add("userCode", userCode);
		params.add("carCode", carCode);
		params.add("startDate", startDate);
		params.add("endTime", endTime);
		client.post(NetURL.TRACK_TANSCOM, params, handler);
	}

	/**
	 * Lists the company's cars through NetURL.COMPANY_CARS.
	 */
	public void getCompanyCars(String userCode,AsyncHttpResponseHandler handler) {
		params.add("userCode", userCode);
		client.post(NetURL.COMPANY_CARS, params, handler);
	}

	/**
	 * Loads the goods type list; getHwmc then fetches the names under one type code.
	 */
	public void getHwlx(AsyncHttpResponseHandler handler) {
		client.post("http://203.0.113.10:9082/api/user/getAllHwlx", params, handler);
	}

	/**
	 * The type code goes under the key item_type_code.
	 */
	public void getHwmc(String itemTypeCode, AsyncHttpResponseHandler handler) {
		params.add("item_type_code", itemTypeCode);
		client.post("http://203.0.113.10:9082/api/user/getHwmcForCode", params, handler);
	}

	/**
	 * Lists drivers for a car within the company through NetURL.COMPANY_DRIVER.
	 */
	public void getCompanyDrivers(String carCode, String userCode, AsyncHttpResponseHandler handler) {
		params.add("carCode", carCode);
		params.add("userCode", userCode);
		client.post(NetURL.COMPANY_DRIVER, params, handler);
	}

	/**
	 * Lists the detail records of one transport order.
	 */
	public void getScheduleListDetails(String transOrderCode, AsyncHttpResponseHandler handler) {
		params.add("transOrderCode", transOrderCode);
		client.post("http://203.0.113.10:9082/api/user/checkOrderList", params, handler);
	}

	/**
	 * Requests the image for billNo, sent under transOrderDetailNoAc.
	 */
	public void getBangDan(String billNo, AsyncHttpResponseHandler handler) {
		params.add("transOrderDetailNoAc", billNo);
		client.post("http://203.0.113.10:9082/api/user/getImage", params, handler);
	}

	/**
	 * Revokes one detail order, identified by its own code and its parent transOrderCode, together
	 * with the car and driver.
	 */
	public void revokeTransDetailOrder(String carCode, String driverUserCode,
			String transDetailOrderCode, String transOrderCode,
			AsyncHttpResponseHandler handler) {
		params.add("carCode", carCode);
		params.add("driverUserCode", driverUserCode);
		params.add("transDetailOrderCode", transDetailOrderCode);
		params.add("transOrderCode", transOrderCode);
		client.post("http://203.0.113.10:9082/api/user/revokeTransDetailOrder", params, handler);
	}

	/**
	 * Assigns a car and driver to a company transport order; upWeight, upNum and upVolume go out
	 * as weight, quantity and spValue.
	 */
	public void submitCompanyOrder(String userCode, String transOrderCode, String carCode, String carNum, String driverCode, String driverName, String upWeight, String upNum, String upVolume, AsyncHttpResponseHandler handler) {
		params.add("userCode",userCode);
		params.add("transOrderCode",transOrderCode);
		params.add("carCode",carCode);
		params.add("carNo",carNum);
		params.add("driverUserCode",driverCode);
		params.add("driverName",driverName);
		params.add("weight",upWeight);
		params.add("quantity",upNum);
		params.add("spValue",upVolume);
		client.post(NetURL.SUBMIT_COMPANYORDER, params, handler);
	}

	/**
	 * Loads the company profile for userCode.
	 */
	public void getCarrierInformation(String userCode, AsyncHttpResponseHandler handler) {
		params.add("userCode",userCode);
		client.post("http://203.0.113.10:9082/api/user/getCompanyMessageInfo",params,handler);
	}

	/**
	 * Self-handled company profile save on its own client and params; on success mContext must be
	 * a CarrierInformationActivity.
	 */
	public void getSaveCarrierMessageInfo(String userCode, String qName, String qTel, String pCode, String mCode,
			String cCode, String address,String licensePath,String taxPath,String orgPath) {
		setDialog();

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The three document files share the try, so a missing licence file also skips the tax and
		// org files.
		try {
			params.put("userCode", userCode);
			params.put("corpName", qName);
			params.put("phone", qTel);
			params.put("provCode", pCode);
			params.put("cityCode", mCode);
			params.put("areaCode",cCode);
			params.put("address", address);
			if(licensePath!=null&&!licensePath.equals(""))
			params.put("license", new File(licensePath));
			if(taxPath!=null&&!taxPath.equals(""))
			params.put("tax", new File(taxPath));
			if(orgPath!=null&&!orgPath.equals(""))
			params.put("org", new File(orgPath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		client.post("http://203.0.113.10:9082/api/user/submitCompanyMessageInfo", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] fis) {
						String data = new String(fis);
						// A reply that IsForNet rejects gets no message; the dialog still closes
						// in onFinish.
						if (CommonMainParser.IsForNet(data)) {
							MyToastView.showToast(
									"修改成功",
									mContext);
							CarrierInformationActivity instance = (CarrierInformationActivity) mContext;
							instance.clearBitmap();
							instance.finish();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mLoadingDialog.dismiss();
					}
				});
	}

	/**
	 * Registers a company account; the password goes under fpassword and the SMS code under
	 * smsCode.
	 */
	public void carrierRegister(String username,String password,String qName,String corpnameAbbr,String qTel,String fName,String sfCode,ResponseHandlerInterface rhi) {
		params.add("username", username);
		params.add("fpassword", password);
		params.add("corpname", qName);
		params.add("corpnameAbbr", corpnameAbbr);
		params.add("linkmanMobile", qTel);
		params.add("linkman", fName);
		params.add("smsCode", sfCode);
		client.post("http://203.0.113.10:9082/api/user/companyRegister", params, rhi);
	}

	public void getDriver(String userCode, String name, String carCode, String status, ResponseHandlerInterface rhi) {
		params.add("userCode",userCode);
		params.add("phone",carCode);
		params.add("status",status);
		client.post("http://203.0.113.10:9082/api/user/searchAcceptDrivers", params, rhi);
		
	}

	/**
	 * Pages through cars for acceptance, filtered by carNo and types; the params are also logged.
	 */
	public void selectReceiveCars(String userCode, String carNumber, String receiveDriverType, String page, String orderCount, ResponseHandlerInterface rhi) {
		params.add("userCode",userCode);
		params.add("carNo",carNumber);
		params.add("types",receiveDriverType);
		params.add("orderCount",orderCount);
		params.add("page",page);
		Log.e("params",params.toString());
		client.post("http://203.0.113.10:9082/api/user/searchAcceptCar", params, rhi);
	}

	/**
	 * Posts the car acceptance for carCode, with the action kind sent as types.
	 */
	public void acceptCar(String userCode, String carCode, String type, ResponseHandlerInterface rhi) {
		params.add("userCode",userCode);
		params.add("carCode",carCode);
		params.add("types",type);
		client.post("http://203.0.113.10:9082/api/user/acceptCar", params, rhi);
	}

	/**
	 * Searches accepted drivers by car number, driver name and owner name; the car number key is
	 * carNO.
	 */
	public void getIndividualDriver(String userCode, String carNo, String driverName, String ownerName, ResponseHandlerInterface rhi) {
		params.add("userCode",userCode);
		params.add("carNO",carNo);
		params.add("driverName",driverName);
		params.add("carOwnerName",ownerName);
		client.post("http://203.0.113.10:9082/api/user/searchAcceptDrivers", params, rhi);
	}

	/**
	 * Pages through drivers for acceptance by name, phone and state; receiveDriverType is sent as
	 * types.
	 */
	public void selectReceiveDriver(String userCode, String driverName, String phone, String receiveState, String receiveDriverType, String page, String orderCount, ResponseHandlerInterface rhi) {
		params.add("userCode",userCode);
		params.add("userName",driverName);
		params.add("phone",phone);
		params.add("status",receiveState);
		params.add("orderCount",orderCount);
		params.add("page",page);
		params.add("types",receiveDriverType);
		if("1".equals(receiveDriverType)){
			client.post("http://203.0.113.10:9082/api/user/searchAcceptDrivers", params, rhi);
		}else{
			client.post("http://203.0.113.10:9082/api/user/searchAcceptDrivers", params, rhi);
		}
		
	}

	/**
	 * Submits a driver acceptance, sending userType and the acceptance kind as types.
	 */
	public void submitIndividualDriver(String code, String driverCode, String userType, String receiveDriverType, ResponseHandlerInterface rhi) {
		params.add("userCode",code);
		params.add("driverCode",driverCode);
		params.add("userType",userType);
		params.add("types",receiveDriverType);
		client.post("http://203.0.113.10:9082/api/user/acceptNewDrivers", params, rhi);
	}

	/**
	 * Posts the company's operation on a driver and car pair, with receiveType sent as type.
	 */
	public void submitOperation(String code, String receiveType, String carNumber, String carCode, String driverName, String driverCode, ResponseHandlerInterface rhi) {
		params.add("userCode",code);
		params.add("type",receiveType);
		params.add("carNO",carNumber);
		params.add("carCode",carCode);
		params.add("driverName",driverName);
		params.add("driverCode",driverCode);
		client.post("http://203.0.113.10:9082/api/user/cropDrivers", params, rhi);
	}

	/**
	 * Confirms a dispatch with the verification code, the dispatch order number and the transport
	 * order number.
	 */
	public void submitSendVerificationCode(String idcode, String caseCode, String goodsOrderCode, AsyncHttpResponseHandler handler) {
		params.add("verifyCode", idcode);
		params.add("dispatchOrderNo", caseCode);
		params.add("transOrderNo", goodsOrderCode);
		client.post("http://203.0.113.10:9082/api/user/makeSurePutOrder", params, handler);
	}

	/**
	 * Sends the actual weight, count and goods amount for one dispatch order.
	 */
	public void submitChangeActual(String carWeightChang, String carNumbleChang,String carCharge ,String caseCode, String goodsOrderCode, AsyncHttpResponseHandler handler) {
		params.add("actual_weight", carWeightChang);
		params.add("actual_count", carNumbleChang);
		params.add("actual_goods_amount", carCharge);
		params.add("dispatchOrderNo", caseCode);
		params.add("transOrderNo", goodsOrderCode);
		client.post("http://203.0.113.10:9082/api/user/submitActualWeight", params, handler);
	}

	/**
	 * Looks up electronic bills; the mobile argument is sent as vehicle_plate_no.
	 */
	public void selectElectronicBill(String mobile, ResponseHandlerInterface rhi) {
		params.add("vehicle_plate_no",mobile);
		client.post("http://203.0.113.10:9081/api/bill/seller/selectElectronicBill", params, rhi);
		
	}

	/**
	 * Uploads a batch of points as the jsonLocation string along with the latest position, lon
	 * under posX and lat under posY.
	 */
	public void submitLocation(final String  userCode,String jsonLocation, String carCode, String carNum, String deviceId,String versionCode,String lon, String lat, String title, final AsyncHttpResponseHandler handler) {
		params.add("userCode",userCode);
		params.add("points",jsonLocation);
		params.add("posX",lon);
		params.add("posY",lat);
		params.add("currentLocationName",title);
		// Car code and number are sent only when non-null and non-empty.
		if(carCode!=null&&!carCode.equals(""))
		params.add("carCode",carCode);
		if(carNum!=null&&!carNum.equals(""))
		params.add("carNo",carNum);
		// typeDevice is always "android", sent with the app version code and the device id.
		params.add("typeDevice", "android");
		params.add("versionCode", versionCode);
		params.add("deviceId",deviceId);
		// currentTime is epoch milliseconds as a decimal string, unlike dingWei, which sends a
		// formatted createTime.
		params.add("currentTime",System.currentTimeMillis()+"");
		client.post("http://203.0.113.10:9082/api/user/submitMyLocation", params, handler);
	}

	/**
	 * Fetches the photos already uploaded for one transport detail order; nullcarcode is sent
	 * under id.
	 */
	public void getAlreadyTakePhotos(String ID, String goodsOrderNo, String goodsOrderDetailCode, String nullcarcode, AsyncHttpResponseHandler handler) {
		params.add("userCode",ID);
		params.add("transOrderNo",goodsOrderNo);
		params.add("transOrderDetailNo",goodsOrderDetailCode);
		params.add("id",nullcarcode);
		LogUtils.e(TAG, params.toString());
		client.post("http://203.0.113.10:9082/api/user/selectTransPhotos", params, handler);
	}

	/**
	 * Uploads up to five order photos with position fields; each path that CommonUtils.isNull
	 * rejects is left out.
	 */
	public void modifyPhotos(String ID, String goodsOrderNo,String goodsOrderCode, String goodsOrderDetailCode, String path1,
			String path2, String path3, String path4, String path5, String type, String px, String py,
			String pname,String orderTypeFlag,String orderType, AsyncHttpResponseHandler handler) {
		// One try covers every put, so a missing headstock file skips the remaining photos along
		// with type, px, py and pname, and the upload still posts.
		try {
			params.put("userCode",ID);
			params.put("transOrderNo",goodsOrderNo);
			params.put("goodsOrderCode",goodsOrderCode);
			params.put("transOrderDetailNo",goodsOrderDetailCode);
			if(!CommonUtils.isNull(path1)){
				params.put("headstock", new File(path1));
			}
			if(!CommonUtils.isNull(path2)){
				params.put("tailstock", new File(path2));
			}
			if(!CommonUtils.isNull(path3)){
				params.put("goods", new File(path3));
			}
			if(!CommonUtils.isNull(path4)){
				params.put("tarpaulin", new File(path4));
			}
			if(!CommonUtils.isNull(path5)){
				params.put("arrivalPhoto", new File(path5));
			}
			// orderType is sent only when orderTypeFlag is "2"; a null orderTypeFlag throws
			// NullPointerException, which the catch does not handle, so nothing is posted.
			if(!orderTypeFlag.equals("1")&&orderTypeFlag.equals("2")){
				params.put("orderType", orderType);
			}
			params.put("type", type);
			params.put("px", px);
			params.put("py", py);
			params.put("pname", pname);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		client.post("http://203.0.113.10:9082/api/user/uploadPhoto",
				params, handler);
	}

	/**
	 * Arrival-photo variant of modifyPhotos with the same fields and the same orderType rule.
	 */
	public void modifyPhotos(String ID, String goodsOrderNo,String goodsOrderCode, String goodsOrderDetailCode,
			String path5, String type,String px, String py, String pname,String orderTypeFlag,String orderType,AsyncHttpResponseHandler handler) {
		try {
			params.put("userCode",ID);
			params.put("transOrderNo",goodsOrderNo);
			params.put("goodsOrderCode",goodsOrderCode);
			params.put("transOrderDetailNo",goodsOrderDetailCode);
			// If this file is missing, the catch also skips orderType, type, px, py and pname.
			if(!CommonUtils.isNull(path5)){
				params.put("arrivalPhoto", new File(path5));
			}
			if(!orderTypeFlag.equals("1")&&orderTypeFlag.equals("2")){
				params.put("orderType", orderType);
			}
			params.put("type", type);
			params.put("px", px);
			params.put("py", py);
			params.put("pname", pname);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		client.post("http://203.0.113.10:9082/api/user/uploadPhoto",
				params, handler);
		
	}

	/**
	 * Uploads the GPS photo from path with the given position fields through client.
	 */
	public void modifyGPSPhotos(String ID, String goodsOrderNo,
			String goodsOrderCode, String goodsOrderDetailCode, String path1,
			String path,String type ,String px, String py, String pname,String orderTypeFlag, String orderType, AsyncHttpResponseHandler handler) {
		try {
			params.put("userCode",ID);
			params.put("transOrderNo",goodsOrderNo);
			params.put("goodsOrderCode",goodsOrderCode);
			params.put("transOrderDetailNo",goodsOrderDetailCode);
			if(!CommonUtils.isNull(path)){
				params.put("gpsPhoto", new File(path));
			}
			Log.e("上传图片请求调用", "开始");
			if(!orderTypeFlag.equals("1")&&orderTypeFlag.equals("2")){
				params.put("orderType", orderType);
			}
			params.put("type", type);
			params.put("px", px);
			params.put("py", py);
			params.put("pname", pname);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		client.post("http://203.0.113.10:9082/api/user/uploadPhoto",
				params, handler);
	}

	
	/**
	 * Takes position and device details from pointEntity, which must be non-null, and posts
	 * through uploadClient instead of client.
	 */
	public void modifyGPSPhotos(String ID, String goodsOrderNo,
			String goodsOrderCode, String goodsOrderDetailCode, String path1,
			String path,String type ,HistoryPointEntity pointEntity,String orderTypeFlag, String orderType, AsyncHttpResponseHandler handler) {
		try {
			params.put("userCode",ID);
			params.put("transOrderNo",goodsOrderNo);
			params.put("goodsOrderCode",goodsOrderCode);
			params.put("transOrderDetailNo",goodsOrderDetailCode);
			if(!CommonUtils.isNull(path)){
				params.put("gpsPhoto", new File(path));
			}
			Log.e("上传图片请求调用", "开始");
			if(!orderTypeFlag.equals("1")&&orderTypeFlag.equals("2")){
				params.put("orderType", orderType);
			}
			params.put("type", type);
			// px carries longitude and py latitude, matching posX and posY in the location
			// reports.
			params.put("px", pointEntity.getLon());
			params.put("py", pointEntity.getLat());
			params.put("pname", pointEntity.getAddress());
			params.put("speed", pointEntity.getSpeed());
			params.put("deviceId", pointEntity.getDeviceId());
			params.put("deviceModle", pointEntity.getDeviceModle());
			params.put("versionCode", pointEntity.getVersionCode());
			params.put("systemVersion", pointEntity.getSystemVersion());
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		uploadClient.post("http://203.0.113.10:9082/api/user/uploadPhoto",
				params, handler);
	}

	/**
	 * Arrival photo upload through uploadClient that also sends carNo and carCode.
	 */
	public void modifyArrivePhotos(String ID, String goodsOrderNo, String goodsOrderCode, String goodsOrderDetailCode, String path5, String type,
			HistoryPointEntity pointEntity, String orderTypeFlag, String orderType, String carNo, String carCode, AsyncHttpResponseHandler handler) {
		try {
			params.put("userCode",ID);
			params.put("transOrderNo",goodsOrderNo);
			params.put("goodsOrderCode",goodsOrderCode);
			params.put("transOrderDetailNo",goodsOrderDetailCode);
				// path5 must be a non-null path: null throws NullPointerException and nothing is
				// posted, while a missing file skips every put after this one.
				params.put("arrivalPhoto", new File(path5));
			if(!orderTypeFlag.equals("1")&&orderTypeFlag.equals("2")){
				params.put("orderType", orderType);
			}
			params.put("type", type);
			params.put("px", pointEntity.getLon());
			params.put("py", pointEntity.getLat());
			params.put("pname", pointEntity.getAddress());
			params.put("speed", pointEntity.getSpeed());
			params.put("deviceId", pointEntity.getDeviceId());
			params.put("deviceModle", pointEntity.getDeviceModle());
			params.put("versionCode", pointEntity.getVersionCode());
			params.put("systemVersion", pointEntity.getSystemVersion());
			params.put("carNo", carNo);
			params.put("carCode", carCode);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		uploadClient.post("http://203.0.113.10:9082/api/user/uploadPhoto",
				params, handler);
	
		
	}

	/**
	 * Uploads the weighing slip, the receipt and any extra photos, with position and device
	 * details, through uploadClient.
	 */
	public void modifyWLPhotos(String ID, String goodsOrderNo, String goodsOrderCode, String goodsOrderDetailCode, String bangdanPath, String pingjuPath, String type, HistoryPointEntity pointEntity, String orderTypeFlag, String orderType, List<String> photoslist, AsyncHttpResponseHandler handler) {
		try {
			params.put("userCode",ID);
			params.put("transOrderNo",goodsOrderNo);
			params.put("goodsOrderCode",goodsOrderCode);
			params.put("transOrderDetailNo",goodsOrderDetailCode);
			if(!CommonUtils.isNull(bangdanPath)){
				params.put("bangdan", new File(bangdanPath));
			}
			if(!CommonUtils.isNull(pingjuPath)){
				params.put("pingju", new File(pingjuPath));
			}
			if(photoslist!=null&&photoslist.size()>0){
				// Extra photos are numbered from 1, so a list of two paths gives otherPhoto1 and
				// otherPhoto2.
				for (int i = 0; i < photoslist.size(); i++) {
					params.put("otherPhoto"+(i+1), new File(photoslist.get(i)));
				}
			}
			if(!orderTypeFlag.equals("1")&&orderTypeFlag.equals("2")){
				params.put("orderType", orderType);
			}
			params.put("type", type);
			params.put("px", pointEntity.getLon());
			params.put("py", pointEntity.getLat());
			params.put("pname", pointEntity.getAddress());
			params.put("speed", pointEntity.getSpeed());
			params.put("deviceId", pointEntity.getDeviceId());
			params.put("deviceModle", pointEntity.getDeviceModle());
			params.put("versionCode", pointEntity.getVersionCode());
			params.put("systemVersion", pointEntity.getSystemVersion());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		uploadClient.post("http://203.0.113.10:9082/api/user/uploadPhoto",
				params, handler);
	
	}

	/**
	 * Pages through the company's own drivers filtered by name, phone and status, logging the
	 * params first.
	 */
	public void selfDriver(String userCode, String pageCode,
			String orderCount, String name,String phone,String status, AsyncHttpResponseHandler handler) {
		params.add("userCode",userCode);
		params.add("page", pageCode);
		params.add("orderCount", orderCount);
		params.add("driverName",name);
		params.add("phone",phone);
		params.add("status",status);
		LogUtils.e(TAG, params.toString());
		client.post("http://203.0.113.10:9082/api/user/tanscom/selfDriver", params, handler);
	}

	/**
	 * Looks up one of the company's drivers by phone; type is passed through unchanged.
	 */
	public void getSelfDriverByPhone(String userCode,
			String phone, String type,AsyncHttpResponseHandler handler) {
		params.add("userCode",userCode);
		params.add("phone", phone);
		params.add("type", type);
		LogUtils.e(TAG, params.toString());
		client.post("http://203.0.113.10:9082/api/user/tanscom/getSelfDriverByPhone", params, handler);
	}

	/**
	 * Removes driverCode from the company identified by userCode.
	 */
	public void deleteDriver(String userCode, String driverCode, AsyncHttpResponseHandler handler) {
		params.add("userCode",userCode);
		params.add("driverCode",driverCode);
		LogUtils.e(TAG, params.toString());
		client.post("http://203.0.113.10:9082/api/user/tanscom/deleteDriver", params, handler);
	}

	/**
	 * Pages through the company's own vehicles filtered by plate, kind and status; number goes
	 * under orderCount.
	 */
	public void selfvehicleList(String userCode, String page, String number,
			String carNumber, String carType, String carState,
			AsyncHttpResponseHandler handler) {
		params.add("userCode",userCode);
		params.add("page",page);
		params.add("orderCount",number);
		params.add("carNo",carNumber);
		params.add("carKind",carType);
		params.add("status",carState);
		LogUtils.e(TAG, params.toString());
		client.post("http://203.0.113.10:9082/api/user/tanscom/selfvehicleList", params, handler);
	}

	/**
	 * Looks up one of the company's cars by plate number, with flag sent as type.
	 */
	public void getSelfCarByNo(String userCode, String number,
			String flag,AsyncHttpResponseHandler handler) {
		params.add("userCode",userCode);
		params.add("carNo",number);
		params.add("type", flag);
		LogUtils.e(TAG, params.toString());
		client.post("http://203.0.113.10:9082/api/user/tanscom/getSelfCarByNo", params, handler);
		
	}

	/**
	 * Removes carCode from the company identified by code.
	 */
	public void deleteVehicle(String code, String carCode, AsyncHttpResponseHandler handler) {
		params.add("userCode",code);
		params.add("carCode",carCode);
		LogUtils.e(TAG, params.toString());
		client.post("http://203.0.113.10:9082/api/user/tanscom/deleteVehicle", params, handler);
	}

	/**
	 * Fetches a route for tRNo, sent under the key ddd.
	 */
	public void getCarTrack(String tRNo, AsyncHttpResponseHandler handler) {
		params.add("ddd", tRNo);
		LogUtils.e(TAG, params.toString());
		client.post("http://203.0.113.10:9082/cargps/getRouteByBillNoData", params, handler);
	}

	/**
	 * Self-handled arrival confirmation with one optional photo; on success mContext must be a
	 * DaoHuoMainActivity, whose onRefresh receives page.
	 */
	public void  saveYDYanZhen(String userCode, final String transOrderDetailNoAc,final String transOrderNoAC,String path,String weight,final String page) {

		setDialog();

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		try {
			params.put("userCode", userCode);
			params.put("transOrderDetailNoAc", transOrderDetailNoAc);
			params.put("transOrderNoAC", transOrderNoAC);
			// weight goes out as actualWeight, and the photo is attached only for a non-null,
			// non-empty path.
			params.put("actualWeight", weight);
			if(path!=null&&!path.equals(""))
			params.put("file_path_daohuo", new File(path));

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		Log.v("msg", "Post");
		client.post("http://203.0.113.10:9082/api/user/daoHuoSave", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] fis) {
						String data = new String(fis);
						// A rejected reply shows no message; only the dialog is closed.
						if (CommonMainParser.IsForNet(data)) {
							MyToastView.showToast("到货确认成功", mContext);
							
							DaoHuoMainActivity ac = (DaoHuoMainActivity)mContext;
							// page is final so this callback can pass the same value to onRefresh
							// after the call has returned.
							ac.onRefresh(page);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						mLoadingDialog.dismiss();
					}
				});
	
		
	}
	
	/**
	 * 上传到货验证新
	 * @param userCode
	 * @param path
	 */
	public void  saveYDYanZhenNew(String userCode, String path) {

		// Sends only userCode and the optional photo to the newer endpoint; the success toast
		// shows the server's msg, and no screen is refreshed.
		setDialog();

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		try {
			params.put("userCode", userCode);
			if(path!=null&&!path.equals(""))
				params.put("file_path_daohuo", new File(path));

		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		Log.v("msg", "Post");
		client.post("http://203.0.113.10:9082/api/user/daoHuoSaveNew", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] fis) {
						String data = new String(fis);
						if (CommonMainParser.IsForNet(data)) {
							try {
								JSONObject jsonObject = new JSONObject(data);
								String msg = jsonObject.getString("msg");
								MyToastView.showToast(msg, mContext);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						mLoadingDialog.dismiss();
					}
				});
		
		
	}


	/**
	 * 手动到达上传地图界面
	 * @param userCode
	 * @param transOrderDetailNo
	 * @param transOrderNo
	 */
	public void saveDaoDa(final String userCode, final String transOrderDetailNo, final String transOrderNo) {
		// Marks a detail order as arrived by hand; on success mContext must be a HistoryActivity.
		setDialog();
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		
		try {
			params.put("userCode", userCode);
			params.put("transOrderDetailNoAc", transOrderDetailNo);
			params.put("transOrderNoAC", transOrderNo);
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Log.v("msg", "Post");
		client.post("http://203.0.113.10:9082/api/user/arrivalSave", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] fis) {
						String data = new String(fis);
						// Success shows a fixed toast and refreshes the history screen; a rejected
						// reply shows the server's msg instead.
						if (CommonMainParser.IsForNet(data)) {
							MyToastView.showToast("已手动到达目的地", mContext);
							HistoryActivity activity = (HistoryActivity)mContext;
							activity.onRefresh();
						} else {
							String msg = "";
							try {
								JSONObject jsonObject = new JSONObject(data);
								msg = jsonObject.getString("msg");
								MyToastView.showToast(msg, mContext);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						mLoadingDialog.dismiss();
					}
				});
		
		
	}


	/**
	 * 上传到货验证
	 * @param userCode
	 * @param transOrderDetailNoAc
	 * @param transOrderNoAC
	 * @param paths
	 * @param weight
	 * @param page
	 */
	public void  saveYDYanZhenAllPic(String userCode, final String transOrderDetailNoAc, final String transOrderNoAC,List<String> paths,String weight,final String page) {

		// Multi-photo arrival confirmation to the same endpoint as saveYDYanZhen; paths must be
		// non-null, or the loop throws before the post.
		setDialog();

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		try {
				params.put("userCode", userCode);
				params.put("transOrderDetailNoAc", transOrderDetailNoAc);
				params.put("transOrderNoAC", transOrderNoAC);
				params.put("actualWeight", weight);
				// Keys keep list positions from 0 and skip empty entries, so paths a, empty, c
				// give file_path_daohuo0 and file_path_daohuo2 with no file_path_daohuo1.
				for (int i = 0; i < paths.size(); i++) {
					String path = paths.get(i);
					if(path!=null&&!path.equals("")){
						params.put("file_path_daohuo"+i, new File(path));
					}
				}

			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			Log.v("msg", "Post");
			client.post("http://203.0.113.10:9082/api/user/daoHuoSave", params,
					new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] fis) {
					String data = new String(fis);
					if (CommonMainParser.IsForNet(data)) {
						
						try {
							JSONObject jsonObject = new JSONObject(data);
							String msg = jsonObject.getString("msg");
							MyToastView.showToast(msg, mContext);
							// A JSONException from a missing msg also skips the refresh.
							DaoHuoMainActivity ac = (DaoHuoMainActivity)mContext;
							ac.onRefresh(page);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					mLoadingDialog.dismiss();
				}
			});
			
			
	}
	
	/**
	 * 上传到货验证
	 * @param userCode
	 * @param paths
	 */
	public void  saveYDYanZhenAllPicNew(String userCode, List<String> paths) {
		
		// Newer multi-photo variant: only userCode and the indexed files are sent, and success
		// just shows the server's msg.
		setDialog();
		
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		
		try {
			params.put("userCode", userCode);
			for (int i = 0; i < paths.size(); i++) {
					String path = paths.get(i);
					if(path!=null&&!path.equals("")){
						params.put("file_path_daohuo"+i, new File(path));
					}
				}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		Log.v("msg", "Post");
		client.post("http://203.0.113.10:9082/api/user/daoHuoSaveNew", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] fis) {
						String data = new String(fis);
						if (CommonMainParser.IsForNet(data)) {
							try {
								JSONObject jsonObject = new JSONObject(data);
								String msg = jsonObject.getString("msg");
								MyToastView.showToast(msg, mContext);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						mLoadingDialog.dismiss();
					}
				});
		
		
	}

	/**
	 * Saves a waiting-goods record with three numbered address blocks, each holding province, city
	 * and area codes, address, contact and mobile; senderName goes under corpNameBuyer.
	 */
	public void saveWaitGoods(String id, String userCode, String fromType, String senderName,
			String itemTypeCode, String itemCode, String itemWeight, String itemQuantity,
			String itemDesc, String provCode1, String cityCode1, String areaCode1, String address1,
			String linkman1, String linkmanMobile1, String provCode2, String cityCode2, String areaCode2,
			String address2, String linkman2, String linkmanMobile2, String provCode3, String cityCode3,
			String areaCode3, String address3, String linkman3, String linkmanMobile3, String itemName,
			String itemTypeName, String getBillPlace, String putGoodsPlace, String targetPlace,
			ResponseHandlerInterface rhi) {
		// Plain string puts throw no FileNotFoundException, so no try is needed here.
		params.put( "id", id);
		params.put( "userCode", userCode);
		params.put( "fromType", fromType);
		params.put( "corpNameBuyer", senderName);
		params.put( "itemTypeCode", itemTypeCode);
		params.put( "itemCode", itemCode);
		params.put( "itemWeight", itemWeight);
		params.put( "itemQuantity", itemQuantity);
		params.put( "itemDesc", itemDesc);
		params.put( "provCode1", provCode1);
		params.put( "cityCode1", cityCode1);
		params.put( "areaCode1", areaCode1);
		params.put( "address1", address1);
		params.put( "linkman1", linkman1);
		params.put( "linkmanMobile1", linkmanMobile1);
		params.put( "provCode2", provCode2);
		params.put( "cityCode2", cityCode2);
		params.put( "areaCode2", areaCode2);
		params.put( "address2", address2);
		params.put( "linkman2", linkman2);
		params.put( "linkmanMobile2", linkmanMobile2);
		params.put( "provCode3", provCode3);
		params.put( "cityCode3", cityCode3);
		params.put( "areaCode3", areaCode3);
		params.put( "address3", address3);
		params.put( "linkman3", linkman3);
		params.put( "linkmanMobile3", linkmanMobile3);
		params.put( "itemName", itemName);
		params.put( "itemTypeName", itemTypeName);
		params.put( "getBillPlace", getBillPlace);
		params.put( "putGoodsPlace", putGoodsPlace);
		params.put( "targetPlace", targetPlace);
		
		// The reply goes to rhi.
		client.post("http://203.0.113.10:9082/api/user/editWaitGoodsForApp", params, rhi);
	}
}
