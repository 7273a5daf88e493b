/*
 * Read-only record of an address-book contact who has registered, holding phone, code, avatar and
 * nickname. It has no setters, so only reflection or the class itself can fill the fields.
 */
package com.sytera.d8.bean;

/**
 * 通讯录里已注册的联系人
 */
public class PhoneConnectBean {

	private String phone;
	private String code;
	private String avatar;
	private String nickname;

	public String getPhone() {
		return phone;
	}

	public String getCode() {
		return code;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}
}
