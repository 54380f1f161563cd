/*
 * Guards plugin code against a missing callback by turning null into an exception.
 */
package com.common.hatom.utils;

import com.common.hatom.jsbridge.CallBackFunction;

/**
 * 处理插件的一些东西
 *
 */
public class PluginUtils {

    /**
     * 检测CallBackFunction 不被空
     */
    public static boolean functionCheckNUll(CallBackFunction function){
        // Never returns false: a null callback throws instead.
        if(function != null){
            return true;
        }else{
            throw new RuntimeException("CallBackFunction is null");
        }

    }
}
