/*
 * Holds one freight offer as plain mutable state: route, cargo, prices, bidding deadline, contact
 * and directed-dispatch fields. An instance is built either by the 24-argument constructor, which
 * fills every field at once, or by the no-argument constructor followed by setters. Nothing here
 * validates or converts values: prices, weights, counts and times other than allowTime stay as
 * text, so parsing and range checks fall to the callers. Every field is a String or a long, so
 * Java serialization of an instance can write each field as declared.
 */
package com.mimenex.entity;

import java.io.Serializable;

public class OfferEntity implements Serializable {

	// 始发地
	private String putGoodsPlace;
	// 目的地
	private String targetPlace;
	// 物品类型
	private String itemTypeName;
	// 包装物
	private String itemSplit;
	// 总重
	private String itemTotalWeight;
	// 选择车数
	private String itemQuantity;
	// 我的报价
	private String itemPrice;
	// 总运费
	private String itemTotalPrice;
	// 公司名
	private String corpName;
	// 装货时间
	private String loadCarTime;
	// 备注
	private String notes;

	// 提货地点
	private String getBillPlace;
	// 底价
	private String itemLowprice;
	// 竞标结束时间
	private String auctionStopTime;

	// 货物价格类型
	private String itemPriceType;
	// 最低价格
	private String minBidItemPrice;
	// 距离
	private String distance;
	// 物品ID
	private String goodsOrderNo;
	// 精准单号
	private String billNo;
	// 发布时间
	private long allowTime;
	// 联系电话
	private String linkmanMobile1;
	// 物品名字
	private String itemName;

	// 是否定向配发
	private String ORIENTED;

	// 定向竞封时间
	private String validTime;

	/**
	 * The parameter order matches the field declaration order. Nearly every argument is a String,
	 * so swapping two of them still compiles. For example, passing the total freight in the
	 * unit-price slot would store it silently in itemPrice, so callers must keep each position
	 * exact.
	 */
	public OfferEntity(String putGoodsPlace, String targetPlace, String itemTypeName, String itemSplit,
			String itemTotalWeight, String itemQuantity, String itemPrice, String itemTotalPrice, String corpName,
			String loadCarTime, String notes, String getBillPlace, String itemLowprice, String auctionStopTime,
			String itemPriceType, String minBidItemPrice, String distance, String goodsOrderNo, String billNo,
			long allowTime, String linkmanMobile1, String itemName, String ORIENTED, String validTime) {
		super();
		this.putGoodsPlace = putGoodsPlace;
		this.targetPlace = targetPlace;
		this.itemTypeName = itemTypeName;
		this.itemSplit = itemSplit;
		this.itemTotalWeight = itemTotalWeight;
		this.itemQuantity = itemQuantity;
		this.itemPrice = itemPrice;
		this.itemTotalPrice = itemTotalPrice;
		this.corpName = corpName;
		this.loadCarTime = loadCarTime;
		this.notes = notes;
		this.getBillPlace = getBillPlace;
		this.itemLowprice = itemLowprice;
		this.auctionStopTime = auctionStopTime;
		this.itemPriceType = itemPriceType;
		this.minBidItemPrice = minBidItemPrice;
		this.distance = distance;
		this.goodsOrderNo = goodsOrderNo;
		this.billNo = billNo;
		// allowTime is the only primitive field, so it can never be null; a caller with no publish
		// time must still pass some long value.
		this.allowTime = allowTime;
		this.linkmanMobile1 = linkmanMobile1;
		this.itemName = itemName;
		this.ORIENTED = ORIENTED;
		this.validTime = validTime;
	}

	/**
	 * Leaves every String field null and allowTime at 0, so an instance built this way carries no
	 * data until the setters run.
	 */
	public OfferEntity() {
		super();

	}

	public String getPutGoodsPlace() {
		return putGoodsPlace;
	}

	public void setPutGoodsPlace(String putGoodsPlace) {
		this.putGoodsPlace = putGoodsPlace;
	}

