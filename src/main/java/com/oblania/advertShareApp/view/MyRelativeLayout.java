/*
 * A LinearLayout that decides for each gesture whether to take touch events from its children,
 * based on how far the finger moves vertically. On ACTION_DOWN it records the start Y and lets
 * events through. On each move it compares the distance from that start with the system touch
 * slop, and past the slop it returns the flag set through setIsIntercept. Callers toggle that flag
 * to allow or block taking vertical drags.
 */
package com.oblania.advertShareApp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.oblania.advertShareApp.util.SysPrintUtil;

public class MyRelativeLayout extends LinearLayout {

    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Y of the latest ACTION_DOWN; every move measures its distance from this point.
     */
    private float touchDownY;
    private boolean isIntercept = true;
    /**
     * Caller-set switch, read only once a move exceeds the slop; while it is false, no gesture is
     * ever taken from the children.
     */
    private boolean isIntercept1 = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = ev.getY();
                isIntercept = false;
                break;
            case MotionEvent.ACTION_MOVE:
                SysPrintUtil.pt("差值为====",Math.abs(touchDownY - ev.getY())+" "+ViewConfiguration.get(getContext()).getScaledTouchSlop()+" "+isIntercept1);
                // Example: with a slop of 8 px, a move 10 px from the start returns isIntercept1,
                // while a move of 5 px returns false.
                if (Math.abs(touchDownY - ev.getY()) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    isIntercept = isIntercept1;
                }else{
                    isIntercept = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                isIntercept = false;
                break;
            // Cancel keeps whatever the previous event decided.
            case MotionEvent.ACTION_CANCEL:
                break;
        }
        SysPrintUtil.pt("返回的值===",isIntercept+"");
        return isIntercept;
    }
    public void setIsIntercept(boolean isIntercept1){
        this.isIntercept1 = isIntercept1;
    }
    public boolean getIsIntercept(){
        return isIntercept1;
    }
}
