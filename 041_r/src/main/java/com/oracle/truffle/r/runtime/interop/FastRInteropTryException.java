/*
 * Runtime exception that wraps another; fillInStackTrace returns null, so no stack trace is
 * recorded.
 */
package com.oracle.truffle.r.runtime.interop;

public class FastRInteropTryException extends RuntimeException {

    public FastRInteropTryException(RuntimeException cause) {
        super(cause);
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        return null;
    }
}
