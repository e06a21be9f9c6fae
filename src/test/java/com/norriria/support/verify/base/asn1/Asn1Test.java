/*
 * Checks that an octet string split into two segments is read as the segments joined, in both the
 * indefinite-length and definite-length constructed forms. It also checks that the stream parser
 * turns that string into an object equal to the primitive DER form, and that it encodes back to
 * exactly those bytes. The helpers build DER through DEROutputStream and join byte arrays.
 */
package com.norriria.support.verify.base.asn1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

/** C3: the package's parsers read the octet strings that DEROutputStream wrote. */
public class Asn1Test {

	@Test
	public void aConstructedOctetStringReadsAsItsSegmentsJoined() throws Exception {
		// More than 127 bytes, so DER writes this segment's length in long form, which the parser
		// must also handle.
		byte[] big = new byte[300];
		Arrays.fill(big, (byte) 7);
		byte[] segments = concat(der(DERTags.OCTET_STRING, "abc".getBytes("UTF-8")), der(DERTags.OCTET_STRING, big));
		byte[] joined = concat("abc".getBytes("UTF-8"), big);
		int constructed = DERTags.CONSTRUCTED | DERTags.OCTET_STRING;
		// A length byte of 0x80 opens the indefinite form, and the two trailing zero bytes are its
		// end-of-contents marker.
		byte[] indefinite = concat(new byte[] { (byte) constructed, (byte) 0x80 }, segments, new byte[2]);
		for (byte[] encoding : new byte[][] { indefinite, der(constructed, segments) }) {
			ASN1ObjectParser parser = new ASN1ObjectParser(constructed, 0, new ByteArrayInputStream(encoding));
			ASN1OctetStringParser octets = (ASN1OctetStringParser) parser._aIn.readObject();
			assertArrayEquals(joined, octets.getOctetStream().readAllBytes());
			// After the one octet string nothing is left, so the next read returns null.
			assertNull(parser._aIn.readObject());
		}
		// both encodings are the same value, and it is written back in the primitive DER form
		DERObject fromConstructed = new ASN1StreamParser(new ByteArrayInputStream(indefinite)).readObject().getDERObject();
		byte[] primitive = der(DERTags.OCTET_STRING, joined);
		assertEquals(new ASN1StreamParser(new ByteArrayInputStream(primitive)).readObject().getDERObject(), fromConstructed);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		fromConstructed.encode(new DEROutputStream(out));
		assertArrayEquals(primitive, out.toByteArray());
		// Two separately built nulls compare equal, while a null and an octet string do not.
		assertEquals(nul(), nul());
		assertNotEquals(nul(), fromConstructed);
	}

	private static ASN1Null nul() {
		return new ASN1Null() {
			// Writes the ASN.1 NULL tag 0x05 with empty contents.
			void encode(DEROutputStream out) throws IOException {
				out.writeEncoded(0x05, new byte[0]);
			}
		};
	}

	private static byte[] der(int tag, byte[] contents) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new DEROutputStream(out).writeEncoded(tag, contents);
		return out.toByteArray();
	}

	/**
	 * Appends the parts in the order given; with no parts the result is an empty array.
	 */
	private static byte[] concat(byte[]... parts) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.write(part);
		}
		return out.toByteArray();
	}
}
