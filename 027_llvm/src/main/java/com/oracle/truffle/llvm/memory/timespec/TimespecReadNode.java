/*
 * Reads one element of an array of 16-byte records, each holding a 64-bit seconds field followed
 * by a 64-bit nanoseconds field, from an LLVM pointer at a given index. It uses one cached i64
 * offset load per field and returns the pair as a Timespec value.
 */
package com.oracle.truffle.llvm.memory.timespec;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Cached;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI64LoadNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class TimespecReadNode extends LLVMNode {
    @CompilerDirectives.ValueType
    public class Timespec {
        /**
         * Two longs per record: seconds at byte 0 and nanoseconds at byte 8.
         */
        static final int SIZE = 16;
        static final int SECONDS_OFFSET = 0 * Long.BYTES;
        static final int NANOS_OFFSET = 1 * Long.BYTES;

        public long seconds;
        public long nanoseconds;

        Timespec(long seconds, long nanoseconds) {
            this.seconds = seconds;
            this.nanoseconds = nanoseconds;
        }

        /**
         * Accepts nanoseconds from 0 to 999,999,999 inclusive; the seconds field is not checked.
         */
        public boolean isValid() {
            return (nanoseconds >= 0) && (nanoseconds < 1000 * 1000 * 1000);
        }
    }

    public abstract Timespec readTimespec(LLVMPointer ptr, int index);

    @Specialization
    Timespec readTimespec(LLVMPointer ptr, int index,
                    @Cached LLVMI64LoadNode.LLVMI64OffsetLoadNode secondsLoadNode,
                    @Cached LLVMI64LoadNode.LLVMI64OffsetLoadNode nanosLoadNode) {
        // Byte offset of the chosen element; e.g. index 2 gives 32, so seconds are read at 32 and
        // nanoseconds at 40.
        final long timespecOffset = index * Timespec.SIZE;

        long seconds, nanoseconds;
        // An UnexpectedResultException from either load is turned into an internal error instead
        // of being passed on to callers.
        try {
            seconds = secondsLoadNode.executeWithTarget(ptr, timespecOffset + Timespec.SECONDS_OFFSET);
        } catch (UnexpectedResultException e) {
            throw CompilerDirectives.shouldNotReachHere("Should not get here while reading the seconds field from a timespec", e);
        }

        try {
            nanoseconds = nanosLoadNode.executeWithTarget(ptr, timespecOffset + Timespec.NANOS_OFFSET);
        } catch (UnexpectedResultException e) {
            throw CompilerDirectives.shouldNotReachHere("Should not get here while reading the nanoseconds field from a timespec", e);
        }

        return new Timespec(seconds, nanoseconds);
    }
}
