/*
 * Runtime error type that hands a source node, a message and a cause straight to LLVMException,
 * adding no state of its own.
 */
package com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.except.LLVMException;

public final class MultithreadingException extends LLVMException {

    private static final long serialVersionUID = -165236179174859132L;

    public MultithreadingException(Node location, String s, Throwable cause) {
        super(location, s, cause);
    }
}
