/*
 * Serializable record of one post, with numeric codes for the post and its author. Only the
 * comment and praise counts have setters, so they can be changed after the post is loaded while
 * every other field stays read-only. getImageBeans turns the raw image address strings into
 * ImageBeans for display.
 */
package com.sytera.d8.bean;

import com.sytera.d8.tools.MyImgTool;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 交流圈的一条动态; type 0 普通, 2 转载, 3 分享
 */
public class JiaoliuEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private int usercode;
	private int type;
	private String nickname;
	private String avatar;
	private String content;
	private String time_interval;
	private int commentscount;
	private int praisecount;
	private ArrayList<String> images;

	public int getCode() {
		return code;
	}

	public int getUsercode() {
		return usercode;
	}

	public int getType() {
		return type;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getTime_interval() {
		return time_interval;
	}

	public int getCommentscount() {
		return commentscount;
	}

	public void setCommentscount(int commentscount) {
		this.commentscount = commentscount;
	}

	public int getPraisecount() {
		return praisecount;
	}

	public void setPraisecount(int praisecount) {
		this.praisecount = praisecount;
	}

	/** 图片地址转为网络图片 */
	public ArrayList<ImageBean> getImageBeans() {
		// Builds a new list on every call; a null images field gives an empty list rather than
		// null.
		ArrayList<ImageBean> beans = new ArrayList<ImageBean>();
		if (images != null)
			for (String url : images)
				beans.add(MyImgTool.imgFromStringToBean(url, 1));
		return beans;
	}
}
