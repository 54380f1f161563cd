/*
 * AES helpers that turn strings into Base64 ciphertext and back, plus a string hash. encrypt draws
 * a fresh IV, hands it to encryptWithKey and prefixes it to the result. decrypt splits that prefix
 * off and passes it to createCipher. createCipher falls back to the key and IV from DesKeyUtil
 * whenever an argument is empty, and always takes the cipher mode from DesKeyUtil. Failures are
 * printed and become a null result, except in createCipher, which throws.
 */
package app.util3;

import android.text.TextUtils;
import android.util.Base64;

import com.hikvision.dxinnersdk.DesKeyUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    private static final String ARG_ENCODING = "UTF-8";

    public static final String SHA256 = "SHA-256";

    private static final int IV_LENGTH = 16;

    private static final char IV_SEPARATOR = ':';

    /** 每次加密取随机 IV，放在密文前面，以 IV_SEPARATOR 隔开 */
    public static String encrypt(String plainText) {
        // 12 random bytes encode to exactly 16 Base64 characters with no padding, and createCipher
        // uses those characters' UTF-8 bytes as the IV, giving a 16-byte IV, one AES block.
        byte[] ivBytes = new byte[IV_LENGTH * 3 / 4];
        new SecureRandom().nextBytes(ivBytes);
        String aesIV = Base64.encodeToString(ivBytes, Base64.NO_WRAP);
        String encrypted = encryptWithKey(plainText, null, aesIV);
        // A null or empty ciphertext is returned as is; ':' never occurs in Base64 output, so
        // decrypt can find the IV at the first colon.
        return TextUtils.isEmpty(encrypted) ? encrypted : aesIV + IV_SEPARATOR + encrypted;
    }

    /**
     * Null and empty plain text come back unchanged; any failure in key setup or encryption is
     * printed and yields null.
     */
    public static String encryptWithKey(String plainText, String key, String aesIV) {
        if (plainText == null || "".equals(plainText)) {
            return plainText;
        }
        byte[] encrypted = null;
        String encryptString = null;

        try {
            Cipher enCipher = createCipher(Cipher.ENCRYPT_MODE, key, aesIV);
            byte[] encryptByte = plainText.getBytes(ARG_ENCODING);
            encrypted = enCipher.doFinal(encryptByte);

            if (encrypted != null && encrypted.length != 0) {
                encrypted = Base64.encode(encrypted, Base64.NO_WRAP);
            } else {
                encrypted = null;
            }

            if (encrypted != null) {
                // The initial buffer is about 1.2 times the Base64 length; for example, 24 bytes
                // give a capacity of 28.
                int baosLength = (int)((double)encrypted.length * 1.2D);
                ByteArrayOutputStream baos = new ByteArrayOutputStream(baosLength);

                try {
                    baos.write(encrypted);
                    encryptString = baos.toString();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptString;
    }

    public static String decrypt(String data) {
        if (data != null && !"".equals(data)) {
            String decryptString = null;
            try {
                // 没有 IV 的旧密文用默认 IV 解密
                int ivEnd = data.indexOf(IV_SEPARATOR);
                byte[] decryptByte = AppHolder.decodeBase64(data.substring(ivEnd + 1));
                Cipher deCipher = createCipher(Cipher.DECRYPT_MODE, null, ivEnd < 0 ? null : data.substring(0, ivEnd));
                byte[] original = deCipher.doFinal(decryptByte);
                decryptString = new String(original, ARG_ENCODING);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return decryptString;
        }
        return data;
    }

    /**
     * Returns null for an empty string or an algorithm MessageDigest does not know; a null target
     * throws NullPointerException, which is not caught.
     */
    public static byte[] digest(String target, String algorithm) {
        try {
            byte[] resultByte = null;
            byte[] targetBytes = target.getBytes(ARG_ENCODING);
            if (targetBytes != null && targetBytes.length > 0) {
                try {
                    MessageDigest digestInstance = MessageDigest.getInstance(algorithm);
                    digestInstance.update(targetBytes);
                    resultByte = digestInstance.digest();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
            return resultByte;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Cipher createCipher(int dataMode, String key, String aesIV) throws Exception {
        SecretKeySpec secretKey;
        // An empty or null key selects the DesKeyUtil key; a supplied key is used as its UTF-8
        // bytes, which AES accepts only at 16, 24 or 32 bytes.
        if (TextUtils.isEmpty(key)) {
            byte[] keyStr = DesKeyUtil.getAesKey().getBytes("UTF-8");
            secretKey = new SecretKeySpec(keyStr, "AES");
        } else {
            secretKey = new SecretKeySpec(key.getBytes(Charset.forName("UTF-8")), "AES");
        }
        Cipher cipher = Cipher.getInstance(DesKeyUtil.getCipherMode());
        IvParameterSpec iv;
        if (TextUtils.isEmpty(aesIV)) {
            iv = new IvParameterSpec(DesKeyUtil.getAesIV().getBytes(Charset.forName("UTF-8")));
        } else {
            iv = new IvParameterSpec(aesIV.getBytes(Charset.forName("UTF-8")));
        }
        cipher.init(dataMode, secretKey, iv);
        return cipher;
    }
}
