/*
 * Renders one tab of orders. The pos given to the constructor fixes which of four bottom sections
 * (linear1 to linear4) each row shows and how its status text is filled. getView binds the order
 * number, shop name, image, placement length and amount, then applies the tab-specific part. That
 * part is audit labels for tab 0, a pay area for tab 1, colour-coded play state for tab 2, and
 * only the section for tab 3. Tapping a row opens OrderDetailsActivity with the order id and the
 * whole bean. addList appends or replaces, then refreshes.
 */
package com.oblania.advertShareApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.activity.OrderDetailsActivity;
import com.oblania.advertShareApp.bean.OrderBean;
import com.oblania.advertShareApp.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class desc:订单子列表
 * 
 */
public class OrderChildListAdapter extends BaseAdapter{

	/**
	 * Fixed for the adapter's life, so every row, recycled or new, takes the same branch in
	 * getView.
	 */
	private int pos=0;
	private List<OrderBean> list=new ArrayList<OrderBean>();
	private Context context=null;
	private LayoutInflater inflater=null;

	public OrderChildListAdapter(Context context,int pos) {
		this.context=context;
		inflater=LayoutInflater.from(context);
		this.pos=pos;
	}

	/**
	 * With isLoad true it appends into the current list object, which after a replace is the
	 * caller's list; otherwise it swaps the reference.
	 */
	public void addList(List<OrderBean> child,boolean isLoad) {
		if(isLoad){
			this.list.addAll(child);
		}else{
			list=child;
		}
		notifyDataSetChanged();
	}

