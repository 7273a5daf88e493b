/*
 * Shows another user's profile, looked up by the code passed in the intent, and lets the viewer
 * chat, call, add, remark, follow, unfollow, blacklist or delete that user. onCreate reads the
 * intent flags and starts an asynchronous details request whose reply lands in the userinfo
 * handler, which fills the views, decides which buttons appear and saves a local friend record.
 * One onClick method serves the screen buttons, the options popup, the delete confirmation dialog
 * and the voice/video dialog, because each registers this activity as its listener. Deleting a
 * friend is a chain: the handler answers the delete request, starts deleteContact and, if the user
 * was followed, sets isdelete and asks noconcernhandler to finish the unfollow. The handlers and
 * menus share user, friend, concerncode and the current popup and dialogs, so most actions only
 * work once the details have arrived.
 */
package com.sytera.d8.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sytera.d8.R;
import com.sytera.d8.bean.ImageBean;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.MyFriendsEntity;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.service.MyFriendsService;
import com.sytera.d8.service.UserService;
import com.sytera.d8.tools.DateTool;
import com.sytera.d8.tools.Dp_Px;
import com.sytera.d8.tools.MyImgTool;
import com.sytera.d8.view.ChooseDialog;
import com.sytera.d8.view.DialogVoiceVideo;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.VideoCallActivity;
import com.easemob.chatuidemo.activity.VoiceCallActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.utils.UserUtils;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;

