/*
 * Reports an access through an illegal pointer. The message is built only in getMessage, from the
 * stored location text and address.
 */
package com.oracle.truffle.llvm.managed.exceptions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.except.LLVMException;

public class IllegalPointerAccessException extends LLVMException {

    private static final long serialVersionUID = 1L;

    /**
     * Holds the fieldName argument; the Node goes to the superclass instead.
     */
    private final String location;
    private final long address;

    public IllegalPointerAccessException(Node location, String fieldName, long address) {
        super(location);
        this.location = fieldName;
        this.address = address;
    }

    @Override
    public String getMessage() {
        // Address zero gets the null-pointer wording; any other address prints as 16 zero-padded
        // hex digits, e.g. 1 becomes 0x0000000000000001.
        if (address == 0) {
            return String.format("Illegal null pointer access in '%s'.", location);
        } else {
            return String.format("Illegal pointer access in '%s': 0x%016x", location, address);
        }
    }
}
