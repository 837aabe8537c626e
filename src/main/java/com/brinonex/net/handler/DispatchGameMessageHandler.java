/*
 * Acts as the last inbound stage. It takes decoded GameMessage objects, passes heartbeats further
 * down the pipeline, and hands every other message to the dispatch service along with a
 * per-message GameClientChannelContext. On errors it schedules a reconnect check through the boot
 * stored in the shared config.
 */
package com.brinonex.net.handler;

import com.brinonex.config.GameClientConfig;
import com.brinonex.net.message.GatewayMessageCode;
import com.brinonex.net.message.GameMessage;
import com.brinonex.net.service.DispatchGameMessageService;
import com.brinonex.net.service.impl.GameClientChannelContext;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.concurrent.TimeUnit;

public class DispatchGameMessageHandler extends ChannelInboundHandlerAdapter {
	private DispatchGameMessageService dispatchGameMessageService; //消息逻辑分发处理接口
	private GameClientConfig gameClientConfig;

	public DispatchGameMessageHandler(DispatchGameMessageService dispatchGameMessageService, GameClientConfig gameClientConfig) {
		this.dispatchGameMessageService = dispatchGameMessageService;
		this.gameClientConfig = gameClientConfig;
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		ctx.channel().close();
		System.out.println("连接断开");
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		GameMessage gameMessage = (GameMessage) msg;
		//分发消息到逻辑处理代码
		if (gameMessage.getHeader().getMessageId() == GatewayMessageCode.Heartbeat.getMessageId()) {
			//心跳包
			ctx.fireChannelRead(msg);
		}else{
			// A new context wraps the channel, the message and the config for each message.
			GameClientChannelContext gameClientChannelContext = new GameClientChannelContext(ctx.channel(), gameMessage,gameClientConfig);
			dispatchGameMessageService.callMethod(gameMessage, gameClientChannelContext,gameClientConfig);
		}
	}


    @Override
    public void exceptionCaught(final ChannelHandlerContext ctx, Throwable throwable)
            throws Exception {
        System.out.println("服务异常: "+throwable+"  ctx "+ctx.handler().toString());
        // After 30 seconds on this channel's event loop, it reconnects only if the channel is no
        // longer active. doConnect then opens a new channel and replaces the boot's stored one,
        // and the boot's retry counter is left as it was.
        ctx.executor().schedule(new Runnable() { 
            @Override
            public void run() {
                if (!ctx.channel().isActive()) {
                	gameClientConfig.getBoot().doConnect();
                }
            }
        }, 30, TimeUnit.SECONDS);
    }
}
