/* Stand-in for Huawei quickcard's string helper (not served). */
package com.huawei.quickcard.utils;

public final class StrUtils {
    private StrUtils() {
    }

    public static String null2Empty(String value) {
        return value == null ? "" : value;
    }
}
