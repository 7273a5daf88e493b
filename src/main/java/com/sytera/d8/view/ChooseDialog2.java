/*
 * Calls ChooseDialog.build with the dialog_choose2 layout, so the listener must tell the buttons
 * apart by R.id.queding and R.id.quxiao rather than R.id.ok and R.id.cancel.
 */
package com.sytera.d8.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.sytera.d8.activity.R;

/**
 * 绑定水杯的确认框: 与 ChooseDialog 相同, 按钮为 R.id.queding 和 R.id.quxiao
 */
public class ChooseDialog2 {

	public static Dialog showDialog(Activity ctx, View.OnClickListener listener, String title, String message,
			String okText, String cancelText) {
		return ChooseDialog.build(ctx, R.layout.dialog_choose2, R.id.queding, R.id.quxiao, listener, title, message, okText, cancelText);
	}
}
