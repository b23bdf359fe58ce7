package com.oblania.advertShareApp.activity;

/**
 * 支付页：订单先审核，ClosePayActivity只建了Intent并不打开它
 */
public class PayActivity extends BaseActivity {
}
