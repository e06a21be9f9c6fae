package com.norriria.support.verify.base.asn1;

/**
 * A high level ASN1 encodable Vector
 * 
 */
public class ASN1EncodableVector extends DEREncodableVector {

}
