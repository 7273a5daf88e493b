/*
 * Pages through CommentsFragment instances held in a LinkedList that belongs to the caller, where
 * page n is list element n. The state-saving base class may destroy pages far from the current one
 * and ask for them again later.
 */
package com.sytera.d8.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sytera.d8.activity.CommentsFragment;

import java.util.LinkedList;

/**
 * Pager that shows the comment pages held in list.
 */
public class MyViewPagerAdapter2 extends FragmentStatePagerAdapter {
	private LinkedList<CommentsFragment> list;

	public MyViewPagerAdapter2(FragmentManager fm, LinkedList<CommentsFragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CommentsFragment getItem(int position) {
		// Returns the instance already held in the list rather than building a new fragment.
		return list.get(position);
	}
}
