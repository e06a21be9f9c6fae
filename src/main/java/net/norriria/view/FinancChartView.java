/*
 * Custom view that draws a line chart of a series of values, sized from a given LinearLayout.
 * onDraw reads that layout's width and height into shared fields (plot width, band height, right
 * limit) and then calls drawChart. drawChart fills the area under each segment, draws a grid of
 * vertical and horizontal lines with four value labels, draws the line itself, the start and end
 * date texts and a legend box. The fields sunHight and sundata are spacing values reassigned
 * several times inside one drawChart call, so the order of the drawing passes matters.
 */
package net.norriria.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Calendar;

import net.norriria.activity.R;

/**
 * 折线图的另外种画法，自己画的
 * 
 *
 */
public class FinancChartView extends View {
	private String Tag = "Width";
	/**
	 * Top offset: the plot area starts LeftWidth + 10 pixels down and ends Hight * 5 below that.
	 */
	private int LeftWidth = 20; // 左点

	private Paint paint;
	private int LeftLineWidth = 0; // 左线点
	private float RightWidth;// 右点
	private float srceenWidth;// 屏幕宽度
	private int srceenHeight;//屏幕高度
	/**
	 * Height of one grid band; onDraw sets it to a sixth of the layout's height.
	 */
	private float Hight = 60;//高度
	private float sunHight = 80; // 分割
	private double mindatas = 0; // 最小数字
	private double maxdatas = 0; // 最大数字
	private String startdate; // 开始时间
	private String enddate; // 结束时间
	
	
	private double[] datas = new double[0];

	/**
	 * Largest x a data point may use; x values in drawChart are clamped to this, and onDraw sets
	 * it to the plot width.
	 */
	private float MaxLeft = 0;

	private Activity mActivity;

	private float maxHeight;

	private float minHeight;

	private float sundata;

	private LinearLayout chart2;

	private int margin;


	public FinancChartView(Context context, double[] datas, double maxdatas,
			double mindatas, String startdate, String enddate,LinearLayout chart2) {
		super(context);
		mActivity = (Activity) context;
		this.datas = datas;
		this.mindatas = mindatas;
		this.maxdatas = maxdatas;
		this.startdate = startdate;
		this.enddate = enddate;
		this.chart2 = chart2;
		mActivity = (Activity) context;
		margin = 0;
		paint = new Paint();
		paint.setAntiAlias(true); // 去齿
	}

