/*
 * Holds screen width and height as ints, both 0 until set.
 */
package com.oblania.advertShareApp.bean;

public class ScreenSize {
	public int screenW = 0;
	public int screenH = 0;
}
