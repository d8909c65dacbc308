/*
 * Mutable record of a user's code, name, car number, phone and creation time, all kept as strings
 * with plain getters and setters.
 */
package com.mimenex.entity;

public class CarNamesEntity {

	private String userCode;
	private String userName;
	private String carNo;
	private String phone;
	/**
	 * Kept as text; no date parsing or format check happens here.
	 */
	private String createTime;

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
