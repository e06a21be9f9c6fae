package com.norriria.support.verify.base.asn1;

import java.io.IOException;

/**
 * Base class of the DER objects.
 */
public abstract class DERObject extends ASN1Encodable implements DERTags {
    /** Return the object */
    @Override
    public DERObject toASN1Object() {
        return this;
    }

    /** Writes the encoding of this object to the stream */
    abstract void encode(DEROutputStream out) throws IOException;

    @Override
    public abstract int hashCode();

    @Override
    public abstract boolean equals(Object o);
}
