/*
 * Builds, but does not show, a full-width dialog with two image-source buttons and a cancel
 * button. The caller must call show() on the returned Dialog and decides, in its own listener,
 * what each source button does.
 */
package com.sytera.d8.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.sytera.d8.activity.R;

public class HeadImgDialog {
	
	/**
	 * One listener serves both source buttons, so it must tell them apart by view id
	 * (info_gl_choose_img or info_gl_choose_phone); neither of them dismisses the dialog here.
	 */
	public static Dialog showDialog(final Activity ctx, View.OnClickListener listener) {
		  LayoutInflater factory = ctx.getLayoutInflater();
		  View view = factory.inflate(R.layout.info_gl_modify_avatar_choose_dialog, null);
		  final Dialog dialog = new Dialog(ctx, R.style.transparentFrameWindowStyle);
		  dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		  
		    Window window = dialog.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// The vertical offset is set to the full display height, which pushes the window
			// downward.
			wl.y = ctx.getWindowManager().getDefaultDisplay().getHeight();
			wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			dialog.onWindowAttributesChanged(wl);
			dialog.setCanceledOnTouchOutside(true);
		  
			Button local = (Button) view.findViewById(R.id.info_gl_choose_img);
			local.setOnClickListener(listener);
			Button photo = (Button)view.findViewById(R.id.info_gl_choose_phone);
			photo.setOnClickListener(listener);
			Button button= (Button)view.findViewById(R.id.info_gl_choose_cancel);
			// Only the cancel button dismisses the dialog on its own; a touch outside also cancels
			// it.
			button.setOnClickListener(new View.OnClickListener() {
		
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			return dialog;
	}
}
