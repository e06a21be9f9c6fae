/*
 * Wraps android.util.Log behind a global on/off switch and a minimum level: each public method
 * maps to a level from 1 (verbose) to 5 (error) and goes through outCLog, which drops the message
 * when the switch is off or the level is below outCLogLevel. The switch starts false, so nothing
 * is written until setLogSwitch(true) is called.
 */
package net.norriria.cache;

import android.util.Log;

/**
 * 此类用于输出控制，各方法依据日志级别输出
 */
public class CLog {
	// LOG输出控制 true输出LOG，false不输出
	private static boolean logSwitch = false;
	// 日志级别1-5级，数值越大等级越高
	protected static final int outCLogLevel = 1;

	/** verbose级别日志 */
	public static void v(String clsName, String log) {
		outCLog(LOGLEVEL_VERBOSE, clsName, log);
	}

	/** debug级别日志 */
	public static void d(String clsName, String log) {
		outCLog(LOGLEVEL_DEBUG, clsName, log);
	}

	/** info级别日志 */
	public static void i(String clsName, String log) {
		outCLog(LOGLEVEL_INFO, clsName, log);
	}

	/** warn级别日志 */
	public static void w(String clsName, String log) {
		outCLog(LOGLEVEL_WARN, clsName, log);
	}

	/** error级别日志 */
	public static void e(String clsName, String log) {
		outCLog(LOGLEVEL_ERROR, clsName, log);
	}
	
	public static void d(String TAG, Object obj) {
		// toString is called before outCLog checks the switch, so a null obj throws even while
		// logging is off.
		outCLog(LOGLEVEL_DEBUG, TAG, obj.toString());
	}

	/** LOG日志实际输出 */
	protected static void outCLog(int logType, String clsName, String log) {

		if (!getLogStatus())
			return;
		// With outCLogLevel at 1, every defined level passes this check and only the switch
		// filters output.
		if (logType < outCLogLevel)
			return;

		// A level outside 1 to 5 matches no case and is silently dropped.
		switch (logType) {
		case LOGLEVEL_VERBOSE:
			Log.v(clsName, log);
			break;
		case LOGLEVEL_DEBUG:
			Log.d(clsName, log);
			break;
		case LOGLEVEL_INFO:
			Log.i(clsName, log);
			break;
		case LOGLEVEL_WARN:
			Log.w(clsName, log);
			break;
		case LOGLEVEL_ERROR:
			Log.e(clsName, log);
			break;
		}

	}

	public static boolean getLogStatus() {
		return logSwitch;
	}

	public static void setLogSwitch(boolean log) {
		logSwitch = log;
	}

	// 日志级别
	protected static final int LOGLEVEL_VERBOSE = 1;
	protected static final int LOGLEVEL_DEBUG = 2;
	protected static final int LOGLEVEL_INFO = 3;
	protected static final int LOGLEVEL_WARN = 4;
	protected static final int LOGLEVEL_ERROR = 5;

}
