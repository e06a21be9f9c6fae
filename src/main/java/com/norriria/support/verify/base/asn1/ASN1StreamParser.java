package com.norriria.support.verify.base.asn1;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Reads BER/DER encoded objects one after another from a stream. An OCTET STRING, primitive or
 * constructed (definite or indefinite length), is returned as an {@link ASN1OctetStringParser}
 * whose content is read from the stream as it is consumed.
 */
public class ASN1StreamParser {
	private final InputStream _in;

	public ASN1StreamParser(InputStream in) {
		_in = in;
	}

	/**
	 * @return the next object, or null at the end of the stream or at an end-of-contents marker.
	 */
	public DEREncodable readObject() throws IOException {
		int tag = _in.read();
		if (tag == -1) {
			return null;
		}
		int length = readLength();
		if (tag == 0x00) {
			// end-of-contents of an indefinite length encoding
			if (length != 0) {
				throw new IOException("malformed end-of-contents");
			}
			return null;
		}
		if ((tag & ~DERTags.CONSTRUCTED) != DERTags.OCTET_STRING) {
			throw new IOException("unsupported tag: " + tag);
		}
		if ((tag & DERTags.CONSTRUCTED) != 0) {
			InputStream segments = length < 0 ? _in : new DefiniteLengthInputStream(_in, length);
			return new OctetStringParser(new ConstructedOctetStream(new ASN1StreamParser(segments)));
		}
		if (length < 0) {
			throw new IOException("indefinite length in a primitive encoding");
		}
		return new OctetStringParser(new DefiniteLengthInputStream(_in, length));
	}

	/** @return the length, or -1 for the indefinite form */
	private int readLength() throws IOException {
		int length = _in.read();
		if (length < 0) {
			throw new EOFException("end of stream where a length was expected");
		}
		if (length == 0x80) {
			return -1;
		}
		if (length > 0x7f) {
			int size = length & 0x7f;
			if (size > 4) {
				throw new IOException("length of " + size + " octets is too long");
			}
			length = 0;
			for (int i = 0; i < size; i++) {
				int next = _in.read();
				if (next < 0) {
					throw new EOFException("end of stream inside a length");
				}
				length = (length << 8) | next;
			}
			if (length < 0) {
				throw new IOException("negative length");
			}
		}
		return length;
	}

	/** The contents of a definite length encoding. */
	private static class DefiniteLengthInputStream extends InputStream {
		private final InputStream _in;
		private int _remaining;

		DefiniteLengthInputStream(InputStream in, int length) {
			_in = in;
			_remaining = length;
		}

		@Override
		public int read() throws IOException {
			if (_remaining == 0) {
				return -1;
			}
			int b = _in.read();
			if (b < 0) {
				throw new EOFException("end of stream with " + _remaining + " octets left");
			}
			_remaining--;
			return b;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			if (_remaining == 0) {
				return -1;
			}
			if (len == 0) {
				return 0;
			}
			int numRead = _in.read(b, off, Math.min(len, _remaining));
			if (numRead < 0) {
				throw new EOFException("end of stream with " + _remaining + " octets left");
			}
			_remaining -= numRead;
			return numRead;
		}
	}

	private static class OctetStringParser implements ASN1OctetStringParser {
		private final InputStream _octets;

		OctetStringParser(InputStream octets) {
			_octets = octets;
		}

		public InputStream getOctetStream() {
			return _octets;
		}

		/** Reads the rest of the contents into a DER OCTET STRING. */
		public DERObject getDERObject() {
			ByteArrayOutputStream bOut = new ByteArrayOutputStream();
			byte[] buf = new byte[512];
			try {
				int numRead;
				while ((numRead = _octets.read(buf, 0, buf.length)) >= 0) {
					bOut.write(buf, 0, numRead);
				}
			} catch (IOException e) {
				throw new IllegalStateException("cannot read the octet string: " + e.getMessage(), e);
			}
			return new OctetString(bOut.toByteArray());
		}
	}

	private static class OctetString extends ASN1Object {
		private final byte[] _string;

		OctetString(byte[] string) {
			_string = string;
		}

		@Override
		public int hashCode() {
			return Arrays.hashCode(_string);
		}

		@Override
		boolean asn1Equals(DERObject o) {
			return (o instanceof OctetString) && Arrays.equals(_string, ((OctetString) o)._string);
		}

		@Override
		void encode(DEROutputStream out) throws IOException {
			out.writeEncoded(OCTET_STRING, _string);
		}
	}
}
