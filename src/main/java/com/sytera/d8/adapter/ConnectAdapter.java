/*
 * Lists phone contacts in two bands: first the contacts registered with the app (phones), then the
 * remaining address-book numbers (phoneList), with phonemap giving each number's display name. A
 * registered row shows a button whose state depends on whether the user is already in the app's
 * contact list or was sent a request through hasadd. Tapping add calls D8Api.applyFriends, and on
 * success addhandler starts addContact on a background thread to send the chat contact request. If
 * that request fails and the user is not a chat contact, the server friend record is deleted and
 * deletehandler reports the result. An unregistered row offers an invite dialog.
 */
package com.sytera.d8.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytera.d8.activity.MyFriendInfo2Activity;
import com.sytera.d8.activity.R;
import com.sytera.d8.bean.PhoneConnectBean;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.view.DialogYaoQing;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.utils.UserUtils;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class ConnectAdapter extends BaseAdapter {
	private LinkedList<PhoneConnectBean> phones;
	private Activity ctx;
	/**
	 * Maps a phone number to the contact's display name; both bands look up names here.
	 */
	private HashMap<String, String> phonemap;
	/**
	 * Codes of users who were sent a request while this adapter lived, so a rebound row keeps the
	 * waiting state; it is only written inside runOnUiThread.
	 */
	private ArrayList<String> hasadd;
	/**
	 * Shared with the caller and changed in place: the constructor and getView remove registered
	 * numbers from it.
	 */
	private LinkedList<String> phoneList;

	public ConnectAdapter(Activity ctx, LinkedList<PhoneConnectBean> phones,
			HashMap<String, String> phonemap, LinkedList<String> phoneList) {
		this.phones = phones;
		this.ctx = ctx;
		this.phonemap = phonemap;
		hasadd = new ArrayList<String>();
		this.phoneList = phoneList;
		// 已注册的号码只列在前面
		for (PhoneConnectBean phone : phones)
			phoneList.remove(phone.getPhone());
	}

	@Override
	public int getCount() {
		// The row count covers both bands; with 3 registered and 5 unregistered, positions 0–2 are
		// registered rows and 3–7 are unregistered rows.
		return phones.size() + phoneList.size();
	}

	@Override
	public Object getItem(int position) {
		return phoneList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView name;
		TextView nickname;
		ImageView avatar;
		public Button state;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Final so the click listener can hand this row's button to addhandler.
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.connect_msg_item, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.nickname = (TextView) convertView
					.findViewById(R.id.nickname);
			viewHolder.avatar = (ImageView) convertView
					.findViewById(R.id.avatar);
			viewHolder.state = (Button) convertView.findViewById(R.id.state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 前面是已注册D8的联系人，后面是未注册的通讯录号码
		if (position < phones.size()) {
			// Drops the registered number from phoneList so the unregistered band does not list it
			// again (the constructor already did).
			phoneList.remove(phones.get(position).getPhone());
			viewHolder.name
					.setText(phonemap.get(phones.get(position).getPhone()));

			viewHolder.nickname.setText("D8" + ":"
					+ phones.get(position).getNickname());
			// Each of the three button states sets enabled, colour, background and text
			// explicitly, because a recycled row may arrive from any other state.
			if (D8Application.getInstance().getContactList()
					.containsKey(phones.get(position).getCode())) {
				viewHolder.state.setText("已添加");
				viewHolder.state.setTextColor(ctx.getResources().getColor(
						R.color.txt_black));
				viewHolder.state.setBackgroundDrawable(null);
				viewHolder.state.setEnabled(false);
			} else {
				if (hasadd.contains(phones.get(position).getCode())) {
					viewHolder.state.setText("等待验证");
					viewHolder.state.setTextColor(ctx.getResources().getColor(
							R.color.txt_black));
					viewHolder.state.setBackgroundDrawable(null);
					viewHolder.state.setEnabled(false);
				} else {
					viewHolder.state.setEnabled(true);
					viewHolder.state.setTextColor(ctx.getResources().getColor(
							R.color.white));
					viewHolder.state
							.setBackgroundResource(R.drawable.corners_bg_maincolor);
					viewHolder.state.setText("添加");

					// The listener is attached only in the enabled branch; a disabled button may
					// keep an old listener, but a disabled view does not receive clicks.
					viewHolder.state.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// On success the handler runs addContact with this code and this
								// button, which switches the button to the waiting text once the
								// chat request goes out.
								D8Api.applyFriends(phones.get(position)
										.getCode(),
										new addhandler(phones.get(position)
												.getCode(), viewHolder.state));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
			UserUtils.setUserAvatarHasUrl(ctx, phones.get(position).getAvatar(),
					viewHolder.avatar);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ctx, MyFriendInfo2Activity.class);
					intent.putExtra("usercode", phones.get(position).getCode());
					ctx.startActivity(intent);
				}
			});

		} else {
			// An unregistered row indexes phoneList after subtracting the registered count; with 3
			// registered rows, position 5 reads phoneList index 2.
			viewHolder.state.setEnabled(true);
			viewHolder.state.setTextColor(ctx.getResources()
					.getColor(R.color.white));
			viewHolder.state
					.setBackgroundResource(R.drawable.corners_bg_maincolor);
			viewHolder.state.setText("邀请");

			UserUtils.setUserAvatarHasUrl(ctx, "", viewHolder.avatar);
			viewHolder.name.setText(phonemap.get(phoneList.get(position
					- phones.size())));
			viewHolder.nickname.setText(phoneList.get(position - phones.size()));
			viewHolder.state.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogYaoQing.showDialog(ctx,
							phoneList.get(position - phones.size())).show();
				}

			});

			// Replaces the listener a recycled registered row may still carry, so tapping an
			// unregistered row does nothing.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		}

		return convertView;
	}

	/**
	 * Receives the applyFriends result for one code and one button; only http_ok goes on to the
	 * chat contact request, and every other case just shows a toast.
	 */
	class addhandler extends Handler {
		String code;
		Button state;

		public addhandler(String code, Button state) {
			this.code = code;
			this.state = state;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_ok_error:
				// Only this server error value shows a toast; any other http_ok_error payload is
				// dropped without notice.
				if ("895923".equals(msg.obj)) {
					Toast.makeText(ctx, "申请失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.http_ok:
				addContact(code, state);
				break;
			case R.id.http_timeout:
				Toast.makeText(ctx, "网络连接超时", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(ctx, "申请失败", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Sends the blocking chat contact request on a new thread, with a greeting built from the
	 * logged-in user's nickname, and posts the hasadd and button updates back to the UI thread,
	 * where views must be changed.
	 */
	public void addContact(final String code, final Button state) {
		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().addContact(code,
							"我是" + D8Application.getInstance().getLoginUser().getNickname());
					ctx.runOnUiThread(new Runnable() {
						public void run() {
							// Recording the code makes later binds of this row show the waiting
							// state instead of the add button.
							hasadd.add(code);
							state.setText("等待验证");
						}
					});

				} catch (final Exception e) {
					// 请求失败且对方不在好友列表里时，删除服务器上的好友记录
					try {
						// The server friend record is kept when the user is already a chat
						// contact; if this lookup itself throws, the error is only logged.
						if (!EMContactManager.getInstance()
								.getContactUserNames().contains(code)) {
							D8Api.deleteFriends(code, deletehandler);
						}
					} catch (EaseMobException e1) {
						e1.printStackTrace();
					}

				}
			}
		}).start();
	}

	/** 删除好友返回结果 **/
	Handler deletehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_ok_error:
				if ("895923".equals(msg.obj)) {
					Toast.makeText(ctx, "删除失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.http_ok:
				// On success the payload is a Boolean; false shows a failure toast and true shows
				// nothing.
				if (!(Boolean) msg.obj) {
					Toast.makeText(ctx, "删除失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.http_timeout:
				Toast.makeText(ctx, "删除失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(ctx, "删除失败", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

}
