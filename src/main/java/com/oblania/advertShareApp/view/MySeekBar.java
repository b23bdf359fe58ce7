/*
 * Draws a grey track with a green segment and two green thumbs marking a low and a high value in 0
 * to 100, with low never above high. A press moves the thumb nearer the finger, and every change,
 * from touch or from the setters, calls onProgressChanged, while onProgressBefore and
 * onProgressAfter bracket a drag.
 */
package com.oblania.advertShareApp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 双滑块的区间选择条，进度范围 0~100
 */
public class MySeekBar extends View {

    public interface OnSeekBarChangeListener {
        void onProgressBefore();

        void onProgressChanged(MySeekBar seekBar, double progressLow, double progressHigh);

        void onProgressAfter();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The thumb radius is 10dp; the track is inset by it at both ends so thumbs at 0 and 100 stay
     * fully visible.
     */
    private final float radius = 10 * getResources().getDisplayMetrics().density;
    private double low = 0, high = 100;
    private boolean dragLow;
    private OnSeekBarChangeListener listener;

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
    }

    public void setProgressLow(double progress) {
        // Clamped to 0..high so the low thumb cannot pass the high one; e.g. with high 60,
        // setProgressLow(80) gives 60.
        low = Math.max(0, Math.min(high, progress));
        changed();
    }

    public void setProgressHigh(double progress) {
        // Clamped to low..100 so the high thumb cannot drop below the low one.
        high = Math.max(low, Math.min(100, progress));
        changed();
    }

    private void changed() {
        invalidate();
        if (listener != null) listener.onProgressChanged(this, low, high);
    }

    private float x(double progress) {
        // Maps progress to a pixel x on the inset track; e.g. width 220px and radius 10px give 10
        // + 50 / 100 * 200 = 110 for progress 50.
        return (float) (radius + progress / 100 * (getWidth() - 2 * radius));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wanted height is three thumb radii, leaving room for the thumb circles.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), resolveSize((int) (radius * 3), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius / 3);
        paint.setColor(0xFFCCCCCC);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(0xFF47B772);
        canvas.drawLine(x(low), y, x(high), y, paint);
        canvas.drawCircle(x(low), y, radius, paint);
        canvas.drawCircle(x(high), y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 拖动离手指较近的滑块
                dragLow = event.getX() < (x(low) + x(high)) / 2;
                // Stops a scrolling parent from taking the drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onProgressBefore();
            // ACTION_DOWN has no break and falls through, so the press itself also moves the
            // chosen thumb.
            case MotionEvent.ACTION_MOVE:
                // Inverse of x(): e.g. x 110 on the 220px view gives (110 - 10) * 100 / 200 = 50;
                // touches beyond the track give values outside 0..100 that the setters clamp.
                double progress = (event.getX() - radius) * 100 / (getWidth() - 2 * radius);
                if (dragLow) setProgressLow(progress);
                else setProgressHigh(progress);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onProgressAfter();
                break;
        }
        return true;
    }
}
