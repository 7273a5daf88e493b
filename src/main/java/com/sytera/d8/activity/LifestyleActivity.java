/*
 * Lets the logged-in user pick a lifestyle. D8Api.getLifeStyles delivers the options to handler,
 * which builds the list adapter. Tapping a row sends the user's code and the chosen code through
 * D8Api.changeUserInfo to handler2. On success, handler2 copies the choice onto the in-memory user
 * and saves it with UserService, and it closes the screen only if that save returns true.
 */
package com.sytera.d8.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.sytera.d8.R;
import com.sytera.d8.adapter.LifeStyleAdapter;
import com.sytera.d8.bean.LifeStyleBean;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.service.UserService;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 选择生活方式
 */
public class LifestyleActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ImageView back;
	private ListView list;
	private UserEntity user;
	
	private List<LifeStyleBean> lifeStyles=new LinkedList<LifeStyleBean>();
	private LifeStyleAdapter adapter;
	
	/**
	 * Kept from the tap until handler2 runs, because the success handler needs the chosen code and
	 * name.
	 */
	private String lifestylecode;
	private String lifestylename;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lifestyle);
		user=D8Application.getInstance().getLoginUser();
		back =(ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		list=(ListView) findViewById(R.id.list);
		list.setOnItemClickListener(this);
		showWaiting();
		D8Api.getLifeStyles(handler);
	}

	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			hideWaiting();
			switch (msg.what) {
			case R.id.http_ok:
				// Replaces the list with the received one, so onItemClick positions index the same
				// data the adapter shows.
				lifeStyles=(List<LifeStyleBean>) msg.obj;
				adapter=new LifeStyleAdapter(LifestyleActivity.this, lifeStyles);
				list.setAdapter(adapter);
				break;
			case R.id.http_ok_error:
				Toast.makeText(LifestyleActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_timeout:
				Toast.makeText(LifestyleActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(LifestyleActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Sends only usercode and lifestyle, so the request changes just this one field.
		Map<String, Object> paramMap1 = new HashMap<String, Object>();
		paramMap1.put("usercode", user.getCode());
		paramMap1.put("lifestyle", lifeStyles.get(position).getCode());
		lifestylecode=lifeStyles.get(position).getCode();
		lifestylename=lifeStyles.get(position).getName();
		D8Api.changeUserInfo(paramMap1, handler2);
	}
	
	//修改个人信息
	Handler handler2=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case R.id.http_ok:
					// The code is held as a String but stored as an int, so a non-numeric code
					// throws NumberFormatException here.
					user.setLifestylecode(Integer.parseInt(lifestylecode));
					user.setLifestylename(lifestylename);
					// If the save fails the screen stays open with no message.
					if(UserService.saveUser(user)){
						finish();
					}
				break;
			case R.id.http_ok_error:
				Toast.makeText(LifestyleActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_timeout:
			case R.id.http_exception:
				// msg.obj is cast to String for these cases, so whatever sends a timeout or
				// exception must put the message text there.
				Toast.makeText(LifestyleActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		};
	};
}
