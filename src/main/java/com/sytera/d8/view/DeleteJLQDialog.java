/*
 * Shows a confirmation dialog for deleting an entry. On confirm it shows the activity's waiting
 * indicator and asks D8Api.deleteJLQ to delete by the entry's code. hideWaiting lets the result
 * handler take the indicator down.
 */
package com.sytera.d8.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;

import com.sytera.d8.activity.R;
import com.sytera.d8.bean.JiaoliuEntity;
import com.sytera.d8.common.BaseActivity;
import com.sytera.d8.service.D8Api;

/**
 * 删除自己的交流圈动态的确认框: 确定后显示等待框并删除, 结果交给 handler
 */
public class DeleteJLQDialog {

	public static Dialog showDialog(final Activity ctx, final JiaoliuEntity itemEntity, final Handler handler) {
		final Dialog[] dialog = new Dialog[1];
		dialog[0] = ChooseDialog.showDialog(ctx, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog[0].dismiss();
				if (v.getId() == R.id.ok) {
					((BaseActivity) ctx).showWaiting();
					D8Api.deleteJLQ(itemEntity.getCode(), handler);
				}
			}
		}, "删除动态", "确定删除这条动态吗？", "删除", "取消");
		return dialog[0];
	}

	public static void hideWaiting(Activity ctx) {
		((BaseActivity) ctx).hideWaiting();
	}
}
