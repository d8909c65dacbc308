/*
 * Holds one transport order record as a flat set of String properties: the publisher, pickup and
 * delivery places, goods, pricing, carried and remaining amounts, contacts and carrier, plus a
 * final group of weighing and vehicle details. Data enters either through the 42-argument
 * constructor or through the no-argument constructor followed by setters, and it leaves through
 * the matching getters. Each accessor touches only its own field, so no method reads or changes
 * another field. Numbers, times and type codes are kept as text, so no parsing, range checking or
 * arithmetic happens here.
 */
package com.mimenex.entity;

import java.io.Serializable;

/**
 * Serialization works only because every field is a String, which is itself serializable; adding a
 * field of a non-serializable type would make writing an instance fail with
 * NotSerializableException. Equality is inherited from Object, so two instances holding identical
 * values are unequal unless they are the same object.
 */
public class TransEntity implements Serializable {

    /**
     * Every field starts as null and stays null until the full constructor or its setter assigns
     * it; nothing here defaults or trims values.
     */
    private String pubUser;//发布人手机
    private String getBillPlace;//提货地点
    private String putGoodsPlace;//发货地点
    private String targetPlace;//目的地
    private String loadCarTime;//装车时间
    private String itemTypeName;//品名
    /**
     * Weight and quantity fields hold numeric text with no unit attached or enforced, so callers
     * must parse them and handle null, empty or non-numeric strings themselves.
     */
    private String itemTotalWeight;//可承运重量
    private String itemQuantity;//可承运数量
    private String itemPrice;//包车价
    /**
     * The total price is stored, not computed: the class never multiplies price by weight or
     * quantity, so this field can disagree with itemPrice if one is changed without the other.
     */
    private String itemTotalPrice;//总价(元)
    private String itemUnitWeight;//一件相当于多少件
    /**
     * The code is held as text such as "1" or "2"; nothing compares or validates it, so any
     * string, including null, is accepted.
     */
    private String itemPriceType;//按什么计价（1、重量 2、件数）
    /**
     * Kept separate from transOrderDetailCode below; the two are independent fields, and setting
     * one leaves the other untouched.
     */
    private String transOrderDetailNo ;//项目编号
    private String status;
    private String transOrderType;
    /**
     * The property name keeps this spelling through getRecordUserMoblie and setRecordUserMoblie,
     * so any code or mapping that refers to it by name must use the same spelling.
     */
    private String recordUserMoblie;//被分配人手机
    private String oriUserMobile;//项目所属人(一级负责人)手机
    private String oriUserName;//项目所属人(一级负责人)姓名
    private String carrierName;//车队名称
    private String carrierMobile;//车队联系人手机
    private String linkman1Mobile;//卸货联系人1手机
    private String linkman2Mobile;//卸货联系人2手机
    private String linkman3Mobile;//卸货联系人3手机
    private String linkman1;//卸货联系人1
    private String linkman2;//卸货联系人2
    private String linkman3;//卸货联系人3
    private String itemName;//品名
    private String actualWeight;//已承运量(吨)
    private String actualQuantity;//已承运数量(件)
    private String actualAmount;//已支付运费(元)
    /**
     * The remaining amounts are stored independently of the totals and carried amounts. For
     * example, a total weight of "30" and an actual weight of "12" do not make this field "18";
     * the caller has to set it.
     */
    private String itemRemaindWeight;
    private String itemRemaindQuantity;
    private String transOrderUserCode;//项目二级客户编号
    private String transOrderOwnerName;//项目所属人姓名
    private String transOrderOwnerMobile;//项目所属人手机
    private String itemDesc;//描述
    private String fangShi;
    private String transOrderNo;
    private String billNo;
    private String goodsDesc;//货物信息
    private String warehouseName;//提货地地点
    private String transOrderDetailCode;//托运编号

    /**
     * None of these six fields is a parameter of the full constructor, so an object built with it
     * still has them null until their setters run.
     */
    private String weightTime;
    private String weighWeight;
    private String outTime;
    private String carNo;
    private String phone;
    private String driverName;

    /**
     * Creates an instance with every field null, for code that fills it property by property
     * through the setters.
     */
    public TransEntity() {
    }

