/*
 * Maps a value to an LLVMInteropType. Pointers go to doGlobal together with a cached reference to
 * the LLVMLanguage context, and every other value goes to fallback. Bit 0b1 of state_ marks the
 * doGlobal case and bit 0b10 marks the fallback case. executeGeneric tries the recorded cases, and
 * any miss goes to executeAndSpecialize. That method holds the node's lock while it looks up the
 * context reference once and records the bit, then releases the lock before running the case.
 */
package com.oracle.truffle.llvm.nodes.intrinsics.interop.typed;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.llvm.runtime.LLVMContext;
import com.oracle.truffle.llvm.runtime.LLVMLanguage;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;

@GeneratedBy(LLVMTypeIDNode.class)
public final class LLVMTypeIDNodeGen extends LLVMTypeIDNode {

    @Child private LLVMExpressionNode child0_;
    @CompilerDirectives.CompilationFinal private int state_;
    /**
     * Filled lazily on the first pointer and kept afterwards. Being compilation-final, compiled
     * code treats it as a constant.
     */
    @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<LLVMContext> lLVMLanguageContextReference_;

    private LLVMTypeIDNodeGen(LLVMExpressionNode child0) {
        this.child0_ = child0;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        Object child0Value_ = this.child0_.executeGeneric(frameValue);
        if ((state & 0b1) != 0) /* is-active doGlobal(LLVMPointer, ContextReference<LLVMContext>) */ {
            if (LLVMTypes.isPointer(child0Value_)) {
                LLVMPointer child0Value__ = LLVMTypes.asPointer(child0Value_);
                // Passes the cached reference, which executeAndSpecialize stores before it sets
                // bit 0b1.
                return doGlobal(child0Value__, this.lLVMLanguageContextReference_);
            }
        }
        if ((state & 0b10) != 0 /* is-active fallback(Object) */) {
            // While doGlobal is not recorded, fallbackGuard_ keeps a pointer away from fallback
            // and sends it to specialization instead. Once doGlobal is recorded, pointers have
            // already returned above.
            if (fallbackGuard_(state, child0Value_)) {
                return fallback(child0Value_);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(child0Value_);
    }

    private LLVMInteropType executeAndSpecialize(Object child0Value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        int state = state_;
        try {
            if (LLVMTypes.isPointer(child0Value)) {
                LLVMPointer child0Value_ = LLVMTypes.asPointer(child0Value);
                TruffleLanguage.ContextReference<LLVMContext> lLVMLanguageContextReference__ = this.lLVMLanguageContextReference_;
                if (lLVMLanguageContextReference__ == null) {
                    // Only the first pointer triggers the lookup; later specializations reuse the
                    // stored reference.
                    this.lLVMLanguageContextReference_ = lLVMLanguageContextReference__ = super.lookupContextReference(LLVMLanguage.class);
                }
                this.state_ = state = state | 0b1 /* add-active doGlobal(LLVMPointer, ContextReference<LLVMContext>) */;
                lock.unlock();
                hasLock = false;
                return doGlobal(child0Value_, lLVMLanguageContextReference__);
            }
            {
                this.state_ = state = state | 0b10 /* add-active fallback(Object) */;
                // Unlocks before running the case and clears hasLock, so the finally block does
                // not unlock again.
                lock.unlock();
                hasLock = false;
                return fallback(child0Value);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0 /* is-state_ 0b0 == uninitialized */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // One set bit means monomorphic: 0b10 & 0b01 = 0, while 0b11 & 0b10 = 0b10 is
            // polymorphic.
            if ((state & (state - 1)) == 0 /* is-single-active  */ ) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    private static boolean fallbackGuard_(int state, Object child0Value) {
        // With state 0b10 and a pointer, this returns false, so a pointer first seen after
        // fallback still adds doGlobal. With state 0b11 and a pointer, it returns true, but
        // executeGeneric has already handled that input through the doGlobal check.
        if ((state & 0b1) == 0 /* is-not doGlobal(LLVMPointer, ContextReference<LLVMContext>) */  && LLVMTypes.isPointer(child0Value)) {
            return false;
        }
        return true;
    }

    /**
     * Wraps the single child expression whose value is mapped; state_ starts at 0.
     */
    public static LLVMTypeIDNode create(LLVMExpressionNode child0) {
        return new LLVMTypeIDNodeGen(child0);
    }

}
