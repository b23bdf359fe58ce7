/*
 * Lists the signed-in user's messages page by page, with pull-to-refresh and pull-to-load-more on
 * an XListView. The first page is fetched in initView. onRefresh and onLoadMore set page and
 * isLoad and call JsonUtils.getUserMsg with the same handler. handlerListener then reads those
 * fields to decide whether to undo a page step, how to feed MsgListAdapter and which toast to
 * show. Status "201" is success, "-1" is a network failure, and any other code shows the server's
 * message.
 */
package com.oblania.advertShareApp.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.adapter.MsgListAdapter;
import com.oblania.advertShareApp.bean.Configs;
import com.oblania.advertShareApp.bean.MsgListBean;
import com.oblania.advertShareApp.util.JsonUtils;
import com.oblania.advertShareApp.util.MyHandler;
import com.oblania.advertShareApp.util.ToastUtil;
import com.oblania.advertShareApp.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息
 */
public class MyMsgActivity extends BaseActivity implements
        View.OnClickListener, XListView.IXListViewListener {

    private XListView listView;
    private List<MsgListBean> resultList;
    private MsgListAdapter adapter;
    /**
     * Marks a load-more (true) apart from the first load or a refresh (false). It travels to
     * MsgListAdapter.addList with each result and selects the no-more-data or no-data toast.
     */
    private boolean isLoad = false;
    private int page = 1; //页数
    /**
     * Page size sent to the server. The full-page test in handlerListener uses a literal 10 that
     * must match it.
     */
    private String rows = "10"; //每页条数
    private MyHandler handler;
    private LinearLayout progressLinear; //进度条

    private MyHandler.OnHandlerListener handlerListener = new MyHandler.OnHandlerListener() {
        @Override
        public void handlerMessage(Message msg) {
            // Runs for each reply before the status is examined, so the spinners are also turned
            // off after an error.
            progressLinear.setVisibility(View.GONE);
            listView.stopRefresh();
            listView.stopLoadMore();
            // Reply layout: index 0 the parsed message list, index 1 the status code, index 2 the
            // server's message text.
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String) objs[1];
            // A failed load-more asks for the same page again the next time.
            if (isLoad && !msgCode.equals("201")) page--;
            if (msgCode.equals("201")) {
                switch (msg.what) {
                    // GETUSERMSG is the request id passed to getUserMsg. Replies with other ids skip the
                    // list update.
                    case Configs.GETUSERMSG:
                        resultList = (List<MsgListBean>) objs[0];
                        if (resultList != null && resultList.size() > 0) {
                            // Load-more stays available only after a full page. For example, 3
                            // messages disable it, while 10 enable it so the next pull requests
                            // the following page.
                            if (resultList.size() < 10) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                            adapter.addList(resultList, isLoad);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty success also turns load-more off. The adapter only receives
                            // the empty result when this was not a load-more, so messages already
                            // on screen stay when paging runs out.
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
                // Server errors pass a new empty list to the adapter before the message at index 2
                // is toasted.
                switch (msg.what) {
                    case Configs.GETUSERMSG:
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
        setContentView(R.layout.my_msg_activity);
        init();
        initStat();
        initView();
    }

    private void initView() {
        headTitle.setText(getResources().getText(R.string.my_msg));
        progressLinear = (LinearLayout) findViewById(R.id.progress_linear);
        listView = (XListView) findViewById(R.id.my_msg_activity_listView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        adapter = new MsgListAdapter(context);
        listView.setAdapter(adapter);
        headLeft.setOnClickListener(this);
        handler = new MyHandler(this);
        handler.setOnHandlerListener(handlerListener);
        JsonUtils.getUserMsg(context, userBean.token, page, rows, Configs.GETUSERMSG, handler);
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
        isLoad = false;
        page = 1;
        JsonUtils.getUserMsg(context, userBean.token, page, rows, Configs.GETUSERMSG, handler);
    }

    @Override
    public void onLoadMore() {
        isLoad = true;
        // Advanced before sending. If the reply is not "201", handlerListener decrements it, so a
        // failed request for page 3 leaves page at 2.
        page++;
        JsonUtils.getUserMsg(context, userBean.token, page, rows, Configs.GETUSERMSG, handler);
    }
}
