/*
 * Draws a five-star progress scale: a background image across the inner width, a second image
 * stretched from the left to the current value, round caps at both ends of the fill, white tick
 * lines, numeric labels below and star labels above. The inner width is split into six equal
 * steps, one per xData entry, and unit fixes how many value units make one step. setValue only
 * stores the value and invalidates; each onDraw rebuilds the paints, bitmaps and geometry from the
 * current width.
 */
package com.sytera.d8.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.sytera.d8.activity.R;

public class HeplerLevels2 extends View{
	private int startx = 10;
	private int txtzsize = 12;
	private int value;
	private int unit = 70;

	private Bitmap bitmap;
	private Bitmap bitmap2;
	private Paint paint;
	private Paint circlePaint;
	
	private Path path;
	private Paint paints;
	
	private int lineHeight;
	
	private String[] xData = { "70", "150", "210", "280", "360", "440" };
	private String[] xData2 = { "1星", "2星", "3星", "4星", "5星"};
	private Paint titlePaint;
	
	public HeplerLevels2(Context context) {
		super(context);
	}
	
	public HeplerLevels2(Context context, AttributeSet attrs) {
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
		lineHeight = dp2px(15);
		int draw_width = z_width - dp2px(startx) * 2;
		int columCount = xData.length;
		// With six xData labels, each step is one sixth of the inner width; for example, 600 px of
		// inner width gives 100 px steps.
		int step = draw_width / (xData.length);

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
        
	    dst.left = dp2px(startx) + lineHeight/2;
	    // value maps linearly at 70 units per step: a value of 140 ends the fill two steps past
	    // the margin, less half the bar height for the cap.
	    dst.right = value * step / unit + dp2px(startx) - lineHeight/2;
	    dst.top = lineHeight;
	    dst.bottom = lineHeight * 2;
	    
	    canvas.drawBitmap(bitmap2, null, dst, paint);
        
        circlePaint = new Paint();
        circlePaint.setColor(Color.parseColor("#11bfff"));
		circlePaint.setAntiAlias(true);
        
        canvas.drawCircle(dp2px(startx) + lineHeight/2, lineHeight + lineHeight/2, lineHeight / 2, circlePaint);
        
        // The right cap is drawn for any value and is centred on the end of the fill.
        canvas.drawCircle(value * step / unit + dp2px(startx) - lineHeight/2, lineHeight + lineHeight/2, lineHeight / 2, circlePaint);
        
        
		titlePaint.setTextAlign(Paint.Align.RIGHT);
		titlePaint.setTextSize(sp2px(txtzsize));
		titlePaint.setAntiAlias(true);
		titlePaint.setStyle(Paint.Style.FILL);
		
				titlePaint.setTextAlign(Paint.Align.RIGHT);
				titlePaint.setTextSize(sp2px(txtzsize));
				titlePaint.setAntiAlias(true);
				titlePaint.setStyle(Paint.Style.FILL);
				
				path = new Path();
				paints = new Paint();
				paints.setStyle(Paint.Style.STROKE);
				paints.setColor(Color.WHITE);
		
		// Six tick lines are drawn, one at the left margin and one at the start of each further
		// step; the path keeps its earlier segments, so each pass strokes every line added so far.
		for (int i = 0; i < xData.length; i++) {
			int startX = dp2px(startx) + i * step;
		  int startY = lineHeight;
		  int stopY = lineHeight*2;
		  path.moveTo(startX, startY);
		  path.lineTo(startX, stopY);
		  canvas.drawPath(path, paints);
		}
		
		for (int i = 0; i < columCount; i++) {
			if(i < 1) {
				// Numeric labels are right-aligned at the end of step i + 1, so xData[0] marks the
				// first step and "0" is printed separately at the left margin.
				canvas.drawText(xData[i], dp2px( startx + 6) + (i+1) * step, lineHeight*2 + dp2px( 12 ), titlePaint);
				canvas.drawText("0", dp2px( startx + 6) , lineHeight*2 + dp2px( 12 ), titlePaint);
			}else {
				canvas.drawText(xData[i], dp2px( startx + 10) + (i + 1) * step, lineHeight*2 + dp2px( 12 ), titlePaint);
			}
		}
		
		// There are five star labels above the bar, one at the end of each step, which is one
		// fewer than the numeric labels.
		for (int i = 0; i < columCount -1; i++) {
			canvas.drawText(xData2[i], dp2px( startx + 8) + (i + 1) * step, dp2px( 13 ), titlePaint);
		}
		
		invalidate();
	}

	private int dp2px(int dpValue) {
		float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private int sp2px(int spValue) {
		float fontScale = getContext().getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
	
	public void setValue(int value){
		this.value = value;
		invalidate();
	}
	
}
