/*
 * Keeps the current adapter view and up to mSideBuffer neighbours on each side as children laid
 * side by side, and scrolls across them. snapToScreen starts an animated scroll, and computeScroll
 * moves it along and, once finished, calls setSelection, which rebuilds the children around the
 * new position. onScrollChanged passes the offset from position 0 to the indicator. The static
 * onTouch flag is shared with MyViewPager and with autoFlow, which skips a page turn while it is
 * set.
 */
package com.sytera.d8.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * 横向循环滚动的图片 (轮播): 左右拖动切换, 每 timeSpan 毫秒自动翻到下一张, 切换和滚动时通知 FlowIndicator.
 * 放在 MyViewPager 里时, 按下后 onTouch 为 true, MyViewPager 把这次触摸交给它, 抬起后还给 MyViewPager.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** 轮播正在处理触摸 */
	public static boolean onTouch = false;

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	private int mCurrentAdapterIndex;
	private int mFirstAdapterIndex;// 第一个子视图对应的位置
	private int mSideBuffer = 1;// 当前视图两边各保留的视图数, 也是指示器的点数 (图片张数)
	/**
	 * -1 when no snap is pending; otherwise the child index that computeScroll commits once the
	 * scroller finishes.
	 */
	private int mNextScreen = -1;
	private FlowIndicator mIndicator;
	private Activity ctx;
	private MyViewPager viewpager;
	private long timeSpan = 3000;
	private Scroller mScroller;
	private int mTouchSlop;
	private float mLastMotionX;
	/**
	 * Set from the first drag move until release, so onLayout does not reset the scroll during a
	 * drag.
	 */
	private boolean dragging;

	/**
	 * Reposts itself every timeSpan. It stops only once ctx is set and finishing. Each run targets
	 * the child after the current one; at the adapter's last position the clamp in snapToScreen
	 * keeps it where it is.
	 */
	private Runnable autoFlow = new Runnable() {
		@Override
		public void run() {
			if (ctx != null && ctx.isFinishing())
				return;
			if (!onTouch)
				snapToScreen(mCurrentAdapterIndex - mFirstAdapterIndex + 1);
			postDelayed(this, timeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		// The indicator gets this view back so it can read getViewsCount and the width when
		// drawing.
		mIndicator.setViewFlow(this);
	}

	/** 所在的界面, 关闭后停止自动翻页 */
	public void setCtx(Activity ctx) {
		this.ctx = ctx;
	}

	/** 外层的 MyViewPager: 有它时按下轮播才交出触摸 */
	public void setViewpager(MyViewPager viewpager) {
		this.viewpager = viewpager;
	}

	public void setmSideBuffer(int mSideBuffer) {
		this.mSideBuffer = mSideBuffer;
	}

	/**
	 * Returns mSideBuffer, not the adapter count, so the indicator draws one dot per unit of it.
	 */
	public int getViewsCount() {
		return mSideBuffer;
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		// Removing first means repeated calls leave a single timer chain.
		removeCallbacks(autoFlow);
		postDelayed(autoFlow, timeSpan);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0);
	}

	public void setAdapter(Adapter adapter, int initialPosition) {
		mAdapter = adapter;
		setSelection(initialPosition);
	}

	@Override
	public View getSelectedView() {
		return getChildAt(mCurrentAdapterIndex - mFirstAdapterIndex);
	}

	/** 显示 position 处的视图, 两边各备好 mSideBuffer 个 */
	@Override
	public void setSelection(int position) {
		// With no adapter or an empty one, the current children and indices are left as they were.
		if (mAdapter == null || mAdapter.getCount() == 0)
			return;
		// Position 5 of 10 with mSideBuffer 1 keeps positions 4 to 6, with the current child at
		// index 1. Position 0 keeps 0 and 1, with the current child at index 0.
		mCurrentAdapterIndex = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		mFirstAdapterIndex = Math.max(0, mCurrentAdapterIndex - mSideBuffer);
		int last = Math.min(mAdapter.getCount() - 1, mCurrentAdapterIndex + mSideBuffer);
		removeAllViewsInLayout();
		for (int i = mFirstAdapterIndex; i <= last; i++) {
			// Views are requested without a convertView each time, so the adapter builds them
			// anew.
			View child = mAdapter.getView(i, null, this);
			addViewInLayout(child, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
		}
		// Stops any snap in progress, because the children it was aiming at have just been
		// replaced.
		mScroller.forceFinished(true);
		// Shows the current child. Before the first layout the width is 0, and onLayout repeats
		// this scroll with the real width.
		scrollTo((mCurrentAdapterIndex - mFirstAdapterIndex) * getWidth(), 0);
		requestLayout();
		if (mIndicator != null)
			mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is measured to exactly this view's size, so each page fills it.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(i * (r - l), 0, (i + 1) * (r - l), b - t);
		// Outside a drag or snap, keeps the current child in view after a relayout or size change.
		if (!dragging && mScroller.isFinished())
			scrollTo((mCurrentAdapterIndex - mFirstAdapterIndex) * (r - l), 0);
	}

	/** 滚到第 whichChild 个子视图, 滚完后以它为当前 */
	private void snapToScreen(int whichChild) {
		// Clamps to the existing children, so there is never a scroll past the first or last one.
		whichChild = Math.max(0, Math.min(whichChild, getChildCount() - 1));
		// With no width there is nothing to animate over, so it jumps straight to the position.
		if (getWidth() == 0) {
			setSelection(mFirstAdapterIndex + whichChild);
			return;
		}
		mNextScreen = whichChild;
		// A 400 ms scroll from the current offset to the target child's left edge.
		mScroller.startScroll(getScrollX(), 0, whichChild * getWidth() - getScrollX(), 0, 400);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		} else if (mNextScreen >= 0) {
			int next = mFirstAdapterIndex + mNextScreen;
			// Cleared before setSelection, so the target is committed only once.
			mNextScreen = -1;
			setSelection(next);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		// Example: with mFirstAdapterIndex 4 and width 300, a local scroll of 300 is reported as
		// 1500, which CircleFlowIndicator divides by the width to get position 5.
		super.onScrollChanged(h, v, oldh, oldv);
		// 指示器收到的是相对第 0 个位置的偏移
		if (mIndicator != null)
			mIndicator.onScrolled(h + mFirstAdapterIndex * getWidth(), v, oldh + mFirstAdapterIndex * getWidth(), oldv);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// onTouch is raised only when an outer MyViewPager was set.
			onTouch = viewpager != null;
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向移动超过 touchSlop 才开始拖动, 否则点击交给图片
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				dragging = true;
				mLastMotionX = ev.getX();
				// Intercepting from here on sends the rest of the gesture to onTouchEvent and
				// takes it away from the child.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			onTouch = false;
			break;
		}
		// The down event is not intercepted, so the child still sees it and can handle a plain
		// tap.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 按下已在 onInterceptTouchEvent 中记下
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragging = true;
			// The content scrolls opposite to the finger: moving the finger 30 px left scrolls 30
			// px right.
			scrollBy((int) (mLastMotionX - ev.getX()), 0);
			mLastMotionX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 拖过半屏翻到下一张或上一张, 否则回到当前
			dragging = false;
			onTouch = false;
			// Width 300 and scrollX 460 give (460+150)/300 = 2, the child on the right. Math.max
			// avoids dividing by a zero width.
			snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
			break;
		}
		// Consumes every event, so the rest of the gesture stays with this view.
		return true;
	}
}
