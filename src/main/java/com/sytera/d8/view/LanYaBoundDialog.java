/*
 * Builds a full-width dialog that shows the given title and message, and returns it unshown. The
 * caller must call show() and later dismiss it, since touches outside do not cancel it and no
 * buttons are wired here.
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

public class LanYaBoundDialog {
	public static Dialog showDialog(final Activity ctx, String tit, String cent) {
		  LayoutInflater factory = ctx.getLayoutInflater();
		  View view = factory.inflate(R.layout.dialog_lanya_bound, null);
		  final Dialog dialog = new Dialog(ctx, R.style.transparentFrameWindowStyle);
		  dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		  
		    Window window = dialog.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			// Applies the widened attributes so that the dialog spans the full screen width.
			dialog.onWindowAttributesChanged(wl);
			dialog.setCanceledOnTouchOutside(false);
		    
			TextView title = (TextView) view.findViewById(R.id.dialog_title);
			TextView content = (TextView) view.findViewById(R.id.dialog_message);
			title.setText(tit);
			content.setText(cent);
			return dialog;
	}
}
