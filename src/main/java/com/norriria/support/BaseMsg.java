/*
 * Builds, sends and parses pipe-delimited messages framed as {head}{body}{T}. executeRequest and
 * executeBactchRequest read the host and port from the "msg" resource bundle, set a fresh serial
 * and a signature on the instance, and build the frame with assemblyMessage. They send it with
 * connect and hand the reply to resolveMessage, which overwrites the header fields with the
 * reply's values and returns the body tokens. The header fields are instance state shared by
 * assembly and parsing, so an instance reflects the last reply after a request. connect turns
 * network failures into well-formed error frames, so resolveMessage still gets something it can
 * parse.
 */
package com.norriria.support;

import com.norriria.support.util.MsgUtil;
import com.norriria.support.verify.CertUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;

/**
 * 基础报文实体类，所有交易实体类的父类
 */
public class BaseMsg implements Serializable {

	private static final long serialVersionUID = 8886608281847752106L;

	/**
	 * Shared by every instance; only executeRequest writes it, with each new serial.
	 */
	private static String static_serial_no = "";

	/**
	 * The twelve header slots are written in this order by assemblyMessage: these seven fields,
	 * then a body signature, platform_code, result_no, result_description and result_count.
	 * resolveMessage reads them back by the same positions.
	 */
	protected String req_id = ""; // 会话类型

	protected String req_secret = ""; // 请求密钥
	protected String req_signed = ""; // 公钥签名
	protected String equipment = ""; // 设备类型
	protected String type = ""; // 功能定义号
	protected String direction = ""; // 请求/应答标识

	protected String serial_no = ""; // 交易流水号
	protected String digitally_signed = ""; // 电子签名
	protected String platform_code = ""; // 平台代码
	protected String result_no = ""; // 处理代码
	protected String result_description = ""; // 处理信息
	/**
	 * resolveMessage resets this to 0 when the reply's twelfth slot is missing or not numeric.
	 */
	protected int result_count = 0; // 结果集数量

	/**
	 * 构造器
	 */
	public BaseMsg() {
		// 默认为请求报文
		setDirection("0");
	}

	/**
	 * 判断签名是否正确（模块间传输使用）
	 * 
	 * @param signature
	 *            - 签名
	 * @param serial
	 *            - 流水号
	 * @param bodyList
	 *            - 数据域List
	 * @return
	 */
	public boolean isSignaTure(String signature, String serial, List<String> bodyList) {
		boolean result = false;

		// Signs the serial followed by every body element with no separator, for example serial
		// "A1" and body ["x","y"] give "A1xy". This matches the input executeRequest signs, and
		// the comparison is an exact string match.
		String signed = serial;
		StringBuffer sb = new StringBuffer();
		sb.append(signed);
		Iterator<String> iter = bodyList.iterator();
		while (iter.hasNext()) {
			sb.append(iter.next());
		}

		// 判断传入的签名对不对
		if (MsgUtil.createSignature(sb.toString()).equals(signature)) {
			result = true;
		}

		return result;
	}

