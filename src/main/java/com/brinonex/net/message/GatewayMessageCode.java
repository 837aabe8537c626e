/*
 * The ids double as keys for choosing response classes and for skipping encryption on id 1.
 */
package com.brinonex.net.message;

/**
 * 网关消息号；1 为连接校验，它的包体从不加密
 */
public enum GatewayMessageCode {
	ConnectConfirm(1),
	Heartbeat(2),
	PushMsg(3),
	Outline(4);

	private final int messageId;

	GatewayMessageCode(int messageId) {
		this.messageId = messageId;
	}

	public int getMessageId() {
		return messageId;
	}
}
