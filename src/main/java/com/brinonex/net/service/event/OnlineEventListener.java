/*
 * One listener receives both transitions; both callbacks get the same event type.
 */
package com.brinonex.net.service.event;

import java.util.EventListener;

/**
 * 在线状态监听；回调在 netty 线程上，界面操作需自行切换线程
 */
public interface OnlineEventListener extends EventListener {

	void onlineEvent(OnlineEvent event);

	void outlineEvent(OnlineEvent event);
}
