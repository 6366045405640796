/*
 * An LLVMException subtype whose one constructor forwards its node and message to the superclass,
 * with no extra fields or methods.
 */
package com.oracle.truffle.llvm.managed.exceptions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.except.LLVMException;

public class ManagedNotImplementedException extends LLVMException {
    private static final long serialVersionUID = 5786393278065986460L;

    public ManagedNotImplementedException(Node node, String message) {
        super(node, message);
    }
}
