/*
 * Encrypts and decrypts packet bodies with AES; both public methods share doFinal and differ only
 * in cipher mode.
 */
package com.brinonex.common.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 包体的 AES 加解密，秘钥为网关下发的字符串（UTF-8 字节）
 */
public class AesUtil {
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static byte[] encode(String key, byte[] data) throws Exception {
		return doFinal(Cipher.ENCRYPT_MODE, key, data);
	}

	public static byte[] decode(String key, byte[] data) throws Exception {
		return doFinal(Cipher.DECRYPT_MODE, key, data);
	}

	private static byte[] doFinal(int mode, String key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// The key string's UTF-8 bytes are the raw AES key, so they must number 16, 24 or 32 or
		// init throws.
		cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		return cipher.doFinal(data);
	}
}
