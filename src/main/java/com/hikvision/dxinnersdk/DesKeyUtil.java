package com.hikvision.dxinnersdk;

public class DesKeyUtil {

    static {
        System.loadLibrary("DesKeyUtil");
    }

    /**
     * 获取aes加密方式
     * @return 加密方式
     */
    public native static String getCipherMode();
    /**
     * 获取Iv向量
     * @return iv向量
     */
    public native static String getAesIV();
    /**
     * 获取aes密钥
     * @return 密钥
     */
    public native static String getAesKey();
}
