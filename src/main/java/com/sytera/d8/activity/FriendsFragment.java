/*
 * Shows the friend-area entries and opens a screen for each tap. The exchange-group entry opens
 * JiaoLiuQunActivity. The others open WebActivity with a "url" and "title" extra, where the URL is
 * built from the logged-in user's code. Views are looked up in onActivityCreated, after
 * onCreateView has inflated the layout.
 */
package com.sytera.d8.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytera.d8.common.D8Application;
import com.sytera.d8.nets.Contants;
import com.sytera.d8.tools.DateTool;

/**
 * 朋友fragment
 * 
 */
public class FriendsFragment extends Fragment implements View.OnClickListener {

	private TextView jiaoliuquan, shujuzhongxin, yinshuishijian, yundong, shiwu, shangcheng;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		return inflater.inflate(R.layout.fragment_friends, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() is non-null here because onCreateView has already returned the inflated
		// layout.
		jiaoliuquan = (TextView) getView().findViewById(R.id.jiaoliuquan);
		shujuzhongxin = (TextView) getView().findViewById(R.id.shujuzhongxin);
		yinshuishijian = (TextView) getView().findViewById(R.id.yinshuishijian);
		yundong = (TextView) getView().findViewById(R.id.yundong);
		shiwu = (TextView) getView().findViewById(R.id.shiwu);
		shangcheng = (TextView) getView().findViewById(R.id.shangcheng);
		jiaoliuquan.setOnClickListener(this);
		shujuzhongxin.setOnClickListener(this);
		yinshuishijian.setOnClickListener(this);
		yundong.setOnClickListener(this);
		shiwu.setOnClickListener(this);
		shangcheng.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jiaoliuquan:
			Intent intent = new Intent(getActivity(), JiaoLiuQunActivity.class);
			startActivity(intent);
			break;
		case R.id.shujuzhongxin:
			Intent intent1 = new Intent(getActivity(), WebActivity.class);
			// The user code and today's date are appended straight onto Contants.MSG as query
			// parameters. This requires a current user from getLoginUser().
			String url = Contants.MSG + "usercode=" + D8Application.getInstance().getLoginUser().getCode() + "&time=" + DateTool.getDefaultToday();
			intent1.putExtra("url", url);
			intent1.putExtra("title", "饮水报告");
			startActivity(intent1);
			break;
		case R.id.yinshuishijian:
			Intent intent2 = new Intent(getActivity(), WebActivity.class);
			// MOBILE_TOOLS_BASE_URL is used as a format string that takes the user code and a tool
			// number: "1" for the drinking timetable, "3" for exercise below and "2" for food
			// calories. Like the report URL, this needs getLoginUser() to return a user.
			String url2 = String.format(Contants.MOBILE_TOOLS_BASE_URL, D8Application.getInstance().getLoginUser().getCode(), "1");
			intent2.putExtra("url", url2);
			intent2.putExtra("title", "饮水时间表");
			startActivity(intent2);
			break;
		case R.id.yundong:
			Intent intent3 = new Intent(getActivity(), WebActivity.class);
			String url3 = String.format(Contants.MOBILE_TOOLS_BASE_URL, D8Application.getInstance().getLoginUser().getCode(), "3");
			intent3.putExtra("url", url3);
			intent3.putExtra("title", "运动消耗");
			startActivity(intent3);
			break;
		case R.id.shiwu:
			Intent intent4 = new Intent(getActivity(), WebActivity.class);
			String url4 = String.format(Contants.MOBILE_TOOLS_BASE_URL, D8Application.getInstance().getLoginUser().getCode(), "2");
			intent4.putExtra("url", url4);
			intent4.putExtra("title", "食物热量消耗");
			startActivity(intent4);
			break;
		}

	}
}
