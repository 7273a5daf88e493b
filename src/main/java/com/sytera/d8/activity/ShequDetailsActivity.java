/*
 * Shows one community topic with a paged list of its comments and lets the user favourite it,
 * share it, and post a comment with an optional picture. A header refresh resets to page 1 and
 * sends two requests: the topic details through D8Api to handler, and a comment page through
 * Volley to plhandler. Each Handler fills the views and stops the pull animations. Posting goes
 * from send through an optional DataUploader step (imghandler) to D8Api.shequpl (tplhandler),
 * which reloads on success. The shared state is page, totalpage, topic and chosedimg, and leaving
 * the screen returns the current comment count and position.
 */
package com.sytera.d8.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytera.d8.R;
import com.sytera.d8.adapter.SheQuDetailsAdapter;
import com.sytera.d8.bean.ImageBean;
import com.sytera.d8.bean.TopicBean;
import com.sytera.d8.bean.TopicPLBean;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.nets.Contants;
import com.sytera.d8.nets.JsonUtil;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.tools.Dp_Px;
import com.sytera.d8.utils.DataUploader;
import com.sytera.d8.view.ChooseDialogDeteteSQPL;
import com.sytera.d8.view.DialogShare;
import com.sytera.d8.view.HeadImgDialog;
import com.sytera.d8.view.PullToRefreshView2;
import com.sytera.d8.view.PullToRefreshView2.OnFooterRefreshListener;
import com.sytera.d8.view.PullToRefreshView2.OnHeaderRefreshListener;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.easemob.chatuidemo.utils.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, long-click and pull listener, so one onClick switch serves the
 * favourite, picture, send, share and comment buttons and the picture dialog's buttons, and the
 * pull view calls back into onHeaderRefresh and onFooterRefresh.
 */
public class ShequDetailsActivity extends BaseActivity implements OnClickListener,OnItemLongClickListener,OnFooterRefreshListener, OnHeaderRefreshListener{
	private ImageView back,plimg;
	private Button shoucang;
	private ListView listview;
	private PullToRefreshView2 mPullToRefreshView;
	private View header;
	/**
	 * Set from the totalPage field of each comment page response and 0 until the first one
	 * arrives, so a footer pull before then shows the last-page toast.
	 */
	private int totalpage;
	private TextView title,saw,msgs,nickname,time,tv_content,share,pinglun;
	private ImageView jing,hot,iv_avatar;
	private EditText content;
	private Button  send;
	private ImageView tupic;
	/**
	 * The list given to the adapter; onItemLongClick indexes it directly to find the pressed
	 * comment.
	 */
	private ArrayList<TopicPLBean> itemEntities=new ArrayList<TopicPLBean>();
	private SheQuDetailsAdapter adapter;
	private RelativeLayout rela;
	/**
	 * Read from the "code" extra in onCreate, 0 when absent, and sent with every comment fetch and
	 * post.
	 */
	private static int topicCode;
	/**
	 * The caller's list position, from the "position" extra: below 10 shows the hot badge, and it
	 * is returned unchanged in the result intent.
	 */
	private  static int position;
	/**
	 * 1-based number of the comment page last requested: a header refresh resets it, a footer pull
	 * advances it, and a failed load steps it back.
	 */
	private int page=1;
	private int pageSize=15;
	/**
	 * Request codes that let onActivityResult tell a gallery pick (5) from a camera capture (6).
	 */
	private static final int FLAG_CHOOSE_IMG = 5;
	private static final int FLAG_CHOOSE_PHONE = 6;
	private Dialog imgDialog;
	public static final String IMAGE_PATH = "d8";

	/**
	 * The camera output name chosen just before launching the camera; onActivityResult rebuilds
	 * the photo path from it, so it must hold the same value until the result comes back.
	 */
	private static String localTempImageFileName = "";

