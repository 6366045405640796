// Stand-in for the GraalVM Truffle interop exception of the same name.
package com.oracle.truffle.api.interop;

public final class UnknownIdentifierException extends Exception {
    private UnknownIdentifierException(String identifier) {
        super("Unknown identifier: " + identifier);
    }

    public static UnknownIdentifierException create(String identifier) {
        return new UnknownIdentifierException(identifier);
    }
}
