/*
 * Announcement pushed under id 3; Gson fills MsgBody by its field names, and
 * DispatchGameMessageService hands that body object to push listeners.
 */
package com.brinonex.net.message.respone;

import com.brinonex.net.message.AbstractJsonGameMessage;
import com.brinonex.net.message.GatewayMessageCode;

//网关推送的公告
public class PushMsgResponse extends AbstractJsonGameMessage<PushMsgResponse.MsgBody> {

	public PushMsgResponse() {
		super(GatewayMessageCode.PushMsg, new MsgBody());
	}

	public static class MsgBody {
		private String title;
		private String content;
		private String imgurl;
		private String linkurl;
		/**
		 * Gson leaves 0 here and the strings null when the JSON omits them.
		 */
		private int type;

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getImgurl() {
			return imgurl;
		}

		public String getLinkurl() {
			return linkurl;
		}

		public int getType() {
			return type;
		}
	}
}
