package com.norriria.support.verify.base.asn1;

/**
 * ASN.1 tag values used in this package.
 */
public interface DERTags {
	int OCTET_STRING = 0x04;

	/** flag bit of a constructed encoding */
	int CONSTRUCTED = 0x20;
}
