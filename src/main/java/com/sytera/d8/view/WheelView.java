/*
 * Shows visibleItems rows from a WheelAdapter, with the current item in the middle row. Dragging
 * sets the current item from the distance moved since the press, rounded to whole rows, so the
 * item changes during the drag and stays put on release. With cyclic set, indices wrap around the
 * adapter; without it they are clamped.
 */
package com.sytera.d8.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择: 竖直排列 visibleItems 项, 中间一项为当前项; 上下拖动换项, 松手停在最近的一项
 */
public class WheelView extends View {

	private WheelAdapter adapter;
	private int visibleItems = 5;
	/**
	 * When set, the first item follows the last when scrolling, and vice versa.
	 */
	private boolean cyclic;
	private int currentItem;

	private float downY;// 拖动开始的位置
	private int downItem;// 拖动开始时的当前项

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		paint.setTextSize(18 * density);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCurrentItem(int index) {
		// Ignored until an adapter with at least one item is set.
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0)
			return;
		// Cyclic wraps even negative indices: count 12 and index -1 give (-1 % 12 + 12) % 12 = 11.
		// Otherwise the index is clamped to 0..count-1.
		currentItem = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private int itemHeight() {
		return (int) (40 * density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is fixed at visibleItems rows of 40 dp, whatever the parent offers.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight() * visibleItems);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null)
			return;
		int count = adapter.getItemsCount();
		for (int row = 0; row < visibleItems; row++) {
			// Row visibleItems/2 is the middle: with 5 rows and current item 3, the rows show
			// items 1 to 5.
			int index = currentItem + row - visibleItems / 2;
			if (cyclic)
				index = (index % count + count) % count;
			String text = adapter.getItem(index);
			// Off-end indices in non-cyclic mode leave the row blank when the adapter returns null
			// for them, as ArrayWheelAdapter does.
			if (text == null)
				continue;
			paint.setColor(row == visibleItems / 2 ? Color.BLACK : Color.GRAY);
			// The text baseline sits two thirds of the way down the row.
			canvas.drawText(text, getWidth() / 2, itemHeight() * row + itemHeight() * 2 / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downItem = currentItem;
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Measured from the press point, not added up per move. Dragging up 100 px with 40 px
			// rows gives round(2.5) = 3 items ahead of the item at the press.
			setCurrentItem(downItem + Math.round((downY - event.getY()) / itemHeight()));
			return true;
		}
		return super.onTouchEvent(event);
	}
}
