/*
 * Serializable coupon record of six strings, among them code and QRCodePath, each empty by
 * default.
 */
package com.oblania.advertShareApp.bean;

import java.io.Serializable;

public class MyCouponBean implements Serializable{
	public String id = "";
	public String money = "";
	public String title = "";
	public String day = "";
	public String code = "";
	public String QRCodePath = "";
}
