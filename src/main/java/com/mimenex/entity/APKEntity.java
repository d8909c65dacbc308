/*
 * Four public String fields, accessed directly, with no accessors or checks.
 */
package com.mimenex.entity;

public class APKEntity {
	public String version;
	public String url;
	public String remarks;
	public String name;

}
