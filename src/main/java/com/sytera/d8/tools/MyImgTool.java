/*
 * Wraps an image URL and its type code into a new ImageBean for callers.
 */
package com.sytera.d8.tools;

import com.sytera.d8.bean.ImageBean;

public class MyImgTool {
	
	public static ImageBean imgFromStringToBean(String url, int type){
		ImageBean imgBean = new ImageBean();
		imgBean.setImgType(type);
		imgBean.setImgUrl(url);
		return imgBean;
	}

}
