/*
 * Static helpers: a UTF-8 round trip of a string, a numeric comparison of dot-separated version
 * strings, and a 32-character random UUID.
 */
package com.mellera.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 杂项工具方法集合
 */
public class HikUtils {

    public static String changeToUtf8(String StringValue) {
        try {
            // Encodes to UTF-8 and decodes with UTF-8 again, so the text comes back unchanged.
            return new String(StringValue.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Null is returned only if UTF-8 were unsupported.
            return null;
        }
    }

    /**
     * 比较两个版本号字符串哪个大, 若数目不同，但是多出的版本位都是0，则视为相同
     */
    public static int compareVersion(@NonNull String version1, @NonNull String version2) throws NumberFormatException {

        // An empty version sorts lowest; if both are empty, version1 is checked first, so the
        // result is -1.
        if (TextUtils.isEmpty(version1)) {
            return -1;
        }
        if (TextUtils.isEmpty(version2)) {
            return 1;
        }
        if (version1.equals(version2)) {
            return 0;
        }
        //注意此处为正则匹配，不能用"."；
        String[] versionArray1 = version1.split("\\.");
        String[] versionArray2 = version2.split("\\.");
        int idx = 0;
        //取最小长度值
        int minLength = Math.min(versionArray1.length, versionArray2.length);
        int diff = 0;
        // Stops at the first segment pair that differs; for "1.10" against "1.9" the second pair
        // gives diff 1, so the result is 1.
        while (idx < minLength
                //如果位数只差为0，则需要比较每位版本值
                && (diff = Integer.parseInt(versionArray1[idx]) - Integer.parseInt(versionArray2[idx])) == 0) {
            ++idx;
        }
        if (diff == 0) {
            //若位数不一致，比较多余位数
            for (int i = idx; i < versionArray1.length; i++) {
                if (Integer.parseInt(versionArray1[i]) > 0) {
                    return 1;
                }
            }
            for (int i = idx; i < versionArray2.length; i++) {
                if (Integer.parseInt(versionArray2[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }

    /**
     * 生成随机UUID号
     *
     * @return String 生成的UUID号
     */
    public static String randomUUID() {
        UUID uuid = UUID.randomUUID();
        // Dropping the four hyphens leaves 32 hexadecimal characters.
        return uuid.toString().replace("-", "");
    }

}
