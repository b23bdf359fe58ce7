/*
 * Serializable evaluation record; star is a string, not a number, so it has to be parsed before it
 * can be compared or averaged.
 */
package com.oblania.advertShareApp.bean;

import java.io.Serializable;

public class EvaluateBean implements Serializable{
	public String id="";
	public String headPath = "";
	public String phone = "";

	public String createTime = "";

	public String star = "";

	public String content = "";
	public String day = "";
	public String startDate = "";
	public String endDate = "";
}
