/*
 * Converts between Bitmaps, byte arrays and Base64 text using android.util.Base64. bitmapToBase64
 * compresses to JPEG at quality 100 and encodes with DEFAULT flags, which break the output into
 * lines, while encode uses NO_WRAP to produce a single line. decode2Bitmap decodes through
 * decode2Bytes and turns the bytes into a Bitmap with ImageUtils, returning null on any exception.
 */
package com.common.mellera.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import com.blankj.utilcode.util.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class Base64Utils {
    public static String bitmapToBase64(Bitmap bitmap) {
        String base64;
        ByteArrayOutputStream byteArrayOutputStream = null;
        // A null bitmap returns null.
        if (bitmap != null) {
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                // Quality 100 gives the largest JPEG, and since JPEG has no alpha channel,
                // transparent pixels do not survive.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                byteArrayOutputStream.flush();
                byteArrayOutputStream.close();
                // toByteArray still works after close, because closing a ByteArrayOutputStream has
                // no effect on its buffer.
                base64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.flush();
                        byteArrayOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return base64;
            } catch (IOException e2) {
                e2.printStackTrace();
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.flush();
                        byteArrayOutputStream.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
                return null;
            } catch (Throwable th) {
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.flush();
                        byteArrayOutputStream.close();
                    } catch (IOException e4) {
                        e4.printStackTrace();
                    }
                }
                throw th;
            }
        } else {
            base64 = null;
        }
        return base64;
    }

    public static Bitmap decode2Bitmap(String base64) {
        try {
            // Catching Exception covers a null string and malformed Base64 coming from
            // decode2Bytes, and both cases return null.
            return ImageUtils.bytes2Bitmap(decode2Bytes(base64));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] decode2Bytes(String base64) {
        // A null argument throws NullPointerException here, and malformed input throws
        // IllegalArgumentException from Base64.decode.
        return Base64.decode(base64.getBytes(), Base64.DEFAULT);
    }

    public static String encode(byte[] bytes) {
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run.
            return new String(Base64.encode(bytes, Base64.NO_WRAP), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
