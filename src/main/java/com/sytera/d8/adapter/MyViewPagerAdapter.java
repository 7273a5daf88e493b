/*
 * Feeds a ViewPager from a LinkedList of ViewpageFragment2 instances that callers fill and edit
 * directly through the public fields. getItemPosition returns POSITION_NONE for every page, so
 * each notifyDataSetChanged makes the pager drop and re-create all pages, which lets pages be
 * added to or removed from the list.
 */
package com.sytera.d8.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sytera.d8.activity.ViewpageFragment2;

import java.util.LinkedList;

public class MyViewPagerAdapter extends FragmentStatePagerAdapter {
	public LinkedList<ViewpageFragment2> list;
	public LinkedList<String> codes;
	public FragmentManager fm;
	public int deleteposition;
	public boolean isDelete;
	public boolean isAdd;

	public MyViewPagerAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
		codes = new LinkedList<String>();
		list = new LinkedList<ViewpageFragment2>();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public ViewpageFragment2 getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;

	}
}
