/*
 * Mutable holder for a city name plus a longitude and latitude as doubles; coordinates that are
 * never set stay at 0.0.
 */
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

	public void setCity(String city) {
		this.city = city;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}
