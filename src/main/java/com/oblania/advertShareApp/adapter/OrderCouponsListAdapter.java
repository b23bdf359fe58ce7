/*
 * Lists coupons being attached to an order, each showing amount, title, expiry, probability and
 * quantity, with a delete control. Coupons are added one at a time through addList. Deleting
 * removes the tapped item by the position stored in the control's tag, then refreshes.
 */
package com.oblania.advertShareApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.bean.AddCouponsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Class desc:优惠券列表适配器
 * 
 */
public class OrderCouponsListAdapter extends BaseAdapter{

	private List<AddCouponsBean> list=new ArrayList<AddCouponsBean>();
	private Context context=null;
	private LayoutInflater inflater=null;

	public OrderCouponsListAdapter(Context context) {
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
	

	/**
	 * Always appends the single bean. isLoad is not read, and observers are not notified.
	 */
	public void addList(AddCouponsBean bean,boolean isLoad) {
		list.add(bean);
	}

	public List<AddCouponsBean> getAll(){
		return list;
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
		if(convertView==null){
			h=new Holder();
			convertView=inflater.inflate(R.layout.coupon_num_list_item, null);
			h.moneyText=(TextView) convertView.findViewById(R.id.coupon_num_list_item_money_num);
			h.titleText=(TextView) convertView.findViewById(R.id.coupon_num_list_item_title);
			h.outtimeText=(TextView) convertView.findViewById(R.id.coupon_num_list_item_outtime);
			h.glText=(TextView) convertView.findViewById(R.id.coupon_num_list_item_gl);
			h.numText=(TextView) convertView.findViewById(R.id.coupon_num_list_item_num);
			h.delRela=(RelativeLayout) convertView.findViewById(R.id.coupon_num_list_item_del_rela);
			convertView.setTag(h);
		}else{
			h=(Holder) convertView.getTag();
		}
		// 复用的item也要更新位置
		h.delRela.setTag(position);
		if(null!=list&&list.size()>0){
			final AddCouponsBean bean=list.get(position);
			h.moneyText.setText(bean.money+"元");
			h.titleText.setText(bean.title);
			h.outtimeText.setText(bean.effectiveTime+"过期");
			h.glText.setText("概率："+bean.probability+"%");
			h.numText.setText("数量："+bean.totalNum+"张");
			h.delRela.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The cast unboxes to int, so remove(int) drops by index rather than searching
					// for an Integer object. Example: with three coupons, tapping delete on row 1
					// removes index 1 and leaves two, and the refresh reassigns tags 0 and 1.
					int pos=(int) v.getTag();
					list.remove(pos);
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	/**
	 * Child views are looked up once when a row is inflated, then reused through the view tag.
	 */
	class Holder {
		public TextView moneyText;
		public TextView titleText;
		public TextView numText;
		public TextView outtimeText;
		public TextView glText;
		public RelativeLayout delRela;
	}
}
