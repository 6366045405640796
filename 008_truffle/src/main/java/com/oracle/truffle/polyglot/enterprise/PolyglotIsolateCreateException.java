/*
 * Exception for a failed polyglot isolate creation, with a message built from a native error code,
 * a plain text or a wrapped cause.
 */
package com.oracle.truffle.polyglot.enterprise;

import org.graalvm.jniutils.JNIEntryPoint;

final class PolyglotIsolateCreateException extends IllegalStateException {

    private static final long serialVersionUID = 3204147025383491823L;

    private PolyglotIsolateCreateException(int error, String message) {
        super(String.format("Polyglot Isolate creation failed with error %d: %s", error, message));
    }

    PolyglotIsolateCreateException(String message) {
        super("Polyglot Isolate creation failed: " + message);
    }

    PolyglotIsolateCreateException(Throwable cause) {
        // If the cause has no message, the text ends in "null" through string concatenation.
        super("Polyglot Isolate creation failed: " + cause.getMessage(), cause);
    }

    /**
     * Lets native code build the coded form, whose constructor is private; error 5 with "x" gives
     * "...failed with error 5: x".
     */
    @JNIEntryPoint
    static PolyglotIsolateCreateException create(int error, String message) {
        return new PolyglotIsolateCreateException(error, message);
    }
}
