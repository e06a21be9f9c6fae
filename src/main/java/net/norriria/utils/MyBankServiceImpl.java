package net.norriria.utils;

/**
 * 网银业务服务。调用方（LoginPwdSendCodeActivity）只创建实例，不调用其方法。
 */
public class MyBankServiceImpl {
}
