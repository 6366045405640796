/*
 * Handles the utimensat system call by reducing its arguments to a directory descriptor, a path
 * String, four second and nanosecond values, and the flags, which it hands to the context
 * extension. The three specializations form a chain. Raw long addresses are wrapped as native
 * pointers, a non-null path pointer is read into a String, and the String form does the work. A
 * null times pointer sets the marker nanosecond value on both timestamps. Otherwise two timespec
 * records are read through the two reader nodes the caller passes in.
 */
package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.memory.timespec.TimespecReadNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNode;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadStringNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class UtimensatNode extends SyscallBase {

    @Override
    public final String getName() {
        return "utimensat";
    }

    /**
     * Used only by utimensatWithPointer to turn a non-null path pointer into a String.
     */
    @Child private LLVMReadStringNode readStringNode = LLVMReadStringNodeGen.create();

    @Specialization
    protected long utimensatWithPath(long dirFd, String path, LLVMPointer times, long flags,
                    TimespecReadNode atimeReader, TimespecReadNode mtimeReader) {

        // Tracing happens before any memory is read, so a null path from the pointer form shows up
        // here as null.
        traceSyscall("utimensat on %s in directory fd %d", path, dirFd);

        try {

            long atimeSeconds, atimeNanos, mtimeSeconds, mtimeNanos;

            if (times.isNull()) {
                // no times given: both timestamps are set to the current time (UTIME_NOW)
                atimeSeconds = 0;
                atimeNanos = 1073741823L;
                mtimeSeconds = 0;
                mtimeNanos = 1073741823L;
            } else {

                // Entry 0 of the times array gives the access time and entry 1 the modification
                // time. Each entry is read by its own reader node.
                TimespecReadNode.Timespec atime = atimeReader.readTimespec(times, 0);
                atimeSeconds = atime.seconds;
                atimeNanos = atime.nanoseconds;

                TimespecReadNode.Timespec mtime = mtimeReader.readTimespec(times, 1);
                mtimeSeconds = mtime.seconds;
                mtimeNanos = mtime.nanoseconds;

            }
            // The extension reports errors by throwing SyscallFailure. The catch below returns the
            // value that failure carries, so callers get a numeric result and no exception.
            return getContextExtension().utimensat(dirFd, path, atimeSeconds, atimeNanos, mtimeSeconds, mtimeNanos, flags);
        } catch (AtomicContext.SyscallFailure e) {
            return e.getReturnValue();
        }
    }

    @Specialization
    protected long utimensatWithPointer(long dirFd, LLVMPointer path, LLVMPointer times, long flags,
                    TimespecReadNode atimeReader, TimespecReadNode mtimeReader) {
        // A null path pointer becomes a null String and is not read from memory.
        return utimensatWithPath(dirFd, path.isNull() ? null : readStringNode.executeWithTarget(path), times, flags, atimeReader, mtimeReader);
    }

    @Specialization
    protected long utimensatNative(long dirFd, long path, long times, long flags,
                    TimespecReadNode atimeReader, TimespecReadNode mtimeReader) {
        // Both raw addresses become native pointers, so they then get the same null checks and
        // reads as the pointer form.
        return utimensatWithPointer(dirFd, LLVMNativePointer.create(path), LLVMNativePointer.create(times), flags, atimeReader, mtimeReader);
    }
}
