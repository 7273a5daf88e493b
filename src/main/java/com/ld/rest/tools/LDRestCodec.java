/*
 * Converts REST payloads between plain strings and Base64 text, and can also pass them through
 * GlobalsUtil's client cipher with a parameter the caller supplies. The keyed decoder
 * Base64-decodes first and then deciphers. The keyed encoder ciphers the data, puts it in a map
 * with the key, and Base64-encodes the serialised map. The encoders return null for null data,
 * while the decoders have no null check. Any UnsupportedEncodingException from the UTF-8
 * conversion is rethrown as LDRestException.
 */
package com.ld.rest.tools;

import android.util.Base64;

import com.sytera.d8.nets.JsonUtil;
import com.sytera.d8.utils.GlobalsUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class LDRestCodec {
	/**
	 * 得到Base64位解码并解密后的数据
	 *
	 * @param enParam
	 *            解密参数
	 * @param data
	 *            下载的data
	 * @return 解密后的数据
	 * @throws LDRestException
	 */
	public static String decodeData(String enParam, String data)
			throws LDRestException {
		try {
			String datas = new String(Base64.decode(data.getBytes("utf-8"), Base64.DEFAULT));
			return GlobalsUtil.clientDecode(enParam, datas, "1");
		} catch (UnsupportedEncodingException e) {
			throw new LDRestException(e.getMessage(), e.getCause());
		}
	}

	/**
	 * 得到Base64位解码后的数据
	 *
	 * @param data
	 *            下载的data
	 * @return 解码后的数据
	 * @throws LDRestException
	 */
	public static String decodeData(String data)
			throws LDRestException {
		try {
			return new String(Base64.decode(data.getBytes("utf-8"), Base64.DEFAULT));
		} catch (UnsupportedEncodingException e) {
			throw new LDRestException(e.getMessage(), e.getCause());
		}
	}

	/**
	 * 得到Base64位加密后的数据
	 *
	 * @param enParam
	 *            加密参数
	 * @param data
	 *            上传的data
	 * @return 加密后的数据, data为null时返回null
	 * @throws LDRestException
	 */
	public static String encodeData(String enParam, String data)
			throws LDRestException {
		try {
			if (data == null)
				return null;
			Map<String, Object> params = new HashMap<String, Object>();
			// The key is stored next to the ciphered data in the same map before serialisation.
			params.put("key", enParam);
			// 加密data
			params.put("data", GlobalsUtil.clientEncode(enParam, data, "1"));
			return new String(Base64.encode(JsonUtil.toString(params)
					.getBytes("utf-8"), Base64.NO_WRAP));
		} catch (UnsupportedEncodingException e) {
			throw new LDRestException(e.getMessage(), e.getCause());
		}
	}

	/**
	 * 得到Base64位编码后的数据
	 *
	 * @param data
	 *            上传的data
	 * @return 编码后的数据, data为null时返回null
	 * @throws LDRestException
	 */
	public static String encodeData(String data)
			throws LDRestException {
		try {
			if (data == null)
				return null;
			// NO_WRAP gives single-line output; this unkeyed pair only Base64-encodes, with no
			// cipher and no map.
			return new String(Base64.encode(data.getBytes("utf-8"),
					Base64.NO_WRAP));
		} catch (UnsupportedEncodingException e) {
			throw new LDRestException(e.getMessage(), e.getCause());
		}
	}
}
