// Stand-in for the chat service's client library (the service can't be had here): a conversation in ChatServer.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	public enum EMConversationType {
		Chat
	}

	private final String peer;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String peer) {
		this.peer = peer;
	}

	public String getUserName() {
		return peer;
	}

	/** Adds the message once. */
	public synchronized void addMessage(EMMessage message) {
		if (!messages.contains(message))
			messages.add(message);
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	synchronized void clear() {
		messages.clear();
	}
}
