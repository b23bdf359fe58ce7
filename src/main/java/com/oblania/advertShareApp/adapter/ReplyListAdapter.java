/*
 * Binds reply CommentBeans to rows showing avatar, phone, time and text; the avatar is loaded
 * through GlideUtils by its path, and the other fields are set straight from the bean. addList
 * either appends or swaps in the caller's list, and getAll hands back that same list.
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
import com.oblania.advertShareApp.bean.CommentBean;
import com.oblania.advertShareApp.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

//评价的回复列表
public class ReplyListAdapter extends BaseAdapter {

	private List<CommentBean> list = new ArrayList<>();
	private Context context = null;
	private LayoutInflater inflater = null;

	public ReplyListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * isLoad true appends the given items; false makes the passed list the backing list itself. No
	 * refresh is triggered here.
	 */
	public void addList(List<CommentBean> list, boolean isLoad) {
		if (isLoad)
			this.list.addAll(list);
		else
			this.list = list;
	}

	public List<CommentBean> getAll() {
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
		// A missing convertView gets a freshly inflated row with its four child views cached in a
		// Holder tag; recycled rows reuse that tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.reply_list_item, null);
			holder.headImg = (ImageView) convertView.findViewById(R.id.reply_list_item_head_img);
			holder.nameText = (TextView) convertView.findViewById(R.id.reply_list_item_name);
			holder.timeText = (TextView) convertView.findViewById(R.id.reply_list_item_time);
			holder.contentText = (TextView) convertView.findViewById(R.id.reply_list_item_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CommentBean bean = list.get(position);
		// Glide loads asynchronously, so the avatar may appear after the text fields are already
		// set.
		GlideUtils.disPlayImage(context, bean.headPath, holder.headImg);
		// The name column shows the bean's phone field.
		holder.nameText.setText(bean.phone);
		holder.timeText.setText(bean.createTime);
		holder.contentText.setText(bean.content);
		return convertView;
	}

	class Holder {
		public ImageView headImg;
		public TextView nameText, timeText, contentText;
	}
}
