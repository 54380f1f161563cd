/*
 * Single-method callback that receives one string result.
 */
package com.common.hatom.jsbridge;

/**
 * 回传给调用方的结果
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
