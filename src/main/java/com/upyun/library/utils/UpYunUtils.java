/*
 * Helpers that Base64-encode a map as JSON, sign a parameter map by MD5 over its sorted entries
 * plus a key, give MD5 hex digests of bytes and of files, and count the blocks a file splits into.
 * md5Hex and fileMd5 use the same zero-padded hex loop, so both return 32 lowercase hex
 * characters.
 */
package com.upyun.library.utils;

import com.upyun.library.common.UpConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;

public class UpYunUtils {

    /**
     * map to Base64 encoded json string
     *
     * @param policy map Object
     * @return Base64 String
     */
    public static String toBase64Json(Map<String, Object> policy) {
        // JSONObject builds the JSON text from the map, and Base64Coder encodes that text's bytes
        // in the platform default charset.
        return Base64Coder.encode(new JSONObject(policy).toString());
    }

    /**
     * 计算签名
     *
     * @param paramsMap  参数
     * @param formApiKey 表单密钥
     * @return 签名
     */
    public static String calculateSignature(Map<String, Object> paramsMap, String formApiKey) {
        Object[] keys = paramsMap.keySet().toArray();
        // Sorting the keys makes the signature independent of map iteration order; Arrays.sort
        // needs mutually comparable keys, such as all Strings.
        Arrays.sort(keys);
        StringBuffer sb = new StringBuffer();
        sb.append("");
        for (Object key : keys) {
            // Each key is followed directly by its value with no separator: {bucket=b,
            // expiration=10} with key k gives bucketbexpiration10k before hashing.
            sb.append(key).append(paramsMap.get(key));
        }
        sb.append(formApiKey);
        return md5Hex(sb.toString().getBytes());
    }

    /**
     * 计算MD5摘要
     *
     * @param data 预处理数据
     * @return 十六进制的MD5值
     */
    public static String md5Hex(byte[] data) {
        MessageDigest md5 = null;
        byte[] bytes;
        try {
            md5 = MessageDigest.getInstance("MD5");
            bytes = md5.digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MessageDigest不支持MD5Util", e);
        }
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte element : bytes) {
            // Pads single-digit bytes: 0x0a turns into "a" from toHexString, so a "0" is put in
            // front to give "0a".
            if (((int) element & 0xff) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString((int) element & 0xFF));
        }
        return hex.toString();
    }

    /**
     * Reads the whole file in chunks of UpConfig.BLOCK_SIZE bytes; every failure is rethrown unchecked.
     */
    public static String fileMd5(File file) {
        MessageDigest digest = null;
        byte buffer[] = new byte[UpConfig.BLOCK_SIZE];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            try {
                // read returns -1 at the end of the stream, which ends the loop.
                while ((len = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, len);
                }
            } finally {
                // The stream is closed in finally, so it is released even when a read throws.
                in.close();
            }
            byte[] bytes = digest.digest();
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte element : bytes) {
                if (((int) element & 0xff) < 0x10) {
                    hex.append("0");
                }
                hex.append(Integer.toHexString((int) element & 0xFF));
            }
            return hex.toString();
        } catch (FileNotFoundException e) {
            throw new RuntimeException("file not found", e);
        } catch (IOException e) {
            throw new RuntimeException("file get md5 failed", e);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MessageDigest不支持MD5Util", e);
        }
    }

    public static int getBlockCount(File file, int size) {
        // Rounds up so a partial last block counts: 2500 bytes with size 1024 gives 3, and an
        // empty or missing file gives 0.
        return (int) Math.ceil((double) file.length() / size);
    }
}
