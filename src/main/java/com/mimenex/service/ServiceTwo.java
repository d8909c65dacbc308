/*
 * Watchdog service that, once started, checks every five minutes whether ServiceOne is running and
 * starts it again if not.
 */
package com.mimenex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.mimenex.activity.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

public class ServiceTwo extends Service {
	public static final String TAG = "com.mimenex.service.ServiceTwo";

	private Timer timer;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Cancels any earlier timer so repeated start commands leave only one check running.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// First check after 1000 ms, then every 300000 ms, which is five minutes.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Log.e(TAG, "ServiceTwo Run: " + System.currentTimeMillis());
				// 如果后台定位服务被结束，则开启该服务
				if (!MainActivity.isServiceWorked(ServiceTwo.this,
						"com.mimenex.service.ServiceOne")) {
					Intent service = new Intent(ServiceTwo.this,
							ServiceOne.class);
					startService(service);
				}
			}
		}, 1 * 1000, 1 * 300 * 1000);
		// Asks the system to recreate the service after it is killed, so the watchdog resumes.
		return START_STICKY;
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
		return new Binder();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
	}
}
