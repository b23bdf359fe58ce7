/*
 * Lists invoice rows with an image, title, amount to two decimals, duration in days and date
 * range, plus a check area on each row. The flag chosen at construction controls that area: 2
 * hides it. Tapping the check area first tells CheckListener the state the row is about to take,
 * then flips the bean's isClick and redraws. The selection is held on the InvoiceBean objects
 * themselves.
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

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.bean.InvoiceBean;
import com.oblania.advertShareApp.util.GlideUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class InvoiceListAdapter extends BaseAdapter {
    private List<InvoiceBean> list = new ArrayList<>();
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Fixed for the adapter's lifetime. The value 2 hides the check area and stops the row click
     * early.
     */
    private int flag;

    public InvoiceListAdapter(Context context, int flag) {
        this.flag = flag;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * isLoad true appends and false stores the caller's list object. The view is not notified, so
     * the caller must refresh it.
     */
    public void addList(List<InvoiceBean> list, boolean isLoad) {
        if (isLoad) {
            this.list.addAll(list);
        } else {
            this.list = list;
        }
    }

    public List<InvoiceBean> getAll() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.invoice_list_item, null);
            holder.linear = (LinearLayout) convertView.findViewById(R.id.invoice_list_item_linear);
            holder.checkRela = (RelativeLayout) convertView.findViewById(R.id.invoice_list_item_check_rela);
            holder.checkImg = (ImageView) convertView.findViewById(R.id.invoice_list_item_check_img);
            holder.img = (ImageView) convertView.findViewById(R.id.invoice_list_item_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.invoice_list_item_name);
            holder.moneyText = (TextView) convertView.findViewById(R.id.invoice_list_item_money);
            holder.dayText = (TextView) convertView.findViewById(R.id.invoice_list_item_day);
            holder.timeText = (TextView) convertView.findViewById(R.id.invoice_list_item_time);

            // Hidden only on inflation. This is enough because flag never changes, so recycled
            // rows stay hidden.
            if (flag == 2) {
                holder.checkRela.setVisibility(View.GONE);
            }

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        /** 设置数据 */
        if (list != null && list.size() > 0) {
            final InvoiceBean bean = list.get(position);
            GlideUtils.disPlayImage(context.getApplicationContext(), bean.imgPath, holder.img);
            holder.nameText.setText(bean.title);

            DecimalFormat df = new DecimalFormat("0.00");//格式化小数
            // Example: money 12.5 shows as ¥12.50, 3 as ¥3.00, and 0.456 as ¥0.46.
            holder.moneyText.setText("¥" + df.format(bean.money));

            holder.dayText.setText("投放时间（" + bean.day + "天）");
            holder.timeText.setText(bean.startDate + " 至 " + bean.endDate);

            // Both branches are set because a recycled row may still show another bean's check
            // state.
            if (bean.isClick) {
                holder.checkImg.setBackgroundResource(R.drawable.check_img_press);
            } else {
                holder.checkImg.setBackgroundResource(R.drawable.check_img);
            }

            holder.checkRela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener runs before the flip. It receives the new state as isChecked,
                    // while checkBean.isClick still holds the old one.
                    if (checkListener != null) {
                        checkListener.checkResult(!bean.isClick, bean);
                    }

                    // Flipped after the listener, then every row is redrawn so the check image
                    // matches. With no listener set, the toggle still happens.
                    bean.isClick = !bean.isClick;

                    notifyDataSetChanged();
                }
            });


            holder.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flag == 2) {
                        return;
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * May be left unset. Taps then toggle isClick without any notification.
     */
    public void setCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    class Holder {
        public ImageView img, checkImg;
        public LinearLayout linear;
        public TextView nameText, moneyText, dayText, timeText;
        public RelativeLayout checkRela;
    }

    /**
     * Receives the state a bean is about to take when its check area is tapped.
     */
    public interface CheckListener {
        void checkResult(boolean isChecked, InvoiceBean checkBean);
    }

    public CheckListener checkListener;

}
