package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.widget.ImageView;

import com.easemob.chatuidemo.domain.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytera.d8.activity.R;
import com.sytera.d8.entity.MyFriendsEntity;
import com.sytera.d8.service.MyFriendsService;

/**
 * 聊天用户的昵称和头像
 */
public class UserUtils {

	private static final DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_avatar).showImageForEmptyUri(R.drawable.default_avatar)
			.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true).cacheOnDisk(true).build();

	/** 用户信息: 好友的备注或昵称, 不是好友时昵称为用户名; 不返回 null */
	public static User getUserInfo(String username) {
		User user = new User(username);
		MyFriendsEntity friend = MyFriendsService.getFriend(username);
		if (friend != null)
			user.setNick(friend.getnotename() != null && friend.getnotename().length() > 0 ? friend.getnotename()
					: friend.getnickname());
		return user;
	}

	/** 显示图片, 地址为空或加载失败时显示默认头像 */
	public static void setUserAvatarHasUrl(Context context, String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, avatarOptions);
	}
}