	public static final File FILE_SDCARD = Environment
			.getExternalStorageDirectory();
	public static final File FILE_LOCAL = new File(FILE_SDCARD, IMAGE_PATH);
	/**
	 * Camera photos are written to d8/images/screenshots under the external storage root.
	 */
	public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
			"images/screenshots");
	/**
	 * Local path of the picture attached to the next comment; null or empty means a text-only
	 * comment, and a successful post resets it to "".
	 */
	private String chosedimg;
	
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_jiaoliu_details);
	topicCode=getIntent().getIntExtra("code", 0);
	position=getIntent().getIntExtra("position", 0);
	back=(ImageView)findViewById(R.id.back);
	back.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The result is set only once the topic has loaded; it carries the current comment
			// count, which deletions may have lowered, so the caller can update its row.
			if (null!=topic) {
				Intent intent=new Intent();
				intent.putExtra("pinglun", topic.getCommentcount());
				intent.putExtra("position", position);
				setResult(RESULT_OK,intent);
			}
			finish();
		}
	});
	shoucang=(Button)findViewById(R.id.shoucang);
	shoucang.setOnClickListener(this);
	mPullToRefreshView=(PullToRefreshView2)findViewById(R.id.main_pull_refresh_view);
	mPullToRefreshView.setOnFooterRefreshListener(this);
	mPullToRefreshView.setOnHeaderRefreshListener(this);
	listview=(ListView)findViewById(R.id.listview);
	// The header is inflated without a parent and added as the list's header view, so it takes
	// list position 0 and every comment is shifted down by one.
	header=LayoutInflater.from(this).inflate(R.layout.shequ_details_header, null);
	title=(TextView)header.findViewById(R.id.title);
	saw=(TextView)header.findViewById(R.id.saw);
	msgs=(TextView)header.findViewById(R.id.msgs);
	nickname=(TextView)header.findViewById(R.id.nickname);
	time=(TextView)header.findViewById(R.id.time);
	tv_content=(TextView)header.findViewById(R.id.tv_content);
	share=(TextView)header.findViewById(R.id.share);
	share.setOnClickListener(this);
	pinglun=(TextView)header.findViewById(R.id.pinglun);
	jing=(ImageView)header.findViewById(R.id.jing);
	hot=(ImageView)header.findViewById(R.id.hot);
	iv_avatar=(ImageView)header.findViewById(R.id.iv_avatar);
	
	plimg=(ImageView)header.findViewById(R.id.plimg);
	plimg.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(topic!=null){
				ArrayList<ImageBean> urls = new ArrayList<ImageBean>();
				ImageBean img=new ImageBean();
				img.setImgType(1);
				img.setImgUrl(topic.getTopicimage());
				urls.add(img);
				imageBrower(0, urls);
			}
		}
	});
	// Decided only from the position passed in: for example position 3 shows the badge and 12
	// hides it.
	if(position<10){
		hot.setVisibility(View.VISIBLE);
	}else{
		hot.setVisibility(View.GONE);
	}
	rela=(RelativeLayout)findViewById(R.id.rela);
	tupic=(ImageView)findViewById(R.id.tupic);
	content=(EditText)findViewById(R.id.plcontent);
	send=(Button)findViewById(R.id.send);
	send.setOnClickListener(this);
	tupic.setOnClickListener(this);
	pinglun.setOnClickListener(this);
	listview.addHeaderView(header);
	adapter=new SheQuDetailsAdapter(this, itemEntities, content);
	listview.setAdapter(adapter);
	listview.setOnItemLongClickListener(this);
	// No fetch is issued directly here; the first load relies on the pull view's header refresh
	// reaching onHeaderRefresh.
	mPullToRefreshView.headerRefreshing();
}
/**
 * Opens ImagePagerActivity at the given index; the topic picture uses a one-item list and index 0.
 */
protected void imageBrower(int position, ArrayList<ImageBean> urls2) {
	Intent intent = new Intent(ShequDetailsActivity.this, ImagePagerActivity.class);
	intent.putExtra("image_urls", urls2);
	intent.putExtra("image_index", position);
	startActivity(intent);
}
/**
 * Requests one page, for example page 2 gives "?topiccode=7&currentPage=2&pageSize=15", and
 * expects an outer "data" object that holds the "data" array and totalPage. The tag lets onStop
 * cancel the request.
 */
