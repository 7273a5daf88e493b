/*
 * Sends one HTTP request per call, with the payload as a single form field named data. For GET the
 * field is appended to the URL; for POST it is written as a urlencoded body. The reply body is
 * returned as UTF-8 text. execute runs the payload and the reply through LDRestCodec, while the
 * other two methods send the payload as given. A non-200 status and any other failure both surface
 * as LDRestException.
 */
package com.ld.rest.core;

import com.ld.rest.tools.LDRestCodec;
import com.ld.rest.tools.LDRestException;

import com.sytera.d8.net.HttpUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * REST 客户端: 把 JSON 参数作为 data 参数发送 (GET 放在地址里, POST 放在表单里), 返回服务器的应答文本.
 */
public class LDRestClient {

	private String url;
	/**
	 * Any value other than POST, ignoring case, is sent as GET.
	 */
	private String method = "GET";
	private String data;
	/**
	 * Seconds; send multiplies by 1000. Left at 0, HttpURLConnection waits without a timeout.
	 */
	private int connectTimeout;
	private int socketTimeout;

	public LDRestClient(String url) {
		this.url = url;
	}

	/** 连接超时, 秒 */
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	/** 读取超时, 秒 */
	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setData(String data) {
		this.data = data;
	}

	/** 参数与应答都经 Base64 编码 */
	public String execute() throws LDRestException {
		return LDRestCodec.decodeData(send(LDRestCodec.encodeData(data)));
	}

	/** 参数不编码 */
	public String noEncodeExecute() throws LDRestException {
		return send(data);
	}

	/** 参数与应答都不编码 */
	public String noExecute() throws LDRestException {
		return send(data);
	}

	private String send(String payload) throws LDRestException {
		try {
			// A null payload is sent as an empty data field. URL-encoding keeps characters such as
			// & and + intact in both the query and the form body.
			String param = "data=" + URLEncoder.encode(payload == null ? "" : payload, "UTF-8");
			boolean post = "POST".equalsIgnoreCase(method);
			HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + "?" + param).openConnection();
			conn.setConnectTimeout(connectTimeout * 1000);
			conn.setReadTimeout(socketTimeout * 1000);
			conn.setRequestMethod(post ? "POST" : "GET");
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(param.getBytes("UTF-8"));
				out.close();
			}
			// Only status 200 counts as success. Any other status, 201 included, throws with the
			// code in the message.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new LDRestException("HTTP " + conn.getResponseCode());
			return new String(HttpUtil.readInputStream(conn.getInputStream()), "UTF-8");
		} catch (LDRestException e) {
			// Rethrown as is, so the status exception is not wrapped again by the generic catch
			// below.
			throw e;
		} catch (Exception e) {
			throw new LDRestException(e.getMessage(), e);
		}
	}
}
