// Stand-in for the chat service's client library (the service can't be had here): see chat/ChatServer.
package com.easemob.exceptions;

/** A refused chat call. */
public class EaseMobException extends Exception {

	public EaseMobException(String message) {
		super(message);
	}
}
