package com.mimenex.entity;

public class DetailBean {

	private String item_name;
	private String item_desc;
	private String steel_warehouse;
	private String item_quantity;
	private String item_total_weight;

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public String getItem_desc() {
		return item_desc;
	}

	public void setItem_desc(String item_desc) {
		this.item_desc = item_desc;
	}

	public String getSteel_warehouse() {
		return steel_warehouse;
	}

	public void setSteel_warehouse(String steel_warehouse) {
		this.steel_warehouse = steel_warehouse;
	}

	public String getItem_quantity() {
		return item_quantity;
	}

	public void setItem_quantity(String item_quantity) {
		this.item_quantity = item_quantity;
	}

	public String getItem_total_weight() {
		return item_total_weight;
	}

	public void setItem_total_weight(String item_total_weight) {
		this.item_total_weight = item_total_weight;
	}
}
