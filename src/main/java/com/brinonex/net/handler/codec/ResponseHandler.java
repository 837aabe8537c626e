/*
 * Gets a response object for each package's message id, fills it with the header and raw body, and
 * forwards it to the next inbound handler.
 */
package com.brinonex.net.handler.codec;

import com.brinonex.net.message.GameMessage;
import com.brinonex.net.message.GameMessagePackage;
import com.brinonex.net.service.GameMessageService;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

//将消息包转换为响应对象后传给下游
public class ResponseHandler extends ChannelInboundHandlerAdapter {
    
    private GameMessageService gameMessageService;
    
    
    public ResponseHandler(GameMessageService gameMessageService){
        this.gameMessageService = gameMessageService;
    }
    
    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {

        GameMessagePackage gameMessagePackage = (GameMessagePackage) msg;
        //根据消息号获取响应对象
        int messageId = gameMessagePackage.getHeader().getMessageId();
        
        GameMessage responseMessage = gameMessageService.getResponseInstanceByMessageId(messageId);
        responseMessage.setHeader(gameMessagePackage.getHeader());
        // The body is null here when DecodeHandler saw a non-zero error code or a frame with no
        // body bytes, so each read implementation must accept null.
        responseMessage.read(gameMessagePackage.getBody());
        //向下游传递
        ctx.fireChannelRead(responseMessage);
    }

}
