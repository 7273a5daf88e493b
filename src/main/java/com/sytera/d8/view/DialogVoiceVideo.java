/*
 * Builds a full-width dialog offering a voice or video call and returns it unshown. Both options
 * get the caller's listener, which must tell them apart by view id and dismiss the dialog itself.
 * Touching outside cancels it.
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
 * 语音通话视频通话弹出框
 * 
 * 
 */
public class DialogVoiceVideo {

	public static Dialog showDialog(final Activity ctx,
			final View.OnClickListener listener) {
		LayoutInflater inflater = ctx.getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_voice_video, null);
		final Dialog dialog = new Dialog(ctx,
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);

		// voice and video share one listener, so only the clicked view shows which call type was
		// chosen.
		TextView voice = (TextView) layout.findViewById(R.id.voice);
		voice.setOnClickListener(listener);
		TextView video = (TextView) layout.findViewById(R.id.video);
		video.setOnClickListener(listener);
		return dialog;
	}
}
