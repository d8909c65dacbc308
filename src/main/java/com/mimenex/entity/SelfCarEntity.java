/*
 * Holds the data of one vehicle as text: plate, weight, kind and kind code, length, usage and
 * certification status, axle count and transport number. There is only the implicit default
 * constructor, so every field starts null and must be filled through its setter. Unlike
 * ReceiveEntity, it carries no driver or owner data and it implements Serializable.
 */
package com.mimenex.entity;

import java.io.Serializable;

public class SelfCarEntity implements Serializable {

	private String carNo;

	// 车辆重量
	private String carWeight;

	private String carKind;

	/**
	 * Set separately from carKind; nothing keeps the code and the kind name consistent with each
	 * other.
	 */
	private String carKindCode;

	private String carLength;

	// 车用状态
	private String carStatus;

	// 认证状态
	private String checkStatus;
	/**
	 * Independent of carNo; each one has its own setter, and neither is derived from the other.
	 */
	private String carCode;
	private String axleNum;
	private String transportNum;

	public String getCarCode() {
		return carCode;
	}

	public void setCarCode(String carCode) {
		this.carCode = carCode;
	}

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getCarWeight() {
		return carWeight;
	}

	public void setCarWeight(String carWeight) {
		this.carWeight = carWeight;
	}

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

	public String getCheckStatus() {
		return checkStatus;
	}

	public void setCheckStatus(String checkStatus) {
		this.checkStatus = checkStatus;
	}

	public String getCarKindCode() {
		return carKindCode;
	}

	public void setCarKindCode(String carKindCode) {
		this.carKindCode = carKindCode;
	}

}
