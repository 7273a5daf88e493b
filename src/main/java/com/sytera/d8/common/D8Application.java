package com.sytera.d8.common;

import android.app.Application;

import com.sytera.d8.bean.LocalAddressBean;
import com.sytera.d8.db.DataAccessBroker;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.net.SystemInfoUtil;
import com.sytera.d8.service.UserService;

/**
 * 应用: 全局实例, 启动时安装数据库
 */
public class D8Application extends Application {

	private static D8Application instance;

	private LocalAddressBean location = new LocalAddressBean();

	public static D8Application getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		DataAccessBroker.initDB(this);
	}

	/** 当前登录的用户, 未登录时为 null */
	public UserEntity getUser_2() {
		return UserService.getUser();
	}

	/** 最近一次的位置 */
	public LocalAddressBean getLocation() {
		return location;
	}

	public String getVersionName() {
		return SystemInfoUtil.getAppVersionName(this);
	}
}
