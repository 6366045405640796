/*
 * Implements an atomic compare-and-exchange expression whose result is a two-field record in
 * managed memory. For a native address, the nested node c chooses an LLVMMemory compare-and-swap
 * by operand type. For a managed address, the access node f performs the exchange on the pointer's
 * object and offset. Both paths yield an a_2 holding a value and a swapped flag, which the child
 * jy writes into the object behind its own address node's pointer before returning that pointer.
 */
package com.oracle.truffle.llvm.a.c.e;

import com.oracle.truffle.api.dsl.Specialization;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.llvm.interop.exports.f;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMManagedWriteLibrary;
import com.oracle.truffle.llvm.runtime.memory.LLVMMemory;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

public abstract class a extends LLVMExpressionNode {

    /**
     * Writes the exchange result into the record; built once from the address node and byteSize
     * passed to the constructor.
     */
    @Child private b jy;

    public a(com.oracle.truffle.llvm.a.c.a.a.a_2 address, long byteSize) {
        this.jy = com.oracle.truffle.llvm.a.c.e.b.a.a(address, byteSize);
    }

    @Specialization
    protected Object a(VirtualFrame frame, LLVMNativePointer address, Object expected, Object at, c casNode) {
        // expected and at must have the same boxed type so that c matches one of its same-typed
        // specializations; for example, a Byte paired with an Integer would trip this assertion.
        assert (expected.getClass() == at.getClass());
        a_2 storeResult = casNode.a(address, expected, at);
        // The swap's value and flag go to jy, whose returned record pointer becomes this node's
        // value.
        return jy.a(frame, storeResult.cP, storeResult.jz);
    }

    @Specialization
    protected Object a(VirtualFrame frame, LLVMManagedPointer address, Object expected, Object at, f foreignAddressAccess) {
        assert (expected.getClass() == at.getClass());
        // Managed memory is reached through the pointee object and its byte offset rather than
        // through a raw address.
        a_2 storeResult = foreignAddressAccess.a(address.getObject(), address.getOffset(), expected, at);
        return jy.a(frame, storeResult.cP, storeResult.jz);
    }

    // stores the exchanged value at offset 0 and the success flag at the given offset
    abstract static class b extends LLVMNode {

        /**
         * Yields the managed pointer to the record; it is evaluated again on every write.
         */
        @Child private com.oracle.truffle.llvm.a.c.a.a.a_2 jA;
        @Child private LLVMManagedWriteLibrary jB;
        @Child private LLVMManagedWriteLibrary jC;
        private final long jD;

        b(com.oracle.truffle.llvm.a.c.a.a.a_2 pointerNode, long offset) {
            this.jA = pointerNode;
            this.jD = offset;
            // Two separate dispatched libraries, each caching one receiver, serve the flag write
            // and the value write, so the two call sites don't share a cache.
            this.jB = (LLVMManagedWriteLibrary) LLVMManagedWriteLibrary.getFactory().createDispatched(1);
            this.jC = (LLVMManagedWriteLibrary) LLVMManagedWriteLibrary.getFactory().createDispatched(1);
        }

        /**
         * Dispatches on the runtime type of value: the byte, short, int and long cases write 1, 2,
         * 4 and 8 bytes, and pointers go through writePointer.
         */
        public abstract Object a(VirtualFrame frame, Object value, boolean swapped);

        private LLVMManagedPointer a(VirtualFrame frame, boolean swapped) {
            // The pointer is evaluated and the flag written before any caller stores the value, so
            // the flag write always comes first; swapped becomes the byte 1, otherwise 0.
            LLVMManagedPointer ptr = jA.a(frame);
            jC.writeI8(ptr.getObject(), jD, (byte) (swapped ? 1 : 0));
            return ptr;
        }

        @Specialization
        protected Object a(VirtualFrame frame, byte value, boolean swapped) {
            LLVMManagedPointer ptr = a(frame, swapped);
            jB.writeI8(ptr.getObject(), 0L, value);
            return ptr;
        }

        @Specialization
        protected Object a(VirtualFrame frame, short value, boolean swapped) {
            LLVMManagedPointer ptr = a(frame, swapped);
            jB.writeI16(ptr.getObject(), 0L, value);
            return ptr;
        }

        @Specialization
        protected Object a(VirtualFrame frame, int value, boolean swapped) {
            LLVMManagedPointer ptr = a(frame, swapped);
            jB.writeI32(ptr.getObject(), 0L, value);
            return ptr;
        }

        @Specialization
        protected Object a(VirtualFrame frame, long value, boolean swapped) {
            LLVMManagedPointer ptr = a(frame, swapped);
            jB.writeI64(ptr.getObject(), 0L, value);
            return ptr;
        }

        @Specialization
        protected Object a(VirtualFrame frame, LLVMPointer value, boolean swapped) {
            LLVMManagedPointer ptr = a(frame, swapped);
            jB.writePointer(ptr.getObject(), 0L, value);
            return ptr;
        }
    }

    /**
     * Each specialization takes an expected and a current operand of the same type, matching the
     * assertion in the enclosing node.
     */
    public abstract static class c extends LLVMNode {

        public abstract a_2 a(LLVMNativePointer address, Object expected, Object at);

        @Specialization
        protected a_2 a(LLVMNativePointer address, byte expectedValue, byte currentValue) {
            // The result's value and swap flag go into an a_2, so every width returns the same
            // record type.
            LLVMMemory.CMPXCHGI8 result = getLanguage().getLLVMMemory().compareAndSwapI8(this, address, expectedValue, currentValue);
            return new a_2(result.getValue(), result.isSwap());
        }

        @Specialization
        protected a_2 a(LLVMNativePointer address, short expectedValue, short currentValue) {
            LLVMMemory.CMPXCHGI16 result = getLanguage().getLLVMMemory().compareAndSwapI16(this, address, expectedValue, currentValue);
            return new a_2(result.getValue(), result.isSwap());
        }

        @Specialization
        protected a_2 a(LLVMNativePointer address, int expectedValue, int currentValue) {
            LLVMMemory.CMPXCHGI32 result = getLanguage().getLLVMMemory().compareAndSwapI32(this, address, expectedValue, currentValue);
            return new a_2(result.getValue(), result.isSwap());
        }

        @Specialization
        protected a_2 a(LLVMNativePointer address, long expectedValue, long currentValue) {
            LLVMMemory.CMPXCHGI64 result = getLanguage().getLLVMMemory().compareAndSwapI64(this, address, expectedValue, currentValue);
            return new a_2(result.getValue(), result.isSwap());
        }

        @Specialization
        protected a_2 a(LLVMNativePointer address, LLVMPointer expectedValue, LLVMPointer currentValue,
                LLVMToNativeNode expectedToNative, LLVMToNativeNode currentToNative) {
            // Pointer operands are compared as native addresses: both are converted first, and a
            // 64-bit swap on the raw values then decides the outcome.
            long expNative = expectedToNative.executeWithTarget(expectedValue).asNative();
            long curNative = currentToNative.executeWithTarget(currentValue).asNative();
            LLVMMemory.CMPXCHGI64 result = getLanguage().getLLVMMemory().compareAndSwapI64(this, address, expNative, curNative);
            return new a_2(result.getValue(), result.isSwap());
        }
    }

    public static class a_2 {

        /**
         * Value reported by the swap, boxed; its runtime type chooses which write jy performs.
         */
        Object cP;
        /**
         * Taken from the swap result's isSwap and written by jy as the byte 1 or 0.
         */
        boolean jz;

        public a_2(Object value, boolean swapped) {
            this.cP = value;
            this.jz = swapped;
        }
    }
}
