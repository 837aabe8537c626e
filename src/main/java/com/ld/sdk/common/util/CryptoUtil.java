package com.ld.sdk.common.util;

/**
 * 外部登录应用返回结果的解密。内置密钥与加密方式不在本仓库中(隐藏)，
 * 因此 decode 不做任何解密：无法解密时抛出异常，由调用方按登录失败处理。
 */
public class CryptoUtil {

    /**
     * 内置密钥(隐藏，未给出)
     */
    public static String key;

    public static String decode(String data, String key) {
        throw new IllegalStateException("decode scheme not available");
    }
}
