/*
 * Builds the community tab as a one-page pager that always shows a new Community1Fragment, and
 * publishes the pager in the static mPager for that page to use.
 */
package com.sytera.d8.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytera.d8.common.BaseFragment;
import com.sytera.d8.view.MyViewPager;

/**
 * 社区标签页: MyViewPager 中的话题列表 (Community1Fragment). mPager 在页面创建前设好, 话题列表从这里取得它.
 * 页面加在界面的 FragmentManager 中: 这个支持库只把 startActivityForResult 的结果交给界面一级的片段,
 * 话题列表要收到详情页返回的评论数
 */
public class CommunityFragment extends BaseFragment {

	/**
	 * Reassigned each time the view is created, so it refers to the latest pager.
	 */
	public static MyViewPager mPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_community, container, false);
		mPager = (MyViewPager) view.findViewById(R.id.community_pager);
		// The activity-level manager from getFragmentManager is used, for the reason given in the
		// class comment.
		mPager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return new Community1Fragment();
			}

			@Override
			public int getCount() {
				return 1;
			}
		});
		return view;
	}
}
