package com.sytera.d8.common;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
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
import java.util.Map;

/**
 * 应用: 全局实例, 启动时安装数据库
 */
public class D8Application extends Application {

	private static D8Application instance;

	/** 关注的好友页面的数据, 按用户编号 */
	public static HashMap<String, MyConcernBean> myconcerns = new HashMap<String, MyConcernBean>();

	public static IWXAPI api;// 微信: 登录和分享

	private Tencent mTencent;// QQ: 登录和分享

	private LocalAddressBean location = new LocalAddressBean();

	private Map<String, User> contactList;// 聊天联系人, 按用户名

	private static RequestQueue httpQueue;// 全应用共用的 Volley 请求队列

	public static D8Application getInstance() {
		return instance;
	}

	public static RequestQueue getHttpQueue() {
		if (httpQueue == null)
			httpQueue = Volley.newRequestQueue(instance);
		return httpQueue;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DataAccessBroker.initDB(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		api = new IWXAPI();
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
	}

	public Tencent getmTencent() {
		return mTencent;
	}

	/** 当前登录的用户, 未登录时为 null */
	public UserEntity getUser_2() {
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
		if (contactList != null)
			return contactList;
		Map<String, User> contacts = new HashMap<String, User>();
		try {
			for (String username : EMContactManager.getInstance().getContactUserNames())
				contacts.put(username, new User(username));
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
		contactList = null;
		EMChatManager.getInstance().logout(callback);
	}
}
