/*
 * A RatingBar that ignores all touch input, so it only shows a rating the user cannot change by
 * tapping or dragging.
 */
package com.oblania.advertShareApp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RatingBar;

public class MyRatingBar extends RatingBar{
    public MyRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRatingBar(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines every event, including ACTION_DOWN, so the touch goes back to
        // the parent instead.
        return false;
    }

}
