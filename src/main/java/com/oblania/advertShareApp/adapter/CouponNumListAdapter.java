/*
 * Supplies rows of the coupon_num_list_item layout to a list view and recycles them through a
 * Holder tag. The row count is fixed at five whatever the held list contains. addList appends to
 * or replaces that list without notifying the view.
 */
package com.oblania.advertShareApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class CouponNumListAdapter extends BaseAdapter {
	private List<BaseBean> list = new ArrayList<>();
	private Context context = null;
	private LayoutInflater inflater = null;
	
	public CouponNumListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * isLoad true appends to the current list; false stores the caller's list object itself.
	 */
	public void addList(List<BaseBean> list,boolean isLoad) {
		if (isLoad) {
			this.list.addAll(list);
		} else {
			this.list = list;
		}
	}
	public List<BaseBean> getAll(){
		return list;
	}

	@Override
	public int getCount() {
		// Always five rows. getItem(position) therefore throws IndexOutOfBoundsException when the
		// list holds position or fewer items.
		return 5;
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
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.coupon_num_list_item, null);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		if (list != null && list.size() > 0) {

		}
		return convertView;
	}

	class Holder {
		private TextView tv_nike;
	}

}
