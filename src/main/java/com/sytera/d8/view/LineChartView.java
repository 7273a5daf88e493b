/*
 * Custom view that draws a white weekly line chart of scores from a list of DrinkVolumeBean
 * objects. Each onDraw calls init, which recomputes grid sizes from the current view size and
 * recreates its paints. It then draws both axes with ticks, weekday labels on X and the 25 to 100
 * labels on Y, and finally joins the scores with a line and marks each one with a dot. start runs
 * a four-second animation that updates preX and requests redraws.
 */
package com.sytera.d8.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.sytera.d8.bean.DrinkVolumeBean;
import com.sytera.d8.tools.DateTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图表
 *
 */
public class LineChartView extends View {
	
    /**
     * Passed through dp2px for the axis and point positions, but subtracted as a raw value in
     * perWidth.
     */
    private int startx = 30;//开始的距离
    private int perWidth;//每格的宽度
    private int txtsize = 12;//字体大小
    /**
     * Score per Y step: a score of 50 plots two hPerHeight steps above the X axis.
     */
    private int unit = 25;//每格对应的得分
    private int width;//控件宽度
    private int height;//空间高度
    private int hPerHeight;//每格的高度
    /**
     * Two copies of the week from Sunday, so the label loop can step back six entries from
     * getWeekNo()+7 without wrapping.
     */
    private String[] week = {"日", "一", "二", "三", "四", "五", "六","日", "一", "二", "三", "四", "五", "六"};
    private int xlength = 8;//X轴显示长度
    private String[] Ylabel = {"25","50","75","100"};
    private Canvas mCanvas;              
    private Bitmap mBitmap;
    int x, preX;
    private Paint circlePaint,tickPaint,titlePaint,linePaint,xyLinePaint ;
    private Path path;
    
