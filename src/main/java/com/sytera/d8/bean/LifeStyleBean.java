/*
 * Read-only pair of a code and a name; toString returns the name, so ArrayAdapter rows show it.
 */
package com.sytera.d8.bean;

/**
 * 生活习性
 */
public class LifeStyleBean {

	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
