/*
 * Mutable image reference made of a type flag and an address. It is Serializable, so it can be
 * placed in an Intent or a Bundle.
 */
package com.sytera.d8.bean;

import java.io.Serializable;

/**
 * 一张图片: 类型 (1 为网络地址) 和地址
 */
public class ImageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int imgType;
	private String imgUrl;

	public int getImgType() {
		return imgType;
	}

	public void setImgType(int imgType) {
		this.imgType = imgType;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
