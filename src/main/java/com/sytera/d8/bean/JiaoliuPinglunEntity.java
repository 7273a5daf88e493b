/*
 * Read-only comment record linked to its post by circlecode, with the author's code, nickname and
 * avatar, the content and a time-interval text. topusernickname is the field JiaoliuPinglunAdapter
 * checks to decide whether to add the reply prefix.
 */
package com.sytera.d8.bean;

/**
 * 交流圈评论
 */
public class JiaoliuPinglunEntity {

	private int code;
	private int circlecode;
	private int usercode;
	private String nickname;
	private String avatar;
	private String content;
	private String time_interval;
	private String topusernickname;

	public int getCode() {
		return code;
	}

	public int getCirclecode() {
		return circlecode;
	}

	public int getUsercode() {
		return usercode;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getTime_interval() {
		return time_interval;
	}

	public String getTopusernickname() {
		return topusernickname;
	}
}
