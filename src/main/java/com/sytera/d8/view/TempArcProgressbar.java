/*
 * Draws a faint track arc, a coloured progress arc over it, and a small filled circle on the same
 * circle. Each setter stores its value and redraws. The circle's position is set separately from
 * progress, so callers must keep the two in step.
 */
package com.sytera.d8.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 弧形进度 (水温): 从起始角扫过 endAngle 度的轨道, 已完成部分为 progress 度, 端点一个小圆
 */
public class TempArcProgressbar extends View {

	private int diameter = 200;
	private int startAngle;
	private int endAngle;// 轨道扫过的角度
	/**
	 * Angle in degrees of the small circle's centre, measured like the canvas arc angles: 0 at the
	 * right, increasing clockwise.
	 */
	private int angleOfMoveCircle;
	private int progress;
	private int barColor = Color.WHITE;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TempArcProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setDiameter(int diameter) {
		this.diameter = diameter;
		invalidate();
	}

	public void setStartAngle(int startAngle) {
		this.startAngle = startAngle;
		invalidate();
	}

	public void setEndAngle(int endAngle) {
		this.endAngle = endAngle;
		invalidate();
	}

	public void setAngleOfMoveCircle(int angleOfMoveCircle) {
		this.angleOfMoveCircle = angleOfMoveCircle;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void setBarColor(int barColor) {
		this.barColor = barColor;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = diameter / 2f;
		// The arc size comes from diameter, not from the view's size, and the arc is centred in
		// the view.
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		paint.setStrokeWidth(8);
		paint.setColor(0x55ffffff);
		// endAngle and progress are sweep lengths, not end angles. Start 135, endAngle 270 and
		// progress 90 give a track from 135 to 405 and a bar from 135 to 225.
		canvas.drawArc(oval, startAngle, endAngle, false, paint);
		paint.setColor(barColor);
		canvas.drawArc(oval, startAngle, progress, false, paint);
		double a = Math.toRadians(angleOfMoveCircle);
		// Switches to FILL only for the circle and back to STROKE, so the next onDraw strokes the
		// arcs again.
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(cx + r * (float) Math.cos(a), cy + r * (float) Math.sin(a), 10, paint);
		paint.setStyle(Paint.Style.STROKE);
	}
}
