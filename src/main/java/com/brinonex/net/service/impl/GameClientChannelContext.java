/*
 * Carries one dispatch's channel, received message and client config; all three are set in the
 * constructor and only read after. DispatchGameMessageService uses the channel to close it or
 * reach its pipeline.
 */
package com.brinonex.net.service.impl;

import com.brinonex.config.GameClientConfig;
import com.brinonex.net.message.GameMessage;

import io.netty.channel.Channel;

/**
 * 一条消息的处理上下文：所在连接、消息本身与客户端配置
 */
public class GameClientChannelContext {
	private Channel channel;
	private GameMessage request;
	private GameClientConfig gameClientConfig;

	public GameClientChannelContext(Channel channel, GameMessage request, GameClientConfig gameClientConfig) {
		this.channel = channel;
		this.request = request;
		this.gameClientConfig = gameClientConfig;
	}

	public Channel getChannel() {
		return channel;
	}

	public GameMessage getRequest() {
		return request;
	}

	public GameClientConfig getGameClientConfig() {
		return gameClientConfig;
	}
}
