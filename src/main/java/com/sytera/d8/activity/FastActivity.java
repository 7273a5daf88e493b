/*
 * Shows the avatar and nickname from the "bean" extra, then offers to link an existing account
 * (FastLoginActivity) or register a new one (FastRegisterActivity). Both children receive the
 * openid, openkey and typename extras. Whichever child returns RESULT_OK, its data is passed on
 * unchanged as this activity's result and the screen finishes.
 */
package com.sytera.d8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytera.d8.R;
import com.sytera.d8.bean.ThirdthBean;
import com.sytera.d8.common.BaseActivity;
import com.easemob.chatuidemo.utils.UserUtils;

public class FastActivity extends BaseActivity implements View.OnClickListener{
	private ImageView head,back;
	private TextView nickname,txt;
	private Button register,guanlian;
	private ThirdthBean qq;
	private String openkey,openid,typename;
	/**
	 * Request codes for the two child screens; onActivityResult treats both the same way.
	 */
	private final int LOGIN=1,REGISTR=2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast);
		head=(ImageView)findViewById(R.id.head);
		back=(ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		nickname=(TextView)findViewById(R.id.nickname);
		txt=(TextView)findViewById(R.id.txt);
		register=(Button)findViewById(R.id.register);
		guanlian=(Button)findViewById(R.id.guanlian);
		register.setOnClickListener(this);
		guanlian.setOnClickListener(this);
		
		// The "bean" extra is expected to be present, since its avatar and nickname are read
		// straight away.
		qq=getIntent().getParcelableExtra("bean");
		UserUtils.setUserAvatarHasUrl(this, qq.getAvatar(), head);
		nickname.setText(qq.getNickname());
		openkey=getIntent().getStringExtra("openkey");
		openid=getIntent().getStringExtra("openid");
		typename=getIntent().getStringExtra("typename");
		txt.setText("亲爱的"+typename+"用户");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.guanlian:
			Intent j=new Intent(this,FastLoginActivity.class);
			j.putExtra("openid", openid);
			j.putExtra("openkey", openkey);
			j.putExtra("typename", typename);
			startActivityForResult(j, LOGIN);
			break;
		case R.id.register:
			Intent k=new Intent(this,FastRegisterActivity.class);
			k.putExtra("openid", openid);
			k.putExtra("openkey", openkey);
			k.putExtra("typename", typename);
			startActivityForResult(k, REGISTR);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			// Any other result code, such as the user backing out, keeps this screen open so the
			// other option can still be picked.
			setResult(RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
