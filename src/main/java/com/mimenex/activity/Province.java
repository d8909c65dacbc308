/*
 * Plain holder that pairs a province code with its display name, filled and read only through its
 * getters and setters.
 */
package com.mimenex.activity;

public class Province {

	private String provCode;
	private String provName;

	public String getProvCode() {
		return provCode;
	}

	public void setProvCode(String provCode) {
		this.provCode = provCode;
	}

	public String getProvName() {
		return provName;
	}

	public void setProvName(String provName) {
		this.provName = provName;
	}
}
