/*
 * Base for encoders that write ASN.1 output to the OutputStream given at construction.
 */
package com.norriria.support.verify.base.asn1;

import java.io.OutputStream;

public abstract class ASN1Generator {
	protected OutputStream _out;

	public ASN1Generator(OutputStream out) {
		_out = out;
	}

	public abstract OutputStream getRawOutputStream();
}
