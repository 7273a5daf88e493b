/*
 * Resolves chat users to display data. getUserInfo starts from the username and, when the local
 * friend store has the user, prefers a non-empty note name over the nickname. setUserAvatarHasUrl
 * hands loading to ImageLoader, with the default avatar as the fallback image.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.widget.ImageView;

import com.easemob.chatuidemo.domain.User;
import com.sytera.d8.activity.R;
import com.sytera.d8.cache.ImageLoader;
import com.sytera.d8.common.Constant;
import com.sytera.d8.entity.MyFriendsEntity;
import com.sytera.d8.service.MyFriendsService;

/**
 * 聊天用户的昵称和头像
 */
public class UserUtils {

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
		new ImageLoader(context).DisplayImage(url, context, imageView, 300, R.drawable.default_avatar, Constant.HEADIMG);
	}
}
