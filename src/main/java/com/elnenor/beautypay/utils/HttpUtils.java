/*
 * Builds signed request strings. Parameters are sorted by key, joined as key=value pairs and
 * URL-encoded with a few character fix-ups. The result is then HMAC-SHA256 signed, Base64 encoded
 * and URL-encoded again. An MD5 hex helper sits alongside.
 */
package com.elnenor.beautypay.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 网络请求工具类.
 */
public class HttpUtils {

    /**
     * HMAC-SHA256加密
     */
    public static String hmacSHA256(byte[] data, byte[] key) {
        String result = null;
        try {
            // 根据给定的字节数组构造一个密钥
            SecretKeySpec secretKey = new SecretKeySpec(key, "HmacSHA256");
            // 生成一个指定Mac算法的Mac对象
            Mac mac = Mac.getInstance("HmacSHA256");
            // 用给定密钥初始化Mac对象
            mac.init(secretKey);
            byte[] doFinal = mac.doFinal(data);
            // Base64.DEFAULT appends a newline, which trim removes. On an unknown algorithm or a
            // bad key the method returns null.
            result = Base64.encodeToString(doFinal, Base64.DEFAULT).trim();
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * MD5加密
     */
    public static String md5(String str) {
        // Null or empty input is returned unchanged, and so is the input if hashing throws.
        if (!TextUtils.isEmpty(str)) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(str.getBytes("UTF-8"));
                byte[] byteArray = md.digest();
                StringBuilder md5StrBuff = new StringBuilder();
                int temp;
                for (byte value : byteArray) {
                    // Masking maps a negative byte into 0–255 before hex conversion, so -1 becomes
                    // 255 and then "ff".
                    temp = 0xFF & value;
                    String hexString = Integer.toHexString(temp);
                    // Values below 16 get a leading zero, so 10 gives "0a", and a successful
                    // result always has 32 hex characters.
                    if (hexString.length() == 1) {
                        md5StrBuff.append("0");
                    }
                    md5StrBuff.append(hexString);
                }
                str = md5StrBuff.toString();
            } catch (Exception ignore) {
            }
        }
        return str;
    }

    // 按ASCII码从小到大比较参数名（字典序）
    public static class MapKeyComparator implements Comparator<String> {

        @Override
        public int compare(String str1, String str2) {
            // String.compareTo orders by UTF-16 code unit, so uppercase names sort before
            // lowercase ones, for example "Z" before "a".
            return str1.compareTo(str2);
        }
    }

    // 对参数名按ASCII码从小到大排序（字典序）
    public static Map<String, String> sortMapByKey(Map<String, String> params) {
        // Null or empty input gives null rather than an empty map.
        if (params == null || params.isEmpty()) {
            return null;
        }
        Map<String, String> sortMap = new TreeMap<>(new MapKeyComparator());
        sortMap.putAll(params);
        return sortMap;
    }

    /**
     * 将Map转换存字符串格式
     */
    public static String encodeParams(Map<String, String> params) {
        //将Map转换为字符串
        StringBuilder builder = new StringBuilder();
        Map<String, String> newParams = sortMapByKey(params);
        int i = 0;
        for (String key : newParams.keySet()) {
            if (i > 0) {
                builder.append("&");
            }
            builder.append(key);
            builder.append("=");
            // The value is read from the original map by a key taken from the sorted copy. Both
            // maps hold the same entries.
            builder.append(params.get(key));
            i++;
        }
        // The whole joined string is encoded, so the & and = separators also become %26 and %3D.
        String result = URLEncoder.encode(builder.toString());
        //将后续编码不一致的符号补齐
        result = result.replace("+", "%20");
        result = result.replace("*", "%2A");
        result = result.replace("%7E", "~");
        return result;
    }

    /**
     * 对Map中的数据进行签名并返回URL编码的值
     */
    public static String signParams(Map<String, String> params) {
        String paramsStr = encodeParams(params);
        // The signature covers the encoded string, not the raw values, so both sides must encode
        // the parameters the same way.
        String signValue = hmacSHA256(paramsStr.getBytes(), "YOUR_SIGN_KEY".getBytes());
        // Encoding again makes Base64's +, / and = characters safe to put in a URL.
        return URLEncoder.encode(signValue).trim();
    }

}
