/*
 * One reply floor on a topic: its own code, the parent topic code, author, content, time text,
 * image and floor number. The top-prefixed fields hold the nickname, content and floor number of
 * the floor it answers.
 */
package com.sytera.d8.bean;

/**
 * 话题评论 (楼层); top 开头的字段是被回复的楼层
 */
public class TopicPLBean {

	private int code;
	private int topiccode;
	private String avatar;
	private String nickname;
	private String content;
	private String time_interval;
	private String tpimage;
	/**
	 * Numbers this reply within its topic, and topfloor refers to another reply by the same kind
	 * of number.
	 */
	private int floor;
	private String topnickname;
	private String topcontent;
	private int topfloor;

	public int getCode() {
		return code;
	}

	public int getTopiccode() {
		return topiccode;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getContent() {
		return content;
	}

	public String getTime_interval() {
		return time_interval;
	}

	public String getTpimage() {
		return tpimage;
	}

	public int getFloor() {
		return floor;
	}

	public String getTopnickname() {
		return topnickname;
	}

	public String getTopcontent() {
		return topcontent;
	}

	public int getTopfloor() {
		return topfloor;
	}
}
