/*
 * Process-wide registry of online listeners with one fire method per transition; listeners are
 * called in registration order on the calling thread.
 */
package com.brinonex.net.service.event;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 在线状态事件源，监听在主线程注册、在 netty 线程触发，同一监听只注册一次
 */
public class OnlineEventSourceMgr {
	private static final OnlineEventSourceMgr instance = new OnlineEventSourceMgr();
	/**
	 * Copy-on-write: each firing walks a snapshot, so listeners may be added or cleared mid-firing
	 * without error.
	 */
	private final CopyOnWriteArrayList<OnlineEventListener> listeners = new CopyOnWriteArrayList<>();

	public static OnlineEventSourceMgr getInstance() {
		return instance;
	}

	public void addListener(OnlineEventListener listener) {
		listeners.addIfAbsent(listener);
	}

	public void removeAllListener() {
		listeners.clear();
	}

	public void fireOnlineEvent(OnlineEvent event) {
		for (OnlineEventListener listener : listeners) {
			listener.onlineEvent(event);
		}
	}

	public void fireOutlineEvent(OnlineEvent event) {
		for (OnlineEventListener listener : listeners) {
			listener.outlineEvent(event);
		}
	}
}
