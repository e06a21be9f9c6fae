/*
 * Builds and parses pipe-delimited messages shaped as {head}{body}{T}. assemblyMessage writes that
 * shape, while resolveMsgHead and resolveMsgBody read the first and second brace pairs back into
 * lists. setField edits head fields by parsing both parts and reassembling them, and the exception
 * builders reply with an empty body. createSerial combines the time with a static counter shared
 * by all callers.
 */
package com.norriria.support.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** 报文组包拆包帮助类 */
public class MsgUtil {
	/**
	 * Only changed inside the synchronized createSerial, cycling 1 to 999 and then 0.
	 */
	private static int count = 0;
	
	/**
	 * 组包
	 * @param headList
	 * @param msgList
	 * @return
	 */
	public static String assemblyMessage(List<String> headList, List<String> msgList) {
		StringBuffer headBuffer = new StringBuffer();
		StringBuffer bodyBuffer = new StringBuffer();

		headBuffer.append("{");
		// Each head field gets a trailing "|", and the last one is removed afterwards, so
		// ["A","B"] yields "{A|B}".
		for (int i = 0; i < headList.size(); i++) {
			headBuffer.append(headList.get(i)).append("|");
		}
		headBuffer.deleteCharAt(headBuffer.length() - 1);
		headBuffer.append("}");

		bodyBuffer.append("{");
		for (int i = 0; i < msgList.size(); i++) {
			String str = msgList.get(i);
			// A null entry or the literal text "null" becomes an empty field, so body [" x ",
			// null] gives "{x|}".
			if("null".equals(str) || str == null){
				str = "";
			}
			bodyBuffer.append(str.trim()).append("|");
		}
		int index = bodyBuffer.lastIndexOf("|");
		bodyBuffer.deleteCharAt(index);

		bodyBuffer.append("}");
		String result_str = headBuffer.toString() + bodyBuffer.toString()+"{T}";
		bodyBuffer.append("}");

		return result_str;
	}

	/**
	 * 报文头拆包
	 * 
	 * @param msg
	 * @return
	 */
	public static List<String> resolveMsgHead(String msg) {
		List<String> headList = new ArrayList<String>();
		int start = msg.indexOf("{") + 1;
		int end = msg.indexOf("}");

		// split without a limit drops trailing empty fields, and the loop below pads to six
		// entries, so "{a|b|c}" gives [a, b, c, " ", " ", " "] and setField can write indexes 0 to
		// 5.
		String[] head = msg.substring(start, end).split("[|]");
		for(String str:head){
			headList.add(str);
		}
		for(int i=0;i<6-head.length;i++){
			headList.add(" ");
		}
		return headList;
	}

	/**
	 * 报文体拆包
	 * 
	 * @param msg
	 * @return
	 */
	public static List<String> resolveMsgBody(String msg) {
		List<String> bodyList = new ArrayList<String>();
		int start = msg.indexOf("{") + 1;
		int end = msg.indexOf("}");

		// The body pair is found by searching past the head for the next "{" and the next "}".
		int bodyStart = msg.indexOf("{", start) + 1;
		int bodyEnd = msg.indexOf("}", end + 1);

		// The -1 limit keeps trailing empty fields, so "{x||}" yields ["x", "", ""] and reassembly
		// keeps the field count.
		String[] body = msg.substring(bodyStart, bodyEnd).split("\\|", -1);
		for(String str:body)
			bodyList.add(str);

		return bodyList;
	}

	/**
	 * 获取电文类型
	 * 
	 * @param msg
	 * @return
	 */
	public static String getMsgType(String msg) {
		int start = msg.indexOf("{") + 1;
		int end = msg.indexOf("}");

		String[] head = msg.substring(start, end).split("[|]");

		// The message type is the fifth head field.
		return head[4];
	}

	public static String getField(String msg, int i) {
		String sMsg = "";
		if (i > -1 && i < 8) {
			int start = msg.indexOf("{") + 1;
			int end = msg.indexOf("}");

			String[] head = msg.substring(start, end).split("[|]");
			sMsg = head[i];
		}
		return sMsg;
	}

