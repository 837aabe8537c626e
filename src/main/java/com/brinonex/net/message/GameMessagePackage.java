/*
 * Pairs a header with body bytes; a plain holder with no checks, so body may be null.
 */
package com.brinonex.net.message;

/**
 * 解码后的消息包：消息头与已解密、解压的包体
 */
public class GameMessagePackage {
	private GameMessageHeader header;
	private byte[] body;

	public GameMessageHeader getHeader() {
		return header;
	}

	public void setHeader(GameMessageHeader header) {
		this.header = header;
	}

	public byte[] getBody() {
		return body;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}
}
