/*
 * Converts ints and shorts to little-endian byte arrays and formats bytes as space-separated hex
 * text.
 */
package com.sytera.d8.utils;

/**
 * 蓝牙数据帧的字节转换, 多字节数值低位在前
 */
public class CHexConver {

	/** 前 len 个字节的十六进制, 空格分隔 */
	public static String byte2HexStr(byte[] b, int len) {
		StringBuilder sb = new StringBuilder();
		// Stops at the array end when len is larger: bytes {1, -1} with len 5 give "01 FF".
		for (int i = 0; i < len && i < b.length; i++)
			sb.append(String.format("%02X ", b[i]));
		return sb.toString().trim();
	}

	public static byte[] intToBytes(int value) {
		// Lowest byte first: 0x12345678 gives 78 56 34 12.
		return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
	}

	public static byte[] toBytes(short value) {
		return new byte[] { (byte) value, (byte) (value >> 8) };
	}
}
