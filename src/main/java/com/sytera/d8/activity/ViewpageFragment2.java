/*
 * Shows one user's drinking dashboard: a temperature arc, a water-volume arc, a score, daily
 * charts, weather, a comment line and a web timeline, either for the logged-in user (ismime) or
 * for a friend given by usercode. Server replies come back through four Handlers (weather, user
 * info, comment, index data), which fill the views and store results in ACache under usercode plus
 * a suffix. The isrefreash flag decides between cache and network: it starts true, a pull-down
 * sets it again, and setData clears it after each full redraw. Live cup readings arrive through
 * the public refresh methods, and a CountDownTimer ticks a "since last drink" counter.
 */
package com.sytera.d8.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.sytera.d8.R;
import com.sytera.d8.bean.CommentBean;
import com.sytera.d8.bean.DrinkCommentBean;
import com.sytera.d8.bean.DrinkVolumeBean;
import com.sytera.d8.bean.LocalAddressBean;
import com.sytera.d8.bean.UserDetails;
import com.sytera.d8.cache.ACache;
import com.sytera.d8.common.BaseFragment;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.BoundCupEntity;
import com.sytera.d8.entity.MyFriendsEntity;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.nets.Contants;
import com.sytera.d8.nets.JsonUtil;
import com.sytera.d8.service.BoundCupService;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.service.MyFriendsService;
import com.sytera.d8.tools.DateTool;
import com.sytera.d8.tools.Dp_Px;
import com.sytera.d8.view.ChooseDialog;
import com.sytera.d8.view.HistogramView;
import com.sytera.d8.view.LineChartView;
import com.sytera.d8.view.PullToRefreshView;
import com.sytera.d8.view.TempArcProgressbar;
import com.sytera.d8.view.WaterArcProgressbar;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.easemob.chatuidemo.utils.UserUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ViewpageFragment2 extends BaseFragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Start angle of the temperature arc (arc1); progress is drawn from here over at most angle
	 * degrees.
	 */
	private int start1 = 200;

	/**
	 * Start angle of the water arc (arc2); both arcs share the 140-degree sweep in angle.
	 */
	private int start2 = 20;
	private int angle = 140;

	private TempArcProgressbar arc1;
	private WaterArcProgressbar arc2;
	private TextView name;
	private TextView lastDrinkTime;
	private RatingBar star;
	private PullToRefreshView mPullToRefreshView;
	private TextView shoulddrink;
	private TextView drinkvol;
	private LineChartView line;
	private Map<Integer, Integer> waterMap;

	private WebView web;
	private ImageView head;
	private List<DrinkVolumeBean> drinkVolList = new ArrayList<DrinkVolumeBean>();
	private DrinkCommentBean drinkcomment = new DrinkCommentBean();
	private HistogramView pillar;
	private TextView weather;
	private TextView kongqi;
	private TextView watertemp;
	private TextView point;
	private PopupWindow popupWindow;
	private Dialog chooseDialog;
	private TextView comments;

	private TextView mycomment;

	/**
	 * Static, so it is shared by every instance of this fragment; setMyInfo resets it on resume so
	 * the next reading or setData call may start the timer again.
	 */
	private static boolean timeHasStart = false;

	/**
	 * The timer ticks every 1000 ms for alltime = 24 * 3600 * 1000 = 86,400,000 ms, so at most
	 * 86,400 ticks.
	 */
	private int unitTime = 1000;

	private int alltime = 24 * 3600 * 1000;
	/**
	 * Counts timer ticks; refreshWater resets it to 0 and setData seeds it from the server's
	 * lastdiff.
	 */
	private int drinktime;

	private LocalAddressBean local;

	private ACache mCache;

	/**
	 * True when the page shows the logged-in user, false for a friend's page; it picks which
	 * views, endpoints and arc data are used throughout.
	 */
	private boolean ismime = false;
	private String usercode;

	private static UserEntity user;
	/**
	 * Cache keys are usercode plus one of these suffixes, so each user's data is stored
	 * separately.
	 */
	private final String WEATHER = "WEATHER";
	private final String USERINFO = "USERINFO";
	private final String INDEXT = "INDEXT";
	private final String COMMENT = "COMMENT";
	/**
	 * While true, getUserInfo and setUserData go to the network instead of ACache; setData sets it
	 * back to false once the charts are drawn.
	 */
	private boolean isrefreash = true;
	/**
	 * Set only by refreshWeather; setWeatherData consumes it so the weather is pushed to the cup
	 * at most once per fetch started there.
	 */
	private boolean isseteniromentinfo;
	/**
	 * Last live readings from refreshWater and refreshTemp; setData redraws from them on the own
	 * page when not refreshing, instead of the server totals.
	 */
	private static int myVol;
	private static int myScore;
	private static int myTemp;

	/**
	 * Largest hourly volume from the index reply; the histogram unit is a quarter of it.
	 */
	private int maxVolMap;

	private ScrollView scrollview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both arguments come from newInstance; a fragment created any other way has no arguments
		// bundle and fails here.
		ismime = getArguments().getBoolean("ismime");
		usercode = getArguments().getString("usercode");
		return inflater.inflate(R.layout.fragment_viewpage, container, false);
	}

	public final static ViewpageFragment2 newInstance(boolean ismime,String usercode) {
		ViewpageFragment2 fragment = new ViewpageFragment2();
		Bundle bundle = new Bundle();
		bundle.putBoolean("ismime", ismime);
		bundle.putString("usercode", usercode);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A restore after an account conflict returns before any view is looked up, so every view
		// field stays null.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		mCache = ACache.get(getActivity());
		user = D8Application.getInstance().getLoginUser();
		head = (ImageView) getView().findViewById(R.id.head);
		head.setOnClickListener(this);
		mycomment = (TextView) getView().findViewById(R.id.mycomment);
		mycomment.setOnClickListener(this);
		comments = (TextView) getView().findViewById(R.id.comment);
		comments.setOnClickListener(this);
		name = (TextView) getView().findViewById(R.id.name);
		weather = (TextView) getView().findViewById(R.id.weather);
		kongqi = (TextView) getView().findViewById(R.id.air);
		star = (RatingBar) getView().findViewById(R.id.ratingBar);
		shoulddrink = (TextView) getView().findViewById(R.id.shoulddrink);
		drinkvol = (TextView) getView().findViewById(R.id.drinkvol);
		watertemp = (TextView) getView().findViewById(R.id.watertemp);
		point = (TextView) getView().findViewById(R.id.point);
		lastDrinkTime = (TextView) getView().findViewById(R.id.lastDrinkTime);
		// Only a friend's page reacts: the dialog's ok and cancel buttons are routed to this
		// fragment's onClick, where ok sends the reminder.
		lastDrinkTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!ismime) {

					chooseDialog = ChooseDialog.showDialog(getActivity(), ViewpageFragment2.this, "提示", "提醒喝水", "是", "否");
					chooseDialog.show();
				}
			}

		});
		pillar = (HistogramView) getView().findViewById(R.id.pillar);
		line = (LineChartView) getView().findViewById(R.id.line);
		arc1 = (TempArcProgressbar) getView().findViewById(R.id.arc1);
		// The arc is sized from half the screen width, e.g. 1080 px gives a diameter of 540 px
		// minus 9 dp, with the view 20 px taller and 32 px wider than half the width.
		arc1.setDiameter(getScreenWidth() / 2 - Dp_Px.dip2px(getActivity(), 9.0F));
		arc1.setStartAngle(start1);
		arc1.setEndAngle(angle);
		arc1.setAngleOfMoveCircle(start1);
		// Both arcs start empty until server data or a cup reading arrives.
		arc1.setProgress(0);
		arc1.getLayoutParams().height = getScreenWidth() / 2 + 20;
		arc1.getLayoutParams().width = getScreenWidth() / 2 + 32;
		arc1.setBarColor(Color.parseColor("#0ca2f9"));
		arc2 = (WaterArcProgressbar) getView().findViewById(R.id.arc2);

		arc2.setDiameter(getScreenWidth() / 2 - Dp_Px.dip2px(getActivity(), 9.0F));
		arc2.setStartAngle(start2);
		arc2.setEndAngle(angle);
		arc2.setAngleOfMoveCircle(start2);
		arc2.setProgress(0);
		arc2.getLayoutParams().height = getScreenWidth() / 2 + 20;
		arc2.getLayoutParams().width = getScreenWidth() / 2 + 32;
		arc2.setBarColor(getResources().getColor(R.color.white));

		mPullToRefreshView = (PullToRefreshView) getView().findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setIsfootrefreash(false);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		web = (WebView) getView().findViewById(R.id.web);
		web.setFocusable(false);
		WebSettings webSettings = web.getSettings();

		webSettings.setSupportZoom(false);

		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBuiltInZoomControls(false);

		webSettings.setUseWideViewPort(true);// 关键点
		webSettings.setLoadWithOverviewMode(true);

		web.setInitialScale(25);// 为25%
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;

		// HIGH, XHIGH and TV densities zoom out (FAR), MEDIUM uses MEDIUM, LOW uses CLOSE; any
		// other density keeps the WebView default.
		if (mDensity == DisplayMetrics.DENSITY_HIGH) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_MEDIUM) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == DisplayMetrics.DENSITY_LOW) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		} else if (mDensity == DisplayMetrics.DENSITY_XHIGH) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == DisplayMetrics.DENSITY_TV) {
			webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		}

		int color = getResources().getColor(R.color.main_color);

		web.setBackgroundColor(color);

		web.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		web.setWebChromeClient(new WebChromeClient());
		web.setWebViewClient(new WebViewClient() {

			// Keeps every link inside this WebView instead of handing it to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		web.loadUrl(Contants.TIMELINE + "usercode=" + usercode + "&time=" + DateTool.getToday());
		// This second client replaces the plain one set above; it hides the waiting indicator once
		// the page reports 100 percent progress.
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					hideWaiting();
				}
			}
		});
		// Only the own page loads its data here; a friend's page loads on pull-down through
		// onHeaderRefresh.
		if (ismime) {
			
			getUserInfo();
		}
	}

	/**
	 * Fetches the comment, the index data and, on a friend's page, the user details, then reloads
	 * the timeline. Replies are applied by commenthandler, indexhandler and userinfo.
	 */
	public void getUserInfo() {
		// Cache is used only after a first full load (isrefreash false) and only if an entry
		// exists; otherwise both requests go out.
		if (!isrefreash && mCache.getAsString(usercode+COMMENT) != null) {
			setComment(mCache.getAsString(usercode+COMMENT));

		} else {

			D8Api.getComment(usercode,commenthandler);
			D8Api.getIndexInfo(usercode, indexhandler);
		}
		// A friend's page shows the comment view that opens the leave-message screen, and the own
		// page shows the view that opens its comment list.
		if (!ismime) {
			if (!isrefreash && mCache.getAsObject(usercode+USERINFO) != null) {
				setUserinfo((UserDetails) mCache.getAsObject(usercode+USERINFO));
			} else {

				D8Api.getUserDetails(usercode, userinfo);
			}
			mycomment.setVisibility(View.INVISIBLE);
			comments.setVisibility(View.VISIBLE);

		} else {

			mycomment.setVisibility(View.VISIBLE);
			comments.setVisibility(View.INVISIBLE);
		}

		web.loadUrl(Contants.TIMELINE + "usercode=" +usercode +"&time=" + DateTool.getToday());
	}

	public void loadWeb() {
		web.loadUrl(Contants.TIMELINE + "usercode=" + usercode + "&time=" + DateTool.getToday());
	}
	
	/**
	 * 获取天气信息
	 */
	public void refreshWeather() {

		// If the fragment is detached, getActivity() is null and the resulting exception is caught
		// and printed.
		try {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
				// Arms the one-time push of today's weather to the cup, done in setWeatherData
				// when the reply arrives.
				isseteniromentinfo=true;
				local = D8Application.getInstance().getLocation();
					D8Api.getWeather(local.getCity(),
							handler);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies a live reading: e.g. suggested 2000 ml and vol 500 give progress 140 * 500 / 2000 =
	 * 35 and the moving circle at 20 + 35 = 55 degrees; at or above the suggestion the arc is full
	 * and turns red.
	 */
	public void refreshWater(final int score, final int vol) {
		try {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					
					myScore=score;
					myVol=vol;
					
					if (vol >= drinkcomment.getSuggestvol()) {
						arc2.setProgress(angle);
						arc2.setBarColor(Color.parseColor("#fa2a20"));
						arc2.setAngleOfMoveCircle(start2 + angle);
					} else {
						arc2.setProgress(angle * vol / drinkcomment.getSuggestvol());
						arc2.setBarColor(Color.parseColor("#ffffff"));
						arc2.setAngleOfMoveCircle(start2 + angle * vol / drinkcomment.getSuggestvol());
					}
					
					drinkvol.setText(vol + "ml");
					// A new reading means a drink just happened, so the "since last drink" counter
					// restarts from zero.
					drinktime = 0;

					if (!timeHasStart) {
						countDownTimer.start();
					}
					point.setText(score + "");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void refreScore(final int data) {
		try {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					
					point.setText(data + "");

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps a 0 to 100 degree reading onto the 140-degree arc: 50 gives progress 70 and the circle
	 * at 200 + 70 = 270.
	 */
	public void refreshTemp(final int data) {
		try {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					
					myTemp=data;
					
					arc1.setAngleOfMoveCircle(start1 + angle * data / 100);
					arc1.setProgress(angle * data / 100);

					watertemp.setText(data + "℃");

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Declared after unitTime and alltime because field initializers run in declaration order;
	 * placed earlier it would read both as 0.
	 */
	public CountDownTimer countDownTimer = new CountDownTimer(alltime, unitTime) {
		@Override
		public void onTick(long l) {
			timeHasStart = true;
			drinktime++;

			lastDrinkTime.setText("距离上次喝水 " + DateTool.getTimer(drinktime));

		}

		@Override
		public void onFinish() {
			timeHasStart = false;
		}

	};

	/** The timer holds this page's views, so it stops with the page. */
	@Override
	public void onDestroy() {
		countDownTimer.cancel();
		super.onDestroy();
	}

	/**
	 * Own-page header data is refreshed on every resume, before the base class resumes.
	 */
	public void onResume() {
		setMyInfo();
		super.onResume();
	}

	/**
	 * 设置我的信息
	 */
	private void setMyInfo() {
		// name is null when onActivityCreated returned early on a conflict restore.
		if (ismime && name != null) {

			// Reads the login user again so edits made on other screens show when the page
			// returns.
			user = D8Application.getInstance().getLoginUser();
			if (user != null) {

				UserUtils.setUserAvatarHasUrl(getActivity(), user.getAvatar(), head);

				name.setText(user.getNickname());
				star.setRating(user.getPetlevel());
				// Clearing the shared flag lets the next refreshWater or setData start the timer
				// again.
				timeHasStart = false;
				point.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getActivity(), LogActivity.class);
						startActivity(intent);

					}

				});
			}
		}
	}

	/**
	 * 设置天气
	 * 
	 * @param json
	 */
	private void setWeatherData(JSONObject json) {
		try {
			if (json.getString("currenttemp").equals("0")) {
				weather.setText(json.getString("city").replace("市", "") + " " + json.getString("weather"));
			} else {
				weather.setText(json.getString("city").replace("市", "") + " " + json.getString("weather") + " " + json.getString("currenttemp"));
			}
			kongqi.setText("空气质量：" + json.getString("pm25"));
			BoundCupEntity boundCupEntity = BoundCupService.getCup(MainActivity.mDeviceAddress);
			
			if (ismime && MainActivity.mConnected) {
				// The date check plus updateBoundCupEntity ensure a second weather reply on the
				// same day sends nothing.
				if(boundCupEntity!=null&&isseteniromentinfo&&(boundCupEntity.gettodayIsConnected()==null||!boundCupEntity.gettodayIsConnected().equals(DateTool.getDefaultToday()))){
				isseteniromentinfo=false;	
				boundCupEntity.settodayIsConnected(DateTool.getDefaultToday());
				BoundCupService.updateBoundCupEntity(boundCupEntity);
				HashMap<String, Object> paramMap = new HashMap<String, Object>();
				// maxtemp "30.0℃" becomes 30, and mintemp "18.0℃" 18.
				paramMap.put("h_temp", Integer.parseInt(json.getString("maxtemp").replace("℃", "").replace(".0", "")));
				paramMap.put("l_temp", Integer.parseInt(json.getString("mintemp").replace("℃", "").replace(".0", "")));
				// Fixed humidity and message id accompany the two temperatures in the write to the
				// BLE service.
				paramMap.put("humidity", 25);
				paramMap.put("msgid", 4);
				MainActivity.mBluetoothLeService.writeLlsAlertLevel(paramMap);
			}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置用户信息
	 * 
	 * @param details
	 */
	void setUserinfo(UserDetails details) {
		UserUtils.setUserAvatarHasUrl(D8Application.getInstance(), details.getAvatar(), head);

		MyFriendsEntity friends = MyFriendsService.getFriend(usercode);
		if (friends != null) {//如果存在好友信息就设置好友信息
			if (friends.getnotename() != null && friends.getnotename().length() > 0) {

				name.setText(friends.getnotename());

			} else {
				name.setText(details.getNickname());
			}
		}
		star.setRating(details.getPetlevel());
	}

	/**
	 * 设置留言
	 * 
	 * @param comment
	 */
	private void setComment(String comment) {
		if (ismime) {
			mycomment.setText(comment);
		} else {
			comments.setText(comment);
		}
	}

	/**
	 * Parses the index reply into the hourly map, drink list, drink summary and max volume, caches
	 * the raw JSON, and draws everything through setData. A friend's page also fetches weather for
	 * the friend's recent location, or reads it from cache when not refreshing.
	 */
	private void setUserData(JSONObject json) {
		try {

			waterMap = getWaterMap(json.getJSONArray("waterList"));

			if (json.getJSONArray("drinkList") != null) {
				drinkVolList = JsonUtil.toList(json.getJSONArray("drinkList").toString(), DrinkVolumeBean.class);
			}

			drinkcomment = JsonUtil.toBean(json.getJSONObject("drinkMap").toString(), DrinkCommentBean.class);

			maxVolMap = json.getJSONObject("maxVolMap").getInt("maxvol");

			mCache.put(usercode+INDEXT, json);

			setData(drinkVolList, waterMap, drinkcomment, maxVolMap);// 初始化统计图数据
			if (!ismime) {
				if (!isrefreash && mCache.getAsJSONObject(usercode+WEATHER) != null) {

					setWeatherData(mCache.getAsJSONObject(usercode+WEATHER));
				} else {

					if (json.getJSONObject("recentLocationMap") != null) {

						D8Api.getWeather(json.getJSONObject("recentLocationMap").getString("location"), handler);
					}
				}
			}
		} catch (JSONException e) {
			// A parse failure still ends the pull-to-refresh spinner.
			mPullToRefreshView.onHeaderRefreshComplete();
			e.printStackTrace();
		}
	}

	/**
	 * list转成map
	 * 
	 * @param jsons
	 * @return
	 */
	public static Map<Integer, Integer> getWaterMap(JSONArray jsons) {
		// An empty array gives an empty map.
		Map<Integer, Integer> maps = new HashMap<Integer, Integer>();
		for (int i = 0; i < jsons.length(); i++) {
			try {
				JSONObject json = jsons.getJSONObject(i);
				// Buckets are ind / 2, so ind 4 and 5 both land in key 2, and their volumes are
				// added. Malformed entries are skipped one by one.
				int key = json.getInt("ind") / 2;
				maps.put(key, json.getInt("vol") + (maps.containsKey(key) ? maps.get(key) : 0));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return maps;
	}

	/**
	 * 设置统计图
	 * 
	 * @param drinkVolList
	 * @param waterMap
	 * @param drinkcomment
	 * @param maxVolMap
	 */
	private void setData(List<DrinkVolumeBean> drinkVolList, Map<Integer, Integer> waterMap, DrinkCommentBean drinkcomment, int maxVolMap) {
		if (drinkcomment.getSuggestvol() == 0) {
			if (isrefreash && ismime) {
				// Without a weight the server suggests 0 ml, so the user is prompted, and only
				// during a refresh on the own page.
				Toast.makeText(D8Application.getInstance(), "请设置体重", Toast.LENGTH_SHORT).show();
			}
			arc2.setAngleOfMoveCircle(start2);
			arc2.setProgress(0);
		} else {
			if (isrefreash && ismime) {

				if (drinkcomment.getTotalvol() >= drinkcomment.getSuggestvol()) {
					arc2.setProgress(angle);
					arc2.setBarColor(Color.parseColor("#fa2a20"));
					arc2.setAngleOfMoveCircle(start2 + angle);
				} else {
					arc2.setProgress(angle * drinkcomment.getTotalvol() / drinkcomment.getSuggestvol());
					arc2.setBarColor(Color.parseColor("#ffffff"));
					arc2.setAngleOfMoveCircle(start2 + angle * drinkcomment.getTotalvol() / drinkcomment.getSuggestvol());
				}
				myScore=drinkcomment.getScore();
				myVol=drinkcomment.getTotalvol();
				point.setText(drinkcomment.getScore() + "");
			} else if (ismime) {

				if (myVol >= drinkcomment.getSuggestvol()) {
					arc2.setProgress(angle);
					arc2.setBarColor(Color.parseColor("#fa2a20"));
					arc2.setAngleOfMoveCircle(start2 + angle);
				} else {
					arc2.setProgress(angle * myVol / drinkcomment.getSuggestvol());
					arc2.setBarColor(Color.parseColor("#ffffff"));
					arc2.setAngleOfMoveCircle(start2 + angle * myVol / drinkcomment.getSuggestvol());
				}

				point.setText(myScore + "");

				arc1.setAngleOfMoveCircle(start1 + angle * myTemp / 100);
				arc1.setProgress(angle * myTemp / 100);

				watertemp.setText(myTemp + "℃");
			} else {

				arc1.setAngleOfMoveCircle(start1 + angle * drinkcomment.getTemperature() / 100);
				arc1.setProgress(angle * drinkcomment.getTemperature() / 100);
				watertemp.setText(drinkcomment.getTemperature() + "℃");

				if (drinkcomment.getTotalvol() >= drinkcomment.getSuggestvol()) {
					arc2.setProgress(angle);
					arc2.setBarColor(Color.parseColor("#fa2a20"));
					arc2.setAngleOfMoveCircle(start2 + angle);
				} else {
					arc2.setProgress(angle * drinkcomment.getTotalvol() / drinkcomment.getSuggestvol());
					arc2.setBarColor(Color.parseColor("#ffffff"));
					arc2.setAngleOfMoveCircle(start2 + angle * drinkcomment.getTotalvol() / drinkcomment.getSuggestvol());
				}

				point.setText(drinkcomment.getScore() + "");
			}
		}

		shoulddrink.setText(drinkcomment.getSuggestvol() + "ml");
		drinkvol.setText(drinkcomment.getTotalvol() + "ml");

		// The counter resumes from the server's time since the last drink only if that drink was
		// today and something was drunk; otherwise the "no drink today" text is shown.
		if (drinkcomment.getLastdiff() != null && DateTool.getIsToday(drinkcomment.getLastdiff()) && drinkcomment.getTotalvol() != 0) {

			drinktime = drinkcomment.getLastdiff();
			lastDrinkTime.setText("距离上次喝水 " + DateTool.getTimer(drinkcomment.getLastdiff()));
			if (!timeHasStart) {
				// Set before start so a refreshWater arriving before the first tick does not start
				// the timer a second time.
				timeHasStart = true;
				countDownTimer.start();
			}
		} else {

			lastDrinkTime.setText("今天还没有喝水");

		}
		line.setDrinkVolList(drinkVolList);
		line.start(1);
		// The histogram gets four steps, e.g. maxvol 800 gives a unit of 200.
		pillar.setUnit(maxVolMap / 4);
		pillar.setWaterMap(waterMap);
		// From now on getUserInfo and setUserData may answer from cache until the next pull-down.
		isrefreash = false;
	}

	/**
	 * Handles weather replies from refreshWeather and from setUserData, caching the JSON per user
	 * before showing it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject json;
			switch (msg.what) {

			case R.id.http_ok:
				try {
					json = new JSONObject((String) msg.obj);
					mCache.put(usercode+ WEATHER, json);
					setWeatherData(json);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case R.id.http_ok_error:
				Toast.makeText(getActivity(), "天气信息获取失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(getActivity(), "信息获取失败", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Copies avatar, nickname and pet level into a UserDetails, caches it under usercode plus
	 * USERINFO for later non-refresh loads, and ends the pull-to-refresh in every case.
	 */
	Handler userinfo = new Handler() {
		public void handleMessage(Message msg) {
			UserEntity user;
			switch (msg.what) {

			case R.id.http_ok:

				user = (UserEntity) msg.obj;
				UserDetails details = new UserDetails();
				details.setAvatar(user.getAvatar());
				details.setNickname(user.getNickname());
				details.setPetlevel(user.getPetlevel());
				mCache.put(usercode+ USERINFO, details);
				if (user != null)
					setUserinfo(details);
				break;
			case R.id.http_ok_error:
				Toast.makeText(getActivity(), "获取信息失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(getActivity(), "获取信息失败", Toast.LENGTH_SHORT).show();
				break;

			}
			mPullToRefreshView.onHeaderRefreshComplete();
			super.handleMessage(msg);
		}
	};

	/**
	 * Stores and shows the comment as "message      - - nickname", the same format
	 * onActivityResult builds.
	 */
	Handler commenthandler = new Handler() {
		public void handleMessage(Message msg) {
			CommentBean comment;
			switch (msg.what) {

			case R.id.http_ok:
				comment = (CommentBean) msg.obj;
				mCache.put(usercode+COMMENT, comment.getMessage() + "      - - " + comment.getNickname());
				setComment(comment.getMessage() + "      - - " + comment.getNickname());
				break;
			case R.id.http_exception:
				Toast.makeText(D8Application.getInstance(), "获取留言失败", Toast.LENGTH_SHORT).show();
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Passes the index reply to setUserData; the refresh spinner is stopped after every message,
	 * including errors and timeouts.
	 */
	Handler indexhandler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject json;
			switch (msg.what) {

			case R.id.http_ok:
				try {
					json = new JSONObject((String) msg.obj);
					setUserData(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			case R.id.http_ok_error:
				Toast.makeText(D8Application.getInstance(), "获取信息失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_timeout:
				Toast.makeText(D8Application.getInstance(), "网络连接超时", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(D8Application.getInstance(), "获取信息失败", Toast.LENGTH_SHORT).show();
				break;

			}
			mPullToRefreshView.onHeaderRefreshComplete();
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// cancel and ok are buttons of the ChooseDialog opened from the last-drink label.
		case R.id.cancel:
			chooseDialog.dismiss();
			break;
		case R.id.head:

			// The own avatar opens the profile editor; a friend's avatar opens that friend's info
			// screen with their usercode.
			if (ismime) {
				Intent intent = new Intent(D8Application.getInstance(), MyInformationActivity.class);
				startActivity(intent);
			} else {

				Intent intent = new Intent(D8Application.getInstance(), MyFriendInfo2Activity.class);
				intent.putExtra("usercode", usercode);
				startActivity(intent);
			}

			break;
		case R.id.ok:
			chooseDialog.dismiss();
			sendmsg();
			break;
		case R.id.comment:
			Intent intent = new Intent(getActivity(), FriendsLeaveMsgActivity.class);
			intent.putExtra("usercode", usercode);
			// 1001 is matched in onActivityResult. The page is a child of MainFragment, which
			// starts the screen and hands the result to the page on screen.
			getParentFragment().startActivityForResult(intent, 1001);
			break;
		case R.id.mycomment:
			Intent comment = new Intent(getActivity(), MyCommentsActivity2.class);
			// Passes the login user's code as "tu" on the own page and as "fu" otherwise.
			if (ismime) {
				comment.putExtra("tu", user.getCode());
			} else {

				comment.putExtra("fu", user.getCode());
			}
			startActivity(comment);
			break;
		case R.id.addfriends:
			popupWindow.dismiss();
			Toast.makeText(D8Application.getInstance(), "addfriends", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Forces getUserInfo past every cache, so the next setData redraws from server totals.
		isrefreash = true;

		getUserInfo();
		web.loadUrl(Contants.TIMELINE + "usercode=" + usercode + "&time=" + DateTool.getToday());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Shows the message just left on the friend's page right away and caches it in the same
		// format commenthandler uses, so later cache reads match.
		if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
			CommentBean comment = new CommentBean();
			comment.setNickname(D8Application.getInstance().getLoginUser().getNickname());
			comment.setMessage(data.getStringExtra("txt"));

			mCache.put(usercode+ COMMENT, data.getStringExtra("txt") + "      - - " + D8Application.getInstance().getLoginUser().getNickname());

			setComment(data.getStringExtra("txt") + "      - - " + D8Application.getInstance().getLoginUser().getNickname());
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the friend a chat text made of a smiley, taken by reflection from a static field of
	 * SmileUtils, plus a fixed reminder line. The message is added to the local conversation first
	 * and then sent.
	 */
	private void sendmsg() {
		try {
			EMConversation conversation = null;

			conversation = EMChatManager.getInstance().getConversationByType(usercode, EMConversation.EMConversationType.Chat);

			Field field = Class.forName("com.easemob.chatuidemo.utils.SmileUtils").getField("ee_36");

			String message = SmileUtils.getSmiledText(getActivity(), (String) field.get(null)) + "该喝水了";
			EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);

			TextMessageBody txtBody = new TextMessageBody(message);

			msg.addBody(txtBody);// 设置消息body

			msg.setReceipt(usercode);// 设置收件人
			conversation.addMessage(msg);

			EMChatManager.getInstance().sendMessage(msg, new EMCallBack() {

				@Override
				public void onSuccess() {

				}

				@Override
				public void onError(int code, String error) {

				}

				@Override
				public void onProgress(int progress, String status) {

				}

			});

			// The toast appears as soon as sendMessage is called; the callback methods are empty,
			// so the result of the send is not checked.
			Toast.makeText(getActivity(), "已发送提醒消息", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