public class MyFriendInfo2Activity extends BaseActivity implements
		View.OnClickListener {

	private ImageView back;
	private ImageView head;
	private TextView name;
	private TextView deviceId;
	private TextView address;
	private RatingBar ratingBar;
	private TextView signs;
	private Button sendmsg;
	private Button videomsg;
	private TextView lifestype;
	private Button addfriend;
	private ImageView others;
	private PopupWindow popupWindow;
	/**
	 * Local friend record for usercode; it may be null at creation, and the details handler
	 * creates or updates it and saves it with status 2 for a non-contact or 1 for a contact.
	 */
	private MyFriendsEntity friend;
	/**
	 * Codes of followed users, loaded once at creation; it decides whether the popup offers follow
	 * or unfollow and whether deleting also unfollows, and noconcernhandler removes usercode from
	 * it.
	 */
	private ArrayList<String> concerncode;
	/**
	 * When true, sending a message just finishes this screen to return to the chat it came from,
	 * and blacklisting or deleting reports RESULT_OK.
	 */
	private boolean isfromcharinto;
	private UserEntity user;
	private Dialog dialog;
	/**
	 * Image list handed to the image viewer; it gets the avatar when details load, so tapping the
	 * head earlier opens the viewer with an empty list.
	 */
	private ArrayList<ImageBean> img;
	/**
	 * Voice/video choice dialog; its voice and video items come back to onClick, which dismisses
	 * it.
	 */
	private Dialog voiceVideo;
	private TextView remarkname;
	private String usercode;
	private TextView message_title;
	/**
	 * When true, the add-friend button is hidden after details load, whatever the contact state.
	 */
	private boolean isbecome;
	/**
	 * Request codes matched in onActivityResult for the remark screen and the friend-request
	 * screen.
	 */
	private final int RIENDREMARK = 1; 
	private final int ADDFRIENDS = 2; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_friend_info2);

		back = (ImageView) findViewById(R.id.back);
		head = (ImageView) findViewById(R.id.head);
		name = (TextView) findViewById(R.id.name);
		deviceId = (TextView) findViewById(R.id.deviceId);
		address = (TextView) findViewById(R.id.address);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		signs = (TextView) findViewById(R.id.signs);
		sendmsg = (Button) findViewById(R.id.sendmsg);
		videomsg = (Button) findViewById(R.id.videomsg);
		lifestype = (TextView) findViewById(R.id.lifestype);
		addfriend = (Button) findViewById(R.id.addfriend);
		others = (ImageView) findViewById(R.id.others);
		remarkname = (TextView) findViewById(R.id.remarkname);
		message_title = (TextView) findViewById(R.id.message_title);

		others.setOnClickListener(this);
		addfriend.setOnClickListener(this);
		back.setOnClickListener(this);
		sendmsg.setOnClickListener(this);
		videomsg.setOnClickListener(this);
		head.setOnClickListener(this);

		// The flag extras default to false when absent; usercode is the key for every request and
		// local lookup below.
		isfromcharinto = getIntent().getBooleanExtra("isfromcharinto", false);
		isbecome = getIntent().getBooleanExtra("isbecome",false);
		usercode = getIntent().getStringExtra("usercode");

		// The waiting indicator stays up until the userinfo handler hides it on any reply.
		showWaiting();
		Log.e(MyFriendInfo2Activity.class.getSimpleName(), "begain"+DateTool.getNow());
		// Asynchronous; the result is posted to userinfo, so the local lookups below finish before
		// it is handled.
		D8Api.getUserDetails(usercode, userinfo);
		friend = MyFriendsService.getFriend(usercode);
		concerncode = UserService.getConcernCodes();
		img = new ArrayList<ImageBean>();
	}

	/**
	 * 跳转浏览图片
	 * 
	 * @param position
	 * @param urls2
	 */
	protected void imageBrower(int position, ArrayList<ImageBean> urls2) {
		// The viewer receives the whole image list and the index to open first.
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	@Override
	public void onClick(View arg0) {
		// Ids from the popup (concern, noconcern, delete, blacklist, moveoutblack, deletemsg,
		// remark), the confirm dialog (ok, cancel) and the call dialog (voice, video) are all
		// handled here next to the screen's own buttons.
		switch (arg0.getId()) {
		case R.id.cancel:
			dialog.dismiss();
			break;
		// Confirmation of deletion; the server reply goes to handler, which carries on the rest of
		// the removal.
		case R.id.ok:
			dialog.dismiss();
			showWaiting();
			D8Api.deleteFriends(usercode, handler);
			break;
		case R.id.head:
			imageBrower(0, img);
			break;
		case R.id.remark:
			popupWindow.dismiss();
			Intent intent = new Intent(MyFriendInfo2Activity.this,
					FriendsRemarkActivity.class);
			intent.putExtra("code", usercode);
			// The nickname is read from UserUtils' cached user info, not from user.
			intent.putExtra("nickname", UserUtils.getUserInfo(usercode).getNick());
			// The new remark is applied in onActivityResult under RIENDREMARK.
			startActivityForResult(intent, RIENDREMARK);
			break;
		case R.id.delete:
			popupWindow.dismiss();
			// ChooseDialog is given this activity as listener, so its ok and cancel buttons arrive
			// back in this switch.
			dialog = ChooseDialog.showDialog(MyFriendInfo2Activity.this, this,
					"删除好友", "您确定要删除该好友？", "是", "否");
			dialog.show();
			break;
		case R.id.sendmsg:
			// user is null until the details reply arrives, so the button does nothing before
			// then.
			if (user != null) {
				// Opened from a chat, finishing returns to that chat instead of stacking a second
				// chat screen.
				if (isfromcharinto) {
					finish();
				} else {
					intent = new Intent(this, ChatActivity.class);
					intent.putExtra("userId", user.getCode());
					// The remark is preferred as the chat title; with notename "Bob" and nickname
					// "bobby" the chat gets "Bob", and with an empty notename it gets "bobby".
					if (friend != null && friend.getnotename() != null && friend.getnotename().length() > 0) {
						intent.putExtra("nickname", friend.getnotename());
					}else {
						intent.putExtra("nickname", user.getNickname());
					}
					startActivity(intent);
					finish();
				}
			}
			break;
		case R.id.addfriend:
			Intent addfriends = new Intent(MyFriendInfo2Activity.this,
					SendRequestActivity.class);
			addfriends.putExtra("code", usercode);
			// Uses the loaded user's nickname and avatar for the request screen; its result comes
			// back as ADDFRIENDS.
			addfriends.putExtra("nickname", user.getNickname());
			addfriends.putExtra("avatar", user.getAvatar());
			startActivityForResult(addfriends,ADDFRIENDS);
			break;
		case R.id.others:
			popupWindow(others);
			break;
		case R.id.videomsg:
			voiceVideo = DialogVoiceVideo.showDialog(MyFriendInfo2Activity.this,
					this);
			voiceVideo.show();
			break;
		case R.id.concern:
			popupWindow.dismiss();
			// At most five follows: with five entries already in UserService.getConcern() a toast
			// is shown and no request is sent.
			if (UserService.getConcern().size() >= 5) {
				Toast.makeText(this, "最多只能关注5个好友", Toast.LENGTH_SHORT).show();
			} else {
				showWaiting();
				D8Api.addconcern(usercode, concernhandler);
			}
			break;
		case R.id.noconcern:
			popupWindow.dismiss();
			showWaiting();
			D8Api.deleteConcern(usercode, noconcernhandler);
			break;
		case R.id.back:
			finish();
			break;
		case R.id.blacklist:
			popupWindow.dismiss();
			addUserToBlacklist(usercode);
			break;
		case R.id.moveoutblack:
			popupWindow.dismiss();
			removeOutBlacklist(usercode);
			break;
		case R.id.deletemsg:
			popupWindow.dismiss();
			// Clears only the local conversation for usercode through the chat SDK; nothing is
			// sent to the server here.
			EMChatManager.getInstance().clearConversation(usercode);
			Toast.makeText(this, "聊天记录已删除", Toast.LENGTH_SHORT)
					.show();
			break;
			
		case R.id.video:
			if (user != null) {
				if (!EMChatManager.getInstance().isConnected())
					Toast.makeText(MyFriendInfo2Activity.this,
							getResources().getString(R.string.not_connect_to_server),
							Toast.LENGTH_SHORT).show();
				else {
					// The profile is finished before the call screen starts, so leaving the call
					// does not return here.
					finish();
					startActivity(new Intent(this, VideoCallActivity.class).putExtra(
							"username", user.getCode()).putExtra("isComingCall", false));

				}
			}
			// The dialog is dismissed whether or not the call was started.
			voiceVideo.dismiss();
			break;
		case R.id.voice:
			if (user != null) {
				if (!EMChatManager.getInstance().isConnected())
					Toast.makeText(MyFriendInfo2Activity.this,
							getResources().getString(R.string.not_connect_to_server),
							Toast.LENGTH_SHORT).show();
				else {
					finish();
					startActivity(new Intent(this, VoiceCallActivity.class)
							.putExtra("username", user.getCode()).putExtra("isComingCall",
									false));
				}
			}
			voiceVideo.dismiss();
			break;
		default:
			break;
		}
	}

	// 发送关注消息
	private void sendConcernText(String content) {
		// Builds a text message to usercode tagged with attribute stag=concern, appends it to the
		// local conversation, then sends it; a send failure is only printed.
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(usercode);
		// An empty content string sends nothing.
		if (content.length() > 0) {
			EMMessage message = EMMessage
					.createSendMessage(EMMessage.Type.TXT);
			TextMessageBody txtBody = new TextMessageBody(content);
			message.addBody(txtBody);
			message.setReceipt(usercode);
			message.setAttribute("stag", "concern");
			conversation.addMessage(message);
			try {
				EMChatManager.getInstance().sendMessage(message);
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles the getUserDetails reply: msg.what picks the outcome, and on http_ok msg.obj holds
	 * the UserEntity.
	 */
	Handler userinfo = new Handler() {
		public void handleMessage(Message msg) {
			Log.e(MyFriendInfo2Activity.class.getSimpleName(), "end"+DateTool.getNow());
			hideWaiting();
			switch (msg.what) {
			case R.id.http_ok:
				others.setVisibility(View.VISIBLE);
				user = (UserEntity) msg.obj;
				if (user != null) {
					// Each successful reply adds one avatar entry, at index 0 when it is the
					// first.
					img.add(MyImgTool.imgFromStringToBean(
							user.getAvatar(), 1));
					UserUtils.setUserAvatarHasUrl(MyFriendInfo2Activity.this, user.getAvatar(), head);
					// With both province and city empty the country is shown; otherwise "province
					// city" is shown, so province "A" and city "" shows "A " with a trailing
					// space.
					if (user.getProvincename().equals("")
							&& user.getCityname().equals("")) {
						address.setText(user.getCountryname());
					} else {
						address.setText(user.getProvincename()
								+ " " + user.getCityname());
					}
					ratingBar.setRating(user.getPetlevel());
					signs.setText(user.getSign());
					lifestype.setText(user.getLifestylename());
					deviceId.setText("ID:" + user.getCode());
					message_title.setText(user.getNickname()+"的资料");
					// Gender "1" gets the man icon; any other value gets the woman icon.
					if (user.getGender().toString().equals("1")) {
						name.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
								null, getResources().getDrawable(R.drawable.man),
								null);
					} else {
						name.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
								null, getResources().getDrawable(R.drawable.woman),
								null);
					}
					// A non-empty remark becomes the main name and the nickname moves to the
					// second line; otherwise only the nickname is shown.
					if (friend != null) {
						if (friend.getnotename() != null && friend.getnotename().length() > 0) {
							name.setText(friend.getnotename());
							remarkname.setText("昵称:"+user.getNickname());
							remarkname.setVisibility(View.VISIBLE);
						}else {
							name.setText(user.getNickname());
							remarkname.setVisibility(View.GONE);
						}
					}else {
						name.setText(user.getNickname());
						remarkname.setVisibility(View.GONE);
					}
					// Not in the contact list: chat and call are hidden, add is shown unless this
					// is the viewer's own profile, the options menu is hidden, and the record is
					// saved with status 2.
					if (!D8Application.getInstance().getContactList()
							.containsKey(user.getCode())) {
						sendmsg.setVisibility(View.GONE);
						videomsg.setVisibility(View.GONE);
						if (user.getCode().equals(
								D8Application.getInstance().getUserName())) {
							addfriend.setVisibility(View.GONE);
							message_title.setText("我的资料");
						} else {
							addfriend.setVisibility(View.VISIBLE);
						}
						others.setVisibility(View.GONE);
						if (friend == null) {
							friend = new MyFriendsEntity();
						}
						friend.setcode(user.getCode());
						friend.setnickname(user.getNickname());
						friend.setavatar(user.getAvatar());
						friend.setstatus(2);
						MyFriendsService.saveUser(friend);
					} else {
						sendmsg.setVisibility(View.VISIBLE);
						videomsg.setVisibility(View.VISIBLE);
						addfriend.setVisibility(View.GONE);
						// A blacklisted contact shows none of the chat, call or add buttons.
						if (EMContactManager.getInstance().getBlackListUsernames()
								.contains(user.getCode())) {
							sendmsg.setVisibility(View.GONE);
							videomsg.setVisibility(View.GONE);
							addfriend.setVisibility(View.GONE);
						}
						if (friend == null) {
							friend = new MyFriendsEntity();
						}
						friend.setcode(user.getCode());
						friend.setnickname(user.getNickname());
						friend.setavatar(user.getAvatar());
						friend.setstatus(1);
						MyFriendsService.saveUser(friend);
					}
				}
				// Runs after either branch and even when user is null, overriding the add button's
				// visibility.
				if(isbecome){
					addfriend.setVisibility(View.GONE);
				}
				break;
			case R.id.http_exception:
				Toast.makeText(MyFriendInfo2Activity.this, "获取用户信息失败",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_timeout:
				Toast.makeText(MyFriendInfo2Activity.this, "网络连接超时",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok_error:
				Toast.makeText(MyFriendInfo2Activity.this, "获取用户信息失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Handles the deleteFriends reply; the menu's delete item and the confirm dialog lead here.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			hideWaiting();
			switch (msg.what) {
			case R.id.http_ok:
				// Runs on a background thread and finishes this activity once the contact is
				// removed.
				deleteContact(usercode);
				// The remark is cleared and the record saved so a later visit shows the plain
				// nickname.
				friend.setnotename("");
				MyFriendsService.saveUser(friend);
				// A followed user is also unfollowed; isdelete tells noconcernhandler to reset the
				// buttons to the non-contact state instead of toasting.
				if (concerncode.contains(usercode)) {
					isdelete = true;
					showWaiting();
					D8Api.deleteConcern(usercode, noconcernhandler);
				}else {
					sendmsg.setVisibility(View.GONE);
					videomsg.setVisibility(View.GONE);
					if (user.getCode().equals(
							D8Application.getInstance().getUserName())) {
						addfriend.setVisibility(View.GONE);
						message_title.setText("我的资料");
					} else {
						addfriend.setVisibility(View.VISIBLE);
					}
					others.setVisibility(View.GONE);
				}
				break;
			case R.id.http_exception:
				Toast.makeText(MyFriendInfo2Activity.this, "删除失败",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_timeout:
				Toast.makeText(MyFriendInfo2Activity.this, "删除失败",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok_error:
				// Only this error code shows a toast; other http_ok_error replies end silently.
				if ("895923".equals((String) msg.obj)) {
					Toast.makeText(MyFriendInfo2Activity.this, "删除失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Set only when unfollowing is part of deleting a friend; read by noconcernhandler.
	 */
	private boolean isdelete;
	/**
	 * Handles the addconcern reply; on http_ok msg.obj is a Boolean telling whether the follow was
	 * accepted.
	 */
	Handler concernhandler = new Handler() {
		public void handleMessage(Message msg) {
			hideWaiting();
			switch (msg.what) {
			case R.id.http_ok:
				// On success a tagged follow-request message is also sent to the user through the
				// chat SDK.
				if ((Boolean) msg.obj) {
					sendConcernText("申请关注");
					Toast.makeText(MyFriendInfo2Activity.this, "已发送了关注请求",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MyFriendInfo2Activity.this, "关注失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.http_exception:
				Toast.makeText(MyFriendInfo2Activity.this, "关注失败",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_timeout:
				Toast.makeText(MyFriendInfo2Activity.this, "关注失败",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok_error:
				// This error code is reported as a request already sent; any other error code as a
				// failure.
				if ("895927".equals((String) msg.obj)) {
					Toast.makeText(MyFriendInfo2Activity.this, "已发送了关注请求",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MyFriendInfo2Activity.this, "关注失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Handles the deleteConcern reply for both the menu's unfollow and the delete chain.
	 */
	Handler noconcernhandler = new Handler() {
		public void handleMessage(Message msg) {
			hideWaiting();
			switch (msg.what) {
			case R.id.http_ok:
				// The follow is removed from three places: the stored list, this screen's
				// concerncode and the main fragment's view.
				UserService.deleOneConcern(usercode);
				concerncode.remove(usercode);
				MainFragment.instance.cancelConcern(usercode);
				// During deletion the buttons switch to the non-contact layout, the same as the
				// details handler uses for strangers.
				if (isdelete) {
					sendmsg.setVisibility(View.GONE);
					videomsg.setVisibility(View.GONE);
					if (user.getCode().equals(
							D8Application.getInstance().getUserName())) {
						addfriend.setVisibility(View.GONE);
						message_title.setText("我的资料");
					} else {
						addfriend.setVisibility(View.VISIBLE);
					}
					others.setVisibility(View.GONE);
				}else {
					Toast.makeText(MyFriendInfo2Activity.this, "已取消关注",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.http_exception:
				Toast.makeText(MyFriendInfo2Activity.this, "取消关注失败",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_timeout:
				Toast.makeText(MyFriendInfo2Activity.this, "网络连接超时",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok_error:
				Toast.makeText(MyFriendInfo2Activity.this, "取消关注失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Builds a new options popup on each tap, anchored below v, and shows items according to
	 * blacklist and follow state.
	 */
	private void popupWindow(View v) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupWindowView = inflater.inflate(
				R.layout.friends_popup_window, null, false);

		TextView concern = (TextView) popupWindowView
				.findViewById(R.id.concern);
		TextView noconcern = (TextView) popupWindowView
				.findViewById(R.id.noconcern);
		TextView delete = (TextView) popupWindowView.findViewById(R.id.delete);
		TextView blacklist = (TextView) popupWindowView
				.findViewById(R.id.blacklist);
		TextView deletemsg = (TextView) popupWindowView
				.findViewById(R.id.deletemsg);
		TextView moveoutblack = (TextView) popupWindowView
				.findViewById(R.id.moveoutblack);
		TextView remark = (TextView) popupWindowView.findViewById(R.id.remark);
		View view = popupWindowView.findViewById(R.id.view);
		View view0 = popupWindowView.findViewById(R.id.view0);
		View view1 = popupWindowView.findViewById(R.id.view1);
		View view2 = popupWindowView.findViewById(R.id.view2);
		View view3 = popupWindowView.findViewById(R.id.view3);
		concern.setOnClickListener(this);
		noconcern.setOnClickListener(this);
		delete.setOnClickListener(this);
		blacklist.setOnClickListener(this);
		deletemsg.setOnClickListener(this);
		moveoutblack.setOnClickListener(this);
		remark.setOnClickListener(this);

		// Blacklisted: only remove-from-blacklist is shown among the toggled items, with follow,
		// unfollow and remark hidden; delete and deletemsg are not changed here and keep their
		// layout visibility.
		if (EMContactManager.getInstance().getBlackListUsernames()
				.contains(user.getCode())) {
			moveoutblack.setVisibility(View.VISIBLE);
			blacklist.setVisibility(View.GONE);
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.VISIBLE);
			concern.setVisibility(View.GONE);
			view.setVisibility(View.GONE);
			noconcern.setVisibility(View.GONE);
			view0.setVisibility(View.GONE);
			remark.setVisibility(View.GONE);
			view3.setVisibility(View.GONE);
		} else {
			moveoutblack.setVisibility(View.GONE);
			blacklist.setVisibility(View.VISIBLE);
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.GONE);
			// Not blacklisted: exactly one of follow or unfollow is shown, depending on
			// concerncode.
			if (concerncode.contains(user.getCode())) {
				concern.setVisibility(View.GONE);
				view.setVisibility(View.GONE);
				noconcern.setVisibility(View.VISIBLE);
				view0.setVisibility(View.VISIBLE);
			} else {
				concern.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
				noconcern.setVisibility(View.GONE);
				view0.setVisibility(View.GONE);
			}
		}

		// Width is 150dp converted to pixels and height wraps the content; focusable true lets the
		// popup take touches.
		popupWindow = new PopupWindow(popupWindowView,
				Dp_Px.dip2px(this, 150), LayoutParams.WRAP_CONTENT, true);
		// Semi-transparent black background; setting a background lets touches outside the popup
		// dismiss it.
		ColorDrawable color = new ColorDrawable(0x7D000000);
		popupWindow.setAnimationStyle(R.style.AlphaAnimate);
		// Any touch on the content dismisses the popup; returning false lets the touch still reach
		// the item click listeners.
		popupWindowView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(color);
		popupWindow.showAsDropDown(v);
	}

	/**
	 * Shows a non-cancellable progress dialog, calls the SDK on a background thread, and switches
	 * back with runOnUiThread to dismiss it and toast.
	 */
	private void addUserToBlacklist(final String username) {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.Is_moved_into_blacklist));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().addUserToBlackList(username, false);
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							// Opened from a chat, the caller gets RESULT_OK and this screen
							// closes.
							if (isfromcharinto) {
								setResult(RESULT_OK);
								finish();
							}
							Toast.makeText(getApplicationContext(),
									R.string.Move_into_blacklist_success, Toast.LENGTH_SHORT).show();
						}
					});
				} catch (EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(getApplicationContext(),
									R.string.Move_into_blacklist_failure,
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Removes the contact from the SDK, the local database and the in-memory contact list in that
	 * order; an exception at any step skips the rest and shows the failure text plus the message.
	 */
	public void deleteContact(final String username) {
		final String st2 = getResources().getString(R.string.Delete_failed);
		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().deleteContact(username);
					// 删除此联系人
					UserDao dao = new UserDao(getApplicationContext());
					dao.deleteContact(username);
					D8Application.getInstance().getContactList().remove(username);
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(),
									"已删除", Toast.LENGTH_SHORT).show();
							if (isfromcharinto) {
								setResult(RESULT_OK);
							}
							// The activity finishes after every successful removal.
							MyFriendInfo2Activity.this.finish();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), st2 + e.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 移出黑名单
	 * 
	 * @param tobeRemoveUser
	 */
	void removeOutBlacklist(final String tobeRemoveUser) {
		// Same background-thread pattern as adding to the blacklist, using
		// deleteUserFromBlackList.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getString(R.string.be_removing));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					// 移出黑名单
					EMContactManager.getInstance().deleteUserFromBlackList(tobeRemoveUser);
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(getApplicationContext(), "已移除黑名单", 2).show();
							// Success closes the profile.
							finish();
						}
					});
				} catch (EaseMobException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(getApplicationContext(),
									R.string.Removed_from_the_failure, 2).show();
						}
					});
				}
			}
		}).start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; cancelled screens change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RIENDREMARK:
				String nameString = data.getStringExtra("remark");
				// The remark screen saved the new remark locally; send message reads it from friend.
				friend = MyFriendsService.getFriend(usercode);
				// A remark equal to the nickname or empty shows only the nickname; remark "Bob"
				// with nickname "bobby" shows "Bob" with "昵称:bobby" below.
				if (!nameString.equals(user.getNickname()) && nameString.length() != 0) {
					name.setText(nameString);
					remarkname.setText("昵称:"+user.getNickname());
					remarkname.setVisibility(View.VISIBLE);
				}else {
					name.setText(user.getNickname());
					remarkname.setVisibility(View.GONE);
				}
				break;
			case ADDFRIENDS:
				// After a friend request is sent the profile closes.
				finish();
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
