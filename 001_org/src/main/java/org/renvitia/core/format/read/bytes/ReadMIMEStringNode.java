package org.renvitia.core.format.read.bytes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.NodeChild;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.strings.TruffleString;

import org.renvitia.core.encoding.Encodings;
import org.renvitia.core.format.FormatNode;
import org.renvitia.core.format.read.SourceNode;

/**
 * Decodes quoted-printable bytes from the current source position to the source end and returns
 * them as a BINARY string.
 */
@NodeChild(value = "source", type = SourceNode.class)
public abstract class ReadMIMEStringNode extends FormatNode {

    @Specialization
    Object read(VirtualFrame frame, byte[] source,
            @Cached TruffleString.FromByteArrayNode fromByteArrayNode) {
        final int position = getSourcePosition(frame);
        final int end = getSourceEnd(frame);
        // Decoding never makes the output longer, so the remaining source length is enough space.
        byte[] store = new byte[end - position];
        int storeIndex = parseSource(source, position, end, store);

        // All remaining input counts as consumed, even when decoding stops early on a bad token.
        setSourcePosition(frame, end);

        // Only the first storeIndex bytes of store hold output.
        TruffleString tstring = fromByteArrayNode.execute(store, 0, storeIndex, Encodings.BINARY.tencoding, true);
        return createString(tstring, Encodings.BINARY);
    }

    @CompilerDirectives.TruffleBoundary
    private int parseSource(byte[] source, int position, int end, byte[] store) {
        /*
         * Quoted-printable decoding
         */

        final int sourceLength = end - position;
        int storeIndex = 0;

        // Loop over each source byte, looking for the start of a token
        byte c;
        int loopIndex = 0;
        if (sourceLength > 0) {
            // loopIndex is updated only by the loop increment, so after a break it still holds the
            // offset where the token that stopped decoding began.
            for (int i = position; i < end; i++, loopIndex = i - position) {
                c = (byte) (source[i] & 0xff);
                if (c == '=') { // QP token
                    // Is there a byte to read?
                    if (++i == end) {
                        // A trailing '=' ends decoding; the copy step after the loop then appends
                        // the '=' literally.
                        break;
                    }

                    // OK, get it.
                    c = (byte) (source[i] & 0xff);

                    // "=\r\n" is treated like "=\n", a soft line break that produces no byte.
                    if (i + 1 < end) {
                        // If there are two or more chars left then we can check for encoded CR LF
                        if (c == '\r' && ((byte) (source[i + 1] & 0xff) == '\n')) {
                            c = (byte) (source[++i] & 0xff); // Skip to the next char
                        }
                    }

                    // A soft line break produces no output byte.
                    if (c == '\n') { // If is \n then we just consume
                        continue;
                    }

                    // Look at the next char. Decode to hex or stop.
                    int c1;
                    // Both hex cases are accepted, since Character.digit handles both.
                    c1 = Character.digit(c, 16);
                    if (c1 == -1) {
                        // Bad hex
                        break;
                    }
                    // More to read?
                    if (++i == end) {
                        break;
                    }
                    // Get the next char. Decode to hex or stop.
                    c = (byte) (source[i] & 0xff);
                    int c2;
                    c2 = Character.digit(c, 16);
                    if (c2 == -1) {
                        break;
                    }

                    // Got our token, update
                    byte value = (byte) ((c1 << 4) | c2);
                    store[storeIndex++] = value;
                } else { // Normal
                    store[storeIndex++] = c;
                }
            }
        }

        // Our source may have been consumed. Copy what we did not touch
        final int storeLength = store.length;
        // After a break, the unparsed tail is copied verbatim. For example, with "ab=Z" loopIndex
        // is 2, so the 2 bytes "=Z" are appended after "ab".
        if (loopIndex < storeLength) {
            final int left = storeLength - loopIndex;
            System.arraycopy(source, position + loopIndex, store, storeIndex, left);
            storeIndex += left;
        }

        return storeIndex;
    }

}
