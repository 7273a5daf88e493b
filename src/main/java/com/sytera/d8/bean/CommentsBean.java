/*
 * Read-only record of one message-board entry: the poster's avatar, nickname and user code, the
 * time it was left, and the message text.
 */
package com.sytera.d8.bean;

/**
 * 留言板的一条留言
 */
public class CommentsBean {

	private String avatar;
	private String leavetime;
	private String message;
	private String nickname;
	private String usercode;

	public String getAvatar() {
		return avatar;
	}

	public String getLeavetime() {
		return leavetime;
	}

	public String getMessage() {
		return message;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUsercode() {
		return usercode;
	}
}
