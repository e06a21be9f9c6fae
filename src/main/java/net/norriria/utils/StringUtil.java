/*
 * Static helpers for the app's strings: splitting, empty checks, null defaults and masking of
 * phone or card numbers. It also formats amounts and does BigDecimal arithmetic on numbers passed
 * as strings. ID generation joins a timestamp with a rolling counter kept in one static field.
 * Numeric helpers throw NumberFormatException on text that is not a number.
 */
package net.norriria.utils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * 字符串处理辅助类
 * 
 * 
 */
public class StringUtil {
	/**
	 * createID and createSerial20 both increment this one counter, so a call to either advances
	 * the suffix the other produces next.
	 */
	private static int  count20=0;
	/**
	 * 拆分字符串
	 * @param str
	 * @param token
	 * @return
	 */
	public static String[] split(String str,String token){
		// Keeps empty pieces between adjacent separators, so "a,,b" split on "," gives "a", "" and
		// "b". Each character of token counts as a separator.
		return StringUtils.splitPreserveAllTokens(str,token);
	}
	/**
	 * 判断字符串是否为空
	 * @param str
	 * @return boolean
	 */
	 public static boolean isEmpty(String str) {
        // Treats the literal text "null" and whitespace-only strings as empty, as well as a real
        // null.
        return (str == null) || (str.equals("null")) || (str.trim().length() == 0);
    }
	 /**
	  * 格式化金额
	  * @param amount
	  * @return
	  */
	 public static String formatAmount(String amount) {
			DecimalFormat df = new DecimalFormat("#,##0.00");
			// Always shows two decimals with grouping, so "1234.5" gives "1,234.50".
			return df.format(new BigDecimal(amount));
	 }
	
	 /**     
	   * 格式化金额，不保留小数
	   */

	 public static String formatAmount(String amount ,int len){    
	        // Drops the fraction and groups thousands, so "1234567" gives "1,234,567".
	        DecimalFormat df = new DecimalFormat("#,###");    
	        return df.format(new BigDecimal(amount));    
	 }
	 
	 public static String formatMoney(String s, int len) {
			if (s == null || s.length() < 1)
				return "";

			// The string is parsed as a double, so very long amounts lose precision before they
			// are formatted.
			double num = Double.parseDouble(s);
			NumberFormat formater = null;
			if (len == 0) {
				formater = new DecimalFormat("###,###");

			} else {
				StringBuffer buff = new StringBuffer();
				buff.append("###,###.");
				for (int i = 0; i < len; i++) {
					buff.append("#");
				}
				formater = new DecimalFormat(buff.toString());
			}

			String result = formater.format(num);

			// The "#" decimals are optional, so with len 2 "1234" formats as "1,234" and gets
			// ".00" added, giving "￥1,234.00". "1234.5" keeps its point and gives "￥1,234.5".
			if (result.indexOf(".") == -1) {
				result = "￥" + result + ".00";
			} else {
				result = "￥" + result;
				
			}
			return result;

		}
	/**     
	   * 分 转 元
	   * 例如: 100 fen 返回 1 yuan  
	   */    
	    public static String formatAmountFromFenToYuan(String amount) {    
	        BigDecimal bigDecimal = new BigDecimal(amount);    
	        // Dividing by 100 always has an exact result, so no rounding mode is needed: "150"
	        // gives "1.5".
	        return bigDecimal.divide(new BigDecimal("100")).toString();    
	    }  
	    
	  public static String divide(String amount ,String divide){   
	        BigDecimal bigDecimal = new BigDecimal(amount);    
	        // MathContext(3) keeps three significant digits, not three decimals: "10"/"3" gives
	        // "3.33". "10000"/"3" gives "3.33E+3", because BigDecimal.toString uses exponent form
	        // there. A zero divisor throws ArithmeticException.
	        return bigDecimal.divide(new BigDecimal(divide), new MathContext(3, RoundingMode.HALF_UP)).toString();    
	    } 
	    
	    
	    public static String multiply(String amount ,String multiply){   
	        BigDecimal bigDecimal = new BigDecimal(amount);    
	        // Rounds the product to 10 significant digits, then prints at most two decimals
	        // without trailing zeros: "2.5"×"3" gives "7.5" and "2"×"3" gives "6".
	        bigDecimal = bigDecimal.multiply(new BigDecimal(multiply), new MathContext(10, RoundingMode.HALF_UP));   
	        DecimalFormat df = new DecimalFormat("0.##"); 
	        return df.format(bigDecimal);    
	    } 
	    
	    public static String createID()
	    {
			// A 17-digit millisecond timestamp plus a 3-digit counter gives a 20-character ID; a
			// counter value of 7 becomes "007".
			SimpleDateFormat sdf=new SimpleDateFormat ("yyyyMMddHHmmssSSS");
			count20++;
			if(count20==1000){
				count20=0;
			}
			String par=StringUtil.formatString(String.valueOf(count20),3);
			return sdf.format(new Date())+par;
	    }
	    
	    public static String createSerial20()
		{
			// Here the timestamp has 15 digits and the counter is padded to 5, again 20 characters
			// in total.
			SimpleDateFormat sdf=new SimpleDateFormat ("yyMMddHHmmssSSS");
			count20++;
			if(count20==100000){
				count20=0;
			}
			String par=StringUtil.formatString(String.valueOf(count20),5);
			return sdf.format(new Date())+par;
		}
	    
