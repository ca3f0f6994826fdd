/*
 * Computes MD5 digests of files, strings and byte arrays and renders them as uppercase hex through
 * toHexString; decodeUrl is a separate helper that returns its input unchanged on failure.
 * getFileMd5 streams the file in 10240-byte blocks. For files over 50 MB it hashes only a leading
 * part, so the result for such files covers only that prefix.
 */
package com.solrano.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5值的工具类
 */

public class Md5Utils {


    /**
     * 获取文件Md5值.
     *
     * @param file 文件
     * @return MD5串
     */
    public static String getFileMd5(File file) {
        // Directories and missing paths return null, as does any failure while reading.
        if (!file.isFile()) {
            return null;
        }

        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[10240];
        long fileLength = file.length();

        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            int len;
            // The limit is 50 * 1024 * 1024 = 52,428,800 bytes; a file of exactly that size is
            // still hashed in full.
            if (fileLength <= 50 * 1024 * 1024) {
                //文件小50M整个文件计算
                while ((len = in.read(buffer, 0, 10240)) != -1) {
                    digest.update(buffer, 0, len);
                }
            } else {
                //文件大于50M只计算前50M，避免文件太大算MD5时间太长。
                int temp = 0;
                int totleLength = 5 * 1024 * 1024;   //读取总量
                while ((len = in.read(buffer, 0, 10240)) != -1) {
                    // totleLength / 1024 is 5120 blocks, and each read fills at most 10240 bytes,
                    // so at most 5120 × 10240 = 52,428,800 bytes are hashed before the loop
                    // breaks.
                    if (temp < totleLength / 1024){
                        digest.update(buffer, 0, len);
                        temp++;
                    }else {
                        break;
                    }
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return toHexString(digest.digest());
    }

    public static String decodeUrl(String url) {
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 通过String获取md5值.
     *
     * @param url String
     * @return String
     */
    public static String getStringMd5(String url) {
        // getBytes() without a charset uses the platform default, so the hash of non-ASCII text
        // depends on that encoding.
        return getBytesMd5(url.getBytes());
    }

    public static String getBytesMd5(byte[] urlBytes) {
        //MessageDigest首先初始化
        //然后使用 update方法
        //最后使用digest方法完成哈希计算。
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(urlBytes);
            return toHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String toHexString(byte[] b) {
        char hexDigit[] = {
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
        };
        char out[] = new char[b.length * 2];
        int j = 0;
        for (byte aB : b) {
            // The signed byte is widened to int before >>> 4, which is why the 0x0F mask is
            // needed; byte -85 (0xAB) gives 0xA and then 0xB, written "AB".
            out[j++] = hexDigit[aB >>> 4 & 0x0F];
            out[j++] = hexDigit[aB & 0x0F];
        }

        return new String(out);
    }

}
