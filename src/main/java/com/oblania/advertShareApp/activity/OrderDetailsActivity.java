/*
 * Shows one order's details. A header is built from the OrderBean passed in the intent, and a list
 * of shops, a chart image and coupon counts are fetched from the server. Fetching needs the device
 * location, so initView shows a loading dialog and starts location. getLocationSuccess stores the
 * fix and sends GETADVINFO with its latitude and longitude, and pull-to-refresh repeats that
 * request with the stored fix. handlerListener closes the dialog and fills the chart image, coupon
 * text and OrderDetailsListAdapter from the first returned item.
 */
package com.oblania.advertShareApp.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.adapter.OrderDetailsListAdapter;
import com.oblania.advertShareApp.bean.Configs;
import com.oblania.advertShareApp.bean.OrderBean;
import com.oblania.advertShareApp.bean.OrderDetailsBean;
import com.oblania.advertShareApp.impl.MyLocationListener;
import com.oblania.advertShareApp.util.GlideUtils;
import com.oblania.advertShareApp.util.JsonUtils;
import com.oblania.advertShareApp.util.MyHandler;
import com.oblania.advertShareApp.util.ToastUtil;
import com.oblania.advertShareApp.view.LoadDialog;
import com.oblania.advertShareApp.view.XListView;

import java.util.List;

public class OrderDetailsActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener, MyLocationListener {

    private XListView listView;
    private ImageView webView;
    private ImageView imgView;
    private TextView orderNumText;
    private TextView orderTypeText;
    private TextView timeText;
    private TextView yhqText;
    private TextView priText;
    private LinearLayout progressLinear; //进度条
    private MyHandler handler;
    /**
     * Read from the "orderId" extra and sent with each detail request.
     */
    private String orderId = "";
    /**
     * Last fix from getLocationSuccess. It stays null until then, and while it is null onRefresh
     * sends nothing.
     */
    private AMapLocation location;
    private OrderDetailsListAdapter adapter;
    private OrderBean orderBean;
    /**
     * Reply array layout: index 0 the parsed list, index 1 the status code, index 2 the server's
     * message. "201" is success and "-1" is a network failure.
     */
    private MyHandler.OnHandlerListener handlerListener = new MyHandler.OnHandlerListener() {
        @Override
        public void handlerMessage(Message msg) {
            // The dialog, the spinner and both pull animations are cleared for each reply, before
            // the status is checked.
            LoadDialog.dismiss(context);
            progressLinear.setVisibility(View.GONE);
            listView.stopRefresh();
            listView.stopLoadMore();
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            if (msgCode.equals("201")) {
                switch (msg.what) {
                    case Configs.GETADVINFO:
                        // Only the first item is used: its chartUrl goes into the header's webView
                        // image, its counts into the coupon line and its shopList into the
                        // adapter.
                        List<OrderDetailsBean> resultList = (List<OrderDetailsBean>) objs[0];
                        if (resultList != null && resultList.size() > 0) {
                            OrderDetailsBean detailsBean = resultList.get(0);
                            GlideUtils.disPlayImage(OrderDetailsActivity.this.context.getApplicationContext(),
                                    detailsBean.chartUrl,
                                    webView);
                            // Built from two fields. For example, surplusNum 3 and totalNum 10
                            // give "优惠券：3已用／10总数".
                            yhqText.setText("优惠券："+detailsBean.surplusNum + "已用／"+detailsBean.totalNum+"总数");
                            if (detailsBean.shopList!=null) {
                                // Called with false because this list never pages. A null shopList
                                // leaves the adapter as it was.
                                adapter.addList(detailsBean.shopList,false);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }

            } else if (msgCode.equals("-1")) {
                netError();
            } else {
                ToastUtil.showToast(context, (String) objs[2], Toast.LENGTH_SHORT);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_details_activity);
        init();
        initStat();
        initView();
    }

    private void initView() {
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("orderId");
            // orderBean stays null when the extra is missing, and the header fields then keep
            // their layout defaults.
            orderBean = (OrderBean) getIntent().getSerializableExtra("bean");
        }
        headTitle.setText(getResources().getString(R.string.details));
        progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
        listView = (XListView) findViewById(R.id.order_details_activity_listView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        View headView = mInflater.inflate(R.layout.order_details_head_view,null);
        webView = (ImageView) headView.findViewById(R.id.order_details_head_view_web);
        imgView = (ImageView) headView.findViewById(R.id.order_details_head_view_img);
        orderNumText = (TextView) headView.findViewById(R.id.order_details_head_view_num);
        orderTypeText = (TextView) headView.findViewById(R.id.order_details_head_view_type);
        timeText = (TextView) headView.findViewById(R.id.order_details_head_view_time);
        yhqText = (TextView) headView.findViewById(R.id.order_details_head_view_yhq);
        priText = (TextView) headView.findViewById(R.id.order_details_head_view_pri);
        if (orderBean!=null) {
            GlideUtils.disPlayImage(context.getApplicationContext(),orderBean.imgPath,imgView);
            orderNumText.setText(orderBean.paySerialNumber);
            orderTypeText.setText(orderBean.advType);
            // Type "1" labels the period in days and any other type in months. For example, day 7
            // shows "投放时间（7天）" and month 3 shows "投放时间（3个月）".
            if (orderBean.type.equals("1")) {
                timeText.setText("投放时间（" + orderBean.day + "天）");
            } else {
                timeText.setText("投放时间（" + orderBean.month + "个月）");
            }
            priText.setText("￥" + orderBean.money);
        }
        // The order header becomes the list's first row, above the shop rows supplied by the
        // adapter.
        listView.addHeaderView(headView);
        adapter = new OrderDetailsListAdapter(context);
        listView.setAdapter(adapter);
        headLeft.setOnClickListener(this);
        // The handler or getLocationFail dismisses this dialog, and the first request is sent only
        // from getLocationSuccess.
        LoadDialog.show(context, getResources().getString(R.string.loading));
        initLocation();
        handler = new MyHandler(this);
        handler.setOnHandlerListener(handlerListener);
        setMyLocationListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_left:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        if (location!=null) {
            // Reuses the fix stored by getLocationSuccess rather than asking for a new one, so a
            // refresh sends the original position.
            JsonUtils.getAdvInfo(context, userBean.token, orderId,
                    location.getLatitude()+"",
                    location.getLongitude()+"",
                    Configs.GETADVINFO, handler);
        }
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void getLocationSuccess(AMapLocation location) {
        // Kept so that onRefresh can send the same coordinates later.
        this.location = location;
        // Coordinates go out as decimal strings, for example latitude 30.25 becomes "30.25".
        JsonUtils.getAdvInfo(context, userBean.token, orderId,
                location.getLatitude()+"",
                location.getLongitude()+"",
                Configs.GETADVINFO, handler);
    }

    @Override
    public void getLocationFail(AMapLocation location) {
        // No fix, so no request goes out: nothing else would close the loading dialog.
        LoadDialog.dismiss(context);
    }

}
