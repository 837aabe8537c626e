/*
 * Holds gateway connection settings that are set from outside, plus two fixed send settings that
 * EncodeHandler reads for every packet: the header version and the body compression threshold.
 */
package com.brinonex.config;

import com.brinonex.net.GameNetClientBoot;

/**
 * 网关客户端配置：网关地址、校验token、RSA私钥，以及发包用的版本号和压缩阈值
 */
public class GameClientConfig {
	private String defaultGameGatewayHost;
	private int defaultGameGatewayPort;
	private String gatewayToken;
	private String rsaPrivateKey;
	private GameNetClientBoot boot;
	/**
	 * Written into each outgoing header's version field by EncodeHandler.
	 */
	private final int version = 1;// 消息版本号
	/**
	 * 2048 bytes; compression applies only when the body is strictly longer, so a 2048-byte body
	 * goes raw and a 2049-byte one is compressed.
	 */
	private final int messageCompressSize = 2 * 1024;// 包体超过此大小时压缩

	public String getDefaultGameGatewayHost() {
		return defaultGameGatewayHost;
	}

	public void setDefaultGameGatewayHost(String defaultGameGatewayHost) {
		this.defaultGameGatewayHost = defaultGameGatewayHost;
	}

	public int getDefaultGameGatewayPort() {
		return defaultGameGatewayPort;
	}

	public void setDefaultGameGatewayPort(int defaultGameGatewayPort) {
		this.defaultGameGatewayPort = defaultGameGatewayPort;
	}

	public String getGatewayToken() {
		return gatewayToken;
	}

	public void setGatewayToken(String gatewayToken) {
		this.gatewayToken = gatewayToken;
	}

	public String getRsaPrivateKey() {
		return rsaPrivateKey;
	}

	public void setRsaPrivateKey(String rsaPrivateKey) {
		this.rsaPrivateKey = rsaPrivateKey;
	}

	public GameNetClientBoot getBoot() {
		return boot;
	}

	public void setBoot(GameNetClientBoot boot) {
		this.boot = boot;
	}

	public int getVersion() {
		return version;
	}

	public int getMessageCompressSize() {
		return messageCompressSize;
	}
}
