/*
 * Mutable holder for the latest message left for someone, together with the nickname attached to
 * it.
 */
package com.sytera.d8.bean;

/**
 * 给某人的最新留言
 */
public class CommentBean {

	private String message;
	private String nickname;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
