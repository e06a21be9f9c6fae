/*
 * Time helpers: turning seconds into a days-to-seconds text, checking the current hour against
 * fixed windows, testing whether a lock time is older than 30 minutes, and reading today's date as
 * a two-digit day or a yyyyMMdd number. Each call reads the clock afresh through Calendar or
 * System.currentTimeMillis.
 */
package net.norriria.utils;

import android.util.Log;

import java.util.Calendar;

/**
 * 时间
 * 
 * 
 */
public class TimeUtil {
	private static int count = 0;
	  /**
	   * s is in seconds. 90061 is 1 day (86400), leaving 3661, which is 1 hour, 1 minute and 1
	   * second: "01天01时01分01秒". Each part is padded to at least two digits.
	   */
	  public static String format(long s){   
		  	int ss = 1;   
		    int mi = ss * 60;   
		    int hh = mi * 60;   
		    int dd = hh * 24;   
		    long day = s / dd;   
		    long hour = (s - day * dd) / hh;   
		    long minute = (s - day * dd - hour * hh) / mi;   
		    long second = (s - day * dd - hour * hh - minute * mi) / ss;  
		  
		    String strDay = day < 10 ? "0" + day : "" + day; //天   
		    String strHour = hour < 10 ? "0" + hour : "" + hour;//小时   
		    String strMinute = minute < 10 ? "0" + minute : "" + minute;//分钟   
		    String strSecond = second < 10 ? "0" + second : "" + second;//秒   
		    return strDay + "天" + strHour + "时" + strMinute + "分" + strSecond + "秒";      
	}  
	  
	      /*判断当前时间是不是指定时间段之内，5点到20点之间为true  
	       * */   
	      public static boolean isHour(){   
	          Calendar d=Calendar.getInstance();   
	          int h=d.get(Calendar.HOUR_OF_DAY);   
	          // True only for hours 6 through 19, since 5 and 20 are both excluded.
	          return !(h<=5||h>=20);   
	      }   
	   
	      /** 
	       * 获取当前时间判断当前的时间是不是服务推送时间 
	       *  
	       *  
	       * true 推送 
	       *  
	       * false不推送 
	       */   
	      public static boolean isPushData() {   
	          Calendar c = Calendar.getInstance();   
	          int h = c.get(Calendar.HOUR_OF_DAY);   
	          // True for the whole of hour 11, from 11:00 through 11:59.
	          return h == 11;   
	      }   
	   
	      /** 
	       * 判断是否已经锁定30分钟，时间超过30分钟后返回true, 
	       *  
	       * 否则返回false 
	       */   
	      public static boolean isLockedTime(long time) {   
	          // time is in epoch milliseconds. Elapsed seconds are truncated before comparing with
	          // 1800, so exactly 1800 seconds returns false and 1801 returns true.
	          return ((System.currentTimeMillis() - time) / 1000) > (0.5 * 60 * 60);   
	      }   
	   
	      /** 
	       * 获取当前时间 
	       */   
	      public static String getCurrentDate() {   
	          Calendar c = Calendar.getInstance();   
	          Log.i("date",	c.get(Calendar.DATE)+"");
	          // Day of month padded to two digits, so day 5 gives "05". Each get reads the same
	          // Calendar, so the logged day and the returned day agree.
	          return c.get(Calendar.DATE) < 10 ? "0" + c.get(Calendar.DATE)   
	                  : c.get(Calendar.DATE)+"";   
	      } 
	      
		public static int CurrentDate() {
			Calendar c = Calendar.getInstance();

			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH) + 1;
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Month and day are padded to two digits before joining, so the result is always an
			// eight-digit yyyyMMdd number that fits in an int.
			return Integer.parseInt(String.valueOf(year)
					+ (month > 9 ? month : "0" + month)
					+ (day > 9 ? day : "0" + day));

		}
}
