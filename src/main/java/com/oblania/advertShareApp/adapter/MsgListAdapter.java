/*
 * Shows push messages in a ListView, each with an icon chosen by message type plus title, push
 * time and content. The adapter starts empty. addList either appends a page or replaces the list.
 * getView binds rows through a Holder cached in each view's tag.
 */
package com.oblania.advertShareApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.bean.MsgListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Class desc:消息列表
 * 
 */
public class MsgListAdapter extends BaseAdapter{

	/**
	 * Starts as an empty list, so getCount returns 0 before the first addList.
	 */
	private List<MsgListBean> list=new ArrayList<MsgListBean>();
	private Context context=null;
	private LayoutInflater inflater=null;

	public MsgListAdapter(Context context) {
		this.context=context;
		inflater=LayoutInflater.from(context);
	}

	/**
	 * Neither branch notifies observers; the list redraws only once notifyDataSetChanged runs.
	 */
	public void addList(List<MsgListBean> child,boolean isLoad) {
		if(isLoad){
			this.list.addAll(child);
		}else{
			// With isLoad false the caller's list object becomes the adapter's list, so later
			// appends also modify it.
			list=child;
		}
	}

	public List<MsgListBean> getAll(){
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
			convertView=inflater.inflate(R.layout.msg_list_item, null);
			h.linear=(LinearLayout) convertView.findViewById(R.id.msg_list_item_linear);
			h.img=(ImageView) convertView.findViewById(R.id.msg_list_item_img);
			h.titleText=(TextView) convertView.findViewById(R.id.msg_list_item_title);
			h.timeText=(TextView) convertView.findViewById(R.id.msg_list_item_time);
			h.contentText=(TextView) convertView.findViewById(R.id.msg_list_item_content);
			convertView.setTag(h);
		}else{
			h=(Holder) convertView.getTag();
		}
		if(null!=list&&list.size()>0){
			final MsgListBean bean=list.get(position);
			// msgType must be non-null. Values other than "sys" and "order" set no icon, so a
			// recycled row keeps the previous row's image.
			if(bean.msgType.equals("sys")){//系统公告
				h.img.setBackgroundResource(R.drawable.sys_msg_img);
			}else if(bean.msgType.equals("order")){//订单消息
				h.img.setBackgroundResource(R.drawable.order_msg_img);
			}
			h.titleText.setText(bean.title);
			h.timeText.setText(bean.pushDate);
			h.contentText.setText(bean.content);
			h.linear.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
		}
		return convertView;
	}

	class Holder {
		public LinearLayout linear;
		public ImageView img;
		public TextView titleText;
		public TextView timeText;
		public TextView contentText;
	}
}
