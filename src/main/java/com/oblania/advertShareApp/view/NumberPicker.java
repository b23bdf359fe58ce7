/*
 * Draws three rows, the value above, the current value in larger dark text, and the value below,
 * with values wrapping around between min and max. Text comes from displayedValues when set, else
 * from the formatter, else the number itself. A vertical drag steps one value per row height moved
 * and a tap on the top or bottom row steps once; only these touch steps notify the listener, not
 * setValue.
 */
package com.oblania.advertShareApp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;

/**
 * 竖直滚轮选择器：显示当前值和上下相邻的值，拖动或点击上/下一行切换（首尾循环）
 */
public class NumberPicker extends View {

    public interface Formatter {
        String format(int value);
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private int min, max, value;
    private String[] displayedValues;
    private Formatter formatter;
    private OnValueChangeListener listener;
    private float downY, lastY;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    public void setMinValue(int minValue) {
        min = minValue;
        // Re-clamps value into the updated range, so the current value follows a bound that moves
        // past it.
        setValue(value);
    }

    public void setMaxValue(int maxValue) {
        max = maxValue;
        setValue(value);
    }

    public void setValue(int v) {
        // Clamps rather than wraps: e.g. with range 1..12, setValue(15) gives 12. No listener
        // call.
        value = Math.max(min, Math.min(max, v));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public void setDisplayedValues(String[] values) {
        displayedValues = values;
        invalidate();
    }

    public void setOnValueChangedListener(OnValueChangeListener l) {
        listener = l;
    }

    private String text(int v) {
        // displayedValues is indexed from min, so it needs at least max - min + 1 entries; e.g.
        // with min 1, value 1 maps to index 0.
        if (displayedValues != null) return displayedValues[v - min];
        return formatter != null ? formatter.format(v) : String.valueOf(v);
    }

    private int wrap(int v) {
        int n = max - min + 1;
        // Adding n before the second modulo keeps negative offsets positive; e.g. range 1..12 (n
        // 12): 0 gives 1 + ((-1 % 12) + 12) % 12 = 12, and 13 gives 1.
        return min + ((v - min) % n + n) % n;
    }

    private void step(int delta) {
        int old = value;
        value = wrap(value + delta);
        invalidate();
        // The listener hears only real changes, so a one-value range stepping onto itself stays
        // silent.
        if (listener != null && old != value) listener.onValueChange(this, old, value);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (60 * density), widthMeasureSpec),
                resolveSize((int) (120 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = getHeight() / 3f;
        paint.setColor(0xFFE0E0E0);
        canvas.drawLine(0, row, getWidth(), row, paint);
        canvas.drawLine(0, row * 2, getWidth(), row * 2, paint);
        for (int i = -1; i <= 1; i++) {
            paint.setColor(i == 0 ? 0xFF333333 : 0xFF999999);
            paint.setTextSize((i == 0 ? 20 : 16) * density);
            canvas.drawText(text(wrap(value + i)), getWidth() / 2f, row * (i + 1.5f) + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // row is at least 1px so the step loops below always advance, even on a view with no
        // height yet.
        float y = event.getY(), row = Math.max(1, getHeight() / 3f);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // 手指每移动一行切换一个值：向下拖出现较小的值
                for (; y - lastY >= row; lastY += row) step(-1);
                // lastY moves a whole row per step, keeping the leftover distance for the next
                // move event; e.g. with row 40px, a 100px upward drag gives two steps to larger
                // values and keeps 20px pending.
                for (; lastY - y >= row; lastY -= row) step(1);
                break;
            case MotionEvent.ACTION_UP:
                // A release within touch slop of the press counts as a tap: the top row steps
                // back, the bottom row forward, and the middle row does nothing.
                if (Math.abs(y - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    if (y < row) step(-1);
                    else if (y > row * 2) step(1);
                }
                break;
        }
        return true;
    }
}
