/*
 * Describes a driver linked to a user: code, name, phone, status flags, car number, check status,
 * qualification certificate, ID card number and address, all as strings with plain accessors.
 */
package com.mimenex.entity;

public class SelfDriverEntity {

	private String userCode;
	private String userName;
	private String phone;
	/**
	 * Has a setter but no getter, so this value can be stored here but not read back through the
	 * class.
	 */
	private String enable;
	/**
	 * Status values are plain strings; nothing here limits them to a fixed set.
	 */
	private String userStatus;
	private String carNo;
	private String checkStatus;
	private String qualifCertif;
	private String idCard;
	private String address;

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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	public String getUserStatus() {
		return userStatus;
	}

	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(String checkStatus) {
		this.checkStatus = checkStatus;
	}

	public String getQualifCertif() {
		return qualifCertif;
	}

	public void setQualifCertif(String qualifCertif) {
		this.qualifCertif = qualifCertif;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
