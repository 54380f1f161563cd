/*
 * Lower-cases with Locale.ROOT so results do not depend on device language; null passes through.
 */
package com.mellera.router.utils;

import java.util.Locale;

/**
 * 路由工具
 */
public class RouterUtils {

    public static String toLowerCase(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }
}
