package com.norriria.support.verify.base.asn1;

import java.io.InputStream;

/**
 * Wraps the content stream in an {@link ASN1StreamParser}; the tag arguments are not used.
 */
public class ASN1ObjectParser {
	ASN1StreamParser _aIn;

	protected ASN1ObjectParser(int baseTag, int tagNumber, InputStream contentStream) {
		_aIn = new ASN1StreamParser(contentStream);
	}

}
