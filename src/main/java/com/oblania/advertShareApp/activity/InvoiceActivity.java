/*
 * Lists the invoiceable records, fetched with type "0" in a single request, and lets the user tick
 * rows one by one or all at once. A running BigDecimal total of the ticked rows is shown as "￥"
 * with two decimals. The ticked rows and the total are then passed to ApplyBillActivity.
 * totalMoney and isClick are shared by the click handler, the adapter's checkResult callback and
 * the reply handler, which resets both each time a list arrives. When ApplyBillActivity returns
 * result 200 for request 101, the list is loaded again.
 */
package com.oblania.advertShareApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.adapter.InvoiceListAdapter;
import com.oblania.advertShareApp.bean.Configs;
import com.oblania.advertShareApp.bean.InvoiceBean;
import com.oblania.advertShareApp.util.JsonUtils;
import com.oblania.advertShareApp.util.MyHandler;
import com.oblania.advertShareApp.util.ToastUtil;
import com.oblania.advertShareApp.view.XListView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 开票列表
 */
public class InvoiceActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, InvoiceListAdapter.CheckListener {

    private InvoiceListAdapter adapter;
    private MyHandler handler;

    private TextView applyText;//申请开票
    private LinearLayout progressLinear;//加载条
    private RelativeLayout checkRela;//全选布局
    private ImageView checkImg;//全选
    private TextView totalMoneyText;//开票总金额
    private XListView listView;

    private boolean isLoad = false;//是否是加载更多
    /**
     * Select-all state, flipped by the select-all row and reset to false by each successful list
     * reply. Ticking rows one at a time does not change it.
     */
    public boolean isClick = false;//是否全选
    /**
     * The sum of money over ticked rows. checkResult adjusts it for single ticks, and select-all
     * recomputes it from scratch.
     */
    public BigDecimal totalMoney = new BigDecimal(0);//开票总额
    private int page = 1;
    /**
     * Integer.MAX_VALUE rows, so every record comes in one page; that is why load-more stays off
     * and page stays 1.
     */
    private String rows = Integer.MAX_VALUE + "";

