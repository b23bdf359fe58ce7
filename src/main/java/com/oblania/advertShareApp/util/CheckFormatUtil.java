package com.oblania.advertShareApp.util;

public class CheckFormatUtil {
    // 大陆手机号: 11位, 1开头, 第二位3-9
    public static boolean checkPhone(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }
}
