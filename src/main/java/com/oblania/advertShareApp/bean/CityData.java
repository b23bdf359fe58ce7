/*
 * Plain city record of four string fields, each starting as an empty string.
 */
package com.oblania.advertShareApp.bean;

public class CityData {
	public String Id = "";
	public String ProvinceId = "";
	public String Title = "";
	public String letter = "";
}
