/*
 * Builds a full-width dialog in which the user edits an email address and asks to bind it. The
 * field is filled from the stored email. The OK button validates the input and calls
 * D8Api.boundEmail. The result arrives later on BoundYXHandler, which marks the address as
 * awaiting verification in the saved login user and in the passed-in text view. The dialog is
 * returned unshown, so the caller must show it.
 */
package com.sytera.d8.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sytera.d8.activity.R;
import com.sytera.d8.common.D8Application;
import com.sytera.d8.entity.UserEntity;
import com.sytera.d8.service.D8Api;
import com.sytera.d8.service.UserService;
import com.sytera.d8.tools.StringHelper;

/**
 * 绑定邮箱提示框
 * 
 * 
 */
public class DialogBoundEmail {

	/**
	 * user must be non-null. youxiang is the label that is rewritten once the bind request reports
	 * success.
	 */
	public static Dialog showDialog(final Activity ctx, final UserEntity user,
			final TextView youxiang) {
		LayoutInflater inflater = ctx.getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_bound_email, null);
		final Dialog dialog = new Dialog(ctx, R.style.transparentFrameWindowStyle);
		dialog.setContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);

		TextView view = (TextView) layout.findViewById(R.id.dialog_title);
		final EditText content = (EditText) layout.findViewById(R.id.dialog_message);
		if (user.getEmail() != null && user.getEmail().contains(" ")) {
			content.setText(user.getEmail().substring(0,
					user.getEmail().indexOf(" ")));
		} else if (user.getEmail() != null && user.getEmail().length() > 0) {
			content.setText(user.getEmail());
		}else{
			content.setText("");
		}

		/******************* 两个按钮的点击事件 ********************/
		Button cancel = (Button) layout.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		Button ok = (Button) layout.findViewById(R.id.ok);
		// When the user already has an email, re-entering that same text only shows a toast.
		// Otherwise the input must pass StringHelper.checkEmailNumber before anything is sent.
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (user.getEmail() != null && user.getEmail().length() > 0) {
					if(content.getText().toString().trim().equals(user.getEmail())){
						Toast.makeText(ctx, "该邮箱已被绑定", Toast.LENGTH_SHORT).show();
					}else if (StringHelper.checkEmailNumber(content.getText()
						.toString())) {
						// Each request gets its own handler bound to this dialog's views. The
						// dialog is dismissed at once, so the outcome shows only as a toast or in
						// youxiang.
						D8Api.boundEmail(content.getText().toString(),
								new BoundYXHandler(youxiang,content));
						dialog.dismiss();
					} else if (!StringHelper.checkEmailNumber(content.getText()
						.toString())) {
						Toast.makeText(ctx, "请输入正确的邮箱号", Toast.LENGTH_SHORT)
						.show();
					}
				} else {
					if (content.getText().toString().trim().length() > 0
							&& StringHelper.checkEmailNumber(content.getText()
									.toString())) {
						if(!content.getText().toString().trim().equals(user.getEmail())){
							D8Api.boundEmail(content.getText().toString(),
									new BoundYXHandler(youxiang,content));
							dialog.dismiss();
						}else{
							Toast.makeText(ctx, "该邮箱已被绑定", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(ctx, "请输入正确的邮箱号",
								Toast.LENGTH_SHORT).show();
					}
				}

			}
		});

		return dialog;
	}
	/**
	 * Turns the bind result, keyed by msg.what, into user feedback. Codes that match no case are
	 * ignored.
	 */
	public static class BoundYXHandler extends Handler{
		TextView youxiang;
		EditText content;
		public BoundYXHandler(TextView youxiang,EditText content){
			this.youxiang=youxiang;
			this.content=content;
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.http_ok_error:
				// The error text comes from msg.obj. The application context is used because the
				// dialog is already gone.
				Toast.makeText(D8Application.getInstance(), (String)msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				// The EditText is read when the response arrives, not when the request was sent.
				// Three spaces and the pending marker are appended, and showDialog cuts the value
				// at the first space again.
				UserEntity userEntity=D8Application.getInstance().getLoginUser();
				userEntity.setEmail(content.getText().toString()+"   待验证");
				UserService.saveUser(userEntity);
				youxiang.setText(content.getText().toString()+"   待验证");
				break;
			case R.id.http_timeout:
				Toast.makeText(D8Application.getInstance(), "网络连接超时", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_exception:
				Toast.makeText(D8Application.getInstance(), "操作失败", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	}
}
