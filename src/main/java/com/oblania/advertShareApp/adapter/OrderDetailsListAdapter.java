/*
 * Binds the shop entries of an order's details into ListView rows, each showing an image, name,
 * daily price, distance and screen, play and audience counts. Callers fill it through addList and
 * then call notifyDataSetChanged themselves, since addList does not redraw. getView keeps a Holder
 * in each row's tag so the findViewById lookups run only when a row is first inflated.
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
import com.oblania.advertShareApp.bean.OrderDetailsBean.ShopListBean;
import com.oblania.advertShareApp.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

//订单页面列表
public class OrderDetailsListAdapter extends BaseAdapter {

	private List<ShopListBean> list=new ArrayList<>();
	private Context context=null;
	private LayoutInflater inflater=null;

	public OrderDetailsListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * With isLoad true the new page is appended to the current list. Otherwise the adapter takes
	 * the caller's list object itself, so later edits the caller makes to that list show up here.
	 */
	public void addList(List<ShopListBean> list, boolean isLoad) {
		if(isLoad) this.list.addAll(list);
		else this.list=list;
	}
	/**
	 * Returns the backing list that getView reads, not a copy.
	 */
	public List<ShopListBean> getAll() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A null convertView means a fresh row, so the views are looked up once and cached. A
		// recycled row gets its Holder back from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.order_details_list_item, null);

			holder.img= (ImageView) convertView.findViewById(R.id.order_details_list_item_img);
			holder.nameText= (TextView) convertView.findViewById(R.id.order_details_list_item_name);
			holder.moneyText= (TextView) convertView.findViewById(R.id.order_details_list_item_money);
			holder.distanceText= (TextView) convertView.findViewById(R.id.order_details_list_item_distance);
			holder.pmNumText= (TextView) convertView.findViewById(R.id.order_details_list_item_pm);
			holder.playNumText= (TextView) convertView.findViewById(R.id.order_details_list_item_play);
			holder.szNumText= (TextView) convertView.findViewById(R.id.order_details_list_item_sz);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The rows show whatever the item at this position holds, so every field is reset on each
		// bind and no value is left over from a recycled row.
		if(list != null && list.size() > 0) {
			ShopListBean bean=list.get(position);
			GlideUtils.disPlayImage(context, bean.imgPath, holder.img);
			holder.nameText.setText(bean.name);
			// Builds the price label, for example a dayMoney of 50 gives "¥50／天".
			holder.moneyText.setText("¥" + bean.dayMoney + "／天");
			holder.distanceText.setText("附近：" + bean.distanceNum + "KM");
			holder.pmNumText.setText(bean.screenNum+"块屏");
			holder.playNumText.setText(bean.playerNum+"次播放");
			holder.szNumText.setText(bean.peopleNum+"受众");
		}
		return convertView;
	}
	/**
	 * Caches one row's child views so rebinding a recycled row skips the view lookups.
	 */
	class Holder {
		public ImageView img;
		private TextView tv_nike;
		public TextView nameText,moneyText,distanceText,pmNumText,playNumText,szNumText;

	}


}
