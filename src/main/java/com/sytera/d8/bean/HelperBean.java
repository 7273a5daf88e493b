/*
 * Read-only helper record: a nickname, a salutation, an integer level and an integral count.
 */
package com.sytera.d8.bean;

/**
 * 小助手
 */
public class HelperBean {

	private String nickname;
	private String salutation;
	private int level;
	private int integral;

	public String getNickname() {
		return nickname;
	}

	public String getSalutation() {
		return salutation;
	}

	public int getLevel() {
		return level;
	}

	public int getIntegral() {
		return integral;
	}
}