private void volley_get() {
	String urlString = Contants.TOPICLISTPL + "?topiccode=" + topicCode + "&currentPage=" + page + "&pageSize=" + pageSize;
	StringRequest request = new StringRequest(Request.Method.GET, urlString, new Response.Listener<String>() {
		@Override
		public void onResponse(String response) {
			try {
				if (response != null && response.length() > 0) {
					JSONObject jsonv = new JSONObject(response).getJSONObject("data");
					JSONArray jsons = jsonv.getJSONArray("data");
					totalpage=jsonv.getInt("totalPage");
					List<TopicPLBean> jlq = JsonUtil.toList(jsons.toString(),TopicPLBean.class);
					// The parsed list is handed to plhandler instead of being applied here, so all
					// adapter changes and page rollbacks happen in one place.
					Message msg = new Message();
					msg.what = R.id.http_ok;
					msg.obj = jlq;
					plhandler.sendMessage(msg);
				} else {
					// An empty body sends what 0, which reaches plhandler's default case: it takes
					// back a footer pull's page and still stops both refresh animations.
					plhandler.sendEmptyMessage(0);
					hideWaiting();
				}
			} catch (JSONException e) {
				hideWaiting();
				// Malformed JSON sends http_error, which plhandler treats in its default branch
				// like an empty body.
				plhandler.sendEmptyMessage(R.id.http_error);
				e.printStackTrace();
			}
		}
	}, new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// A network failure is handled like an empty body: the page is rolled back and both
			// animations are stopped.
			plhandler.sendEmptyMessage(0);
			hideWaiting();
			Toast.makeText(ShequDetailsActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
		}
	});
	request.setTag("ShequDetailsActivity");
	D8Application.getHttpQueue().add(request);
}
/**
 * Null until the first details response arrives; onClick, the back handling and the favourite and
 * delete handlers read it.
 */
