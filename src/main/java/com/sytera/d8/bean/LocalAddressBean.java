package com.sytera.d8.bean;

/**
 * 设备位置
 */
public class LocalAddressBean {

	private String city;
	private double longitude;
	private double latitude;

	public String getCity() {
		return city;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}
}
