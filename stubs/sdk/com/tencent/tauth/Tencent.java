// Stand-in for the QQ SDK (QQ can't be had here): only the members the app calls. A sign-in completes with
// the identity that a test or the start handed signInAs(), and otherwise reports that QQ is not installed; a
// share reports the outcome handed shareOutcome(), cancel by default.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.open.utils.Global;

public class Tencent {

	public enum Outcome {
		COMPLETE, ERROR, CANCEL
	}

	private static volatile String openid, openkey;
	private static volatile Outcome shareOutcome = Outcome.CANCEL;

	/** The QQ user who signs in from now on; null for none (QQ not installed). */
	public static void signInAs(String openid, String openkey) {
		Tencent.openid = openid;
		Tencent.openkey = openkey;
	}

	/** What the shares report from now on. */
	public static void shareOutcome(Outcome outcome) {
		shareOutcome = outcome;
	}

	public static Tencent createInstance(String appId, Context context) {
		Global.setContext(context);
		return new Tencent();
	}

	/** Signs in: onComplete gets a Bundle with openid and openkey. */
	public void login(Activity activity, IUiListener listener) {
		if (openid == null) {
			listener.onError(new UiError("您还没有安装QQ"));
			return;
		}
		Bundle identity = new Bundle();
		identity.putString("openid", openid);
		identity.putString("openkey", openkey);
		listener.onComplete(identity);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		report(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		report(listener);
	}

	private static void report(IUiListener listener) {
		if (shareOutcome == Outcome.COMPLETE)
			listener.onComplete(null);
		else if (shareOutcome == Outcome.ERROR)
			listener.onError(new UiError("分享失败"));
		else
			listener.onCancel();
	}
}
