/*
 * Reports an access outside an object's bounds. It stores the object size and the accessed offset
 * and length, and formats them only when getMessage is called.
 */
package com.oracle.truffle.llvm.managed.exceptions;

import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.runtime.except.LLVMException;

public class OutOfBoundsAccessException extends LLVMException {
    private static final long serialVersionUID = 621173783126744591L;

    private final long objectSize;
    private final long accessOffset;
    private final long accessLength;

    public OutOfBoundsAccessException(Node location, long objectSize, long accessOffset, long accessLength) {
        super(location);
        this.objectSize = objectSize;
        this.accessOffset = accessOffset;
        this.accessLength = accessLength;
    }

    @Override
    public String getMessage() {
        // A one-byte access names a single byte; longer ones print an inclusive range, e.g. size
        // 16, offset 12, length 8 prints bytes 12 to 19.
        if (accessLength == 1) {
            return String.format("Out-of-bounds access (object size in bytes: %d, accessed byte: %d)", objectSize, accessOffset);
        } else {
            return String.format("Out-of-bounds access (object size in bytes: %d, accessed bytes: %d to %d)", objectSize, accessOffset, accessOffset + accessLength - 1);
        }
    }
}
