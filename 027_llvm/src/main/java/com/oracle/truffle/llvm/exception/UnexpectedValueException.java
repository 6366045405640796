/*
 * Unlike the other exceptions in this package, this one extends RuntimeException directly and
 * carries no node. It stores the offending value and describes it only when the message is read.
 */
package com.oracle.truffle.llvm.exception;

import com.oracle.truffle.llvm.managed.ClassUtils;

/**
 * Use this exception when encountering unexpected values.
 */
public class UnexpectedValueException extends RuntimeException {
    private static final long serialVersionUID = 1197576402915558701L;
    private final Object value;

    public UnexpectedValueException(Object value) {
        this.value = value;
    }

    @Override
    public String getMessage() {
        // Null is handled first because value.getClass() would throw on it.
        if (value == null) {
            return "Unexpected null value.";
        } else {
            return String.format("Unexpected value of class %s: %s", ClassUtils.describeClass(value.getClass()), value.toString());
        }
    }
}
