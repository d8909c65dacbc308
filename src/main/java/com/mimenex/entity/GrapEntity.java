/*
 * Mutable, serializable record of twenty-two String values, each exposed through a getter and
 * setter that store and return the value unchanged. An object is either made empty and filled
 * through setters, or filled at once by the long constructor. Weights, prices, quantities and
 * distance all stay text throughout. Parsing, range checks and keeping related values consistent
 * therefore fall to the code that uses the object.
 */
package com.mimenex.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape. Adding, removing
 * or retyping any field changes it and breaks loading of instances serialized before.
 */
public class GrapEntity implements Serializable {

    private String putGoodsPlace;// 卸货地点
    private String targetPlace; // 装货地点
    private String itemTypeName;// 货名
    private String itemSplit;// 货品规格
    /**
     * itemTotalWeight, itemQuantity, itemWeight and itemUnitWeight are separate strings with no
     * relation enforced between them, so changing one never updates another.
     */
    private String itemTotalWeight;// 货品总量
    private String itemQuantity;// 车数
    private String itemPrice;// 一口价
    /**
     * Stored as given and never derived from itemPrice or itemQuantity, so callers that change one
     * of those must update this too if the values are to agree.
     */
    private String itemTotalPrice;// 一口总价
    private String corpName;// 货主公司
    /**
     * Time values are opaque text, and no format or ordering against validTime is checked.
     */
    private String loadCarTime;// 最早装车时间
    private String notes;// 装货条件
    private String getBillPlace;// 提货地点
    private String itemWeight;// 提货单吨位 单重
    /**
     * Carries the same trailing label as itemWeight but is a distinct field filled from its own
     * argument, so the two can be swapped at a call site without any error.
     */
    private String itemUnitWeight;// 提货单吨位 单重
    private String goodsOrderNo ;// 提货单号
    private String billNo;// 流水号
    private String itemPriceType;// 计价方式
    /**
     * Distance is text too, so callers parse it before comparing or summing.
     */
    private String distance;// 里程
    private String linkmanMobile2;// 联系电话

    private String itemName;// 货品名称
    /**
     * Bean introspection keeps the property name ORIENTED unchanged, because its first two letters
     * are capitals.
     */
    private String ORIENTED;
    private String validTime;// 预约时间

    /**
     * Leaves every field null, so each getter returns null until the matching setter runs.
     */
    public GrapEntity(){

    }
    /**
     * Twenty-two String parameters, set in declaration order. Because all share one type, a
     * swapped pair compiles silently, so keep call sites aligned with this list. This constructor
     * fills every field.
     */
    public GrapEntity(String putGoodsPlace, String targetPlace,
                      String itemTypeName, String itemSplit, String itemTotalWeight,
                      String itemQuantity, String itemPrice, String itemTotalPrice,
                      String corpName, String loadCarTime, String notes,
                      String getBillPlace, String itemWeight, String itemUnitWeight,
                      String goodsOrderNo, String billNo, String itemPriceType,
                      String distance, String linkmanMobile2, String itemName,
                      String ORIENTED, String validTime) {
        // Only runs Object's constructor, exactly as the implicit call would; the assignments that
        // follow carry all the state.
        super();
        this.putGoodsPlace = putGoodsPlace;// 卸货地点
        this.targetPlace = targetPlace; // 装货地点
        this.itemTypeName = itemTypeName;// 货名
        this.itemSplit = itemSplit;// 货品规格
        this.itemTotalWeight = itemTotalWeight;// 货品总量
        this.itemQuantity = itemQuantity;// 车数
        this.itemPrice = itemPrice;// 一口价
        this.itemTotalPrice = itemTotalPrice;// 一口总价
        this.corpName =corpName;// 货主公司
        this.loadCarTime = loadCarTime;// 最早装车时间
        this.notes = notes;// 装货条件
        this.getBillPlace = getBillPlace;// 提货地点
        this.itemWeight = itemWeight;// 提货单吨位 单重
        this.itemUnitWeight = itemUnitWeight;// 提货单吨位 单重
        this.goodsOrderNo = goodsOrderNo ;// 提货单号
        this.billNo = billNo;// 流水号
        this.itemPriceType = itemPriceType;// 计价方式
        this.distance = distance;// 里程
        this.linkmanMobile2 = linkmanMobile2;// 联系电话

        this.itemName = itemName;// 货品名称
        this.ORIENTED = ORIENTED;
        this.validTime = validTime;// 预约时间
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
     * The doubled prefix comes from the field name getBillPlace, which introspection reports as
     * the property name.
     */
    public String getGetBillPlace() {
        return getBillPlace;
    }

    public void setGetBillPlace(String getBillPlace) {
        this.getBillPlace = getBillPlace;
    }

    public String getItemWeight() {
        return itemWeight;
    }

    public void setItemWeight(String itemWeight) {
        this.itemWeight = itemWeight;
    }

    public String getItemUnitWeight() {
        return itemUnitWeight;
    }

    public void setItemUnitWeight(String itemUnitWeight) {
        this.itemUnitWeight = itemUnitWeight;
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

    public String getItemPriceType() {
        return itemPriceType;
    }

    public void setItemPriceType(String itemPriceType) {
        this.itemPriceType = itemPriceType;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Only one contact number is held here, and the getter returns whatever string was last
     * stored, null included.
     */
    public String getLinkmanMobile2() {
        return linkmanMobile2;
    }

    public void setLinkmanMobile2(String linkmanMobile2) {
        this.linkmanMobile2 = linkmanMobile2;
    }

    /**
     * itemName and itemTypeName are independent strings, so setting one leaves the other as it
     * was.
     */
    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getORIENTED() {
        return ORIENTED;
    }

    public void setORIENTED(String ORIENTED) {
        this.ORIENTED = ORIENTED;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }
}
