/*
 * Shows one user's drinking dashboard in a pager tab: a water-temperature arc, a water-intake arc,
 * a weather line, the latest message, a daily histogram, a weekly line chart and a timeline page
 * in a WebView. D8Api calls report to Handlers. Each handler parses its reply, draws it, and
 * caches it in a MyConcernBean stored in D8Application.myconcerns under the page's usercode. A
 * later getUserInfo call redraws from that cache instead of asking the server again. Live cup
 * readings come in through refreshWater, refreshTemp and refreshWeather. A static flag and a
 * 24-hour, one-second CountDownTimer count the seconds since the last drink. Pages must be built
 * with newInstance so that onCreateView finds their arguments.
 */
package com.sytera.d8.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sytera.d8.R;
import com.sytera.d8.bean.CommentBean;
import com.sytera.d8.bean.DrinkCommentBean;
import com.sytera.d8.bean.DrinkVolumeBean;
import com.sytera.d8.bean.LocalAddressBean;
import com.sytera.d8.bean.MyConcernBean;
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
import com.sytera.d8.view.HistogramView;
import com.sytera.d8.view.LineChartView;
import com.sytera.d8.view.PullToRefreshView;
import com.sytera.d8.view.TempArcProgressbar;
import com.sytera.d8.view.WaterArcProgressbar;
import com.easemob.chatuidemo.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ViewpageFragment
 * @Description: 选项卡内容界面
 */
