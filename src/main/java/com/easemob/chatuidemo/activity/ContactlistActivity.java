/*
 * Lists friend notifications first and friends after them in one ListView, with the unread count
 * on the new-friends header. onResume reads the header's count into the label and zeroes it. It
 * then loads this user's notifications from the local database and shows them at once. Next it
 * asks D8Api for the friend list, the applicants, and the profiles of other notification senders.
 * Each reply merges into friends or people and calls show again, so names fill in as answers
 * arrive.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.User;
import com.sytera.d8.activity.BecomeFriendsActivity;
import com.sytera.d8.activity.MyFriendInfo2Activity;
import com.sytera.d8.activity.R;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.MyFriendsEntity;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.service.MyFriendsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录: 新的朋友 (好友通知, 打开后未读数清零) 和我的好友; 点通知处理申请, 点好友看资料
 */
public class ContactlistActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView newfriends;
	private ListView list;
	private List<InviteMessage> messages = new ArrayList<InviteMessage>();
	private List<MyFriendsEntity> friends = new ArrayList<MyFriendsEntity>();
	/** 通知里的用户的昵称和头像, 按用户编号 */
	private HashMap<String, MyFriendsEntity> people = new HashMap<String, MyFriendsEntity>();

	Handler friendsHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			if (msg.what == R.id.http_ok) {
				// The new list replaces the old one. Each entry is saved through MyFriendsService
				// before show redraws.
				friends = (List<MyFriendsEntity>) msg.obj;
				for (MyFriendsEntity friend : friends)
					MyFriendsService.saveUser(friend);
				show();
			} else {
				Toast.makeText(ContactlistActivity.this, "获取好友列表失败", Toast.LENGTH_SHORT).show();
			}
		};
	};

	/** 申请人 (applyList) 和其他通知里的用户 (getGroupmenber) 的资料 */
	Handler peopleHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// Failed lookups are dropped silently, and those rows keep showing the sender's
			// username.
			if (msg.what != R.id.http_ok)
				return;
			// Replies come either as a map already keyed by user code or as a list, which is keyed
			// here by getcode. Entries accumulate across replies and are not cleared.
			if (msg.obj instanceof HashMap)
				people.putAll((HashMap<String, MyFriendsEntity>) msg.obj);
			else
				for (MyFriendsEntity user : (List<MyFriendsEntity>) msg.obj)
					people.put(user.getcode(), user);
			show();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactlist);
		newfriends = (TextView) findViewById(R.id.newfriends);
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The count is read for the label and then zeroed, so it shows only on the first resume
		// after new notifications.
		User item = D8Application.getInstance().getContactList().get("item_new_friends");
		newfriends.setText(item.getUnreadMsgCount() > 0 ? "新的朋友 (" + item.getUnreadMsgCount() + ")" : "新的朋友");
		item.setUnreadMsgCount(0);
		messages = new InviteMessgeDao(this).getMessagesList(D8Application.getInstance().getUserName());
		show();
		D8Api.getFriendList(friendsHandler);
		D8Api.applyList(peopleHandler);
		List<String> others = new ArrayList<String>();
		// Only senders of notifications other than BEINVITEED are looked up here. The request is
		// skipped when there are none.
		for (InviteMessage message : messages)
			if (message.getStatus() != InviteMessage.InviteMesageStatus.BEINVITEED)
				others.add(message.getFrom());
		if (!others.isEmpty())
			D8Api.getGroupmenber(others, peopleHandler);
	}

	/** 先列通知, 再列好友 */
	private void show() {
		List<String> rows = new ArrayList<String>();
		for (InviteMessage message : messages) {
			MyFriendsEntity user = people.get(message.getFrom());
			// Once a profile has arrived, its nickname and avatar are copied onto the
			// notification. Until then the row shows the sender's username.
			if (user != null) {
				message.setNickname(user.getnickname());
				message.setAvatar(user.getavatar());
			}
			rows.add((message.getNickname() != null ? message.getNickname() : message.getFrom()) + ": " + state(message));
		}
		for (MyFriendsEntity friend : friends)
			rows.add(friend.getnotename() != null && friend.getnotename().length() > 0 ? friend.getnotename()
					: friend.getnickname());
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	private static String state(InviteMessage message) {
		switch (message.getStatus()) {
		case BEAGREED:
			return "已同意你的好友请求";
		case AGREED:
			return "已同意";
		case REFUSED:
			return "已拒绝";
		default:
			// BEINVITEED and BEAPPLYED rows show the request's reason text instead.
			return message.getReason();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Notifications come first. For example, with 3 notifications and 5 friends, position 4
		// opens friends.get(1).
		if (position < messages.size())
			startActivity(new Intent(this, BecomeFriendsActivity.class).putExtra("InviteMessage", messages.get(position))
					.putExtra("msginfo", messages.get(position).getReason()));
		else
			startActivity(new Intent(this, MyFriendInfo2Activity.class).putExtra("usercode",
					friends.get(position - messages.size()).getcode()));
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so any click closes the screen.
		finish();
	}
}
