/*
 * Serializable record of headPath, phone, createTime and content strings, each empty by default.
 */
package com.oblania.advertShareApp.bean;

import java.io.Serializable;

public class CommentBean implements Serializable {
	public String headPath = "";
	public String phone = "";
	public String createTime = "";
	public String content = "";
}
