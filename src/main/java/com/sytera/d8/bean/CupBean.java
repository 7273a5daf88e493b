/*
 * Read-only details of one cup: its device identifier, name, creation time and an integer vol
 * value.
 */
package com.sytera.d8.bean;

/**
 * 水杯详情
 */
public class CupBean {

	private String device;
	private String name;
	private String create_time;
	private int vol;

	public String getDevice() {
		return device;
	}

	public String getName() {
		return name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public int getVol() {
		return vol;
	}
}
