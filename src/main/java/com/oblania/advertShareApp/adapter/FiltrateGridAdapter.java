/*
 * Renders region filter cells in a grid, each a quarter of the screen width after 44dp is
 * subtracted. It keeps at most one selection. Tapping an unselected cell clears isClick on every
 * region and sets it on that cell, while tapping the selected cell clears it. The selection lives
 * on the RegionBean objects, so callers read it back through getAll(). addList appends or replaces
 * the regions and refreshes the grid.
 */
package com.oblania.advertShareApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.bean.FiltrateBean;
import com.oblania.advertShareApp.bean.ScreenSize;
import com.oblania.advertShareApp.util.ScreenSizeUtil;

import java.util.ArrayList;
import java.util.List;

public class FiltrateGridAdapter extends BaseAdapter {
	private List<FiltrateBean.RegionBean> list = new ArrayList<>();
	private Context context = null;
	private LayoutInflater inflater = null;
	private ScreenSize screenSize;
	
	public FiltrateGridAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Read once at construction. Every cell width below is computed from it.
		screenSize= ScreenSizeUtil.getScreenSize(context);
	}

	public void addList(List<FiltrateBean.RegionBean> list,boolean isLoad) {
		if (isLoad) {
			this.list.addAll(list);
		} else {
			this.list = list;
		}
		notifyDataSetChanged();
	}

	public List<FiltrateBean.RegionBean> getAll(){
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
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.filt_grid_item, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.filt_grid_item_name);
			holder.linear = (LinearLayout) convertView.findViewById(R.id.filt_grid_item_linear);
			LinearLayout.LayoutParams param= (LinearLayout.LayoutParams) holder.linear.getLayoutParams();
			// Example: with screenW 1080 px at density 3, dp2px(44) is 132, so each cell is (1080
			// - 132) / 4 = 237 px. The width is set only on inflation, and recycled cells keep it.
			param.width=(screenSize.screenW-dp2px(44))/4;
			holder.linear.setLayoutParams(param);

			holder.linear.setTag(position);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();

		}
		/** 设置数据 */
		if (list != null && list.size() > 0) {
			FiltrateBean.RegionBean bean = list.get(position);
			holder.nameText.setText(bean.name);
			// recycled views must point at the position they now show
			holder.linear.setTag(position);

			// Selected cells get white text and the pressed background, others gray text and the
			// normal background. Both branches are needed because a recycled cell may still carry
			// the other state.
			if (bean.isClick){
			    holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
			    holder.linear.setBackgroundResource(R.drawable.btn_bg_img_press);
            }else {
				holder.nameText.setTextColor(context.getResources().getColor(R.color.gray_333333));
				holder.linear.setBackgroundResource(R.drawable.btn_bg_img);
			}

			holder.linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position comes from the tag set at bind time, so the click acts on the
					// region the cell currently shows.
					int pos = (int) v.getTag();

					if (list.get(pos).isClick){
						list.get(pos).isClick = false;
					}else {

                        // Clearing every flag first keeps at most one region selected.
                        for (int i=0;i<list.size();i++){
                            list.get(i).isClick = false;
                        }
						list.get(pos).isClick = true;
					}

					// Redraws all cells, because the tap may have changed two flags: the one
					// cleared and the one set.
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}



	/**
	 * Multiplies dp by the display density and adds 0.5, so the int cast rounds to the nearest
	 * pixel. For example, 5dp at density 1.5 gives 7.5 + 0.5 = 8.0, which becomes 8 px.
	 */
	public int dp2px(int dp){
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp*scale+0.5f);
	}

	class Holder {
		public TextView nameText;
		public LinearLayout linear;
	}

}
