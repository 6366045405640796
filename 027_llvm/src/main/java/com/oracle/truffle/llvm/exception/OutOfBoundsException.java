/*
 * Reports an out-of-bounds access from the object size, the starting offset and the access width.
 * The message is formatted in getMessage, so only the three numbers and the node are stored.
 */
package com.oracle.truffle.llvm.exception;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.except.LLVMException;

public class OutOfBoundsException extends LLVMException {
    private static final long serialVersionUID = 621173783126744591L;
    private final long objectSize;
    private final long offset;
    private final long accessSize;

    public OutOfBoundsException(Node location, long size, long offset, long accessSize) {
        super(location);
        this.objectSize = size;
        this.offset = offset;
        this.accessSize = accessSize;
    }

    @Override
    public String getMessage() {
        // A one-byte access names a single byte, and wider accesses name an inclusive range. For
        // example, offset 8 with accessSize 4 prints bytes 8 to 11.
        if (accessSize == 1) {
            return String.format("Out-of-bounds access (object size in bytes: %d, accessed byte: %d)", objectSize, offset);
        } else {
            return String.format("Out-of-bounds access (object size in bytes: %d, accessed bytes: %d to %d)", objectSize, offset, offset + accessSize - 1);
        }
    }
}
