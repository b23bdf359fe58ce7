/*
 * Feeds coupon rows to a list view. Each row shows the amount followed by 元, the title and the
 * days left before expiry. Tapping a row's details area opens QrCodeActivity with that coupon's
 * code and QR code path as extras. Row views are recycled through a Holder kept in the view tag.
 */
package com.oblania.advertShareApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.activity.QrCodeActivity;
import com.oblania.advertShareApp.bean.MyCouponBean;

import java.util.ArrayList;
import java.util.List;

public class CouponListAdapter extends BaseAdapter {
	private List<MyCouponBean> list = new ArrayList<>();
	private Context context = null;
	private LayoutInflater inflater = null;
	
	public CouponListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * When isLoad is true the rows are appended, as when paging. When it is false the field is
	 * replaced by the caller's own list object, so later changes to that list show here. Neither
	 * case calls notifyDataSetChanged, so the caller must refresh the view.
	 */
	public void addList(List<MyCouponBean> list,boolean isLoad) {
		if (isLoad) {
			this.list.addAll(list);
		} else {
			this.list = list;
		}
	}
	public List<MyCouponBean> getAll(){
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
		// Inflation and findViewById run only for new rows. A recycled row gets its cached views
		// back from the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.coupon_list_item, null);
			holder.moneyText = (TextView) convertView.findViewById(R.id.coupon_list_item_money);
			holder.titleText = (TextView) convertView.findViewById(R.id.coupon_list_item_title);
			holder.outTimeText = (TextView) convertView.findViewById(R.id.coupon_list_item_outtime);
			holder.detailsLinear = (LinearLayout) convertView.findViewById(R.id.coupon_list_item_details);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		/** 设置数据 */
		if (list != null && list.size() > 0) {
			// Final so the click listener captures it. The listener is replaced on every bind, so
			// a recycled row opens the coupon it now shows.
			final MyCouponBean bean = list.get(position);
			holder.moneyText.setText(bean.money+"元");
			holder.titleText.setText(bean.title);
			holder.outTimeText.setText(bean.day+"天后过期");

			/** 二维码 */
			holder.detailsLinear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
		     		// QrCodeActivity receives the coupon under the keys "code" and "QRCodePath".
		     		Intent intent = new Intent(context, QrCodeActivity.class);
		     		intent.putExtra("code", bean.code);
		     		intent.putExtra("QRCodePath",bean.QRCodePath);
		     		context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	class Holder {
		public TextView moneyText,titleText,outTimeText;
		public LinearLayout detailsLinear;
	}

}
