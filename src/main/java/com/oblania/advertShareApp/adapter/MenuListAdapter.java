/*
 * Feeds the side menu's ListView: each row shows a MenuBean's image resource and name, rows are
 * reused through a tagged view holder, and addList either replaces or extends the backing list.
 */
package com.oblania.advertShareApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.bean.MenuBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Class desc:侧滑菜单列表
 */
public class MenuListAdapter extends BaseAdapter{

	private List<MenuBean> list=new ArrayList<MenuBean>();
	private LayoutInflater inflater=null;

	public MenuListAdapter(Context context) {
		inflater=LayoutInflater.from(context);
	}

	/**
	 * isLoad true appends child to the current list; false adopts child itself as the backing
	 * list, so later changes the caller makes to child show up here. Neither path calls
	 * notifyDataSetChanged, so the caller must refresh.
	 */
	public void addList(List<MenuBean> child,boolean isLoad) {
		if(isLoad){
			this.list.addAll(child);
		}else{
			list=child;
		}
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Holder h;
		// A null convertView means no recycled row, so one is inflated and its two child views are
		// cached in a Holder tag; reused rows then skip findViewById.
		if(convertView==null){
			h=new Holder();
			convertView=inflater.inflate(R.layout.menu_list_item, null);
			h.img=(ImageView) convertView.findViewById(R.id.menu_list_item_img);
			h.nameText=(TextView) convertView.findViewById(R.id.menu_list_item_name);
			convertView.setTag(h);
		}else{
			h=(Holder) convertView.getTag();
		}
		MenuBean bean=list.get(position);
		h.img.setImageResource(bean.img);
		h.nameText.setText(bean.name);
		return convertView;
	}

	class Holder {
		public ImageView img;
		public TextView nameText;
	}
}
