/*
 * LLVMMemory for managed mode, where native memory does not exist: every allocation, free, copy,
 * load, store and atomic operation throws instead of touching memory. Address-based operations
 * build an UnsupportedAddressException through unsupported(), which records the action name and
 * raw address. Allocation throws UnsupportedManagedException, which has no address. The handle
 * container returned here refuses handles in the same way. One shared instance serves all callers.
 */
package com.oracle.truffle.llvm.managed;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.llvm.managed.exceptions.UnsupportedAddressException;
import com.oracle.truffle.llvm.managed.exceptions.UnsupportedHandleException;
import com.oracle.truffle.llvm.managed.exceptions.UnsupportedManagedException;
import com.oracle.truffle.llvm.runtime.LLVMIVarBit;
import com.oracle.truffle.llvm.runtime.except.LLVMException;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemory;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.function.IntBinaryOperator;
import java.util.function.LongBinaryOperator;

public final class ManagedMemory extends LLVMMemory {

    /**
     * Stateless, so a single instance is enough for every context.
     */
    private static final ManagedMemory INSTANCE = new ManagedMemory();

    @Deprecated
    public static ManagedMemory getInstance() {
        return INSTANCE;
    }

    @Deprecated
    @Override
    public void memset(Node accessNode, LLVMNativePointer ptr, long length, byte value) {
        // Only the native address of ptr is reported. The fill value and length play no part in
        // the error.
        throw unsupported(accessNode, "memset", ptr.asNative());
    }

    @Deprecated
    public void copyMemory(Node accessNode, long sourceAddress, long destinationAddress, long length) {
        // The error reports only the source address, even when the destination is the one at
        // fault.
        throw unsupported(accessNode, "memmove/memcpy", sourceAddress);
    }

    @Override
    public void free(Node accessNode, long ptr) {
        throw unsupported(accessNode, "free", ptr);
    }

    @Override
    public LLVMNativePointer allocateMemory(Node accessNode, long size) {
        // No address exists yet, so this throws a managed-mode error rather than an address error.
        throw new UnsupportedManagedException(accessNode, "Allocation of native memory is not possible in managed mode.");
    }

    @Deprecated
    public LLVMNativePointer reallocateMemory(Node accessNode, LLVMNativePointer ptr, long size) {
        throw unsupported(accessNode, "realloc", ptr.asNative());
    }

    public boolean getI1(Node accessNode, long ptr) {
        throw unsupported(accessNode, "load i1", ptr);
    }

    @Override
    public byte getI8(Node accessNode, long ptr) {
        throw unsupported(accessNode, "load i8", ptr);
    }

    @Override
    public short getI16(Node accessNode, long ptr) {
        throw unsupported(accessNode, "load i16", ptr);
    }

    @Override
    public int getI32(Node accessNode, long ptr) {
        throw unsupported(accessNode, "load i32", ptr);
    }

    public LLVMIVarBit getIVarBit(Node accessNode, LLVMNativePointer address, int loadSize) {
        // Leaves compiled code and invalidates it before building the message with string
        // concatenation. For example, loadSize 128 gives "load i128".
        CompilerDirectives.transferToInterpreterAndInvalidate();
        throw unsupported(accessNode, "load i" + loadSize, address.asNative());
    }

    @Override
    public long getI64(Node accessNode, long ptr) {
        throw unsupported(accessNode, "load i64", ptr);
    }

    @Override
    public float getFloat(Node accessNode, long ptr) {
        throw unsupported(accessNode, "load float", ptr);
    }

    @Override
    public double getDouble(Node accessNode, long ptr) {
        throw unsupported(accessNode, "load double", ptr);
    }

    public LLVM80BitFloat get80BitFloat(Node accessNode, LLVMNativePointer ptr) {
        // Pointer-typed arguments are unwrapped with asNative() so the error always carries a raw
        // long address.
        throw unsupported(accessNode, "load fp80", ptr.asNative());
    }

    public LLVMNativePointer getPointer(Node accessNode, long ptr) {
        throw unsupported(accessNode, "load pointer", ptr);
    }

    public void putI1(Node accessNode, long ptr, boolean val) {
        throw unsupported(accessNode, "store i1", ptr);
    }

    @Override
    public void putI8(Node accessNode, long ptr, byte val) {
        throw unsupported(accessNode, "store i8", ptr);
    }

    @Override
    public void putI16(Node accessNode, long ptr, short val) {
        throw unsupported(accessNode, "store i16", ptr);
    }

    @Override
    public void putI32(Node accessNode, long ptr, int val) {
        throw unsupported(accessNode, "store i32", ptr);
    }

    @Override
    public void putI64(Node accessNode, long ptr, long val) {
        throw unsupported(accessNode, "store i64", ptr);
    }

    public void putIVarBit(Node accessNode, long ptr, LLVMIVarBit val) {
        CompilerDirectives.transferToInterpreterAndInvalidate();
        // The width comes from the value, e.g. a 128-bit value gives "store i128".
        throw unsupported(accessNode, "store i" + val.getBitSize(), ptr);
    }

    @Override
    public void putFloat(Node accessNode, long ptr, float val) {
        throw unsupported(accessNode, "store float", ptr);
    }

