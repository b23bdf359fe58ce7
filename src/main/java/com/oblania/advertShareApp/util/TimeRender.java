package com.oblania.advertShareApp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeRender {
    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    // 开始/结束时间的初值, BaseActivity 以 "yyyy-MM-dd hh:mm" 解析
    public static String getFullDateStr1() {
        return now("yyyy-MM-dd HH:mm");
    }

    // 回复的时间
    public static String getFullDateString() {
        return now("yyyy-MM-dd HH:mm:ss");
    }

    // 以 "/" 分割取年和月
    public static String getFullDateStr() {
        return now("yyyy/MM/dd");
    }

    /**
     * Millis at the start of a "year-month-day" date (KCalendar's format), 0 if it doesn't parse.
     */
    public static long getTime4(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
