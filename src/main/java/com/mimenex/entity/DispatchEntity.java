/*
 * Mutable record of eleven String values, each read and written through its own getter and setter
 * with no checks or conversions. An object either starts empty and is filled by setters, or is
 * built by the ten-argument constructor, which sets every field but weighWeight. Because it
 * implements Serializable, a whole instance can go through Java serialization, with weights and
 * times carried as text.
 */
package com.mimenex.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field then stops previously serialized instances from loading.
 */
public class DispatchEntity implements Serializable {

    private String transDetailOrderCode;// 详情编号
    private String transOrderCode; // 运单编号
    private String setTime;// 下单时间
    private String status;// 状态
    private String driverName;// 司机
    private String carNo;// 车牌号
    private String carCode;// 车辆编号
    /**
     * Weights stay raw text, so a caller doing arithmetic must parse them and cope with null or
     * non-numeric values.
     */
    private String itemWeight;// 开票重量
    private String actual; // 实填
    private String driveruserCode;// 司机手机号
    /**
     * After either constructor this is null until setWeighWeight runs.
     */
    private String weighWeight;// 称重重量


    public DispatchEntity(){

    }
    /**
     * Each argument goes to the field of the same name, in declaration order. Since all ten are
     * Strings, a transposed pair compiles without complaint.
     */
    public DispatchEntity(String transDetailOrderCode, String transOrderCode,
                          String setTime, String status, String driverName, String carNo,
                          String carCode, String itemWeight, String actual, String driveruserCode) {
        super();
        this.transDetailOrderCode = transDetailOrderCode;// 详情编号
        this.transOrderCode = transOrderCode; // 运单编号
        this.setTime = setTime;// 下单时间
        this.status = status;// 状态
        this.driverName = driverName;// 司机
        this.carNo = carNo;// 车牌号
        this.carCode =carCode;// 车辆编号
        this.itemWeight = itemWeight;// 开票重量
        this.actual = actual;// 实填
        this.driveruserCode = driveruserCode;// 司机手机号
    }

    public String getTransDetailOrderCode() {
        return transDetailOrderCode;
    }

    public void setTransDetailOrderCode(String transDetailOrderCode) {
        this.transDetailOrderCode = transDetailOrderCode;
    }

    public String getTransOrderCode() {
        return transOrderCode;
    }

    public void setTransOrderCode(String transOrderCode) {
        this.transOrderCode = transOrderCode;
    }

    public String getSetTime() {
        return setTime;
    }

    public void setSetTime(String setTime) {
        this.setTime = setTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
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

    public String getItemWeight() {
        return itemWeight;
    }

    public void setItemWeight(String itemWeight) {
        this.itemWeight = itemWeight;
    }

    public String getActual() {
        return actual;
    }

    public void setActual(String actual) {
        this.actual = actual;
    }

    public String getDriveruserCode() {
        return driveruserCode;
    }

    public void setDriveruserCode(String driveruserCode) {
        this.driveruserCode = driveruserCode;
    }

    public String getWeighWeight() {
        return weighWeight;
    }

    public void setWeighWeight(String weighWeight) {
        this.weighWeight = weighWeight;
    }


}
