// Stand-in for the WeChat SDK (WeChat can't be had here): the page a share links to, see openapi/IWXAPI.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

	public String webpageUrl;
}
