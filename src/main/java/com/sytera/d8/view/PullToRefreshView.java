/*
 * Puts a "refreshing" header above the content and watches touches without consuming them. A long
 * enough drag down on content already at its top, or up on content at its bottom, takes over the
 * gesture and calls the matching listener. refreshing blocks further triggers until
 * onHeaderRefreshComplete or onFooterRefreshComplete is called.
 */
package com.sytera.d8.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 (和上拉加载更多) 的容器: 内容在顶部时下拉, 或在底部时上拉, 通知监听者
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int PULL_DISTANCE = 120;// 触发刷新的拖动距离 (像素)

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;
	/**
	 * Gates only the pull-up; pull-down is always active.
	 */
	private boolean isfootrefreash = true;
	private boolean refreshing;
	private float downY;
	private TextView header;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 20, 0, 20);
		header.setText("正在刷新...");
		header.setVisibility(GONE);
		// The header is child 0, so the content inflated from XML is child 1, the one
		// onInterceptTouchEvent checks.
		addView(header, 0);
	}

	/** 是否允许上拉加载更多 */
	public void setIsfootrefreash(boolean isfootrefreash) {
		this.isfootrefreash = isfootrefreash;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	/** 开始下拉刷新 */
	public void headerRefreshing() {
		// Also callable directly to show the header and fire the listener without a gesture.
		refreshing = true;
		header.setVisibility(VISIBLE);
		if (headerListener != null)
			headerListener.onHeaderRefresh(this);
	}

	public void onHeaderRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	/**
	 * Only clears the flag; no footer view is shown or hidden.
	 */
	public void onFooterRefreshComplete() {
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Only child 1 is checked. With no content child, no gesture triggers.
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			downY = event.getY();
		else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing && content != null) {
			float dy = event.getY() - downY;
			// canScrollVertically(-1) is false when the content is at its top. A finger moving
			// more than 120 px down from the press point there starts a header refresh.
			if (dy > PULL_DISTANCE && !content.canScrollVertically(-1)) {
				headerRefreshing();
				// Returning true takes the rest of the gesture from the content.
				return true;
			}
			// Moving up more than 120 px while the content cannot scroll further down triggers
			// only if pull-up is enabled and a footer listener is set.
			if (dy < -PULL_DISTANCE && isfootrefreash && !content.canScrollVertically(1) && footerListener != null) {
				refreshing = true;
				footerListener.onFooterRefresh(this);
				return true;
			}
		}
		return false;
	}
}
