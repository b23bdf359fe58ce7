/*
 * Shows a shop's evaluations as list rows: the reviewer's head image, phone shown as the name,
 * star rating, time, content, placement length and date range. Tapping a row's linear container
 * opens ReplyActivity with that row's EvaluateBean as the "bean" extra. Because putExtra is given
 * an object, EvaluateBean is Serializable or Parcelable. Rows are reused through a Holder kept in
 * each row's tag, and callers call notifyDataSetChanged after addList.
 */
package com.oblania.advertShareApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.activity.ReplyActivity;
import com.oblania.advertShareApp.bean.EvaluateBean;
import com.oblania.advertShareApp.util.GlideUtils;
import com.oblania.advertShareApp.view.MyRatingBar;

import java.util.ArrayList;
import java.util.List;

//店铺详情页面列表
public class ShopDetailsListAdapter extends BaseAdapter {

	private List<EvaluateBean> list = new ArrayList<>();
	private Context context = null;
	private LayoutInflater inflater = null;
	public ShopDetailsListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * With isLoad true the page is appended. Otherwise the caller's list object is adopted as is,
	 * not copied.
	 */
	public void addList(List<EvaluateBean> list, boolean isLoad) {
		if (isLoad)
			this.list.addAll(list);
		else
			this.list = list;
	}

	/**
	 * Returns the live list behind the rows.
	 */
	public List<EvaluateBean> getAll() {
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
		// A new row is inflated and its views are cached in a Holder. A recycled row reads that
		// Holder back from its tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.shop_details_list_item, null);
			holder.linear= (LinearLayout) convertView.findViewById(R.id.shop_details_list_item_linear);
			holder.myRatingBar1= (MyRatingBar) convertView.findViewById(R.id.shop_details_list_item_ratingbar);
			holder.starNumText= (TextView) convertView.findViewById(R.id.shop_details_list_item_ratingbar_num);
			holder.headImg= (ImageView) convertView.findViewById(R.id.shop_details_list_item_head_img);
			holder.nameText= (TextView) convertView.findViewById(R.id.shop_details_list_item_name);
			holder.myRatingBar2= (MyRatingBar) convertView.findViewById(R.id.shop_details_list_item_ratingbar1);
			holder.timeText= (TextView) convertView.findViewById(R.id.shop_details_list_item_time);
			holder.contentText= (TextView) convertView.findViewById(R.id.shop_details_list_item_content);
			holder.dayText= (TextView) convertView.findViewById(R.id.shop_details_list_item_day);
			holder.jgText= (TextView) convertView.findViewById(R.id.shop_details_list_item_start_end);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		if(list != null && list.size() > 0) {
			// Declared final so the click listener below can capture it.
			final EvaluateBean bean=list.get(position);
			GlideUtils.disPlayImage(context, bean.headPath, holder.headImg);
			holder.nameText.setText(bean.phone);
			// The star value is turned into a float for the rating bar, so 4 shows four stars.
			holder.myRatingBar2.setRating(Float.valueOf(bean.star));
			holder.timeText.setText(bean.createTime);
			holder.contentText.setText(bean.content);
			// For example, a day of 7 gives "投放时间（7天）".
			holder.dayText.setText("投放时间（"+bean.day+"天）");
			// Joins the range, so a start of A and an end of B reads "A 至 B".
			holder.jgText.setText(bean.startDate+" 至 "+bean.endDate);

			// A new listener is set on every bind and replaces the one from the row's earlier
			// item, so a tap always sends the evaluation now shown.
			holder.linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Started from the adapter's stored context, so the reply screen opens on top
					// of whatever screen built this adapter.
					Intent intent=new Intent(context,ReplyActivity.class);
					intent.putExtra("bean",bean);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Holds one row's child views for reuse across binds.
	 */
	class Holder {
		public MyRatingBar myRatingBar1,myRatingBar2;
		public LinearLayout linear;
		public ImageView headImg;
		public TextView nameText,timeText,dayText,contentText,starNumText,jgText;
		private TextView tv_nike;

	}


}
