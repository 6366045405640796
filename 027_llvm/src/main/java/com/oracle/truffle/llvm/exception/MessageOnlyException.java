/*
 * Wraps only a message in an LLVM exception, and its constructor always passes null as the node.
 */
package com.oracle.truffle.llvm.exception;

import com.oracle.truffle.llvm.runtime.except.LLVMException;

public class MessageOnlyException extends LLVMException {

    private static final long serialVersionUID = -1084209073210210383L;

    public MessageOnlyException(String message) {
        super(null, message);
    }
}
