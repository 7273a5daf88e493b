/*
 * Fragment that loads and lists comments. newInstance stores the type in the arguments and
 * onCreateView reads it back. onActivityCreated finds the list view and starts one of two D8Api
 * calls (type 1 getComments, type 2 getCommentss) behind a waiting dialog. The handler closes the
 * dialog, shows a toast on failure, and on success puts the returned List<CommentsBean> into a new
 * CommentsAdapter.
 */
package com.sytera.d8.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.sytera.d8.adapter.CommentsAdapter;
import com.sytera.d8.bean.CommentsBean;
import com.sytera.d8.common.BaseFragment;
import com.sytera.d8.service.D8Api;

import java.util.List;

/**
 * @see 留言界面
 */
@SuppressLint("ValidFragment")
public class CommentsFragment extends BaseFragment {
	/** 列表view */
	private ListView listView;

	private CommentsAdapter adapter;

	private List<CommentsBean> commentList;

	/**
	 * Any value other than 1 or 2 starts no request, leaving the list empty.
	 */
	private int type = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Relies on arguments set through newInstance; getArguments() returns null for a fragment
		// created without them.
		type = getArguments().getInt("type");
		return inflater.inflate(R.layout.fragment_comment, container, false);
	}

	/** 构建该fragment */
	public static final CommentsFragment newInstance(int type) {
		CommentsFragment f = new CommentsFragment();
		Bundle bdl = new Bundle();
		bdl.putInt("type", type);
		f.setArguments(bdl);
		return f;
	}

	/* 获取留言 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Ignoring the reply when detached avoids using a null context for the toast and
			// adapter.
			if (getActivity() == null)// 界面已关闭 (连同等待框), 回复不再显示
				return;
			hideWaiting();
			switch (msg.what) {
			case R.id.http_timeout:
			case R.id.http_exception:
			case R.id.http_ok_error:
				Toast.makeText(getActivity(),
						"获取留言失败", Toast.LENGTH_SHORT).show();
				break;
			case R.id.http_ok:
				// On http_ok msg.obj must be the comment list; the cast is unchecked.
				commentList = (List<CommentsBean>) msg.obj;
				adapter = new CommentsAdapter(getActivity(),
						commentList);
				listView.setAdapter(adapter);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	// 初始化listview和adapter
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 是否已经有初始化
		boolean hasInited = savedInstanceState == null ? false
				: savedInstanceState.getBoolean("isConflict", false);
		// A fresh start has null saved state and always loads; only a saved "isConflict" of true
		// skips the lookup and request.
		if (hasInited) {
			return;
		}

		listView = (ListView) getView().findViewById(R.id.listview);

		switch (type) {
		case 1:
			showWaiting();
			D8Api.getComments(handler);
			break;
		case 2:
			showWaiting();
			D8Api.getCommentss(handler);
			break;
		}
	}
}
