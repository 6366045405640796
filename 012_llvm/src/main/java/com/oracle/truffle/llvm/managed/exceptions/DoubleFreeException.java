/*
 * Signals a 'free' of an allocation that has already been freed, as an LLVM runtime exception.
 */
package com.oracle.truffle.llvm.managed.exceptions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.except.LLVMException;

public class DoubleFreeException extends LLVMException {

    private static final long serialVersionUID = 1192995744260540028L;

    public DoubleFreeException(Node nodeOrNull, String messageText) {
        super(nodeOrNull, messageText);
    }

    public static DoubleFreeException doubleFree() {
        // No node is attached, so the error carries only this fixed message.
        return new DoubleFreeException(null, "'free' of allocation that has already been freed");
    }

}
