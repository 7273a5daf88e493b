/*
 * Shows the logged-in user's favourite topics, fetched with a Volley GET every time the screen
 * resumes. The "data" array of the response replaces the adapter's contents. A failed request or a
 * reply with no data array leaves the old rows in place and shows a toast. Tapping a row opens
 * ShequDetailsActivity with that topic's code and its row position.
 */
package com.sytera.d8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.sytera.d8.adapter.CommunityAdapter;
import com.sytera.d8.bean.TopicBean;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.nets.Contants;
import com.sytera.d8.nets.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏: 收藏的话题, 点击打开话题详情; 回到这里时重新获取 (详情中可能取消了收藏)
 */
public class ShoucangActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Created once in onCreate over an empty list; onResume only clears and refills it.
	 */
	private CommunityAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		((TextView) findViewById(R.id.title)).setText("我的收藏");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.list);
		adapter = new CommunityAdapter(this, new ArrayList<TopicBean>(), list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The user code is appended as a query parameter; for example, code 42 produces
		// GETFAVORITE followed by "?usercode=42".
		String url = Contants.GETFAVORITE + "?usercode=" + D8Application.getInstance().getLoginUser().getCode();
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					String data = new JSONObject(response).getJSONArray("data").toString();
					// The data array is looked up before anything is cleared, so a reply without
					// that array leaves the previous rows untouched.
					adapter.clear();
					adapter.addEntity(JsonUtil.toList(data, TopicBean.class));
				} catch (JSONException e) {
					Toast.makeText(ShoucangActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(ShoucangActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
			}
		});
		// Marks this screen's requests in the shared queue, so they can be picked out by tag, for
		// example to cancel them with Volley's cancelAll.
		request.setTag("ShoucangActivity");
		D8Application.getHttpQueue().add(request);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ShequDetailsActivity.class);
		// getItem indexes the adapter's current list, so the code matches the row as it is
		// displayed now.
		intent.putExtra("code", adapter.getItem(position).getCode());
		intent.putExtra("position", position);
		startActivity(intent);
	}
}
