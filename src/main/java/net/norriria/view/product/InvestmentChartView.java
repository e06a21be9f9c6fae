/*
 * Draws a round chart sized by a given LinearLayout rather than by this view's own bounds. Each
 * onDraw reads that layout's current height and width, derives the radius from the height and
 * calls drawChart. When bz3 equals "2" it draws a grey disc; otherwise it draws a dashed ring and
 * a wedge covering rate percent of the circle. The chart is redrawn from scratch on every draw.
 */
package net.norriria.view.product;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

public class InvestmentChartView extends View{
	private LinearLayout layout;
	private int Width;
	private int Height;
	private Paint paint, paint2, paint3, paint5, paint4;
	private int radius;
	private String bz3;
	private Double rate;
	/**
	 * bz3 must not be null, since drawChart calls equals on it; tv_rate is read as a percentage.
	 */
	public InvestmentChartView(Context context,LinearLayout l,double tv_rate,String bz3){
		super(context);
		layout = l;
		rate=tv_rate;
		this.bz3 = bz3;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(3.0f);
		paint.setStrokeJoin(Paint.Join.ROUND);	
		paint2 = new Paint();
		paint2.setAntiAlias(true);
		paint2.setStrokeWidth(1.0f);
		paint2.setTextSize(25);
		paint2.setColor(Color.rgb(165, 164, 164));
		paint2.setStrokeJoin(Paint.Join.ROUND);
		
		paint3 = new Paint();//环形背景色画笔
		paint3.setAntiAlias(true);
		paint3.setStrokeWidth(3.0f);
		paint3.setStrokeJoin(Paint.Join.ROUND);
		
		paint4 = new Paint();//环形边框画笔
		paint4.setAntiAlias(true);
		paint4.setStrokeWidth(3.0f);
		paint4.setStrokeJoin(Paint.Join.ROUND);
		
		System.out.println(tv_rate+"----------------*************");
	}
	 protected void onDraw(Canvas canvas) {
		 System.out.println(rate+"-----------------2-----");
		 Height = layout.getHeight();
		 Width = layout.getWidth();
		 // Leaves 5 pixels between the circle and the layout's top and bottom, so a height of 200
		 // gives radius 95.
		 radius = Height / 2 - 5;
		 drawChart(canvas);
		 super.onDraw(canvas);	 
	 }
	 public void drawChart(Canvas canvas) {
		 // Draws the same circle twice with one paint: first filled light grey, then outlined in a
		 // darker grey.
		 if(bz3.equals("2")){
			 paint.setColor(Color.rgb(225, 225, 225));
//			 此种方式进行立体效果设置，笔触色和填充色不同		
			 //填充小圆
			 paint.setStyle(Paint.Style.FILL);
			 canvas.drawCircle(Width/2, Height/2 ,
					radius, paint);
			 //描边小圆
			 paint.setColor(Color.rgb(176, 176, 176));
			 paint.setStyle(Paint.Style.STROKE);
			 canvas.drawCircle(Width/2, Height/2 ,
					radius, paint);
		 }else{
			 //绘制外环虚线
			 System.out.println(rate+"-----------------3-----");
			 paint.setColor(Color.rgb(225, 225, 225));
			 paint.setStyle(Paint.Style.STROKE);
			 // Dashes run 5 pixels on and 5 off, shifted by a phase of 1.
			 DashPathEffect effects = new DashPathEffect(new float[]{5,5,5,5}, 1); 
			 paint.setPathEffect(effects);
			 canvas.drawCircle(Width/2, Height/2 ,
					radius, paint);
			 System.out.println((float) (rate / 100 * 360) + "--------------================"+rate);
			//绘制扇面
			 paint3.setColor(Color.rgb(255, 242, 239));//绘制前圈背景色 
			 RectF oval = new RectF(Width/2-radius,Height/2-radius,Width/2+radius,Height/2+radius) ;
			 // The sweep starts at -90 degrees (12 o'clock) and runs clockwise; rate 25 gives 25 /
			 // 100 * 360 = 90 degrees, ending at 3 o'clock. useCenter true closes it into a filled
			 // wedge.
			 canvas.drawArc(oval, -90, (float) (rate / 100 * 360), true, paint3) ;
			 //绘制边框
			 paint4.setColor(Color.RED);
			 paint4.setStyle(Paint.Style.STROKE);
			 RectF oval2 = new RectF(Width/2-radius,Height/2-radius,Width/2+radius,Height/2+radius) ;
			 // useCenter false strokes only the outer arc, so the red border follows the rim
			 // without radial edges.
			 canvas.drawArc(oval2, -90, (float) (rate / 100 * 360), false, paint4) ;
		 	}
	 }
}
