/*
 * Writes DER tag, length and contents, choosing the short or long length form by size.
 */
package com.norriria.support.verify.base.asn1;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stream the DER objects write their encodings to.
 */
public class DEROutputStream extends FilterOutputStream {

	public DEROutputStream(OutputStream os) {
		super(os);
	}

	/** Writes tag, definite length and contents. */
	void writeEncoded(int tag, byte[] bytes) throws IOException {
		write(tag);
		writeLength(bytes.length);
		out.write(bytes);
	}

	private void writeLength(int length) throws IOException {
		// Lengths below 128 fit in one byte.
		if (length < 0x80) {
			write(length);
			return;
		}
		// Counts the bytes the length needs: 300 = 0x012C needs 2, so 0x82 0x01 0x2C is written,
		// and write keeps only the low 8 bits of each shift.
		int size = 1;
		for (int val = length >>> 8; val != 0; val >>>= 8) {
			size++;
		}
		write(0x80 | size);
		for (int shift = (size - 1) * 8; shift >= 0; shift -= 8) {
			write(length >>> shift);
		}
	}
}
