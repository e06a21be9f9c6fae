package com.norriria.support.verify.base.asn1;

import java.io.InputStream;

/**
 * Parser for an ASN.1 OCTET STRING, giving its content as a stream.
 */
public interface ASN1OctetStringParser extends DEREncodable {
	InputStream getOctetStream();
}
