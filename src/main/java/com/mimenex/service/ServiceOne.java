/*
 * Runs a background service that tracks the device's location with the Baidu location SDK, plays
 * voice prompts about location state, and uploads track points. onStartCommand calls
 * startMyService, which starts a silent looping player, configures and starts LocationService with
 * mListener, then calls timerTask to schedule two timers. The listener writes each fix into static
 * fields on MyApplication (lon, lat, speed, addressString, locationSuccess) and into locType and
 * gpsStatus, using "0.000000" as the no-position value. Every five minutes the main timer, when
 * the user is logged in with order type "tansper", messages handler, which picks a prompt from
 * those fields and calls submitDingWei; every 270 seconds the GPS timer replaces the
 * LocationService. A partial wake lock taken in onCreate is held until onDestroy.
 */
package com.mimenex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.mimenex.activity.MainActivity;
import com.mimenex.activity.R;
import com.mimenex.base.MyApplication;
import com.mimenex.entity.HistoryPointEntity;
import com.mimenex.util.CommonUtils;
import com.mimenex.util.LogUtils;
import com.mimenex.util.PreforenceUtils;
import com.mimenex.util.SystemUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class ServiceOne extends Service {
	public static final String TAG = "com.laigang.service.ServiceOne";

	public boolean flagLogin;

	private String address;

	private String goodsOrderNo;

	private String carCode;

	private String carNo;

	private String flag_dingWei;

	/**
	 * 百度定位监听器
	 */
	private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
		/**
		 * 定位请求回调函数
		 * 
		 * @param location
		 *            定位结果
		 */
		@Override
		public void onReceiveLocation(final BDLocation location) {
			// A new formatter is built on each callback, so no SimpleDateFormat instance is shared
			// between the SDK callback thread and the timer or handler threads.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			final Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			final String time = simpleDateFormat.format(curDate);
			try {
				// 获取SharedPreferences对象
				PreforenceUtils.getSharedPreferences("lonlat");
				// 存入数据
				PreforenceUtils.setData("locationType", "1");
				// gpsStatus is read later by handler on every fourth tick to decide whether to
				// play the weak-signal prompt.
				if (location != null) {
					gpsStatus = location.getGpsAccuracyStatus();
					//GPS信号弱提示
					if (location.getGpsAccuracyStatus() == BDLocation.GPS_ACCURACY_BAD) {
						PreforenceUtils.setData("locationType", "1");
					}
				}
				LocationManager alm = (LocationManager) MyApplication
						.getContext().getSystemService(
								Context.LOCATION_SERVICE);
				 boolean providerEnabled = alm
						.isProviderEnabled(LocationManager.GPS_PROVIDER);
				if (location != null) {// 收到定位结果
					// locType is the value gpsSuccess tests, so this assignment decides whether
					// the next submission sends real coordinates or the zero values.
					locType = location.getLocType();
					// Only GPS, offline and network fixes count as success; any other code falls
					// to the else branch and clears the shared location to the zero values.
					if (location.getLocType() == BDLocation.TypeGpsLocation
							|| location.getLocType() == BDLocation.TypeOffLineLocation
							|| location.getLocType() == BDLocation.TypeNetWorkLocation) {
						endTime = time;
						firstTime = endTime;
						MyApplication.lon = location.getLongitude() + "";
						MyApplication.lat = location.getLatitude() + "";
						// The location description is appended only when it is present and not the
						// text "null", so a fix with address A and description D yields "AD", and
						// one with no description yields just A.
						if (location.getLocationDescribe() == null
								|| "null".equals(location.getLocationDescribe())) {
							MyApplication.addressString = location.getAddrStr();
						} else {
							MyApplication.addressString = location.getAddrStr()
									+ location.getLocationDescribe();
						}
						MyApplication.speed = String.valueOf(location.getSpeed());
						LogUtils.e(
								TAG,
								"currentTime=" + time + "--定位监听-longitude="
										+ MyApplication.lon + "--latitude="
										+ MyApplication.lat + "--address："
										+ MyApplication.addressString+"--speed："+MyApplication.speed);
						MyApplication.locationSuccess=true;
						LogUtils.writeLogToFile(
								"currentTime=" + time + "--定位监听-longitude="
										+ MyApplication.lon + "--latitude="
										+ MyApplication.lat + "--address："
										+ MyApplication.addressString+"--speed："+MyApplication.speed, filePath);
						// The condition reduces to lon being non-null, non-empty and not the text
						// "null"; only then are lon and lat saved to preferences, otherwise lon is
						// forced to the "0.000000" value that later code reads as no position.
						if (MyApplication.lon != null
								&& (MyApplication.lon == null || (!MyApplication.lon
										.equals("") && !MyApplication.lon
										.equals("null")))) {
							PreforenceUtils.setData("lon", MyApplication.lon);
							PreforenceUtils.setData("lat", MyApplication.lat);
						}else {
							longitude = "0.000000";
							MyApplication.lon = longitude;
						}
						
						if (MyApplication.lat != null && MyApplication.lat != null
								&& !MyApplication.lat.equals("")) {
							if ("null".equals(MyApplication.lat)) {
							}
						}
						// Normalises a missing or "null" address to an empty string so later
						// concatenation and submission never carry the literal text "null".
						if(MyApplication.addressString==null||
								(MyApplication.addressString!=null&&"null".equals(MyApplication.addressString))){
							MyApplication.addressString="";
						}
						
					} else {
						//定位失败
						diagnosticType=9;
						// "0.000000" for lon and lat is the value submitDingWei and handler
						// compare against to treat the point as unlocated.
						MyApplication.locationSuccess=false;
						MyApplication.lon = "0.000000";
						MyApplication.lat = "0.000000";
						MyApplication.speed = "0.0";
						MyApplication.addressString="";
						MyApplication.diagnosticType=9;
						LogUtils.writeLogToFile(
								"currentTime=" + time + "--定位监听-onReceiveLocation："
										+ "locationSuccess=" + locationSuccess
										+ "--location.getLocType()="
										+ location.getLocType()
										+ "--location.getLocTypeDescription()："
										+ location.getLocTypeDescription(), filePath);
					}
				} else {// 定位失败
					// A null result is handled like a failed fix so the shared fields never keep a
					// stale position from an earlier callback.
					MyApplication.locationSuccess=false;
					MyApplication.lon = "0.000000";
					MyApplication.lat = "0.000000";
					MyApplication.speed = "0.0";
					MyApplication.addressString="";
					MyApplication.diagnosticType=9;
					LogUtils.writeLogToFile(
							"currentTime=" + time + "--定位监听-定位失败onReceiveLocation："
									+ "locationSuccess=" + locationSuccess
									+ "--location=null", filePath);
				}
			} catch (Exception e) {
				// Any exception is caught and logged so a bad result never propagates back into
				// the location SDK's callback.
				LogUtils.writeLogToFile(time + "--onReceiveLocation方法异常-"
						+ e.getMessage(), filePath);
			}
		}

		/**
		 * 定位SDK 位置相关补充信息回调接口
		 * 
		 * @param locType
		 *            当前定位类型：LocationClientOption.Location.TypeXXXXXLocation
		 * @param diagnosticType
		 *            诊断类型：LocationClient.LOC_DIAGNOSTIC_TYPE_XXXXX
		 * @param diagnosticMessage
		 *            详细的诊断内容，需要和LocationClient.LOC_DIAGNOSTIC_TYPE_XXXXX匹配解释
		 */
		@Override
		public void onLocDiagnosticMessage(int locType, int diagnosticType,
				String diagnosticMessage) {
			// diagnosticType is set to 9 on every diagnostic callback, whatever the diagnostic
			// says.
			MyApplication.diagnosticType=9;
			// Storing the SDK's locType here means a diagnostic reporting a failure type makes
			// gpsSuccess return false until the next successful fix.
			ServiceOne.this.locType = locType;
			if (locType == BDLocation.TypeGpsLocation
					|| locType == BDLocation.TypeOffLineLocation
					|| locType == BDLocation.TypeNetWorkLocation) {
				
			}else {
				MyApplication.diagnosticType=9;
				MyApplication.lon = "0.000000";
				MyApplication.lat = "0.000000";
				MyApplication.speed = "0.0";
				MyApplication.addressString="";
			}
			LogUtils.writeLogToFile(
					"currentTime=" + currentTime + "--定位监听-onLocDiagnosticMessage："
							+ "locationSuccess=" + locationSuccess
							+ "--locType=" + locType + "--diagnosticType="
							+ diagnosticType + "--diagnosticMessage："
							+ diagnosticMessage, filePath);
			LogUtils.e(TAG, diagnosticMessage);
		}

	};

	/**
	 * The notification manager is obtained in init but not read anywhere else in this service.
	 */
	private NotificationManager notificationManager;
	private SharedPreferences sp;

	private MediaPlayer mPlayer;
	private MediaPlayer mPlayer02;

	/**
	 * 百度定位报告服务
	 */
	public LocationService locationService;

	protected String latitude;
	protected String longitude;
	protected boolean isDingwei;
	protected String status;
	// 控制启动或暂停定位任务
	private Timer timer;
	private Timer timer2;
	private Timer timerGPS;
	private Timer playRuningTimer;
	private TimerTask task;
	private TimerTask task2;
	private TimerTask taskGPS;
	/**
	 * Partial wake lock keeps the CPU running with the screen off so the timers keep firing;
	 * acquired in init and released in onDestroy.
	 */
	PowerManager.WakeLock wakeLock = null;
	String filePath;
	private boolean locationSuccess;// 定位是否成功
	private int diagnosticType;
	private String currentTime;
	private String endTime;// 最近一次巡游的时间
	private String firstTime;// 任务开始时最近一次巡游时间
	private int gpsStatus;// GPS信号强度
	/**
	 * Starts at 0, which is none of the success types, so gpsSuccess is false until the first
	 * callback arrives.
	 */
	private int locType;// 定位结果类型（61，66，161）
	/**
	 * Counts handler ticks from 1 to 4 and is reset to 0 on the fourth, giving a four-tick prompt
	 * cycle.
	 */
	private int playCount = 0;
	private MyGpsReceiver myGpsReceiver;
	private String userCode;

	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	private void init() {
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				TAG);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The lock is acquired once per service instance; onDestroy releases it.
		wakeLock.acquire();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command registers a fresh receiver for the "reStartGPS" action and rebuilds
		// location and timers through startMyService.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("reStartGPS");
		myGpsReceiver = new MyGpsReceiver();
		registerReceiver(myGpsReceiver, myIntentFilter);
		this.startMyService();
		// START_STICKY asks the system to recreate the service after it is killed, which calls
		// onStartCommand again.
		return START_STICKY;
	}

	private void timerTask() {
		// A cancelled java.util.Timer cannot take new tasks, so each timer is cancelled and
		// replaced with a new one rather than reused.
		flagLogin = PreforenceUtils.getBooleanData("loginInfo", "isLogin");
		if (timer != null) {
			timer.cancel();
			timer = new Timer();
		} else {
			timer = new Timer();
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timerGPS != null) {
			timerGPS.cancel();
			timerGPS = new Timer();
		} else {
			timerGPS = new Timer();
		}
		if (taskGPS != null) {
			taskGPS.cancel();
			taskGPS = null;
		}
		// Reset so the first GPS timer run after a (re)start does not tear down the
		// LocationService that startMyService has just started.
		gpsTaskRan = 0;
		// The task runs on the Timer thread; it only checks state and posts message 0, so prompts
		// and submission run on handler's thread instead.
		task = new TimerTask() {
			@Override
			public void run() {
				flag_dingWei = "1";
				Log.e(TAG, "ServiceOne Run: " + System.currentTimeMillis());
				// 如果后台提交位置服务被结束，则开启该服务
				if (!MainActivity.isServiceWorked(ServiceOne.this,
						"com.mimenex.service.ServiceTwo")) {
					Intent service = new Intent(ServiceOne.this,
							ServiceTwo.class);// service是一个服务类哦
					startService(service);
				}
				boolean isLogin = PreforenceUtils.getBooleanData("loginInfo",
						"isLogin");// 判断是否登录

				Log.e(TAG, "" + isLogin);
				if (isLogin) {
					flag_dingWei = "1";
					SharedPreferences pd = getSharedPreferences("userCode",
							Context.MODE_PRIVATE);
					String orderType = pd.getString("orderType", null);
					if ("tansper".equals(orderType)) {
						handler.sendEmptyMessage(0);
					}
				}
			}
		};
		// First run after 1000 ms, then every 300000 ms (five minutes), so handler fires at most
		// once per five minutes.
		timer.schedule(task, 1 * 1000, 1 * 300 * 1000);

		taskGPS = new TimerTask() {
			@Override
			public void run() {
				//GPS重新绑定（首次执行时跳过）
				if (gpsTaskRan != 0) {
					locationService.stop();
					locationService.unregisterListener(mListener);
					locationService = new LocationService(ServiceOne.this,true);
					setLocationOption();
					locationService.registerListener(mListener);
					locationService.start();
					
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					final Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
					final String time = simpleDateFormat.format(curDate);
					currentTime = time;
					LogUtils.writeLogToFile("currentTime=" + currentTime
							+ "--定位重新绑定", filePath);
				}
				gpsTaskRan = 1;

			}
		};
		// Runs at once and then every 270 000 ms (4.5 minutes). startMyService has just started
		// location, so the first run only sets gpsTaskRan. From the second run on, a fresh
		// LocationService replaces the running one, which is stopped first.
		timerGPS.schedule(taskGPS, 1 * 0 * 1000, 1 * 270 * 1000);
	}

	public class Binder extends android.os.Binder implements ServiceInterface {

		@Override
		public void startMyService() {

		}

		@Override
		public void setLocation() {
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		// A new Binder is returned on every bind; its interface methods have empty bodies.
		return new Binder();
	}

	/**
	 * 0 means the GPS timer has not run since the last timerTask call; set to 1 after its first
	 * run.
	 */
	int gpsTaskRan = 0;

	@Override
	public void onDestroy() {
		// Timers and tasks are cancelled before the location client is stopped so no scheduled run
		// can rebuild LocationService during teardown.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (task != null) {
			task.cancel();
			task = null;
		}

		if (timerGPS != null) {
			timerGPS.cancel();
			timerGPS = null;
		}

		if (taskGPS != null) {
			taskGPS.cancel();
			taskGPS = null;
		}
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer = null;
		}
		if (locationService != null) {
			locationService.stop();
			locationService.unregisterListener(mListener);
		}
		gpsTaskRan = 0;
		// 获取SharedPreferences对象
		PreforenceUtils.getSharedPreferences("dialogStatus");
		// 存入数据
		PreforenceUtils.setData("isShow", false);
		// Matches the acquire in init; the wake lock is only released here.
		wakeLock.release();
		LogUtils.e(TAG, "ServiceOne stop: " + System.currentTimeMillis());
		LogUtils.writeLogToFile("currentTime=" + currentTime
				+ "--AppService停止 被销毁", filePath);
		// Unregisters the receiver that onStartCommand registered.
		unregisterReceiver(myGpsReceiver);
	}

	/**
	 * 解绑时停止定位、计时任务和播放
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		// Stops location and cancels both timers and tasks on unbind; the next onStartCommand
		// rebuilds them through startMyService.
		locationService.stop();
		locationService.unregisterListener(mListener);
		timer.cancel();
		timer = null;
		task.cancel();
		task = null;
		timerGPS.cancel();
		timerGPS = null;
		taskGPS.cancel();
		taskGPS = null;
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer = null;
		}
		return super.onUnbind(intent);
	}

	/**
	 * Builds one track point from the shared MyApplication fields and submits it only when the
	 * stored order type is "tansper"; called at the end of every handler message.
	 */
	private void submitDingWei() {
		SharedPreferences pd = MyApplication.getInstance().getSharedPreferences(
				"userCode", Context.MODE_PRIVATE);
		userCode = pd.getString("userCode", null);
		goodsOrderNo = pd.getString("goodsOrderNo", null);
		carCode = PreforenceUtils
				.getStringData("loginInfo", "carCode");
		carNo = PreforenceUtils.getStringData("loginInfo",
				"carNo");
		String orderType = pd.getString("orderType", null);

		HistoryPointEntity hpEntity = new HistoryPointEntity();
		LocationManager alm = (LocationManager) MyApplication.getContext()
				.getSystemService(Context.LOCATION_SERVICE);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		final Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		final String time = simpleDateFormat.format(curDate);
		LogUtils.writeLogToFile("currentTime=" + time
				+ "--数据读取-longitude=" 
				+ MyApplication.lon + "--latitude=" 
				+ MyApplication.lat + "--address："
				+ MyApplication.addressString+"--speed："+MyApplication.speed, filePath);

		 // The type checks run in order and later ones overwrite earlier ones. For example, with
		 // GPS off and no network the value goes "2", then "1", then "3", and if gpsSuccess is
		 // also false it ends as "9".
		 if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {//GPS开关已打开
			 hpEntity.setType("0");
		 }else {
			 hpEntity.setType("2");
		}
		 // A point counts as unchanged when lon is the zero value or both lat and lon equal
		 // MyApplication.lastLat and lastLon; those fields must be non-null, since equals is
		 // called on them.
		 if("0.000000".equals(MyApplication.lon)||(MyApplication.lastLat.equals(MyApplication.lat)&&
					MyApplication.lastLon.equals(MyApplication.lon))){
			 //位置无变化
			 hpEntity.setType("8");
		 }
		 boolean providerEnabled = ((LocationManager) MyApplication
					.getContext().getSystemService(
							Context.LOCATION_SERVICE))
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
		 if(!providerEnabled){
			 //定位状态：GPS定位开关关闭或没有权限
			 hpEntity.setType("2");
		 }
		 if(!CommonUtils.getNetworkStatus(getApplicationContext())){
			 //定位状态：WiFi/流量关闭
			hpEntity.setType("1"); 
		 }
		 if(!providerEnabled&& !CommonUtils.getNetworkStatus(getApplicationContext())){
			 //定位状态：关闭--WiFi+GPS+流量都没开或没权限
			hpEntity.setType("3");
		 }
		// When locType is not a success type, the coordinates are replaced with zeros even if the
		// shared fields still hold a position.
		if(!gpsSuccess()){
			//定位未成功
			hpEntity.setType("9");
			hpEntity.setLon("0.000000");
			hpEntity.setLat("0.000000");
			hpEntity.setSpeed("0.0");
			hpEntity.setAddress("");
			LogUtils.writeLogToFile("currentTime=" + time
					+ "--submitDingWei--重启定位", filePath);
		}else {
			hpEntity.setLon(MyApplication.lon);
			hpEntity.setLat(MyApplication.lat);
			hpEntity.setSpeed(MyApplication.speed);
			hpEntity.setAddress((null != MyApplication.addressString) ? MyApplication.addressString : "");
		}
		hpEntity.setTime(time);
		// lastTime carries endTime, the time of the most recent successful fix, or the service
		// start time if none has arrived yet.
		hpEntity.setLastTime(endTime);
		hpEntity.setDeviceId(SystemUtil.getDeviceId());
		hpEntity.setVersionCode(SystemUtil.getAppVersion());
		hpEntity.setDeviceModle(SystemUtil.getDeviceBrand() + "_"
				+ SystemUtil.getSystemModel());
		hpEntity.setSystemVersion(SystemUtil.getSystemVersion());
		// Only "tansper" orders are submitted; for any other type the entity is built and then
		// discarded.
		if ((orderType != null) && (orderType.equals("tansper"))) {
			LogUtils.e(TAG, hpEntity.toString());
			LogUtils.writeLogToFile(time + "轨迹提交",
					filePath);
			CommonUtils.submitLocation(getApplicationContext(), userCode,
					hpEntity, carCode, carNo, "1");
		}
	}

	/**
	 * 设置定位参数
	 */
	private void setLocationOption() {
		// Must run after a new LocationService is created and before start(), as in startMyService
		// and taskGPS, because it configures that instance.
		LocationClientOption mOption = new LocationClientOption();
		mOption.setOpenGps(true);// 打开gps
		mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式

		// "bd09ll" selects Baidu's latitude and longitude coordinate system, so the lon and lat
		// strings stored from the listener are in that system.
		mOption.setCoorType("bd09ll"); // 设置坐标类型
		// Wi-Fi scan results older than 15000 ms (15 s) are not reused for a fix.
		mOption.setWifiCacheTimeOut(15*1000);
		mOption.setIsNeedAddress(true);
		mOption.setIsNeedLocationDescribe(true);// 可选，设置是否需要地址描述
		mOption.setLocationNotify(true);// 可选，默认false，设置是否当GPS有效时按照1S1次频率输出GPS结果
		mOption.setNeedDeviceDirect(true);// 可选，设置是否需要设备方向结果
		mOption.setIsNeedAltitude(true);// 可选，默认false，设置定位时是否需要海拔信息，默认不需要，除基础定位版本都可用
		mOption.setOpenGps(true); // 可选，默认false,设置是否使用gps
		mOption.disableCache(true);// 禁止启用缓存定位
		mOption.setIgnoreKillProcess(true);// 可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程，默认不杀死
		mOption.setEnableSimulateGps(true);// 可选，默认false，设置是否需要过滤gps仿真结果，默认需要

		// 通知栏通知
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				getApplicationContext());
		mBuilder.setSmallIcon(R.drawable.logo).setTicker("示例运输")
				.setContentTitle("示例运输正在运行")
				.setAutoCancel(false);
		// FLAG_ONGOING_EVENT keeps the notification from being swiped away while location runs in
		// the foreground.
		Notification notification = mBuilder.build();
		notification.flags = Notification.FLAG_ONGOING_EVENT;//常驻通知，不会自动消失
		// Hands the notification to the location client so it can run location as a foreground
		// service.
		locationService.enableLocInForeground(notification);
		
		locationService.setLocationOption(mOption);
	}

	public void startMyService() {
		LogUtils.writeLogToFile("currentTime=" + currentTime + "---App启动",
				filePath);
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		final Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		// endTime and firstTime start at service start, so the first submitted lastTime is the
		// start time until a fix updates it.
		endTime = simpleDateFormat.format(curDate);
		firstTime = endTime;

		// 静音循环播放，保持服务存活
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mPlayer == null) {
					mPlayer = MediaPlayer.create(getApplicationContext(),
							R.raw.voice);
					mPlayer.setLooping(true);
					mPlayer.start();
					// Volume 0 on both channels keeps the looping audio inaudible.
					mPlayer.setVolume(0, 0);
					mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer arg0) {
							LogUtils.e(TAG, "播放完成");
							mPlayer.start();
						}
					});
				}
			}
		}).start();

		// 定位初始化
		if (locationService != null) {
			locationService.stop();
			locationService.unregisterListener(mListener);
		}
		locationService = new LocationService(this,true);
		setLocationOption();
		locationService.registerListener(mListener);
		locationService.start();

		// Timers are scheduled only after location has started, so the first GPS timer run can
		// safely skip the rebind.
		timerTask();
		LogUtils.e(TAG, "onStartCommand--One");
	}

	/**
	 * Created with the no-argument constructor, so messages run on the Looper of the thread that
	 * constructed the service.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			flagLogin = PreforenceUtils.getBooleanData("loginInfo", "isLogin");
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			final Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			final String time = simpleDateFormat.format(curDate);
			currentTime = time;
			LogUtils.e(TAG, "ServiceOne: " + "submitDingWei");
			LocationManager alm = (LocationManager) MyApplication.getContext()
					.getSystemService(Context.LOCATION_SERVICE);
			boolean providerEnabled = alm
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			
			LogUtils.writeLogToFile("currentTime=" + currentTime+"--playCount="+playCount, filePath);
			// Tick example: ticks 1 to 3 may play the stop or GPS prompt; tick 4 resets the
			// counter to 0 and may instead play the weak-signal prompt, so that prompt is heard at
			// most once every four ticks, about 20 minutes.
			playCount++;
			if(MyApplication.SUBMIT_SUCCESS){
				switch (playCount) {
				case 1:
				case 2:
				case 3:
					// Location is treated as healthy only when locType is a success type, the
					// network is up, the GPS provider is on and the last callback succeeded;
					// otherwise the GPS exception prompt plays.
					if (gpsSuccess()&& CommonUtils.getNetworkStatus(getApplicationContext())&& providerEnabled && MyApplication.locationSuccess) {
						if ("0.000000".equals(MyApplication.lon)||
								(MyApplication.lastLat.equals(MyApplication.lat)&&MyApplication.lastLon.equals(MyApplication.lon))) {
							playStopPrompt();
						}
					} else {
						playGPSPrompt();// GPS异常提示
					}
					break;
				case 4:
					playCount = 0;
					if (gpsSuccess()&& CommonUtils.getNetworkStatus(getApplicationContext())&& providerEnabled && MyApplication.locationSuccess) {
						if ("0.000000".equals(MyApplication.lon)|| (MyApplication.lastLat.equals(MyApplication.lat)&&
								MyApplication.lastLon.equals(MyApplication.lon))) {
							playStopPrompt();
						} else if (gpsStatus == BDLocation.GPS_ACCURACY_BAD) {// 判断GPS信号
							playGPSWeakPrompt();// "GPS信号较弱"
						}
					} else {
						playGPSPrompt();// GPS异常提示
					}
					break;
				default:
					break;
				}
			}else {
				if (playCount==4) {
					playCount = 0;
				}
				playGPSPrompt();// GPS异常提示
			}
			
			// Submission runs on every tick, whichever prompt branch was taken.
			submitDingWei();
		};
	};

	private int playVoiceCount = -1;

	/**
	 * 正常运行提示
	 */
	public void playRunningPrompt() {
		Log.e(TAG, "playRunningPrompt");
		String voiceType = PreforenceUtils.getStringData("loginInfo",
				"voiceType");
		SharedPreferences pd = getSharedPreferences("userCode",
				Context.MODE_PRIVATE);
		String orderType = pd.getString("orderType", null);
		if ("tansper".equals(orderType)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// voiceType "0", "1" and "2" select the women, man and child recordings; any
					// other value plays nothing.
					if (voiceType.equals("0")) {
						player = MediaPlayer.create(getApplicationContext(),
								R.raw.running_prompt_women);
					} else if (voiceType.equals("1")) {
						player = MediaPlayer.create(getApplicationContext(),
								R.raw.running_prompt_man);
					} else if (voiceType.equals("2")) {
						player = MediaPlayer.create(getApplicationContext(),
								R.raw.running_prompt_child);
					} else {
						player = null;
					}
					if (player != null) {
						player.setVolume(100, 100);
						player.start();
						player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer arg0) {
								LogUtils.e(TAG, "正常运行提示");
								// Each prompt player is released when it finishes playing.
								player.release();
							}
						});
					}
				}
			}).start();
		}
	}
	
	/**
	 * GPS信号弱提示
	 */
	private void playGPSWeakPrompt() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String voiceType = PreforenceUtils.getStringData("loginInfo",
						"voiceType");
				if (voiceType.equals("0")) {
					player = MediaPlayer.create(getApplicationContext(),
							R.raw.gps_signal_weak_women);
				} else if (voiceType.equals("1")) {
					player = MediaPlayer.create(getApplicationContext(),
							R.raw.gps_signal_weak_man);
				} else if (voiceType.equals("2")) {
					player = MediaPlayer.create(getApplicationContext(),
							R.raw.gps_signal_weak_child);
				} else {
					player = null;
				}
				if (player != null) {
					player.setVolume(100, 100);
					player.start();
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer arg0) {
							LogUtils.e(TAG, "GPS信号弱提示播放完成");
							player.release();
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * gps异常
	 */
	private void playGPSPrompt() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String voiceType = PreforenceUtils.getStringData("loginInfo",
						"voiceType");
				if (voiceType.equals("0")) {
					player = MediaPlayer.create(getApplicationContext(),
							R.raw.gps_exception_women);
				} else if (voiceType.equals("1")) {
					player = MediaPlayer.create(getApplicationContext(),
							R.raw.gps_exception_man);
				} else if (voiceType.equals("2")) {
					player = MediaPlayer.create(getApplicationContext(),
							R.raw.gps_exception_child);
				} else {
					player = null;
				}
				if (player != null) {
					player.setVolume(100, 100);
					player.start();
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer arg0) {
							LogUtils.e(TAG, "GPS异常提示");
							player.release();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 停止提示（位置无变化时播放）
	 */
	private void playStopPrompt() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String voiceType = PreforenceUtils.getStringData("loginInfo",
						"voiceType");
				if (voiceType.equals("0")) {
					player = MediaPlayer.create(getApplicationContext(),
							R.raw.stop_women);
				} else if (voiceType.equals("1")) {
					player = MediaPlayer.create(getApplicationContext(),
							R.raw.stop_man);
				} else if (voiceType.equals("2")) {
					player = MediaPlayer.create(getApplicationContext(),
							R.raw.stop_child);
				} else {
					player = null;
				}
				if (player != null) {
					player.setVolume(100, 100);
					player.start();
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer arg0) {
							LogUtils.e(TAG, "GPS异常提示");
							player.release();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Shared by all prompt methods; each call assigns it a new player.
	 */
	MediaPlayer player;

	/**
	 * 重启定位
	 */
	public void reStartGPS() {
		// Delegates to LocationService.reStart with this service's log file path.
		locationService.reStart(filePath);
		LogUtils.e(TAG, "定位重启");
	}

	/**
	 * On a "reStartGPS" broadcast the client is only stopped and detached; the next GPS timer run
	 * after its first creates and starts a new LocationService.
	 */
	class MyGpsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			locationService.stop();
			locationService.unregisterListener(mListener);
		}
	}
	/**
	 * GPS状态是否成功
	 * @return
	 */
	public boolean gpsSuccess(){
		// Reads locType as last set by onReceiveLocation or onLocDiagnosticMessage, so one failing
		// diagnostic after a good fix makes this false.
		return locType == BDLocation.TypeGpsLocation
				|| locType == BDLocation.TypeOffLineLocation
				|| locType == BDLocation.TypeNetWorkLocation;
	}
}
