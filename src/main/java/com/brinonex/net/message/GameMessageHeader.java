/*
 * Mutable header shared by incoming and outgoing packets. EncodeHandler fills size, seq id, send
 * time and version before writing; DispatchGameMessageService reads errorCode, and a nonzero value
 * on a confirm reply closes the channel.
 */
package com.brinonex.net.message;

/**
 * 消息头：服务端下发的包带 serverSendTime 与 errorCode，客户端发出的包带 clientSendTime
 */
public class GameMessageHeader {
	/**
	 * On outgoing packets this includes the 25-byte header, not just the body.
	 */
	private int messageSize;
	private int clientSeqId;
	/**
	 * Matches a GatewayMessageCode id; GameMessageService picks the response class by it.
	 */
	private int messageId;
	private long clientSendTime;
	private long serverSendTime;
	private int version;
	private int errorCode;

	public int getMessageSize() {
		return messageSize;
	}

	public void setMessageSize(int messageSize) {
		this.messageSize = messageSize;
	}

	public int getClientSeqId() {
		return clientSeqId;
	}

	public void setClientSeqId(int clientSeqId) {
		this.clientSeqId = clientSeqId;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public long getClientSendTime() {
		return clientSendTime;
	}

	public void setClientSendTime(long clientSendTime) {
		this.clientSendTime = clientSendTime;
	}

	public long getServerSendTime() {
		return serverSendTime;
	}

	public void setServerSendTime(long serverSendTime) {
		this.serverSendTime = serverSendTime;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
}