    @Override
    public void putDouble(Node accessNode, long ptr, double val) {
        throw unsupported(accessNode, "store double", ptr);
    }

    public void put80BitFloat(Node accessNode, long ptr, LLVM80BitFloat val) {
        throw unsupported(accessNode, "store fp80", ptr);
    }

    @Override
    public void putPointer(Node accessNode, long ptr, long val) {
        throw unsupported(accessNode, "store pointer", ptr);
    }

    public void putByteArray(Node accessNode, long ptr, byte[] val) {
        // A byte-array store is reported as "store i8", whatever the array length.
        throw unsupported(accessNode, "store i8", ptr);
    }

    @Override
    public CMPXCHGI32 compareAndSwapI32(Node accessNode, LLVMNativePointer ptr, int cmp, int val) {
        // Compare-and-swap errors name the operation as cmpxchg of the given width.
        throw unsupported(accessNode, "cmpxchg i32", ptr.asNative());
    }

    @Override
    public CMPXCHGI64 compareAndSwapI64(Node accessNode, LLVMNativePointer ptr, long cmp, long val) {
        throw unsupported(accessNode, "cmpxchg i64", ptr.asNative());
    }

    @Override
    public CMPXCHGI8 compareAndSwapI8(Node accessNode, LLVMNativePointer ptr, byte cmp, byte val) {
        throw unsupported(accessNode, "cmpxchg i8", ptr.asNative());
    }

    @Override
    public CMPXCHGI16 compareAndSwapI16(Node accessNode, LLVMNativePointer ptr, short cmp, short val) {
        throw unsupported(accessNode, "cmpxchg i16", ptr.asNative());
    }

    public long getAndSetI64(Node accessNode, LLVMNativePointer ptr, long val) {
        // Atomic read-modify-write operations report a load of their width, so get-and-set, add,
        // sub and op all give "load i64" here.
        throw unsupported(accessNode, "load i64", ptr.asNative());
    }

    public long getAndAddI64(Node accessNode, LLVMNativePointer ptr, long val) {
        throw unsupported(accessNode, "load i64", ptr.asNative());
    }

    public long getAndSubI64(Node accessNode, LLVMNativePointer ptr, long val) {
        throw unsupported(accessNode, "load i64", ptr.asNative());
    }

    public long getAndOpI64(Node accessNode, LLVMNativePointer ptr, long val, LongBinaryOperator op) {
        throw unsupported(accessNode, "load i64", ptr.asNative());
    }

    public int getAndSetI32(Node accessNode, LLVMNativePointer ptr, int val) {
        throw unsupported(accessNode, "load i32", ptr.asNative());
    }

    public int getAndAddI32(Node accessNode, LLVMNativePointer ptr, int val) {
        throw unsupported(accessNode, "load i32", ptr.asNative());
    }

    public int getAndSubI32(Node accessNode, LLVMNativePointer ptr, int val) {
        throw unsupported(accessNode, "load i32", ptr.asNative());
    }

    public int getAndOpI32(Node accessNode, LLVMNativePointer ptr, int val, IntBinaryOperator op) {
        throw unsupported(accessNode, "load i32", ptr.asNative());
    }

    public short getAndOpI16(Node accessNode, LLVMNativePointer ptr, short val, LLVMMemory.ShortBinaryOperator op) {
        throw unsupported(accessNode, "load i16", ptr.asNative());
    }

    public byte getAndOpI8(Node accessNode, LLVMNativePointer ptr, byte val, LLVMMemory.ByteBinaryOperator op) {
        throw unsupported(accessNode, "load i8", ptr.asNative());
    }

    public boolean getAndOpI1(Node accessNode, LLVMNativePointer ptr, boolean val, LLVMMemory.BooleanBinaryOperator op) {
        throw unsupported(accessNode, "load i1", ptr.asNative());
    }

    /**
     * Handles cannot exist in managed mode, so allocate and free refuse with
     * UnsupportedHandleException. Dereferencing a handle is reported as an address error on that
     * value.
     */
    private static final class ManagedHandleContainer extends HandleContainer {

        public LLVMNativePointer allocate(Node accessNode, Object object) {
            throw new UnsupportedHandleException(accessNode, "Allocation of handles is not possible in managed mode.");
        }

        public void free(Node accessNode, long handle) {
            throw new UnsupportedHandleException(accessNode, "Allocation of handles is not possible in managed mode.");
        }

        public LLVMManagedPointer getValue(Node accessNode, long handle) {
            throw new UnsupportedAddressException(accessNode, "deref handle", handle);
        }

        public boolean isHandle(long handle) {
            // Returning false treats every address as a plain pointer, never as a handle.
            return false;
        }
    }

    public HandleContainer createHandleContainer(boolean multiThreadingEnabled, Assumption noHandleAssumption) {
        // Both parameters are ignored, because this container keeps no state to share or guard.
        return new ManagedHandleContainer();
    }

    /**
     * Returns the exception instead of throwing it, so callers write "throw unsupported(...)" and
     * the compiler sees that each method ends there.
     */
    private static LLVMException unsupported(Node accessNode, String actionName, long ptr) {
        return new UnsupportedAddressException(accessNode, actionName, ptr);
    }
}
