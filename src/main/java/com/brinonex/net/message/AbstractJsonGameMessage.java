/*
 * Base for messages whose body is a JSON object: subclasses pass their message code and a blank
 * body object, which read replaces.
 */
package com.brinonex.net.message;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/**
 * 包体为 UTF-8 JSON 的消息，包体对象在构造时创建，消息头带上本消息的消息号
 */
public abstract class AbstractJsonGameMessage<T> extends GameMessage {
	private static final Gson GSON = new Gson();
	private T bodyObj;

	protected AbstractJsonGameMessage(GatewayMessageCode code, T bodyObj) {
		GameMessageHeader header = new GameMessageHeader();
		header.setMessageId(code.getMessageId());
		setHeader(header);
		this.bodyObj = bodyObj;
	}

	public T getBodyObj() {
		return bodyObj;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void read(byte[] body) {
		if (body != null) {
			// The target type is bodyObj's runtime class, so bodyObj must be non-null; a null body
			// keeps the blank object.
			bodyObj = (T) GSON.fromJson(new String(body, StandardCharsets.UTF_8), bodyObj.getClass());
		}
	}

	@Override
	public byte[] write() {
		return GSON.toJson(bodyObj).getBytes(StandardCharsets.UTF_8);
	}
}
