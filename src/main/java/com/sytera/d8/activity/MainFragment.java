/*
 * Runs the home screen: a pager with one page for the signed-in user followed by one page per
 * followed user code, a row of dots marking the shown page, and entry points for binding a cup,
 * scanning codes and updating the app. The page list, dots and pager sit in static fields, so
 * addConcern and cancelConcern, reachable through instance, rebuild them in place. Scans come back
 * through onActivityResult and server replies arrive in the Handler fields. One onClick serves the
 * popup menu and the dialogs given this fragment. An update download ends in install, which opens
 * the package only if its signatures match the installed app.
 */
package com.sytera.d8.activity;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sytera.d8.adapter.MyViewPagerAdapter;
import com.sytera.d8.common.BaseFragment;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.BoundCupEntity;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.net.HttpDownloader;
import com.sytera.d8.net.SystemInfoUtil;
import com.sytera.d8.nets.Contants;
import com.sytera.d8.service.BoundCupService;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.service.UserService;
import com.sytera.d8.tools.Dp_Px;
import com.sytera.d8.view.ChooseDialog;
import com.sytera.d8.view.ChooseDialog2;
import com.sytera.d8.view.ChooseDialogGX;
import com.sytera.d8.view.LanYaBoundDialog;
import com.easemob.chatuidemo.activity.AddContactActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends BaseFragment implements ViewPager.OnPageChangeListener,View.OnClickListener{

	private static ViewPager mPager;
	/**
	 * Index of the shown page and of its dot; that dot is the one kept disabled.
	 */
	private static int currentItem = 0;
	private static UserEntity user;

	private static Dialog dialog;

	/**
	 * One dot per page in page order, so imgs[i] belongs to pagerAdapter.list entry i.
	 */
	private static ImageView[] imgs;

	/**
	 * Followed user codes as last read from UserService; while pages and dots are in step, the
	 * page count is its size plus one.
	 */
	private static List<String> concerns;
	private static LinearLayout circle;
	public static MyViewPagerAdapter pagerAdapter;
	/**
	 * Set in onActivityCreated to the latest created fragment; the static fields here belong to
	 * that same fragment.
	 */
	public static MainFragment instance;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main, container,false); 
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		instance = this;
		// initViewPager needs getView(), which exists only after onCreateView, so it runs here
		// rather than earlier.
		initViewPager();

		//版本更新对比
		D8Api.getNewVersion(1,versionhandler);

	}
	@Override
	public void onResume() {
		super.onResume();
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**初始化viewpager下的循环点**/
	private void initViewPager() {
		// The dialog is only built here; nobound shows it, and its buttons reach onClick as ok and
		// cancel.
		dialog = ChooseDialog.showDialog(getActivity(),MainFragment.this, "提示", "暂无绑定水杯，是否立刻绑定？", "是", "否");

		user = D8Application.getInstance().getLoginUser();
		concerns = UserService.getConcernCodes();
		mPager = (ViewPager) getView().findViewById(R.id.viewpager);
		pagerAdapter = new MyViewPagerAdapter(getChildFragmentManager());
		// Position 0 is the user's own page, created with true; each followed code gets a page
		// created with false, and codes and list are kept at the same indices.
		pagerAdapter.codes.add(user.getCode());
		ViewpageFragment2 my = ViewpageFragment2.newInstance(true,user.getCode());
		pagerAdapter.list.add(my);
		for (int i = 0; i < concerns.size(); i++) {
			pagerAdapter.codes.add(concerns.get(i));
			ViewpageFragment2 view = ViewpageFragment2.newInstance(false,concerns.get(i));
			pagerAdapter.list.add(view);
		}
		mPager.setAdapter(pagerAdapter);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(MainFragment.this);

		//初始化点
		circle = (LinearLayout)getView().findViewById(R.id.circle);
		others = (ImageView) getView().findViewById(R.id.others);
		others.setOnClickListener(this);

		// There is one dot more than there are concerns, for the user's own page: with 2 concerns,
		// imgs holds 3 dots tagged 0, 1 and 2.
		imgs = new ImageView[concerns.size() + 1];
		for (int i = 0; i <= concerns.size(); i++) {
			ImageView iv = new ImageView(getActivity());
			iv.setPadding(0, 0, 8, 0);
			iv.setImageResource(R.drawable.page_indicator_bg);
			iv.setScaleType(ImageView.ScaleType.MATRIX);

			iv.setEnabled(true);
			iv.setTag(i);
			imgs[i] = iv;
			circle.addView(iv, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,ActionBar.LayoutParams.WRAP_CONTENT));
		}
		if (concerns.size() == 0){
			circle.setVisibility(View.GONE);
		}
		currentItem = 0;
		// A disabled dot marks the current page; all other dots stay enabled.
		imgs[currentItem].setEnabled(false);
	}

	private static ImageView others;
	/**新增关注**/
	public void addConcern(final String code){
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// concerns is read again, so UserService must already hold the new code: with 2
				// concerns before, it returns 3, the adapter then has four pages and four dots are
				// built.
				concerns = UserService.getConcernCodes();
				pagerAdapter.isAdd = true;
				pagerAdapter.codes.add(code);
				ViewpageFragment2 view = ViewpageFragment2.newInstance(false,code);
				pagerAdapter.list.add(view);
				pagerAdapter.notifyDataSetChanged();
				// All dots are dropped and rebuilt rather than one appended, so tags and imgs
				// match the new page count.
				circle.removeAllViews();
				imgs = new ImageView[concerns.size() + 1];
				for (int i=0;i<=concerns.size();i++){
					ImageView iv = new ImageView(D8Application.getInstance());
					iv.setPadding(0, 0, 8, 0);
					iv.setImageResource(R.drawable.page_indicator_bg);
					iv.setScaleType(ImageView.ScaleType.MATRIX);

					iv.setEnabled(true);
					iv.setTag(i);
					imgs[i] = iv;
					circle.addView(iv, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,ActionBar.LayoutParams.WRAP_CONTENT));
				}
				// The pager stays on its page, so its dot is marked again.
				imgs[currentItem].setEnabled(false);
				// Visibility is set both ways, since an earlier cancelConcern may have hidden the
				// row.
				if (concerns.size() == 0){
					circle.setVisibility(View.GONE);
				}else{
					circle.setVisibility(View.VISIBLE);
				}
			}

		});

	}
	/**取消关注**/
	public void cancelConcern(final String code){

		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The page and its dot are both found at the position of code in codes, because
				// pages and dots were added in the same order. code must be present in codes. The
				// dots left are indexed again, and the one of the pager's page is marked.
				concerns = UserService.getConcernCodes();
				pagerAdapter.isDelete = true;
				// For an unknown code indexOf gives -1, and remove(-1) then throws, which is why
				// code must be present.
				int i = pagerAdapter.codes.indexOf(code);
				pagerAdapter.deleteposition = i;
				pagerAdapter.codes.remove(i);
				pagerAdapter.list.remove(i);
				pagerAdapter.notifyDataSetChanged();
				circle.removeViewAt(i);
				imgs = new ImageView[circle.getChildCount()];
				// currentItem is taken from the pager after the update instead of being kept,
				// because the removal may move the shown page.
				currentItem = mPager.getCurrentItem();
				for (int k = 0; k < imgs.length; k++) {
					imgs[k] = (ImageView) circle.getChildAt(k);
					imgs[k].setEnabled(k != currentItem);
				}
				if (concerns.size() == 0){
					circle.setVisibility(View.GONE);
				}else {
					circle.setVisibility(View.VISIBLE);
				}
			}

		});

	}
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Called on every scroll callback, so many times per swipe; it asks the leftmost visible
		// page, at position arg0, for its user info.
		pagerAdapter.getItem(arg0).getUserInfo();
	}
	@Override
	public void onPageSelected(int arg0) {
		setcurrentPoint(arg0);
	}
	/**
	 * Moves the marker: with currentItem 0 and position 2, dot 0 is enabled, dot 2 is disabled and
	 * currentItem becomes 2. Positions outside 0 to concerns.size(), and the page already marked,
	 * are ignored.
	 */
	private void setcurrentPoint(int position) {
		if (position < 0 || position > concerns.size() || currentItem == position) {
			return;
		}
		imgs[currentItem].setEnabled(true);
		imgs[position].setEnabled(false);
		currentItem = position;
	}

	/**
	 * The ok button and the saoyisao menu entry both start the capture screen with this code, so
	 * their results share one branch in onActivityResult.
	 */
	private final static int SCANNIN_GREQUEST_CODE = 1;
	private static String scanresult;
	@Override
	public void onClick(View arg0) {
		Intent intentt;
		// Ids come from the no-cup dialog (ok, cancel), the scan-bind dialog (queding, quxiao),
		// the update dialog (oks, cancels), sure, and the popup menu (addfriends, bangding,
		// saoyisao).
		switch (arg0.getId()) {
		case R.id.cancel:
			dialog.dismiss();
			break;
		case R.id.ok:
			intentt =  new Intent();
			intentt.setClass(D8Application.getInstance(), MipcaActivityCapture.class);
			startActivityForResult(intentt, SCANNIN_GREQUEST_CODE);
			dialog.dismiss();
			break;
		case R.id.others:
			popupWindow(others);
			break;

			//扫码绑定
			case R.id.quxiao:
				isboundDialog.dismiss();
				break;
			case R.id.queding:
				// hideWaiting at the top of boundhandler closes this for any reply. scanAddress
				// was stored by scanhandler before this dialog was shown.
				showWaiting();
				D8Api.addCup(D8Application.getInstance().getLoginUser().getCode(),scanAddress, "",boundhandler);
				isboundDialog.dismiss();
				break;
		case R.id.cancels:
			alterDialog.dismiss();
			break;
		case R.id.oks:
			alterDialog.dismiss();
			// showProgressDialog creates a new dialog object, so it must run before show and
			// before the downloader receives progressDialog.
			showProgressDialog();
			progressDialog.show();
			// FILE_NAME is static and install builds its path from it, so it is set before the
			// download starts.
			HttpDownloader.FILE_NAME = "D8.apk";
			httpDown = new HttpDownloader(handler,getActivity(),progressDialog,updateurl);
			httpDown.start();
			break;
		case R.id.sure:
			boundToastDialog.dismiss();
			// scanresult holds the text of the most recent successful scan.
			boundDialog = LanYaBoundDialog.showDialog(getActivity(), scanresult, "连接设备中...");
			boundDialog.show();
			break;
			// 添加
			case R.id.addfriends:
				// 添加好友
				Intent intent2 = new Intent(getActivity(),
						AddContactActivity.class);
				startActivity(intent2);
				popupWindow.dismiss();
				break;

			// 扫一扫
			case R.id.bangding:
				// 绑定附近的水杯
				startActivity(new Intent(getActivity(), NearbyDiviceActivity.class));
				popupWindow.dismiss();
				break;
			case R.id.saoyisao:
				// 扫一扫
				Intent intent = new Intent();
				intent.setClass(getActivity(), MipcaActivityCapture.class);
				startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
				popupWindow.dismiss();
				break;

		default:
			break;
		}
	}
	/**
	 * Needs initViewPager to have run, since dialog is created there.
	 */
	public void nobound(){
		dialog.show();
	}

	private static PopupWindow popupWindow;

	/**
	 * Each tap on others builds a new popup and replaces the static reference; menu clicks go to
	 * onClick, which dismisses it.
	 */
	private void popupWindow(View v) {
		View popupWindowView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.main_popup_window, null, false);

		TextView addfriends = (TextView) popupWindowView.findViewById(R.id.addfriends);
		TextView saoyisao = (TextView) popupWindowView.findViewById(R.id.saoyisao);
		TextView bangding = (TextView) popupWindowView.findViewById(R.id.bangding);

		addfriends.setOnClickListener(this);
		saoyisao.setOnClickListener(this);
		bangding.setOnClickListener(this);

		// The width is 150 dp converted to pixels; the final true makes the popup focusable.
		popupWindow = new PopupWindow(popupWindowView, Dp_Px.dip2px(getActivity(), 150), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		ColorDrawable color = new ColorDrawable(0x7D000000);
		popupWindow.setAnimationStyle(R.style.AlphaAnimate);

		popupWindowView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		popupWindow.setBackgroundDrawable(color);
		popupWindow.showAsDropDown(v);

	}

	/**
	 * Device value from the last scan reply with status 0, read when the user confirms binding.
	 */
	public static String scanAddress;
	//扫码绑定
	public static Dialog isboundDialog;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case SCANNIN_GREQUEST_CODE:
				// With RESULT_OK the capture screen must return extras holding result, since they
				// are read directly.
				if (resultCode == getActivity().RESULT_OK) {

					scanresult = data.getExtras().getString("result");
					// A user-scan link without download opens that user's profile. The code is
					// everything after the first '=': a text ending in ?code=42 gives 42, and any
					// later '=' stays in the value.
					if ((scanresult.contains("service.cupmaker.example/user/scan.htm")) && (!scanresult.contains("download"))&&(scanresult.contains("?"))&&(scanresult.contains("=")) ) {
						Intent intent = new Intent(getActivity(),MyFriendInfo2Activity.class);
						String usercode = scanresult.substring(scanresult.indexOf("=")+1, scanresult.length());
						intent.putExtra("usercode",usercode);
						getActivity().startActivity(intent);
					}else if(scanresult.contains("http://service.cupmaker.example/d8/download.htm")&&(scanresult.contains("download"))&&(scanresult.contains("?"))&&(scanresult.contains("="))){
						//扫码成功后上传服务器后台
						String id = scanresult.substring(scanresult.indexOf("=")+1, scanresult.length());
						// The text after the first '=' goes to the server; scanhandler decides
						// from the reply whether to open a friend page or to offer binding.
						D8Api.scanInfo(id,scanhandler);

					}else{
						// Any other text, including one with no '?' or '=', is rejected with a
						// toast.
						Toast.makeText(getActivity(), "扫描无效", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 1001:// 好友页面上的留言
				// The result is passed on to the page being shown, so a page that started an
				// activity with 1001 gets it even though this fragment received it.
				pagerAdapter.getItem(mPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
				break;
			default:
				break;
		}
	}

	private Dialog alterDialog;
	private String updateurl;
	private String desc;
	public void upGradeVersion(String url, String version) {

		// The prompt appears only for a non-empty url, and only when SystemInfoUtil.ISPC is false.
		if ((!"".equals(url)) && !SystemInfoUtil.ISPC ) {
			alterDialog = ChooseDialogGX.showDialog(getActivity(),
					MainFragment.this, "更新提示", "新版本更新", "立即更新", "稍后再说");
			alterDialog.show();
		}

	}

	private ProgressDialog progressDialog = null;

	private HttpDownloader httpDown = null;

	// 版本更新
	private void showProgressDialog() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIcon(R.drawable.ic_launcher);
		progressDialog.setMax(100);
		progressDialog.setProgress(0);
		progressDialog.setTitle("版本更新");
		progressDialog.setMessage("正在更新，请稍等...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
	}

	private void install() {
		String fileName = HttpDownloader.NEW_VERSION_PATH
				+ HttpDownloader.FILE_NAME;
		// The file is opened for install only after matchesInstalledPackage accepts it; otherwise
		// a toast reports the package as invalid.
		if (!matchesInstalledPackage(fileName)) {
			Toast.makeText(getActivity(), "安装包无效", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(fileName)),
				"application/vnd.android.package-archive");
		startActivity(intent);

	}

	/**
	 * Accepts the archive only when its package name equals this app's and its signature array
	 * equals the installed one element by element, in order. An unreadable archive, missing
	 * signatures or an app that is not found gives false.
	 */
	private boolean matchesInstalledPackage(String fileName) {
		PackageManager pm = getActivity().getPackageManager();
		String packageName = getActivity().getPackageName();
		PackageInfo archive = pm.getPackageArchiveInfo(fileName, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !packageName.equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}







	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 下载结束，关闭进度框
				case 7:
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// The progress dialog is closed in any case, but install runs only when the
					// message carries downVersion true.
					boolean downVersion = msg.getData().getBoolean("downVersion");
					if (downVersion) {
						install();
					}
					break;
			}
			super.handleMessage(msg);
		}
	};



	Handler scanhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			JSONObject jsonObject;
			switch (msg.what) {
				case R.id.http_ok:
					try {
						jsonObject = new JSONObject((String) msg.obj);
						// Status 1 opens the scanned user's page with url and usercode from the
						// reply; status 0 stores the device and asks whether to bind it. Other
						// status values do nothing, and bad JSON is only printed.
						if (jsonObject.getInt("status") == 1) {
							Intent intent = new Intent(getActivity(),MyFriendScanInfoActivity.class);
							intent.putExtra("url", jsonObject.getString("url"));
							intent.putExtra("usercode", jsonObject.getString("usercode"));
							getActivity().startActivity(intent);
						}else if(jsonObject.getInt("status") == 0){
							scanAddress = jsonObject.getString("device");
							isboundDialog = ChooseDialog2.showDialog(getActivity(),MainFragment.this, "提示", "是否绑定水杯", "是", "否");
							isboundDialog.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case R.id.http_ok_error:

					Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();

					break;
				case R.id.http_exception:
					Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
				case R.id.http_timeout:
					Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
			}
			super.handleMessage(msg);
		}
	};
	Handler boundhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs before the switch, so every reply, success or not, closes the waiting view
			// opened in onClick.
			hideWaiting();
			switch (msg.what) {
				case R.id.http_ok:
					// On success msg.obj is the bound cup, saved through BoundCupService before
					// the device list opens.
					BoundCupEntity cup = (BoundCupEntity)msg.obj;
					BoundCupService.addCup(cup);
					Toast.makeText(D8Application.getInstance(), "绑定成功", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.setClass(getActivity(),MyDiviceActivity.class);
					startActivity(intent);
					break;
				case R.id.http_ok_error:
					if ("897523".equals(msg.obj)) {
					}
					break;
			}
			super.handleMessage(msg);
		}
	};



	public static Dialog boundDialog;
	public static Dialog boundToastDialog;

	Handler versionhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				// msg.obj is the server's version code, and anything that is not an Integer throws
				// into the catch. With a local code of 5 and a reply of 6 the prompt is shown; an
				// equal or lower code does nothing.
				int version = (Integer) msg.obj;
				if (D8Application.getInstance().getVersionCode() < version) {
					updateurl = Contants.GETNEWAPK;
					upGradeVersion(updateurl, version + "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		}
	};

}
