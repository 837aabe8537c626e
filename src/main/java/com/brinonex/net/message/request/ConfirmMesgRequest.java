/*
 * Confirm request sent under id 1, so EncodeHandler never encrypts it; the caller sets the token
 * on getBodyObj() before sending.
 */
package com.brinonex.net.message.request;

import com.brinonex.net.message.AbstractJsonGameMessage;
import com.brinonex.net.message.GatewayMessageCode;

//连接成功后发送的校验请求，携带网关 token
public class ConfirmMesgRequest extends AbstractJsonGameMessage<ConfirmMesgRequest.ConfirmBody> {

	public ConfirmMesgRequest() {
		super(GatewayMessageCode.ConnectConfirm, new ConfirmBody());
	}

	public static class ConfirmBody {
		private String token;

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}
	}
}
