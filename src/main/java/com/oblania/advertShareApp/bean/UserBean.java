/*
 * Serializable user record whose headPath, realName and phone default to "0" rather than empty,
 * while token starts empty and the int fields start at 0.
 */
package com.oblania.advertShareApp.bean;

import java.io.Serializable;

public class UserBean implements Serializable {
	//token
	public String token="";
	//头像地址
	public String headPath = "0";
	//姓名
	public String realName = "0";
	//电话号码__个人
	public String phone ="0";

	public int audit;

	public int noAudit;

	public int payTrue;

	public int payFalse;
	public int isAuth;

}
