// Stand-in for the QQ SDK (QQ can't be had here): why a QQ sign-in or share failed, see Tencent.
package com.tencent.tauth;

public class UiError {

	public final String message;

	public UiError(String message) {
		this.message = message;
	}
}
