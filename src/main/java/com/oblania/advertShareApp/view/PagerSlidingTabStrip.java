/*
 * Turns a ViewPager's pages into a row of equal-width, centred text tabs and keeps them in step
 * with the pager. Tapping a tab sets the pager's current item. Each page selection recolours the
 * tabs and redraws an underline beneath the current one. setViewPager reads the adapter's count
 * and titles once, so the pager must already have its adapter, and onDraw draws nothing until
 * setViewPager has run.
 */
package com.oblania.advertShareApp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的标签栏：每页一个标签，选中的标签变色并画下划线
 */
public class PagerSlidingTabStrip extends LinearLayout {
    /**
     * SELECTED colours the current tab's text and the underline paint; NORMAL colours every other
     * tab's text.
     */
    private static final int SELECTED = 0xFF47B772, NORMAL = 0xFF333333;
    private final Paint paint = new Paint();
    private ViewPager pager;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw by default, so without this line the underline would never
        // be drawn.
        setWillNotDraw(false);
        paint.setColor(SELECTED);
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // Clearing old tabs lets the strip be bound again without duplicating them.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            final int page = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            // Zero width with weight 1 splits the strip's width equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select();
            }
        });
        // The listener fires only on later page changes, so the starting page is coloured here.
        select();
    }

    private void select() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == pager.getCurrentItem() ? SELECTED : NORMAL);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds check covers a current item beyond the tabs built when setViewPager ran.
        if (pager != null && pager.getCurrentItem() < getChildCount()) {
            View tab = getChildAt(pager.getCurrentItem());
            // The bar is 3dp tall at the bottom edge; at density 2, a 100 px high strip gets a bar
            // from y 94 to 100.
            canvas.drawRect(tab.getLeft(), getHeight() - 3 * getResources().getDisplayMetrics().density,
                    tab.getRight(), getHeight(), paint);
        }
    }
}
