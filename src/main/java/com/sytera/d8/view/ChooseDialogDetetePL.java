/*
 * Shows a confirmation dialog for deleting a comment. Only the delete button asks D8Api to delete
 * it by the entity's code and circle code, with the result going to handler.
 */
package com.sytera.d8.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;

import com.sytera.d8.activity.R;
import com.sytera.d8.bean.JiaoliuPinglunEntity;
import com.sytera.d8.service.D8Api;

/**
 * 删除交流圈评论的确认框: 确定后删除, 结果交给 handler
 */
public class ChooseDialogDetetePL {

	public static Dialog showDialog(Activity ctx, final JiaoliuPinglunEntity entity, final Handler handler) {
		// A one-element array lets the listener reach the dialog it belongs to, which is created
		// after the listener. The slot is filled before any click can arrive.
		final Dialog[] dialog = new Dialog[1];
		dialog[0] = ChooseDialog.showDialog(ctx, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons close the dialog, and only R.id.ok sends the delete request.
				dialog[0].dismiss();
				if (v.getId() == R.id.ok)
					D8Api.deleteJLQpl(entity.getCode(), entity.getCirclecode(), handler);
			}
		}, "删除评论", "确定删除这条评论吗？", "删除", "取消");
		return dialog[0];
	}
}