    /**
     * Assigns the 42 parameters to the fields of the same names in declaration order and leaves
     * the six weighing and vehicle fields null. Because every parameter is a String, passing
     * arguments in the wrong order compiles without error and silently stores values in the wrong
     * fields, so the caller must match the exact sequence. Values are stored as given, null
     * included.
     */
    public TransEntity(String pubUser, String getBillPlace, String putGoodsPlace, String targetPlace, String loadCarTime, String itemTypeName, String itemTotalWeight, String itemQuantity, String itemPrice, String itemTotalPrice, String itemUnitWeight, String itemPriceType, String transOrderDetailNo, String status, String transOrderType, String recordUserMoblie, String oriUserMobile, String oriUserName, String carrierName, String carrierMobile, String linkman1Mobile, String linkman2Mobile, String linkman3Mobile, String linkman1, String linkman2, String linkman3, String itemName, String actualWeight, String actualQuantity, String actualAmount, String itemRemaindWeight, String itemRemaindQuantity, String transOrderUserCode, String transOrderOwnerName, String transOrderOwnerMobile, String itemDesc, String fangShi, String transOrderNo, String billNo, String goodsDesc, String warehouseName,String transOrderDetailCode) {
        this.pubUser = pubUser;
        this.getBillPlace = getBillPlace;
        this.putGoodsPlace = putGoodsPlace;
        this.targetPlace = targetPlace;
        this.loadCarTime = loadCarTime;
        this.itemTypeName = itemTypeName;
        this.itemTotalWeight = itemTotalWeight;
        this.itemQuantity = itemQuantity;
        this.itemPrice = itemPrice;
        this.itemTotalPrice = itemTotalPrice;
        this.itemUnitWeight = itemUnitWeight;
        this.itemPriceType = itemPriceType;
        this.transOrderDetailNo = transOrderDetailNo;
        this.status = status;
        this.transOrderType = transOrderType;
        this.recordUserMoblie = recordUserMoblie;
        this.oriUserMobile = oriUserMobile;
        this.oriUserName = oriUserName;
        this.carrierName = carrierName;
        this.carrierMobile = carrierMobile;
        this.linkman1Mobile = linkman1Mobile;
        this.linkman2Mobile = linkman2Mobile;
        this.linkman3Mobile = linkman3Mobile;
        this.linkman1 = linkman1;
        this.linkman2 = linkman2;
        this.linkman3 = linkman3;
        this.itemName = itemName;
        this.actualWeight = actualWeight;
        this.actualQuantity = actualQuantity;
        this.actualAmount = actualAmount;
        this.itemRemaindWeight = itemRemaindWeight;
        this.itemRemaindQuantity = itemRemaindQuantity;
        this.transOrderUserCode = transOrderUserCode;
        this.transOrderOwnerName = transOrderOwnerName;
        this.transOrderOwnerMobile = transOrderOwnerMobile;
        this.itemDesc = itemDesc;
        this.fangShi = fangShi;
        this.transOrderNo = transOrderNo;
        this.billNo = billNo;
        this.goodsDesc = goodsDesc;
        this.warehouseName = warehouseName;
        this.transOrderDetailCode = transOrderDetailCode;
    }

    public String getPubUser() {
        return pubUser;
    }

    /**
     * Setters assign without checks, so a null or empty string overwrites an earlier value as is.
     */
    public void setPubUser(String pubUser) {
        this.pubUser = pubUser;
    }

    /**
     * The getter name doubles the "get" prefix because the field itself is named getBillPlace, so
     * JavaBeans introspection reports the property as getBillPlace.
     */
    public String getGetBillPlace() {
        return getBillPlace;
    }

