/*
 * Draws a column of strings around the selected item, shifted by the current drag offset. Touch
 * moves update offset and report the item now centred. Release makes that item selected and resets
 * offset to zero, so the list snaps to it without animation.
 */
package com.sytera.d8.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 滚动选择器: 一列文字, 上下拖动选择, 松手时选中停在中间的一项
 */
public class ScrollerNumberPicker extends View {

	/** 选择的监听: 拖动中 selecting, 松手选定后 endSelect; id 为项的下标 */
	public interface OnSelectListener {
		void endSelect(int id, String text);

		void selecting(int id, String text);
	}

	private static final int SHOW = 5;// 显示的项数

	private ArrayList<String> data = new ArrayList<String>();
	private int selected;// 选中项的下标
	private float offset;// 拖动的距离
	private float lastY;
	/**
	 * 40 dp in pixels; the view is SHOW rows of this height.
	 */
	private final float itemHeight;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = 40 * getResources().getDisplayMetrics().density;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setData(ArrayList<String> data) {
		this.data = data;
		invalidate();
	}

	/**
	 * Not range-checked here; current() clamps it when read.
	 */
	public void setDefault(int index) {
		selected = index;
		invalidate();
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	/** 此刻停在中间的项 */
	private int current() {
		// A downward drag (positive offset) moves toward earlier items, one per row of drag,
		// rounded and clamped to the list. Example: selected 5, offset 90, row 40 gives 5 -
		// round(2.25) = 3.
		return Math.max(0, Math.min(data.size() - 1, selected - Math.round(offset / itemHeight)));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), (int) (itemHeight * SHOW));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// offset builds up from each move's delta since the last event, so it is the total
			// drag since release.
			offset += event.getY() - lastY;
			lastY = event.getY();
			if (onSelectListener != null)
				onSelectListener.selecting(current(), data.get(current()));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The centred item is fixed before offset is cleared, because current() depends on
			// offset.
			selected = current();
			offset = 0;
			if (onSelectListener != null)
				onSelectListener.endSelect(selected, data.get(selected));
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int center = current();
		for (int i = 0; i < data.size(); i++) {
			// Item i is drawn (i - selected) rows from the centre plus offset. Rows more than one
			// row height outside the view are skipped.
			float y = getHeight() / 2 + (i - selected) * itemHeight + offset;
			if (y < -itemHeight || y > getHeight() + itemHeight)
				continue;
			paint.setColor(i == center ? Color.BLACK : Color.GRAY);
			// Subtracting half of ascent plus descent centres the glyphs vertically on y.
			canvas.drawText(data.get(i), getWidth() / 2, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}
}
