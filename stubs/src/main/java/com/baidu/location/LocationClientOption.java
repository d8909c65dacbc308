// Stand-in for the Baidu location SDK's LocationClientOption.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	LocationMode locationMode = LocationMode.Hight_Accuracy;
	String coorType;
	int wifiCacheTimeOut;
	boolean openGps;
	boolean isNeedAddress;
	boolean isNeedLocationDescribe;
	boolean locationNotify;
	boolean needDeviceDirect;
	boolean isNeedAltitude;
	boolean cacheDisabled;
	boolean ignoreKillProcess = true;
	boolean enableSimulateGps;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setCoorType(String type) {
		coorType = type;
	}

	public void setWifiCacheTimeOut(int timeOut) {
		wifiCacheTimeOut = timeOut;
	}

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	public void setIsNeedAddress(boolean need) {
		isNeedAddress = need;
	}

	public void setIsNeedLocationDescribe(boolean need) {
		isNeedLocationDescribe = need;
	}

	public void setLocationNotify(boolean notify) {
		locationNotify = notify;
	}

	public void setNeedDeviceDirect(boolean need) {
		needDeviceDirect = need;
	}

	public void setIsNeedAltitude(boolean need) {
		isNeedAltitude = need;
	}

	public void disableCache(boolean disable) {
		cacheDisabled = disable;
	}

	public void setIgnoreKillProcess(boolean ignore) {
		ignoreKillProcess = ignore;
	}

	public void setEnableSimulateGps(boolean enable) {
		enableSimulateGps = enable;
	}
}
