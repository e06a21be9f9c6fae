package com.norriria.support.verify.base.asn1;

/**
 * Base class of the ASN.1 objects: two objects are equal when their ASN.1 values are.
 */
public abstract class ASN1Object extends DERObject {

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		return (o instanceof DEREncodable) && asn1Equals(((DEREncodable) o).getDERObject());
	}

	abstract boolean asn1Equals(DERObject o);
}
