/*
 * Wraps its children left to right and starts a new row when the next child would pass the right
 * padding, with a 5dp gap between children and between rows. One routine, place, computes the
 * needed height during measure and positions children during layout, so the two agree.
 */
package com.oblania.advertShareApp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子View（标签）从左到右排列，放不下时换行
 */
public class MyLayout extends ViewGroup {
    private final int gap;

    public MyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (5 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children must be measured before place reads their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(place(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        place(r - l, true);
    }

    /**
     * 按行排列子View，返回所需高度
     */
    private int place(int width, boolean layout) {
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no space and add no gap.
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Requiring x past the left padding means a row always takes at least one child, so a
            // child wider than the layout gets its own row rather than leaving an empty row above
            // it; e.g. with width 300 and no padding, children 200 and 150 wide: the second starts
            // at 200 plus the gap, passes 300 and wraps.
            if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            if (layout) child.layout(x, y, x + w, y + h);
            x += w + gap;
            rowHeight = Math.max(rowHeight, h);
        }
        // The height covers the last row and the bottom padding; with no visible children it is
        // just the vertical padding.
        return y + rowHeight + getPaddingBottom();
    }
}
