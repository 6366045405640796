/*
 * Reports an illegal pointer access. It stores the operation name and the raw address, and builds
 * the message in getMessage instead of passing a message to the superclass.
 */
package com.oracle.truffle.llvm.exception;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.except.LLVMException;

public class IllegalPointerAccessException extends LLVMException {
    private static final long serialVersionUID = 1L;
    private final String operation;
    private final long address;

    public IllegalPointerAccessException(Node location, String operation, long address) {
        super(location);
        this.operation = operation;
        this.address = address;
    }

    @Override
    public String getMessage() {
        // An address of zero is reported as a null access. Any other address prints as 16
        // zero-padded hex digits, so 0x1f shows as 0x000000000000001f.
        if (address == 0) {
            return String.format("Illegal null pointer access in '%s'.", operation);
        } else {
            return String.format("Illegal pointer access in '%s': 0x%016x", operation, address);
        }
    }
}
