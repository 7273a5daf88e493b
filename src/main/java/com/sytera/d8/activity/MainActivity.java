package com.sytera.d8.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.sytera.d8.common.BaseFragmentActivity;
import com.sytera.d8.view.MyNotificationMsg;

/**
 * 主页: 底部四个标签 (首页、社区、工具、我的), 各页面共用的水杯连接状态, 以及新消息通知
 */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener,
		EMChatManager.MessageListener {

	public static MainActivity instance;
	public static boolean mConnected = false;
	public static String mDeviceAddress = "";
	public static boolean isbound = false;

	private Fragment[] tabs = new Fragment[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_main);
		RadioGroup group = (RadioGroup) findViewById(R.id.tabs);
		group.setOnCheckedChangeListener(this);
		group.check(R.id.tab_main);
		EMChatManager.getInstance().addMessageListener(this);
	}

	@Override
	protected void onDestroy() {
		EMChatManager.getInstance().removeMessageListener(this);
		super.onDestroy();
	}

	/** 不是当前打开的会话的新消息, 显示通知 */
	@Override
	public void onMessage(final EMMessage message) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (!message.getFrom().equals(ChatActivity.openUser))
					((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(0,
							new MyNotificationMsg().locationNotification(MainActivity.this, message));
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int index = group.indexOfChild(group.findViewById(checkedId));
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == null)
				continue;
			if (i == index && !tabs[i].isAdded())
				ft.add(R.id.content, tabs[i]);
			else if (i == index)
				ft.show(tabs[i]);
			else if (tabs[i].isAdded())
				ft.hide(tabs[i]);
		}
		ft.commit();
	}
}