	/**
	 * 组装报文（发送给系统）
	 * 
	 * @param msgList
	 *            数据域
	 * @return 组装好的报文
	 */
	public String assemblyMessage(List<String> msgList) {
		// Values must not contain "{", "}" or "|", because resolveMessage splits on these
		// characters and the field positions would shift.
		StringBuffer headBuffer = new StringBuffer();
		StringBuffer bodyBuffer = new StringBuffer();

		// 拼接数据域
		for (int i = 0; i < msgList.size(); i++) {
			String str = msgList.get(i);
			// The check runs before trimming, so null and the literal "null" become empty, but "
			// null" trims to "null" and is kept; ["a ", null, "b"] joins to "a||b".
			if ("null".equals(str) || str == null) {
				str = "";
			}
			bodyBuffer.append(str.trim()).append("|");
		}

		// Drops only the trailing separator; for an empty list the body stays empty and
		// lastIndexOf returns -1.
		int index = bodyBuffer.lastIndexOf("|");
		if (index != -1) {
			bodyBuffer.deleteCharAt(index);
		}

		// 判断平台代码
		if (StringUtils.isEmpty(platform_code)) {
			// The default is stored back into the field, so getters and later assemblies see it.
			platform_code = "111111";
		}

		// 拼接报文头域
		headBuffer.append("{");
		headBuffer.append(req_id).append("|");
		headBuffer.append(req_secret).append("|");
		headBuffer.append(req_signed).append("|");
		headBuffer.append(equipment).append("|");
		headBuffer.append(type).append("|");
		headBuffer.append(direction).append("|");
		headBuffer.append(serial_no).append("|");
		try {
			// The eighth header slot holds CertUtil.SignMsg over the joined body, and any signing
			// exception is rethrown as IllegalStateException with its cause.
			headBuffer.append(CertUtil.SignMsg(bodyBuffer.toString())).append("|");
		} catch (Exception e) {
			throw new IllegalStateException("报文签名失败", e);
		}
		headBuffer.append(platform_code).append("|");
		headBuffer.append(result_no).append("|");
		headBuffer.append(result_description).append("|");
		// The last slot has no trailing pipe, which gives twelve slots separated by eleven pipes.
		headBuffer.append(result_count);
		headBuffer.append("}");

		// 头体拼接
		String result_str = headBuffer.toString() + "{" + bodyBuffer.toString() + "}{T}";
		return result_str;
	}

	/**
	 * 解析报文
	 * 
	 * @param msg
	 *            待解析的报文
	 * @return 数据域
	 */
	public List<String> resolveMessage(String msg) {
		List<String> bodyList = new ArrayList<String>();

		// Null or empty input returns an empty list and leaves every field untouched.
		if (!"".equals(msg) && msg != null) {
			// For "{a|b}{x|y}{T}", headStart=1 and headEnd=4, and the body search starts after
			// headStart, giving bodyStart=6 and bodyEnd=9, so the body is "x|y". Without the
			// braces, substring throws.
			int headStart = msg.indexOf("{") + 1;
			int headEnd = msg.indexOf("}");

			int bodyStart = msg.indexOf("{", headStart) + 1;
			int bodyEnd = msg.indexOf("}", headEnd + 1);

			// 头部
			String[] head = StringUtils.splitPreserveAllTokens(msg.substring(headStart, headEnd), "|");
			// 填充报文头部，方向不需要解析
			setReq_id(head[0]);
			// Slots 0 to 8 are read unguarded, so a header with fewer than nine tokens throws
			// ArrayIndexOutOfBoundsException out of this method.
			setReq_secret(head[1]);
			setReq_signed(head[2]);
			setEquipment(head[3]);
			setType(head[4]);
			// Slot 5 (direction) is skipped, so the instance keeps its own direction.
			setSerial_no(head[6]);
			setDigitally_signed(head[7]);
			setPlatform_code(head[8]);
			// Slots 9 to 11 are optional, and a missing or bad slot falls back to "" or 0. The
			// error frame "{||||FFFFF|1|||FFFFFF|9991|通讯异常|0}" splits into twelve tokens, so
			// result_no becomes "9991" and result_count becomes 0.
			try {
				setResult_no(head[9]);
			} catch (Exception e) {
				setResult_no("");
			}
			try {
				setResult_description(head[10]);
			} catch (Exception e) {
				setResult_description("");
			}
			try {
				setResult_count(Integer.parseInt(head[11]));
			} catch (Exception e) {
				setResult_count(0);
			}

			// 体部
			String body = msg.substring(bodyStart, bodyEnd);
			// An empty body "{}" returns an empty list, and "a||b" returns ["a","","b"].
			if (body.length() != 0 && body != null) {
				String[] bodyParts = StringUtils.splitPreserveAllTokens(body, "|");
				for (String str : bodyParts) {
					bodyList.add(str);
				}
			}
		}

		return bodyList;
	}

