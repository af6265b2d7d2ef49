/*
 * Device id helper: HKPRO-012345-ABCDE becomes HKPRO-012345, and an id without a dash is returned
 * unchanged.
 */
package com.landalia.utils;

public class Utils {
    // 短id：去掉最后一个 "-" 及其后的部分
    public static String showShortDevID(String id) {
        int index = id.lastIndexOf('-');
        return index < 0 ? id : id.substring(0, index);
    }
}
