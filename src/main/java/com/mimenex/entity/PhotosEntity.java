/*
 * Describes one photo: its name, a second name field, a type, a running flag, creation and capture
 * times, the position it was taken at and a position name. Every field is a String.
 */
package com.mimenex.entity;

public class PhotosEntity {

	private String photoName;
	private String photoNameLs;
	private String type;
	/**
	 * Starts as "0" so getIsRunning returns a value before any setter runs.
	 */
	private String isRunning = "0";
	/**
	 * createTime and takeTime start empty rather than null, so callers can concatenate or compare
	 * them without a null check; lon, lat, address and the other fields start null.
	 */
	private String createTime = "";
	private String takeTime = "";
	private String lon;
	private String lat;
	private String address;
	private String positionName;

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public String getPhotoNameLs() {
		return photoNameLs;
	}

	public void setPhotoNameLs(String photoNameLs) {
		this.photoNameLs = photoNameLs;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsRunning() {
		return isRunning;
	}

	public void setIsRunning(String isRunning) {
		this.isRunning = isRunning;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getTakeTime() {
		return takeTime;
	}

	public void setTakeTime(String takeTime) {
		this.takeTime = takeTime;
	}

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}
}
