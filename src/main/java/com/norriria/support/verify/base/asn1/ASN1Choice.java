package com.norriria.support.verify.base.asn1;

/**
 * Marker interface for an ASN.1 CHOICE object.
 */
public interface ASN1Choice {

}
