/*
 * Wraps a Baidu LocationClient: the constructor applies an option that sets only the GPS flag, and
 * the other methods hand listeners, options, start, stop and restart straight to the client.
 */
package com.mimenex.service;

import android.app.Notification;
import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.mimenex.util.LogUtils;

public class LocationService {

	/**
	 * Id given to the client for the notification it shows while locating in the foreground.
	 */
	private static final int NOTIFICATION_ID = 1001;

	private LocationClient client;

	public LocationService(Context context, boolean openGps) {
		client = new LocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(openGps);
		client.setLocOption(option);
	}

	public void registerListener(BDAbstractLocationListener listener) {
		client.registerLocationListener(listener);
	}

	public void unregisterListener(BDAbstractLocationListener listener) {
		client.unRegisterLocationListener(listener);
	}

	/**
	 * Replaces the whole option set from the constructor, including the GPS flag.
	 */
	public void setLocationOption(LocationClientOption option) {
		client.setLocOption(option);
	}

	public void enableLocInForeground(Notification notification) {
		client.enableLocInForeground(NOTIFICATION_ID, notification);
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}

	public void reStart() {
		client.restart();
	}

	public void reStart(String logFilePath) {
		// Writes a log line to the given file before restarting.
		LogUtils.writeLogToFile("定位重启", logFilePath);
		client.restart();
	}
}
