package com.sytera.d8.nets;

/**
 * 服务器返回的外层结构 {success, msg, data, sessionId}
 */
public class ResponseVo {

	private boolean success;

	public boolean isSuccess() {
		return success;
	}
}