    private Rect textBounds;                       //记录文字的边框
    private HistogramAnimation ani ;                //动画
    private int flag ;                             //变量用于判断是否动画开始
    private List<DrinkVolumeBean> drinkVolList = new ArrayList<DrinkVolumeBean>();
    
    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ani = new HistogramAnimation();
        this.ani.setDuration(4000);
    }
    
    public LineChartView(Context context) {
        super(context);
        this.ani = new HistogramAnimation();
        this.ani.setDuration(4000);
    }
    
    @SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		init(canvas);
	}
    
    private void init(Canvas canvas){
		this.height =  getHeight()-dp2px(30);
		this.width = getWidth();
		xyLinePaint = new Paint();
		xyLinePaint.setColor(Color.WHITE);
		mBitmap = Bitmap.createBitmap(getWidth(), height, Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		
		// Width of one X slot; a 1080 px wide view gives (1080 - 30) / 8 = 131 px.
		this.perWidth = (getWidth() - this.startx) / this.xlength;
		this.hPerHeight = (this.height-dp2px(10)) / Ylabel.length;
		
		path = new Path();
		canvas.drawLine(dp2px(startx), 0, dp2px(startx), height, xyLinePaint);
		canvas.drawLine(dp2px(startx), height, width, height, xyLinePaint);
		
		tickPaint=new Paint();//设置刻度画笔
		tickPaint.setStyle(Style.STROKE); 
		tickPaint.setColor(Color.WHITE);
        for(int i = 1;i < xlength;i++){//画X轴的刻点
            int startX=dp2px(startx)+perWidth*i;
            int startY=height;
            int stopY=height-dp2px(3);
            path.moveTo(startX,startY);
            path.lineTo(startX,stopY);
            canvas.drawPath(path, tickPaint);
        }
        
        // Tick i sits at dp(10) + i * hPerHeight, so tick 0 is level with the 100 label and tick 3
        // with the 25 label.
        for(int i=0;i<=Ylabel.length-1;i++){//画Y轴刻点
            int startX=dp2px(startx);
            int startY=hPerHeight*i+dp2px(10);
            int stopX=dp2px(startx)+dp2px(3);
            path.moveTo(startX,startY);
            path.lineTo(stopX,startY);
            tickPaint.setColor(Color.WHITE);
            canvas.drawPath(path, tickPaint);
        }
        
        titlePaint = new Paint();
        titlePaint.setColor(Color.WHITE);
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(sp2px(txtsize));//字体大小要转换为sp
        textBounds = new Rect();
        
    
        // Slot 6 gets week[getWeekNo()+7] and each slot to its left the day before; indexes stay
        // within the 14 entries only while getWeekNo() returns -1 through 6.
        for(int i=xlength-2,j=DateTool.getWeekNo()+7;i>=0;i--,j--){//画X周
        	canvas.drawText(week[j], dp2px(25)+perWidth*(i+1),height+dp2px(15), titlePaint);
        }
        
        for(int i=0;i<Ylabel.length;i++){
            titlePaint.getTextBounds(Ylabel[i], 0, Ylabel[i].length(), textBounds);//获取Y轴文字的边框
            // Right-aligns each label at dp(25) and centres it on height - (i+1) * hPerHeight, so
            // "25" sits one step above the axis.
            canvas.drawText(Ylabel[i],dp2px(25)-textBounds.width(),height-(i+1)*hPerHeight+textBounds.height()/2,titlePaint);//画Y轴文字
        }
        
        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Style.STROKE);  
        linePaint.setStrokeWidth(dp2px(1));  
        
        circlePaint = new Paint();
        // The first list entry goes in slot 6 and each later one a slot further left. The first
        // point opens the path with moveTo, and each later point extends it with lineTo. With
        // hPerHeight 100, a score of 50 lands 50 * 100 / 25 = 200 px above the axis.
        for(int i = xlength-2,j=0;j<drinkVolList.size();j++){
            x=perWidth*(i+1)+dp2px(startx);
            if(i==xlength-2){
            	path.moveTo(x,(float)(height-drinkVolList.get(j).getScore()*hPerHeight/unit));
            }else{
            	path.lineTo(x,(float)(height-drinkVolList.get(j).getScore()*hPerHeight/unit));    
           }
            circlePaint.setColor(Color.WHITE);
            circlePaint.setAntiAlias(true);
            canvas.drawCircle(x,(float)(height-drinkVolList.get(j).getScore()*hPerHeight/unit),dp2px(3),circlePaint);
            canvas.drawPath(path, linePaint);
        
            i--;
        }
        canvas.drawBitmap(mBitmap, 0, 0, null);

        invalidate();
    }
    /**
     * 转换单位dp
     * @param dpvalue
     * @return
     */
    private int dp2px(int dpvalue){
        float scale=getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 30 dp at density 2.75 gives 82.5
        // + 0.5 = 83.
        return (int)(dpvalue*scale+0.5f);
    }
    /**
     * 转换单位sp
     * @param spvalue
     * @return
     */
    private int sp2px(int spvalue){
        float scale=getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int)(spvalue*scale+0.5f);
    }
    
    /**
     * 动画效果
     */
    private class HistogramAnimation extends Animation{
        @Override
        protected void applyTransformation(float interpolatedTime,Transformation t){
            super.applyTransformation(interpolatedTime, t);
            // While flag is 2 and the animation runs, preX grows linearly from 0 to the width
            // right of the axis; otherwise it is the full view width.
            if(interpolatedTime < 1.0f && flag == 2){//判断动画是是否开始
                preX = (int)((getWidth()-dp2px(startx))*interpolatedTime);//动画时间与移动坐标的关系
            }else{
                preX=getWidth();
            }
            invalidate();
        }
    }
    public void start(int flag){
    	this.startAnimation(ani);
    	this.flag = flag;
    }

    public List<DrinkVolumeBean> getDrinkVolList() {
		return drinkVolList;
	}

	/**
	 * Keeps the caller's list by reference without redrawing; the points are read on the next
	 * onDraw.
	 */
	public void setDrinkVolList(List<DrinkVolumeBean> drinkVolList) {
		this.drinkVolList = drinkVolList;
	}
}
