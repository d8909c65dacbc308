/*
 * Holds one car kind option and its code; CommonMainParser.getCarType builds one for each JSON
 * array element.
 */
package com.mimenex.entity;

public class MyCarTypeEntity {

	private String carKind;
	private String carKindCode;

	public String getCarKind() {
		return carKind;
	}

	public void setCarKind(String carKind) {
		this.carKind = carKind;
	}

	public String getCarKindCode() {
		return carKindCode;
	}

	public void setCarKindCode(String carKindCode) {
		this.carKindCode = carKindCode;
	}
}
