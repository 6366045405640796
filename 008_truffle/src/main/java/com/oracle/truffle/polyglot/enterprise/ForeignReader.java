/*
 * Reader base for foreign-backed readers. Subclasses implement only the bulk read(char[], int,
 * int). The other read and transfer overloads are final and keep Reader's defaults, which route
 * through that method. Two helpers drain the whole stream as a string or as lines.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.CharBuffer;
import java.util.List;

import org.graalvm.nativebridge.ForeignObject;

abstract class ForeignReader extends Reader implements ForeignObject {

    @Override
    public abstract int read(char[] b, int off, int len) throws IOException;

    @Override
    public final int read(char[] b) throws IOException {
        return super.read(b);
    }

    @Override
    public final int read(CharBuffer target) throws IOException {
        return super.read(target);
    }

    @Override
    public final long transferTo(Writer out) throws IOException {
        return super.transferTo(out);
    }

    /**
     * Reads chunks of up to 8192 chars until read returns -1; an empty stream yields "".
     */
    public final String readAllAsString() throws IOException {
        StringBuilder result = new StringBuilder();
        char[] buffer = new char[8192];
        int len;
        while ((len = read(buffer, 0, buffer.length)) != -1) {
            result.append(buffer, 0, len);
        }
        return result.toString();
    }

    public final List<String> readAllLines() throws IOException {
        // Splits on \n, \r or \r\n without a trailing empty entry, so "a\nb\n" gives [a, b]; the
        // list from toList is unmodifiable.
        return readAllAsString().lines().toList();
    }
}
