/*
 * Turns one length-delimited frame into a GameMessagePackage. It reads a fixed header and then the
 * body, decrypting it with AES and decompressing it when needed, and passes the package on.
 */
package com.brinonex.net.handler.codec;

import com.brinonex.common.utils.AesUtil;
import com.brinonex.common.utils.CompressUtil;
import com.brinonex.net.message.GameMessageHeader;
import com.brinonex.net.message.GameMessagePackage;
import com.brinonex.net.message.GatewayMessageCode;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.util.ReferenceCountUtil;

public class DecodeHandler extends ChannelInboundHandlerAdapter {
	private String aesScreteKey;

	public void setAesScreteKey(String aesScreteKey) {
		this.aesScreteKey = aesScreteKey;
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		ByteBuf byteBuf = (ByteBuf) msg;
		// The header is 29 bytes: length, client sequence id and message id at 4 bytes each, send
		// time at 8, version at 4, compress flag at 1 and error code at 4. A shorter frame makes a
		// read throw, and the finally still releases the buffer.
		try {
			// 读包长
			int messageSize =byteBuf.readInt();
			int clientSeqId = byteBuf.readInt();
			// 读取messageId
			int messageId = byteBuf.readInt();
			long serverSendTime = byteBuf.readLong();
			int version = byteBuf.readInt();
			// 读 是否压缩包
			byte isCompressByte = byteBuf.readByte();
			
			// 读取错误码
			int errorCode = byteBuf.readInt();
			byte[] body = null;
			// With a non-zero error code the body stays null, and any remaining bytes are dropped
			// when the buffer is released.
			if (errorCode == 0) {
				// 读包体
				int readableBytes = byteBuf.readableBytes();
				if (readableBytes > 0) {
					body = new byte[readableBytes];
					byteBuf.readBytes(body);
					// Decryption runs before decompression, so the body is read as compressed
					// first and then encrypted.
					if (aesScreteKey!=null) {
						//如果传入了 AES秘钥则，使用秘钥解包体（消息号为1的情况除外）
						if (messageId!=GatewayMessageCode.ConnectConfirm.getMessageId()) {
							body=AesUtil.decode(aesScreteKey, body);
						}
					}
					// 如果是压缩包，去解压缩
					if (isCompressByte == 1) body = CompressUtil.decompress(body);
				}

			}
			GameMessageHeader gameMessageHeader=new GameMessageHeader();
			gameMessageHeader.setClientSeqId(clientSeqId);
			gameMessageHeader.setErrorCode(errorCode);
			gameMessageHeader.setMessageId(messageId);
			gameMessageHeader.setServerSendTime(serverSendTime);
			gameMessageHeader.setVersion(version);
			gameMessageHeader.setMessageSize(messageSize);
			GameMessagePackage gameMessagePackage=new GameMessagePackage();
			gameMessagePackage.setHeader(gameMessageHeader);
			gameMessagePackage.setBody(body);
			ctx.fireChannelRead(gameMessagePackage);
		} finally {
			// Handlers further down only receive the copied byte array, never this buffer.
			ReferenceCountUtil.release(byteBuf);
		}
	}

}
