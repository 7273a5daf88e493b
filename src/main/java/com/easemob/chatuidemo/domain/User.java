/*
 * Holds a chat contact's display name and unread message count. The name starts as the username
 * given to the constructor until setNick replaces it.
 */
package com.easemob.chatuidemo.domain;

/**
 * 聊天联系人
 */
public class User {

	private String nick;
	private int unreadMsgCount;

	public User(String username) {
		this.nick = username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}
}
