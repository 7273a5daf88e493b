/*
 * Shows a confirmation dialog for deleting a topic comment. The delete button asks
 * D8Api.deleteSQpl to remove it by the entity's code and topic code.
 */
package com.sytera.d8.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;

import com.sytera.d8.activity.R;
import com.sytera.d8.bean.TopicPLBean;
import com.sytera.d8.service.D8Api;

/**
 * 删除话题评论的确认框: 确定后删除, 结果交给 handler; 返回的对话框还没有显示
 */
public class ChooseDialogDeteteSQPL {

	public static Dialog showDialog(Activity ctx, final TopicPLBean entity, final Handler handler) {
		final Dialog[] dialog = new Dialog[1];// 监听者要关闭的就是它所在的对话框
		dialog[0] = ChooseDialog.showDialog(ctx, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request starts before the dialog is dismissed. Cancel only dismisses.
				if (v.getId() == R.id.ok)
					D8Api.deleteSQpl(entity.getCode(), entity.getTopiccode(), handler);
				dialog[0].dismiss();
			}
		}, "提示", "确定删除这条评论？", "删除", "取消");
		return dialog[0];
	}
}
