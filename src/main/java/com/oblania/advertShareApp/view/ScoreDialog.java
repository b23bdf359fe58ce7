/*
 * Dialog built from a layout resource and theme; setParamsBotton docks its window at the bottom
 * edge, with full width and height that wraps the content.
 */
package com.oblania.advertShareApp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

public class ScoreDialog extends Dialog {
    public ScoreDialog(Context context, int layout, int theme) {
        super(context, theme);
        setContentView(layout);
    }

    /**
     * 窗口置于底部，宽度铺满
     */
    public void setParamsBotton() {
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
