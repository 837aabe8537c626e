/*
 * Heartbeat reply under id 2; Gson fills serverTime by field name, leaving 0 when the JSON lacks
 * it. DispatchGameMessageService takes no action for this id.
 */
package com.brinonex.net.message.respone;

import com.brinonex.net.message.AbstractJsonGameMessage;
import com.brinonex.net.message.GatewayMessageCode;

//心跳回复，带服务器时间
public class HeartbeatMsgResponse extends AbstractJsonGameMessage<HeartbeatMsgResponse.HeartbeatBody> {

	public HeartbeatMsgResponse() {
		super(GatewayMessageCode.Heartbeat, new HeartbeatBody());
	}

	public static class HeartbeatBody {
		private long serverTime;

		public long getServerTime() {
			return serverTime;
		}
	}
}
