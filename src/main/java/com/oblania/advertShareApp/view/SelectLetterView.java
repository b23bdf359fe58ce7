/*
 * Vertical letter index beside a city list. setList collects the distinct letters in first-seen
 * order, and onDraw places them in equal cells. Touching a cell highlights its letter, shows it in
 * the bubble TextView, and scrolls the ListView to the first row carrying that letter. The city
 * list, the ListView and the bubble must all be set before the first touch, because onTouchEvent
 * uses each of them directly.
 */
package com.oblania.advertShareApp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblania.advertShareApp.bean.CityData;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表右侧的字母索引：按住字母时列表跳到该字母的第一行
 */
public class SelectLetterView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> letters = new ArrayList<String>();
    private List<CityData> list;
    private ListView listView;
    private TextView nowText;
    private String noStr;
    private boolean flag;

    public SelectLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 scaled pixels, so the letters follow the user's font-size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setList(List<CityData> list) {
        this.list = list;
        letters.clear();
        for (CityData data : list) {
            // contains keeps each letter once; the index order is the order of the list, so it is
            // sorted only if the list is.
            if (!letters.contains(data.letter)) letters.add(data.letter);
        }
        invalidate();
    }

    public void setPuListView(ListView listView) {
        this.listView = listView;
    }

    public void setNowTextView(TextView nowText) {
        this.nowText = nowText;
        nowText.setVisibility(GONE);
    }

    public void setNoStr(String noStr) {
        this.noStr = noStr;
        invalidate();
    }

    /**
     * 是否正在触摸索引
     */
    public boolean isFlag() {
        return flag;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width defaults to 24dp unless the parent constrains it; height is whatever the parent
        // offers.
        setMeasuredDimension(resolveSize((int) (24 * getResources().getDisplayMetrics().density), widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Math.max(1, …) keeps the division valid when there are no letters yet.
        float cell = (float) getHeight() / Math.max(1, letters.size());
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(letters.get(i).equals(noStr) ? 0xFF47B772 : 0xFF666666);
            // The baseline sits half a text size below the cell centre; with cell 40 and text size
            // 24, letter 1 is drawn at y 40 + 32 = 72.
            canvas.drawText(letters.get(i), getWidth() / 2f, cell * i + (cell + paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no letters lets the touch go to other views.
        if (letters.isEmpty()) return false;
        // Lifting or cancelling ends the touch: the flag read by isFlag clears and the bubble
        // hides, while the highlight stays on the last letter.
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            flag = false;
            nowText.setVisibility(GONE);
            return true;
        }
        flag = true;
        // With height 200, 10 letters and y 55, index is 55 × 10 / 200 = 2.
        int index = (int) (event.getY() * letters.size() / getHeight());
        // The clamp keeps drags above or below the view on the first or last letter.
        String letter = letters.get(Math.max(0, Math.min(letters.size() - 1, index)));
        setNoStr(letter);
        nowText.setText(letter);
        nowText.setVisibility(VISIBLE);
        // A linear scan finds the first row with that letter; if none matches, the list does not
        // move.
        for (int i = 0; i < list.size(); i++) {
            if (letter.equals(list.get(i).letter)) {
                listView.setSelection(i);
                break;
            }
        }
        return true;
    }
}
