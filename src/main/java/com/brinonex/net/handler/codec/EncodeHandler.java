/*
 * Frames each outgoing GameMessage: the body is GZIP-compressed when large, then AES-encrypted
 * once a key exists, and the header fields are filled in and written ahead of it. Each send
 * overwrites fields on the message's own header object.
 */
package com.brinonex.net.handler.codec;

import com.brinonex.common.utils.AesUtil;
import com.brinonex.common.utils.CompressUtil;
import com.brinonex.config.GameClientConfig;
import com.brinonex.net.message.GameMessage;
import com.brinonex.net.message.GameMessageHeader;
import com.brinonex.net.message.GatewayMessageCode;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * Turns a GameMessage into one length-framed packet. Header layout, in order: size(4), seqId(4),
 * messageId(4), sendTime(8), version(4), compress flag(1), which is 25 bytes before the body.
 * The body is compressed first and encrypted second, the reverse of DecodeHandler.
 */
public class EncodeHandler extends MessageToByteEncoder<GameMessage> {
	/**
	 * 4+4+4+8+4+1 bytes, in the same order as the writes at the end of encode.
	 */
	private static final int HEADER_SIZE = 25;
	private GameClientConfig gameClientConfig;
	/**
	 * Null until DispatchGameMessageService sets it after a successful confirm; until then bodies
	 * go out unencrypted.
	 */
	private String aesSecretKey;
	private int seqId;// 本连接内递增的请求序号

	public EncodeHandler(GameClientConfig gameClientConfig) {
		this.gameClientConfig = gameClientConfig;
	}

	public void setAesSecretKey(String aesSecretKey) {
		this.aesSecretKey = aesSecretKey;
	}

	@Override
	protected void encode(ChannelHandlerContext ctx, GameMessage msg, ByteBuf out) throws Exception {
		GameMessageHeader header = msg.getHeader();
		byte[] body = msg.write();
		byte compress = 0;
		// Compression comes before encryption, since ciphertext does not compress; the flag byte
		// tells the receiver to decompress.
		if (body.length > gameClientConfig.getMessageCompressSize()) {
			body = CompressUtil.compress(body);
			compress = 1;
		}
		// 校验消息（消息号1）不加密
		if (aesSecretKey != null && header.getMessageId() != GatewayMessageCode.ConnectConfirm.getMessageId()) {
			body = AesUtil.encode(aesSecretKey, body);
		}
		// Pre-increment, so the first packet through this handler carries 1.
		header.setClientSeqId(++seqId);
		header.setClientSendTime(System.currentTimeMillis());
		header.setVersion(gameClientConfig.getVersion());
		// Counts the header too: a 100-byte body gives 125.
		header.setMessageSize(HEADER_SIZE + body.length);

		out.writeInt(header.getMessageSize());
		out.writeInt(header.getClientSeqId());
		out.writeInt(header.getMessageId());
		out.writeLong(header.getClientSendTime());
		out.writeInt(header.getVersion());
		out.writeByte(compress);
		out.writeBytes(body);
	}
}
