/*
 * Checked exception that carries an integer error code, read back through getErrorCode, with no
 * message or cause attached.
 */
package com.oracle.truffle.espresso.redefinition;

public class RedefinitionNotSupportedException extends Exception {
    private static final long serialVersionUID = -5767957395371919542L;
    private final int errorCode;

    public RedefinitionNotSupportedException(int code) {
        this.errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
