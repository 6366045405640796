/*
 * Converts a handle address, given either as a native pointer or as a raw long, into an
 * LLVMManagedPointer through doPointer and doLong. Bit 1 of stateBits records the pointer form and
 * bit 2 the long form, each learned on first use or preactivated by prepareForAOT, while bit 0
 * marks AOT preparation. A shared Uncached instance performs the same conversions without any
 * state.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.load;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMDerefHandleGetReceiverNode.class)
public final class LLVMDerefHandleGetReceiverNodeGen extends LLVMDerefHandleGetReceiverNode implements GenerateAOT.Provider {

    private static final Uncached UNCACHED = new Uncached();

    /**
     * Neither volatile nor guarded by a lock, since specializing here only ORs bits in and inserts
     * no children.
     */
    @CompilerDirectives.CompilationFinal private int stateBits;

    private LLVMDerefHandleGetReceiverNodeGen() {
    }

    @Override
    public LLVMManagedPointer execute(final LLVMNativePointer nativeAddress) {
        int state = stateBits;
        // In the interpreter, an AOT-prepared node respecializes from scratch, dropping the
        // preactivated bits.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
            return executeAndSpecialize(nativeAddress);
        }
        if ((state & 0b10) != 0 /* is-active doPointer(LLVMNativePointer) */) {
            return doPointer(nativeAddress);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(nativeAddress);
    }

    @Override
    public LLVMManagedPointer execute(final long address) {
        int state = stateBits;
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
            return executeAndSpecialize(address);
        }
        // This entry checks only bit 2, so the long form is learned separately from the pointer
        // form.
        if ((state & 0b100) != 0 /* is-active doLong(long) */) {
            return doLong(address);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(address);
    }

    /**
     * The long from execute(long) arrives boxed as a Long; each form sets its own bit and converts
     * at once. Other values raise UnsupportedSpecializationException with a null child, since this
     * node has no child that produces the address.
     */
    private LLVMManagedPointer executeAndSpecialize(final Object address) {
        if ((stateBits & 0b1) != 0) {
            resetAOT();
        }
        int state = stateBits;
        if (LLVMTypes.isNativePointer(address)) {
            LLVMNativePointer nativePointer = LLVMTypes.asNativePointer(address);
            state = state | 0b10 /* add-active doPointer(LLVMNativePointer) */;
            stateBits = state;
            return doPointer(nativePointer);
        } else if (address instanceof Long) {
            long longAddress = ((Long) address).longValue();
            state = state | 0b100 /* add-active doLong(long) */;
            stateBits = state;
            return doLong(longAddress);
        } else {
            throw new UnsupportedSpecializationException(this, new Node[] {null}, address);
        }
    }

    public NodeCost getCost() {
        // Only bits 1 and 2 count: one of them gives MONOMORPHIC, while both give 0b110 & 0b101 =
        // 0b100, which is nonzero, so POLYMORPHIC.
        int state = stateBits;
        if ((state & 0b110) == 0 /* no specialization active */) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b110 & ((state & 0b110) - 1)) == 0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        }

        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = stateBits;
        if ((state & 0b1) != 0) {
            return;
        }
        // Both forms are preactivated because neither needs cached state; bit 0 forces a fresh
        // start on the first interpreted call.
        state |= 0b100 /* add-active doLong(long) */;
        state |= 0b10 /* add-active doPointer(LLVMNativePointer) */;
        state |= 0b1 /* prepared for AOT */;
        stateBits = state;
    }

    private void resetAOT() {
        int state = stateBits;
        if ((state & 0b1) == 0 /* not prepared for AOT */) {
            return;
        }
        stateBits = 0;
    }

    public static LLVMDerefHandleGetReceiverNode create() {
        return new LLVMDerefHandleGetReceiverNodeGen();
    }

    public static LLVMDerefHandleGetReceiverNode getUncached() {
        // Shared instance for callers that have no adopted node of their own.
        return UNCACHED;
    }

    @GeneratedBy(LLVMDerefHandleGetReceiverNode.class)
    private static final class Uncached extends LLVMDerefHandleGetReceiverNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public LLVMManagedPointer execute(final LLVMNativePointer nativeAddress) {
            return doPointer(nativeAddress);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public LLVMManagedPointer execute(final long address) {
            return doLong(address);
        }

        public NodeCost getCost() {
            return NodeCost.MEGAMORPHIC;
        }

        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
