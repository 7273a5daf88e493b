/*
 * Builds a full-width dialog with four share targets: WeChat chat, WeChat timeline, QQ and QQ
 * zone. Each tap calls one private helper that fills a fixed message and hands it to the matching
 * SDK. The dialog stays open after sharing. The WeChat helpers send through the shared
 * D8Application.api object, QQ uses the application's Tencent instance, and QQ zone creates its
 * own. QQ results come back only as toasts on the application context.
 */
package com.sytera.d8.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import java.util.ArrayList;

/**
 * 弹出分享到微信朋友、微信朋友圈、QQ、QQ空间的弹出框
 */

public class DialogShare {
	/**
	 * ctx is passed on to the QQ calls, which need an Activity to launch from.
	 */
	public static Dialog showDialog(final Activity ctx) {
		LayoutInflater inflater = ctx.getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_share, null);
		final Dialog dialog = new Dialog(ctx, R.style.transparentFrameWindowStyle);
		dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);

		TextView qq = (TextView) layout.findViewById(R.id.qq);
		qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onQQClickShare(ctx);
			}
		});

		TextView qqzone = (TextView) layout.findViewById(R.id.qqzone);
		qqzone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onQQZoneClickShare(ctx);
			}
		});

		TextView weixin = (TextView) layout.findViewById(R.id.weixin);
		weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onWXClickShare();
			}
		});

		TextView weixinp = (TextView) layout.findViewById(R.id.weixinp);
		weixinp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onWXPClickShare();
			}
		});
		return dialog;
	}

	/**
	 * 分享到微信好友
	 */
	private static void onWXClickShare() {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.xxxx.com/wap/showShare/";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "我要喝水";
		msg.description = "我要喝水分享";
		try {
			// The launcher icon is decoded and scaled to 150 by 150, and the full-size bitmap is
			// recycled once the copy exists. Any failure is printed and the message is still sent,
			// just without a thumbnail.
			Bitmap bmp = BitmapFactory.decodeResource(D8Application.getInstance().getResources(), R.drawable.ic_launcher);
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			bmp.recycle();
			msg.setThumbImage(thumbBmp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as a per-request transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Scene 0 targets a single chat. onWXPClickShare sends the same page with scene 1 for the
		// timeline.
		req.scene = 0;
		D8Application.api.sendReq(req);
	}

	/**
	 * 分享到微信朋友圈
	 */
	private static void onWXPClickShare() {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.xxxx.com/wap/showShare/";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// Unlike the chat share, no description is set here.
		msg.title = "我要喝水";
		try {
			Bitmap bmp = BitmapFactory.decodeResource(D8Application.getInstance().getResources(), R.drawable.ic_launcher);
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
			bmp.recycle();
			msg.setThumbImage(thumbBmp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = 1;
		D8Application.api.sendReq(req);
	}

	/**
	 * 分享到qq
	 */
	private static void onQQClickShare(Activity ctx) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "要分享的标题"); // 标题
		params.putString("summary", "要分享的摘要"); // 摘要
		params.putString("targetUrl", "http://www.qq.com/news/1.html"); // 内容地址
		params.putString("imageUrl", "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif"); // 网络图片地址
		params.putString("appName", "D8CUP");
		Tencent mTencent = D8Application.getInstance().getmTencent();
		// The listener only shows toasts for error, success and cancel. Nothing else reacts to the
		// result.
		mTencent.shareToQQ(ctx, params, new IUiListener() {
			@Override
			public void onError(UiError uiError) {
				Toast.makeText(D8Application.getInstance(), "分享失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Object object) {
				Toast.makeText(D8Application.getInstance(), "分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				Toast.makeText(D8Application.getInstance(), "分享取消", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 分享到qq空间
	 * 
	 * @param act
	 */
	private static void onQQZoneClickShare(Activity act) {
		// A new Tencent instance is created on every tap rather than reusing the application's
		// instance that onQQClickShare uses.
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", D8Application.getInstance());
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "邀请你使用D8智能水杯"); // 标题
		params.putString("summary", "D8智能水杯邀请好友"); // 摘要
		params.putString("targetUrl", "http://www.baidu.com"); // 内容地址
		params.putString("imageUrl", "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif"); // 网络图片地址

		ArrayList<String> s = new ArrayList<String>();
		s.add("http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
		// The list is stored under the same key as the string above, so it replaces that string in
		// the Bundle.
		params.putStringArrayList("imageUrl", s);
		params.putString("appName", "D8CUP");
		mTencent.shareToQzone(act, params, new IUiListener() {
			@Override
			public void onError(UiError uiError) {
				Toast.makeText(D8Application.getInstance(), "分享失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Object object) {
				Toast.makeText(D8Application.getInstance(), "分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				Toast.makeText(D8Application.getInstance(), "分享取消", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
