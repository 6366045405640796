package com.oracle.truffle.llvm.syscall;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.llvm.runtime.memory.LLVMSyscallOperationNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI64StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

/**
 * The clock_gettime system call. This implementation writes directly into the given pointer.
 */
public abstract class ClockGettimeNode extends LLVMSyscallOperationNode {

    /**
     * Linux clock ids; any other id makes writeClock return -22.
     */
    protected static final int CLOCK_REALTIME = 0;
    protected static final int CLOCK_MONOTONIC = 1;

    /**
     * Stores each 64-bit field of the timespec into memory through the pointer.
     */
    @Child private LLVMI64StoreNode timeStore = LLVMI64StoreNode.create();

    @Override
    public final String getName() {
        return "clock_gettime";
    }

    @Specialization
    protected long writeTime(long clk_id, LLVMPointer timespecPtr) {
        // The clock id is narrowed to int, so a long outside the int range wraps around before the
        // switch.
        return writeClock((int) clk_id, timespecPtr);
    }

    @Specialization
    protected long writeTimeToAddress(long clk_id, long address) {
        // A raw long address is wrapped as a native pointer so both pointer forms share one path.
        return writeTime(clk_id, LLVMNativePointer.create(address));
    }

    /**
     * Kept as a boundary so partial evaluation does not inline the JDK clock call.
     */
    @CompilerDirectives.TruffleBoundary
    private static long currentMillis() {
        return System.currentTimeMillis();
    }

    @CompilerDirectives.TruffleBoundary
    private static long nanoTime() {
        return System.nanoTime();
    }

    /**
     * Writes the current clock values into the given pointer.
     *
     * @param clk_id The clock ID, determining which clock timer is used.
     * @param ptr The (supposed) timespec structure pointer to write the time to.
     * @return {@literal 0} if the clk_id is valid, {@literal -22} (EINVAL) otherwise.
     */
    private int writeClock(int clk_id, LLVMPointer ptr) {
        long seconds;
        long nanoseconds;
        switch (clk_id) {
            case CLOCK_REALTIME:
                long currentMillis = currentMillis();
                // Millisecond precision only: 1234567 ms gives 1234 s and 567000000 ns.
                seconds = currentMillis / 1000;
                nanoseconds = (currentMillis % 1000) * 1_000_000;
                break;
            case CLOCK_MONOTONIC:
                long nanoTime = nanoTime();
                // nanoTime has an arbitrary origin, so this clock is only good for measuring
                // intervals; 5000000123 ns gives 5 s and 123 ns.
                seconds = nanoTime / 1_000_000_000;
                nanoseconds = nanoTime % 1_000_000_000;
                break;
            default:
                // Nothing is written to the pointer for an unknown clock id.
                return -22;
        }
        timeStore.executeWithTarget(ptr, seconds);
        // This assumes a 64-bit timespec: tv_sec at offset 0 and tv_nsec at offset 8.
        ptr = ptr.increment(8);
        timeStore.executeWithTarget(ptr, nanoseconds);
        return 0;
    }
}
