/*
 * Routes a decoded gateway message by id: a confirm reply either closes the channel or installs
 * the session AES key and brings the connection online, an announcement goes to push listeners and
 * an offline notice to online listeners. Other ids, heartbeat included, are ignored. Exceptions
 * such as a failed key decryption propagate.
 */
package com.brinonex.net.service;

import android.util.Base64;

import com.brinonex.common.utils.RsaUtil;
import com.brinonex.config.GameClientConfig;
import com.brinonex.net.handler.HeartbeatHandler;
import com.brinonex.net.handler.codec.DecodeHandler;
import com.brinonex.net.handler.codec.EncodeHandler;
import com.brinonex.net.message.GameMessage;
import com.brinonex.net.message.GatewayMessageCode;
import com.brinonex.net.message.respone.ConfirmMsgResponse;
import com.brinonex.net.message.respone.PushMsgResponse;
import com.brinonex.net.service.event.OnlineEvent;
import com.brinonex.net.service.event.OnlineEventSourceMgr;
import com.brinonex.net.service.event.PushMsgEvent;
import com.brinonex.net.service.event.PushMsgEventSourceMgr;
import com.brinonex.net.service.impl.GameClientChannelContext;

import java.nio.charset.StandardCharsets;

import io.netty.channel.ChannelPipeline;

/**
 * 按消息号处理网关消息：校验回复、推送公告、强制下线。运行在 netty 线程上。
 */
public class DispatchGameMessageService {
	private static final DispatchGameMessageService instance = new DispatchGameMessageService();

	public static DispatchGameMessageService getInstance() {
		return instance;
	}

	public void callMethod(GameMessage gameMessage, GameClientChannelContext ctx, GameClientConfig gameClientConfig) throws Exception {
		int messageId = gameMessage.getHeader().getMessageId();
		if (messageId == GatewayMessageCode.ConnectConfirm.getMessageId()) {
			// The casts rely on GameMessageService registering that class for the id; any other
			// class under the same id throws ClassCastException.
			confirm((ConfirmMsgResponse) gameMessage, ctx, gameClientConfig);
		} else if (messageId == GatewayMessageCode.PushMsg.getMessageId()) {
			PushMsgEventSourceMgr.getInstance().firePushMsgEvent(new PushMsgEvent(ctx, ((PushMsgResponse) gameMessage).getBodyObj()));
		} else if (messageId == GatewayMessageCode.Outline.getMessageId()) {
			OnlineEventSourceMgr.getInstance().fireOutlineEvent(new OnlineEvent(ctx));
		}
	}

	private void confirm(ConfirmMsgResponse response, GameClientChannelContext ctx, GameClientConfig gameClientConfig) throws Exception {
		// 校验失败（token 不对）：关闭连接，不上线
		if (response.getHeader().getErrorCode() != 0) {
			// Returning here skips key setup, so neither codec gets a key and no heartbeat handler
			// is added.
			ctx.getChannel().close();
			return;
		}
		// 用 RSA 私钥解出 AES 秘钥，之后收发的包体都用它加解密
		byte[] secretKey = Base64.decode(response.getBodyObj().getSecretKey(), Base64.DEFAULT);
		String aesKey = new String(RsaUtil.decrypt(gameClientConfig.getRsaPrivateKey(), secretKey), StandardCharsets.UTF_8);
		// Handlers are found by pipeline name; a missing name makes get return null and the setter
		// call throw.
		ChannelPipeline pipeline = ctx.getChannel().pipeline();
		((DecodeHandler) pipeline.get("DecodeHandler")).setAesScreteKey(aesKey);
		((EncodeHandler) pipeline.get("EncodeHandler")).setAesSecretKey(aesKey);
		// 心跳处理放在最后，加入管道即开始定时发送心跳
		HeartbeatHandler heartbeatHandler = new HeartbeatHandler();
		heartbeatHandler.setConfirmSuccess(true);
		// Keys go in before the heartbeat handler so its first packet is already encrypted; the
		// online event fires last, once the connection can send.
		pipeline.addLast(heartbeatHandler);
		OnlineEventSourceMgr.getInstance().fireOnlineEvent(new OnlineEvent(ctx));
	}
}
