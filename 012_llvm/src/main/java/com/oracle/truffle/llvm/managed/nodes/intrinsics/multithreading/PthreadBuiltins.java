/*
 * Thread builtins: PthreadCreate checks its arguments and runs the start routine through the
 * context's pthread call target, and PthreadEqual compares two long thread handles by value,
 * returning 1 or 0.
 */
package com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.syscalls.nodes.PosixFileContext;
import com.oracle.truffle.llvm.runtime.ContextExtension;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.llvm.LLVMBuiltin;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public final class PthreadBuiltins {
    public abstract static class PthreadCreate extends LLVMBuiltin {
        @Specialization
        protected int startThread(LLVMPointer attr, LLVMPointer startRoutine, ContextExtension.Key<PosixFileContext> slot) {
            // The start routine must be non-null before the call target is used; a null attr means default attributes.
            if (startRoutine.isNull()) {
                return 22; // EINVAL
            }
            // A non-null attr that the sync registry refuses to register ends the call with 0, and
            // the start routine never runs.
            if (!attr.isNull() && !slot.get(getContext()).syncRegistry.register(attr)) {
                return 0;
            }
            // The routine pointer is the first call argument and the second is null; the call's
            // return value is dropped and 0 is returned.
            getContext().getpThreadContext().getPthreadCallTarget().call(startRoutine, null);
            return 0;
        }
    }

    public abstract static class PthreadEqual extends LLVMBuiltin {
        @Specialization
        protected int equal(long thread0, long thread1) {
            return thread0 == thread1 ? 1 : 0;
        }
    }
}
