/*
 * Builds the confirm-binding dialog with the shared ChooseDialog.build, using its own layout and
 * button ids.
 */
package com.sytera.d8.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.sytera.d8.activity.R;

/**
 * 绑定水杯前的确认框: 确定 (R.id.sure) 交给 listener, 取消关闭对话框; 返回的对话框还没有显示
 */
public class BoundTostDialog {

	public static Dialog showDialog(Activity ctx, View.OnClickListener listener) {
		final Dialog dialog = ChooseDialog.build(ctx, R.layout.dialog_bound_tost, R.id.sure, R.id.bound_cancel, listener,
				"提示", "确认绑定这个水杯吗？", "确定", "取消");
		// Replaces the listener that build put on the cancel button. Cancel then only dismisses,
		// and the caller's listener hears only R.id.sure.
		dialog.findViewById(R.id.bound_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return dialog;
	}
}
