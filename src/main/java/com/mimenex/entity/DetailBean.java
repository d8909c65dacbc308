/*
 * Read-only item line with a name, description, warehouse, quantity and total weight.
 */
package com.mimenex.entity;

public class DetailBean {

	private String item_name;
	private String item_desc;
	private String steel_warehouse;
	/**
	 * Quantity and weight are strings, so callers must parse them before doing arithmetic.
	 */
	private String item_quantity;
	private String item_total_weight;

	public String getItem_name() {
		return item_name;
	}

	public String getItem_desc() {
		return item_desc;
	}

	public String getSteel_warehouse() {
		return steel_warehouse;
	}

	public String getItem_quantity() {
		return item_quantity;
	}

	public String getItem_total_weight() {
		return item_total_weight;
	}
}
