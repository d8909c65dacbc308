/*
 * Mutable pair of strings holding a car's number and its code.
 */
package com.mimenex.entity;

public class Car {

	private String carNo;
	private String carCode;

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getCarCode() {
		return carCode;
	}

	public void setCarCode(String carCode) {
		this.carCode = carCode;
	}
}
