/*
 * Feeds a ListView from a BaseBean list: addList appends a batch or swaps in the caller's list,
 * and getView inflates test_list_item rows, caching a Holder in each row's tag so a recycled row
 * reuses it.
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

public class TestListAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	private List<BaseBean> list = new ArrayList<BaseBean>();

	public TestListAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * With isAdd true the batch is appended, and addAll throws on a null batch; with false the
	 * field points at the caller's own list, so later edits to that list show up here.
	 */
	public void addList(List<BaseBean> data,boolean isAdd){
		if(isAdd)
			list.addAll(data);
		else 
			list = data;
	}
	
	public List<BaseBean> getAll(){
		return list;
	}

	@Override
	public int getCount() {
		return 5;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// With no recycled row, a new one is inflated and its Holder stored as the tag; otherwise
		// the Holder saved earlier is read back from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.test_list_item, null);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		if(list != null && list.size() > 0){
		}
		
		return convertView;
	}
	class Holder{
		private TextView tv_nike;
	}

}
