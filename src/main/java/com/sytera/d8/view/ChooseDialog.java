/*
 * Builds two-button confirmation dialogs. build inflates a layout, fills in the title, message and
 * button texts, and hands both button clicks to one listener, which tells them apart by view id.
 * Several dialog classes here call build with their own layout and button ids.
 */
package com.sytera.d8.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.sytera.d8.activity.R;

/**
 * 确认框: 标题、内容、确定 (R.id.ok) 和取消 (R.id.cancel) 按钮, 两个按钮交给 listener, 由它关闭;
 * 返回的对话框还没有显示
 */
public class ChooseDialog {

	public static Dialog showDialog(Activity ctx, View.OnClickListener listener, String title, String message,
			String okText, String cancelText) {
		return build(ctx, R.layout.dialog_choose, R.id.ok, R.id.cancel, listener, title, message, okText, cancelText);
	}

	/**
	 * The layout must hold TextViews with ids R.id.choose_title, R.id.choose_message, okId and
	 * cancelId. Otherwise the casts or setText calls throw. Clicks do not close the dialog; the
	 * listener must dismiss it.
	 */
	static Dialog build(Activity ctx, int layoutRes, int okId, int cancelId, View.OnClickListener listener,
			String title, String message, String okText, String cancelText) {
		View layout = ctx.getLayoutInflater().inflate(layoutRes, null);
		Dialog dialog = new Dialog(ctx, R.style.transparentFrameWindowStyle);
		dialog.setContentView(layout);
		((TextView) layout.findViewById(R.id.choose_title)).setText(title);
		((TextView) layout.findViewById(R.id.choose_message)).setText(message);
		TextView ok = (TextView) layout.findViewById(okId);
		ok.setText(okText);
		ok.setOnClickListener(listener);
		TextView cancel = (TextView) layout.findViewById(cancelId);
		cancel.setText(cancelText);
		cancel.setOnClickListener(listener);
		return dialog;
	}
}
