/*
 * Contract for signing and verifying text with a key file and password, with getLastSignMsg giving
 * the latest signature.
 */
package com.norriria.support.verify;

/**
 * 
 * @ClassName: CryptInf
 * @Description: 数字证书签名，验签接口
 */
public interface CryptInf {

	public boolean SignMsg(String TobeSigned, String KeyFile, String PassWord) throws Exception;
	
	public boolean VerifyMsg(String TobeVerifySigned, String KeyFile, String PassWord) throws Exception;
	
	public String getLastSignMsg();

}
