/*
 * Shows the signed-in user's coupons as a paged list with pull-to-refresh and pull-to-load-more.
 * initView requests page 1 at startup. onRefresh resets to page 1 and onLoadMore moves to the next
 * page, and both set isLoad before calling JsonUtils.getCouponData. handlerListener reads the
 * shared page and isLoad fields again when the reply arrives, so each reply is handled according
 * to whatever the most recent request set them to. The handler fills CouponListAdapter, turns
 * pull-to-load on or off by page size and reports empty results or errors with a toast.
 */
package com.oblania.advertShareApp.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.adapter.CouponListAdapter;
import com.oblania.advertShareApp.bean.Configs;
import com.oblania.advertShareApp.bean.MyCouponBean;
import com.oblania.advertShareApp.util.JsonUtils;
import com.oblania.advertShareApp.util.MyHandler;
import com.oblania.advertShareApp.util.ToastUtil;
import com.oblania.advertShareApp.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券
 */
public class MyCouponActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener {

    private XListView listView;
    public List<MyCouponBean> resultList;
    private CouponListAdapter adapter;
    /**
     * True while the outstanding request is a load-more, false for the first load and for
     * refreshes. It is passed to the adapter with each list and picks which empty-result toast
     * appears.
     */
    private boolean isLoad = false;
    private int page = 1; //页数
    /**
     * Sent to the server as the page size. The handler compares result sizes against a literal 10,
     * so the two must be changed together.
     */
    private String rows = "10"; //每页条数
    private MyHandler handler;
    private LinearLayout progressLinear; //进度条

    private MyHandler.OnHandlerListener handlerListener = new MyHandler.OnHandlerListener() {
        @Override
        public void handlerMessage(Message msg) {
            // Each reply hides the first-load spinner and stops both pull animations, whatever its
            // status.
            progressLinear.setVisibility(View.GONE);
            listView.stopRefresh();
            listView.stopLoadMore();
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            // A failed load-more asks for the same page again the next time.
            if (isLoad && !msgCode.equals("201")) page--;
            if (msgCode.equals("201")) {
                switch (msg.what) {
                    case Configs.GETCOUPONDATA:
                        resultList = (List<MyCouponBean>) objs[0];
                        if (resultList != null && resultList.size() > 0) {
                            // A short page means nothing lies beyond it. For example, 7 items turn
                            // load-more off, while exactly 10 keep it on and the next pull asks
                            // for page + 1.
                            if (resultList.size() < 10) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            adapter.addList(resultList, isLoad);
                            adapter.notifyDataSetChanged();
                        } else {
                            listView.setPullLoadEnable(false);
                            if (isLoad) {
                                ToastUtil.showToast(context,
                                        getResources().getString(R.string.no_more_data),
                                        Toast.LENGTH_SHORT);
                            } else {
                                adapter.addList(resultList, isLoad);
                                adapter.notifyDataSetChanged();
                                ToastUtil.showToast(context,
                                        getResources().getString(R.string.no_data),
                                        Toast.LENGTH_SHORT);
                            }
                        }
                        break;
                }
            } else if (msgCode.equals("-1")) {
                netError();
            } else {
                // Server-side errors give the adapter a new empty list, then toast the server's
                // message from index 2 of the reply array.
                switch (msg.what) {
                    case Configs.GETCOUPONDATA:
                        resultList = new ArrayList<>();
                        resultList.clear();
                        adapter.addList(resultList, isLoad);
                        adapter.notifyDataSetChanged();
                        break;
                }
                ToastUtil.showToast(context, (String) objs[2], Toast.LENGTH_SHORT);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_coupon_activity);
        init();
        initStat();
        initView();
    }

    private void initView() {
        headTitle.setText(getResources().getString(R.string.my_coupon));
        progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
        listView = (XListView) findViewById(R.id.my_coupon_activity_listView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        adapter = new CouponListAdapter(context);
        listView.setAdapter(adapter);
        headLeft.setOnClickListener(this);
        handler = new MyHandler(this);
        handler.setOnHandlerListener(handlerListener);
        JsonUtils.getCouponData(context, userBean.token, page, rows,
                Configs.GETCOUPONDATA, handler);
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
        // Resetting both fields makes the reply count as a fresh first page, so it is never
        // subject to the page rollback.
        isLoad = false;
        page = 1;
        JsonUtils.getCouponData(context, userBean.token, page, rows,
                Configs.GETCOUPONDATA, handler);
    }

    @Override
    public void onLoadMore() {
        isLoad = true;
        // page moves forward before the request; the handler steps it back if the reply is an error.
        page++;
        JsonUtils.getCouponData(context, userBean.token, page, rows,
                Configs.GETCOUPONDATA, handler);
    }
}
