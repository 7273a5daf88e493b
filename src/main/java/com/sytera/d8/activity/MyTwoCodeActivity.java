/*
 * Shows the logged-in user's profile card: the nickname with a gender icon, a location line, the
 * avatar and a QR code image, plus a back button that closes the screen. All values are read once
 * in onCreate from the user held by the application singleton, so later changes to that user are
 * not shown until the screen is created again.
 */
package com.sytera.d8.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.UserEntity;
import com.easemob.chatuidemo.utils.UserUtils;

public class MyTwoCodeActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back;
	private ImageView twocode;
	private UserEntity user;
	private ImageView headimg;
	private TextView username;
	private TextView address;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_two_code);
		back=(ImageView)findViewById(R.id.back);
		twocode=(ImageView)findViewById(R.id.twocode);
		headimg = (ImageView) findViewById(R.id.headimg);
		username = (TextView) findViewById(R.id.username);
		address = (TextView) findViewById(R.id.address);
		
		user=D8Application.getInstance().getLoginUser();
		username.setText(user.getNickname());
		// If either the province or the city is an empty string, only the country is shown.
		// Otherwise both are joined with one space, for example "Guangdong" and "Shenzhen" give
		// "Guangdong Shenzhen".
		if(user.getProvincename().equals("")||user.getCityname().equals("")){
			address.setText(user.getCountryname());
		}
		else{
			address.setText(user.getProvincename()+" "+user.getCityname());
		}
		// Only a gender string of exactly "1" puts the man drawable at the end of the name; every
		// other value gets the woman drawable.
		if(user.getGender().toString().equals("1")) {
			username.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.man), null);
		} else {
			username.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.woman), null);
		}
		UserUtils.setUserAvatarHasUrl(MyTwoCodeActivity.this,
				user.getAvatar(), headimg);
		// The same avatar loader fills the QR code view, using the user's QR code URL instead of
		// the avatar URL.
		UserUtils.setUserAvatarHasUrl(MyTwoCodeActivity.this,
				user.getQrcode(), twocode);
		
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
