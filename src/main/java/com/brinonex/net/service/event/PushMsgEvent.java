/*
 * Carries the announcement body object taken from the response itself, with the message context as
 * source.
 */
package com.brinonex.net.service.event;

import com.brinonex.net.message.respone.PushMsgResponse;

import java.util.EventObject;

/**
 * 网关推送公告的事件，带公告内容
 */
public class PushMsgEvent extends EventObject {
	private PushMsgResponse.MsgBody msgbody;

	public PushMsgEvent(Object source, PushMsgResponse.MsgBody msgbody) {
		super(source);
		this.msgbody = msgbody;
	}

	public PushMsgResponse.MsgBody getMsgbody() {
		return msgbody;
	}
}
