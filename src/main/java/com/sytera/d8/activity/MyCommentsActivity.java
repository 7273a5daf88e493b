/*
 * Shows a list of comments. onCreate shows a waiting indicator and calls D8Api.getComments with
 * handler as the reply target. handler then hides the indicator and shows a short toast for each
 * error kind. On success it binds the returned list of CommentsBean to the ListView through a new
 * CommentsAdapter.
 */
package com.sytera.d8.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.sytera.d8.R;
import com.sytera.d8.adapter.CommentsAdapter;
import com.sytera.d8.bean.CommentsBean;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.service.D8Api;

import java.util.List;

/**
 * 我的留言
 * */
public class MyCommentsActivity extends BaseActivity implements View.OnClickListener{
	private ImageView back;//返回键
	private ListView listview;
	private List<CommentsBean> commentList;
	private CommentsAdapter adapter;
	private String fu;
	private String tu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_comments);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		listview = (ListView) findViewById(R.id.myComments);
		fu =  getIntent().getStringExtra("fu");
		tu =  getIntent().getStringExtra("tu");
		// The indicator shown here is hidden at the top of handler, for every message it receives.
		showWaiting();
		D8Api.getComments(handler);
	}
	/**
	 * 界面按键处理函数
	 * **/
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
	
	/**
	 * 消息处理函数
	 * **/
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Hidden before the switch, so the indicator goes away on success, on each error
				// kind, and on any what code the switch does not list.
				hideWaiting();
				switch (msg.what) {
				case R.id.http_exception:
					Toast.makeText(MyCommentsActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case R.id.http_timeout:
					Toast.makeText(MyCommentsActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case R.id.http_ok_error:
					Toast.makeText(MyCommentsActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case R.id.http_ok:
					// msg.obj is cast unchecked to a list of CommentsBean. Each successful reply
					// builds a new adapter that replaces any earlier one on the list.
					commentList = (List<CommentsBean>) msg.obj;
					adapter = new CommentsAdapter(MyCommentsActivity.this,commentList);
					listview.setAdapter(adapter);
					break;
				default:
					break;
				}
	
				super.handleMessage(msg);
			}
		};
}
