/*
 * Shared string and int codes for account, transaction, order, point, message, loan,
 * recommendation and product types used across the app. Most fields are public static but not
 * final, so any class can reassign them at runtime. Only the loan, recommendation,
 * enterprise-number and result-code groups are final.
 */
package net.norriria.utils;

public class Constant {

	/**
	 * Codes are kept as zero-padded strings, so comparisons must use equals on the text and not
	 * numeric values: "03" and "3" differ.
	 */
	public static String ENTERPRISE_TYPE_03 = "03";
	public static String ENTERPRISE_TYPE_04 = "04";
	public static String ENTERPRISE_TYPE_05 = "05";

	/*************************** 会员类型 ********************************/
	public static String BANKACCT_TYPE_03 = "03"; // 银行账户为个人类型
	public static String BANKACCT_TYPE_02 = "02"; // 银行账户为企业类型

	public static String TXN_TYPE_9002 = "9002"; // 会员账户交易查询
	public static String TXN_TYPE_9001 = "9001"; // 会员开户主信息查询
	public static String TXN_TYPE_9000 = "9000"; // 会员开户

	// 会员注册完善信息中证件类型；身份证：01 临时身份证：02
	public static String ACCT_TYPE_01 = "01";
	public static String ACCT_TYPE_02 = "02";

	// 标的状态
	public static String ORDER_STATE_0 = "0"; // 未开始
	public static String ORDER_STATE_1 = "1"; // 进行中
	public static String ORDER_STATE_2 = "2"; // 已结束

	// 获取交易查询筛选栏
	public static String TXN_TYPE_9005 = "9005";

	// 区别交易查询筛选栏
	public static String DELIMITER = "*";

	// 获取交易查询筛选栏类型
	public static String TXN_TYPE_9006 = "9006";

	// 获取交易查询自定义信息筛选栏
	public static String TXN_TYPE_9007 = "9007";

	public static String DELIMITER2 = "*";

	/* 获取家园积分的类型 */

	public static String LOGIN_POINT_TYPE = "01"; // 登录积分的类型
	public static String SIGN_POINT_TYPE = "02"; // 签到积分类型
	public static String COMMENT_POINT_TYPE = "03"; // 评论积分类型
	public static String SHARE_POINT_TYPE = "04"; // 分享积分类型
	public static String INVITE_POINT_TYPE = "05"; // 邀请积分类型
	public static String REG_POINT_TYPE = "06"; // 注册iBank积分类型

	/* 家园评论签到兑换购买标记 */
	public static String COMMENT_SIGN = "comment"; // 评论标记
	public static String EXCHANGE_SIGN = "exchange"; // 兑换标记
	public static String BUY_SIGN = "buy"; // 购买标记

	/* 查询消息中心列表 */
	public static String MSG_CENTER_TYPE_1 = "1"; // 全部
	public static String MSG_CENTER_TYPE_2 = "2"; // 未读
	public static String MSG_CENTER_TYPE_3 = "3"; // 已阅
	public static String MSG_CENTER_TYPE_4 = "4"; // 我的收件

	public static String PRODUCT_TYPE_101 = "101";
	public static String PRODUCT_TYPE_102 = "102";
	public static String PRODUCT_TYPE_103 = "103";
	public static String PRODUCT_TYPE_201 = "201";
	public static String PRODUCT_TYPE_202 = "202";
	public static String PRODUCT_TYPE_203 = "203";

	/*************************** 贷款方类型 ********************************/
	public static final String LOAN_TYPE_1 = "1";
	public static final String LOAN_TYPE_2 = "2";
	public static final String LOAN_TYPE_3 = "3";
	public static final String LOAN_TYPE_4 = "4";

	/*************************** 理财推荐类型 ********************************/
	public static final String RECOMMEND_TYPE_0 = "0";
	public static final String RECOMMEND_TYPE_1 = "1";
	public static final String RECOMMEND_TYPE_2 = "2";
	public static final String RECOMMEND_TYPE_3 = "3";
	
	/**
	 * Display names pair by suffix with RECOMMEND_TYPE_0 to _3: high yield, steady, money-market
	 * fund and investment.
	 */
	public static final String RECOMMEND_TYPE_NAME_0 = "高收益";
	public static final String RECOMMEND_TYPE_NAME_1 = "稳健型";
	public static final String RECOMMEND_TYPE_NAME_2 = "货币基金";
	public static final String RECOMMEND_TYPE_NAME_3 = "投资理财";
	
	/*************************** 企业 ********************************/
	public static final int ENTERPRISE_20000 = 20000;
	
	/*************************** 返回码 ********************************/
	public static final int RESULT_CODE_0000 = 1000;
	public static final int RESULT_CODE_9999 = 9999;
}
