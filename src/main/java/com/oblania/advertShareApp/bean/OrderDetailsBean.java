/*
 * Serializable order-details payload: a shop list that is null until assigned, plus a chart URL
 * and several counts, each count held as a string.
 */
package com.oblania.advertShareApp.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetailsBean implements Serializable {

	public List<ShopListBean> shopList;
	//图表
	public String chartUrl="";
	//总点击量
	public String totalNum="";
	//剩余点击量
	public String surplusNum="";
	
	//可全程观看
	public String big ="";
	//未全程观看
	public String middle="";
	//未观看
	public String small ="";

	public static class ShopListBean implements Serializable {
		/**
		 * dayMoney and peopleNum are strings here, while IndexBean.ShopListBean uses a float and
		 * an int under the same names.
		 */
		public String dayMoney = "";
		public String address = "";
		public int star = 0;
		public String noAccept="";
		public String lastMonth="";
		public String peopleNum="";
		//播放数
		public String screenNum = "";
		//点赞数
		public String praise="";
		//评论数
		public String playerNum="";
		//广告区域
		public String regionExplain="";
		public String imgPath="";
		public String name="";
		public String id="";
		//广告类型
		public String shopType = "";
		//距离多少公里
		public String distanceNum="";
		public String evaluateNum="";
		/**
		 * These coordinates default to 0.0 until set, as in IndexBean.
		 */
		public double wgLat;
		public double wgLon;
	}
	
}
