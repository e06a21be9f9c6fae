package com.norriria.support;

public interface ICommonService {
	
	/**
	 * 执行交易
	 * @param request - 请求报文
	 * @return - 响应报文
	 * @throws Exception
	 */
	String execute(String request) throws Exception;
}
