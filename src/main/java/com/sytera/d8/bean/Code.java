/*
 * Read-only holder for an SMS verification code and the number of seconds to wait before it can be
 * resent.
 */
package com.sytera.d8.bean;

/**
 * 短信验证码: 验证码和重发倒计时秒数
 */
public class Code {

	private String captcha;
	private int times;

	public String getCaptcha() {
		return captcha;
	}

	public int getTimes() {
		return times;
	}
}
