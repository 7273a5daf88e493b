/*
 * Read-only user profile holding the code, avatar, nickname, gender, signature, lifestyle name and
 * an integer level. The location is stored as country, province and city names rather than codes,
 * and gender is kept as a string.
 */
package com.sytera.d8.bean;

/**
 * 扫描二维码得到的用户资料
 */
public class FriendInfoBean {

	private String code;
	private String avatar;
	private String nickname;
	private String gender;
	private String signature;
	private String lifestylename;
	private String countryname;
	private String provincename;
	private String cityname;
	private int level;

	public String getCode() {
		return code;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getGender() {
		return gender;
	}

	public String getSignature() {
		return signature;
	}

	public String getLifestylename() {
		return lifestylename;
	}

	public String getCountryname() {
		return countryname;
	}

	public String getProvincename() {
		return provincename;
	}

	public String getCityname() {
		return cityname;
	}

	public int getLevel() {
		return level;
	}
}