	/**
	 * 根据不同消息设置消息域值
	 * 
	 * @param msg
	 * @param i
	 * @param sValue
	 * @return
	 */
	public static String setField(String msg, int i, String sValue) {
		String sMsg = "";
		// Only indexes 0 to 5 are edited, matching the six entries resolveMsgHead guarantees; any
		// other index returns an empty string.
		if (i > -1 && i < 6) {
			List<String> headList = resolveMsgHead(msg);
			List<String> bodyList = resolveMsgBody(msg);
			headList.set(i, sValue);
			sMsg = assemblyMessage(headList, bodyList);
		}
		return sMsg;
	}
	
	public static String setField(String msg, int[] indexes, String[] values) {
		List<String> headList = resolveMsgHead(msg);
		List<String> bodyList = resolveMsgBody(msg);
		int j = 0;
		// values are consumed in order only for accepted indexes, so indexes {1, 9, 3} with values
		// {a, b} set field 1 to a and field 3 to b.
		for (int i : indexes) {
			if (i > -1 && i < 6) {
				headList.set(i, values[j]);
				j++;
			}
		}
		return assemblyMessage(headList, bodyList);
	}
	
	/**
	 * 构建交易异常的响应结果
	 * 
	 * @param headlist
	 * @return
	 */
	public static String exceptionReturn(List<String> headlist) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("{");
		// Needs at least twelve head entries.
		buffer.append(headlist.get(0)).append("|");
		buffer.append(headlist.get(1)).append("|");
		buffer.append(headlist.get(2)).append("|");
		buffer.append(headlist.get(3)).append("|");
		buffer.append(headlist.get(4)).append("|");
		buffer.append(headlist.get(5)).append("|");
		buffer.append(headlist.get(6)).append("|");
		buffer.append(headlist.get(7)).append("|");
		buffer.append(headlist.get(8)).append("|");
		buffer.append(headlist.get(9)).append("|");
		buffer.append(headlist.get(10)).append("|");
		buffer.append(headlist.get(11));
		buffer.append("}");
		buffer.append("{");
		buffer.append("}");
		String result_str = buffer.toString()+"{T}";
		return result_str;
	}

	
	/**
	 * 设置异常响应
	 * 
	 * @param sFullMsg
	 * @param responseNo
	 * @return
	 */
	public static String setException(String sFullMsg, String responseNo) {
		List<String> headList = resolveMsgHead(sFullMsg);
		StringBuffer buffer = new StringBuffer();
		// Keeps the first five head fields and puts responseNo sixth.
		buffer.append("{");
		buffer.append(headList.get(0)).append("|");
		buffer.append(headList.get(1)).append("|");
		buffer.append(headList.get(2)).append("|");
		buffer.append(headList.get(3)).append("|");
		buffer.append(headList.get(4)).append("|");
		buffer.append(responseNo);
		buffer.append("}");
		buffer.append("{");
		buffer.append("}");
		String result_str = buffer.toString()+"{T}";
		return result_str;
	}
	
	
	/**
	 * 生成交易流水号
	 * yyMMddHHmmss + 毫秒3位 + 计数器3位
	 */
	public static synchronized String createSerial(){
		// A 15-digit timestamp plus the 3-digit counter gives an 18-character serial.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmssSSS");
		count++;
		if (count == 1000) {
			count = 0;
		}
		String par = formatString(String.valueOf(count), 3);
		return sdf.format(new Date()) + par;
	}
	
	public static String formatString(String str, int strLength)
	{
		int strLen = str.length();
		// Shorter input is left-padded with zeros, "7" to "007"; longer input is cut to its first
		// strLength characters, "1234" to "123".
		if (strLen < strLength)
		{
			while (strLen < strLength)
			{
				StringBuffer sb = new StringBuffer();
				sb.append("0").append(str);
				str = sb.toString();
				strLen = str.length();
			}
			return str;
		}
		else
		{
			str = str.substring(0, strLength);
			return str;
		}
	}
	
	public static String createSignature(String signature){
		return MD5.md5(signature);
	}
}
