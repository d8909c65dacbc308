/*
 * Plain holder that pairs an area code with its display name, filled and read only through its
 * getters and setters.
 */
package com.mimenex.activity;

public class Areas {

	private String areaCode;
	private String areaName;

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
