/*
 * Shows past orders as two swipeable tabs. OrderTabPageIndicatorAdapter creates one
 * HistoryOrderChildFragment per tab and passes it the tab index, and PagerSlidingTabStrip takes
 * the tab labels from TITLE through getPageTitle. The back arrow closes the screen.
 */
package com.oblania.advertShareApp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.oblania.advertShareApp.R;
import com.oblania.advertShareApp.fragment.HistoryOrderChildFragment;
import com.oblania.advertShareApp.util.SysPrintUtil;
import com.oblania.advertShareApp.view.PagerSlidingTabStrip;

/**
 * 历史订单
 */
public class HistoryOrderActivity extends BaseActivity implements View.OnClickListener {

    private FragmentManager fm;

    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;

    /**
     * The length of this array sets the tab count, and each label's index (0 or 1) is the value
     * handed to that tab's child fragment.
     */
    private static final String[] TITLE = { "已完成", "已取消"};
    private OrderTabPageIndicatorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_order_activity);
        init();
        initStat();
        initView();
    }

    private void initView(){
        fm = getSupportFragmentManager();
        headTitle.setText(getResources().getString(R.string.history_order));
        headLeft.setOnClickListener(this);
        headRight.setOnClickListener(this);

        tabs = (PagerSlidingTabStrip)findViewById(R.id.history_order_activity_tabs);
        viewPager = (ViewPager)findViewById(R.id.history_order_activity_viewpager);

        adapter = new OrderTabPageIndicatorAdapter(fm);
        viewPager.setAdapter(adapter);
        // The strip is attached after the pager has its adapter, so it can read the page count and
        // titles.
        tabs.setViewPager(viewPager);

        headLeft.setOnClickListener(this);
    }

    class OrderTabPageIndicatorAdapter extends FragmentPagerAdapter {

        public OrderTabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            // FragmentPagerAdapter calls this only when the fragment manager has no fragment for
            // that position yet. The index tells the child which tab it serves, and an empty
            // string goes as the second argument.
            return HistoryOrderChildFragment.newInstance(index, "");
        }

        @Override
        public CharSequence getPageTitle(int position) {
           SysPrintUtil.pt("标题数据为====",TITLE[position]);
            // The modulo keeps the lookup in range, so position 1 gives TITLE[1]. getCount already
            // limits positions to 0 and 1.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_left:
                finish();
                break;
        }
    }
}
