package lib.text.core.util;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 是否为 null 或只含空白字符
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
