package com.oblania.advertShareApp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.oblania.advertShareApp.bean.UserBean;
import com.oblania.advertShareApp.util.JsonUtils;
import com.oblania.advertShareApp.util.UserInfoUtil;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.ShareApiServer;

/** The app's host setup for tests and the start: the replacement server, once per JVM, and the two settings. */
public final class Host {
    public static final String DEMO_PHONE = "13800138000", DEMO_PASSWORD = "123456";
    public static final ShareApiServer SERVER;

    static {
        try {
            SERVER = ShareApiServer.start(0);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("shareApi.host", SERVER.baseUrl());
        System.setProperty("amap.location", "31.2304,121.4737,上海市");
    }

    /** Logs the demo user in through /login and stores it as the app does after a login. */
    @SuppressWarnings("unchecked")
    public static UserBean signIn(Context context) throws Exception {
        String url = SERVER.baseUrl() + "/login?userName=" + DEMO_PHONE + "&password=" + URLEncoder.encode(DEMO_PASSWORD, "UTF-8");
        try (InputStream in = new URL(url).openStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            UserBean user = ((List<UserBean>) JsonUtils.getJsonList(body, UserBean.class)[0]).get(0);
            UserInfoUtil.saveUserBean(context, user);
            return user;
        }
    }

    /** Runs the main looper until the condition holds (replies of the server arrive from other threads). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
