/*
 * Mutable record of a driver's name, code and phone number, all as strings; no setter validates or
 * trims its input, so values are stored exactly as given.
 */
package com.mimenex.entity;

public class Driver {

	private String driverName;
	private String driverCode;
	private String driverPhone;

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getDriverCode() {
		return driverCode;
	}

	public void setDriverCode(String driverCode) {
		this.driverCode = driverCode;
	}

	public String getDriverPhone() {
		return driverPhone;
	}

	public void setDriverPhone(String driverPhone) {
		this.driverPhone = driverPhone;
	}
}
