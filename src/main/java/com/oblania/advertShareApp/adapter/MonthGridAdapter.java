/*
 * Lays out one year's months as toggleable grid cells sized four to a row. The constructor reads
 * today's year and month from TimeRender.getFullDateStr, split on "/". getView greys out and
 * disables months up to the current one unless the grid's year is later. Each cell's click handler
 * reads the position from the cell's tag and flips that bean's isClick. It then refreshes, so the
 * cell is redrawn in its selected or unselected style.
 */
package com.oblania.advertShareApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.bean.MonthSelectBean;
import com.oblania.advertShareApp.bean.MonthSelectBean.MonthChildBean;
import com.oblania.advertShareApp.bean.ScreenSize;
import com.oblania.advertShareApp.util.ScreenSizeUtil;
import com.oblania.advertShareApp.util.TimeRender;

import java.util.ArrayList;
import java.util.List;

/**
 * Class desc:投放时间列表
 * 
 */
public class MonthGridAdapter extends BaseAdapter{

	private int currentYear=0;
	private int currentMonth=0;
	private int year=0;
	private List<MonthChildBean> list=new ArrayList<MonthChildBean>();
	private Context context=null;
	private LayoutInflater inflater=null;
	private ScreenSize screenSize;
	
	/**
	 * The year parameter is the year shown by this grid. A non-numeric value throws
	 * NumberFormatException.
	 */
	public MonthGridAdapter(Context context, List<MonthChildBean> list,String year) {
		this.context=context;
		this.list=list;
		this.year=Integer.valueOf(year);
		inflater=LayoutInflater.from(context);
		screenSize= ScreenSizeUtil.getScreenSize(context);
		// Takes element 0 as the year and element 1 as the month. A string without at least two
		// "/"-separated numbers throws NumberFormatException or ArrayIndexOutOfBoundsException.
		String[] str=TimeRender.getFullDateStr().split("/");
		this.currentYear=Integer.valueOf(str[0]);
		this.currentMonth=Integer.valueOf(str[1]);
	}
	
	/**
	 * With isLoad true it appends into the current list object, which may be the very list handed
	 * to the constructor; otherwise it swaps the reference. Both paths refresh the grid.
	 */
	public void addList(List<MonthChildBean> child,boolean isLoad) {
		if(isLoad){
			this.list.addAll(child);
		}else{
			list=child;
		}
		notifyDataSetChanged();
	}
	
	public List<MonthChildBean> getAll(){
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
			convertView=inflater.inflate(R.layout.filt_grid_item, null);
			h.nameText=(TextView) convertView.findViewById(R.id.filt_grid_item_name);
			h.linear=(LinearLayout) convertView.findViewById(R.id.filt_grid_item_linear);
			LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) h.linear.getLayoutParams();
			// Only newly inflated cells are sized. Example: a 1080px screen at density 3 gives
			// dp2px(44) = 132, so each cell is (1080 - 132) / 4 = 237px wide.
			params.width=(screenSize.screenW-dp2px(44))/4;
			h.linear.setLayoutParams(params);
			convertView.setTag(h);
		}else{
			h=(Holder) convertView.getTag();
		}
		// 复用的item也要更新位置
		h.linear.setTag(position);
		if(null!=list&&list.size()>0){
			MonthSelectBean.MonthChildBean bean=list.get(position);
			h.nameText.setText(bean.month);
			if(bean.isClick){
				h.nameText.setTextColor(context.getResources().getColor(R.color.white));
				h.linear.setBackgroundResource(R.drawable.btn_bg_img_press);
				h.linear.setEnabled(true);
			}else{
				h.linear.setBackgroundResource(R.drawable.btn_bg_img);
				// Months up to currentMonth are greyed and disabled when year is not after
				// currentYear.
				if(bean.pos<=currentMonth&&year<=currentYear){
					h.nameText.setTextColor(context.getResources().getColor(R.color.gray_999999));
					h.linear.setEnabled(false);
				}else{
					h.nameText.setTextColor(context.getResources().getColor(R.color.gray_333333));
					h.linear.setEnabled(true);
				}
			}
			h.linear.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int pos=(int) v.getTag();
					// Toggling the backing bean rather than the view keeps the selection correct
					// when cells are recycled for other positions.
					list.get(pos).isClick=!list.get(pos).isClick;
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	class Holder {
		public TextView nameText;
		public LinearLayout linear;
	}
	
	/**
	 * Converts dp to pixels, rounding by adding 0.5 before truncating: 44dp at density 2 gives
	 * 88.5, cast to 88.
	 */
	public int dp2px(int dp){
		float scale=context.getResources().getDisplayMetrics().density;
		return (int) (dp*scale+0.5f);
	}
	
}
