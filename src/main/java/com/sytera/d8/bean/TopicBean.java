/*
 * Community topic as shown in a list: code, title, author nickname and avatar, text, image,
 * relative time text, view and comment counts, favourite value and an essential flag. Only
 * commentcount and favorite have setters, so these two can be changed in place after loading.
 */
package com.sytera.d8.bean;

/**
 * 社区话题
 */
public class TopicBean {

	private int code;
	private String title;
	private String nickname;
	private String avatar;
	private String content;
	private String topicimage;
	private String time_interval;
	private int viewcount;
	private int commentcount;
	private int favorite;
	private boolean isessential;

	public int getCode() {
		return code;
	}

	public String getTitle() {
		return title;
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

	public String getTopicimage() {
		return topicimage;
	}

	public String getTime_interval() {
		return time_interval;
	}

	public int getViewcount() {
		return viewcount;
	}

	public int getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	/**
	 * The getter keeps the field name isessential after the is prefix.
	 */
	public boolean isIsessential() {
		return isessential;
	}
}
