/*
 * Describes one route of a user, from an origin to a destination, each given as province, city and
 * area with both a code and a name. The record also carries its own id, the user code and a route
 * code. Every field is a String set through its setter.
 */
package com.mimenex.entity;

public class MyRoadEntity {

	private String id;
	private String userCode;
	private String routeCode;
	/**
	 * The origin and destination code fields have setters but no getters, so within this class
	 * only their names can be read back; reading a code needs a new getter.
	 */
	private String fromProvCode;
	private String fromProvName;
	private String fromCityCode;
	private String fromCityName;
	private String fromAreaCode;
	private String fromAreaName;
	/**
	 * Destination fields mirror the origin fields one for one, code then name at each level.
	 */
	private String toProvCode;
	private String toProvName;
	private String toCityCode;
	private String toCityName;
	private String toAreaCode;
	private String toAreaName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getRouteCode() {
		return routeCode;
	}

	public void setRouteCode(String routeCode) {
		this.routeCode = routeCode;
	}

	public void setFromProvCode(String fromProvCode) {
		this.fromProvCode = fromProvCode;
	}

	public String getFromProvName() {
		return fromProvName;
	}

	public void setFromProvName(String fromProvName) {
		this.fromProvName = fromProvName;
	}

	public void setFromCityCode(String fromCityCode) {
		this.fromCityCode = fromCityCode;
	}

	public String getFromCityName() {
		return fromCityName;
	}

	public void setFromCityName(String fromCityName) {
		this.fromCityName = fromCityName;
	}

	public void setFromAreaCode(String fromAreaCode) {
		this.fromAreaCode = fromAreaCode;
	}

	public String getFromAreaName() {
		return fromAreaName;
	}

	public void setFromAreaName(String fromAreaName) {
		this.fromAreaName = fromAreaName;
	}

	public void setToProvCode(String toProvCode) {
		this.toProvCode = toProvCode;
	}

	public String getToProvName() {
		return toProvName;
	}

	public void setToProvName(String toProvName) {
		this.toProvName = toProvName;
	}

	public void setToCityCode(String toCityCode) {
		this.toCityCode = toCityCode;
	}

	public String getToCityName() {
		return toCityName;
	}

	public void setToCityName(String toCityName) {
		this.toCityName = toCityName;
	}

	public void setToAreaCode(String toAreaCode) {
		this.toAreaCode = toAreaCode;
	}

	public String getToAreaName() {
		return toAreaName;
	}

	public void setToAreaName(String toAreaName) {
		this.toAreaName = toAreaName;
	}
}
