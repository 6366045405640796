/*
 * An LLVMException carrying only a message; the constructor always passes a null node, so no
 * location is attached.
 */
package com.oracle.truffle.llvm.managed.exceptions;

import com.oracle.truffle.llvm.runtime.except.LLVMException;

public class ManagedMessageException extends LLVMException {

    private static final long serialVersionUID = -1084209073210210383L;

    public ManagedMessageException(String message) {
        super(null, message);
    }
}
