package app.util3;

import com.blankj.utilcode.util.ConvertUtils;

public class ConvertUtil {
    /**
     * 字节数组转十六进制字符串
     */
    public static String bytes2HexStr(byte[] bytes, boolean upperCase) {
        return ConvertUtils.bytes2HexString(bytes, upperCase);
    }
}
