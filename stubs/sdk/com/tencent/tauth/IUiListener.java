// Stand-in for the QQ SDK (QQ can't be had here): the outcome of a QQ sign-in or share, see Tencent.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