	/**
	 * 执行请求操作（一般的请求操作，非批量发送操作）
	 * 
	 * @param bodyList
	 *            - 数据域List
	 * @return
	 */
	public List<String> executeRequest(List<String> bodyList) {
		// The bundle is read on every call. A missing bundle or key, or a non-numeric port, throws
		// out of this method uncaught.
		ResourceBundle bundle = ResourceBundle.getBundle("msg");
		String toip = bundle.getString("host");
		Integer port = Integer.parseInt(bundle.getString("port"));

		// 流水号每次都变
		String serial = MsgUtil.createSerial();
		static_serial_no = serial;
		setSerial_no(serial);// 交易流水号
		// 防止为空
		if (getResult_no() == null || getResult_no().length() == 0) {
			setResult_no("");
		}
		if (getResult_description() == null || getResult_description().length() == 0) {
			setResult_description("");
		}

		// 创建签名
		String signed = serial;
		StringBuffer sb = new StringBuffer();
		sb.append(signed);
		Iterator<String> iter = bodyList.iterator();
		while (iter.hasNext()) {
			sb.append(iter.next());
		}
		setDigitally_signed(MsgUtil.createSignature(sb.toString()));
		// 组装报文，准备发送
		String msg = assemblyMessage(bodyList);

		// 开始执行发送逻辑
		String returnMsg = connect(toip, port, msg);
		// 解析返回的报文
		List<String> returnBodyList = resolveMessage(returnMsg);

		// Returns the reply's body. The header fields now hold the reply, for example result_no
		// "9991" after a connection failure or "9990" after a timeout.
		return returnBodyList;
	}

	/**
	 * 执行请求操作（批量发送操作，如一些数据量较大的发送）
	 * 
	 * @param bodyList
	 *            - 数据域List
	 * @return
	 */
	public List<String> executeBactchRequest(List<String> bodyList) {
		// Follows the same path as executeRequest, except that it leaves static_serial_no alone
		// and does not normalise result_description.
		ResourceBundle bundle = ResourceBundle.getBundle("msg");
		String toip = bundle.getString("host");
		Integer port = Integer.parseInt(bundle.getString("port"));

		String serial = MsgUtil.createSerial();
		setSerial_no(serial);// 交易流水号
		// 防止为空
		if (getResult_no() == null || getResult_no().length() == 0) {
			setResult_no("");
		}

		// 创建签名
		String signed = serial;
		StringBuffer sb = new StringBuffer();
		sb.append(signed);
		Iterator<String> iter = bodyList.iterator();
		while (iter.hasNext()) {
			sb.append(iter.next());
		}
		setDigitally_signed(MsgUtil.createSignature(sb.toString()));
		// 组装报文，准备发送
		String msg = assemblyMessage(bodyList);

		// 开始执行发送逻辑
		String returnMsg = connect(toip, port, msg);
		// 解析返回的报文
		List<String> returnBodyList = resolveMessage(returnMsg);

		return returnBodyList;
	}

