// Stand-in for the Baidu location SDK's BDLocation: one position fix.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;
	public static final int GPS_ACCURACY_GOOD = 1;
	public static final int GPS_ACCURACY_BAD = 3;

	/**
	 * The SDK's BDLocation has public setters for these; this stub has package-private fields and
	 * no setters.
	 */
	int locType;
	String locTypeDescription;
	double latitude;
	double longitude;
	float speed;
	String addrStr = "";
	String locationDescribe;
	int gpsAccuracyStatus;

	public int getLocType() {
		return locType;
	}

	public String getLocTypeDescription() {
		return locTypeDescription;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getSpeed() {
		return speed;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getLocationDescribe() {
		return locationDescribe;
	}

	public int getGpsAccuracyStatus() {
		return gpsAccuracyStatus;
	}
}
