/*
 * Lists shops and lets the user add each one to, or remove it from, a cart kept in ACache as JSON
 * under the user's token. hisStickerList is the in-memory copy of that cart. It is loaded in the
 * constructor, reloaded by setRefresh and replaced after each toggle, and isDown checks it by id
 * to choose the have_add or no_add icon. Row taps go to clickCallback and cart toggles go to
 * removeCallback, and both are called only when set. The constructor already reads the cache under
 * userBean.token, so UserInfoUtil must have a user when the adapter is built.
 */
package com.oblania.advertShareApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.bean.IndexBean.ShopListBean;
import com.oblania.advertShareApp.bean.UserBean;
import com.oblania.advertShareApp.util.ACache;
import com.oblania.advertShareApp.util.GlideUtils;
import com.oblania.advertShareApp.util.JsonUtils;
import com.oblania.advertShareApp.util.SysPrintUtil;
import com.oblania.advertShareApp.util.TextUtil;
import com.oblania.advertShareApp.util.UserInfoUtil;

import java.util.ArrayList;
import java.util.List;

//店铺列表
public class ShopListAdapter extends BaseAdapter {

    /**
     * Shops shown as rows, filled through addList.
     */
    private List<ShopListBean> list=new ArrayList<>();
    private Context context=null;
    private LayoutInflater inflater=null;
    /**
     * Its token is the ACache key for this user's cart.
     */
    private UserBean userBean;
    private PopupWindow popupWindow;
    /**
     * Snapshot of the saved cart. Membership is decided by matching id strings, not object
     * equality.
     */
    private List<ShopListBean>  hisStickerList = new ArrayList<>();
    public MainRemoveCallback removeCallback;
    public ClickCallback clickCallback;

    public ShopListAdapter(Context context) {
        this.context = context;
        this.userBean = UserInfoUtil.getUserBean(context);
        inflater = LayoutInflater.from(context);
        // Loads the cart without notifying, since no rows are bound yet.
        getHistoryData(false);
    }

    /**
     * Re-reads the cart from the cache and redraws the rows, for when the saved cart changed
     * outside this adapter.
     */
    public void setRefresh() {
        SysPrintUtil.pt("刷新2","");
        getHistoryData(true);
    }

