/*
 * Lists past orders. Each row shows the order image loaded through GlideUtils, the shop name, the
 * payment serial number, the delivery duration and the price. The duration is shown in days when
 * the order type is "1" and in months otherwise. addList appends or replaces the orders and
 * refreshes the list. Row views are recycled through a Holder tag.
 */
package com.oblania.advertShareApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.bean.OrderBean;
import com.oblania.advertShareApp.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrderChildListAdapter extends BaseAdapter {
	private List<OrderBean> list = new ArrayList<>();
	private Context context = null;
	private LayoutInflater inflater = null;
	private int pos=0;
	
	public HistoryOrderChildListAdapter(Context context, int pos) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.pos=pos;
	}

	/**
	 * isLoad true appends and false stores the caller's list object. Both cases call
	 * notifyDataSetChanged.
	 */
	public void addList(List<OrderBean> list, boolean isLoad) {
		if (isLoad) {
			this.list.addAll(list);
		} else {
			this.list = list;
		}
		notifyDataSetChanged();
	}

	public List<OrderBean> getAll() {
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
		final  Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.history_order_list_item, null);
			holder.titleText =(TextView) convertView.findViewById(R.id.order_list_item_title);
			holder.orderNumText =(TextView) convertView.findViewById(R.id.order_list_item_order_num);
			holder.dayText =(TextView) convertView.findViewById(R.id.order_list_item_day);
			holder.priText =(TextView) convertView.findViewById(R.id.order_list_item_pri);
			holder.img =(ImageView) convertView.findViewById(R.id.order_list_item_img);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		/** 设置数据 */
		if (list != null && list.size() > 0) {
			final OrderBean bean = list.get(position);
			// Called on every bind with this row's imgPath, so a recycled row is given the image
			// of the order it now shows.
			GlideUtils.disPlayImage(context.getApplicationContext(), bean.imgPath,holder.img);
			holder.titleText.setText(bean.shopName);
			holder.orderNumText.setText("订单号："+bean.paySerialNumber);
			// type must be non-null. For example, type "1" with day 7 shows 投放时间（7天）, and any
			// other type with month 3 shows 投放时间（3个月）.
			if (bean.type.equals("1")){
				holder.dayText.setText("投放时间（"+bean.day+"天）");
			}else {
				holder.dayText.setText("投放时间（"+bean.month+"个月）");
			}

			// The amount is joined to ￥ by plain string conversion, with no decimal formatting.
			holder.priText.setText("￥"+bean.money);




		}
		return convertView;
	}



	class Holder {
		public ImageView img;
		public RelativeLayout rela;
		public TextView titleText,typeText,orderNumText,dayText,priText,statText;
		public TextView timeText,szNumText,ljNumText,pmNumText,playNumText,moneyText;
		public TextView yhqNumText1,yhqNumText2;
		public LinearLayout linear2,linear3,linear4;
		private TextView tv_nike;
	}

}
