/*
 * Wraps a value that the code did not expect. Unlike the other exceptions here, it is a plain
 * RuntimeException with no node.
 */
package com.oracle.truffle.llvm.managed.exceptions;

import com.oracle.truffle.llvm.managed.LibraryRegistry;

public class UnexpectedValueException extends RuntimeException {

    private static final long serialVersionUID = 1197576402915558701L;

    private final Object value;

    public UnexpectedValueException(Object value) {
        this.value = value;
    }

    @Override
    public String getMessage() {
        if (value == null) {
            return "Unexpected null value.";
        } else {
            // A non-null value is shown with its class name from LibraryRegistry.describeClass and
            // its toString text.
            return String.format("Unexpected value of class %s: %s", LibraryRegistry.describeClass(value.getClass()), value.toString());
        }
    }
}
