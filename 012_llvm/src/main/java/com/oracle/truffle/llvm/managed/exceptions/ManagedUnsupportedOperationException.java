/*
 * An LLVMException subtype that only forwards a node and message to the superclass; it stores no
 * extra state and overrides nothing.
 */
package com.oracle.truffle.llvm.managed.exceptions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.except.LLVMException;

public class ManagedUnsupportedOperationException extends LLVMException {

    private static final long serialVersionUID = 7761804737889864272L;

    public ManagedUnsupportedOperationException(Node node, String message) {
        super(node, message);
    }
}
