// Stand-in for the chat service's client library (the service can't be had here): see chat/ChatServer.
package com.easemob;

/** The outcome of a chat call. */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
