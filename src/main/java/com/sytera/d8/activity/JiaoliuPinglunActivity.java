/*
 * Shows one discussion-circle post as a list header with its comments below, and handles paging,
 * replies, likes, reports and deletion. A pull at the header resets to page 1 and requests both
 * the comment page (through Volley) and the post details (through D8Api). A pull at the footer
 * requests the next page while page is below totalpage. Each async result comes back as a Message
 * to a Handler, which updates the adapter and views, and most of these Handlers also end both
 * refresh animations. The post and its list position live in static fields and are returned to the
 * caller as a result when the screen closes.
 */
package com.sytera.d8.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytera.d8.R;
import com.sytera.d8.adapter.JiaoliuPinglunAdapter;
import com.sytera.d8.adapter.NoScrollGridAdapter;
import com.sytera.d8.bean.ImageBean;
import com.sytera.d8.bean.JiaoliuEntity;
import com.sytera.d8.bean.JiaoliuPinglunEntity;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.nets.Contants;
import com.sytera.d8.nets.JsonUtil;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.view.ChooseDialogDetetePL;
import com.sytera.d8.view.DeleteJLQDialog;
import com.sytera.d8.view.DialogQubao;
import com.sytera.d8.view.NoScrollGridView;
import com.sytera.d8.view.PullToRefreshView2;
import com.sytera.d8.view.PullToRefreshView2.OnFooterRefreshListener;
import com.sytera.d8.view.PullToRefreshView2.OnHeaderRefreshListener;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.easemob.chatuidemo.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for list taps, long presses, the back and send buttons, and
 * both pull-to-refresh ends, so each of these events arrives at a method of this class.
 */