		public static String getDefultStr(String str) {

			// Unlike isEmpty, whitespace-only strings are returned as they are; only null, "" and
			// "null" become "".
			if (str == null || str.length() == 0 || "null".equals(str))
				return "";
			return str;
		}
		/**
		 * 转换null Object
		 * @param obj
		 * @return String
		 */
		public static String getDefultStr(Object obj) {
			String str;
			if (obj == null) {
				str = "";
			} else {
				// Any object whose string form is "null" also maps to "".
				str = String.valueOf(obj);

				if (str == null || str.length() == 0 || "null".equals(str))
					str = "";
			}
			return str;
		}
	    
		
		/**
		 * 
		 * 截取两字符串中间的字符串
		 * 
		 * @param str
		 *            要截取的字符串
		 * @param open
		 *            开始的字符串
		 * @param close
		 *            结束的字符串
		 * @return 返回值
		 */
		public static String substring(String str, String open, String close) {
			String s = null;
			if (str == null || open == null || close == null)
				return s;

			int start = str.indexOf(open);

			if (start != -1) {
				// The close marker is searched only after the end of the open marker, so "a[b]c"
				// with "[" and "]" gives "b". If either marker is missing, the result is null.
				int end = str.indexOf(close, start + open.length());

				if (end != -1)
					s = str.substring(start + open.length(), end);
			}

			return s;

		}
		/**
		 * 手机号中间四位替换为*号
		 * @param str
		 * @return String
		 */
		public static String formatPhone(String str){

			StringBuffer sb=new StringBuffer();
			// Spaces go first, then the string needs at least 11 characters or substring throws.
			// Characters 3 to 6 become "****" and anything after the eleventh is dropped: "138
			// 1234 5678" gives "138****5678".
			str = str.replace(" ", ""); 
			
			sb.append(str.substring(0, 3)).append("****").append(str.substring(7, 11));
			
			return sb.toString().trim();

		}
		public static String formatStrAddEncry(String str, int begin,int length) {
			
			String s = "";
			try {
				// A string that already contains "*" is treated as masked and returned trimmed.
				// Otherwise length characters from begin are starred, so "6222021234567890" with
				// begin 4 and length 8 gives "6222********7890". Any exception, including a null
				// str or an out-of-range index, yields "".
				if (!str.contains("*")) {
					StringBuffer sb = new StringBuffer();
					str = str.replace(" ", "");

					sb.append(str.substring(0, begin));

					for (int i = 0; i < length; i++) {
						sb.append("*");
					}

					sb.append(str.substring(begin + length, str.length()));

					return sb.toString().trim();
				} else {
					return s = str.toString().trim();
				}
			} catch (Exception e) {
				return s;
			}
		   
		}	
		/**
		 * 格式化字符串 前面补0
		 * @param str
		 * @param strLength
		 * @return
		 */
		public static String formatString(String str, int strLength) {
			int strLen = str.length();
			if (strLen < strLength) {
				while (strLen < strLength) {
					StringBuffer sb = new StringBuffer();
					sb.append("0").append(str);//左补0 
					str = sb.toString();
					strLen = str.length();
				}
			} else {
				// Strings at or over the target length are cut to their first strLength
				// characters: ("12345", 3) gives "123", while ("7", 3) is padded to "007".
				str = str.substring(0, strLength);
			}
			return str;
		}
		
		/**
		 * 将两个金额相加
		 * @param amount 加数
		 * @param amount2 加数
		 * @return
		 */
		public static String add(String amount, String amount2) {
			BigDecimal bigDecimal = new BigDecimal(amount);

			BigDecimal bigDecimal2 = new BigDecimal(amount2);
			// Exact BigDecimal addition; the result keeps the larger scale, so "1.5" plus "2.25"
			// gives "3.75".
			return String.valueOf(bigDecimal.add(bigDecimal2));

		}
		/**
		 * 将两个金额相减
		 * @param amount 被减数
		 * @param amount2 减数
		 * @return
		 */
		public static String subtract(String amount, String amount2) {
			BigDecimal bigDecimal = new BigDecimal(amount);

			BigDecimal bigDecimal2 = new BigDecimal(amount2);
			return String.valueOf(bigDecimal.subtract(bigDecimal2));

		}
		
		public static int compareTime(String date1,String date2){
			DateFormat df=new SimpleDateFormat("yyyyMMdd");
			 //生成一个Calendar对象，默认是系统当前时间
			 Calendar c1=Calendar.getInstance();
			 Calendar c2=Calendar.getInstance();
			try {
				// Both parses share one try, so if date1 fails, date2 is not parsed either. Any
				// calendar not yet set keeps the current time, and the comparison then runs
				// against now.
				c1.setTime(df.parse(date1));
				c2.setTime(df.parse(date2));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			int result=c1.compareTo(c2);
			return result;
		}
		
		/*
		 * 获取存款期限
		 * */
		public static String getDepositTime(String month){
			String monthDesc = "";
			// Whatever Utils.IsNullOrEmpty accepts counts as zero months, which gives "0个月".
			if(Utils.IsNullOrEmpty(month)){
				month = "0";
			}
			// Whole years use divide: "24" gives "2年", while "18" gives "18个月". Text that is not
			// an integer throws NumberFormatException.
			if(Integer.parseInt(month) % 12 == 0 && !"0".equals(month)){
				monthDesc = divide(month,"12")+"年";
			}else{
				monthDesc = month + "个月";
			}
			return monthDesc;
		}
}
