/*
 * Joins the content streams of successive octet string parsers into one InputStream, moving to the
 * next parser whenever a stream ends.
 */
package com.norriria.support.verify.base.asn1;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the octet string parsers returned by the underlying parser one after
 * another, as a single stream of their contents.
 */

class ConstructedOctetStream extends InputStream {
    private InputStream _currentStream;
    /**
     * While _currentStream is null, true means no parser has been read yet and false means all
     * parsers are used up.
     */
    private boolean _first = true;
    private final ASN1StreamParser _parser;

    ConstructedOctetStream(ASN1StreamParser parser) {
        _parser = parser;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (_currentStream == null) {
            if (!_first) {
                return -1;
            }

            // The first read pulls the first parser; a null result means there is no content, so
            // -1 is returned.
            ASN1OctetStringParser s = (ASN1OctetStringParser) _parser.readObject();
            if (s == null) {
                return -1;
            }

            _first = false;
            _currentStream = s.getOctetStream();
        }

        int totalRead = 0;

        // Keeps filling the buffer until len bytes are read, switching to the next parser's stream
        // whenever the current one ends.
        for (;;) {
            int numRead = _currentStream.read(b, off + totalRead, len - totalRead);
            if (numRead >= 0) {
                totalRead += numRead;
                if (totalRead == len) {
                    break;
                }
            } else {
                ASN1OctetStringParser aos = (ASN1OctetStringParser) _parser.readObject();
                if (aos == null) {
                    _currentStream = null;
                    // With no parser left, the bytes already read are returned, or -1 if there are
                    // none; later reads return -1 because _first is false.
                    return totalRead < 1 ? -1 : totalRead;
                }
                _currentStream = aos.getOctetStream();
            }
        }
        return totalRead;
    }

    @Override
    public int read() throws IOException {
        if (_currentStream == null) {
            if (!_first) {
                return -1;
            }

            ASN1OctetStringParser s = (ASN1OctetStringParser) _parser.readObject();
            if (s == null) {
                return -1;
            }

            _first = false;
            _currentStream = s.getOctetStream();
        }

        // Advances through the parsers until one yields a byte.
        for (;;) {
            int b = _currentStream.read();
            if (b >= 0) {
                return b;
            }

            ASN1OctetStringParser s = (ASN1OctetStringParser) _parser.readObject();
            if (s == null) {
                _currentStream = null;
                return -1;
            }

            _currentStream = s.getOctetStream();
        }
    }
}
