/*
 * An LLVMException subtype that carries a location node and a message, handing both unchanged to
 * the superclass and adding no behavior.
 */
package com.oracle.truffle.llvm.managed.exceptions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.except.LLVMException;

public class ManagedAssertionException extends LLVMException {

    private static final long serialVersionUID = -6116611665752418357L;

    public ManagedAssertionException(Node locationNode, String message) {
        super(locationNode, message);
    }
}