    /**
     * With isLoad true the page is appended. Otherwise the caller's list object replaces the
     * current one.
     */
    public void addList(List<ShopListBean> list, boolean isLoad) {
        if(isLoad) this.list.addAll(list);
        else this.list=list;
    }
    public List<ShopListBean> getAll() {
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
            convertView = inflater.inflate(R.layout.shop_list_item, null);

            holder.linear= (LinearLayout) convertView.findViewById(R.id.shop_list_item_linear);
            holder.img= (ImageView) convertView.findViewById(R.id.shop_list_item_img);
            holder.nameText= (TextView) convertView.findViewById(R.id.shop_list_item_name);
            holder.moneyText= (TextView) convertView.findViewById(R.id.shop_list_item_money);
            holder.distanceText= (TextView) convertView.findViewById(R.id.shop_list_item_distance);
            holder.rejectText= (TextView) convertView.findViewById(R.id.shop_list_item_reject);
            holder.pmNumText= (TextView) convertView.findViewById(R.id.shop_list_item_pm_num);
            holder.playNumText= (TextView) convertView.findViewById(R.id.shop_list_item_play_num);
            holder.szNumText= (TextView) convertView.findViewById(R.id.shop_list_item_sz);
            holder.addShopCarRela= (RelativeLayout) convertView.findViewById(R.id.shop_list_item_add_rela);
            holder.addShopCarImg= (ImageView) convertView.findViewById(R.id.shop_list_item_add);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if(list != null && list.size() > 0) {
            final ShopListBean bean=list.get(position);
            // The application context is passed for image loading, not the screen's context.
            GlideUtils.disPlayImage(context.getApplicationContext(), bean.imgPath, holder.img);
            holder.nameText.setText(bean.name);
            holder.moneyText.setText("¥" + bean.dayMoney+ "／天");
            holder.distanceText.setText("附近：" + bean.distanceNum + "KM");
            // Shows the shop's noAccept text after the "不接受：" label.
            holder.rejectText.setText("不接受：" + bean.noAccept);
            holder.pmNumText.setText(bean.screenNum+"块屏");
            holder.playNumText.setText(bean.playerNum+"次播放");
            holder.szNumText.setText(bean.peopleNum+"受众");

            // The listener is rebuilt on every bind, so a tap reports the shop now in this row,
            // not one bound earlier to the recycled view.
            holder.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if(clickCallback != null) {
                        clickCallback.clickCall(bean);
                    }

                }
            });
            // The icon comes from the cached cart, not from any field of the bean.
            if(isDown(bean)){
                holder.addShopCarImg.setBackgroundResource(R.drawable.have_add);
            }else{
                holder.addShopCarImg.setBackgroundResource(R.drawable.no_add);
            }
            holder.addShopCarRela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    addAndRemoveCar(bean);
                }
            });
        }
        return convertView;
    }

    /**
     * Toggles one shop in the saved cart. It reads the cart again from the cache, adds the bean or
     * removes the entry with its id, writes the JSON back, and makes the result the new snapshot
     * so the redraw shows the right icons. For example, a cart [A, B] with B tapped becomes [A];
     * tapping C next gives [A, C].
     */
    private void addAndRemoveCar(ShopListBean bean){
        ACache mCache = ACache.get(context);
        String json = mCache.getAsString(userBean.token);
        SysPrintUtil.pt("保存的Json为",json);
        List<ShopListBean> stickerList = new ArrayList<>();
        // A missing or invalid entry, or one that fails to parse, starts from an empty cart, so
        // the next save overwrites what was stored.
        if(TextUtil.isValidate(json)) {
            try {
                stickerList = JsonUtils.getJsonData1(json,ShopListBean.class);
            } catch (Exception e) {
                e.printStackTrace();
                stickerList = new ArrayList<>();
            }
        }
        // Whether to add or remove is decided from the snapshot, while the removal searches the
        // freshly read list. If no entry there has the id, nothing is removed and removeCallback
        // is not called.
        if(isDown(bean)) {
            for(int i=0;i<stickerList.size();i++){
                ShopListBean bean1=stickerList.get(i);
                if(bean1.id.equals(bean.id)){
                    // The loop breaks right after the removal, so the list is not iterated further
                    // once it has changed.
                    stickerList.remove(bean1);
                    if(removeCallback != null) {
                        // Called for both removal and addition, with the tapped bean.
                        removeCallback.moveResult(bean);
                    }
                    break;
                }

            }

        }else {
            stickerList.add(bean);
            if(removeCallback != null) {
                removeCallback.moveResult(bean);
            }

        }
        Gson gson=new Gson();
        // The whole cart is written back each time, not just the changed entry.
        String json1 =gson.toJson(stickerList) ;
        hisStickerList = stickerList;
        // The key is the token, so each token has its own cart.
        mCache.put(userBean.token,json1);
        notifyDataSetChanged();

    }
    public void setRemoveCallback(MainRemoveCallback removeCallback) {
        this.removeCallback = removeCallback;
    }
    public interface MainRemoveCallback{
        public void moveResult( ShopListBean bean);
    }
    public interface ClickCallback{
        public void clickCall( ShopListBean bean);
    }
    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * Scans the snapshot for an entry with the same id. An empty cart yields false.
     */
    private boolean isDown(ShopListBean childBean){
        boolean isdowns = false;
        if(TextUtil.isValidate(hisStickerList)){
            for(int i=0;i<hisStickerList.size();i++)
                if(hisStickerList.get(i).id.equals(childBean.id)){
                    isdowns = true;
                    break;
                }
        }
        SysPrintUtil.pt("是否存在",""+isdowns);

        return isdowns;
    }

    /**
     * Fills the snapshot from the cache. A missing entry and a parse failure both set an empty
     * list, and only a refresh redraws.
     */
    private void getHistoryData(boolean isRefresh) {
        ACache mCache = ACache.get(context);
        String json = mCache.getAsString(userBean.token);
        SysPrintUtil.pt("刷新列表11==",json);
        if(TextUtil.isValidate(json)) {
            try {
                hisStickerList = JsonUtils.getJsonData1(json,ShopListBean.class);

            } catch (Exception e) {
                e.printStackTrace();
                hisStickerList = new ArrayList<>();
            }
        }else {
            hisStickerList = new ArrayList<>();
        }
        if(isRefresh)        {
            SysPrintUtil.pt("刷新列表==","" +hisStickerList.size());
            notifyDataSetChanged(); //刷新数据List适配器
        }

    }
    /**
     * Caches one row's views, including the cart toggle area and its icon.
     */
    class Holder {
        public LinearLayout linear;
        public ImageView img,addShopCarImg;
        public TextView nameText,moneyText,distanceText,rejectText,pmNumText,playNumText,szNumText;
        public RelativeLayout addShopCarRela;

    }


}
