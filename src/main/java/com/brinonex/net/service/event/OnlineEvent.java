/*
 * In the dispatch code the source is the message's GameClientChannelContext.
 */
package com.brinonex.net.service.event;

import java.util.EventObject;

/**
 * 连接校验成功（上线）或被网关强制下线的事件
 */
public class OnlineEvent extends EventObject {

	public OnlineEvent(Object source) {
		super(source);
	}
}
