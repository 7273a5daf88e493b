/*
 * Shows a community topic list under a looping banner of pictures, with pull-down refresh and
 * pull-up paging. Setup first fills the banner and the list from the ACache copies kept under two
 * keys, then asks the pull view to refresh. A header refresh resets paging and fires the banner
 * request and the topic request together through the shared Volley queue. Each response is parsed
 * and posted as a Message to handler or movehandler, which update the adapters and close both
 * refresh indicators. page and totalpage are shared by the footer pull, the request URL and
 * handler, which undoes a page step when a load fails.
 */
package com.sytera.d8.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.sytera.d8.R;
import com.sytera.d8.adapter.CommunityAdapter;
import com.sytera.d8.adapter.ImageAdapter;
import com.sytera.d8.bean.MovePicBean;
import com.sytera.d8.bean.TopicBean;
import com.sytera.d8.cache.ACache;
import com.sytera.d8.common.BaseFragment;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.nets.Contants;
import com.sytera.d8.nets.JsonUtil;
import com.sytera.d8.view.CircleFlowIndicator;
import com.sytera.d8.view.MyViewPager;
import com.sytera.d8.view.PullToRefreshView2;
import com.sytera.d8.view.ViewFlow;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Community1Fragment extends BaseFragment implements PullToRefreshView2.OnHeaderRefreshListener,
		PullToRefreshView2.OnFooterRefreshListener, AdapterView.OnItemClickListener {
	/**
	 * Request code for the topic details screen; onActivityResult only acts on results that carry
	 * it.
	 */
	private static final int DETAILS = 22;
	/**
	 * One-based page last requested; a header pull sets it to 1, a footer pull raises it before
	 * its request, and handler lowers it again when a later page fails.
	 */
	private int page = 1;
	private int pageSize = 15;
	/**
	 * Page count from the last topic response; it stays 0 until one arrives, so a footer pull
	 * before then reports the last page.
	 */
	private int totalpage;
	private CommunityAdapter adapter;

	private PullToRefreshView2 mPullToRefreshView;
	private ListView listView;
	private View header;
	private ViewFlow viewFlow;
	private CircleFlowIndicator indic;
	private MyViewPager mViewPager;
	private ACache mCache;
	/**
	 * ACache keys; the topic key only ever holds page 1, and the banner key holds the latest
	 * banner response.
	 */
	private String jlCache = "SHEQU";
	private String moveCache = "MOVES";
	private ImageAdapter imgAdapter;
	/**
	 * Backing list handed to CommunityAdapter, whose clear and addEntity calls change what the
	 * list shows.
	 */
	private ArrayList<TopicBean> itemEntities = new ArrayList<TopicBean>();

	private List<MovePicBean> moves = new ArrayList<MovePicBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_comment1, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are wired only when there is no saved state or its isConflict flag is false.
		if (savedInstanceState == null || !savedInstanceState.getBoolean("isConflict", false)) {
			mCache = ACache.get(getActivity());
			// The pager comes from a static field of CommunityFragment, so banner and pager are
			// linked both ways here and again each time new pictures are set.
			mViewPager = CommunityFragment.mPager;
			mPullToRefreshView = (PullToRefreshView2) getView().findViewById(R.id.main_pull_refresh_view);
			mPullToRefreshView.setOnHeaderRefreshListener(this);
			mPullToRefreshView.setOnFooterRefreshListener(this);
			listView = (ListView) getView().findViewById(R.id.listview);
			header = LayoutInflater.from(getActivity()).inflate(R.layout.view_flow, null);
			viewFlow = (ViewFlow) header.findViewById(R.id.viewflow);
			indic = (CircleFlowIndicator) header.findViewById(R.id.viewflowindic);
			viewFlow.setFlowIndicator(indic);
			viewFlow.setCtx(getActivity());
			// The banner header takes list position 0, which is why onItemClick subtracts one.
			listView.addHeaderView(header);
			mViewPager.setViewFlow(viewFlow);
			viewFlow.setViewpager(mViewPager);

			adapter = new CommunityAdapter(getActivity(), itemEntities, listView);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			// 显示缓存的数据，包括广告和列表
			getCache();
			mPullToRefreshView.headerRefreshing();
		}
	}

	/**
	 * 获得缓存数据
	 */
	private void getCache() {
		// Called from onActivityCreated on the UI thread, so runOnUiThread runs the body at once
		// rather than posting it.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String imgcache = mCache.getAsString(moveCache);

				if (imgcache != null && imgcache.length() > 0) {
					// With no banner cache, moves keeps its initial empty list and setMovepic does
					// nothing.
					moves = JsonUtil.toList(imgcache, MovePicBean.class);
				}
				setMovepic(moves);
				String cache = mCache.getAsString(jlCache);
				if (cache != null && cache.length() > 0) {
					// Cached topics are added to the adapter; a later page-1 response clears them
					// in handler.
					List<TopicBean> jlq = JsonUtil.toList(cache, TopicBean.class);
					adapter.addEntity(jlq);
				}

			}
		});
	}

	/**
	 * 
	 * 设置图片滚动列表
	 * 
	 * @param jlq
	 */
	private void setMovepic(List<MovePicBean> jlq) {
		// An empty list leaves the banner as it was.
		if (jlq.size() > 0) {
			imgAdapter = new ImageAdapter(getActivity(), jlq);
			viewFlow.setAdapter(imgAdapter, 0);
			viewFlow.setmSideBuffer(jlq.size());
			viewFlow.setTimeSpan(4500);
			// Starts at a multiple of the picture count, e.g. 4 pictures gives 4000, which is 0
			// modulo 4.
			viewFlow.setSelection(jlq.size() * 1000);
			viewFlow.startAutoFlowTimer();
			mViewPager.setViewFlow(viewFlow);
			viewFlow.setViewpager(mViewPager);
		}

	}

	/**
	 * 联网
	 */
	private void volley_get() {
		// For example page 2 appends currentPage=2&pageSize=15 to TOPICLIST.
		String urlString = Contants.TOPICLIST + "?" + "currentPage=" + page + "&pageSize=" + pageSize;

		final StringRequest request = new StringRequest(Request.Method.GET, urlString, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// Non-JSON text or a missing "data" or "totalPage" key throws JSONException
					// and goes to the catch below.
					JSONObject json = new JSONObject(response);
					JSONArray jsons = json.getJSONArray("data");
					totalpage = json.getInt("totalPage");
					List<TopicBean> jlq = JsonUtil.toList(jsons.toString(), TopicBean.class);
					// The list travels to handler as a Message so adapter changes happen in
					// handleMessage.
					Message msg = new Message();
					msg.what = R.id.http_ok;
					msg.obj = jlq;
					handler.sendMessage(msg);
					// Only the first page is cached, so a fresh start shows first-page rows from
					// the cache.
					if (page == 1) {
						// 将返回的数据，缓存
						try {
							String jsonString = JsonUtil.toJsonAsString(jlq);
							mCache.put(jlCache, jsonString);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					hideWaiting();
					// http_error and 0 reach the handler's default case, which takes back a footer
					// pull's page and ends the refresh indicators.
					handler.sendEmptyMessage(R.id.http_error);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				hideWaiting();
				// 0 matches no case in handler, so it takes the default branch.
				handler.sendEmptyMessage(0);
				Toast.makeText(getActivity(), "获取信息失败", Toast.LENGTH_SHORT).show();
			}
		});
		request.setTag("Community1Fragment");
		D8Application.getHttpQueue().add(request);
	}

	/**
	 * 联网代码
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideWaiting();
			switch (msg.what) {
			case R.id.http_ok:
				List<TopicBean> jlelist = (List<TopicBean>) msg.obj;
				if (jlelist != null) {
					// Page 1 means a header refresh, so cached and old rows are replaced; later
					// pages are appended.
					if (page == 1) {
						// 第一页刷新，清空原来的数据，然后加入新的数据
						adapter.clear();
					}
					adapter.addEntity(jlelist);
				} else
					Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok_error:
				Toast.makeText(getActivity(), "获取信息失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_timeout:
				hideWaiting();
				Toast.makeText(getActivity(), "网络请求超时", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				hideWaiting();
				Toast.makeText(getActivity(), "获取信息失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				// The page was not loaded, so the next footer pull asks for it again.
				if (page > 1)
					page--;
				break;
			}
			// Every message, success or failure, ends both indicators.
			mPullToRefreshView.onFooterRefreshComplete();
			mPullToRefreshView.onHeaderRefreshComplete();
			super.handleMessage(msg);
		};
	};

	/**
	 * 联网获取滚动图片
	 */
	private void volley_getmoves() {
		// Loads banner pictures; unlike topics, every successful response is cached and failures
		// change no paging state.
		String urlString = Contants.TOPICMOVES;
		final StringRequest request = new StringRequest(Request.Method.GET, urlString, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					JSONArray jsons = json.getJSONArray("data");
					List<MovePicBean> moves = JsonUtil.toList(jsons.toString(), MovePicBean.class);
					Message msg = new Message();
					msg.what = R.id.http_ok;
					msg.obj = moves;
					movehandler.sendMessage(msg);
					try {
						String jsonString = JsonUtil.toJsonAsString(moves);
						mCache.put(moveCache, jsonString);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
					hideWaiting();
					// http_error falls to movehandler's default, which only ends the refresh
					// indicators.
					movehandler.sendEmptyMessage(R.id.http_error);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				hideWaiting();
				movehandler.sendEmptyMessage(0);
				Toast.makeText(getActivity(), "获取信息失败", Toast.LENGTH_SHORT).show();
			}
		});
		request.setTag("Community1Fragment");
		D8Application.getHttpQueue().add(request);
	}

	Handler movehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideWaiting();
			switch (msg.what) {
			case R.id.http_ok:
				List<MovePicBean> jlelist = (List<MovePicBean>) msg.obj;
				// setMovepic ignores an empty list, so an empty response keeps the old banner.
				setMovepic(jlelist);
				break;
			case R.id.http_ok_error:
				Toast.makeText(getActivity(), "获取信息失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_timeout:
				hideWaiting();
				break;
			case R.id.http_exception:
				hideWaiting();
				Toast.makeText(getActivity(), "获取信息失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			mPullToRefreshView.onFooterRefreshComplete();
			mPullToRefreshView.onHeaderRefreshComplete();
			super.handleMessage(msg);
		};
	};

	@Override
	public void onHeaderRefresh(PullToRefreshView2 view) {
		// Reset before volley_get builds its URL, so page 1 is requested and handler clears the
		// list.
		page = 1;
		volley_getmoves();
		volley_get();
		// Ends the header indicator after 15000 ms even if neither request answers; it runs
		// whether or not they already did.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 15000);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView2 view) {
		// For example with totalpage 3, a pull from page 2 asks for page 3, while a pull on page 3
		// only shows the toast.
		if (page < totalpage) {
			page++;
			volley_get();
		} else {
			Toast.makeText(getActivity(), "已是最后一页", Toast.LENGTH_SHORT).show();
			mPullToRefreshView.onFooterRefreshComplete();
		}
		// Same 15000 ms fallback for the footer, scheduled in both branches.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 15000);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the banner header, so it opens nothing.
		if (position > 0) {
			Intent intent = new Intent(getActivity(), ShequDetailsActivity.class);
			intent.putExtra("code", adapter.getItem(position - 1).getCode());
			// The index is sent out and read back in onActivityResult to find the row to update.
			intent.putExtra("position", position - 1);
			startActivityForResult(intent, DETAILS);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case DETAILS:// 详情页面返回后刷新评论数
				int pinglun = data.getIntExtra("pinglun", 0);
				int position = data.getIntExtra("position", 0);
				// The row comes from the returned "position" extra, which defaults to 0 when
				// absent.
				adapter.getItem(position).setCommentcount(pinglun);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
