/*
 * Callers of decode must catch IllegalStateException. The public static key field starts null and
 * is never read here.
 */
package com.ld.sdk.common.util;

/**
 * 外部登录应用返回结果的解密。decode 不做任何解密，总是抛出异常，
 * 调用方按登录失败处理。
 */
public class CryptoUtil {

    /**
     * 内置密钥，未赋值
     */
    public static String key;

    public static String decode(String data, String key) {
        throw new IllegalStateException("decode scheme not available");
    }
}
