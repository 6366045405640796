/*
 * Turns a native pointer or a raw long into a managed pointer by routing to the superclass's
 * doPointer or doLong. The two execute overloads each test their own bit in stateBits, 0x2 for
 * pointers and 0x4 for longs, and otherwise deoptimize into executeAndSpecialize, which picks the
 * case from the argument's runtime type. Bit 0x1 marks state preset by prepareForAOT, which sets
 * all three bits until the first interpreted call clears them. getUncached returns one shared
 * instance that calls the superclass methods directly without state.
 */
package com.oracle.truffle.llvm.runtime.nodes.memory.load;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;

import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMDerefHandleGetReceiverNode.class)
public final class LLVMDerefHandleGetReceiverNodeGen extends LLVMDerefHandleGetReceiverNode implements GenerateAOT.Provider {

    /**
     * Single shared instance returned by every getUncached call.
     */
    private static final Uncached UNCACHED = new Uncached();

    @CompilerDirectives.CompilationFinal private int stateBits;

    private LLVMDerefHandleGetReceiverNodeGen() {
    }

    /**
     * Each overload specializes on its own: a first call execute(5L) sets 0x4, and a later call
     * with a pointer finds 0x2 clear, deoptimizes and adds it, giving 0x6.
     */
    @Override
    public LLVMManagedPointer execute(LLVMNativePointer addr) {
        int stateBits_ = this.stateBits;
        if (CompilerDirectives.inInterpreter() && (stateBits_ & 0x00000001) != 0 /* is-active AOT */) {
            return executeAndSpecialize(addr);
        } else if ((stateBits_ & 0x00000002) != 0 /* is-state_0 doPointer(LLVMNativePointer) */) {
            return doPointer(addr);
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(addr);
        }
    }

    @Override
    public LLVMManagedPointer execute(long val) {
        int stateBits_ = this.stateBits;
        if (CompilerDirectives.inInterpreter() && (stateBits_ & 0x00000001) != 0 /* is-active AOT */) {
            return executeAndSpecialize(val);
        } else if ((stateBits_ & 0x00000004) != 0 /* is-state_0 doLong(long) */) {
            return doLong(val);
        } else {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(val);
        }
    }

    /**
     * Takes Object so both overloads share it; execute(long) arrives here with a boxed Long, which
     * the instanceof test below matches.
     */
    private LLVMManagedPointer executeAndSpecialize(Object val) {
        int stateBits_ = this.stateBits;
        if ((stateBits_ & 0x00000001) != 0 /* is-active AOT */) {
            resetAOT();
            stateBits_ = this.stateBits;
        }
        if (LLVMTypes.isNativePointer(val)) {
            LLVMNativePointer val_ = (LLVMNativePointer) LLVMTypes.asNativePointer(val);
            this.stateBits = stateBits_ = stateBits_ | 0x00000002 /* add-state_0 doPointer(LLVMNativePointer) */;
            return doPointer(val_);
        } else if (val instanceof Long) {
            long val_ = (long) val;
            this.stateBits = stateBits_ = stateBits_ | 0x00000004 /* add-state_0 doLong(long) */;
            return doLong(val_);
        }
        // There are no child nodes, so null is passed in their place.
        throw new UnsupportedSpecializationException(this, null, val);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((this.stateBits & 0x00000001) != 0 /* is-active AOT */) {
            return;
        }
        // Both cases are preset since neither needs a cache; resetAOT on the first interpreted
        // call clears them again.
        this.stateBits = this.stateBits | 0x00000002 /* add-state_0 doPointer(LLVMNativePointer) */;
        this.stateBits = this.stateBits | 0x00000004 /* add-state_0 doLong(long) */;
        this.stateBits = this.stateBits | 0x00000001 /* add-active AOT */;
    }

    private void resetAOT() {
        int stateBits_ = this.stateBits;
        if ((stateBits_ & 0x00000001) == 0 /* is-not-active AOT */) {
            return;
        }
        this.stateBits = 0 /* remove-active AOT and all specializations */;
    }

    @NeverDefault
    public static LLVMDerefHandleGetReceiverNode create() {
        return new LLVMDerefHandleGetReceiverNodeGen();
    }

    @NeverDefault
    public static LLVMDerefHandleGetReceiverNode getUncached() {
        return UNCACHED;
    }

    /**
     * Calls doPointer and doLong directly behind a boundary on every call, with no state bits and
     * no deoptimization.
     */
    @GeneratedBy(LLVMDerefHandleGetReceiverNode.class)
    @DenyReplace
    private static final class Uncached extends LLVMDerefHandleGetReceiverNode implements UnadoptableNode {

        @Override
        @CompilerDirectives.TruffleBoundary
        public LLVMManagedPointer execute(LLVMNativePointer addr) {
            return doPointer(addr);
        }

        @Override
        @CompilerDirectives.TruffleBoundary
        public LLVMManagedPointer execute(long val) {
            return doLong(val);
        }
    }

}
