/*
 * Exception of LLVMException kind that ties a message and an underlying cause to the Node where it
 * arose.
 */
package com.oracle.truffle.llvm.a.c.d.a;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.except.LLVMException;

public final class i extends LLVMException {

    private static final long cJ = -165236179174859132L;

    public i(Node location, String message, Throwable cause) {
        super(location, message, cause);
    }

}
