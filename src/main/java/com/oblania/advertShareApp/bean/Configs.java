package com.oblania.advertShareApp.bean;

import android.os.Environment;

public class Configs {
	// API host: the system property shareApi.host, else the production address
	public static final String HOST = System.getProperty("shareApi.host", "http://203.0.113.10:8080/shareApi");
	public static final String IMG_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.oblania.advertShareApp/image/";
	//首次打开应用登记接口
	public static final int FIRSTSTARTUPREGIST = 1;

	//获取主页数据
	public static final int GETINDEXDATA = 12;
	//获取个人信息
	public static final int GETUSERINFO = 10;
	//获取订单数据
	public static final int GETORDERDATA = 11;
	//获取券数据
	public static final int GETCOUPONDATA = 14;
	//获取资讯
	public static final int GETUSERMSG = 13;
	//获取开票数据
	public static final int GETINVOICEDATA = 15;
	//(个人或公司)开发票
	public static final int COMOPENINVOICE = 16;
	public static final int PEROPENINVOICE = 16;
	//登录接口
	public static final int USERLOGIN = 17;
	//发送短信接口
	public static final int SENDSMS = 18;
	//注册接口
	public static final int REGISTER = 19;
	//评论数据
	public static final int GETEVALUATEDATA = 20;
	public static final int USERCOMMENT = 21;
	//评论回复接口
	public static final int EVALUATEREPLY = 22;
	//搜索接口
	public static final int SEARCHDATA = 23;
	//商家星级签收
	public static final int STARINFO = 24;
	//广告详情
	public static final int GETADVINFO = 25;
	//获取模板数据
	public static final int GETADVTEMPLATEDATA = 26;
	//模板删除
	public static final int DELETETEMPLATE = 27;
	//添加优惠券
	public static final int ADDCOUPONS = 28;
	//获取OSSSTS
	public static final int GETOSSSTS = 29;
	//修改头像
	public static final int CHANGE_PERSON_HEAD_IMG = 30;
	//修改昵称
	public static final int CHANGE_PERSON_NICK = 31;

	//添加订单
	public static final int ADDORDER = 32;
}
