package com.mimenex.entity;

import java.util.List;

public class BlInfoBean {

	private String bl_no;
	private List<DetailBean> detail;

	public String getBl_no() {
		return bl_no;
	}

	public void setBl_no(String bl_no) {
		this.bl_no = bl_no;
	}

	public List<DetailBean> getDetail() {
		return detail;
	}

	public void setDetail(List<DetailBean> detail) {
		this.detail = detail;
	}
}
