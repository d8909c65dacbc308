// Stand-in for the Baidu location SDK's LocationClient: positions come from Android's LocationManager.
package com.baidu.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDAbstractLocationListener> listeners = new ArrayList<BDAbstractLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private int foregroundId;

	private final LocationListener androidListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDAbstractLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDAbstractLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		for (String provider : providers()) {
			try {
				// The interval is fixed at 1000 ms whatever option was set, while Baidu's client
				// takes its interval from the option's scan span.
				locationManager.requestLocationUpdates(provider, 1000, 0, androidListener, Looper.getMainLooper());
			} catch (SecurityException e) {
			}
		}
		requestLocation();
	}

	public void stop() {
		started = false;
		locationManager.removeUpdates(androidListener);
		if (foregroundId != 0) {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(foregroundId);
			foregroundId = 0;
		}
	}

	public void restart() {
		stop();
		start();
	}

	/**
	 * Only the newest cached fix is replayed, and nothing at all if there is none. Baidu's client
	 * asks its service for a new fix.
	 */
	public void requestLocation() {
		Location last = null;
		for (String provider : providers()) {
			try {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (last == null || location.getTime() > last.getTime())) {
					last = location;
				}
			} catch (SecurityException e) {
			}
		}
		if (last != null) {
			final Location location = last;
			handler.post(new Runnable() {
				@Override
				public void run() {
					deliver(location);
				}
			});
		}
	}

	/**
	 * This stub only posts the notification, while Baidu's client runs its location service in the
	 * foreground with it.
	 */
	public void enableLocInForeground(int id, Notification notification) {
		foregroundId = id;
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}

	private List<String> providers() {
		List<String> providers = new ArrayList<String>();
		List<String> all = locationManager.getAllProviders();
		if (option.openGps && all.contains(LocationManager.GPS_PROVIDER)) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		if (all.contains(LocationManager.NETWORK_PROVIDER)) {
			providers.add(LocationManager.NETWORK_PROVIDER);
		}
		return providers;
	}

	private void deliver(Location location) {
		BDLocation bdLocation = new BDLocation();
		boolean gps = LocationManager.GPS_PROVIDER.equals(location.getProvider());
		bdLocation.locType = gps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		bdLocation.locTypeDescription = gps ? "GPS location successful" : "NetWork location successful";
		// Coordinates are passed on as Android reports them, with no conversion to the coordinate
		// type that Baidu's client applies from its option.
		bdLocation.latitude = location.getLatitude();
		bdLocation.longitude = location.getLongitude();
		bdLocation.speed = location.getSpeed() * 3.6f;
		bdLocation.gpsAccuracyStatus = gps && location.getAccuracy() > 50 ? BDLocation.GPS_ACCURACY_BAD : BDLocation.GPS_ACCURACY_GOOD;
		if ((option.isNeedAddress || option.isNeedLocationDescribe) && Geocoder.isPresent()) {
			try {
				List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					Address address = addresses.get(0);
					if (option.isNeedAddress && address.getMaxAddressLineIndex() >= 0) {
						bdLocation.addrStr = address.getAddressLine(0);
					}
					if (option.isNeedLocationDescribe) {
						bdLocation.locationDescribe = address.getFeatureName();
					}
				}
			} catch (IOException e) {
			}
		}
		for (BDAbstractLocationListener listener : new ArrayList<BDAbstractLocationListener>(listeners)) {
			listener.onReceiveLocation(bdLocation);
		}
	}
}
