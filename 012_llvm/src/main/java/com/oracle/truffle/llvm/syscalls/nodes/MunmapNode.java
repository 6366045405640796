/*
 * Serves munmap by releasing a managed mapping that is unmapped from its start: a DirectoryStream
 * target is closed once the unmapped length covers its whole size, and other targets or
 * non-managed pointers are left alone. Every path returns 0.
 */
package com.oracle.truffle.llvm.syscalls.nodes;

import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Fallback;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

public abstract class MunmapNode extends SyscallNode {

    /**
     * Dispatches on the object behind a managed pointer; only a DirectoryStream has anything to
     * release.
     */
    static abstract class UnmapTargetNode extends LLVMNode {

        abstract void release(Object target, long length);

        @Specialization
        void releaseStream(DirectoryStream stream, long length) {
            // Example: a stream of size 100 stays open for length 50 and is closed for length 100
            // or 200.
            if (length >= stream.size) {
                stream.close();
            }
        }

        @Fallback
        void releaseFallback(Object target, long length) {
            // nothing to release for other targets
        }

    }

    @Specialization
    int unmapManaged(LLVMManagedPointer pointer, long length,
            @Cached UnmapTargetNode target) {
        if (pointer.getOffset() == 0) {
            // only a mapping addressed at its start is released
            target.release(pointer.getObject(), length);
        }
        return 0;
    }

    @Fallback
    protected int fallback(Object target, Object length) {
        // nothing to unmap
        return 0;
    }

    @Override
    public final String getName() {
        return "munmap";
    }

}
