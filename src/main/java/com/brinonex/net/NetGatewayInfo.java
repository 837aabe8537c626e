package com.brinonex.net;

/**
 * selectGameNetGateway 返回的网关信息（Gson 按字段名填充）
 */
public class NetGatewayInfo {
	/**
	 * Gson matches these fields to JSON keys by name, so renaming one breaks parsing.
	 */
	public String ip;
	public int port;
	public String token;
	public String rsaPrivateKey;// Base64 编码的 PKCS#8 私钥，用于解出网关下发的 AES 秘钥
}
