/*
 * NULL value whose instances all hash to -1 and equal any other ASN1Null, leaving only the
 * encoding to subclasses.
 */
package com.norriria.support.verify.base.asn1;

import java.io.IOException;

/**
 * ASN.1 NULL object; all instances are equal.
 */
public abstract class ASN1Null extends ASN1Object {
	@Override
	public int hashCode() {
		return -1;
	}

	@Override
	boolean asn1Equals(DERObject o) {
		return (o instanceof ASN1Null);
	}

	@Override
	public String toString() {
		return "NULL";
	}

	@Override
	abstract void encode(DEROutputStream out) throws IOException;
}
