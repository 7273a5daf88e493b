// Stand-in for the chat service's client library (the service can't be had here): a message.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

	public enum Type {
		TXT
	}

	private TextMessageBody body;
	String from;
	private String to;
	private final Map<String, String> attributes = new HashMap<String, String>();

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage();
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}

	public TextMessageBody getBody() {
		return body;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	/** The attribute's value, or defaultValue when the message has none. */
	public String getStringAttribute(String name, String defaultValue) {
		return attributes.containsKey(name) ? attributes.get(name) : defaultValue;
	}
}
