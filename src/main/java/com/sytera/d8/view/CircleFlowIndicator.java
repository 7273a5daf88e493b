/*
 * Draws one dot per ViewFlow.getViewsCount() in a centred row, with the current dot drawn on top.
 * ViewFlow calls onSwitched when a page settles and onScrolled while it moves, and each call
 * redraws.
 */
package com.sytera.d8.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播的圆点指示器: 每张图片一个点, 当前的一张 (位置除以张数的余数) 为实心白点, 拖动时跟着移动
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	private ViewFlow viewFlow;
	private int current;
	private int scroll = -1;// 轮播的横向偏移, 拖动前为 -1
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		current = position;
		scroll = -1;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		scroll = h;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = viewFlow == null ? 0 : viewFlow.getViewsCount();
		if (count == 0)
			return;
		// The radius is a quarter of the height and dots are four radii apart. With height 20,
		// width 200 and 3 dots: radius 5, step 20, and the first centre is at (200-60)/2+10 = 80.
		float radius = getHeight() / 4f, step = radius * 4;
		float left = (getWidth() - step * count) / 2 + step / 2;
		paint.setColor(0x88ffffff);
		for (int i = 0; i < count; i++)
			canvas.drawCircle(left + i * step, getHeight() / 2f, radius, paint);
		// While scrolling, the position is the offset ViewFlow reports from its position 0,
		// divided by its width, so the white dot slides between dots. After a switch, scroll is -1
		// and the integer index is used.
		float position = scroll < 0 || viewFlow.getWidth() == 0 ? current : (float) scroll / viewFlow.getWidth();
		paint.setColor(0xffffffff);
		// The modulo wraps positions past the dot count: with 3 dots, position 4 lands on the
		// second dot.
		canvas.drawCircle(left + (position % count) * step, getHeight() / 2f, radius, paint);
	}
}
