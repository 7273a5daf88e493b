/*
 * Searches users by keyword and lists the matches. Tapping a match opens that user's profile, and
 * another button opens adding friends from phone contacts. A search click shows the waiting
 * indicator and passes the trimmed keyword to D8Api.getSearch along with the handler. When the
 * reply arrives, the handler hides the indicator. On R.id.http_ok it refills results, which the
 * adapter shares, so notifyDataSetChanged redraws the rows.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.easemob.chatuidemo.adapter.AddContactAdapter;
import com.sytera.d8.activity.MyFriendInfo2Activity;
import com.sytera.d8.activity.PhoneConnectFriendsActivity;
import com.sytera.d8.activity.R;
import com.sytera.d8.bean.SearchBean;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.service.D8Api;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加好友: 按关键字搜索用户, 点击打开他的资料; 或从手机通讯录添加
 */
public class AddContactActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private EditText keyword;
	/**
	 * The adapter is given this same list instance in onCreate. The list is therefore only cleared
	 * and refilled, never reassigned.
	 */
	private List<SearchBean> results = new ArrayList<SearchBean>();
	private AddContactAdapter adapter;

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			hideWaiting();
			if (msg.what == R.id.http_ok) {
				results.clear();
				// The old matches are replaced rather than appended to. An empty reply clears the
				// list and shows the not-found toast.
				results.addAll((List<SearchBean>) msg.obj);
				adapter.notifyDataSetChanged();
				if (results.isEmpty())
					Toast.makeText(AddContactActivity.this, "没有找到用户", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(AddContactActivity.this, "搜索失败", Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		keyword = (EditText) findViewById(R.id.keyword);
		ListView list = (ListView) findViewById(R.id.list);
		adapter = new AddContactAdapter(this, results);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		findViewById(R.id.search).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.phonecontacts).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.phonecontacts) {
			startActivity(new Intent(this, PhoneConnectFriendsActivity.class));
		} else if (keyword.getText().toString().trim().length() > 0) {
			showWaiting();
			D8Api.getSearch(keyword.getText().toString().trim(), handler);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The rows show results in order, so position indexes results directly.
		startActivity(new Intent(this, MyFriendInfo2Activity.class).putExtra("usercode", results.get(position).getCode()));
	}
}
