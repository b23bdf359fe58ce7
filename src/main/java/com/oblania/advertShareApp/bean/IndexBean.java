/*
 * Serializable payload holding a shop list, which is null until assigned, plus msgNum and
 * proportion counts.
 */
package com.oblania.advertShareApp.bean;

import java.io.Serializable;
import java.util.List;

public class IndexBean implements Serializable {

	public List<ShopListBean> shopList;
	public int msgNum;
	public int proportion;
	public static class ShopListBean implements Serializable {
		public String address = "";
		public int star = 0;
		public String noAccept="";
		public String lastMonth="";
		//参加活动人数
		public int peopleNum=0;
		public String screenNum = "";
		/**
		 * These are floats here, whereas OrderDetailsBean.ShopListBean keeps dayMoney as a string.
		 */
		public float monthMoney;
		public float dayMoney;
		public String praise="";
		public String playerNum="";
		public String regionExplain="";
		public String imgPath="";
		public String name="";
		public String id = "";
		public String shopType = "";
		public String distanceNum="";
		public String evaluateNum="";

		/**
		 * Both default to 0.0, so an unset location reads as the point 0,0.
		 */
		public double wgLat;
		public double wgLon;
	}
}
