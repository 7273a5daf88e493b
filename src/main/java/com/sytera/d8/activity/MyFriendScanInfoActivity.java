/*
 * Shows another user's profile read-only, looked up by the url and usercode extras of the
 * launching intent. onCreate hides the message and voice buttons when usercode is the logged-in
 * user's own code. It then shows a waiting indicator and calls D8Api.scanUser, whose reply arrives
 * in scanhandler. scanhandler closes the screen on each error reply, or parses msg.obj into
 * friendInfo and fills the views. The two buttons open a chat or a voice call using friendInfo's
 * code, and they do nothing until friendInfo is set.
 */
package com.sytera.d8.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sytera.d8.R;
import com.sytera.d8.bean.FriendInfoBean;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.nets.JsonUtil;
import com.sytera.d8.service.D8Api;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.VoiceCallActivity;
import com.easemob.chatuidemo.utils.UserUtils;

/**
 * 看他人的信息[只能看]
 * */
public class MyFriendScanInfoActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back;//返回键
	private TextView name;
	private TextView deviceId;
	private TextView address;
	private TextView signs;
	private TextView lifestype;
	private RatingBar ratingBar;//自定义评级
	private ImageView head;//头像
	private Button sendmsg,videomsg;//留言，语音
	/**
	 * Stays null until a successful reply parses to a bean. onClick checks it, so button taps
	 * before then are ignored.
	 */
	private FriendInfoBean friendInfo;
	private UserEntity user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_friend_info);
		user=D8Application.getInstance().getLoginUser();
		back=(ImageView) findViewById(R.id.back);
		head=(ImageView) findViewById(R.id.head);
		name=(TextView) findViewById(R.id.name);
		deviceId=(TextView) findViewById(R.id.deviceId);
		address=(TextView) findViewById(R.id.address);
		ratingBar=(RatingBar) findViewById(R.id.ratingBar);
		signs=(TextView) findViewById(R.id.signs);
		sendmsg=(Button) findViewById(R.id.sendmsg);
		videomsg=(Button) findViewById(R.id.videomsg);
		lifestype=(TextView) findViewById(R.id.lifestype);
		back.setOnClickListener(this);
		sendmsg.setOnClickListener(this);
		videomsg.setOnClickListener(this);
		String url=getIntent().getStringExtra("url");
		//用户编号
		String usercode=getIntent().getStringExtra("usercode");
		//自己用于扫自己的
		if(D8Application.getInstance().getLoginUser().getCode().equals(usercode))
		{
			sendmsg.setVisibility(View.GONE);
			videomsg.setVisibility(View.GONE);
		}
		showWaiting();
		//向服务器器发送，获得详细信息
		D8Api.scanUser(url,usercode,scanhandler);
	}
	
	/**
	 * 界面按键处理函数
	 * **/
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back://界面返回函数
			finish();
			break;
		case R.id.sendmsg://向他发送消息
			if(friendInfo!=null)
			{
				Intent intent = new Intent(this, ChatActivity.class);
				// The chat is opened with the friend's code as userId.
				intent.putExtra("userId",friendInfo.getCode());
				startActivity(intent);
			}
			break;
			case R.id.videomsg://与他语音通话
				if(friendInfo!=null)
				{
					// The call starts only when EMChatManager reports a connection. Otherwise the
					// not_connect_to_server text is shown as a toast and no call is made.
					if (!EMChatManager.getInstance().isConnected())
					{
						Toast.makeText(this, getResources().getString(R.string.not_connect_to_server), Toast.LENGTH_SHORT).show();
					}
					else
					{
						startActivity(new Intent(this,VoiceCallActivity.class).putExtra("username",friendInfo.getCode()).putExtra("isComingCall", false));
					}
				}
			break;

		default:
			break;
		}
	
	}
	@SuppressLint("HandlerLeak")
	Handler scanhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Hidden first, so the indicator goes away for every reply kind.
			hideWaiting();
			switch (msg.what) {
			case R.id.http_exception:
				// On each error kind the screen is closed and the reply's message is shown as a
				// toast.
				MyFriendScanInfoActivity.this.finish();
				Toast.makeText(MyFriendScanInfoActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_timeout:
				MyFriendScanInfoActivity.this.finish();
				Toast.makeText(MyFriendScanInfoActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok_error:
				MyFriendScanInfoActivity.this.finish();
				Toast.makeText(MyFriendScanInfoActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				// A null result from JsonUtil.toBean leaves every view as laid out.
				friendInfo=JsonUtil.toBean(msg.obj,FriendInfoBean.class);
				if(friendInfo!=null){
					UserUtils.setUserAvatarHasUrl(MyFriendScanInfoActivity.this, friendInfo.getAvatar(), head);
				    // The country is shown when province and city are both null or empty;
				    // otherwise "province city" is shown.
				    if(TextUtils.isEmpty(friendInfo.getProvincename())&&TextUtils.isEmpty(friendInfo.getCityname()))
				    {
				    	address.setText(friendInfo.getCountryname()+"");
				    	
				    }
				    else
				    {
				    	address.setText(friendInfo.getProvincename()+" "+friendInfo.getCityname());
				    }
				    // getLevel is used directly as the star rating.
				    ratingBar.setRating(friendInfo.getLevel());
				    signs.setText(friendInfo.getSignature());
				    name.setText(friendInfo.getNickname());
				    lifestype.setText(friendInfo.getLifestylename());
				    deviceId.setText("ID:"+friendInfo.getCode());
				    // equals is called on gender, so it must be non-null. "1" puts the man
				    // drawable at the end of the name, and any other value puts the woman
				    // drawable.
				    if(friendInfo.getGender().equals("1"))
				    {
				    	name.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, MyFriendScanInfoActivity.this.getResources().getDrawable(R.drawable.man), null);
				    }
				    else
				    {
				    	name.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, MyFriendScanInfoActivity.this.getResources().getDrawable(R.drawable.woman), null);
				    }
		
				}
		
			// http_ok has no break, so it runs on into default, which only breaks.
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

}
