/*
 * Holds one recorded location sample: coordinates, speed, address, timestamps, a type tag and
 * details of the sending device and app. Extending LitePal's DataSupport lets each instance be
 * stored and queried as a database row, and Serializable lets it travel inside an Intent or
 * Bundle. Every value, numeric or not, is kept as a String, so callers convert coordinates and
 * speed themselves.
 */
package com.mimenex.entity;

import org.litepal.crud.DataSupport;
import java.io.Serializable;

public class HistoryPointEntity extends DataSupport implements Serializable {

	private String lon;
	private String lat;
	private String speed;
	private String address;
	private String time;
	private String lastTime;
	private String type;
	private String deviceId;
	/**
	 * LitePal derives the column name from the field name, so renaming this field changes the
	 * stored column.
	 */
	private String deviceModle;
	private String versionCode;
	private String systemVersion;

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceModle() {
		return deviceModle;
	}

	public void setDeviceModle(String deviceModle) {
		this.deviceModle = deviceModle;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}
}
