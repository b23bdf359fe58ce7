/*
 * Lists cart shops with name, screen count and daily price, each with a delete control. A tap goes
 * to addAndRemoveCar. It toggles the shop by id in the displayed list, reports removals to
 * RemoveCallback, rewrites the JSON cart in ACache keyed by the token of the user read at
 * construction, and refreshes the view. isDown decides both which branch runs and whether the shop
 * is written back.
 */
package com.oblania.advertShareApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.bean.IndexBean;
import com.oblania.advertShareApp.bean.UserBean;
import com.oblania.advertShareApp.util.ACache;
import com.oblania.advertShareApp.util.JsonUtils;
import com.oblania.advertShareApp.util.SysPrintUtil;
import com.oblania.advertShareApp.util.TextUtil;
import com.oblania.advertShareApp.util.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Cart list adapter. After every add or remove, the stored cart (JSON in ACache under the user's
 * token) gains or loses that shop.
 */
public class GoodCarListAdapter extends BaseAdapter {
	private List<IndexBean.ShopListBean> list = new ArrayList<>();
	private Context context = null;
	private LayoutInflater inflater = null;

	private UserBean userBean;

	public GoodCarListAdapter(Context context) {
		this.context = context;
		// Read once. Its token is the cache key for every later read and write.
		userBean= UserInfoUtil.getUserBean(context);
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * isLoad true appends and false stores the caller's list object. The view is not notified.
	 */
	public void addList(List<IndexBean.ShopListBean> list,boolean isLoad) {
		if (isLoad) {
			this.list.addAll(list);
		} else {
			this.list = list;
		}
	}
	public List<IndexBean.ShopListBean> getAll(){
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
			convertView = inflater.inflate(R.layout.shop_car_list_item, null);
			holder.linear = (LinearLayout) convertView.findViewById(R.id.shop_car_list_item_linear);
			holder.nameText = (TextView) convertView.findViewById(R.id.shop_car_list_item_name);
			holder.pmsText = (TextView) convertView.findViewById(R.id.shop_car_list_item_pms);
			holder.moneyText = (TextView) convertView.findViewById(R.id.shop_car_list_item_money);
			holder.delRela = (RelativeLayout) convertView.findViewById(R.id.shop_car_list_item_del_rela);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		/** 设置数据 */
		if (list != null && list.size() > 0) {
			final IndexBean.ShopListBean bean = list.get(position);
			holder.nameText.setText(bean.name);
			holder.pmsText.setText("屏幕数："+bean.screenNum);
			holder.moneyText.setText("￥："+bean.dayMoney);


			/** 删除 */
			holder.delRela.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row's bean is always in list, so isDown returns true here and the tap
					// removes the shop.
					addAndRemoveCar(bean);

				}
			});
		}
		return convertView;
	}

	/**
	 * 添加或移除购物车
	 */
	private void addAndRemoveCar(IndexBean.ShopListBean bean) {
		ACache mCache=ACache.get(context);
		// Read before the displayed list changes.
		String json=mCache.getAsString(userBean.token);

		SysPrintUtil.pt("保存的Json为",json);

		// Membership is by id.equals, so every shop in list, and the bean, needs a non-null id.
		if (isDown(bean)){
			//移除
			for (int i = 0; i < list.size(); i++) {
				IndexBean.ShopListBean bean1 = list.get(i);
				if (bean1.id.equals(bean.id)) {
					// Only the first match by id is removed, and the loop breaks at once. Any
					// later duplicates with the same id stay in the list.
					list.remove(bean1);

					if (removeCallback!=null){
						removeCallback.moveResult(bean);
					}
					break;
				}
			}
		}else {
            list.add(bean);
        }

        // The stored cart changes by this shop only: the list may be a marker card's single shop.
        List<IndexBean.ShopListBean> carList = new ArrayList<>();
        // If the stored JSON is absent, invalid or fails to parse, carList stays empty. The cart
        // is then rewritten holding at most this shop.
        if (TextUtil.isValidate(json)) {
            try {
                carList = JsonUtils.getJsonData1(json, IndexBean.ShopListBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Iterates over a copy so removing from carList does not throw
        // ConcurrentModificationException. Every stored entry with this id is dropped.
        for (IndexBean.ShopListBean bean1 : new ArrayList<>(carList)) {
            if (bean1.id.equals(bean.id)) carList.remove(bean1);
        }
        // isDown is checked again after the list changed. True means the shop was just added, so
        // it is stored. After a removal it is left out.
        if (isDown(bean)) carList.add(bean);
        Gson gson=new Gson();
        String json1 =gson.toJson(carList);
        SysPrintUtil.pt("保存的Json为1=",json1);

		// Overwrites the whole stored cart with the rebuilt list.
		mCache.put(userBean.token,json1);

        notifyDataSetChanged();
	}

    /**
     * 是否选中
     */
    private boolean isDown(IndexBean.ShopListBean childBean) {
        // Scans list in order and returns true at the first id match. It returns false when the
        // list has no match or TextUtil.isValidate rejects the list.
        boolean isdowns = false;
        if (TextUtil.isValidate(list)){
            for (int i=0;i<list.size();i++){
                if (list.get(i).id.equals(childBean.id)){
                    isdowns = true;
                    return isdowns;
                }
            }
            return isdowns;
        }else {
            return isdowns;
        }
    }

	class Holder {
		public ImageView img;
		public TextView nameText,pmsText,moneyText;
		public RelativeLayout delRela;
		public LinearLayout linear;
	}

	/**
	 * Called only in the removal branch, with the removed bean. This happens after the shop has
	 * left list but before the cache is rewritten and the view refreshed.
	 */
	public interface RemoveCallback{
		void moveResult(IndexBean.ShopListBean shopListBean);
	}

	public RemoveCallback removeCallback;

	public void setRemoveCallback(RemoveCallback removeCallback) {
		this.removeCallback = removeCallback;
	}
}