	public List<OrderBean> getAll(){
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
			convertView=inflater.inflate(R.layout.order_list_item, null);
			h.linear=(LinearLayout) convertView.findViewById(R.id.order_list_item_linear);
			h.titleText=(TextView) convertView.findViewById(R.id.order_list_item_title);
			h.orderNumText=(TextView) convertView.findViewById(R.id.order_list_item_order_num);
			h.typeText=(TextView) convertView.findViewById(R.id.order_list_item_type);
			h.statText=(TextView) convertView.findViewById(R.id.order_list_item_stat);
			h.statText3=(TextView) convertView.findViewById(R.id.order_list_item_stat3);
			h.img=(ImageView) convertView.findViewById(R.id.order_list_item_img);
			h.titleText=(TextView) convertView.findViewById(R.id.order_list_item_title);
			h.dayText=(TextView) convertView.findViewById(R.id.order_list_item_day);
			h.sjjgText=(TextView) convertView.findViewById(R.id.order_list_item_sjjg);
			h.pmsText=(TextView) convertView.findViewById(R.id.order_list_item_pms);
			h.playNumText=(TextView) convertView.findViewById(R.id.order_list_item_play_num);
			h.szNumText=(TextView) convertView.findViewById(R.id.history_order_list_item_sz_num);
			h.couponsText1=(TextView) convertView.findViewById(R.id.order_list_item_coupons1);
			h.couponsText2=(TextView) convertView.findViewById(R.id.order_list_item_coupons2);
			h.payMoneyText=(TextView) convertView.findViewById(R.id.order_list_item_pay_money);
			h.playDayText=(TextView) convertView.findViewById(R.id.order_list_item_play_day);
			h.rela=(RelativeLayout) convertView.findViewById(R.id.order_list_item_rela);
			h.linear1=(LinearLayout) convertView.findViewById(R.id.linear1);
			h.linear2=(LinearLayout) convertView.findViewById(R.id.linear2);
			h.linear3=(LinearLayout) convertView.findViewById(R.id.linear3);
			h.linear4=(LinearLayout) convertView.findViewById(R.id.linear4);
			h.moneyText1=(TextView) convertView.findViewById(R.id.order_list_item_money);
			h.moneyText2=(TextView) convertView.findViewById(R.id.order_list_item_money2);
			h.moneyText3=(TextView) convertView.findViewById(R.id.order_list_item_money3);
			h.moneyText4=(TextView) convertView.findViewById(R.id.order_list_item_money4);
			h.payLinear=(LinearLayout) convertView.findViewById(R.id.order_details_list_item_pay);
			convertView.setTag(h);
		}else{
			h=(Holder) convertView.getTag();
		}
		if(null!=list&&list.size()>0){
			final OrderBean bean=list.get(position);
			// The order id follows a fixed label; a null id prints as "null".
			h.orderNumText.setText("订单号："+bean.id);
			h.titleText.setText(bean.shopName);
			// Starts as the raw audit code. For tab 0 it is replaced below with a label when the
			// code is "0", "1" or "2".
			h.statText.setText(bean.audit);
			GlideUtils.disPlayImage(context.getApplicationContext(), bean.imgPath, h.img);
			// Type "1" counts the placement in days; any other value shows the month count.
			if(bean.type.equals("1")){//按日
				h.dayText.setText("投放时间（"+bean.day+"天）");
			}else{
				h.dayText.setText("投放时间（"+bean.month+"个月）");
			}
			// The same amount goes into all four sections' money fields, so whichever section is
			// visible shows it.
			h.moneyText1.setText("￥"+bean.money);
			h.moneyText2.setText("￥"+bean.money);
			h.moneyText3.setText("￥"+bean.money);
			h.moneyText4.setText("￥"+bean.money);
			h.playDayText.setText(bean.day+"天");
			// Sections are only ever made visible here, never hidden, so the layout's default
			// visibility decides what the other sections look like on each tab.
			if(pos==0){
				if(bean.audit.equals("0")){
					h.statText.setText("待审核");
				}else if(bean.audit.equals("1")){
					h.statText.setText("审核通过");
				}else if(bean.audit.equals("2")){
					h.statText.setText("审核未通过");
				}
				h.linear1.setVisibility(View.VISIBLE);
			}else if(pos==1){
				h.linear2.setVisibility(View.VISIBLE);
				h.payLinear.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
			}else if(pos==2){
				h.linear3.setVisibility(View.VISIBLE);
				
				// Each play state gets its own label and colour: "0" red, "1" green, "2" grey.
				if(bean.state.equals("0")){
					h.statText3.setText("待播放");
					h.statText3.setTextColor(context.getResources().getColor(R.color.red_E22440));
				}else if(bean.state.equals("1")){
					h.statText3.setText("正播放");
					h.statText3.setTextColor(context.getResources().getColor(R.color.green_47B772));
				}else if(bean.state.equals("2")){
					h.statText3.setText("已播放");
					h.statText3.setTextColor(context.getResources().getColor(R.color.gray_999999));
				}
			}else if(pos==3){
				h.linear4.setVisibility(View.VISIBLE);
			}
			// Because bean is final, the listener captures the order bound on this call. Rebinding
			// a recycled row installs a new listener for its new order.
			h.linear.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					//点击查看详情
					Intent intent=new Intent(context,OrderDetailsActivity.class);
					intent.putExtra("orderId", bean.id);
					// Passing the whole bean requires OrderBean to be Serializable or Parcelable,
					// as Intent extras need.
					intent.putExtra("bean", bean);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches a row's child views, looked up once per inflated view and reused when the view is
	 * recycled.
	 */
	class Holder {
		public TextView orderNumText;
		public TextView titleText;
		public TextView statText;
		public TextView statText3;
		public ImageView img;
		public TextView typeText;
		public TextView dayText;
		public TextView sjjgText;
		public TextView pmsText;
		public TextView playNumText;
		public TextView szNumText;
		public TextView couponsText1;
		public TextView couponsText2;
		public TextView payMoneyText;
		public TextView playDayText;
		public RelativeLayout rela;
		public LinearLayout linear;
		public LinearLayout linear1;
		public LinearLayout linear2;
		public LinearLayout linear3;
		public LinearLayout linear4;
		public TextView moneyText1;
		public TextView moneyText2;
		public TextView moneyText3;
		public TextView moneyText4;
		public LinearLayout payLinear;
	}
}
