/*
 * Base of every gateway message: holds a header and leaves conversion to and from body bytes to
 * subclasses.
 */
package com.brinonex.net.message;

/**
 * 网关消息的基类：消息头加包体，包体由子类读写
 */
public abstract class GameMessage {
	private GameMessageHeader header;

	public GameMessageHeader getHeader() {
		return header;
	}

	public void setHeader(GameMessageHeader header) {
		this.header = header;
	}

	// 读包体；body 可能为 null（错误回复或空包体）
	public abstract void read(byte[] body);

	// 写包体，每次发送都重新序列化
	public abstract byte[] write();
}
