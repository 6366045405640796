/*
 * Defines a general-purpose LLVM runtime exception whose node and message go straight to the
 * LLVMException constructor.
 */
package com.oracle.truffle.llvm.exception;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.except.LLVMException;

public class GenericRuntimeException extends LLVMException {

    private static final long serialVersionUID = 1L;

    public GenericRuntimeException(Node node, String message) {
        super(node, message);
    }

}
