/*
 * Serializable pair of a num string and an int starNum that defaults to 0.
 */
package com.oblania.advertShareApp.bean;

import java.io.Serializable;

public class StarNumBean implements Serializable{
	public String num="";
	public int starNum=0;
}
