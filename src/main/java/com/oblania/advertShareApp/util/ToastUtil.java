package com.oblania.advertShareApp.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    /**
     * A null or empty text shows nothing.
     */
    public static void showToast(Context context, String msg, int duration) {
        if (TextUtil.isValidate(msg)) {
            Toast.makeText(context, msg, duration).show();
        }
    }
}
