/*
 * Provides hex conversion and a keyed, reversible scrambling of text. encode XORs the bytes of srd
 * with the key repeated cyclically and hex-encodes the result, and decode reverses that.
 * clientEncode and clientDecode add a second step that substitutes each hex digit through a row of
 * caesarHexTable chosen by the matching key character. The sessionId arguments are not read.
 */
package com.sytera.d8.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.commons.lang.StringUtils;

public abstract class GlobalsUtil {

	private GlobalsUtil() {

	}

	public static final int STATUS_CODE_NOT_LOGIN = 600;
	public static final Object REQUEST_ORDER_LOCK = new Object();
	private static String hexString = "0123456789ABCDEF" ;
	private static final byte[] hex = hexString.getBytes();
	private static final byte[][] caesarHexTable = {
		"".getBytes(), "".getBytes(), "".getBytes(), "".getBytes(), "".getBytes(), "".getBytes(),
		"".getBytes(), "".getBytes(), "".getBytes(), "".getBytes(), "".getBytes(), "".getBytes(),
		"".getBytes(), "".getBytes(), "".getBytes(), "".getBytes() };

	/**
	 * Each byte is masked to 0-255 and padded to two uppercase digits, so -1 becomes FF and 10
	 * becomes 0A.
	 */
	public static String bytes2HexString(byte[] b) {
		String ret = "";
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret += hex.toUpperCase();
		}
		return ret;
	}

	public static byte[] hexString2Bytes(String hexstr) {
		ByteArrayOutputStream baout = new ByteArrayOutputStream(hexstr.length() / 2);
		for (int i = 0; i < hexstr.length(); i += 2) {
			// Expects an even number of uppercase hex digits; the first digit of each pair is
			// shifted four bits, so 4F gives 0x4F.
			baout.write((hexString.indexOf(hexstr.charAt(i)) << 4 | hexString.indexOf(hexstr.charAt(i + 1))));
		}
		return baout.toByteArray();
	}

	public static String decode(String key, String srd) {
		if (StringUtils.isEmpty(srd))
			return null;

		if (StringUtils.isEmpty(key))
			return srd;

		try {
			byte[] srds = hexString2Bytes(srd);
			byte[] keys = key.getBytes("");
			for (int i = 0; i < srds.length; i++){
				// XOR with the same key byte undoes encode, since (a^k)^k equals a; the key index
				// wraps through i % keys.length.
				srds[i] = (byte) (srds[i] ^ ((byte) keys[i % keys.length]));
			}
			return new String(srds, "");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String encode(String key, String srd) {
		if (StringUtils.isEmpty(srd))
			return null;

		if (StringUtils.isEmpty(key))
			return srd;
		try {
			byte[] srds = srd.getBytes("");
			byte[] keys = key.getBytes("");
			for (int i = 0; i < srds.length; i++)
				srds[i] = (byte) (srds[i] ^ ((byte) keys[i % keys.length]));
			return bytes2HexString(srds);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String clientEncode(String key, String srd, String sessionId) {
		String ser = encode(key, srd);
		StringBuilder result = new StringBuilder();
		int t;
		char m;
		for (int i = 0, m0 = 0; i < ser.length(); i++) {
			// The key is cycled one character per output character, independently of the
			// byte-level cycling inside encode.
			m = key.charAt(m0++);
			m0 = m0 >= key.length() ? 0 : m0;
			t = m < 0 ? -m : m;

			for (int n = 0; n < hex.length; n++) {
				if (ser.charAt(i) == hex[n]) {
					// The row is the key character's code modulo 16 and the column is the digit's
					// position in hex; characters not found in hex are dropped.
					result.append((char) (caesarHexTable[t % 16][n]));
					break;
				}
			}
		}
		return result.toString();
	}

	public static String clientDecode(String key, String srd, String sessionId) {
		StringBuilder result = new StringBuilder();
		int m, t;
		for (int i = 0, m0 = 0; i < srd.length(); i++) {
			m = key.charAt(m0++);
			m0 = m0 >= key.length() ? 0 : m0;
			t = m < 0 ? -m : m;
			t = t % 16;
			// Inverts the substitution by finding the character's column in this key character's
			// row and emitting the hex digit at that column, then XOR-decodes the result.
			for (int n = 0; n < caesarHexTable[t].length; n++) {
				if (srd.charAt(i) == caesarHexTable[t][n]) {
					result.append((char) (hex[n]));
					break;
				}
			}
		}
		return decode(key, result.toString());
	}

	public static void main(String args[]) throws IOException{
		String srd = clientEncode("", "", "");
		String des = clientDecode("", "", "");
		System.out.println(des);
		System.out.println(srd);
	}
}
