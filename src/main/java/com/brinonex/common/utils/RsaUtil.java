/*
 * Decrypts the AES key from the gateway's confirm reply, using a Base64-encoded PKCS#8 RSA private
 * key.
 */
package com.brinonex.common.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用网关信息里的 RSA 私钥解出网关下发的 AES 秘钥
 */
public class RsaUtil {
	// 必须写明填充方式：Android 上单写 "RSA" 是 NoPadding
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	public static byte[] decrypt(String base64PrivateKey, byte[] data) throws Exception {
		byte[] keyBytes = Base64.decode(base64PrivateKey, Base64.DEFAULT);
		// The key is parsed on every call; a malformed key string throws, and the exception
		// reaches the caller.
		PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		return cipher.doFinal(data);
	}
}
