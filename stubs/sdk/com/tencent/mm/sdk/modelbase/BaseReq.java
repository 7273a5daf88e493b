// Stand-in for the WeChat SDK (WeChat can't be had here): a request to WeChat, see openapi/IWXAPI.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;
}
