/*
 * Custom month view that draws a row of weekday names and a grid of 42 day cells, starting from
 * the Sunday on or before the 1st, with days outside the shown month greyed. Dates are keyed as
 * the unpadded strings that format builds, and setCalendarDaysBgDrawable stores a drawable per key
 * that onDraw paints behind the day number. lastMonth and nextMonth move the shown month and tell
 * the date listener, and a tap on a cell reports its row, column and date to the click listener.
 */
package com.oblania.advertShareApp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 月历：一行星期 + 6x7 的日期格（含上月、下月溢出的日期），日期格式为 "年-月-日"（不补零）
 */
public class KCalendar extends View {

    public interface OnCalendarClickListener {
        void onCalendarClick(int row, int col, String dateFormat);
    }

    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month);
    }

    private static final String WEEK = "日一二三四五六";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<String, Integer> marks = new HashMap<String, Integer>();
    /**
     * month is 1-based (1 = January) while Calendar months are 0-based, hence the -1 and +1 around
     * every Calendar call.
     */
    private int year, month;
    private OnCalendarClickListener clickListener;
    private OnCalendarDateChangedListener dateChangedListener;

    public KCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public int getCalendarYear() {
        return year;
    }

    public int getCalendarMonth() {
        return month;
    }

    public void lastMonth() {
        showMonth(-1);
    }

    public void nextMonth() {
        showMonth(1);
    }

    private void showMonth(int delta) {
        // GregorianCalendar is lenient by default, so a month index of -1 or 12 rolls into the
        // neighbouring year; e.g. January 2024 with delta -1 builds month index -1 and reads back
        // December 2023.
        Calendar c = new GregorianCalendar(year, month - 1 + delta, 1);
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH) + 1;
        invalidate();
        if (dateChangedListener != null) dateChangedListener.onCalendarDateChanged(year, month);
    }

    /**
     * 给某天设置背景图，drawable 为 0 时清除
     */
    public void setCalendarDaysBgDrawable(String date, int drawable) {
        // Keys must match format exactly, e.g. "2024-3-5" rather than "2024-03-05", or the mark is
        // never drawn.
        if (drawable == 0) marks.remove(date);
        else marks.put(date, drawable);
        invalidate();
    }

    public void setOnCalendarClickListener(OnCalendarClickListener l) {
        clickListener = l;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener l) {
        dateChangedListener = l;
    }

    /**
     * 第 cell 格（0~41）的日期，第一行从本月1号所在的星期开始
     */
    private Calendar cellDate(int cell) {
        Calendar c = new GregorianCalendar(year, month - 1, 1);
        // Example: if the 1st is a Wednesday (DAY_OF_WEEK 4), cell 0 moves back 3 days to the
        // preceding Sunday and cell 3 lands on the 1st.
        c.add(Calendar.DAY_OF_MONTH, cell - c.get(Calendar.DAY_OF_WEEK) + 1);
        return c;
    }

    private static String format(Calendar c) {
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width fills what the parent offers; the wanted height is seven rows of 40dp, one for the
        // weekday header and six for days, which the parent may cap or override.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                resolveSize((int) (7 * 40 * getResources().getDisplayMetrics().density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The height is split into 7 equal rows: row 0 holds the weekday names and rows 1 to 6 the
        // days, so a day cell's centre sits at its row index plus 1.5; textOffset roughly centres
        // the text on that point.
        float w = getWidth() / 7f, h = getHeight() / 7f, textOffset = paint.getTextSize() / 3;
        paint.setColor(0xFF999999);
        for (int col = 0; col < 7; col++) {
            canvas.drawText(WEEK.substring(col, col + 1), w * (col + 0.5f), h / 2 + textOffset, paint);
        }
        for (int cell = 0; cell < 42; cell++) {
            Calendar c = cellDate(cell);
            float cx = w * (cell % 7 + 0.5f), cy = h * (cell / 7 + 1.5f), r = Math.min(w, h) * 0.45f;
            // Each cell looks up its own formatted date, so marks also show on overflow days from
            // the previous or next month.
            Integer mark = marks.get(format(c));
            if (mark != null) {
                Drawable d = getResources().getDrawable(mark);
                d.setBounds((int) (cx - r), (int) (cy - r), (int) (cx + r), (int) (cy + r));
                d.draw(canvas);
            }
            // Marked days are drawn white over their drawable, days of the shown month dark grey,
            // and overflow days light grey.
            paint.setColor(mark != null ? 0xFFFFFFFF : c.get(Calendar.MONTH) + 1 == month ? 0xFF333333 : 0xFFCCCCCC);
            canvas.drawText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), cx, cy + textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Subtracting 1 skips the header row, so taps on the weekday names give row -1 and are
            // ignored; e.g. on a 700px high view, y 150 gives 150 * 7 / 700 = 1.5, truncated to 1,
            // so row 0.
            int row = (int) (event.getY() * 7 / getHeight()) - 1, col = (int) (event.getX() * 7 / getWidth());
            if (row >= 0 && row < 6 && col >= 0 && col < 7 && clickListener != null) {
                clickListener.onCalendarClick(row, col, format(cellDate(row * 7 + col)));
            }
        }
        // Returning true for every event keeps the gesture coming to this view so ACTION_UP
        // arrives.
        return true;
    }
}
