/*
 * Shows a paged list of invoice records fetched with the current user's token and type "1", ten
 * rows at a time. Pull-to-refresh resets to page 1 and the list is replaced, while load-more moves
 * to the next page and the list is extended. Every reply goes through handlerListener, which
 * updates the adapter and switches load-more on only when a full page arrives. The page and isLoad
 * fields are shared by the listeners and the handler, so each reply is read in the mode of the
 * latest request.
 */
package com.oblania.advertShareApp.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.adapter.InvoiceListAdapter;
import com.oblania.advertShareApp.bean.Configs;
import com.oblania.advertShareApp.bean.InvoiceBean;
import com.oblania.advertShareApp.util.JsonUtils;
import com.oblania.advertShareApp.util.MyHandler;
import com.oblania.advertShareApp.util.ToastUtil;
import com.oblania.advertShareApp.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史开票记录列表
 */
public class HistoryInvoiceActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private InvoiceListAdapter adapter;
    private MyHandler handler;

    private XListView listView;
    private LinearLayout progressLinear;

    /**
     * True while the latest request is a load-more. The handler uses it to decide how the adapter
     * takes the rows and whether a failed reply must undo page++.
     */
    private boolean isLoad = false;

    private int page = 1;
    /**
     * Sent as a string; the handler's size check against 10 only matches while this stays "10".
     */
    private String rows = "10";

    private List<InvoiceBean> resultList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_invoice_activity);
        init();
        initStat();
        initView();
    }

    private void initView(){
        headTitle.setText(getResources().getText(R.string.history_invoice));

        progressLinear = (LinearLayout)findViewById(R.id.progress_linear);
        listView = (XListView)findViewById(R.id.history_invoice_activity_listView);
        listView.setPullRefreshEnable(true);
        // Load-more starts off and is switched on only after a full page has arrived.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        // Adapter mode 2 for this screen, whereas InvoiceActivity builds the same adapter with 1.
        adapter = new InvoiceListAdapter(context, 2);
        listView.setAdapter(adapter);

        headLeft.setOnClickListener(this);

        handler = new MyHandler(this);
        handler.setOnHandlerListener(handlerListener);

        // The "1" argument asks for a different invoice list than InvoiceActivity, which passes
        // "0"; the reply arrives with what = GETINVOICEDATA.
        JsonUtils.getInvoiceData(context, userBean.token, "1", page, rows, Configs.GETINVOICEDATA, handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_left:
                finish();
                break;
        }
    }

    private MyHandler.OnHandlerListener handlerListener = new MyHandler.OnHandlerListener() {
        @Override
        public void handlerMessage(Message msg) {
            // Both pull indicators are stopped for every reply, whichever request it answers.
            progressLinear.setVisibility(View.GONE);
            listView.stopRefresh();
            listView.stopLoadMore();
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String)objs[1];
            // A failed load-more asks for the same page again the next time.
            if (isLoad && !msgCode.equals("201")) page--;
            if(msgCode.equals("201")){
                switch (msg.what){
                    case Configs.GETINVOICEDATA:
                        resultList = (List<InvoiceBean>)objs[0];
                        if(resultList!=null && resultList.size()>0){
                            // Fewer than 10 rows marks the last page. For example, 7 rows switch
                            // load-more off and 10 leave it on, so an exact multiple of 10 needs
                            // one more empty load to find the end.
                            if(resultList.size()<10){
                                listView.setPullLoadEnable(false);
                            }else{
                                listView.setPullLoadEnable(true);
                            }
                            adapter.addList(resultList, isLoad);
                            adapter.notifyDataSetChanged();
                        }else {
                            listView.setPullLoadEnable(false);
                            // An empty load-more keeps the current rows and only reports that
                            // there is no more data. An empty first page or refresh passes the
                            // null or empty result to the adapter and reports that there is no
                            // data.
                            if (isLoad) {
                                ToastUtil.showToast(context, getResources().getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                            }else {
                                adapter.addList(resultList, isLoad);
                                adapter.notifyDataSetChanged();
                                ToastUtil.showToast(context, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT);
                            }
                        }
                        break;
                }
            }else{
                if(msgCode.equals("-1")){
                    netError();
                }else{
                    switch (msg.what){
                        case Configs.GETINVOICEDATA:
                            // For a status other than 201 or -1, an empty list is handed to the
                            // adapter with the current isLoad flag, and then the text from objs[2]
                            // is shown.
                            resultList = new ArrayList<InvoiceBean>();
                            resultList.clear();
                            adapter.addList(resultList, isLoad);
                            adapter.notifyDataSetChanged();
                            break;
                    }
                    ToastUtil.showToast(context, (String)objs[2], Toast.LENGTH_SHORT);
                }
            }
        }
    };

    @Override
    public void onRefresh() {
        // Refresh leaves load-more mode and restarts from page 1.
        isLoad = false;
        page = 1;
        JsonUtils.getInvoiceData(context, userBean.token, "1", page, rows, Configs.GETINVOICEDATA, handler);
    }

    @Override
    public void onLoadMore() {
        isLoad = true;
        // Incremented before the request. For example, page goes from 1 to 2, and the handler sets
        // it back to 1 if the reply is not 201.
        page ++;
        JsonUtils.getInvoiceData(context, userBean.token, "1", page, rows, Configs.GETINVOICEDATA, handler);
    }


}
