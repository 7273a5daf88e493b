/*
 * Builds a full-width gender-choice dialog and returns it unshown. Both options share the caller's
 * listener, which must tell them apart by view id and dismiss the dialog itself, because nothing
 * here does. Touching outside cancels the dialog.
 */
package com.sytera.d8.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sytera.d8.activity.R;

/**
 * 选择性别弹出框
 * 
 * 
 */
public class DialogSex {

	public static Dialog showDialog(final Activity ctx,final android.view.View.OnClickListener listener) {
		LayoutInflater inflater = ctx.getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_sex, null);
		final Dialog dialog = new Dialog(ctx,R.style.transparentFrameWindowStyle);
		dialog.setContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);

		// No gender value is passed to the listener, only the clicked view.
		TextView man = (TextView) layout.findViewById(R.id.man);
		man.setOnClickListener(listener);
		TextView wman = (TextView) layout.findViewById(R.id.wman);
		wman.setOnClickListener(listener);
		return dialog;
	}
}
