/*
 * String helpers for file paths, image MIME types, suffixes and null-tolerant text. Every method
 * is static and keeps no state, and the private constructor blocks instances.
 */
package com.common.hatom.utils;

import android.net.Uri;
import android.text.TextUtils;

public class MelleraStringUtil {
    public final static String BMP = ".bmp";
    public final static String JPG = ".jpg";
    public final static String JPEG = ".jpeg";
    public final static String PNG = ".png";

    private MelleraStringUtil() {

    }

    public static String firstCharUpperCase(String string) {
        StringBuffer sb = new StringBuffer(string);

        if (sb.length() > 0) {
            sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
        }

        return sb.toString();
    }

    public static String toString(Object value) {
        StringBuffer sb = new StringBuffer();

        if (value != null) {
            sb.append(value);
        }

        return sb.toString();
    }

    /**
     * 过滤字符串前缀
     */
    public static String getFilterFileStr(String path){
        if (path.startsWith("file://") && !path.startsWith("file:///android_asset/")) {
            int end = path.indexOf("?");
            if (end > -1) {
                path = path.substring(0, end);
            }
            path = path.substring(path.indexOf("//") + 2);

        } else if (path.startsWith("file:///android_asset/")) {
            Uri uri = Uri.parse(path);
            path = uri.getPath();
            path = path.substring(15);
        }
        return path;
    }

    /**
     * 获取图片类型
     */
    public static String getImageType(String imageSrc) {
        String mineType = "image/jpeg";
        if (imageSrc.indexOf(PNG) > 0) {
            mineType = "image/png";
        }

        // Checked after PNG, so a name holding both, like "a.png.bmp", ends as bmp; a match at
        // index 0 is not counted for either type.
        int bmpIndex = imageSrc.indexOf(BMP);
        if(bmpIndex > 0){
            mineType = "image/bmp";
        }

        return mineType;
    }

    public static String getSuffix(String source,String tag) {
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(tag)) {
            return source;
        }
        int index = source.lastIndexOf(tag);
        // Returns the text after index+1, so getSuffix("a.png", ".") gives "png"; a tag found only
        // at index 0 returns source unchanged.
        return index > 0 ? source.substring(index + 1) : source;
    }

}
