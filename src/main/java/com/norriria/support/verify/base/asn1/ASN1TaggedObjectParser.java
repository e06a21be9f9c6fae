package com.norriria.support.verify.base.asn1;

import java.io.IOException;

/**
 * Parser for an ASN.1 tagged object.
 */

public interface ASN1TaggedObjectParser extends DEREncodable {
    int getTagNo();

    DEREncodable getObjectParser(int tag, boolean isExplicit) throws IOException;
}
