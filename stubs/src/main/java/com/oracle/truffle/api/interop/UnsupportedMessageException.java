// Stand-in for the GraalVM Truffle interop exception of the same name.
package com.oracle.truffle.api.interop;

public final class UnsupportedMessageException extends Exception {
    private UnsupportedMessageException() {
        super("Unsupported message");
    }

    public static UnsupportedMessageException create() {
        return new UnsupportedMessageException();
    }
}
