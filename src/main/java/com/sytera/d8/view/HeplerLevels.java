/*
 * Draws a horizontal progress bar between two level marks. A background image spans the inner
 * width, and a blue bar with round caps grows from the left in proportion to value; the range ends
 * are printed below the bar and the level names above it. setValue stores the range and the labels
 * and requests a redraw, and onDraw then recomputes every size from the current width through
 * init.
 */
package com.sytera.d8.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.sytera.d8.activity.R;

public class HeplerLevels extends View{
	private int startx = 10;
	private int txtzsize = 12;
	/**
	 * value is stored relative to minvalue and unit is the span, so value / unit is the filled
	 * fraction.
	 */
	private int value;
	private int unit = 70;
	private int radius = 5;
	
	private int minvalue,maxvalue;
	
	private Bitmap bitmap;
	private Bitmap bitmap2;
	private Paint paint;
	private Paint circlePaint;
	
	private int lineHeight;
	
	private String[] xData = { "0", "70" };
	private String[] xData2 = { "0级", "1级"};
	private Paint titlePaint;
	
	public HeplerLevels(Context context) {
		super(context);
	}
	
	public HeplerLevels(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		init(canvas);
	}
	
	private void init(Canvas canvas) {
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pro_s);
		bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.pro);
		titlePaint = new Paint();
		titlePaint.setColor(Color.GRAY);
		
		int z_width = getWidth();
		// The bar is 14 dp tall and sits between lineHeight and 2 * lineHeight, which leaves one
		// bar height above it for the level names.
		lineHeight = dp2px(14);
		int draw_width = z_width - dp2px(startx) * 2;
		int columCount = xData.length;
		// The whole inner width is one step, and the bar spans the min to max range of the labels
		// (unit, 70 until setValue gives a range).
		int step = draw_width;

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(sp2px(15));
		paint.setColor(Color.BLACK);
        Rect dst = new Rect();
	    
	    dst.left = dp2px(startx);
	    dst.right = z_width - dp2px(startx);
	    dst.top = lineHeight;
	    dst.bottom = lineHeight*2;
   
        canvas.drawBitmap(bitmap, null, dst, paint);
        
        circlePaint = new Paint();
        circlePaint.setColor(Color.parseColor("#11bfff"));
		circlePaint.setAntiAlias(true);
        
	    dst.left = dp2px(startx) + lineHeight/2;
	    // After setValue(35, 2, 20, 50), value is 15 and unit is 30, so the fill ends step / 2
	    // past the left margin, minus half a bar height so that the end cap fits.
	    dst.right = value * step / unit + dp2px(startx) - lineHeight/2;
	    dst.top = lineHeight;
	    dst.bottom = lineHeight * 2;
	    
	    canvas.drawRect(dst, circlePaint);
        
        canvas.drawCircle(dp2px(startx) + lineHeight/2, lineHeight + lineHeight/2, lineHeight / 2, circlePaint);
        
        // The right cap is drawn only when the fill reaches at least the left cap's centre, so a
        // value of zero shows just the left cap.
        if((value * step / unit + dp2px(startx) - lineHeight/2) >= (dp2px(startx) + lineHeight/2)) {
        	canvas.drawCircle(value * step / unit + dp2px(startx) - lineHeight/2, lineHeight + lineHeight/2, lineHeight / 2, circlePaint);
        }
        
		titlePaint.setTextAlign(Paint.Align.RIGHT);
		titlePaint.setTextSize(sp2px(txtzsize));
		titlePaint.setAntiAlias(true);
		titlePaint.setStyle(Paint.Style.FILL);
		
		// Index 0 labels sit near the left margin and index 1 labels one full step further right;
		// with right alignment, each x given is the label's right edge.
		for (int i = 0; i < columCount; i++) {
			if(i < 1) {
				canvas.drawText(xData[i], dp2px(startx + 12) + step * i, lineHeight*2 + dp2px( 12 ), titlePaint);
				canvas.drawText(xData2[i], dp2px( startx + 15) + step * i, dp2px(11), titlePaint);
			}else {
				canvas.drawText(xData2[i], dp2px( startx + 6) + step * i, dp2px(11), titlePaint);
				canvas.drawText(xData[i], dp2px(startx + 6) + step * i, lineHeight*2 + dp2px( 12 ), titlePaint);
			}
		}
		
		invalidate();
	}

	private int dp2px(int dpValue) {
		float scale = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds the result: 10 dp at density 1.5 gives 15.5, which
		// truncates to 15 px.
		return (int) (dpValue * scale + 0.5f);
	}

	private int sp2px(int spValue) {
		float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
	
	/**
	 * maxvalue must differ from minvalue, because unit becomes their difference and divides in
	 * init; the labels become the two range ends and "level" and "level + 1", each with the 级
	 * suffix.
	 */
	public void setValue(int value, int level, int minvalue, int maxvalue){
		this.value = value - minvalue;
		this.minvalue = minvalue;
		this.maxvalue = maxvalue;
		this.unit = maxvalue - minvalue;
		xData[0] = ""+minvalue;
		xData[1] = ""+maxvalue;
	  
	    xData2[0] =""+level+"级";
	    xData2[1] =""+(level+1)+"级";

		invalidate();
	}
	
	
}
