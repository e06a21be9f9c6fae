/*
 * Signs and verifies text with SHA256withRSA, using a key pair from a PKCS#12 file. Each call to
 * SignMsg or VerifyMsg reloads the store through loadKeyStore and picks the first alias that holds
 * a private key through keyAlias. The signature passes between them through the shared lastSignMsg
 * field: SignMsg writes it, and VerifyMsg checks that same field, so a verify tests whatever was
 * signed or assigned last.
 */
package com.norriria.support.verify;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Enumeration;

import android.util.Base64;

/**
 * 数字证书签名、验签（PKCS#12 key文件）
 * 签名：用key文件中私钥对报文的UTF-8字节做SHA256withRSA签名，结果为不换行的Base64串，存于lastSignMsg。
 * key文件先按类路径查找，找不到再按文件路径打开。
 */
public class CryptNoRestrict implements CryptInf {

	private static final String ALGORITHM = "SHA256withRSA";

	/** 最近一次签名结果（Base64），验签时也作为待验证的签名 */
	public String lastSignMsg = "";

	@Override
	public boolean SignMsg(String TobeSigned, String KeyFile, String PassWord) throws Exception {
		KeyStore keyStore = loadKeyStore(KeyFile, PassWord);
		// One password unlocks both the store and the key entry; the cast holds because keyAlias
		// only returns key entries.
		PrivateKey key = (PrivateKey) keyStore.getKey(keyAlias(keyStore), PassWord.toCharArray());
		Signature signature = Signature.getInstance(ALGORITHM);
		signature.initSign(key);
		signature.update(TobeSigned.getBytes("UTF-8"));
		lastSignMsg = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		return true;
	}

	/**
	 * 用key文件中的证书验证lastSignMsg是否为TobeVerifySigned的签名
	 */
	@Override
	public boolean VerifyMsg(String TobeVerifySigned, String KeyFile, String PassWord) throws Exception {
		KeyStore keyStore = loadKeyStore(KeyFile, PassWord);
		Signature signature = Signature.getInstance(ALGORITHM);
		signature.initVerify(keyStore.getCertificate(keyAlias(keyStore)));
		signature.update(TobeVerifySigned.getBytes("UTF-8"));
		try {
			return signature.verify(Base64.decode(lastSignMsg, Base64.DEFAULT));
		} catch (Exception e) {
			// 签名不是合法的Base64或长度不符
			return false;
		}
	}

	@Override
	public String getLastSignMsg() {
		return lastSignMsg;
	}

	private static KeyStore loadKeyStore(String KeyFile, String PassWord) throws Exception {
		// The class path resource is tried first, and KeyFile is opened as a file path only when
		// it is absent, which throws if that fails too.
		InputStream in = CryptNoRestrict.class.getClassLoader().getResourceAsStream(KeyFile);
		if (in == null) {
			in = new FileInputStream(KeyFile);
		}
		try {
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(in, PassWord.toCharArray());
			return keyStore;
		} finally {
			// Closed in finally, so a wrong password or a corrupt file still releases the stream.
			in.close();
		}
	}

	/** key文件中第一个私钥条目的别名 */
	private static String keyAlias(KeyStore keyStore) throws Exception {
		Enumeration<String> aliases = keyStore.aliases();
		while (aliases.hasMoreElements()) {
			String alias = aliases.nextElement();
			if (keyStore.isKeyEntry(alias)) {
				return alias;
			}
		}
		throw new IllegalStateException("key文件中没有私钥");
	}
}
