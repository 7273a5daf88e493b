/*
 * Draws a bar chart over twelve x positions: a left y axis with five ticks and labels, a bottom x
 * axis with labels, and one bar image for each index present in waterMap, with a height in
 * proportion to its value. Callers fill waterMap and can set unit, which relabels the y axis. Each
 * onDraw rebuilds the paints, the bitmap and all geometry from the current size.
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

import java.util.HashMap;
import java.util.Map;

public class HistogramView extends View{
	private int startx = 30;
	private int kdy = 5;
	private int txtzsize = 12;
	private int othery = 20;
	private int unit = 200;
	
	private Bitmap bitmap;
	private Paint paint;
	
	private String[] yData = { "1000", "800", "600", "400", "200" };
	private String[] xData = { "2", "4", "6", "8", "10", "12", "14", "16", "18", "20", "22", "24" };
	private Paint titlePaint;
	private int[] text;
	private int[] aniProgress;
	
	private Paint xyLinePaint;
	
	/**
	 * Keys are column indices matched against xData positions 0 to 11, so other keys are never
	 * drawn; setWaterMap replaces the map rather than merging into it.
	 */
	private Map<Integer,Integer> waterMap = new HashMap<Integer,Integer>();
	
	private int flag;
	
	public Map<Integer, Integer> getWaterMap() {
		return waterMap;
	}

	public void setWaterMap(Map<Integer, Integer> waterMap) {
		this.waterMap = waterMap;
	}

	private final int TRUE = 1;
	
	public HistogramView(Context context) {
		super(context);
	}
	
	public HistogramView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		init(canvas);
	}
	
	private void init(Canvas canvas) {
		text = new int[waterMap.size()];
		aniProgress = new int[xData.length];

		xyLinePaint = new Paint();
		titlePaint = new Paint();
		paint = new Paint();
		
		xyLinePaint.setColor(Color.WHITE);
		titlePaint.setColor(Color.WHITE);
		
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.column);
		
		int z_width = getWidth();
		// The bottom 30 dp are kept free for the x labels, and othery is a raw pixel gap above the
		// top tick.
		int z_height = getHeight() - dp2px(30);
		int draw_height = z_height - othery;
		// luom is the pixel spacing of the five y ticks, and it is also the height that one unit
		// of value stands for.
		int luom = draw_height / yData.length;
        
		for (int i = 0; i < yData.length; i++) {
			canvas.drawLine( dp2px(startx), othery + i * luom, dp2px(startx) + dp2px(kdy), othery + i * luom, xyLinePaint);
		}
		
		canvas.drawLine(dp2px(startx), 0, dp2px(startx), z_height, xyLinePaint);
		canvas.drawLine(dp2px(startx), z_height, z_width - dp2px(startx)/2, z_height, xyLinePaint);
		
		titlePaint.setTextAlign(Paint.Align.RIGHT);
		titlePaint.setTextSize(sp2px(txtzsize));
		titlePaint.setAntiAlias(true);
		titlePaint.setStyle(Paint.Style.FILL);
		
	    
    for (int i = 0; i < yData.length; i++) {
    	canvas.drawText(yData[i], dp2px(startx - 5), dp2px(15) + i * luom , titlePaint);
    	}
		
		int draw_width = z_width - dp2px(startx);
		int columCount = xData.length +1;
		// The width is divided into thirteen steps: the twelve labelled positions plus one.
		int step = draw_width / columCount;
		int column_width = step / 3;

		
		for (int i = 0; i < columCount - 1; i++) {
			// Labels from index 4 onward ("10" and up) are moved 4 dp further right.
			if(i < 4) {
                 canvas.drawText(xData[i], dp2px(startx) + (i + 1) * step, dp2px(15) + z_height, titlePaint);
		     	}else {
                 canvas.drawText(xData[i], dp2px(startx +4)+ (i + 1) * step, dp2px(15) + z_height, titlePaint);
		     	}
	    	
		}
		
	
		   if (xData != null && xData.length > 0) {
		      for (int i = 0; i < xData.length; i++) {
		        	
		        	if(waterMap.containsKey(i))
		        	{
		        	    int value = waterMap.get(i);	
		        	    
		        Rect dst = new Rect();
		        
			    
			    paint.setAntiAlias(true);
				paint.setStyle(Paint.Style.FILL);
				paint.setTextSize(sp2px(15));
				paint.setColor(Color.WHITE);
		    
			    // Each bar spans from (i + 2) * step to (i + 2) * step + step / 3, so its width
			    // equals column_width.
			    dst.left = (i + 1) * step + step;
			    dst.right = step * 4 / 3 +(i + 1) * step;
			    // With unit 200, a value of 400 rises two tick spacings above the axis, since the
			    // height is luom * value / unit.
			    dst.top = z_height - luom * value / unit;
                dst.bottom = z_height;
		    
		    canvas.drawBitmap(bitmap, null, dst, paint);
		        	}
		        }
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
	
	public void setUnit(int unit) {
		this.unit = unit;
		  // Rebuilds the labels from the top down as multiples of unit: unit 50 gives 250, 200,
		  // 150, 100, 50. No redraw is requested, so the change shows at the next draw.
		  for(int i = 0, j = yData.length - 1; i < yData.length; i++, j--){  
			  yData[j]	= String.valueOf((i+1) * unit) ;
			  }  
	}
}