    public void setGetBillPlace(String getBillPlace) {
        this.getBillPlace = getBillPlace;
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

    public String getLoadCarTime() {
        return loadCarTime;
    }

    public void setLoadCarTime(String loadCarTime) {
        this.loadCarTime = loadCarTime;
    }

    public String getItemTypeName() {
        return itemTypeName;
    }

    public void setItemTypeName(String itemTypeName) {
        this.itemTypeName = itemTypeName;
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

    public String getItemUnitWeight() {
        return itemUnitWeight;
    }

    public void setItemUnitWeight(String itemUnitWeight) {
        this.itemUnitWeight = itemUnitWeight;
    }

    public String getItemPriceType() {
        return itemPriceType;
    }

    public void setItemPriceType(String itemPriceType) {
        this.itemPriceType = itemPriceType;
    }

    public String getTransOrderDetailNo() {
        return transOrderDetailNo;
    }

    public void setTransOrderDetailNo(String transOrderDetailNo) {
        this.transOrderDetailNo = transOrderDetailNo;
    }

    /**
     * Status is free text with no allowed set here, and nothing checks which value may follow
     * which.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTransOrderType() {
        return transOrderType;
    }

    public void setTransOrderType(String transOrderType) {
        this.transOrderType = transOrderType;
    }

    public String getRecordUserMoblie() {
        return recordUserMoblie;
    }

    public void setRecordUserMoblie(String recordUserMoblie) {
        this.recordUserMoblie = recordUserMoblie;
    }

    public String getOriUserMobile() {
        return oriUserMobile;
    }

    public void setOriUserMobile(String oriUserMobile) {
        this.oriUserMobile = oriUserMobile;
    }

    public String getOriUserName() {
        return oriUserName;
    }

    public void setOriUserName(String oriUserName) {
        this.oriUserName = oriUserName;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public String getCarrierMobile() {
        return carrierMobile;
    }

    public void setCarrierMobile(String carrierMobile) {
        this.carrierMobile = carrierMobile;
    }

    public String getLinkman1Mobile() {
        return linkman1Mobile;
    }

    public void setLinkman1Mobile(String linkman1Mobile) {
        this.linkman1Mobile = linkman1Mobile;
    }

    public String getLinkman2Mobile() {
        return linkman2Mobile;
    }

    public void setLinkman2Mobile(String linkman2Mobile) {
        this.linkman2Mobile = linkman2Mobile;
    }

    public String getLinkman3Mobile() {
        return linkman3Mobile;
    }

    public void setLinkman3Mobile(String linkman3Mobile) {
        this.linkman3Mobile = linkman3Mobile;
    }

    public String getLinkman1() {
        return linkman1;
    }

    public void setLinkman1(String linkman1) {
        this.linkman1 = linkman1;
    }

    public String getLinkman2() {
        return linkman2;
    }

    public void setLinkman2(String linkman2) {
        this.linkman2 = linkman2;
    }

    public String getLinkman3() {
        return linkman3;
    }

    public void setLinkman3(String linkman3) {
        this.linkman3 = linkman3;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getActualWeight() {
        return actualWeight;
    }

    public void setActualWeight(String actualWeight) {
        this.actualWeight = actualWeight;
    }

    public String getActualQuantity() {
        return actualQuantity;
    }

    public void setActualQuantity(String actualQuantity) {
        this.actualQuantity = actualQuantity;
    }

    /**
     * The paid amount is text as well, so any sum across several records has to parse each value
     * first.
     */
    public String getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
    }

    public String getItemRemaindWeight() {
        return itemRemaindWeight;
    }

    public void setItemRemaindWeight(String itemRemaindWeight) {
        this.itemRemaindWeight = itemRemaindWeight;
    }

    public String getItemRemaindQuantity() {
        return itemRemaindQuantity;
    }

    public void setItemRemaindQuantity(String itemRemaindQuantity) {
        this.itemRemaindQuantity = itemRemaindQuantity;
    }

    public String getTransOrderUserCode() {
        return transOrderUserCode;
    }

    public void setTransOrderUserCode(String transOrderUserCode) {
        this.transOrderUserCode = transOrderUserCode;
    }

    public String getTransOrderOwnerName() {
        return transOrderOwnerName;
    }

    public void setTransOrderOwnerName(String transOrderOwnerName) {
        this.transOrderOwnerName = transOrderOwnerName;
    }

    public String getTransOrderOwnerMobile() {
        return transOrderOwnerMobile;
    }

    public void setTransOrderOwnerMobile(String transOrderOwnerMobile) {
        this.transOrderOwnerMobile = transOrderOwnerMobile;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public String getFangShi() {
        return fangShi;
    }

    public void setFangShi(String fangShi) {
        this.fangShi = fangShi;
    }

    public String getTransOrderNo() {
        return transOrderNo;
    }

    public void setTransOrderNo(String transOrderNo) {
        this.transOrderNo = transOrderNo;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
    }

    /**
     * The weighing and vehicle accessors from here on appear in reverse order of their field
     * declarations; each still maps one to one to its own field.
     */
    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getWeighWeight() {
        return weighWeight;
    }

    public void setWeighWeight(String weighWeight) {
        this.weighWeight = weighWeight;
    }

    /**
     * The weighing time is plain text in whatever format the caller supplies, so comparing or
     * sorting these values works character by character, not by time.
     */
    public String getWeightTime() {
        return weightTime;
    }

    public void setWeightTime(String weightTime) {
        this.weightTime = weightTime;
    }

    /**
     * The last constructor argument is stored here; its accessors sit at the end of the class,
     * after the weighing group.
     */
    public String getTransOrderDetailCode() {
        return transOrderDetailCode;
    }

    public void setTransOrderDetailCode(String transOrderDetailCode) {
        this.transOrderDetailCode = transOrderDetailCode;
    }
}
