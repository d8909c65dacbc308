/*
 * Downloads an APK from the "down_url" extra into external storage, named after app_name plus
 * ".apk", then opens the system installer on it, and stops itself either way.
 */
package com.mimenex.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本并安装
 */
public class UpdateService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String appName = intent.getStringExtra("app_name");
		final String downUrl = intent.getStringExtra("down_url");
		// The download runs on its own thread because onStartCommand runs on the main thread,
		// where network calls are refused.
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(Environment.getExternalStorageDirectory(), appName + ".apk");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(downUrl).openConnection();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
					conn.disconnect();
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					// Needed because the install activity is started from a service, not from an
					// activity.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				} catch (IOException e) {
					// On any I/O error the installer is not opened.
					e.printStackTrace();
				}
				stopSelf();
			}
		}).start();
		// Not recreated if killed, so an interrupted download is not retried.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
