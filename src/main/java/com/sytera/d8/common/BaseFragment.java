/*
 * Fragment base with the same stacked waiting dialogs as BaseActivity, shown on the host activity,
 * plus the screen width in pixels.
 */
package com.sytera.d8.common;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import java.util.Stack;

/**
 * 片段基类: 与 BaseActivity 相同的等待对话框, 以及屏幕宽度
 */
public class BaseFragment extends Fragment {

	protected Stack<ProgressDialog> stackProgressDialogs = new Stack<ProgressDialog>();

	public void showWaiting() {
		// getActivity() must be non-null here, so call this only while the fragment is attached.
		stackProgressDialogs.push(ProgressDialog.show(getActivity(), null, "请稍候...", true, false));
	}

	public void hideWaiting() {
		if (!stackProgressDialogs.isEmpty())
			stackProgressDialogs.pop().dismiss();
	}

	public int getScreenWidth() {
		// Reads the current display metrics, so the width changes with orientation.
		return getResources().getDisplayMetrics().widthPixels;
	}
}
