/*
 * Holds two ints, name and img, both 0 until set.
 */
package com.oblania.advertShareApp.bean;

public class MenuBean {

	public int name;
	public int img;

}
