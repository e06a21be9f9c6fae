/*
 * Checks that the signStr parameter built for a JSON body is a SHA256withRSA signature over that
 * body's UTF-8 bytes. The signature must verify with the gateway certificate from the test
 * resources, and must fail once one name in the body is changed.
 */
package com.norriria.support.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.List;

import net.norriria.interfaces.InterfaceParam;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C1: a gateway request's signStr (CertUtil.SignMsg with the shipped key file) and the gateway's certificate. */
@RunWith(RobolectricTestRunner.class)
public class CertUtilTest {

	@Test
	public void theCertificateVerifiesTheSignatureOfTheSentTextOnly() throws Exception {
		String json = "{\"loginAccount\":\"13800000000\",\"custName\":\"张三\"}";
		List<NameValuePair> params = new InterfaceParam().getParam(json);
		// The signature is expected at index 1 of getParam's list, so reordering the parameters
		// breaks this test.
		assertEquals("signStr", params.get(1).getName());
		Certificate cert = CertificateFactory.getInstance("X.509")
				.generateCertificate(getClass().getClassLoader().getResourceAsStream("gateway/mybank-public.cer"));
		assertTrue(verifies(cert, json, params.get(1).getValue()));
		assertFalse(verifies(cert, json.replace("张三", "李四"), params.get(1).getValue()));
	}

	/**
	 * Returns whether the Base64-decoded signStr verifies over the UTF-8 bytes of text; a
	 * different charset or algorithm would make even the unchanged text fail.
	 */
	private static boolean verifies(Certificate cert, String text, String signStr) throws Exception {
		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(cert);
		verifier.update(text.getBytes("UTF-8"));
		return verifier.verify(Base64.getDecoder().decode(signStr));
	}
}
