/*
 * Shows a paged list of posts with pull-to-refresh. On creation it first fills the list from the
 * locally cached first page, then starts a header refresh. volley_get fetches one page over HTTP,
 * parses it on the Volley callback and hands the list to jlqHandler. The handler replaces the rows
 * when page is 1, appends them otherwise, and then ends both refresh indicators. Results from the
 * publish and detail screens patch the adapter in place, and tagged requests are cancelled in
 * onStop.
 */
package com.sytera.d8.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.sytera.d8.R;
import com.sytera.d8.adapter.JiaoliuAdapter;
import com.sytera.d8.bean.JiaoliuEntity;
import com.sytera.d8.cache.ACache;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.nets.Contants;
import com.sytera.d8.nets.JsonUtil;
import com.sytera.d8.view.PullToRefreshView2;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiaoLiuQunActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView2.OnFooterRefreshListener,
		PullToRefreshView2.OnHeaderRefreshListener {
	private PullToRefreshView2 mPullToRefreshView;
	private ListView listview;
	private ImageView back;
	public static JiaoliuAdapter adapter;
	private Button fabu;
	/**
	 * Backing list handed to the adapter at construction; the adapter's own clear and addEntity
	 * calls change what is shown.
	 */
	private ArrayList<JiaoliuEntity> itemEntities = new ArrayList<JiaoliuEntity>();
	/**
	 * Page number starting at 1; page 1 means a refresh, so its response replaces the rows and is
	 * written to the cache.
	 */
	private int page = 1;
	private int pageSize = 15;
	/**
	 * Zero until the first successful response, so a footer pull before then takes the last-page
	 * branch because 1 < 0 is false.
	 */
	private int totalpage;
	private final int FABU = 1;
	public static final int DETAILS = 2;
	/**
	 * Static, so setmCache only works after some onCreate has assigned it.
	 */
	private static ACache mCache;
	private static String jlCache = "JiaoLiuQun";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiao_liu_qun);
		// 获取缓存
		mCache = ACache.get(this);
		mPullToRefreshView = (PullToRefreshView2) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		listview = (ListView) findViewById(R.id.listview);
		// Public and static, and reassigned on every onCreate.
		adapter = new JiaoliuAdapter(this, itemEntities, mPullToRefreshView);
		listview.setAdapter(adapter);
		fabu = (Button) findViewById(R.id.fabu);
		fabu.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		// Cached rows appear at once; the header refresh that follows loads page 1 from the
		// network, which then replaces them.
		getCache();
		mPullToRefreshView.headerRefreshing();
	}
	//取出缓存信息
		private void getCache(){
			// Holds the JSON array string written by setmCache under the fixed key jlCache.
			String cache = mCache.getAsString(jlCache);
			if(cache!=null&&cache.length()>0){
				List<JiaoliuEntity> jlq = JsonUtil.toList(cache, JiaoliuEntity.class);
				adapter.addEntity(jlq);
			}
		}
	/**
	 * 交流圈handler 处理消息
	 */
	private Handler jlqHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideWaiting();
			switch (msg.what) {
			case R.id.http_ok:
				//获取交流信息列表
				List<JiaoliuEntity> jlelist = (List<JiaoliuEntity>) msg.obj;
				// 如果列表不为空的话
				if (jlelist != null) {
					//如果当前为刷新
					if(page==1){
						adapter.clear();
					}
					adapter.addEntity(jlelist);
				}
				break;

			case R.id.http_timeout:
				Toast.makeText(JiaoLiuQunActivity.this, "网络请求超时",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(JiaoLiuQunActivity.this, "获取信息失败",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok_error:
				Toast.makeText(JiaoLiuQunActivity.this, "获取信息失败",
						Toast.LENGTH_SHORT).show();
				break;

			}
			// 刷新完成 通知系统更新显示
			mPullToRefreshView.onFooterRefreshComplete();
			mPullToRefreshView.onHeaderRefreshComplete();

			super.handleMessage(msg);
		} 

	};
	/**
	 * volley 请求
	 */
	private void volley_get() {
		// For page 2 this yields JIAOLIUQUANLIST?currentPage=2&pageSize=15.
		String urlString = Contants.JIAOLIUQUANLIST + "?currentPage=" + page
				+ "&pageSize=" + pageSize;
		StringRequest request = new StringRequest(Request.Method.GET, urlString,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							JSONArray jsons = json.getJSONArray("data");
							// A missing data or totalPage key throws JSONException before the
							// success message is sent.
							totalpage = json.getInt("totalPage");
							List<JiaoliuEntity> jlq = JsonUtil.toList(
									jsons.toString(), JiaoliuEntity.class);
							Message msg = new Message();
							msg.what = R.id.http_ok;
							msg.obj = jlq;
							jlqHandler.sendMessage(msg);
							//第一页时存入缓存
							if(page==1){
								setmCache(jlq);
							}
						} catch (JSONException e) {
							jlqHandler.sendEmptyMessage(R.id.http_error);
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// What 0 matches no case, but the handler still ends both refresh
						// indicators.
						jlqHandler.sendEmptyMessage(0);
						hideWaiting();
						Toast.makeText(JiaoLiuQunActivity.this, "获取信息失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		// Same tag that onStop passes to cancelAll.
		request.setTag("JiaoLiuQunActivity");
		D8Application.getHttpQueue().add(request);
	}

	/**
	 * 存入缓存
	 * 
	 * @param jlq
	 */
	public static void setmCache(List<JiaoliuEntity> jlq) {
		// Any failure while serialising or writing is caught and only printed, so the caller is
		// unaffected.
		try {
			String jsonString = JsonUtil.toJsonAsString(jlq);
			mCache.put(jlCache, jsonString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fabu:
			Intent intent = new Intent(JiaoLiuQunActivity.this,
					JiaoliuFabuActivity.class);
			startActivityForResult(intent, FABU);
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView2 view) {
		page = 1;
		volley_get();
		// Fallback that closes the header after 15 seconds even if no message arrives.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 15000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView2 view) {
		// 获取下一页信息
		// 当前页加一
		if (page < totalpage) {
			page++;
			volley_get();
		} else {
			Toast.makeText(this, "已是最后一页", Toast.LENGTH_SHORT).show();
			mPullToRefreshView.onFooterRefreshComplete();
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 15000);
	}

	@Override
	protected void onStop() {
		D8Application.getHttpQueue().cancelAll("JiaoLiuQunActivity");
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case FABU:
				// Puts the newly published entity first, followed by all existing items, then
				// clears and refills the adapter.
				ArrayList<JiaoliuEntity> jlelist = new ArrayList<JiaoliuEntity>();
				ArrayList<JiaoliuEntity> jles = adapter.getItems();
				JiaoliuEntity ilqEntity = (JiaoliuEntity) data
						.getSerializableExtra("jlq");
				jlelist.add(ilqEntity);
				jlelist.addAll(jles);
				adapter.clear();
				adapter.addEntity(jlelist);
				break;
			case DETAILS:
				// The details screen reports either a delete or new comment and like counts for
				// the row at position, which defaults to 0.
				boolean isdelete = data.getBooleanExtra("delete", false);
				if(!isdelete){
					int position = data.getIntExtra("position", 0);
					int pinglun = data.getIntExtra("pinglun", 0);
					int zan = data.getIntExtra("zan", 0);
					adapter.getItem(position).setCommentscount(pinglun);
					adapter.getItem(position).setPraisecount(zan);
					adapter.notifyDataSetChanged();
				}else{
					int position = data.getIntExtra("position", 0);
					// Removes directly from the adapter's items list; notifyDataSetChanged is what
					// redraws the row.
					adapter.items.remove(position);
					adapter.notifyDataSetChanged();
				}
				
				break;
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
