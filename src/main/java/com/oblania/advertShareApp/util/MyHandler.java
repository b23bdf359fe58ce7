package com.oblania.advertShareApp.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-looper Handler holding its Activity or Fragment weakly; each message goes to the listener
 * while the owner is still alive.
 */
public class MyHandler<T> extends Handler {
    private final WeakReference<T> owner;
    private OnHandlerListener listener;

    public MyHandler(T owner) {
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
    }

    public void setOnHandlerListener(OnHandlerListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.get() != null && listener != null) {
            listener.handlerMessage(msg);
        }
    }

    public interface OnHandlerListener {
        void handlerMessage(Message msg);
    }
}