	public String getTargetPlace() {
		return targetPlace;
	}

	public void setTargetPlace(String targetPlace) {
		this.targetPlace = targetPlace;
	}

	public String getItemTypeName() {
		return itemTypeName;
	}

	public void setItemTypeName(String itemTypeName) {
		this.itemTypeName = itemTypeName;
	}

	public String getItemSplit() {
		return itemSplit;
	}

	public void setItemSplit(String itemSplit) {
		this.itemSplit = itemSplit;
	}

	public String getItemTotalWeight() {
		return itemTotalWeight;
	}

	public void setItemTotalWeight(String itemTotalWeight) {
		this.itemTotalWeight = itemTotalWeight;
	}

	public String getItemQuantity() {
		return itemQuantity;
	}

	public void setItemQuantity(String itemQuantity) {
		this.itemQuantity = itemQuantity;
	}

	public String getItemPrice() {
		return itemPrice;
	}

	public void setItemPrice(String itemPrice) {
		this.itemPrice = itemPrice;
	}

	public String getItemTotalPrice() {
		return itemTotalPrice;
	}

	public void setItemTotalPrice(String itemTotalPrice) {
		this.itemTotalPrice = itemTotalPrice;
	}

	public String getCorpName() {
		return corpName;
	}

	public void setCorpName(String corpName) {
		this.corpName = corpName;
	}

	public String getLoadCarTime() {
		return loadCarTime;
	}

	public void setLoadCarTime(String loadCarTime) {
		this.loadCarTime = loadCarTime;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	/**
	 * The doubled "get" comes from the field name starting with "get"; bean introspection reads
	 * the property name as getBillPlace.
	 */
	public String getGetBillPlace() {
		return getBillPlace;
	}

	public void setGetBillPlace(String getBillPlace) {
		this.getBillPlace = getBillPlace;
	}

	/**
	 * The floor price, the minimum bid and the offered price are independent strings here; no
	 * method compares them or keeps one above another.
	 */
	public String getItemLowprice() {
		return itemLowprice;
	}

	public void setItemLowprice(String itemLowprice) {
		this.itemLowprice = itemLowprice;
	}

	public String getAuctionStopTime() {
		return auctionStopTime;
	}

	public void setAuctionStopTime(String auctionStopTime) {
		this.auctionStopTime = auctionStopTime;
	}

	public String getItemPriceType() {
		return itemPriceType;
	}

	public void setItemPriceType(String itemPriceType) {
		this.itemPriceType = itemPriceType;
	}

	public String getMinBidItemPrice() {
		return minBidItemPrice;
	}

	public void setMinBidItemPrice(String minBidItemPrice) {
		this.minBidItemPrice = minBidItemPrice;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getGoodsOrderNo() {
		return goodsOrderNo;
	}

	public void setGoodsOrderNo(String goodsOrderNo) {
		this.goodsOrderNo = goodsOrderNo;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	/**
	 * Returns 0 when the object came from the no-argument constructor and setAllowTime was never
	 * called.
	 */
	public long getAllowTime() {
		return allowTime;
	}

	public void setAllowTime(long allowTime) {
		this.allowTime = allowTime;
	}

	public String getLinkmanMobile1() {
		return linkmanMobile1;
	}

	public void setLinkmanMobile1(String linkmanMobile1) {
		this.linkmanMobile1 = linkmanMobile1;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	/**
	 * With the first two letters of the property upper case, java.beans introspection keeps the
	 * property name as ORIENTED rather than lower-casing it.
	 */
	public String getORIENTED() {
		return ORIENTED;
	}

	/**
	 * The assignment works without "this." only because the parameter differs from the field in
	 * case. Renaming the parameter to ORIENTED would shadow the field and turn the line into a
	 * self-assignment that never stores the value.
	 */
	public void setORIENTED(String oRIENTED) {
		ORIENTED = oRIENTED;
	}

	public String getValidTime() {
		return validTime;
	}

	public void setValidTime(String validTime) {
		this.validTime = validTime;
	}

}
