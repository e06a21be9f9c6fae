/*
 * Holds shared string constants for result codes and loading state; LOADING itself is null, while
 * LOADING_FINISH carries text.
 */
package net.norriria.utils;

/**
 * 常量
 * 
 * 
 */
public class ResultConstant {

	public static final String RESULT_0000 = "0000";
	public static final String RESULT_1115 = "1115";
	public static final String WAIG_DLG = "";
	//提示加载中标识
	public static final String LOADING = null;
	//提示加载完成标识
	public static final String LOADING_FINISH = "加载完成";

}