public class JiaoliuPinglunActivity extends BaseActivity implements
		OnItemClickListener, OnItemLongClickListener, OnClickListener,
		OnFooterRefreshListener, OnHeaderRefreshListener {

	/**
	 * Backing list handed to the adapter; the tap and long-press handlers index it with the list
	 * position minus one to skip the header row.
	 */
	private ArrayList<JiaoliuPinglunEntity> itemEntities = new ArrayList<JiaoliuPinglunEntity>();

	private JiaoliuPinglunAdapter adapter;
	private PullToRefreshView2 mPullToRefreshView;

	/**
	 * One-based page index of the last requested comment page; the list handler steps it back by
	 * one when a page after the first fails to load.
	 */
	private int page = 1;
	private int pageSize = 15;
	/**
	 * Stays 0 until the first page parses, so a footer pull before then takes the "last page"
	 * branch.
	 */
	private int totalpage;
	private ListView listview;
	private View header;
	/**
	 * Reply target set by tapping another user's comment; an empty nick and code 0 mean a plain
	 * comment, which is the state restored after a send succeeds.
	 */
	private String nowusernick;
	private int nowusercode;
	private EditText plcontent;
	private Dialog dialog;
	private Dialog deletepldialog;
	private InputMethodManager manager;
	private Dialog deletedialog;

	/**
	 * Static, so it is shared by every instance of this activity and overwritten by each onCreate;
	 * it is echoed back in the result intents so the caller can find its row.
	 */
	private static int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiaoliu_pinglun);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mPullToRefreshView = (PullToRefreshView2) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		listview = (ListView) findViewById(R.id.listview);
		header = LayoutInflater.from(this).inflate(R.layout.item_list, null);
		// The "entity" extra must be present: the next lines dereference itemEntity without a null
		// check.
		itemEntity = (JiaoliuEntity) getIntent().getSerializableExtra("entity");
		position = getIntent().getIntExtra("position", 0);
		iv_avatar = (ImageView) header.findViewById(R.id.iv_avatar);
		nickname = (TextView) header.findViewById(R.id.nickname);
		time = (TextView) header.findViewById(R.id.time);
		tv_content = (TextView) header.findViewById(R.id.tv_content);
		gridview = (NoScrollGridView) header.findViewById(R.id.gridview);
		msgt = (TextView) header.findViewById(R.id.msg);
		zan = (TextView) header.findViewById(R.id.zan);
		qubao = (TextView) header.findViewById(R.id.qubao);
		num = (TextView) header.findViewById(R.id.num);
		num.setVisibility(View.VISIBLE);

		tv_content.setText(itemEntity.getContent());
		time.setText(itemEntity.getTime_interval());
		num.setText("评论(" + itemEntity.getCommentscount() + ")");
		nickname.setText(itemEntity.getNickname());
		msgt.setText(itemEntity.getCommentscount() + "");
		zan.setText(itemEntity.getPraisecount() + "");
		zan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				D8Api.zanJlq(itemEntity.getCode(), new zanHandler(itemEntity,
						zan));
			}
		});

		// The login user's code is parsed as an int here, so a non-numeric code throws
		// NumberFormatException. The post's owner gets a delete action in the qubao view; anyone
		// else gets a report action.
		if (itemEntity.getUsercode() == Integer.parseInt(D8Application
				.getInstance().getLoginUser().getCode())) {
			qubao.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.shanchu), null, null, null);
			qubao.setText("删除");
			qubao.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					deletedialog = DeleteJLQDialog.showDialog(
							JiaoliuPinglunActivity.this,
							itemEntity,new deltHandler(itemEntity,
									qubao));
					deletedialog.show();
				}
			});

		} else {
			qubao.setText("举报");
			qubao.setCompoundDrawablesRelativeWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.qubao), null, null, null);
			qubao.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog = DialogQubao.showDialog(
							JiaoliuPinglunActivity.this, itemEntity,
							new qbHandler(itemEntity, qubao));
					dialog.show();

				}
			});
		}

		UserUtils.setUserAvatarHasUrl(this, itemEntity.getAvatar(), iv_avatar);
		final ArrayList<ImageBean> imageUrls = itemEntity.getImageBeans();
		// A post with a null or empty image list hides the grid instead of setting an adapter.
		if (imageUrls == null || imageUrls.size() == 0) {
			gridview.setVisibility(View.GONE);
		} else {
			gridview.setAdapter(new NoScrollGridAdapter(this, imageUrls));
		}
		// This is registered even when the grid is hidden; each tap opens the image pager at the
		// tapped index.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				imageBrower(position, imageUrls);
			}
		});
		// Added before setAdapter, so the header takes row position 0 and every comment row is
		// shifted down by one.
		listview.addHeaderView(header);
		adapter = new JiaoliuPinglunAdapter(this, itemEntities);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(this);

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		plcontent = (EditText) findViewById(R.id.plcontent);
		send = (Button) findViewById(R.id.send);
		send.setOnClickListener(this);

		// Runs last, after the adapter and listeners are in place, so that results from the first
		// load have a list to fill.
		mPullToRefreshView.headerRefreshing();
	}

	/**
	 * Sends the whole image list plus the start index, so the pager can swipe through all images
	 * of the post.
	 */
	protected void imageBrower(int position, ArrayList<ImageBean> urls2) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	/**
	 * 
	 * 描述: 获取交流圈评论
	 */
	private void volley_get() {

		// With page 2, this builds JIAOLIUQUANPL + "?circlecode=<code>&currentPage=2&pageSize=15".
		String urlString = Contants.JIAOLIUQUANPL + "?circlecode="
				+ itemEntity.getCode() + "&currentPage=" + page + "&pageSize="
				+ pageSize;
		// The success path reports to jlqHandler with R.id.http_ok and the parsed list, an
		// unparseable body with R.id.http_error, and an empty body with 0. The error path also
		// sends 0, which makes jlqHandler undo the page increment.
		StringRequest request = new StringRequest(Request.Method.GET,
				urlString, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {

							if (response.length() == 0) {
								jlqHandler.sendEmptyMessage(0);
								hideWaiting();
							} else {
								// Expects an outer "data" object holding a "data" array and an int
								// "totalPage". A missing key throws JSONException, which is
								// reported as R.id.http_error.
								JSONObject jsonv = new JSONObject(response)
										.getJSONObject("data");
								JSONArray jsons = jsonv.getJSONArray("data");
								totalpage = jsonv.getInt("totalPage");
								List<JiaoliuPinglunEntity> jlq = JsonUtil
										.toList(jsons.toString(),
												JiaoliuPinglunEntity.class);
								Message msg = new Message();
								msg.what = R.id.http_ok;
								msg.obj = jlq;
								jlqHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							jlqHandler.sendEmptyMessage(R.id.http_error);
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						jlqHandler.sendEmptyMessage(0);
						hideWaiting();
						Toast.makeText(JiaoliuPinglunActivity.this, "获取信息失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		// 设置Tag标签
		request.setTag("JiaoliuPinglunActivity");
		// Because the request carries the activity tag, onStop can cancel every pending page
		// request in one call.
		D8Application.getHttpQueue().add(request);
	}

	private void hideKeyboard() {
		// Only tries to hide the keyboard when the window is not already in the hidden soft-input
		// state and a view has focus, because the window token comes from the focused view.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			Intent intent = new Intent();
			// Returns the current comment and like counts and the row position, so the caller can
			// update its copy of the post without reloading it.
			intent.putExtra("pinglun", itemEntity.getCommentscount());
			intent.putExtra("zan", itemEntity.getPraisecount());
			intent.putExtra("position", position);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.send:

			// Input is trimmed, so content made only of whitespace is rejected with a toast. The
			// reply target from the last tapped comment, if any, is sent along with the text.
			if (plcontent.getText().toString().trim().length() > 0) {
				showWaiting();

				D8Api.jiaoliuquanpl(itemEntity.getCode(), nowusercode,
						nowusernick, plcontent.getText().toString().trim(),
						jlqtplHandler);
			} else {
				Toast.makeText(this, "没有评论信息", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 描述: 评论列表的Handler
	 */
	private Handler jlqHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			hideWaiting();
			switch (msg.what) {
			case R.id.http_ok_error:
				Toast.makeText(JiaoliuPinglunActivity.this, "获取信息失败",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				List<JiaoliuPinglunEntity> jlelist = (List<JiaoliuPinglunEntity>) msg.obj;
				if (jlelist != null) {

					// On page 1 the list is cleared before the new rows are added, so a header
					// refresh replaces the list. Later pages are appended.
					if (page == 1) {
						adapter.clear();
					}
					adapter.addEntity(jlelist);
				}
				break;
			case R.id.http_timeout:
				hideWaiting();
				Toast.makeText(JiaoliuPinglunActivity.this, "网络请求超时",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				hideWaiting();
				Toast.makeText(JiaoliuPinglunActivity.this, "获取信息失败",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_error:// 回复不是所期的格式; falls through
				Toast.makeText(JiaoliuPinglunActivity.this, "获取信息失败",
						Toast.LENGTH_SHORT).show();
			default:
				// 0 (empty body or Volley error) and http_error: the page was not loaded, so the
				// next footer pull asks for it again.
				if (page > 1)
					page--;
				break;
			}
			// These lines end both refresh animations for every message.
			mPullToRefreshView.onFooterRefreshComplete();
			mPullToRefreshView.onHeaderRefreshComplete();
			super.handleMessage(msg);
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("pinglun", itemEntity.getCommentscount());
			intent.putExtra("zan", itemEntity.getPraisecount());
			intent.putExtra("position", position);
			setResult(RESULT_OK, intent);
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Result of posting a comment. On success the new comment is appended at the end of the list,
	 * and the local comment count is raised by one instead of being refetched.
	 */
	private Handler jlqtplHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			hideWaiting();
			switch (msg.what) {
			case R.id.http_ok_error:
				Toast.makeText(JiaoliuPinglunActivity.this, "评论失败",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				JiaoliuPinglunEntity entity = (JiaoliuPinglunEntity) msg.obj;
				adapter.addEntity(entity);
				hideKeyboard();
				plcontent.setText("");
				// Clears the reply target so that the next send is a plain comment unless another
				// row is tapped.
				nowusernick = "";
				nowusercode = 0;
				plcontent.setHint("");
				itemEntity.setCommentscount(itemEntity.getCommentscount() + 1);
				num.setText("评论(" + itemEntity.getCommentscount() + ")");
				msgt.setText(itemEntity.getCommentscount() + "");
				break;
			case R.id.http_timeout:
				hideWaiting();
				Toast.makeText(JiaoliuPinglunActivity.this, "网络请求超时",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				hideWaiting();
				Toast.makeText(JiaoliuPinglunActivity.this, "评论失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
			mPullToRefreshView.onFooterRefreshComplete();
			mPullToRefreshView.onHeaderRefreshComplete();
			super.handleMessage(msg);
		};
	};

	/**
	 * Result of the details request fired by a header refresh; it refreshes the header texts from
	 * the server's copy of the post.
	 */
	private Handler jlqdetailslHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			hideWaiting();
			switch (msg.what) {
			case R.id.http_ok_error:
				Toast.makeText(JiaoliuPinglunActivity.this, "详情获取失败",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				// Replaces the static post object, and the header's click listeners read that
				// field, so taps made later act on the refreshed object.
				itemEntity = (JiaoliuEntity) msg.obj;
				tv_content.setText(itemEntity.getContent());
				time.setText(itemEntity.getTime_interval());
				nickname.setText(itemEntity.getNickname());
				num.setText("评论(" + itemEntity.getCommentscount() + ")");
				msgt.setText(itemEntity.getCommentscount() + "");
				zan.setText(itemEntity.getPraisecount() + "");
				break;
			case R.id.http_timeout:
				hideWaiting();
				Toast.makeText(JiaoliuPinglunActivity.this, "网络请求超时",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				hideWaiting();
				Toast.makeText(JiaoliuPinglunActivity.this, "详情获取失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
			mPullToRefreshView.onFooterRefreshComplete();
			mPullToRefreshView.onHeaderRefreshComplete();
			super.handleMessage(msg);
		};
	};

	@Override
	public void onHeaderRefresh(PullToRefreshView2 view) {
		// The page must be reset before the request, because jlqHandler checks page == 1 to decide
		// whether to clear the list.
		page = 1;
		volley_get();
		// Runs in parallel with the comment page request, and both result handlers end the refresh
		// animations, so whichever finishes first stops them.
		D8Api.jiaoliuquandetails(itemEntity.getCode(), jlqdetailslHandler);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView2 view) {
		// With totalpage 3: from page 2 the next pull loads page 3, and from page 3 it shows the
		// last-page toast.
		if (page < totalpage) {
			page++;
			volley_get();
		} else {

			Toast.makeText(this, "已是最后一页", Toast.LENGTH_SHORT).show();
			// No request is sent on this branch, so the footer animation has to be ended here
			// rather than by a handler.
			mPullToRefreshView.onFooterRefreshComplete();
		}
	}

	@Override
	protected void onStop() {
		// Pending page requests tagged with this activity are cancelled when it stops. Requests
		// made through D8Api are not tagged here.
		D8Application.getHttpQueue().cancelAll("JiaoliuPinglunActivity");
		super.onStop();
	}

	private ImageView back;
	private TextView tv_content;
	private TextView zan;
	private TextView msgt;
	private TextView qubao;

	private ImageView iv_avatar;

	private TextView nickname;

	private TextView time;

	private NoScrollGridView gridview;

	private TextView num;

	private Button send;

	/**
	 * Static, so it is shared across instances. onCreate sets it from the intent, and a successful
	 * details response replaces it.
	 */
	private static JiaoliuEntity itemEntity;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the post header, so it never selects a comment.
		if (position > 0) {
			JiaoliuPinglunEntity entity = itemEntities.get(position - 1);
			// Compares the login code with the comment's int user code as strings. Tapping another
			// user's comment makes that user the reply target, while tapping your own clears both
			// the target and the input.
			if (!D8Application.getInstance().getLoginUser().getCode()
					.equals(entity.getUsercode() + "")) {
				nowusernick = entity.getNickname();
				nowusercode = entity.getUsercode();
				plcontent.setHint("回复:" + entity.getNickname());
			} else {
				nowusernick = "";
				nowusercode = 0;
				plcontent.setHint("");
				plcontent.setText("");
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (position > 0) {
			// The index with the header skipped is captured at press time and passed to
			// deltplHandler, which removes that entry when the delete succeeds.
			JiaoliuPinglunEntity entity = itemEntities.get(position - 1);
			deletepldialog = ChooseDialogDetetePL.showDialog(
					JiaoliuPinglunActivity.this, entity, new deltplHandler(
							position - 1));
			deletepldialog.show();
		}
		// Returning true consumes the long press, so the row's click does not also fire.
		return true;
	}

	/**
	 * 
	 * 描述:删除评论的handler
	 */
	@SuppressLint("HandlerLeak")
	class deltplHandler extends Handler {

		/**
		 * Index into adapter.items of the comment to remove, fixed when the dialog opened.
		 */
		int position;

		public deltplHandler(int position) {
			this.position = position;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_ok_error:
				Toast.makeText(JiaoliuPinglunActivity.this, "刪除失败",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				// Lowers the local count and both count labels by one on success, mirroring the
				// increment made after a successful send.
				itemEntity.setCommentscount(itemEntity.getCommentscount() - 1);
				num.setText("评论(" + itemEntity.getCommentscount() + ")");
				msgt.setText(itemEntity.getCommentscount() + "");
				adapter.items.remove(position);
				adapter.notifyDataSetChanged();
				break;

			case R.id.http_timeout:
				Toast.makeText(JiaoliuPinglunActivity.this, "网络请求超时",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(JiaoliuPinglunActivity.this, "刪除失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * 
	 * 描述:举报的handler
	 */
	@SuppressLint("HandlerLeak")
	class qbHandler extends Handler {
		/**
		 * These fields shadow the activity's itemEntity and qubao with the values captured when
		 * the dialog was opened.
		 */
		JiaoliuEntity itemEntity;
		TextView qubao;

		public qbHandler(JiaoliuEntity entity, TextView qubao) {
			itemEntity = entity;
			this.qubao = qubao;
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case R.id.http_ok_error:
				Toast.makeText(JiaoliuPinglunActivity.this, "举报失败",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				Toast.makeText(JiaoliuPinglunActivity.this, "举报成功",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_timeout:
				Toast.makeText(JiaoliuPinglunActivity.this, "网络请求超时",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(JiaoliuPinglunActivity.this, "举报失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * 
	 * 描述:赞的handler
	 */
	@SuppressLint("HandlerLeak")
	class zanHandler extends Handler {
		JiaoliuEntity itemEntity;
		TextView zan;

		public zanHandler(JiaoliuEntity entity, TextView zan) {
			itemEntity = entity;
			this.zan = zan;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_ok_error:
				Toast.makeText(JiaoliuPinglunActivity.this, "赞失败",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				JiaoliuEntity jlq = (JiaoliuEntity) msg.obj;
				zan.setText(jlq.getPraisecount() + "");
				// Both the label and the captured entity take the server's like count, so the
				// count sent back on close matches what the screen shows.
				itemEntity.setPraisecount(jlq.getPraisecount());
				break;
			case R.id.http_timeout:
				Toast.makeText(JiaoliuPinglunActivity.this, "网络请求超时",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(JiaoliuPinglunActivity.this, "赞失败",
						Toast.LENGTH_SHORT).show();
				break;

			}
			super.handleMessage(msg);
		}
	}

	/**
	 * 
	 * 描述:删除圈的handler
	 */
	@SuppressLint("HandlerLeak")
	class deltHandler extends Handler {
		/**
		 * Inside this handler, position is the activity's static row position, because the class
		 * declares no field of that name.
		 */
		JiaoliuEntity itemEntity;
		TextView qubao;

		public deltHandler(JiaoliuEntity entity, TextView qubao) {
			itemEntity = entity;
			this.qubao = qubao;
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case R.id.http_ok_error:
				Toast.makeText(JiaoliuPinglunActivity.this, "刪除失败",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				Intent intent = new Intent();
				intent.putExtra("delete", true);
				// Returns "delete" set to true along with the post and its row, then closes this
				// screen so that the caller can drop the post.
				intent.putExtra("entity", itemEntity);
				intent.putExtra("position", position);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.http_timeout:
				Toast.makeText(JiaoliuPinglunActivity.this, "网络请求超时",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(JiaoliuPinglunActivity.this, "刪除失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}

	}

}
