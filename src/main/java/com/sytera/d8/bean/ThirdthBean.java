/*
 * Carries a QQ or WeChat user's profile (avatar, nickname, gender, openid and token) from a first
 * third-party login. Because it implements Parcelable, it can be packed into a Parcel and passed
 * between Android components, for example as an Intent extra.
 */
package com.sytera.d8.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * QQ / 微信首次登录时的第三方资料
 */
public class ThirdthBean implements Parcelable {

	private String avatar;
	private String nickname;
	private int gender;
	private String openid;
	private String token;

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Gender has a setter but no getter, yet it is still written to and read back from the parcel.
	 */
	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel contents hold no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match createFromParcel exactly: avatar, nickname, gender, openid,
		// token. Reordering one side shifts every value read back.
		dest.writeString(avatar);
		dest.writeString(nickname);
		dest.writeInt(gender);
		dest.writeString(openid);
		dest.writeString(token);
	}

	public static final Parcelable.Creator<ThirdthBean> CREATOR = new Parcelable.Creator<ThirdthBean>() {
		public ThirdthBean createFromParcel(Parcel in) {
			// Assigns the private fields directly, which the nested creator may do because it sits
			// inside ThirdthBean.
			ThirdthBean bean = new ThirdthBean();
			bean.avatar = in.readString();
			bean.nickname = in.readString();
			bean.gender = in.readInt();
			bean.openid = in.readString();
			bean.token = in.readString();
			return bean;
		}

		public ThirdthBean[] newArray(int size) {
			return new ThirdthBean[size];
		}
	};
}
