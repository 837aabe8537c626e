/*
 * Heartbeat request under id 2; its empty body serializes to {} and is encrypted once a key is
 * set.
 */
package com.brinonex.net.message.request;

import com.brinonex.net.message.AbstractJsonGameMessage;
import com.brinonex.net.message.GatewayMessageCode;

//心跳请求，包体为空
public class HeartbeatMsgRequest extends AbstractJsonGameMessage<HeartbeatMsgRequest.HeartbeatBody> {

	public HeartbeatMsgRequest() {
		super(GatewayMessageCode.Heartbeat, new HeartbeatBody());
	}

	public static class HeartbeatBody {
	}
}
