/*
 * Sends a heartbeat request every 60 seconds from the moment it joins a pipeline, and intercepts
 * heartbeat responses once confirmSuccess is set. Until then, and for other messages, it forwards
 * whatever it reads.
 */
package com.brinonex.net.handler;

import com.brinonex.net.message.GatewayMessageCode;
import com.brinonex.net.message.GameMessage;
import com.brinonex.net.message.request.HeartbeatMsgRequest;
import com.brinonex.net.message.respone.HeartbeatMsgResponse;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.util.concurrent.TimeUnit;

public class HeartbeatHandler extends ChannelInboundHandlerAdapter {
	private final static int HEARTBEAT_INTERVAL = 60;// 单位为秒
	private long lasttime;
	/**
	 * Stays false until set, so heartbeat replies are forwarded like any other message until
	 * confirmation is reported.
	 */
	private boolean confirmSuccess;

	public void setConfirmSuccess(boolean confirmSuccess) {
		this.confirmSuccess = confirmSuccess;
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		if (confirmSuccess&&((GameMessage) msg).getHeader().getMessageId()== GatewayMessageCode.Heartbeat.getMessageId()) {
			HeartbeatMsgResponse heartBeatResp= (HeartbeatMsgResponse) msg;
			long nowTime = System.currentTimeMillis();
			long servertime = heartBeatResp.getBodyObj().getServerTime();
		} else {
			ctx.fireChannelRead(msg);
		}
	}

	//加入管道后开始定时发送心跳
	@Override
	public void handlerAdded(ChannelHandlerContext context) throws Exception {
		heartBeat(context, new HeartbeatMsgRequest());
	}

	public void heartBeat(final ChannelHandlerContext ctx, final HeartbeatMsgRequest heartBeatMsg) {
		// Each run reschedules itself only while the channel is active, so the chain ends at the
		// first tick that finds the channel closed. The same request object is written every time.
		ctx.executor().schedule(new Runnable() {
			@Override
			public void run() {
				if (ctx.channel().isActive()) {
					ctx.writeAndFlush(heartBeatMsg);
					if (lasttime > 0) {
					}
					heartBeat(ctx, heartBeatMsg);
					lasttime = System.currentTimeMillis();
				}
			}
		}, HEARTBEAT_INTERVAL, TimeUnit.SECONDS);
	}
}
