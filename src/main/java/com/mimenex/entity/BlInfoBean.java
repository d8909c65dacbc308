/*
 * Read-only pairing of a bl_no string with its list of DetailBean lines.
 */
package com.mimenex.entity;

import java.util.List;

public class BlInfoBean {

	private String bl_no;
	private List<DetailBean> detail;

	public String getBl_no() {
		return bl_no;
	}

	public List<DetailBean> getDetail() {
		return detail;
	}
}
