/*
 * Small Serializable snapshot of a friend page header (avatar, nickname, assistant level) that can
 * go through ACache.put(String, Serializable).
 */
package com.sytera.d8.bean;

import java.io.Serializable;

/**
 * 好友页面顶部的缓存: 头像、昵称、助手等级
 */
public class UserDetails implements Serializable {

	private String avatar;
	private String nickname;
	/**
	 * Integer rather than int, so a level that was never set stays null.
	 */
	private Integer petlevel;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public Integer getPetlevel() {
		return petlevel;
	}

	public void setPetlevel(Integer petlevel) {
		this.petlevel = petlevel;
	}
}
