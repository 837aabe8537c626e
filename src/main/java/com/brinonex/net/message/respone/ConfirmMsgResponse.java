/*
 * Confirm reply under id 1; Gson fills secretKey by reflection despite the missing setter, and
 * DispatchGameMessageService Base64-decodes and RSA-decrypts it.
 */
package com.brinonex.net.message.respone;

import com.brinonex.net.message.AbstractJsonGameMessage;
import com.brinonex.net.message.GatewayMessageCode;

//校验回复，带用 RSA 公钥加密并 Base64 编码的 AES 秘钥
public class ConfirmMsgResponse extends AbstractJsonGameMessage<ConfirmMsgResponse.ConfirmBody> {

	public ConfirmMsgResponse() {
		super(GatewayMessageCode.ConnectConfirm, new ConfirmBody());
	}

	public static class ConfirmBody {
		private String secretKey;

		public String getSecretKey() {
			return secretKey;
		}
	}
}
