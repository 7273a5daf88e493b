/*
 * Base activity that keeps a stack of modal progress dialogs. Nested requests each push one, and
 * hideWaiting dismisses the most recent.
 */
package com.sytera.d8.common;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.Stack;

/**
 * 所有页面的基类: 网络请求时的等待对话框, 可嵌套显示
 */
public class BaseActivity extends Activity {

	protected Stack<ProgressDialog> stackProgressDialogs = new Stack<ProgressDialog>();

	public void showWaiting() {
		stackProgressDialogs.push(ProgressDialog.show(this, null, "请稍候...", true, false));
	}

	public void hideWaiting() {
		// Extra hide calls are ignored once the stack is empty.
		if (!stackProgressDialogs.isEmpty())
			stackProgressDialogs.pop().dismiss();
	}
}
