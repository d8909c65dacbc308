/*
 * Mutable, serializable record of thirty-seven String values, each read and written through its
 * own getter and setter that store and return the value untouched. A new object either starts
 * empty and is filled by setters, or comes from the thirty-five-argument constructor. That
 * constructor sets every field except weighWeight and weightTime, which change only through their
 * setters. Planned and actual figures sit side by side in separate fields, and nothing here
 * computes one from the other or checks that numeric-looking text parses. Status, price type and
 * order type are stored as arbitrary strings, so validation belongs to whoever produces or reads
 * the object.
 */
package com.mimenex.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and any field
 * change stops earlier serialized instances from loading.
 */
public class HistoryEntity implements Serializable {

    private String pubUser; ///发布人（出价主体）
    /**
     * Null is stored as is and returned unchanged, so callers reading it must handle the empty
     * case.
     */
    private String getBillPlace; ////提货地点（可空）
    private String putGoodsPlace; //// 卸货地点
    private String targetPlace; //// 装货地点
    /**
     * This time and weightTime and daoTime are all opaque text, and no format or ordering among
     * them is checked.
     */
    private String loadCarTime; //// 最早装车时间
    private String itemTypeName; //// 货名
    private String itemTotalWeight; //// 货品总量
    private String itemQuantity; //// 车数
    private String itemPrice; //// 一口价
    /**
     * Stored as given; nothing multiplies itemPrice by itemQuantity or checks that this total
     * agrees.
     */
    private String itemTotalPrice; //// 一口总价
    private String itemUnitWeight; //// 提货单吨位 单重（可空）
    /**
     * Any string, null included, is accepted; nothing limits it to the codes in the trailing note.
     */
    private String itemPriceType; //// 计价方式（0 一口价、1 单价、2 算费）
    /**
     * This number, transOrderNo and billNo are independent strings, and no uniqueness or format
     * rule applies to them here.
     */
    private String transOrderDetailNo; //// 交易订单详情单号
    private String status; ///状态
    /**
     * Like itemPriceType, this is stored without being checked against the listed codes.
     */
    private String transOrderType; ///订单类型 （0货找车，1 车找货）
    /**
     * Field and accessors both use the spelling RecordUserMoblie, so reflective or name-based
     * lookups must match it exactly.
     */
    private String recordUserMoblie; ///上传人电话
    private String oriUserMobile;///原主电话
    private String oriUserName;///原主
    /**
     * Carrier name and phone, like the original owner's pair above, are independent strings with
     * no link between name and number.
     */
    private String carrierName;///中间主
    private String carrierMobile;///中间主电话
    /**
     * The three contact names and three phone numbers are six independent fields. Nothing pairs
     * linkman2 with linkman2Mobile, so setting one leaves its partner unchanged.
     */
    private String linkman1Mobile;///货主电话1
    private String linkman2Mobile;///货主电话2
    private String linkman3Mobile;///货主电话3
    private String linkman1;///货主1
    private String linkman2;///货主2
    private String linkman3;///货主3
    private String itemName;///货品名称
    /**
     * Actual weight, quantity and amount are kept apart from itemTotalWeight, itemQuantity and
     * itemTotalPrice and are never derived from them.
     */
    private String actualWeight;///实际重量
    private String actualQuantity;///实际数量
    /**
     * Amount is text, and no currency or decimal handling happens here.
     */
    private String actualAmount;///实际金额
    private String itemDesc;///规格
    private String transOrderNo;///运单编号
    private String billNo;//// 流水号
    /**
     * Distinct from itemDesc; both are free text, so a mix-up at the call site goes unnoticed.
     */
    private String goodsDesc;//// 装货条件
    /**
     * Left null by both constructors; only setWeighWeight assigns it.
     */
    private String weighWeight;// 称重重量
    /**
     * Also untouched by the constructors, so it stays null until setWeightTime runs.
     */
    private String weightTime;  // 称重时间
    /**
     * Declared after the two weighing fields but passed as the constructor's last argument, right
     * after goodsDesc.
     */
    private String daoTime; // 到达时间

    /**
     * Leaves all thirty-seven fields null.
     */
    public HistoryEntity(){

    }

