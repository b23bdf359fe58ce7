/*
 * Shows templates as a single-choice list. Each AdvTemplateBean carries an isClick flag, and the
 * row shows check_img_press when it is set. Tapping a row clears the flag on every item, sets it
 * on the tapped one, asks for a redraw, then reports the chosen bean through tempClickCallback if
 * one is set. The selection lives in the beans themselves, so appended pages keep it and a
 * replacement list brings its own flags.
 */
package com.oblania.advertShareApp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.bean.AdvTemplateBean;
import com.oblania.advertShareApp.bean.UserBean;
import com.oblania.advertShareApp.util.GlideUtils;
import com.oblania.advertShareApp.util.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

//模板
public class TemplateListAdapter extends BaseAdapter {

	/**
	 * Templates shown as rows. The selection is held in each bean's isClick flag.
	 */
	private List<AdvTemplateBean> list=new ArrayList<>();
	private Activity context=null;
	private LayoutInflater inflater=null;
	private UserBean userBean;
	private TempClickCallback tempClickCallback;
	public TemplateListAdapter(Activity context) {
		this.context = context;
		this.userBean = UserInfoUtil.getUserBean(context);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * With isLoad true the page is appended. Otherwise the caller's list object replaces the
	 * current one.
	 */
	public void addList(List<AdvTemplateBean> list, boolean isLoad) {
		if(isLoad) this.list.addAll(list);
		else this.list=list;
	}
	public List<AdvTemplateBean> getAll() {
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
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.template_library_list_item1, null);
			holder.linear=(LinearLayout) convertView.findViewById(R.id.template_library_list_item1_linear);
			holder.img= (ImageView) convertView.findViewById(R.id.template_library_list_item_img);
			holder.nameText= (TextView) convertView.findViewById(R.id.template_library_list_item_name);
			holder.checkImg= (ImageView) convertView.findViewById(R.id.template_library_list_item1_check);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if(list != null && list.size() > 0) {

			final AdvTemplateBean bean=list.get(position);
			//行视图会被复用，每次绑定时更新位置
			holder.linear.setTag(position);

			GlideUtils.disPlayImage(context.getApplicationContext(), bean.imgPath, holder.img);

			holder.nameText.setText(bean.name);
			// The check icon is set on every bind, so a recycled row never keeps the previous
			// item's state.
			if(bean.isClick){
				holder.checkImg.setBackgroundResource(R.drawable.check_img_press);
			}else{
				holder.checkImg.setBackgroundResource(R.drawable.check_img);
			};
			holder.linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the position stored in the row's tag at bind time, which also indexes
					// the list below.
					int pos=(int)v.getTag();
					// Clears every flag first so only one item stays checked. For three items with
					// index 2 tapped, items 0 and 1 end false and item 2 true.
					for(int i=0;i<list.size();i++){
						list.get(i).isClick=false;
					}
					list.get(pos).isClick=true;//更新界面选中样式
					// The redraw is requested before the callback runs, so the callback sees the
					// flags already updated.
					notifyDataSetChanged();
					//回调本选中项
					if (tempClickCallback!=null){
						tempClickCallback.clickCallback(list.get(pos));
					}
				}
			});
		}
		return convertView;
	}




	/**
	 * Passing null stops tap reports, while selection still changes.
	 */
	public void setTempClickCallback(TempClickCallback tempClickCallback){
		this.tempClickCallback=tempClickCallback;

	}
	//回调接口
	public  interface  TempClickCallback{
		 /**
		  * Receives the bean just marked with isClick.
		  */
		 public void  clickCallback(AdvTemplateBean bean);

	}
	
	/**
	 * Caches the row container, image, check icon and name of one row.
	 */
	class Holder {
		public LinearLayout linear;
		public ImageView img,checkImg;
		public RelativeLayout delText;
		public TextView nameText;

	}


}
