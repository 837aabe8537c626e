/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, keyed by the UTF-8 bytes
 * of a fixed constant. Ciphertext is carried as Base64 without line breaks. The two methods handle
 * failure differently: encryption returns null, while decryption throws.
 */
package com.ld.sdk.account.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地账号数据加解密 (AES + Base64)
 */
public class AesUtil {
    private static final String KEY = "ld.sdk.account.k";

    /**
     * Built once per instance; each call creates its own Cipher, so calls do not share cipher
     * state.
     */
    private final SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES");

    public AesUtil() {
    }

    public String getEncString(String plainText) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            // NO_WRAP keeps the output on one line. getDesString decodes with the same flag.
            return Base64.encodeToString(cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // Callers must handle null, for example when plainText is null.
            return null;
        }
    }

    /**
     * 解密失败时抛出异常
     */
    public String getDesString(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Wraps any failure, such as bad Base64, wrong padding or a null input, into an
            // unchecked exception that keeps the cause.
            throw new IllegalArgumentException(e);
        }
    }
}
