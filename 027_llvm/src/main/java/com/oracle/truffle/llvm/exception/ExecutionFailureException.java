/*
 * Defines an LLVM runtime exception that passes its node location and message unchanged to the
 * LLVMException constructor.
 */
package com.oracle.truffle.llvm.exception;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.except.LLVMException;

public class ExecutionFailureException extends LLVMException {

    private static final long serialVersionUID = 5786393278065986460L;

    public ExecutionFailureException(Node node, String message) {
        super(node, message);
    }
}
