package com.norriria.support.verify.base.asn1;

/**
 * Base class of the objects that have an ASN.1 (DER) form.
 */
public abstract class ASN1Encodable implements DEREncodable {

	public DERObject getDERObject() {
		return toASN1Object();
	}

	public abstract DERObject toASN1Object();
}
