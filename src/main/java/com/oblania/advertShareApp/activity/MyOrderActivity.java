/*
 * Shows the user's orders in four status tabs, each backed by an OrderChildFragment, plus a header
 * button that opens the order history. initView sets OrderTabPageIndicatorAdapter on the ViewPager
 * and then binds the PagerSlidingTabStrip to that pager.
 */
package com.oblania.advertShareApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.fragment.OrderChildFragment;
import com.oblania.advertShareApp.util.SysPrintUtil;
import com.oblania.advertShareApp.view.PagerSlidingTabStrip;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity implements
        View.OnClickListener {

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabs;
    /**
     * Tab labels in display order: under review, awaiting payment, paid and not approved. The
     * array length fixes the tab count, and a tab's index is the position handed to its fragment.
     */
    private static final String[] TITLE = new String[]{"审核中", "待支付", "已支付", "未通过"};
    private FragmentManager fm;
    private OrderTabPageIndicatorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_activity);
        initStat();
        init();
        initView();
    }

    private void initView() {
        fm = getSupportFragmentManager();
        headTitle.setText(getResources().getString(R.string.my_order));
        headRight.setVisibility(View.VISIBLE);
        headRightText.setVisibility(View.VISIBLE);
        headRightImg.setVisibility(View.GONE);
        headRightText.setText(getResources().getString(R.string.history_order));
        headLeft.setOnClickListener(this);
        headRight.setOnClickListener(this);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.my_order_activity_tabs);
        viewPager = (ViewPager) findViewById(R.id.my_order_activity_viewpager);
        adapter = new OrderTabPageIndicatorAdapter(fm);
        viewPager.setAdapter(adapter);
        tabs.setViewPager(viewPager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_left:
                finish();
                break;
            case R.id.head_right:   //历史订单
                startActivity(new Intent(context, HistoryOrderActivity.class));
                break;
        }
    }


    /**
     * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for that
     * position yet. Later visits reattach the fragment kept in the manager rather than creating a
     * new one.
     */
    class OrderTabPageIndicatorAdapter extends FragmentPagerAdapter {

        public OrderTabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return OrderChildFragment.newInstance(position, "");
        }

        @Override
        public CharSequence getPageTitle(int position) {
            SysPrintUtil.pt("标题数据为====", TITLE[position]);
            // Positions run from 0 to getCount() - 1, so the modulo leaves them unchanged. For
            // example, position 2 gives the third title.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }

    }
}
