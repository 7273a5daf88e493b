// Stand-in for the WeChat SDK (WeChat can't be had here): a share, see openapi/IWXAPI.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

	/** scene 0: to a chat, 1: to the timeline. */
	public static class Req extends BaseReq {
		public WXMediaMessage message;
		public int scene;
	}
}
