/*
 * Forced-offline notice under id 4; receiving it is enough for DispatchGameMessageService to fire
 * the outline event.
 */
package com.brinonex.net.message.respone;

import com.brinonex.net.message.AbstractJsonGameMessage;
import com.brinonex.net.message.GatewayMessageCode;

//网关强制下线通知，包体可为空
public class OutlineMsgResponse extends AbstractJsonGameMessage<OutlineMsgResponse.OutlineBody> {

	public OutlineMsgResponse() {
		super(GatewayMessageCode.Outline, new OutlineBody());
	}

	public static class OutlineBody {
	}
}
