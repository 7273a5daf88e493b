/*
 * ViewPager that shares touch input with a ViewFlow through the static flag ViewFlow.onTouch.
 * While the flag is set, dispatch and touch events go straight to the ViewFlow, so setViewFlow
 * must be called before the flag can become true. Otherwise paging works as usual.
 * onInterceptTouchEvent clears the flag on release and decides when the pager takes over a drag.
 */
package com.sytera.d8.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MyViewPager extends ViewPager {

	public ViewFlow viewFlow;

	private float mLastMotionX = 0;
	private float mLastMotionY = 0;
	private int mMoveCount = 0;
	private int mTouchSlop;
	boolean onHorizontal = false;
	float x = 0;
	float y = 0;

	public ViewFlow getViewFlow() {
		return viewFlow;
	}

	public void setViewFlow(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
	}

	public MyViewPager(Context context) {
		this(context, null);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		final android.view.ViewConfiguration configuration = android.view.ViewConfiguration
				.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return (ViewFlow.onTouch) ? viewFlow.dispatchTouchEvent(ev) : super
				.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return ViewFlow.onTouch ? viewFlow.onTouchEvent(event) : super
				.onTouchEvent(event);
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = true;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onHorizontal = false;
			x = ev.getX();
			y = ev.getY();
			mLastMotionX = ev.getX(0);
			mLastMotionY = ev.getY(0);
			break;

		case MotionEvent.ACTION_MOVE:
			if (!ViewFlow.onTouch) {
				++mMoveCount;
				// After more than five moves, intercepts when the squared drag exceeds the squared
				// touch slop and is more horizontal than vertical: slop 8, dx 10, dy 3 gives 109 >
				// 64.
				if (mMoveCount > 5) {
					final int xDiff = (int) Math.abs(ev.getX(0) - mLastMotionX);
					final int yDiff = (int) Math.abs(ev.getY(0) - mLastMotionY);
					final int touchSlop = mTouchSlop * mTouchSlop;
					final int distance = xDiff * xDiff + yDiff * yDiff;
					if (distance > touchSlop && xDiff > yDiff)
						return true;
				}
				break;
			}
			// ViewFlow 正在处理触摸时，按抬起处理
		case MotionEvent.ACTION_UP:
			onHorizontal = false;
			ViewFlow.onTouch = false;
			mMoveCount = 0;
			break;

		default:
			break;
		}

		// The flag can still be set here only for actions other than move and up. Drifting over 20
		// px from the down point marks the gesture horizontal and keeps it intercepted.
		if (ViewFlow.onTouch) {
			float dx = Math.abs(ev.getX() - x);
			Log.i("MyViewFlow", "dx:=" + dx);
			if (dx > 20) {
				onHorizontal = intercept = true;
			}
			if (!onHorizontal) {
				intercept = super.onInterceptTouchEvent(ev);
			}
		} else {
			intercept = super.onInterceptTouchEvent(ev);
		}

		return intercept;
	}

}
