/*
 * Serializable year plus a list of months that is null until set; each month has a pos, a month
 * string that starts null, and isClick set to false.
 */
package com.oblania.advertShareApp.bean;

import java.io.Serializable;
import java.util.List;

public class MonthSelectBean implements Serializable {
	public String year = "";
	public List<MonthChildBean> monthList;

	public static class MonthChildBean implements Serializable {
		public int pos;
		public String month;
		public boolean isClick = false;

	}
}
