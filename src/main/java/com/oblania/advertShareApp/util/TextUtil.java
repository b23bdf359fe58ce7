/*
 * Null-safe emptiness checks for strings and lists; isValidate is the opposite of empty, and a
 * string of spaces counts as non-empty.
 */
package com.oblania.advertShareApp.util;

import java.util.List;

public class TextUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isValidate(String s) {
        return !isEmpty(s);
    }

    public static boolean isValidate(List<?> list) {
        return list != null && !list.isEmpty();
    }
}
