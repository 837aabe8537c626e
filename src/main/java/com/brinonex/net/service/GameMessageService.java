/*
 * Maps message ids to response classes and builds a fresh instance for each incoming message, so
 * body objects are never shared between messages.
 */
package com.brinonex.net.service;

import com.brinonex.net.message.GameMessage;
import com.brinonex.net.message.respone.ConfirmMsgResponse;
import com.brinonex.net.message.respone.HeartbeatMsgResponse;
import com.brinonex.net.message.respone.OutlineMsgResponse;
import com.brinonex.net.message.respone.PushMsgResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息号与响应类的对应关系；每次按消息号创建新的响应对象，未知消息号返回 null
 */
public class GameMessageService {
	private static final GameMessageService instance = new GameMessageService();
	private final Map<Integer, Class<? extends GameMessage>> responseClassMap = new HashMap<>();

	private GameMessageService() {
		// Each response is built once here only to read the id its constructor puts in the header;
		// a repeated id would overwrite the earlier class.
		register(new ConfirmMsgResponse());
		register(new HeartbeatMsgResponse());
		register(new PushMsgResponse());
		register(new OutlineMsgResponse());
	}

	public static GameMessageService getInstance() {
		return instance;
	}

	private void register(GameMessage message) {
		responseClassMap.put(message.getHeader().getMessageId(), message.getClass());
	}

	public GameMessage getResponseInstanceByMessageId(int messageId) {
		Class<? extends GameMessage> clazz = responseClassMap.get(messageId);
		if (clazz == null) {
			return null;
		}
		try {
			// Needs a public no-argument constructor, which each registered response has; failures
			// become IllegalStateException carrying the id.
			return clazz.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("无法创建响应对象: " + messageId, e);
		}
	}
}
