/*
 * Turns strings into transport text: encode gives UTF-8 Base64 without line breaks, and encrypt
 * gives uppercase hex of DES/ECB/PKCS5 ciphertext. Both methods keep no state and share only the
 * charset and the hex table.
 */
package com.solrano.common.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 编码与加密：encode 为 UTF-8 的 Base64；encrypt 为 DES（ECB、PKCS5 补齐）后转大写十六进制，
 * 密钥取 key 的前 8 个字节（不足补 0）
 */
public class CryptoUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String encode(String content) {
        if (content == null) {
            return null;
        }
        return Base64.encodeToString(content.getBytes(UTF8), Base64.NO_WRAP);
    }

    /**
     * 加密失败时返回空串
     */
    public static String encrypt(String content, String key) {
        if (content == null || key == null) {
            return "";
        }
        try {
            byte[] keyBytes = new byte[8];
            byte[] raw = key.getBytes(UTF8);
            // Keys under 8 bytes are zero-padded and longer keys are cut, so bytes past the eighth
            // never change the output.
            System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, keyBytes.length));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DES"));
            byte[] out = cipher.doFinal(content.getBytes(UTF8));
            char[] hex = new char[out.length * 2];
            for (int i = 0; i < out.length; i++) {
                // The & 15 drops sign extension: for byte 0xA5 (-91), >> 4 gives -6, and & 15
                // turns that into 10, so the digits are 'A' then '5'.
                hex[2 * i] = HEX[(out[i] >> 4) & 15];
                hex[2 * i + 1] = HEX[out[i] & 15];
            }
            return new String(hex);
        } catch (Exception e) {
            LogUtil.log(e);
            return "";
        }
    }
}