	// 画图
	public void drawChart(Canvas canvas) {
		
		paint.setColor(getResources().getColor(R.color.bg));
	
		// maxHeight is the y of the bottom edge and minHeight the y of the first labelled grid
		// line; a value v is drawn at maxHeight - tiheight / maxdatas * v, so maxdatas lands on
		// minHeight and 0 on the bottom. With Hight 60, maxHeight is 330 and minHeight 90, and
		// maxdatas 4 puts v = 2 at 210.
		maxHeight = LeftWidth + 10 + Hight * 5;
		minHeight = LeftWidth + 10 + Hight;
		float tiheight=maxHeight-minHeight;
		// Horizontal step: sunHight is width / n plus a share width / n / (n - 1); for width 600
		// and n 4, sundata is 50 and the step is 200.
		sundata= srceenWidth/datas.length/(datas.length-1);
		sunHight = srceenWidth / datas.length+sundata;// 分割
		
		
		for (int i = 0; i < datas.length; i++) {
			// Each pass fills the closed shape between point i, point i + 1 and the bottom edge,
			// so the last point starts no shape of its own.
			if (i != datas.length - 1) {
				Path path = new Path();// 创建Path
				Log.i(Tag, datas[i]+"--------------------------------");
				// The first point gets no extra share so the series starts at the left edge; later
				// points add one sundata. For width 600 and n 4, x is 0, 250, 450, then 650
				// clamped to MaxLeft 600.
				if(i==0){
					sundata=0;
				}else{
					sundata=srceenWidth/datas.length/(datas.length-1);
				}
				path.moveTo(LeftLineWidth + sunHight * i + sundata > MaxLeft ? MaxLeft
						: LeftLineWidth + sunHight * i+sundata, LeftWidth + 10
						+ Hight * 5);// 移动到指定位置
				path.lineTo(LeftLineWidth + sunHight * i +sundata> MaxLeft ? MaxLeft
						: LeftLineWidth + sunHight * i +sundata, (int)(maxHeight-tiheight/maxdatas*datas[i]));// 画直线
				sundata=srceenWidth/datas.length/(datas.length-1);
				path.lineTo(LeftLineWidth + sunHight * (i + 1) +sundata> MaxLeft ? MaxLeft
						: LeftLineWidth + sunHight * LeftLineWidth + sunHight
								* (i + 1)+sundata, (int)(maxHeight-tiheight/maxdatas*datas[i+1]));// 画直线
			
				path.lineTo(LeftLineWidth + sunHight * (i + 1) +sundata> MaxLeft ? MaxLeft
						: LeftLineWidth + sunHight * LeftLineWidth + sunHight
								* (i + 1)+sundata, LeftWidth + 10
						+ Hight * 5);// 画直线
				path.close();// 闭合
				canvas.drawPath(path, paint);// 画线
			}
		}

		// 竖线
		paint.setStrokeWidth(1);// 设置线宽
		sunHight = srceenWidth/ 7;// 分割
		
		paint.setColor(getResources().getColor(R.color.char_color_s));// 设置线颜色
		// Eight vertical lines split the plot width into seven columns.
		for (int i = 0; i < 8; i++) {
			canvas.drawLine(LeftLineWidth + sunHight * i,LeftWidth + 10,
					LeftLineWidth + sunHight * i,LeftWidth + 10 + Hight * 5,paint);// 画竖线
		}
		
		
		// 横着的横线
		paint.setTextSize(16);
		paint.setColor(getResources().getColor(R.color.char_color_s));// 设置线颜色
		// Eleven horizontal lines at half-band spacing; the even ones from 2 to 8 start 50 pixels
		// in to leave room for a label and carry maxdatas, three quarters, half and a quarter of
		// it, top to bottom.
		for (int i = 0; i < 11; i++) {
			
			if (i == 2 || i == 4 || i == 6 || i == 8) {
				canvas.drawLine(LeftLineWidth + 50, LeftWidth + 10 + Hight * i / 2,
						RightWidth, LeftWidth + 10 + Hight * i / 2, paint);
				if (i == 2) {
					canvas.drawText(getString(maxdatas + ""), LeftLineWidth + 10,
							LeftWidth + 10 + Hight + 5, paint);
				} else if (i == 4) {
					canvas.drawText(getString(maxdatas / 4 * 3 + ""), LeftLineWidth + 10,
							LeftWidth + 10 + Hight * 2 + 5, paint);
				} else if (i == 6) {
					canvas.drawText(getString(maxdatas / 4 * 2 + ""), LeftLineWidth + 10,
							LeftWidth + 10 + Hight * 3 + 5, paint);
				} else if (i == 8) {
					canvas.drawText(getString(maxdatas / 4 + ""), LeftLineWidth + 10,
							LeftWidth + 10 + Hight * 4 + 5, paint);
				}
			} else {
				canvas.drawLine(LeftLineWidth, LeftWidth + 10 + Hight * i / 2,
						RightWidth, LeftWidth + 10 + Hight * i / 2, paint);
			}

		}

		// 实线
		paint.setStrokeWidth(2);
		// sundata still holds the value set at the end of the fill pass, so this step matches the
		// one the fills used.
		sunHight = srceenWidth / datas.length+sundata;// 分割
	
		// 画实线
		paint.setColor(getResources().getColor(R.color.xian));// 设置实线颜色
		for (int i = 0; i < datas.length; i++) {
			if(i==0){
				sundata=0;
			}else{
				sundata=srceenWidth/datas.length/(datas.length-1);
			}
			if (i != datas.length - 1){
				// The end x adds the share directly instead of the current sundata, so each
				// segment ends where the next one begins.
				canvas.drawLine(LeftLineWidth + sunHight * i + sundata> MaxLeft ? MaxLeft
						: LeftLineWidth + sunHight * i +sundata, (int)(maxHeight-tiheight/maxdatas*datas[i]),LeftLineWidth + sunHight * (i + 1) +srceenWidth/datas.length/(datas.length-1)> MaxLeft ? MaxLeft
								: LeftLineWidth + sunHight * (i + 1) +srceenWidth/datas.length/(datas.length-1), (int)(maxHeight-tiheight/maxdatas*datas[i+1]), paint);
			}	
		}
		sunHight = srceenWidth / 7;// 分割
		paint.setColor(getResources().getColor(R.color.color_r));
		paint.setTextSize(13);
		// Dates sit 20 pixels below the bottom edge, the start at the left and the end 40 pixels
		// before the right edge.
		canvas.drawText(startdate, LeftLineWidth, LeftWidth + 10 + Hight * 5 + 20, paint);
		canvas.drawText(enddate, LeftLineWidth + sunHight * 7 - 40, LeftWidth + 10
				+ Hight * 5 + 20, paint);
		
		// 加圆角矩形图例
		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setAlpha(100);   // 透明度
		p.setColor(Color.rgb(232, 234, 234));
		p.setAntiAlias(true);// 设置画笔的锯齿效果

		// Legend box 240 by 40 pixels near the top-right corner, holding the label text with a red
		// dot to its left.
		RectF oval3 = new RectF(srceenWidth - 250, 40, srceenWidth - 10, 80);
		canvas.drawRoundRect(oval3, 20, 15, p);

		p.setColor(Color.BLACK);
		p.setTextSize(20);
		p.setAntiAlias(true); // 去锯齿
		p.setStyle(Paint.Style.STROKE);
		p.setFakeBoldText(true);
		canvas.drawText("七日年化收益（%）", srceenWidth - 200, 65, p);

		// 画圆圈
		p.setStyle(Paint.Style.FILL);
		p.setAntiAlias(true);//抗锯齿
		p.setColor(Color.RED);
		canvas.drawCircle(srceenWidth - 220, 60, 5, p);

    }


