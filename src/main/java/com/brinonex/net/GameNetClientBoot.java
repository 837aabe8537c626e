/*
 * Connects a game client to a gateway over TCP with Netty and keeps trying to reconnect. init
 * copies the gateway address, token and key into a GameClientConfig and registers this boot on it
 * so pipeline handlers can call doConnect later. It then builds the bootstrap and connects. On
 * each successful connect a confirmation request carrying the token is sent, while failed connects
 * post retries to an Android Handler. stop cancels posted retries, closes the channel and shuts
 * the event loop group down.
 */
package com.brinonex.net;

import android.os.Handler;

import com.brinonex.config.GameClientConfig;
import com.brinonex.net.handler.DispatchGameMessageHandler;
import com.brinonex.net.handler.codec.DecodeHandler;
import com.brinonex.net.handler.codec.EncodeHandler;
import com.brinonex.net.handler.codec.ResponseHandler;
import com.brinonex.net.message.request.ConfirmMesgRequest;
import com.brinonex.net.service.DispatchGameMessageService;
import com.brinonex.net.service.GameMessageService;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

public class GameNetClientBoot {

	private GameClientConfig gameClientConfig;
	private GameMessageService gameMessageService;// 消息与对象实体关联服务
	private DispatchGameMessageService dispatchGameMessageService;
	private EventLoopGroup eventGroup;// 事件组
	private Bootstrap bootstrap;
	private Channel channel;
	private int connectCount;
	/**
	 * Created in init with no Looper argument, so the calling thread needs a Looper, and retry
	 * Runnables run on that thread rather than on the Netty event loop.
	 */
	private Handler mHandler;

	public void init(NetGatewayInfo networkInfo) {
		mHandler = new Handler();
		gameClientConfig = new GameClientConfig();
		gameClientConfig.setDefaultGameGatewayHost(networkInfo.ip);
		gameClientConfig.setDefaultGameGatewayPort(networkInfo.port);
		gameClientConfig.setGatewayToken(networkInfo.token);
		gameClientConfig.setRsaPrivateKey(networkInfo.rsaPrivateKey);
		gameMessageService = GameMessageService.getInstance();// 初始化消息与服务关联关系
		dispatchGameMessageService = DispatchGameMessageService.getInstance();// 获取消息分发服务
		// Must come before onRequest, because pipeline handlers read the boot back from this
		// config to reconnect after errors.
		gameClientConfig.setBoot(this);
		onRequest();
	}

	private void onRequest() {
		eventGroup = new NioEventLoopGroup();
		bootstrap = new Bootstrap();// socket启动引导类
		bootstrap.channel(NioSocketChannel.class).group(eventGroup); // 设置服务传输通道类
		bootstrap.option(ChannelOption.TCP_NODELAY, true);
		bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
		bootstrap.option(ChannelOption.SO_TIMEOUT, 20);
		// Runs for every new channel, so each reconnect gets fresh handler instances sharing this
		// config and these services.
		bootstrap.handler(new ChannelInitializer<SocketChannel>() {
			@Override
			protected void initChannel(SocketChannel channel) throws Exception {
				// Outbound writes pass through EncodeHandler; inbound bytes go through the frame
				// decoder, DecodeHandler, ResponseHandler and then dispatch, in that order. The
				// frame decoder reads a 4-byte length at offset 0 that counts itself (adjustment
				// -4) and strips nothing. A value of 100 therefore yields a 100-byte frame that
				// still starts with the length, which DecodeHandler reads as messageSize. Frames
				// over 4 MiB fail.
				channel.pipeline()
						.addLast("EncodeHandler", new EncodeHandler(gameClientConfig))
						.addLast(new LengthFieldBasedFrameDecoder(4 * 1024 * 1024, 0, 4, - 4, 0))
						.addLast("DecodeHandler", new DecodeHandler())
						.addLast("responseHandler", new ResponseHandler(gameMessageService))// 处理消息
						.addLast(new DispatchGameMessageHandler(dispatchGameMessageService, gameClientConfig));

			}
		});
		doConnect();
	}

	/**
	 * 连接网关
	 */
	public void doConnect() {
		try {
			ChannelFuture channelFuture = bootstrap.connect(new InetSocketAddress(gameClientConfig.getDefaultGameGatewayHost(), gameClientConfig.getDefaultGameGatewayPort()));
			// Stored before the connect completes so the listener and stop can reach it; each call
			// replaces the previous channel.
			channel = channelFuture.channel();
			channelFuture.addListener(channelFutureListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ChannelFutureListener channelFutureListener = new ChannelFutureListener() {
		@Override
		public void operationComplete(ChannelFuture future) throws Exception {
			if (future.isSuccess()) {
				System.out.print("连接成功");
				// A later outage starts a fresh round of retries.
				connectCount = 0;
				// 校验
				ConfirmMesgRequest request = new ConfirmMesgRequest();
				request.getBodyObj().setToken(gameClientConfig.getGatewayToken());
				channel.writeAndFlush(request);
			} else {
				// Up to 5 retries, 30 seconds apart; the counter is only raised when a retry runs,
				// so attempts total six before it resets to 0, as it does on a connect.
				if (connectCount < 5) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							connectCount++;
							doConnect();
						}
					}, 30 * 1000);
				} else {
					connectCount = 0;
				}
			}
		}
	};

	public void stop() {
		if (eventGroup != null && !eventGroup.isShutdown()) {
			// A retry still posted would connect again on the shut-down group.
			mHandler.removeCallbacksAndMessages(null);
			channel.close();
			// Waits a 5-second quiet period for late tasks, but no more than 30 seconds in total.
			eventGroup.shutdownGracefully(5, 30, TimeUnit.SECONDS);
		}

	}

}
