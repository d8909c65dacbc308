// Stand-in for the Baidu location SDK's LocationClientOption: keeps what LocationClient reads; the other settings have no effect here.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	boolean openGps;
	boolean isNeedAddress;
	boolean isNeedLocationDescribe;

	/**
	 * Empty setters here ignore their argument; the SDK keeps each setting.
	 */
	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String type) {
	}

	public void setWifiCacheTimeOut(int timeOut) {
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
	}

	public void setNeedDeviceDirect(boolean need) {
	}

	public void setIsNeedAltitude(boolean need) {
	}

	public void disableCache(boolean disable) {
	}

	public void setIgnoreKillProcess(boolean ignore) {
	}

	public void setEnableSimulateGps(boolean enable) {
	}
}
