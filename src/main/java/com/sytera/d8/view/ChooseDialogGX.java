/*
 * Calls ChooseDialog.build with the dialog_choose_gx layout, so the listener must tell the buttons
 * apart by R.id.oks and R.id.cancels instead of R.id.ok and R.id.cancel.
 */
package com.sytera.d8.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.sytera.d8.activity.R;

/**
 * 版本更新的确认框: 与 ChooseDialog 相同, 按钮为 R.id.oks 和 R.id.cancels
 */
public class ChooseDialogGX {

	public static Dialog showDialog(Activity ctx, View.OnClickListener listener, String title, String message,
			String okText, String cancelText) {
		return ChooseDialog.build(ctx, R.layout.dialog_choose_gx, R.id.oks, R.id.cancels, listener, title, message, okText, cancelText);
	}
}
