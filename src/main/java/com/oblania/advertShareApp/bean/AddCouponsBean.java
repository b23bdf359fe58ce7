/*
 * Serializable holder of coupon fields, all kept as strings that start empty rather than null.
 */
package com.oblania.advertShareApp.bean;

import java.io.Serializable;

public class AddCouponsBean implements Serializable {
	public String title ="";
	public String money ="";
	public String totalNum ="";
	public String probability ="";
	public String effectiveTime ="";
}
