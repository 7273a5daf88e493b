/*
 * Checks input format with regular expressions that must match the whole string. Null input fails
 * the check instead of throwing.
 */
package com.sytera.d8.tools;

/**
 * 输入格式校验
 */
public class StringHelper {

	/** 手机号: 1 开头的 11 位数字 */
	public static boolean checkPhoneNumber(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/** 邮箱地址 */
	public static boolean checkEmailNumber(String email) {
		return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}