    private List<InvoiceBean> resultList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invoice_activity);
        init();
        initStat();
        initView();
    }

    private void initView(){
        headTitle.setText(getResources().getString(R.string.invoice));
        headRight.setVisibility(View.GONE);
        headRightImg.setVisibility(View.GONE);
        headRightText.setText(getResources().getString(R.string.history_invoice));

        applyText = (TextView)findViewById(R.id.invoice_activity_apply);
        progressLinear = (LinearLayout)findViewById(R.id.progress_linear);
        checkRela = (RelativeLayout)findViewById(R.id.invoice_activity_check_rela);
        checkImg = (ImageView)findViewById(R.id.invoice_activity_check);
        totalMoneyText = (TextView)findViewById(R.id.invoice_activity_total_money);
        listView = (XListView)findViewById(R.id.invoice_activity_listView);

        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        // Adapter mode 1, with this activity as check listener, so single-row ticks reach
        // checkResult.
        adapter = new InvoiceListAdapter(context, 1);
        adapter.setCheckListener(this);
        listView.setAdapter(adapter);

        headLeft.setOnClickListener(this);
        headRight.setOnClickListener(this);
        applyText.setOnClickListener(this);
        checkRela.setOnClickListener(this);

        handler = new MyHandler(this);
        handler.setOnHandlerListener(handlerListener);

        JsonUtils.getInvoiceData(context, userBean.token, "0", page, rows, Configs.GETINVOICEDATA, handler);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.head_left:
                finish();
                break;
            case R.id.head_right:
                intent = new Intent(context, HistoryInvoiceActivity.class);
                startActivity(intent);
                break;
            case R.id.invoice_activity_check_rela:
                // The icon shows the state about to be set: pressed when switching on, plain when
                // switching off.
                if(!isClick){
                    checkImg.setBackgroundResource(R.drawable.check_img_press);
                }else {
                    checkImg.setBackgroundResource(R.drawable.check_img);
                }
                isClick = !isClick;

                // Every row gets the new flag, and then the same list is handed back to the
                // adapter with false and redrawn.
                List<InvoiceBean> adapterList1 = adapter.getAll();
                if(adapterList1!=null && adapterList1.size()>0){
                    for(InvoiceBean invoiceBean : adapterList1){
                        invoiceBean.isClick = isClick;
                    }
                }
                adapter.addList(adapterList1, false);
                adapter.notifyDataSetChanged();

                if(adapterList1!=null && adapterList1.size()>0){
                    // Rebuilt from zero rather than adjusted, so rows ticked before select-all are
                    // not counted twice. For example, with rows of 10.50 and 4.50 and one already
                    // ticked, select-all gives 15.00, and pressing it again gives 0.00. With no
                    // rows, the total and its label stay unchanged.
                    totalMoney = new BigDecimal(0);
                    for(InvoiceBean invoiceBean : adapterList1){
                        if(invoiceBean.isClick){
                            totalMoney=totalMoney.add(invoiceBean.money);
                        }
                    }
                    // "0.00" always prints two decimals, so a total of 15 is shown as "￥15.00".
                    DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
                    totalMoneyText.setText("￥"+df.format(totalMoney));
                }
                break;
            case R.id.invoice_activity_apply:
                // Only ticked rows are collected. The list goes into the intent as Serializable,
                // so the ArrayList and every InvoiceBean in it must serialize.
                List<InvoiceBean> invoiceBeanList = new ArrayList<InvoiceBean>();
                List<InvoiceBean> adapterList = adapter.getAll();
                if(adapterList!=null && adapterList.size()>0){
                    for(InvoiceBean invoiceBean : adapterList){
                        if(invoiceBean.isClick){
                            invoiceBeanList.add(invoiceBean);
                        }
                    }
                }
                if(invoiceBeanList.size() > 0){
                    intent = new Intent(context, ApplyBillActivity.class);
                    intent.putExtra("invoiceBeanList", (Serializable)invoiceBeanList);
                    // The total is sent as BigDecimal.toString, without the "￥" sign or the
                    // two-decimal formatting of the label.
                    intent.putExtra("totalMoney",totalMoney.toString());
                    // Request code 101 is the value onActivityResult checks for.
                    startActivityForResult(intent, 101);
                }else{
                    ToastUtil.showToast(context, "请选择", Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    @Override
    public void checkResult(boolean isClick, InvoiceBean bean) {
        DecimalFormat df = new DecimalFormat("0.00");//格式化小数，不足的补0
        if(isClick){
            totalMoney=totalMoney.add(bean.money);
            totalMoneyText.setText("￥"+df.format(totalMoney));
        }else {
            totalMoney=totalMoney.subtract(bean.money);
            totalMoneyText.setText("￥"+df.format(totalMoney));
        }
    }

    private MyHandler.OnHandlerListener handlerListener = new MyHandler.OnHandlerListener() {
        @Override
        public void handlerMessage(Message msg) {
            // Both pull indicators stop and the progress bar hides for every reply, whatever its
            // status.
            progressLinear.setVisibility(View.GONE);
            listView.stopRefresh();
            listView.stopLoadMore();
            Object[] objs = (Object[]) msg.obj;
            String msgCode = (String)objs[1];
            if(msgCode.equals("201")){
                switch (msg.what){
                    case Configs.GETINVOICEDATA:
                        // isLoad stays false here, so each reply replaces the whole list, and its
                        // rows come unticked: the total and the select-all start again.
                        totalMoney = new BigDecimal(0);
                        totalMoneyText.setText("￥0.00");
                        isClick = false;
                        checkImg.setBackgroundResource(R.drawable.check_img);
                        resultList = (List<InvoiceBean>)objs[0];
                        if(resultList!=null && resultList.size()>0){
                            adapter.addList(resultList, isLoad);
                            adapter.notifyDataSetChanged();
                        }else {
                            listView.setPullLoadEnable(false);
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
                // A "-1" status goes to netError and leaves the current rows, total and ticks as
                // they were.
                if(msgCode.equals("-1")){
                    netError();
                }else{
                    switch (msg.what){
                        case Configs.GETINVOICEDATA:
                            // For any other failure status, an empty list replaces the rows and
                            // the text from objs[2] is shown, but totalMoney and the select-all
                            // state are not reset on this path.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result 200 for request 101 triggers a reload, and that reload passes through the
        // handler, which clears the ticks and the total.
        if(requestCode == 101 && resultCode == 200){
            JsonUtils.getInvoiceData(context, userBean.token, "0", page, rows, Configs.GETINVOICEDATA, handler);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {
        // Refresh reuses page 1 and the full row count, so it reloads every record and the handler
        // resets the selection.
        JsonUtils.getInvoiceData(context, userBean.token, "0", page, rows, Configs.GETINVOICEDATA, handler);
    }

    @Override
    public void onLoadMore() {
    }


}
