/*
 * An LLVMException subtype whose constructor hands its location node and message straight to the
 * superclass, adding nothing else.
 */
package com.oracle.truffle.llvm.managed.exceptions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.except.LLVMException;

public class ManagedTrapException extends LLVMException {
    private static final long serialVersionUID = 1L;

    public ManagedTrapException(Node location, String message) {
        super(location, message);
    }
}