    /**
     * Parameters follow field declaration order with weighWeight and weightTime skipped. Since all
     * are Strings, a shifted or swapped argument compiles and silently lands in the wrong field.
     */
    public HistoryEntity(String pubUser, String getBillPlace,
                         String putGoodsPlace, String targetPlace, String loadCarTime,
                         String itemTypeName, String itemTotalWeight,
                         String itemQuantity, String itemPrice,
                         String itemTotalPrice, String itemUnitWeight,
                         String itemPriceType, String transOrderDetailNo,
                         String status, String transOrderType,
                         String recordUserMoblie, String oriUserMobile,
                         String oriUserName, String carrierName, String carrierMobile,
                         String linkman1Mobile, String linkman2Mobile,
                         String linkman3Mobile, String linkman1, String linkman2,
                         String linkman3, String itemName, String actualWeight,
                         String actualQuantity, String actualAmount, String itemDesc,
                         String transOrderNo, String billNo, String goodsDesc  , String daoTime) {
        // Only runs Object's constructor, as the implicit call would.
        super();
        this.pubUser = pubUser; ///发布人（出价主体）
        this.getBillPlace = getBillPlace; ////提货地点（可空）
        this.putGoodsPlace = putGoodsPlace; //// 卸货地点
        this.targetPlace = targetPlace; //// 装货地点
        this.loadCarTime = loadCarTime; //// 最早装车时间
        this.itemTypeName = itemTypeName; //// 货名
        this.itemTotalWeight = itemTotalWeight; //// 货品总量
        this.itemQuantity = itemQuantity; //// 车数
        this.itemPrice = itemPrice; //// 一口价
        this.itemTotalPrice = itemTotalPrice; //// 一口总价
        this.itemUnitWeight = itemUnitWeight; //// 提货单吨位 单重（可空）
        this.itemPriceType = itemPriceType; //// 计价方式（0 一口价、1 单价、2 算费）
        this.transOrderDetailNo = transOrderDetailNo; //// 交易订单详情单号

        // Stored as given; nothing here restricts it to a set of states.
        this.status = status; ///状态
        this.transOrderType = transOrderType; ///订单类型 （0货找车，1 车找货）
        this.recordUserMoblie = recordUserMoblie; ///上传人电话
        this.oriUserMobile = oriUserMobile;///原主电话
        this.oriUserName = oriUserName; ///原主
        this.carrierName = carrierName; ///中间主
        this.carrierMobile = carrierMobile; ///中间主电话
        this.linkman1Mobile = linkman1Mobile; ///货主电话1
        this.linkman2Mobile = linkman2Mobile; ///货主电话2
        this.linkman3Mobile = linkman3Mobile; ///货主电话3
        this.linkman1 = linkman1; ///货主1
        this.linkman2 = linkman2; ///货主2
        this.linkman3 = linkman3; ///货主3
        this.itemName = itemName; ///货品名称
        this.actualWeight = actualWeight; ///实际重量
        this.actualQuantity = actualQuantity;///实际数量
        this.actualAmount = actualAmount; ///实际金额
        this.itemDesc = itemDesc; ///规格
        this.transOrderNo = transOrderNo;///运单编号
        this.billNo = billNo;//// 流水号
        this.goodsDesc = goodsDesc;//// 装货条件
        // The weighing fields are skipped, so values for them must be supplied afterwards through
        // the setters.
        this.daoTime = daoTime; // 到达时间
    }

    public String getPubUser() {
        return pubUser;
    }

    public void setPubUser(String pubUser) {
        this.pubUser = pubUser;
    }

    /**
     * The accessor name doubles the prefix because the field itself is getBillPlace, and
     * introspection reports getBillPlace as the property.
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the raw code string, leaving its interpretation to the caller.
     */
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

    /**
     * Returns only what was stored; it is not recomputed from itemTotalWeight or weighWeight.
     */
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

    public String getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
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


    /**
     * Returns null for any object made by either constructor until setWeighWeight is called.
     */
    public String getWeighWeight() {
        return weighWeight;
    }

    public void setWeighWeight(String weighWeight) {
        this.weighWeight = weighWeight;
    }

    public String getWeightTime() {
        return weightTime;
    }

    public void setWeightTime(String weightTime) {
        this.weightTime = weightTime;
    }

    public void setDaoTime(String daoTime) {
        this.daoTime = daoTime;
    }

    public String getDaoTime() {
        return daoTime;
    }
}
