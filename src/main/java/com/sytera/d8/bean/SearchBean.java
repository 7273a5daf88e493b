/*
 * Read-only result of a user search holding code, nickname and avatar. Without setters, only
 * reflection can fill the fields.
 */
package com.sytera.d8.bean;

/**
 * 搜索到的用户
 */
public class SearchBean {

	private String code;
	private String nickname;
	private String avatar;

	public String getCode() {
		return code;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}
}
