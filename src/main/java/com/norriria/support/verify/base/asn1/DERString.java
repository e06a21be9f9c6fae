package com.norriria.support.verify.base.asn1;

/**
 * DER object with a string value.
  */
public interface DERString
{
    /**
     * @return the string value of the object.
     */
    String getString();
}
