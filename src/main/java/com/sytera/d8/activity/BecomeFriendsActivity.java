/*
 * Shows one incoming friend request or group application, passed in as the serialized
 * InviteMessage extra, and lets the user agree or refuse it. A non-null group id marks a group
 * application, which goes straight to the chat SDK. A friend request first goes to
 * D8Api.addFriends with 1 for agree or -1 for refuse, and only an http_ok reply makes the matching
 * handler call the SDK. acceptInvitation and refuseInvitation run the SDK call on a new thread.
 * Back on the UI thread they set the message status, store it in the invite message table and swap
 * the buttons for a status label.
 */
package com.sytera.d8.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.entity.MyFriendsEntity;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.service.MyFriendsService;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.InviteMessgeDao;
import com.easemob.chatuidemo.domain.InviteMessage;
import com.easemob.chatuidemo.domain.InviteMessage.InviteMesageStatus;
import com.easemob.chatuidemo.utils.UserUtils;

/**
 * 加好友
 *
 */
public class BecomeFriendsActivity extends BaseActivity implements View.OnClickListener {
	private InviteMessgeDao messgeDao;
	private ImageView back,head;
	private TextView name,number,statustxt,msg,message_title;
	private RelativeLayout infodetails;
	private Button refuse,agree;
	private LinearLayout linear;
	/**
	 * Read from the intent's message. In onCreate it decides whether the button row or the status
	 * label is shown.
	 */
	private InviteMesageStatus status;
	private InviteMessage inviteMessage;
	private String avatar;
	private String nickname;
	private String code;
	private String msginfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_become_friends);
		messgeDao = new InviteMessgeDao(this);
		back = (ImageView) findViewById(R.id.back);
		head = (ImageView) findViewById(R.id.head);
		name = (TextView) findViewById(R.id.name);
		number = (TextView) findViewById(R.id.number);
		statustxt = (TextView) findViewById(R.id.status);
		msg = (TextView) findViewById(R.id.msg);
		refuse = (Button) findViewById(R.id.refuse);
		agree = (Button) findViewById(R.id.agree);
		linear = (LinearLayout) findViewById(R.id.linear);
		infodetails = (RelativeLayout) findViewById(R.id.infodetails);
		message_title = (TextView) findViewById(R.id.message_title);
		infodetails.setOnClickListener(this);
		back.setOnClickListener(this);
		refuse.setOnClickListener(this);
		agree.setOnClickListener(this);
		// The InviteMessage extra is required, because it is dereferenced at once. code is the
		// sender id, used for the shown ID, the profile screen and the saved friend record.
		inviteMessage = (InviteMessage) getIntent().getSerializableExtra("InviteMessage");
		code = inviteMessage.getFrom();
		msginfo = getIntent().getStringExtra("msginfo");
		status = inviteMessage.getStatus();
		if(inviteMessage.getGroupId()!=null){
			message_title.setText("群聊申请");
		}else{
			message_title.setText("好友申请");
		}
		number.setText("ID:"+code);
		msg.setText(msginfo);
		name.setText(inviteMessage.getNickname());
		UserUtils.setUserAvatarHasUrl(this, inviteMessage.getAvatar(), head);
		// BEAGREED, AGREED and REFUSED hide the button row and show fixed text. BEINVITEED and
		// BEAPPLYED show the buttons instead. Any other status leaves both views as the layout
		// defines them.
		if (status == InviteMesageStatus.BEAGREED) {
			linear.setVisibility(View.GONE);
			statustxt.setVisibility(View.VISIBLE);
			statustxt.setText("已同意你的好友请求");
		}else if(status == InviteMesageStatus.BEINVITEED||status==InviteMesageStatus.BEAPPLYED){
			linear.setVisibility(View.VISIBLE);
			statustxt.setVisibility(View.GONE);
		}else if(status==InviteMesageStatus.AGREED){
			linear.setVisibility(View.GONE);
			statustxt.setVisibility(View.VISIBLE);
			statustxt.setText("已同意");
		}else if(status==InviteMesageStatus.REFUSED){
			linear.setVisibility(View.GONE);
			statustxt.setVisibility(View.VISIBLE);
			statustxt.setText("已拒绝");
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.infodetails:
			intent = new Intent(this,MyFriendInfo2Activity.class);
			// The profile screen receives the sender's code and an isbecome flag set to true.
			intent.putExtra("isbecome", true);
			intent.putExtra("usercode", code);
			startActivity(intent);
			break;
		case R.id.refuse:
			if(inviteMessage.getGroupId()!=null){
				refuseInvitation(inviteMessage);
			}else{
				// The waiting indicator is hidden at the start of refusehandler, which runs for
				// every reply type.
				showWaiting();
				D8Api.addFriends(inviteMessage.getFrom(), -1, refusehandler);
			}
			break;
		case R.id.agree:
			if(inviteMessage.getGroupId()!=null){
				acceptInvitation(inviteMessage);
			}else{
				showWaiting();
				D8Api.addFriends(inviteMessage.getFrom(), 1, agreehandler);
			}
			break;
		}
	}
	/**
	 * Handles the addFriends reply for agree. Only http_ok goes on to the SDK accept.
	 * http_ok_error shows a toast only when msg.obj equals the string 895923, while a timeout or
	 * exception always shows the agree-failed toast.
	 */
	Handler agreehandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			hideWaiting();
			switch (msg.what) {
			case R.id.http_ok:
				acceptInvitation(inviteMessage);
				break;
			case R.id.http_ok_error:
				if ("895923".equals(msg.obj)) {
					Toast.makeText(BecomeFriendsActivity.this, "同意好友失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.http_timeout:
				Toast.makeText(BecomeFriendsActivity.this, "同意好友失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(BecomeFriendsActivity.this, "同意好友失败", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Mirrors agreehandler for the refuse reply: http_ok calls refuseInvitation, and the other
	 * outcomes show the refuse-failed toast under the same conditions.
	 */
	Handler refusehandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			hideWaiting();
			switch (msg.what) {
			case R.id.http_ok:
				refuseInvitation(inviteMessage);
				break;
			case R.id.http_ok_error:
				if ("895923".equals(msg.obj)) {
					Toast.makeText(BecomeFriendsActivity.this, "拒绝好友失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.http_timeout:
				Toast.makeText(BecomeFriendsActivity.this, "拒绝好友失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(BecomeFriendsActivity.this, "拒绝好友失败", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * 接受邀请
	 * 
	 * @param msg
	 */
	private void acceptInvitation(final InviteMessage msg) {
		// The dialog ignores outside touches, so it stays up until one of the UI-thread runnables
		// below dismisses it on success or failure.
		final ProgressDialog pd = new ProgressDialog(this);
		final String st1 = getResources().getString(R.string.Are_agree_with);
		final String st3 = getResources().getString(R.string.Agree_with_failure);
		pd.setMessage(st1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// The blocking SDK call runs on this thread. Every view, dialog and database change is
		// posted back with runOnUiThread.
		new Thread(new Runnable() {
			public void run() {
				// 调用sdk的同意方法
				try {
					if (msg.getGroupId() == null) // 同意好友请求
						EMChatManager.getInstance().acceptInvitation(msg.getFrom());
					else
						// 同意加群申请
						EMGroupManager.getInstance().acceptApplication(msg.getFrom(), msg.getGroupId());
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							msg.setStatus(InviteMesageStatus.AGREED);
							// 更新db
							ContentValues values = new ContentValues();
							// The table stores the enum ordinal, so reordering the
							// InviteMesageStatus constants would change how existing rows read
							// back.
							values.put("status", msg.getStatus().ordinal());
							messgeDao.updateMessage(msg.getId(), values);
							linear.setVisibility(View.GONE);
							statustxt.setVisibility(View.VISIBLE);
							statustxt.setText("已同意");
							
							// Only an accepted friend request writes a local friend record, saved with
							// status 1. A group application and a refusal write none.
							if (msg.getGroupId() == null) {
								MyFriendsEntity user = new MyFriendsEntity();
								// These values come from the code and inviteMessage fields rather
								// than from msg. Every caller on this screen passes inviteMessage,
								// so both describe the same sender.
								user.setcode(code);
								user.setnickname(inviteMessage.getNickname());
								user.setavatar(inviteMessage.getAvatar());
								user.setstatus(1);
								MyFriendsService.saveUser(user);
							}
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							// The text is the failure string followed by the exception message.
							Toast.makeText(BecomeFriendsActivity.this, st3 + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}

			}
		}).start();
	}
	
	/**
	 * 拒绝邀请
	 * 
	 * @param msg
	 */
	private void refuseInvitation(final InviteMessage msg) {
		// Follows the same flow as acceptInvitation, but sets REFUSED as the new status and writes
		// no friend record.
		final ProgressDialog pd = new ProgressDialog(this);
		final String st1 = getResources().getString(R.string.Are_refuse_with);
		final String st3 = getResources().getString(R.string.refuse_with_failure);
		pd.setMessage(st1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				// 调用sdk的拒绝方法
				try {
					if (msg.getGroupId() == null) // 拒绝好友请求
						EMChatManager.getInstance().refuseInvitation(msg.getFrom());
					else
						// 拒绝加群申请
						EMGroupManager.getInstance().declineApplication(msg.getFrom(), msg.getGroupId(), "");
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
                            msg.setStatus(InviteMesageStatus.REFUSED);
							ContentValues values = new ContentValues();
							values.put("status", msg.getStatus().ordinal());
							messgeDao.updateMessage(msg.getId(), values);
							linear.setVisibility(View.GONE);
							statustxt.setVisibility(View.VISIBLE);
							statustxt.setText("已拒绝");
						}
					});
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(BecomeFriendsActivity.this, st3 + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}

			}
		}).start();
	}

}
