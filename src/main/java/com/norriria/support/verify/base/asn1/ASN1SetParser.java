/*
 * Reads a SET's elements one at a time through readObject.
 */
package com.norriria.support.verify.base.asn1;

import java.io.IOException;

public interface ASN1SetParser extends DEREncodable {
	DEREncodable readObject() throws IOException;
}