	// 重写onDraw
	@Override
	public void onDraw(Canvas canvas) {
		// Width and height are read from chart2 on every draw, with 4 pixels taken off the width,
		// so the chart follows that layout's size rather than this view's own.
		srceenWidth = chart2.getWidth()-4;
		
		
		srceenHeight=chart2.getHeight();
		System.out.println(srceenHeight+"-----------sr-------------");
		RightWidth = srceenWidth;
		
		// Five of these bands make up the plot area below the top offset.
		Hight = srceenHeight/6;
		MaxLeft = srceenWidth;
		sunHight = srceenWidth / datas.length;// 分割
		drawChart(canvas);

	}
	/**
	 * 
	 * @param days
	 *            天数 传0就是今天，传负数就是几天前的日期
	 * @return
	 */
	public static String CurrentDate(int days) {
		// Returns today's date moved by days, as month-day with leading zeros; a month of 3 and a
		// day of 7 give 03-07. The year is read but not used.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);

		c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int date = c.get(Calendar.DATE);
		String curtime = (month > 9 ? month : ("0" + month)) + "-"
				+ (date > 9 ? date : ("0" + date));
		return curtime;
	}

	/**
	 * Keeps only the first four characters of a label, so 12.345 prints as 12.3 while 0.5 stays
	 * 0.5.
	 */
	private String getString(String data) {
		if (data.length() > 4) 
			data = data.substring(0, 4);
		return data;
	}

	
	
}