@SuppressLint("ValidFragment")
public class ViewpageFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private TempArcProgressbar arc1;// 水温
	private WaterArcProgressbar arc2;// 饮水量

	private ImageView head;// 头像
	private TextView name;// 昵称
	private TextView weather;// 天气城市
	private TextView kongqi;// 空气质量
	private RatingBar star;// 头像等级
	private TextView shoulddrink;// 应喝水量
	private TextView drinkvol;// 今天已喝
	private TextView watertemp;// 水温
	private TextView point;// 分数
	private TextView lastDrinkTime;// 距离上次喝水
	private HistogramView pillar;// 日喝水量情况柱形图
	private LineChartView line;// 周喝水量曲线图

	private int start1 = 200;// 饮水温度初始位置
	private int start2 = 20;// 饮水量初始位置
	/**
	 * Each arc sweeps 140 degrees from its start angle. A progress value is an angle from 0 to
	 * 140, and the moving circle sits at start plus progress. For example, 50℃ gives 140*50/100 =
	 * 70, so the circle of arc1 sits at 200+70 = 270.
	 */
	private int angle = 140;// 总角度

	private boolean ismime;// 是否是自己
	private String usercode;// 用户code

	private List<DrinkVolumeBean> drinkVolList = new ArrayList<DrinkVolumeBean>();
	private int drinktime;// 距离上次喝水时间
	private Map<Integer, Integer> waterMap;// 一天各时段喝水情况
	private DrinkCommentBean drinkcomment = new DrinkCommentBean();// 用户喝水数据
	private int maxVolMap;// 图表最大值

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// getArguments is read without a null check, so the fragment needs the Bundle that
		// newInstance sets.
		ismime = getArguments().getBoolean("ismime");
		usercode = getArguments().getString("usercode");

		return inflater.inflate(R.layout.fragment_viewpage, container, false);
	}

	public static final ViewpageFragment newInstance(boolean ismime,
			String usercode) {
		ViewpageFragment fragment = new ViewpageFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("ismime", ismime);
		bundle.putString("usercode", usercode);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Static, so every page shares it. onActivityCreated and onResume reassign it, and the message
	 * listener and onClick read its code.
	 */
	private static UserEntity user;
	/**
	 * Static and shared by all pages. The first tick of any page's timer sets it, and it stops
	 * refreshWater and setData from starting a second timer while one is counting.
	 */
	private static boolean timeHasStart = false;
	/**
	 * While true, the next getUserInfo call goes to the server. Once false, getUserInfo redraws
	 * from the cached MyConcernBean. onHeaderRefresh sets it back to true.
	 */
	private boolean isgetinfo = true;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// On a conflict restore the method returns before any view is bound, so every view field
		// stays null for this instance.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false))
			return;
		setDatahandler = new Handler();
		user = D8Application.getInstance().getLoginUser();
		head = (ImageView) getView().findViewById(R.id.head);
		head.setOnClickListener(this);
		msg = (ImageView) getView().findViewById(R.id.msg);
		mycomment = (TextView) getView().findViewById(R.id.mycomment);
		mycomment.setOnClickListener(this);
		comment = (EditText) getView().findViewById(R.id.comment);
		comment.setOnClickListener(this);
		comment.setCursorVisible(false);// 再点击一次光标才显示
		name = (TextView) getView().findViewById(R.id.name);
		weather = (TextView) getView().findViewById(R.id.weather);
		kongqi = (TextView) getView().findViewById(R.id.air);
		star = (RatingBar) getView().findViewById(R.id.ratingBar);
		shoulddrink = (TextView) getView().findViewById(R.id.shoulddrink);
		drinkvol = (TextView) getView().findViewById(R.id.drinkvol);
		watertemp = (TextView) getView().findViewById(R.id.watertemp);
		point = (TextView) getView().findViewById(R.id.point);
		lastDrinkTime = (TextView) getView().findViewById(R.id.lastDrinkTime);
		pillar = (HistogramView) getView().findViewById(R.id.pillar);
		line = (LineChartView) getView().findViewById(R.id.line);
		arc1 = (TempArcProgressbar) getView().findViewById(R.id.arc1);
		// Both arcs get half the screen width minus 9dp as their diameter. Their layout box is
		// half the width plus 20px high and plus 32px wide.
		arc1.setDiameter(getScreenWidth() / 2 - Dp_Px.dip2px(getActivity(), 9.0F));
		arc1.setStartAngle(start1);
		arc1.setEndAngle(angle);
		arc1.setAngleOfMoveCircle(start1);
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
		// Only the user's own page loads data here. Another user's page loads only when
		// getUserInfo or onHeaderRefresh is called on it.
		if (ismime) {
			getUserInfo();
		}

		comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean rb = false;
				// Only the Done action hides the keyboard and sends the trimmed text. The sender
				// is the static user's code and the receiver is this page's usercode. Any other
				// action returns false, so the default editor handling still runs.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) comment
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					comment.setCursorVisible(false);
					rb = true;
					D8Api.leaveMsg(user.getCode(), usercode, comment.getText()
							.toString().trim(), leavemsgHander);
				}
				return rb;
			}
		});
		// 下拉刷新
		mPullToRefreshView = (PullToRefreshView) getView().findViewById(
				R.id.main_pull_refresh_view);
		// Footer refresh is switched off, which matches the empty onFooterRefresh.
		mPullToRefreshView.setIsfootrefreash(false);// 只刷新下拉
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// The WebView is looked up in the activity's layout, not in this fragment's view.
		web = (WebView) getActivity().findViewById(R.id.web);
		WebSettings webSettings = web.getSettings();
		webSettings.setSupportZoom(true); // 设置可以支持缩放
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setBuiltInZoomControls(true);// 显示放大缩小
		webSettings.setUseWideViewPort(true);// 可任意比例缩放
		webSettings.setLoadWithOverviewMode(true);// setUseWideViewPort方法设置webview推荐使用的窗口，setLoadWithOverviewMode方法是设置webview加载的页面的模式。

		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int mDensity = metrics.densityDpi;
		// High, extra-high and TV densities zoom FAR, medium zooms MEDIUM and low zooms CLOSE. Any
		// other density keeps the WebView's default zoom.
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
		web.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		web.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);// 把一个硬件加速的视图返回为软件模式视图
		web.setWebChromeClient(new WebChromeClient());
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {// 覆盖加载
				// Every link is loaded inside the same WebView instead of being handed to another
				// app.
				view.loadUrl(url);
				return true;
			}
		});
		// The timeline URL carries the page's usercode and today's date. onHeaderRefresh rebuilds
		// the same URL.
		String url = Contants.TIMELINE + "usercode=" + usercode + "&time="
				+ DateTool.getToday();
		showWaiting();
		web.loadUrl(url);
		// This client replaces the one set above. It hides the waiting indicator shown just before
		// loadUrl once progress reaches 100.
		web.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					hideWaiting();
				}
			}
		});
	}

	/**
	 * The first call, or the first after a pull refresh, requests index data and the latest
	 * message. For another user it also requests their profile. The user's own page writes the
	 * logged-in user into its cache entry straight away. A later call only sets which views are
	 * visible and redraws from the cache.
	 */
	public void getUserInfo() {
		if (isgetinfo) {
			isgetinfo = false;
			D8Api.getIndexInfo(usercode, indexhandler);
			D8Api.getComment(usercode, commenthandler);
			if (!ismime) {
				D8Api.getUserDetails(usercode, userinfo);
				mycomment.setVisibility(View.INVISIBLE);
				comment.setVisibility(View.VISIBLE);
				msg.setVisibility(View.GONE);
			} else {
				mycomment.setVisibility(View.VISIBLE);
				comment.setVisibility(View.INVISIBLE);
				msg.setVisibility(View.VISIBLE);
				if (conern == null)
					conern = new MyConcernBean();
				conern.setUser(D8Application.getInstance().getLoginUser());
				// Putting the entry now means later lookups of myconcerns.get(usercode), in
				// refreshWater and in the tick, find it before any reply arrives.
				D8Application.myconcerns.put(usercode, conern);
			}
		} else {
			if (!ismime) {
				mycomment.setVisibility(View.INVISIBLE);
				comment.setVisibility(View.VISIBLE);
				msg.setVisibility(View.GONE);
			} else {
				mycomment.setVisibility(View.VISIBLE);
				comment.setVisibility(View.INVISIBLE);
				msg.setVisibility(View.VISIBLE);
				D8Application.myconcerns.get(usercode).setUser(
						D8Application.getInstance().getLoginUser());
			}
			// The page's field is re-read from the shared map, so the redraw uses whatever the
			// handlers, ticks and cup readings last stored there.
			conern = D8Application.myconcerns.get(usercode);
			// Posting with a delay of 0 runs the redraw after the current message finishes, not
			// inside this call.
			setDatahandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (conern != null) {
						if (conern.getWeather() != null)
							setWeatherData(conern.getWeather());
						if (conern.getUserdata() != null)
							setUserData(conern.getUserdata());
						if (conern.getUser() != null)
							setUserinfo(conern.getUser());
						if (conern.getComment() != null)
							mycomment.setText(conern.getComment().getMessage()
									+ "  - - "
									+ conern.getComment().getNickname());
					}
				}
			}, 0);
		}
	}

	/**
	 * refreshWeather sets this flag and setWeatherData clears it. So the weather is pushed to the
	 * cup only after a refresh was asked for, and at most once per day.
	 */
	private boolean isseteniromentinfo;// 是否设置环境信息
	private LocalAddressBean local;

	public void refreshWeather() {
		try {
			// The city is read from the app's current location, and the weather reply goes to
			// handler.
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					isseteniromentinfo = true;
					local = D8Application.getInstance().getLocation();
					D8Api.getWeather(local.getCity(), handler);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新饮水量
	 * 
	 * @param data
	 */
	public void refreshWater(final int data) {
		try {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					// The current total is read back from the drinkvol text by dropping its last
					// two characters, so "350ml" gives 350. The absolute value of the reading is
					// added to it.
					int volume = Integer.parseInt(drinkvol
							.getText()
							.toString()
							.trim()
							.substring(
									0,
									drinkvol.getText().toString().trim()
											.length() - 2));
					volume = volume + Math.abs(data);
					// At or past the suggested amount the arc is full (140), red, and its circle
					// sits at 20+140 = 160. With a suggestion of 0, a non-negative total takes
					// this branch, so the division below is not reached. For example, 550 of 2000
					// gives 140*550/2000 = 38 after integer division, with the circle at 58.
					if (volume >= drinkcomment.getSuggestvol()) {
						arc2.setProgress(angle);
						arc2.setBarColor(Color.parseColor("#fa2a20"));
						arc2.setAngleOfMoveCircle(start2 + angle);
					} else {
						arc2.setProgress(angle * volume
								/ drinkcomment.getSuggestvol());
						arc2.setBarColor(Color.parseColor("#ffffff"));
						arc2.setAngleOfMoveCircle(start2 + angle * volume
								/ drinkcomment.getSuggestvol());
					}

					drinkvol.setText(volume + "ml");
					// A drink has just been recorded, so the seconds since the last drink restart
					// from zero and the timer counts up from here.
					drinktime = 0;
					// A timer starts only when none is running in any page and the cached entry
					// holds none. The entry for usercode must already be in the map here.
					if (!timeHasStart
							&& D8Application.myconcerns.get(usercode)
									.getCountDownTimer() == null) {
						countDownTimer.start();
						if (conern == null)
							conern = new MyConcernBean();
						conern.setCountDownTimer(countDownTimer);
						D8Application.myconcerns.put(usercode, conern);
					}

					conern.setMywater(volume);
					D8Application.myconcerns.put(usercode, conern);
					point.setText(drinkcomment.getScore() + "");
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新温度
	 * 
	 * @param data
	 */
	public void refreshTemp(final int data) {
		try {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					// The reading is scaled against 100℃ over the 140-degree sweep. For example,
					// 45 gives progress 140*45/100 = 63 and a circle at 200+63 = 263.
					arc1.setAngleOfMoveCircle(start1 + angle * data / 100);
					arc1.setProgress(angle * data / 100);
					watertemp.setText(data + "℃");
					conern.setWatertemp(data);
					D8Application.myconcerns.put(usercode, conern);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int unitTime = 1000;
	/**
	 * One tick per second for 24 hours, which is 86,400,000 ms. Both fields are declared before
	 * countDownTimer, so they already hold these values when its initializer runs.
	 */
	private int alltime = 24 * 60 * 60 * 1000;

	@Override
	public void onResume() {
		// name is null when onActivityCreated returned early on a conflict restore.
		if (ismime && name != null) {
			user = D8Application.getInstance().getLoginUser();
			if (user == null) {
				super.onResume();
				return;
			}
			UserUtils.setUserAvatarHasUrl(getActivity(), user.getAvatar(), head);
			name.setText(user.getNickname());
			star.setRating(user.getPetlevel());
			timeHasStart = false;
			point.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(), LogActivity.class);
					startActivity(intent);
				}
			});
		}
		super.onResume();
	}

	/**
	 * Each tick adds one second to drinktime and shows it. On the logged-in user's own page it
	 * also stores the count and the current time in the cache, so setData can later add the
	 * seconds that passed without ticks. With no user logged in, the timer cancels itself.
	 */
	public CountDownTimer countDownTimer = new CountDownTimer(alltime,
			unitTime) {
		@Override
		public void onTick(long millisUntilFinished) {
			timeHasStart = true;
			drinktime++;
			if (D8Application.getInstance().getLoginUser() != null
					&& usercode.equals(D8Application.getInstance().getLoginUser().getCode())) {
				conern.setMytime(drinktime);
				conern.setNowtime(DateTool.getNow());
				D8Application.myconcerns.put(usercode, conern);
			} else if (D8Application.getInstance().getLoginUser() == null) {
				countDownTimer.cancel();
			}
			lastDrinkTime.setText("距离上次喝水 " + DateTool.getTimer(drinktime));
		}

		@Override
		public void onFinish() {
			// After the full 24 hours the shared flag clears, so the next recorded drink can start
			// a timer again.
			timeHasStart = false;
		}
	};

	/** The timer holds this page's views: it stops with the page, and lets the next page start its own. */
	@Override
	public void onDestroy() {
		countDownTimer.cancel();
		// The cache entry is cleared only when it holds this page's own timer, so a timer started
		// by another page stays in place.
		if (conern != null && conern.getCountDownTimer() == countDownTimer) {
			conern.setCountDownTimer(null);
			timeHasStart = false;
		}
		super.onDestroy();
	}

	/**
	 * Receives the D8Api.getWeather reply for both refreshWeather and setUserData. On success the
	 * JSON is drawn and cached for later redraws.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_ok_error:
				Toast.makeText(getActivity(), "天气信息获取失败",
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				JSONObject json;
				try {
					json = new JSONObject((String) msg.obj);
					setWeatherData(json);
					if (conern == null)
						conern = new MyConcernBean();
					conern.setWeather(json);
					D8Application.myconcerns.put(usercode, conern);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case R.id.http_timeout:
				Toast.makeText(getActivity(), "网络连接有问题", Toast.LENGTH_SHORT)
						.show();
				break;
			case R.id.http_exception:
				Toast.makeText(getActivity(), "信息获取失败", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void setWeatherData(JSONObject json) {
		try {
			// A current temperature of "0" is left off the line. "市" is removed from the city
			// name.
			if (json.getString("currenttemp").equals("0")) {
				weather.setText(json.getString("city").replace("市", "") + " "
						+ json.getString("weather"));
			} else {
				weather.setText(json.getString("city").replace("市", "") + " "
						+ json.getString("weather") + " "
						+ json.getString("currenttemp"));
			}
			kongqi.setText("空气质量：" + json.getString("pm25"));
			BoundCupEntity boundCupEntity = BoundCupService
					.getCup(MainActivity.mDeviceAddress);
			// Weather goes to the cup only on the user's own page, while MainActivity reports a
			// connection and a cup is bound at its device address. The date is stored on the cup
			// entity before sending, so it is sent once per day.
			if (ismime && MainActivity.mConnected && boundCupEntity != null) {
				boolean notSentToday = boundCupEntity
						.gettodayIsConnected() == null
						|| !boundCupEntity.gettodayIsConnected().equals(
								DateTool.getDefaultToday());
				if (isseteniromentinfo && notSentToday) {
					isseteniromentinfo = false;
					boundCupEntity.settodayIsConnected(DateTool
							.getDefaultToday());
					BoundCupService.updateBoundCupEntity(boundCupEntity);
					HashMap<String, Object> paramMap = new HashMap<String, Object>();
					// The max and min temperatures are sent as integers with the ℃ sign and a
					// ".0" removed, so "30.0℃" gives 30.
					paramMap.put("h_temp", Integer.parseInt(json
							.getString("maxtemp").replace("℃", "").replace(".0", "")));
					paramMap.put("l_temp", Integer.parseInt(json
							.getString("mintemp").replace("℃", "").replace(".0", "")));
					paramMap.put("humidity", 25);
					paramMap.put("msgid", 4);
					MainActivity.mBluetoothLeService.writeLlsAlertLevel(paramMap);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	void setUserinfo(UserEntity user) {
		UserUtils.setUserAvatarHasUrl(getActivity(), user.getAvatar(), head);
		// The name comes from the friend's note name when it is non-empty, otherwise from the
		// nickname. With no friend record the name view is left unchanged.
		MyFriendsEntity friends = MyFriendsService.getFriend(usercode);
		if (friends != null) {
			if (friends.getnotename() != null
					&& friends.getnotename().length() > 0) {
				name.setText(friends.getnotename());
			} else
				name.setText(user.getNickname());
		}
		star.setRating(user.getPetlevel());// 几颗星
		if (conern == null)
			conern = new MyConcernBean();
		conern.setUser(user);
		D8Application.myconcerns.put(usercode, conern);
	}

	Handler userinfo = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_ok_error:
				Toast.makeText(getActivity(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				UserEntity user = (UserEntity) msg.obj;
				if (user != null)
					setUserinfo(user);
				break;
			case R.id.http_timeout:
				Toast.makeText(getActivity(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(getActivity(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// The pull-refresh header is closed whatever the outcome.
			mPullToRefreshView.onHeaderRefreshComplete();
			super.handleMessage(msg);
		}
	};

	/**
	 * waterList feeds the histogram buckets, drinkList the weekly chart, drinkMap the totals and
	 * score, and maxVolMap the chart scale. A missing key throws before setData, and the outer
	 * catch only closes the refresh. A missing recentLocationMap is swallowed by the inner catch,
	 * so no weather request is made.
	 */
	private void setUserData(JSONObject json) {
		try {
			waterMap = getWaterMap(json.getJSONArray("waterList"));
			if (json.getJSONArray("drinkList") != null)
				drinkVolList = JsonUtil.toList(json.getJSONArray("drinkList")
						.toString(), DrinkVolumeBean.class);
			drinkcomment = JsonUtil.toBean(json.getJSONObject("drinkMap")
					.toString(), DrinkCommentBean.class);
			maxVolMap = json.getJSONObject("maxVolMap").getInt("maxvol");
			setData(drinkVolList, waterMap, drinkcomment, maxVolMap);
			try {
				if (json.getJSONObject("recentLocationMap") != null)
					D8Api.getWeather(json.getJSONObject("recentLocationMap")
							.getString("location"), handler);
			} catch (Exception e) {
			}
		} catch (JSONException e) {
			mPullToRefreshView.onHeaderRefreshComplete();
			e.printStackTrace();
		}
	}

	/**
	 * Static and uses no fragment state. An empty array gives an empty map.
	 */
	public static Map<Integer, Integer> getWaterMap(JSONArray jsons) {
		Map<Integer, Integer> maps = new HashMap<Integer, Integer>();
		for (int i = 0; i < jsons.length(); i++) {
			try {
				JSONObject json = jsons.getJSONObject(i);
				// Each "ind" is halved into a bucket key, so ind 6 and ind 7 both become key 3,
				// and their "vol" values are added. An entry that fails to parse is skipped.
				int key = json.getInt("ind") / 2;
				maps.put(key, json.getInt("vol") + (maps.containsKey(key) ? maps.get(key) : 0));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return maps;
	}

	private void setData(List<DrinkVolumeBean> drinkVolList,
			Map<Integer, Integer> waterMap, DrinkCommentBean drinkcomment,
			int maxVolMap) {
		// A suggestion of 0 leaves the intake arc at its start. The weight prompt is shown only on
		// the user's own page.
		if (drinkcomment.getSuggestvol() == 0) {
			if (ismime)
				Toast.makeText(getActivity(), "请设置体重", Toast.LENGTH_SHORT)
						.show();
			arc2.setAngleOfMoveCircle(start2);
			arc2.setProgress(0);
		} else {
			if (drinkcomment.getTotalvol() >= drinkcomment.getSuggestvol()) {
				arc2.setProgress(angle);
				arc2.setBarColor(Color.parseColor("#fa2a20"));
				arc2.setAngleOfMoveCircle(start2 + angle);
			} else {
				// The multiplication comes before the division so integer division does not drop
				// the result to 0. For example, 700 of 2000 gives 140*700/2000 = 49, with the
				// circle at 69.
				arc2.setProgress(angle * drinkcomment.getTotalvol()
						/ drinkcomment.getSuggestvol());
				arc2.setBarColor(Color.parseColor("#ffffff"));
				arc2.setAngleOfMoveCircle(start2 + angle
						* drinkcomment.getTotalvol()
						/ drinkcomment.getSuggestvol());
			}
		}

		shoulddrink.setText(drinkcomment.getSuggestvol() + "ml");
		drinkvol.setText(drinkcomment.getTotalvol() + "ml");
		point.setText(drinkcomment.getScore() + "");
		// The time since the last drink is shown only when the server's last difference is today
		// and something was drunk. drinktime is seeded from it, so the timer counts on from that
		// value.
		if (drinkcomment.getLastdiff() != null
				&& DateTool.getIsToday(drinkcomment.getLastdiff())
				&& drinkcomment.getTotalvol() != 0) {
			drinktime = drinkcomment.getLastdiff();
			lastDrinkTime.setText("距离上次喝水 "
					+ DateTool.getTimer(drinkcomment.getLastdiff()));
			// Unlike refreshWater, this requires the cached entry to exist before a timer starts.
			if (!timeHasStart
					&& D8Application.myconcerns.get(usercode) != null
					&& D8Application.myconcerns.get(usercode)
							.getCountDownTimer() == null) {
				countDownTimer.start();
				if (conern == null)
					conern = new MyConcernBean();
				conern.setCountDownTimer(countDownTimer);
			}
			// The server total seeds the cached local amount only while that amount is still 0.
			if (ismime && conern.getMywater() == 0)
				conern.setMywater(drinkcomment.getTotalvol());
		} else {
			lastDrinkTime.setText("今天还没有喝水");
		}

		// The indexhandler sets isfromnet before calling in, so this branch runs only on a redraw
		// from the cache on the logged-in user's own page. It shows the locally tracked
		// temperature, amount and time.
		if (!isfromnet
				&& usercode.equals(D8Application.getInstance().getLoginUser()
						.getCode())
				&& D8Application.myconcerns.get(usercode) != null) {
			MyConcernBean cBean = D8Application.myconcerns.get(usercode);
			arc1.setAngleOfMoveCircle(start1 + angle * cBean.getWatertemp()
					/ 100);
			arc1.setProgress(angle * cBean.getWatertemp() / 100);
			watertemp.setText(cBean.getWatertemp() + "℃");
			// The local water amount replaces the arc only while the server total is within the
			// suggestion. Otherwise the full red arc drawn above stays. A local amount past the
			// suggestion fills the arc red, as refreshWater does.
			if (drinkcomment.getSuggestvol() != 0
					&& drinkcomment.getTotalvol() <= drinkcomment
							.getSuggestvol()) {
				int mywater = Math.min(cBean.getMywater(), drinkcomment.getSuggestvol());
				arc2.setProgress(angle * mywater
						/ drinkcomment.getSuggestvol());
				arc2.setBarColor(Color.parseColor(mywater < drinkcomment.getSuggestvol() ? "#ffffff" : "#fa2a20"));
				arc2.setAngleOfMoveCircle(start2 + angle * mywater
						/ drinkcomment.getSuggestvol());
			}
			drinkvol.setText(cBean.getMywater() + "ml");
			point.setText(drinkcomment.getScore() + "");
			if (cBean.getMywater() <= 0) {
				lastDrinkTime.setText("今天还没有喝水");
			} else {
				// The gap between the nowtime saved by the last tick and now is added to the saved
				// count, asked in "s" units. For example, a count of 600 saved 300 units ago shows
				// 900.
				Long i = DateTool.dateDiff(cBean.getNowtime(),
						DateTool.getNow(), "yyyy-MM-dd HH:mm:ss", "s");
				drinktime = (int) (cBean.getMytime() + i);
				lastDrinkTime.setText("距离上次喝水 "
						+ DateTool.getTimer((int) (cBean.getMytime() + i)));
			}
		} else if (drinkcomment.getTemperature() != null) {
			arc1.setAngleOfMoveCircle(start1 + angle
					* drinkcomment.getTemperature() / 100);
			arc1.setProgress(angle * drinkcomment.getTemperature() / 100);
			watertemp.setText(drinkcomment.getTemperature() + "℃");
			if (conern == null)
				conern = new MyConcernBean();
			conern.setWatertemp(drinkcomment.getTemperature());
		}
		D8Application.myconcerns.put(usercode, conern);
		line.setDrinkVolList(drinkVolList);
		line.start(1);
		// The histogram scale is a quarter of the maximum volume, so 2000 gives a unit of 500.
		pillar.setUnit(maxVolMap / 4);
		pillar.setWaterMap(waterMap);
		// Reset so the next call, unless indexhandler sets the flag again, counts as a redraw from
		// the cache.
		isfromnet = false;
	}

	private boolean isfromnet;

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Tapping the avatar opens the user's own profile, or the other user's info screen with
		// their usercode.
		case R.id.head:
			if (ismime) {
				Intent intent = new Intent(getActivity(),MyInformationActivity.class);
				startActivity(intent);
			} else {
				// 查看别人界面
				Intent intent = new Intent(getActivity(),MyFriendInfo2Activity.class);
				intent.putExtra("usercode", usercode);
				startActivity(intent);
			}
			break;
		case R.id.comment:
			comment.setCursorVisible(true);
			break;
		case R.id.mycomment:
			Intent comment = new Intent(getActivity(),MyCommentsActivity2.class);
			// Both branches pass the logged-in user's code, as "tu" on the user's own page and as
			// "fu" on another user's page.
			if (ismime)
				comment.putExtra("tu", user.getCode());
			else
				comment.putExtra("fu", user.getCode());
			startActivity(comment);
			break;
		case R.id.addfriends:
			// Dismisses popupWindow before showing the toast.
			popupWindow.dismiss();
			Toast.makeText(getActivity(), "addfriends", Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			break;
		}
	}

	private Handler setDatahandler;

	private PopupWindow popupWindow;
	private EditText comment;
	private TextView mycomment;
	private ImageView msg;// 留言点击图标
	private PullToRefreshView mPullToRefreshView;
	private WebView web;

	/**
	 * Reports the result of sending a message. Failures show the text that came back in msg.obj.
	 */
	Handler leavemsgHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_ok_error:
				Toast.makeText(getActivity(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				Toast.makeText(getActivity(), "留言成功", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_timeout:
				Toast.makeText(getActivity(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(getActivity(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Shows the latest message as "message  - - nickname" and stores it in this page's entry,
	 * which getUserInfo redraws from.
	 */
	Handler commenthandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_ok_error:
				Toast.makeText(getActivity(), "获取留言失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case R.id.http_ok:
				CommentBean comment = (CommentBean) msg.obj;
				if (conern == null)
					conern = new MyConcernBean();
				if (comment != null) {
					conern.setComment(comment);
					mycomment.setText(comment.getMessage() + "  - - "
							+ comment.getNickname());
				}
				break;
			case R.id.http_timeout:
				Toast.makeText(getActivity(), "网络连接超时", Toast.LENGTH_SHORT)
						.show();
				break;
			case R.id.http_exception:
				Toast.makeText(getActivity(), "获取留言失败", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	Handler indexhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_ok_error:
				Toast.makeText(getActivity(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				JSONObject json2;
				// Set before setUserData, so setData draws the server values instead of the
				// locally tracked ones.
				isfromnet = true;
				try {
					json2 = new JSONObject((String) msg.obj);
					setUserData(json2);
					if (conern == null)
						conern = new MyConcernBean();
					// The raw JSON is cached so that getUserInfo can redraw it later without a
					// request.
					conern.setUserdata(json2);
					D8Application.myconcerns.put(usercode, conern);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mPullToRefreshView.onHeaderRefreshComplete();
				break;
			case R.id.http_timeout:
				Toast.makeText(getActivity(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(getActivity(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			mPullToRefreshView.onHeaderRefreshComplete();
			super.handleMessage(msg);
		}
	};

	/**
	 * This page's cache entry. The handlers, ticks, cup readings and getUserInfo all read and
	 * replace it under usercode in D8Application.myconcerns.
	 */
	private MyConcernBean conern;

	public void onFooterRefresh(PullToRefreshView view) {
	}

	/**
	 * Forces a fresh server load and reloads the timeline for today.
	 */
	public void onHeaderRefresh(PullToRefreshView view) {
		isgetinfo = true;
		getUserInfo();
		web.loadUrl(Contants.TIMELINE + "usercode=" + usercode + "&time="
				+ DateTool.getToday());
	}
}