private TopicBean topic;
 /**
  * Receives the D8Api.shequdetails result. On http_ok, msg.obj is the TopicBean that fills the
  * header, shows the topic picture only when its URL is non-empty, makes rela visible and sets the
  * favourite label. Every outcome stops both refresh animations.
  */
 Handler handler=new Handler(){
	public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		case R.id.http_ok:
			topic=(TopicBean)msg.obj;
			title.setText(topic.getTitle());
			saw.setText(topic.getViewcount()+"");
			msgs.setText(topic.getCommentcount()+"");
			nickname.setText(topic.getNickname());
			time.setText(topic.getTime_interval());
			tv_content.setText(topic.getContent());
			if(topic.isIsessential()){
				jing.setVisibility(View.VISIBLE);
			}else{
				jing.setVisibility(View.GONE);
			}
			if(topic.getTopicimage()!=null&&topic.getTopicimage().length()>0){
				plimg.setVisibility(View.VISIBLE);
				UserUtils.setUserAvatarHasUrl(ShequDetailsActivity.this,topic.getTopicimage(), plimg);
			}else{
				plimg.setVisibility(View.GONE);
			}
			rela.setVisibility(View.VISIBLE);
			isChoucang(topic.getFavorite());
			UserUtils.setUserAvatarHasUrl(ShequDetailsActivity.this,topic.getAvatar(), iv_avatar);
			break;
		case R.id.http_ok_error:
			Toast.makeText(ShequDetailsActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
			break;
		case R.id.http_timeout:
			Toast.makeText(ShequDetailsActivity.this, "网络请求超时", Toast.LENGTH_SHORT).show();
			break;
		case R.id.http_exception:
			Toast.makeText(ShequDetailsActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
		mPullToRefreshView.onFooterRefreshComplete();
		mPullToRefreshView.onHeaderRefreshComplete();
	}
};
/**
 * Receives comment pages from volley_get. Page 1 replaces the adapter's contents and later pages
 * are appended: a header refresh over 20 old comments clears them and adds the 15 new ones.
 */
Handler plhandler=new Handler(){
	public void handleMessage(android.os.Message msg) {
		hideWaiting();
		switch (msg.what) {
		case R.id.http_ok:
			List<TopicPLBean> jlelist=(List<TopicPLBean>)msg.obj;
			if (jlelist != null) {
				if (page == 1) {
					adapter.clear();
				}
				adapter.addEntity(jlelist);
			}
			break;
		case R.id.http_ok_error:
			Toast.makeText(ShequDetailsActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
			break;
		case R.id.http_timeout:
			hideWaiting();
			break;
		case R.id.http_exception:
			hideWaiting();
			Toast.makeText(ShequDetailsActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			// 0 and http_error: the page was not loaded, so the next footer pull asks for it again.
			if (page > 1)
				page--;
			break;
		}
		mPullToRefreshView.onFooterRefreshComplete();
		mPullToRefreshView.onHeaderRefreshComplete();
		super.handleMessage(msg);
	}
};
/**
 * A flag of 1 shows the remove-favourite label; any other value shows the add label.
 */
private void isChoucang(int i) {
	if(i==1){
		shoucang.setText("取消收藏");
	}else{
		shoucang.setText("收藏");
	}
}
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (KeyEvent.KEYCODE_BACK==keyCode) {
		if (null!=topic) {
			Intent intent=new Intent();
			intent.putExtra("pinglun", topic.getCommentcount());
			intent.putExtra("position", position);
			setResult(RESULT_OK,intent);
			finish();
		}
	}
	return super.onKeyDown(keyCode, event);
}
@Override
public void onClick(View v) {
	// Every click is ignored until the topic has loaded, including picture choice and send.
	if(topic!=null){
		switch (v.getId()) {
		case R.id.shoucang:
			// The request is chosen by the current flag. The flag and label only change to the new
			// state in cancelschandler or addschandler, after the server confirms.
			if(topic.getFavorite()==1){
				shoucang.setText("取消收藏");
				D8Api.cancelshoucang(topic.getCode(), cancelschandler);
			}else{
				shoucang.setText("收藏");
				D8Api.addshoucang(topic.getCode(), addschandler);
			}
			break;
		case R.id.tupic:
			imgDialog = HeadImgDialog.showDialog(ShequDetailsActivity.this, this);
			imgDialog.show();
			break;
		case R.id.send:
			// With a picture, the upload runs first and the comment is posted from imghandler.
			// Text must trim to 1 to 99 characters, so exactly 100 is rejected.
			if (chosedimg!=null&&chosedimg.length()>0) {
				if (content.getText().toString().trim().length()>0&&content.getText().toString().trim().length()<100) {
					showWaiting();
					ArrayList<File> imgs=new ArrayList<File>();
					imgs.add(new File(chosedimg));
					DataUploader.uploadFiles(Contants.JIAOLIUQUANIMG, imgs, imghandler);
				}else{
					Toast.makeText(ShequDetailsActivity.this, "评论内容为1~100字", Toast.LENGTH_SHORT).show();
				}
			}else{
				if (content.getText().toString().trim().length()>0&&content.getText().toString().trim().length()<100){
					showWaiting();
					// A text-only comment sends the adapter's floor and an empty image argument
					// straight to tplhandler.
					D8Api.shequpl(topicCode, D8Application.getInstance().getLoginUser().getCode(), 
							D8Application.getInstance().getLoginUser().getNickname(), content.getText().toString().trim(),
							adapter.getFloor(),"", tplhandler);
				}else{
					Toast.makeText(ShequDetailsActivity.this, "评论内容为1~100字", Toast.LENGTH_SHORT).show();
					hideWaiting();
					
				}
			}
			hideKeyboard();
			break;
		// These two buttons belong to the dialog from HeadImgDialog, which got this activity as
		// its listener, so imgDialog is always set by the time they are clicked.
		case R.id.info_gl_choose_img:
			imgDialog.dismiss();
			try {
				Intent i = new Intent();
				i.setAction(Intent.ACTION_PICK);// 调用Android系统自带的一个图库
				i.setType("image/*");
				startActivityForResult(i, FLAG_CHOOSE_IMG);// 启动图库并期待返回值
				} catch (Exception e) {
				}
			
			break;
		case R.id.info_gl_choose_phone:
			imgDialog.dismiss();
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
				try {
					localTempImageFileName = "";
					// The name is the current time in milliseconds plus ".jpg", giving each
					// capture its own file; the folder is created first if it is missing.
					localTempImageFileName = String.valueOf((new Date()).getTime())+ ".jpg";
					File filePath = FILE_PIC_SCREENSHOT;
					if (!filePath.exists()) {
						filePath.mkdirs();
					}

					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File f = new File(filePath, localTempImageFileName);
					Uri u = Uri.fromFile(f);
					intent.putExtra("orientation", 0);
					// The file Uri is passed as EXTRA_OUTPUT so the camera writes its photo there;
					// onActivityResult reads it back from the same folder and name.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
					startActivityForResult(intent, FLAG_CHOOSE_PHONE);
				} catch (ActivityNotFoundException e) {
				}
			}
			break;
		case R.id.share:
			Dialog dialog=DialogShare.showDialog(this);
			dialog.show();
			break;
		case R.id.pinglun:
			// Resets the adapter's floor to -1, the value also restored after a successful post,
			// clears the hint and opens the keyboard.
			adapter.setFloor(-1);
			content.setHint("");
			showKeyboard();
			break;
		default:
			break;
		}
	}
}
private void showKeyboard() {
	InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	mgr.showSoftInput(content, InputMethodManager.HIDE_NOT_ALWAYS);
}
private void hideKeyboard() {
	// Hides only when the window is not set to a hidden soft-input state and some view has focus,
	// because the window token comes from the focused view.
	if (!(getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) && getCurrentFocus() != null) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
/**
 * Only http_ok changes state, setting the flag and label to 0; failures just toast.
 */
Handler cancelschandler=new Handler(){
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case R.id.http_ok:
			topic.setFavorite(0);
			isChoucang(0);
			break;
		case R.id.http_ok_error:
			Toast.makeText(ShequDetailsActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
			break;
		case R.id.http_timeout:
			Toast.makeText(ShequDetailsActivity.this, "网络请求超时", Toast.LENGTH_SHORT).show();
			break;
		case R.id.http_exception:
			Toast.makeText(ShequDetailsActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
		mPullToRefreshView.onFooterRefreshComplete();
		mPullToRefreshView.onHeaderRefreshComplete();
	}
};
/**
 * Mirrors cancelschandler: only http_ok sets the flag and label to 1.
 */
Handler addschandler=new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case R.id.http_ok:
					topic.setFavorite(1);
					isChoucang(1);
					break;
				case R.id.http_ok_error:
					Toast.makeText(ShequDetailsActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
					break;
				case R.id.http_timeout:
					Toast.makeText(ShequDetailsActivity.this, "网络请求超时", Toast.LENGTH_SHORT).show();
					break;
				case R.id.http_exception:
					Toast.makeText(ShequDetailsActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
				mPullToRefreshView.onFooterRefreshComplete();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		};
	@Override
	public void onHeaderRefresh(PullToRefreshView2 view) {
		// Two separate requests go out, and whichever handler replies first stops the animations.
		page=1;
		volley_get();
		D8Api.shequdetails(topicCode, handler);
	}
	@Override
	public void onFooterRefresh(PullToRefreshView2 view) {
		// Advances only while pages remain: with totalpage 3, a pull on page 2 loads page 3 and a
		// pull on page 3 just toasts.
		if (page<totalpage) {
			page++;
			volley_get();
		}else{
			Toast.makeText(ShequDetailsActivity.this, "已是最后一页", Toast.LENGTH_SHORT).show();
			mPullToRefreshView.onFooterRefreshComplete();
		}
		
	}
	@Override
	protected void onStop() {
		// Drops the queued and running comment-page requests tagged in volley_get, so their
		// listeners do not run after the screen stops.
		D8Application.getHttpQueue().cancelAll("ShequDetailsActivity");
		super.onStop();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled, so a cancelled pick or capture keeps the earlier
		// chosedimg.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FLAG_CHOOSE_IMG:
				if (data != null) {
					String path;
					Uri uri = data.getData();
					// A Uri with an authority is resolved to a file path through the MediaStore
					// DATA column; one without an authority is used as a path directly.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = getContentResolver().query(uri,
								new String[] { MediaStore.Images.Media.DATA },
								null, null, null);
						// An empty cursor or one without the DATA column finds no picture either.
						if (null == cursor || !cursor.moveToFirst()
								|| cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0) {
							if (cursor != null)
								cursor.close();
							System.out.println("图片加载失败");
							Toast.makeText(this,
									R.string.info_picture_find_fail,
									Toast.LENGTH_SHORT).show();
							return;
						}
						path = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();

					} else {
						path = uri.getPath();
					}
					chosedimg=path;
				}
				// Shows the choice as a 40dp square thumbnail on the picture button. This also
				// runs when data is null, using the previous chosedimg.
				tupic.setImageBitmap(CropImageActivity.createBitmap(chosedimg,
						Dp_Px.dip2px(this, 40), Dp_Px.dip2px(this, 40)));
				break;
			case FLAG_CHOOSE_PHONE:
				// Rebuilds the capture path from the same folder and the name chosen when the
				// camera was launched.
				File f = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
				chosedimg=f.getAbsolutePath();
				tupic.setImageBitmap(CropImageActivity.createBitmap(chosedimg,
						Dp_Px.dip2px(this, 40), Dp_Px.dip2px(this, 40)));
				break;

			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	
	}
	
	/**
	 * Receives the DataUploader result. On success the first entry of msg.obj is sent as the
	 * comment's image, and the waiting dialog stays open because the post follows.
	 */
	Handler imghandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != R.id.http_ok)
				hideWaiting();// 上传失败: 关掉上传前显示的等待框
			switch (msg.what) {
			case R.id.http_ok:
				ArrayList<String> imgs = (ArrayList<String>) msg.obj;
				// The text is checked again because it may have been edited while the upload ran.
				if (content.getText().toString().trim().length()>0&&content.getText().toString().trim().length()<100){
					D8Api.shequpl(topicCode, D8Application.getInstance().getLoginUser().getCode(), 
							D8Application.getInstance().getLoginUser().getNickname(), content.getText().toString().trim(),
							adapter.getFloor(), imgs.get(0), tplhandler);
				}else{
					Toast.makeText(ShequDetailsActivity.this, "评论内容为1~100字", Toast.LENGTH_SHORT).show();
					hideWaiting();
					
				}
				break;
			case R.id.http_ok_error:
			case R.id.http_error:// DataUploader 报告上传失败或服务器拒收
				Toast.makeText(ShequDetailsActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
				break;

			case R.id.http_timeout:
				Toast.makeText(ShequDetailsActivity.this, "网络连接超时", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(ShequDetailsActivity.this, "图片上传失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	/**
	 * On success it clears the text, hint, floor, chosen picture and thumbnail, then starts a
	 * header refresh so the new comment and count are reloaded.
	 */
	Handler tplhandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			hideWaiting();
			switch (msg.what) {
			case R.id.http_ok:
				mPullToRefreshView.headerRefreshing();
				content.setText("");
				content.setHint("");
				adapter.setFloor(-1);
				chosedimg="";
				tupic.setImageDrawable(getResources().getDrawable(R.drawable.tu));
				hideKeyboard();
				break;
			case R.id.http_ok_error:
				Toast.makeText(ShequDetailsActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_timeout:
				hideWaiting();
				Toast.makeText(ShequDetailsActivity.this, "网络请求超时", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				hideWaiting();
				Toast.makeText(ShequDetailsActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			mPullToRefreshView.onFooterRefreshComplete();
			mPullToRefreshView.onHeaderRefreshComplete();
			super.handleMessage(msg);
		}
	};

	private Dialog deletepldialog;
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,
			long id) {
		// Position 0 is the header, so pos-1 is the comment's index: a long press on position 3
		// opens the dialog for index 2.
		if (pos>0) {
			TopicPLBean entity=itemEntities.get(pos-1);
			deletepldialog=ChooseDialogDeteteSQPL.showDialog(ShequDetailsActivity.this,entity,new deltplHandler(pos-1));
			deletepldialog.show();
		}
		return false;
	}
	/**
	 * Holds the index of the comment picked for deletion. It assumes the list has not changed
	 * between the long press and the server's reply.
	 */
	class deltplHandler extends Handler{
		int position;

		@SuppressLint("HandlerLeak")
		public deltplHandler(int position){
			this.position=position;
		}
		@Override
		public void handleMessage(
				android.os.Message msg) {
			switch (msg.what) {
			case R.id.http_ok:
				// The lowered count is also what the back handling later returns to the caller.
				int size=topic.getCommentcount();
				topic.setCommentcount(size-1);
				msgs.setText(topic.getCommentcount()+"");
				adapter.items.remove(position);
				adapter.notifyDataSetChanged();
				break;
			case R.id.http_ok_error:
				Toast.makeText(ShequDetailsActivity.this, "刪除失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_timeout:
				Toast.makeText(ShequDetailsActivity.this, "网络请求超时", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(ShequDetailsActivity.this, "刪除失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

}