	/**
	 * 发送消息并接收消息（短链接）
	 * 
	 * @param toip
	 * @param port
	 * @param message
	 * @return
	 */
	public String connect(String toip, int port, String message) {
		// Each read is also copied into its own array, so the full reply can be decoded once at
		// the end.
		String returnMessage = "";
		// 设置1M的缓冲区
		byte[] rs_b = new byte[1024 * 1024];
		Vector<byte[]> byteArr = new Vector<byte[]>();
		InetAddress ipaddress = null;

		// 统计字节长度
		int packagelen = 0;
		try {
			Socket socket = null;
			OutputStream out = null;
			InputStream in = null;
			boolean flag = true;
			try {
				// Failures while resolving the host or opening the socket return the
				// communication-error frame before any stream is used.
				ipaddress = InetAddress.getByName(toip);// host:IP地址
				socket = new Socket(ipaddress, port);
				out = socket.getOutputStream();
				in = socket.getInputStream();
			} catch (UnknownHostException e) {
				// 通讯异常
				returnMessage = "{||||FFFFF|1|||FFFFFF|9991|通讯异常|0}{}{T}";
				return returnMessage;
			} catch (Exception e) {
				// 通讯异常
				returnMessage = "{||||FFFFF|1|||FFFFFF|9991|通讯异常|0}{}{T}";
				return returnMessage;
			}
			/**
			 * 采用utf-8来接收
			 */
			try {
				out.write(message.getBytes("UTF-8"));
				// The 60000 ms limit is set after the write, so it applies only to the reads.
				socket.setSoTimeout(60 * 1000);
				// 协议数据交互
				Thread.sleep(2);
				// Reads until the peer closes the stream (-1) or the text decoded so far contains
				// {T}.
				while (flag) {
					int len = in.read(rs_b);// 以字节形式接收
					if (len == -1) break;// 对方已关闭连接
					byte[] serverSay = new byte[len];
					System.arraycopy(rs_b, 0, serverSay, 0, len);

					byteArr.add(serverSay);
					packagelen += len;

					if (len != -1) {
						// A multibyte UTF-8 character can be split across reads, so this per-chunk
						// text is only used to spot {T}.
						String rs = new String(rs_b, 0, len, "UTF-8");// 依据不同格式进行解析
						returnMessage += rs;
					}
					if (returnMessage.indexOf("{T}") != -1)

						break;
				}
				if (returnMessage.indexOf("{T}") != -1) {
					returnMessage = returnMessage.substring(0, returnMessage.indexOf("{T}") + 3);
				}
				// 用接收到的全部字节重新生成报文
				try {
					// Joins the chunks in arrival order into one array of packagelen bytes and
					// decodes it once, so characters split across reads come out whole.
					byte[] rs_bytes = new byte[packagelen];
					int allLength = 0;
					for (int i = 0; i < byteArr.size(); i++) {
						System.arraycopy(byteArr.get(i), 0, rs_bytes, allLength, byteArr.get(i).length);
						allLength += byteArr.get(i).length;
					}
					returnMessage = new String(rs_bytes, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return returnMessage;
			} catch (SocketTimeoutException e) {
				// 通讯超时
				returnMessage = "{||||FFFFF|1|||FFFFFF|9990|通讯超时|0}{}{T}";
				return returnMessage;
			} finally {
				// If closing throws, that exception replaces the pending return, and the outer
				// catch answers with the 9991 frame.
				in.close();
				out.close();
				socket.close();
			}
		} catch (UnknownHostException e) {
			// 通讯异常
			returnMessage = "{||||FFFFF|1|||FFFFFF|9991|通讯异常|0}{}{T}";
			return returnMessage;
		} catch (Exception e) {
			// 通讯异常
			returnMessage = "{||||FFFFF|1|||FFFFFF|9991|通讯异常|0}{}{T}";
			return returnMessage;
		}
	}
	
	
	/**
	 * 发送消息并接收消息（可设置超时时间，单位毫秒）
	 * 
	 * @param toip
	 * @param port
	 * @param message
	 * @return
	 */
	public String connect(String toip, int port, String message ,int timeOut) {
		// Works like connect without a timeout argument, but with a 4 MiB read buffer and a
		// caller-supplied read timeout.
		String returnMessage = "";

		// 设置4M的缓冲区
		byte[] rs_b = new byte[1024 * 1024 * 4];
		Vector<byte[]> byteArr = new Vector<byte[]>();

		InetAddress ipaddress = null;
		int packagelen = 0;
		try {
			Socket socket = null;
			OutputStream out = null;
			InputStream in = null;
			boolean flag = true;
			try {
				ipaddress = InetAddress.getByName(toip);// host:IP地址
				socket = new Socket(ipaddress, port);
				out = socket.getOutputStream();
				in = socket.getInputStream();
			} catch (UnknownHostException e) {
				// 通讯异常
				returnMessage = "{||||FFFFF|1|||FFFFFF|9991|通讯异常|0}{}{T}";
				return returnMessage;
			} catch (Exception e) {
				// 通讯异常
				returnMessage = "{||||FFFFF|1|||FFFFFF|9991|通讯异常|0}{}{T}";
				return returnMessage;
			}
			try {
				out.write(message.getBytes("UTF-8"));
				// Timeout is in milliseconds, and for Socket.setSoTimeout a value of 0 means reads
				// wait indefinitely.
				socket.setSoTimeout(timeOut);
				// 协议数据交互
				Thread.sleep(2);
				while (flag) {
					int len = in.read(rs_b);// 以字节形式接收
					if (len == -1) break;// 对方已关闭连接
					byte[] serverSay = new byte[len];
					System.arraycopy(rs_b, 0, serverSay, 0, len);
					byteArr.add(serverSay);
					packagelen += len;
					if (len != -1) {
						String rs = new String(rs_b, 0, len, "UTF-8");// 依据不同格式进行解析
						returnMessage += rs;
					}
					if (returnMessage.indexOf("{T}") != -1)
						break;
				}
				if (returnMessage.indexOf("{T}") != -1) {
					returnMessage = returnMessage.substring(0, returnMessage.indexOf("{T}") + 3);
				}
				// 用接收到的全部字节重新生成报文
				try {
					byte[] rs_bytes = new byte[packagelen];
					int allLength = 0;
					for (int i = 0; i < byteArr.size(); i++) {
						System.arraycopy(byteArr.get(i), 0, rs_bytes, allLength, byteArr.get(i).length);
						allLength += byteArr.get(i).length;
					}
					returnMessage = new String(rs_bytes, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return returnMessage;
			} catch (SocketTimeoutException e) {
				// 通讯超时
				returnMessage = "{||||FFFFF|1|||FFFFFF|9990|通讯超时|0}{}{T}";
				return returnMessage;

			} finally {
				in.close();
				out.close();
				socket.close();
			}
		} catch (UnknownHostException e) {
			// 通讯异常
			returnMessage = "{||||FFFFF|1|||FFFFFF|9991|通讯异常|0}{}{T}";
			return returnMessage;
		} catch (Exception e) {
			// 通讯异常
			returnMessage = "{||||FFFFF|1|||FFFFFF|9991|通讯异常|0}{}{T}";
			return returnMessage;
		}
	}

	/**
	 * 判断签名是否正确
	 * 
	 * @param signature
	 * @param bodyList
	 * @return
	 */
	public boolean isSignatureTrue(String signature, List<String> bodyList) {
		boolean result = false;
		// Unlike isSignaTure, no serial is prepended, so ["ab","c"] is signed as "abc". A null
		// element is appended as "null".
		String signed = "";
		Iterator<String> iter = bodyList.iterator();
		while (iter.hasNext()) {
			signed += iter.next();
		}
		// 判断传入的签名对不对
		if (MsgUtil.createSignature(signed).equals(signature)) {
			result = true;
		}

		return result;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getReq_id() {
		return req_id;
	}

	public void setReq_id(String req_id) {
		this.req_id = req_id;
	}

	public String getReq_secret() {
		return req_secret;
	}

	public void setReq_secret(String req_secret) {
		this.req_secret = req_secret;
	}

	public String getReq_signed() {
		return req_signed;
	}

	public void setReq_signed(String req_signed) {
		this.req_signed = req_signed;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getSerial_no() {
		return serial_no;
	}

	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}

	public String getDigitally_signed() {
		return digitally_signed;
	}

	public void setDigitally_signed(String digitally_signed) {
		this.digitally_signed = digitally_signed;
	}

	public String getEquipment() {
		return equipment;
	}

	public void setEquipment(String equipment) {
		this.equipment = equipment;
	}

	public String getResult_description() {
		return result_description;
	}

	public void setResult_description(String result_description) {
		this.result_description = result_description;
	}

	public int getResult_count() {
		return result_count;
	}

	public void setResult_count(int result_count) {
		this.result_count = result_count;
	}

	public String getResult_no() {
		return result_no;
	}

	public void setResult_no(String result_no) {
		this.result_no = result_no;
	}

	public String getPlatform_code() {
		return platform_code;
	}

	/**
	 * A null or empty value is replaced with "111111" when the message is assembled.
	 */
	public void setPlatform_code(String platform_code) {
		this.platform_code = platform_code;
	}

}
