/*
 * Holds one car length option as display text plus its code; CommonMainParser.getCarLength fills
 * one per JSON array element.
 */
package com.mimenex.entity;

public class MyCarLengthEntity {

	private String carLength;
	private String carLengthCode;

	public String getCarLength() {
		return carLength;
	}

	public void setCarLength(String carLength) {
		this.carLength = carLength;
	}

	public String getCarLengthCode() {
		return carLengthCode;
	}

	public void setCarLengthCode(String carLengthCode) {
		this.carLengthCode = carLengthCode;
	}
}
