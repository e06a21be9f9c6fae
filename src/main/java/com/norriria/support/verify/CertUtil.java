/*
 * Signs a string by running CryptNoRestrict.SignMsg and returning the signature it leaves in
 * lastSignMsg. One overload uses a fixed classpath key file and password; the other takes both
 * from the caller.
 */
package com.norriria.support.verify;

public class CertUtil {

	/**
	 * 使用默认的key文件签名
	 * @param TobeSigned
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("static-access")
	public static String SignMsg(String TobeSigned) throws Exception
	{
		// A new instance per call, so lastSignMsg is read right after this call's own signing.
		CryptNoRestrict cryptNoRestrict = new CryptNoRestrict();
		String KeyFile="com/norriria/support/verify/mybank-public.pfx";
		String PassWord="<key-password>";
		cryptNoRestrict.SignMsg(TobeSigned, KeyFile, PassWord);
		return cryptNoRestrict.lastSignMsg;
	}
	
	/**
	 * 使用指定的key文件签名
	 * @param TobeSigned
	 * @param KeyFile
	 * @param PassWord
	 * @return
	 * @throws Exception
	 */
	public static String SignMsg(String TobeSigned,String KeyFile,String PassWord) throws Exception
	{
		CryptNoRestrict cryptNoRestrict = new CryptNoRestrict();
		cryptNoRestrict.SignMsg(TobeSigned, KeyFile, PassWord);
		return cryptNoRestrict.lastSignMsg;
	}

	public static void main(String[] args)	
	{
		try
		{
			String to_sign = "迈半克";
			// Signs a sample string with the default key and prints the result.
			String signed = SignMsg(to_sign);
			System.out.println(signed);
		}
		
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
}
