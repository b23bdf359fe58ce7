/*
 * Loads the current user's advert templates with a single request keyed by the user token and
 * shows them in an XListView, with the reply handled in handlerListener through MyHandler.
 * Pull-to-refresh repeats the same request. Load-more starts disabled and onLoadMore does nothing,
 * so there is no paging. The header gets its title, and the right button is hidden.
 */
package com.oblania.advertShareApp.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.adapter.TemplateLibraryListAdapter;
import com.oblania.advertShareApp.bean.AdvTemplateBean;
import com.oblania.advertShareApp.bean.Configs;
import com.oblania.advertShareApp.util.JsonUtils;
import com.oblania.advertShareApp.util.MyHandler;
import com.oblania.advertShareApp.util.ToastUtil;
import com.oblania.advertShareApp.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板库
 */
public class TemplateLibraryActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * 加油转圈
     */
    private LinearLayout progressLinear;
    /**
     * 自定义列表
     */
    private XListView listView;
    /**
     * 是否在加载中
     */
    private boolean isLoad = false;
    /**
     * MyHandler
     */
    private MyHandler handler;
    /**
     * 返回的数据
     */
    private List<AdvTemplateBean> resultList;
    /**
     * 自定义适配器
     */
    private TemplateLibraryListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.template_library_activity);
        // initView runs last because it uses the header fields inherited from BaseActivity.
        init();
        initStat();// 初始化呢头部
        initView();
    }

    private void initView() {
        headTitle.setText(getResources().getString(R.string.template_library));
        // The right button is hidden even though its text is set and it gets a click listener;
        // onClick handles only head_left.
        headRight.setVisibility(View.GONE);
        headRightImg.setVisibility(View.GONE);
        headRightText.setText(getResources().getString(R.string.new_c));
        progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
        listView = (XListView) findViewById(R.id.template_library_activity_listView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        // 初始化适配器
        adapter = new TemplateLibraryListAdapter(this);
        listView.setAdapter(adapter);
        // 点击事件监听器
        headLeft.setOnClickListener(this);
        headRight.setOnClickListener(this);
        // 网络数据请求
        handler = new MyHandler<TemplateLibraryActivity>(this);
        handler.setOnHandlerListener(handlerListener);
        // Request id GETADVTEMPLATEDATA must match its case branch in handlerListener. The list is fetched by
        // user token with no paging.
        JsonUtils.getAdvTemplateData(context, userBean.token, Configs.GETADVTEMPLATEDATA, handler);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 头部返回按钮
            case R.id.head_left:
                finish();
                break;
        }
    }

    /**
     * 下拉刷新
     */
    public void onRefresh() {
        // isLoad is never set to true in this class, so every reply reaches adapter.addList with
        // false.
        JsonUtils.getAdvTemplateData(context, userBean.token, Configs.GETADVTEMPLATEDATA, handler);
    }

    /**
     * 加载更多
     */
    public void onLoadMore() {
    }

    /**
     * 处理请求数据
     */
    private MyHandler.OnHandlerListener handlerListener = new MyHandler.OnHandlerListener() {
        // Replies use the same layout: objs[0] is the template list, objs[1] the status ("201"
        // success, "-1" network error) and objs[2] a message for other failures.
        public void handlerMessage(Message msg) {
            // The spinner and the pull states are stopped on every reply.
            progressLinear.setVisibility(View.GONE);
            listView.stopRefresh();
            listView.stopLoadMore();
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            if (msgCode.equals("201")) {
                switch (msg.what) {
                    case Configs.GETADVTEMPLATEDATA:
                        resultList = (List<AdvTemplateBean>) objs[0];
                        if (resultList !=null && resultList.size() > 0) {
                            adapter.addList(resultList, isLoad);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty or null result keeps load-more off, hands the adapter the
                            // result and shows the "no data" toast.
                            listView.setPullLoadEnable(false);
                            if (isLoad) {
                                ToastUtil.showToast(context, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                            } else {
                                adapter.addList(resultList, isLoad);
                                adapter.notifyDataSetChanged();
                                ToastUtil.showToast(context, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
                            }
                        }
                        break;
                }
                // 网络错误
            } else if (msgCode.equals("-1")) {
                netError();
            } else {// 请求失败
                switch (msg.what) {
                    case Configs.GETADVTEMPLATEDATA:
                        // On failure the adapter receives an empty list, and the server's message
                        // is shown as a toast.
                        resultList = new ArrayList<AdvTemplateBean>();
                        resultList.clear();
                        adapter.addList(resultList, isLoad);
                        adapter.notifyDataSetChanged();
                        break;
                }
                ToastUtil.showToast(context, (String) objs[2], Toast.LENGTH_SHORT);
            }
        }
    };


}
