/*
 * Serializable order row; audit, state and advType carry numeric codes as strings, so a test such
 * as audit being "2" must use equals on the string, not an int comparison.
 */
package com.oblania.advertShareApp.bean;

import java.io.Serializable;

public class OrderBean implements Serializable{
	public String id = "";
	public String imgPath = "";
	public String shopName = "";
	public String paySerialNumber = "";
	public String type = "";
	public String day = "";
	//投放月份，多个逗号间隔
	public String month = "";
	//费用
	public String money = "";
	//凭证审核（0：未提交审核，1：未审核，2：审核通过，3：审核不通过）
	public String audit = "";
	//审核不通过原因
	public String reason = "";
	//state（1：待付款，2：未分配，3：以分配，4：已结束）
	public String state = "";
	//advType（1：投屏，2：投顶）
	public String advType="";

}
