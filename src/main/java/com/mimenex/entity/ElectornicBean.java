/*
 * Mutable holder of ten String values and one list of BlInfoBean items, each reached only through
 * its own getter and setter, with no checks or conversions. Accessor names repeat the underscored
 * field names, so JavaBeans introspection reports properties such as so_code and bl_info rather
 * than camel-case forms.
 */
package com.mimenex.entity;

import java.util.List;

/**
 * This one is not Serializable and has only the implicit no-arg
 * constructor, so all fields start null.
 */
public class ElectornicBean {

   private String vehicle_plate_no;//车牌号
   /**
    * Weight and print date are stored as text, and nothing here parses them or checks their
    * format.
    */
   private String car_weight;//车重
   private String grouping_name;
   private String print_date;//打印日期
   private String so_code;//发货单编号
   private String agent_user;//运营操作人
   private String driver_name;//司机姓名
   private String area_info;//三流类型
   private String  notes;//物流备注（司机投诉）
   /**
    * setBl_info stores the caller's list itself, and getBl_info hands back that same object, so a
    * change made through either reference shows up in the other.
    */
   private List<BlInfoBean> bl_info;
   /**
    * Kept as a plain string; nothing here checks that it is a well-formed address.
    */
   private String bl_url;// 电子面单URL

    public String getSo_code() {
        return so_code;
    }

    public void setSo_code(String so_code) {
        this.so_code = so_code;
    }

    public String getPrint_date() {
        return print_date;
    }

    public void setPrint_date(String print_date) {
        this.print_date = print_date;
    }

    public String getGrouping_name() {
        return grouping_name;
    }

    public void setGrouping_name(String grouping_name) {
        this.grouping_name = grouping_name;
    }

    public String getCar_weight() {
        return car_weight;
    }

    public void setCar_weight(String car_weight) {
        this.car_weight = car_weight;
    }

    public String getVehicle_plate_no() {
        return vehicle_plate_no;
    }

    public void setVehicle_plate_no(String vehicle_plate_no) {
        this.vehicle_plate_no = vehicle_plate_no;
    }

    public String getAgent_user() {
        return agent_user;
    }

    public void setAgent_user(String agent_user) {
        this.agent_user = agent_user;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getArea_info() {
        return area_info;
    }

    public void setArea_info(String area_info) {
        this.area_info = area_info;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public List<BlInfoBean> getBl_info() {
        return bl_info;
    }

    public void setBl_info(List<BlInfoBean> bl_info) {
        this.bl_info = bl_info;
    }

    public String getBl_url() {
        return bl_url;
    }

    public void setBl_url(String bl_url) {
        this.bl_url = bl_url;
    }
}
