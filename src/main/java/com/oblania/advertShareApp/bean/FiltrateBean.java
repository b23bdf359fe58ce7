/*
 * Serializable filter options: region and type both hold RegionBean items with an isClick flag,
 * and startMoney and endMoney are plain ints that default to 0.
 */
package com.oblania.advertShareApp.bean;

import java.io.Serializable;
import java.util.List;

public class FiltrateBean implements Serializable{
	public List<RegionBean> region;
	public List<RegionBean> type;
	public int startMoney;
	public int endMoney;
	
	public static class RegionBean implements Serializable{
		public String id="";
		public String name="";
		public boolean isClick = false;
	}
	
}
