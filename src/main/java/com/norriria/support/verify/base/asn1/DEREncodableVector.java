package com.norriria.support.verify.base.asn1;

/**
 * Base class of the vectors of ASN.1 encodable objects.
 */
public class DEREncodableVector {

}
