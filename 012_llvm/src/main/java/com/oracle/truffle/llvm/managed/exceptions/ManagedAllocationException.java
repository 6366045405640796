/*
 * An LLVMException subtype whose only constructor passes a node and message unchanged to the
 * superclass, adding no state of its own.
 */
package com.oracle.truffle.llvm.managed.exceptions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.except.LLVMException;

public class ManagedAllocationException extends LLVMException {

    private static final long serialVersionUID = -4553198795766447873L;

    public ManagedAllocationException(Node node, String message) {
        super(node, message);
    }
}
