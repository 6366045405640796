/*
 * An LLVMException subtype that forwards a node and message unchanged to the superclass and
 * defines nothing else beyond its serial version.
 */
package com.oracle.truffle.llvm.managed.exceptions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.except.LLVMException;

public class ManagedStateException extends LLVMException {

    private static final long serialVersionUID = 1294270558428811112L;

    public ManagedStateException(Node node, String message) {
        super(node, message);
    }
}
