/*
 * Template record holding a list of position rectangles; only the nested PositionListBean is
 * Serializable, and positionList stays null until something assigns it.
 */
package com.oblania.advertShareApp.bean;

import java.io.Serializable;
import java.util.List;

public class AdvTemplateBean{
	public String id = "";
	public String imgPath = "";
	public String name = "";
	public String isDelete = "";
	public boolean isClick = false;
	public List<PositionListBean> positionList;

	public static class PositionListBean  implements Serializable{
		public String id = "";
		public float playerX = 0;
		public float playerY = 0;
		public float height = 0;
		public float width = 0;
		public String imgPath = "";
	}
}
