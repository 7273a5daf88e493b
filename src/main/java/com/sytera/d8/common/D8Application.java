/*
 * Application object that sets up shared services at startup and holds app-wide state. onCreate
 * stores the singleton, installs the database, initialises universal-image-loader, creates the
 * WeChat and QQ clients and registers a chat contact listener. The getters then read that state or
 * build it on first use. Chat contacts are cached in contactList with a fixed new-friends entry;
 * its unread count rises with each saved invitation and is reset by logout.
 */
package com.sytera.d8.common;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.InviteMessage.InviteMesageStatus;
import com.easemob.chatuidemo.domain.User;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.sytera.d8.bean.LocalAddressBean;
import com.sytera.d8.bean.MyConcernBean;
import com.sytera.d8.db.DataAccessBroker;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.net.SystemInfoUtil;
import com.sytera.d8.service.UserService;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用: 全局实例, 启动时安装数据库
 */
public class D8Application extends Application {

	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static D8Application instance;

	/** 关注的好友页面的数据, 按用户编号 */
	public static HashMap<String, MyConcernBean> myconcerns = new HashMap<String, MyConcernBean>();

	public static IWXAPI api;// 微信: 登录和分享

	private Tencent mTencent;// QQ: 登录和分享

	private LocalAddressBean location = new LocalAddressBean();

	private Map<String, User> contactList;// 聊天联系人, 按用户名

	/** 通讯录里"新的朋友"一项: 未读的好友通知数 */
	private final User newFriends = new User("item_new_friends");

	private static RequestQueue httpQueue;// Volley 的请求队列

	public static D8Application getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the other setup steps, so anything they reach through getInstance sees
		// this object.
		instance = this;
		DataAccessBroker.initDB(this);
		// Must run before any displayImage or FileCache.deleteFile call, because both use the
		// global loader.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		api = new IWXAPI();
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		EMContactManager.getInstance().setContactListener(new EMContactListener() {

			@Override
			public void onContactInvited(String username, String reason) {
				saveInvite(username, reason, InviteMesageStatus.BEINVITEED);
			}

			@Override
			public void onContactAdded(List<String> usernames) {
				// New contacts go into the map returned by getContactList, which builds it on
				// first use.
				for (String username : usernames)
					getContactList().put(username, new User(username));
			}

			@Override
			public void onContactAgreed(String username) {
				saveInvite(username, null, InviteMesageStatus.BEAGREED);
			}
		});
	}

	/** 保存收到的好友通知, "新的朋友"的未读数加一 */
	private void saveInvite(String username, String reason, InviteMesageStatus status) {
		InviteMessage message = new InviteMessage();
		message.setFrom(username);
		message.setReason(reason);
		message.setTime(System.currentTimeMillis());
		message.setStatus(status);
		new InviteMessgeDao(this).saveMessage(getUserName(), message);
		// Rises for both invitations and agreements; logout resets it to 0.
		newFriends.setUnreadMsgCount(newFriends.getUnreadMsgCount() + 1);
	}

	/** Volley 的请求队列, 第一次使用时建立 */
	public static RequestQueue getHttpQueue() {
		// Built from the application context, so it needs onCreate to have set instance.
		if (httpQueue == null)
			httpQueue = Volley.newRequestQueue(instance);
		return httpQueue;
	}

	public Tencent getmTencent() {
		return mTencent;
	}

	/** 当前登录的用户, 未登录时为 null */
	public UserEntity getLoginUser() {
		return UserService.getUser();
	}

	/** 最近一次的位置 */
	public LocalAddressBean getLocation() {
		return location;
	}

	public int getVersionCode() {
		return SystemInfoUtil.getAppVersionCode(this);
	}

	public String getVersionName() {
		return SystemInfoUtil.getAppVersionName(this);
	}

	/** 聊天联系人, 登录聊天后第一次使用时取得 */
	public Map<String, User> getContactList() {
		// Once cached, the same map is returned until logout sets it to null.
		if (contactList != null)
			return contactList;
		Map<String, User> contacts = new HashMap<String, User>();
		contacts.put("item_new_friends", newFriends);
		try {
			for (String username : EMContactManager.getInstance().getContactUserNames())
				contacts.put(username, new User(username));
			// Cached only after the contact names load. On EaseMobException, the map holding only
			// the new-friends entry is returned but not kept, so the next call tries again.
			contactList = contacts;
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		return contacts;
	}

	/** 登录聊天的用户名, 即用户编号 */
	public String getUserName() {
		return EMChatManager.getInstance().getCurrentUser();
	}

	/** 退出聊天; callback 可为 null */
	public void logout(EMCallBack callback) {
		// Dropping the cached map makes the next getContactList reload contacts for whichever user
		// logs in next.
		contactList = null;
		newFriends.setUnreadMsgCount(0);
		EMChatManager.getInstance().logout(callback);
	}
}
