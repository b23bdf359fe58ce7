/*
 * Serializable message record; every field, num and pushDate included, is a string that starts
 * empty.
 */
package com.oblania.advertShareApp.bean;

import java.io.Serializable;

public class MsgListBean implements Serializable{
	public String num = "";
	public String id = "";
	public String title = "";
	public String content = "";
	public String msgType = "";
	public String pushDate = "";
}
