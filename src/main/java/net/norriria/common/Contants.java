/*
 * Holds config key names under which the nicknames of bound Sina and Tencent Weibo accounts are
 * saved.
 */
package net.norriria.common;

/**
 * 常量：第三方平台绑定后保存昵称所用的配置键（见 ClientConfigDao）。
 */
public class Contants {
	public static final String SINA_NAME = "sina_name";			// 新浪微博昵称
	public static final String TENCENT_NAME = "tencent_name";	// 腾讯微博昵称
}
