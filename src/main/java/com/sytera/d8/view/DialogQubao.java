/*
 * Builds a full-width dialog that offers four fixed report reasons for a JiaoliuEntity. Tapping a
 * reason sends the item's code and that reason's text through D8Api.qbJlq, passes the caller's
 * handler along for the outcome, then dismisses. The dialog never sees the result.
 */
package com.sytera.d8.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sytera.d8.activity.R;
import com.sytera.d8.bean.JiaoliuEntity;
import com.sytera.d8.service.D8Api;

/**
 * 举报原因选择框
 * 
 * 
 */
public class DialogQubao {

	/**
	 * All four listeners capture itemEntity and handler. The dialog is returned unshown.
	 */
	public static Dialog showDialog(final Activity ctx,final JiaoliuEntity itemEntity,final Handler handler) {
		LayoutInflater inflater = ctx.getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_qubao, null);
		final Dialog dialog = new Dialog(ctx,R.style.transparentFrameWindowStyle);
		dialog.setContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);

		TextView reason1 = (TextView) layout.findViewById(R.id.reason1);
		reason1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The reason is sent as literal display text (harassment here; fake identity, ad
				// fraud and improper speech below), not as a code. Dismissing after the call
				// closes the dialog whatever the request returns.
				D8Api.qbJlq(itemEntity.getCode(), "骚扰信息", handler);
				dialog.dismiss();
			}
		});
		
		TextView reason2 = (TextView) layout.findViewById(R.id.reason2);
		reason2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				D8Api.qbJlq(itemEntity.getCode(), "虚假身份", handler);
				dialog.dismiss();
			}
		});
		
		TextView reason3 = (TextView) layout.findViewById(R.id.reason3);
		reason3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				D8Api.qbJlq(itemEntity.getCode(), "广告欺诈", handler);
				dialog.dismiss();
			}
		});
		
		TextView reason4 = (TextView) layout.findViewById(R.id.reason4);
		reason4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				D8Api.qbJlq(itemEntity.getCode(), "不当发言", handler);
				dialog.dismiss();
			}
		});
		return dialog;
	}
}
