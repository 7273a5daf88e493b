// Stand-in for the WeChat SDK (WeChat can't be had here): only the members the app calls. A sign-in
// completes with the authorization code that a test or the start handed signInAs(), and otherwise reports
// that WeChat is not installed; WeChat takes every share, and the app hears no outcome of it.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class IWXAPI {

	private static volatile String code;

	/** The code the WeChat user's sign-in gives from now on; null for none (WeChat not installed). */
	public static void signInAs(String code) {
		IWXAPI.code = code;
	}

	/** Signs in: onComplete gets the authorization code (a String). */
	public void signIn(IUiListener listener) {
		if (code == null)
			listener.onError(new UiError("您还没有安装微信"));
		else
			listener.onComplete(code);
	}

	public boolean sendReq(BaseReq req) {
		return true;
	}
}
