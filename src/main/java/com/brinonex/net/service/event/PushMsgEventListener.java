/*
 * Receives each pushed announcement as a PushMsgEvent.
 */
package com.brinonex.net.service.event;

import java.util.EventListener;

/**
 * 推送公告监听；回调在 netty 线程上，界面操作需自行切换线程
 */
public interface PushMsgEventListener extends EventListener {

	void pushMsgEvent(PushMsgEvent event);
}
