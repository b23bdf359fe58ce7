/*
 * Pairs CityName with its NameSort string; both start empty.
 */
package com.oblania.advertShareApp.bean;

public class CityModel {
	public String CityName = "";
	public String NameSort = "";
}
