/*
 * Builds a full-width invite dialog with three channels: an SMS draft to the given phone number, a
 * QQ share and a WeChat chat share. Each tap runs one private helper and then dismisses, so the
 * dialog closes even if sharing fails. The WeChat helper sends through the shared
 * D8Application.api object. The QQ helper creates its own Tencent instance and reports results as
 * toasts on the application context.
 */
package com.sytera.d8.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.sytera.d8.activity.R;
import com.sytera.d8.common.D8Application;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 邀请弹出框
 * 
 * 
 */
public class DialogYaoQing {

	public static Dialog showDialog(final Activity ctx, final String phone) {
		LayoutInflater inflater = ctx.getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_yaoqing, null);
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

		TextView msn = (TextView) layout.findViewById(R.id.msn);
		msn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The invite text is fixed. phone is used only as the SMS recipient.
				send1(ctx, phone,
						"D8智能水杯app,可以让我们养成健康饮水习惯，邀请你一起使用");
				dialog.dismiss();
			}
		});
		TextView qq = (TextView) layout.findViewById(R.id.qq);
		qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onQQClickShare(ctx);
				dialog.dismiss();
			}
		});

		TextView wx = (TextView) layout.findViewById(R.id.wx);
		wx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onWXClickShare(ctx);
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * 编辑短信方法
	 * 
	 * @param number
	 * @param message
	 */
	private static void send1(Activity act, String number, String message) {
		try {
			// An smsto: URI with ACTION_VIEW opens a messaging app with the recipient filled in
			// and sms_body as the draft text. Nothing is sent by this code. Any exception, such as
			// no app handling the intent, is swallowed silently and the dialog still closes.
			Uri uri = Uri.parse("smsto:" + number);
			Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
			sendIntent.putExtra("sms_body", message);
			act.startActivity(sendIntent);
		} catch (Exception e) {
		}
	}

	/**
	 * 分享到微信朋友
	 */
	private static void onWXClickShare(Activity act) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.baidu.com";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "邀请你使用D8智能水杯";
		msg.description = "D8智能水杯邀请好友";
		try {
			// The thumbnail is decoded from the activity's resources, unlike DialogShare, which
			// uses the application's. A failure is printed and the message goes out without a
			// thumbnail.
			Bitmap bmp = BitmapFactory.decodeResource(act.getResources(),
					R.drawable.ic_launcher);
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			bmp.recycle();
			msg.setThumbImage(thumbBmp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The millisecond timestamp acts as the transaction id. Scene 0 sends to a single chat.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = 0;
		D8Application.api.sendReq(req);
	}

	/**
	 * 分享到qq
	 */
	private static void onQQClickShare(Activity act) {
		// A fresh Tencent instance is made per tap. act is the activity the QQ share launches
		// from.
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				D8Application.getInstance());
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "邀请你使用D8智能水杯"); // 标题
		params.putString("summary", "D8智能水杯邀请好友"); // 摘要
		params.putString("targetUrl", "http://www.baidu.com"); // 内容地址
		params.putString("imageUrl",
				"http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif"); // 网络图片地址
		params.putString("appName", "D8CUP");
		mTencent.shareToQQ(act, params, new IUiListener() {
			@Override
			public void onError(UiError uiError) {
				Toast.makeText(D8Application.getInstance(), "分享失败",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Object object) {
				Toast.makeText(D8Application.getInstance(), "分享成功",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				Toast.makeText(D8Application.getInstance(), "分享取消",
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
