/*
 * Keeps at most one ProgressDialog in a static field: show first dismisses any current dialog and
 * then builds and shows a new one, and dismiss always clears the reference even when nothing is
 * showing.
 */
package com.oblania.advertShareApp.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的加载框
 */
public class LoadDialog {
    private static ProgressDialog dialog;

    public static void show(Context context, String message) {
        dismiss(context);
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.show();
    }

    public static void dismiss(Context context) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
