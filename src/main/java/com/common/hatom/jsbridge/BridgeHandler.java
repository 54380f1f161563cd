package com.common.hatom.jsbridge;

/**
 * 处理 JS 调用的原生 handler
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
