/*
 * Binds the views of the invoice detail layout: the title, a company section with its text fields,
 * and a set of personal fields. Only the back arrow is wired, and it closes the screen. No text is
 * set on the field views here, so they show what the layout itself holds.
 */
package com.oblania.advertShareApp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblania.advertShareApp.R;

/**
 * 历史发票详情
 */
public class HistoryInvoiceDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * comLinear is the company section's container, looked up by its id alongside the com* text
     * views.
     */
    private LinearLayout comLinear;
    private TextView perNameText,perPhoneText,perAddrText,perXxAddrText;
    private TextView comTitleText,comSbhText,comAddrText,comPhoneText,comKhhText,dxText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_invoice_details_activity);
        init();
        initStat();
        // initView uses the inherited headTitle and headLeft, so it runs after the BaseActivity
        // setup calls init and initStat.
        initView();
    }

    private void initView(){
        headTitle.setText(getResources().getText(R.string.history_invoice_details));

        dxText = (TextView)findViewById(R.id.history_invoice_details_activity_dx);

        comLinear = (LinearLayout)findViewById(R.id.history_invoice_details_activity_com_linear);
        comTitleText = (TextView)findViewById(R.id.history_invoice_details_activity_com_title);
        comSbhText = (TextView)findViewById(R.id.history_invoice_details_activity_com_sbh);
        comAddrText = (TextView)findViewById(R.id.history_invoice_details_activity_com_addr);
        comPhoneText = (TextView)findViewById(R.id.history_invoice_details_activity_com_phone);
        comKhhText = (TextView)findViewById(R.id.history_invoice_details_activity_com_khh);

        perNameText = (TextView)findViewById(R.id.history_invoice_details_activity_per_name);
        perPhoneText = (TextView)findViewById(R.id.history_invoice_details_activity_per_phone);
        perAddrText = (TextView)findViewById(R.id.history_invoice_details_activity_per_addr);
        perXxAddrText = (TextView)findViewById(R.id.history_invoice_details_activity_per_xx_addr);

        headLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The back arrow is the only click handled here; the field views are only looked up and
        // are given no listeners.
        switch (v.getId()){
            case R.id.head_left:
                finish();
                break;
        }
    }
}
