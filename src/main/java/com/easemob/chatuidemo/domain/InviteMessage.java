/*
 * Serializable value object for one friend or group notification. It is persisted by
 * InviteMessgeDao and passed to another screen as an Intent extra. Its stored fields mirror the
 * DAO's columns. nickname and avatar are display data filled in from fetched profiles and are not
 * saved.
 */
package com.easemob.chatuidemo.domain;

import java.io.Serializable;

/**
 * 好友申请或入群申请的通知
 */
public class InviteMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 状态; 数据库里存序号, 不能改变顺序 */
	public enum InviteMesageStatus {
		/** 对方同意了我的申请 */
		BEAGREED,
		/** 对方申请加我为好友 */
		BEINVITEED,
		/** 对方申请加入我的群 */
		BEAPPLYED,
		/** 我同意了 */
		AGREED,
		/** 我拒绝了 */
		REFUSED
	}

	private int id;
	private String from;
	/**
	 * null when the notification is not about a group. The DAO stores that case as an empty
	 * string.
	 */
	private String groupId;
	private String reason;
	/**
	 * Sort key for getMessagesList, which lists the newest first.
	 */
	private long time;
	private InviteMesageStatus status;
	/**
	 * Not persisted. ContactlistActivity sets it once the sender's profile arrives, and until then
	 * it is null.
	 */
	private String nickname;
	private String avatar;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
