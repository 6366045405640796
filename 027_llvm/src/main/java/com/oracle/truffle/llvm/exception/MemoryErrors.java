/*
 * Defines an LLVM exception for memory errors, built from a node and message, plus a factory for
 * the double-free error.
 */
package com.oracle.truffle.llvm.exception;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.except.LLVMException;

public class MemoryErrors extends LLVMException {
    private static final long serialVersionUID = 1192995744260540028L;

    public MemoryErrors(Node node, String message) {
        super(node, message);
    }

    /**
     * Passes null as the node, so callers need no node to report a double free.
     */
    public static MemoryErrors doubleFree() {
        return new MemoryErrors(null, "'free' of allocation that has already been freed");
    }
}
