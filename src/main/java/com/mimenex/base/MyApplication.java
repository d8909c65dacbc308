/*
 * Application object that stores itself in a static field on start, for getInstance and
 * getContext, and initialises LitePal. It tracks the open activities that BaseActivity adds and
 * removes, and exit finishes them all. Static fields hold location and submission state shared
 * across screens, while instance fields hold version, login and car data that screens set and read
 * through the application object.
 */
package com.mimenex.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	private static MyApplication instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	public static String lon = "0.000000";
	public static String lat = "0.000000";
	public static String speed = "0.0";
	public static String addressString = "";
	public static String lastLon = "";
	public static String lastLat = "";
	public static boolean locationSuccess = false;
	public static boolean SUBMIT_SUCCESS = true;
	public static boolean isFirstSubmit = true;
	public static boolean isRunning = false;
	public static int diagnosticType;
	public static int submitCount;
	public static int photoActivityType;

	public String localVersion = "";
	public String serverVersion = "";
	public String url_lange = "";
	public boolean version_Toast;
	public boolean flagLogin;
	public int intentToFlagCurrentItem;
	public String carCode;
	public String carNo;
	public boolean destory_list;
	public long timeDate;
	public boolean push1;
	public boolean push2;
	public boolean push3;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		LitePal.initialize(this);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	public static Context getContext() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	public void exit() {
		// Iterates over a copy, because finishing an activity can lead to removeActivity changing
		// activityList during the loop.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}
}
