/*
 * Process-wide registry of announcement listeners; firing calls each in registration order on the
 * calling thread.
 */
package com.brinonex.net.service.event;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 推送公告事件源，监听在主线程注册、在 netty 线程触发，同一监听只注册一次
 */
public class PushMsgEventSourceMgr {
	private static final PushMsgEventSourceMgr instance = new PushMsgEventSourceMgr();
	private final CopyOnWriteArrayList<PushMsgEventListener> listeners = new CopyOnWriteArrayList<>();

	public static PushMsgEventSourceMgr getInstance() {
		return instance;
	}

	public void addListener(PushMsgEventListener listener) {
		// addIfAbsent compares by equals, so registering the same listener again does nothing.
		listeners.addIfAbsent(listener);
	}

	public void removeAllListener() {
		listeners.clear();
	}

	public void firePushMsgEvent(PushMsgEvent event) {
		for (PushMsgEventListener listener : listeners) {
			listener.pushMsgEvent(event);
		}
	}
}
