package com.norriria.support.verify.base.asn1;

/**
 * Object that can be given as a DER object.
  */
public interface DEREncodable
{
    /**
     * @return the DER object for this object.
     */
    DERObject getDERObject();
}
