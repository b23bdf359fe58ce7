/*
 * Lists one row per MonthSelectBean year, each row holding a grid of that year's months whose
 * adapter is rebuilt on every bind. The beans are shared by reference: getAll returns the same
 * list the rows render, so selections made in the grids can be read back from it. AllGridView is
 * the grid that lets a whole year show inside a list row.
 */
package com.oblania.advertShareApp.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.bean.MonthSelectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Class desc:投放月份列表，每年一行，月份在行内的表格里点选
 */
public class MonthListAdapter extends BaseAdapter{

	private List<MonthSelectBean> list=new ArrayList<MonthSelectBean>();
	private Context context=null;
	private LayoutInflater inflater=null;

	public MonthListAdapter(Context context) {
		this.context=context;
		inflater=LayoutInflater.from(context);
	}

	/**
	 * isLoad true appends; false takes child itself as the backing list. The caller must refresh
	 * the view afterwards.
	 */
	public void addList(List<MonthSelectBean> child,boolean isLoad) {
		if(isLoad){
			this.list.addAll(child);
		}else{
			list=child;
		}
	}

	/**
	 * Returns the live backing list, not a copy.
	 */
	public List<MonthSelectBean> getAll(){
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
			convertView=inflater.inflate(R.layout.month_list_item, null);
			h.yearText=(TextView) convertView.findViewById(R.id.month_list_item_year);
			h.gridView=(GridView) convertView.findViewById(R.id.month_list_item_grid);
			convertView.setTag(h);
		}else{
			h=(Holder) convertView.getTag();
		}
		MonthSelectBean bean=list.get(position);
		h.yearText.setText(bean.year+"年");
		// 点选直接改写 bean.monthList 里的 isClick
		h.gridView.setAdapter(new MonthGridAdapter(context, bean.monthList, bean.year));
		return convertView;
	}

	class Holder {
		public TextView yearText;
		public GridView gridView;
	}

	/**
	 * 在ListView里展开全部格子的GridView
	 */
	public static class AllGridView extends GridView {
		public AllGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Measuring with AT_MOST and a huge height (MAX_VALUE >> 2 fits within the size bits
			// of a MeasureSpec) lets the grid take the full height of all its rows instead of
			// scrolling inside the list item.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		}
	}
}
