/*
 * Shows and edits the logged-in user's profile: height, weight, blood type, birth date, profession
 * and home. Height, weight, profession and home are edited in other activities and re-read from
 * D8Application's login user in onResume. Blood type and birth date are sent from here through
 * D8Api.changeUserInfo. Each of those labels changes first. Its reply handler then either copies
 * the label into user and saves it with UserService, or on any other reply sets the label back to
 * the stored value. The field user is shared by onClick and both handlers.
 */
package com.sytera.d8.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytera.d8.R;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.service.UserService;
import com.sytera.d8.view.DialogChooseBlood;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的模块
 * */
public class MyDataActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back;//返回键
	private TextView height;
	private TextView weight;
	private TextView blood_type;
	private TextView birth_day;
	private TextView business;
	private TextView home;
	/**
	 * Null until the blood-type row is tapped, and a new dialog is built on each tap. The cancel
	 * and ok cases in onClick act on whichever dialog was shown last.
	 */
	private Dialog dialogChooseBlood;
	private UserEntity user;
	private RelativeLayout heightr,weightr,blood_typer,birth_dayr,businessr,homer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_data);
		back=(ImageView) findViewById(R.id.back);
		height=(TextView) findViewById(R.id.height);
		weight=(TextView) findViewById(R.id.weight);
		blood_type=(TextView) findViewById(R.id.blood_type);
		birth_day=(TextView) findViewById(R.id.birth_day);
		business=(TextView) findViewById(R.id.business);
		home=(TextView) findViewById(R.id.home);
		
		heightr=(RelativeLayout) findViewById(R.id.heightr);
		weightr=(RelativeLayout) findViewById(R.id.weightr);
		blood_typer=(RelativeLayout) findViewById(R.id.blood_typer);
		birth_dayr=(RelativeLayout) findViewById(R.id.birth_dayr);
		businessr=(RelativeLayout) findViewById(R.id.businessr);
		homer=(RelativeLayout) findViewById(R.id.homer);
		
		back.setOnClickListener(this);
		heightr.setOnClickListener(this);
		weightr.setOnClickListener(this);
		blood_typer.setOnClickListener(this);
		birth_dayr.setOnClickListener(this);
		businessr.setOnClickListener(this);
		homer.setOnClickListener(this);
		//获得用户信息
		user=D8Application.getInstance().getLoginUser();
		//填写出生日期
		birth_day.setText(user.getBirth()+"");
		//默认显示血型
		blood_type.setText(user.getBlood()+" 型");
		
	}
	@Override
	protected void onResume() {
		// Re-read on every resume, including the return from the edit screens started in onClick.
		// The labels then show the login user's values as they stand.
		user=D8Application.getInstance().getLoginUser();
		
		height.setText(user.getStature()+" cm");
		weight.setText(user.getWeight()+" kg");
		
		business.setText(user.getProfession());
		
		// equals is called on province and city, so both must be non-null. When either is empty
		// only the country is shown. For example, province "" with any city shows the country
		// alone.
		if(user.getHomeprovince().equals("")||user.getHomecity().equals(""))
		{
			home.setText(user.getHomecountry());
		}
		else
		{
			home.setText(user.getHomeprovince()+" "+user.getHomecity());
		}
		super.onResume();
	}
	/**
	 * 界面按键处理函数
	 * **/
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) 
		{
		case R.id.back:
			finish();
			break;
		case R.id.cancel:
			dialogChooseBlood.dismiss();
			break;
		case R.id.ok:
			// The label changes at once from the picker's current item. user.blood changes only
			// when the server confirms in handlerblood, which otherwise sets the label back.
			blood_type.setText(DialogChooseBlood.names1[DialogChooseBlood.time1.getCurrentItem()]+" 型");
			Map<String, Object>  paramMap=new HashMap<String, Object>();
			paramMap.put("usercode",user.getCode());
			// The value sent is read from the same picker item as the label above, so the label
			// and the request agree.
			paramMap.put("blood",DialogChooseBlood.names1[DialogChooseBlood.time1.getCurrentItem()]);
			// The reply goes to handlerblood, not handler, so a blood-type reply never touches the
			// birth date.
			D8Api.changeUserInfo(paramMap,handlerblood);
			dialogChooseBlood.dismiss();
			break;
		case R.id.heightr:
		{
			Intent intent=new Intent(this, ChangeHeightWeightActivity.class);
			intent.putExtra("changetype", 0);
			startActivity(intent);
		}
			break;
		case R.id.weightr:
		{
			Intent intent=new Intent(this, ChangeHeightWeightActivity.class);
			intent.putExtra("changetype", 1);
			startActivity(intent);
			
		}
			break;
		case R.id.blood_typer:
			// The dialog is built around the user's stored blood value.
			dialogChooseBlood=DialogChooseBlood.showDialog(this, this, user.getBlood());
			dialogChooseBlood.show();
			break;
		case R.id.birth_dayr:
		{
			Intent intent=new Intent(this, ChooseDateActivity.class);
		
			// Only a birth longer than 6 characters is passed on; a null, empty or shorter value
			// sends "0" instead. Request code 0 is matched by case 0 in onActivityResult.
			if(user.getBirth()!=null&&user.getBirth().length()>6)
			{
				
				intent.putExtra("date", user.getBirth());
			}
			else
			{
				
				intent.putExtra("date", "0");
			}
			startActivityForResult(intent, 0);
		}
		
			break;
		case R.id.businessr:
		{
			Intent intent=new Intent(this, ProfessionActivity.class);
			startActivity(intent);
			
		}
			break;
		case R.id.homer:
		{
			Intent intent=new Intent(this, ProvinceActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
	
	}
	/**
	 * 消息处理函数
	 * **/
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Serves only the birth-date request sent from onActivityResult.
				switch (msg.what) {
				case R.id.http_exception:
					Toast.makeText(MyDataActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case R.id.http_timeout:
					Toast.makeText(MyDataActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case R.id.http_ok_error:
					Toast.makeText(MyDataActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case R.id.http_ok:
				 	//重新保存用户数据到本地
				 	user.setBirth(birth_day.getText().toString().trim());
				 	//用户信息存储到数据库
				 	UserService.saveUser(user);
				 	// With MainActivity connected, a map with msgid 2 is written through its
				 	// Bluetooth service. Otherwise the user is stored again with isChange set to
				 	// 1.
				 	if(MainActivity.mConnected)
				 	{
				 		HashMap<String, Object> map=new HashMap<String, Object>();
				 		map.put("msgid", 2);
				 		MainActivity.mBluetoothLeService.writeLlsAlertLevel(map);
				 	}
				 	else
				 	{
				 		user.setIsChange(1);
				 		UserService.updateUserEntity(user);
				 	}
					
					break;
				default:
					break;
				}
				// 未保存成功时标签回到已存的生日
				if (msg.what != R.id.http_ok)
					birth_day.setText(user.getBirth()+"");
	
				super.handleMessage(msg);
			}
		};
		
		
		
		
		/**
		 * 消息处理函数
		 * **/
			@SuppressLint("HandlerLeak")
			Handler handlerblood = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case R.id.http_exception:
						Toast.makeText(MyDataActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
						break;
					case R.id.http_timeout:
						Toast.makeText(MyDataActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
						break;
					case R.id.http_ok_error:
						Toast.makeText(MyDataActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
						break;
					case R.id.http_ok:
					 	//重新保存用户数据到本地
					 	user.setBlood(blood_type.getText().toString().trim().substring(0,blood_type.getText().toString().trim().length()-2));
					 	//用户信息存储到数据库
					 	UserService.saveUser(user);
						
						break;
					default:
						break;
					}
					// 未保存成功时标签回到已存的血型
					if (msg.what != R.id.http_ok)
						blood_type.setText(user.getBlood()+" 型");
		
					super.handleMessage(msg);
				}
			};
	/**
	 * 活动返回操作
	 * **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is acted on, so a cancelled date pick leaves the label and user
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			
			//选择出生日期的返回
			case 0:
				String date=data.getStringExtra("date");
				// The label is set before the request. handler later either copies it into user or
				// sets it back to user.getBirth().
				birth_day.setText(date);
				Map<String, Object>  paramMap=new HashMap<String, Object>();
				paramMap.put("usercode",user.getCode());
				paramMap.put("birth",date);
				D8Api.changeUserInfo(paramMap,handler);
			
				break;
			
				default:
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
