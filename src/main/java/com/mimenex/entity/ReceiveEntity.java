/*
 * Holds a vehicle and its driver and owner as text fields: plate and code, size and kind,
 * contacts, identity documents and several status values. The 11-argument constructor sets only
 * part of them. driverAddress, driverIdCard, practitionersCard, carStatus, axleNum, transportNum,
 * checkStatus, corpName, driverStatus and userType stay null until their setters are called. No
 * method validates or converts any value.
 */
package com.mimenex.entity;

/**
 * This class does not implement Serializable, so Java
 * serialization of an instance throws NotSerializableException.
 */
public class ReceiveEntity {
	/**
	 * The parameters follow their own order, not the field declaration order; cropStatus is
	 * declared first but comes tenth here. Because all eleven are Strings, a mix-up still
	 * compiles. For example, swapping carOwnerMobile and driverMobile would store each number on
	 * the wrong person without any error.
	 */
	public ReceiveEntity(String carNo, String carCode, String carWeight, String carKind, String carLength,
			String carOwnerName, String carOwnerMobile, String driverName, String driverMobile, String cropStatus,
			String userCode) {
		super();
		this.carNo = carNo;
		this.carCode = carCode;
		this.carWeight = carWeight;
		this.carKind = carKind;
		this.carLength = carLength;
		this.carOwnerName = carOwnerName;
		this.carOwnerMobile = carOwnerMobile;
		this.driverName = driverName;
		this.driverMobile = driverMobile;
		this.cropStatus = cropStatus;
		this.userCode = userCode;
	}

	/**
	 * The fields are declared after the constructor, which Java allows. None of them has an
	 * initializer, so the constructor's assignments are the only values they receive.
	 */
	private String cropStatus;
	private String driverName;
	private String driverAddress;
	private String driverIdCard;
	private String practitionersCard;
	private String driverMobile;
	private String userCode;
	private String carWeight;
	private String carStatus;
	private String carLength;
	private String carOwnerName;
	private String carNo;
	private String carKind;
	private String carOwnerMobile;
	private String carCode;
	private String axleNum;
	private String transportNum;
	private String checkStatus;
	private String corpName;
	private String driverStatus;
	private String userType;

	/**
	 * Leaves all 21 fields null, so every value must come through a setter.
	 */
	public ReceiveEntity() {
		super();
	}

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

	public String getCarWeight() {
		return carWeight;
	}

	public void setCarWeight(String carWeight) {
		this.carWeight = carWeight;
	}

	public String getCarKind() {
		return carKind;
	}

	public void setCarKind(String carKind) {
		this.carKind = carKind;
	}

	public String getCarLength() {
		return carLength;
	}

	public void setCarLength(String carLength) {
		this.carLength = carLength;
	}

	public String getCarOwnerName() {
		return carOwnerName;
	}

	public void setCarOwnerName(String carOwnerName) {
		this.carOwnerName = carOwnerName;
	}

	public String getCarOwnerMobile() {
		return carOwnerMobile;
	}

	public void setCarOwnerMobile(String carOwnerMobile) {
		this.carOwnerMobile = carOwnerMobile;
	}

	public String getDriverName() {
		return driverName;
	}

	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}

	public String getDriverMobile() {
		return driverMobile;
	}

	public void setDriverMobile(String driverMobile) {
		this.driverMobile = driverMobile;
	}

	/**
	 * Filled by the constructor's tenth argument, or by the setter below.
	 */
	public String getCropStatus() {
		return cropStatus;
	}

	public void setCropStatus(String cropStatus) {
		this.cropStatus = cropStatus;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	/**
	 * Not set by the constructor; it reads null unless setCarStatus was called.
	 */
	public String getCarStatus() {
		return carStatus;
	}

	public void setCarStatus(String carStatus) {
		this.carStatus = carStatus;
	}

	public String getAxleNum() {
		return axleNum;
	}

	public void setAxleNum(String axleNum) {
		this.axleNum = axleNum;
	}

	public String getTransportNum() {
		return transportNum;
	}

	public void setTransportNum(String transportNum) {
		this.transportNum = transportNum;
	}

	public String getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(String checkStatus) {
		this.checkStatus = checkStatus;
	}

	/**
	 * A separate copy of the company name, with no link to the corpName in OfferEntity; changing
	 * one never updates the other.
	 */
	public String getCorpName() {
		return corpName;
	}

	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}

	public String getDriverStatus() {
		return driverStatus;
	}

	public void setDriverStatus(String driverStatus) {
		this.driverStatus = driverStatus;
	}

	/**
	 * Never set by the constructor; it stays null until setDriverIdCard runs.
	 */
	public String getDriverIdCard() {
		return driverIdCard;
	}

	public void setDriverIdCard(String driverIdCard) {
		this.driverIdCard = driverIdCard;
	}

	public String getDriverAddress() {
		return driverAddress;
	}

	public void setDriverAddress(String driverAddress) {
		this.driverAddress = driverAddress;
	}

	public String getPractitionersCard() {
		return practitionersCard;
	}

	public void setPractitionersCard(String practitionersCard) {
		this.practitionersCard = practitionersCard;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

}
