/*
 * Evaluates one child expression and returns, as a boolean, the result of a managed-pointer check,
 * a string check or a fallback, chosen by the value's runtime type. The int state_ records which
 * of these cases have been enabled. executeGeneric and executeI1 try each enabled case in order
 * and, on a miss, drop to executeAndSpecialize, which enables the matching case under the node
 * lock and runs it. prepareForAOT can enable every case ahead of time; the first interpreted run
 * afterwards clears that preset, so specialization restarts from the values actually seen.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.interop.LLVMAsForeignNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPolyglotIsValue.class)
public final class LLVMPolyglotIsValueNodeGen extends LLVMPolyglotIsValue implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode child;

    /**
     * Bit 0 marks AOT preparation; bits 1, 2 and 3 enable the managed-pointer, string and fallback
     * cases. It is volatile so writes made under the lock are seen by unlocked readers, and
     * compilation-final so compiled code treats it as a constant.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;

    /**
     * Conversion node passed to isLLVMManagedPointer; it is inserted only when the managed-pointer
     * case is enabled, by specialization or by prepareForAOT.
     */
    @Child private LLVMAsForeignNode managedPointerAsForeign;

    private LLVMPolyglotIsValueNodeGen(LLVMExpressionNode child) {
        this.child = child;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        Object child = this.child.executeGeneric(frameValue);
        // In the interpreter, an AOT-prepared node ignores its preset bits and re-specializes;
        // compiled code skips this test and uses every preset case.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
            return executeAndSpecialize(child);
        } else {
            if ((state & 0b10) != 0 /* is-active isLLVMManagedPointer(LLVMManagedPointer, LLVMAsForeignNode) */ && LLVMTypes.isManagedPointer(child)) {
                LLVMManagedPointer managedPointerChild__ = LLVMTypes.asManagedPointer(child);
                return isLLVMManagedPointer(managedPointerChild__, managedPointerAsForeign);
            }
            if ((state & 0b100) != 0 /* is-active isString(String) */ && (child instanceof String)) {
                String stringChild__ = (String) child;
                return isString(stringChild__);
            }
            // fallbackGuard_ keeps the fallback from taking a pointer or String whose own case is
            // still disabled, so that value reaches executeAndSpecialize and gets its dedicated
            // case instead.
            if ((state & 0b1000) != 0 /* is-active fallback(Object) */ && fallbackGuard_(state, child)) {
                return fallback(child);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child);
        }
    }

    @Override
    public boolean executeI1(VirtualFrame frameValue) {
        int state = state_;
        Object child = this.child.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
            return executeAndSpecialize(child);
        } else {
            if ((state & 0b10) != 0 /* is-active isLLVMManagedPointer(LLVMManagedPointer, LLVMAsForeignNode) */ && LLVMTypes.isManagedPointer(child)) {
                LLVMManagedPointer managedPointerChild__ = LLVMTypes.asManagedPointer(child);
                return isLLVMManagedPointer(managedPointerChild__, managedPointerAsForeign);
            }
            if ((state & 0b100) != 0 /* is-active isString(String) */ && (child instanceof String)) {
                String stringChild__ = (String) child;
                return isString(stringChild__);
            }
            if ((state & 0b1000) != 0 /* is-active fallback(Object) */ && fallbackGuard_(state, child)) {
                return fallback(child);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child);
        }
    }

    private boolean executeAndSpecialize(Object child) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            // Clearing an AOT preset here lets the first interpreted value decide the state, e.g.
            // a String after prepareForAOT leaves state 0b0100.
            if ((state & 0b1) != 0) {
                resetAOT();
            }
            state = state_;
            if (LLVMTypes.isManagedPointer(child)) {
                LLVMManagedPointer managedPointerChild_ = LLVMTypes.asManagedPointer(child);
                this.managedPointerAsForeign = super.insert(LLVMAsForeignNode.createOptional());
                state_ = state = state | 0b10;
                // The lock is released before the case itself runs, so the check does not execute
                // while holding it; hasLock stops the finally block from unlocking twice.
                lock.unlock();
                hasLock = false;
                return isLLVMManagedPointer(managedPointerChild_, managedPointerAsForeign);
            } else if (child instanceof String) {
                String stringChild_ = (String) child;
                state_ = state = state | 0b100;
                lock.unlock();
                hasLock = false;
                return isString(stringChild_);
            } else {
                state_ = state = state | 0b1000;
                lock.unlock();
                hasLock = false;
                return fallback(child);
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
        // Only bits 1 to 3 count, and x & (x - 1) clears the lowest set bit, so zero means one
        // case: 0b0100 & 0b0011 = 0 is monomorphic, while 0b0110 & 0b0101 = 0b0100 is polymorphic.
        if ((state & 0b1110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if ((state & 0b1110 & ((state & 0b1110) - 1)) == 0 /* is-single-active */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode rootNode) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = state_;
        // An already prepared node returns early; otherwise the conversion child is inserted and
        // prepared recursively and all four bits are set, so every case is reachable in compiled
        // code.
        if ((state & 0b1) != 0) {
            return;
        }
        this.managedPointerAsForeign = super.insert(LLVMAsForeignNode.createOptional());
        assert NodeUtil.assertRecursion(managedPointerAsForeign, 1);
        ((GenerateAOT.Provider) managedPointerAsForeign).prepareForAOT(language, rootNode);
        state_ = state = state | 0b1111;
    }

    /**
     * Drops the preset only when bit 0 is set; the inserted conversion child stays and is replaced
     * if the pointer case is specialized again.
     */
    private void resetAOT() {
        int state = state_;
        if ((state & 0b1) == 0) {
            return;
        }
        state_ = 0;
    }

    private static boolean fallbackGuard_(int state, Object child) {
        if (((state & 0b10) == 0 /* is-not-active isLLVMManagedPointer */) && LLVMTypes.isManagedPointer(child)) {
            return false;
        }
        if (((state & 0b100) == 0 /* is-not-active isString */) && (child instanceof String)) {
            return false;
        }
        return true;
    }

    public static LLVMPolyglotIsValue create(LLVMExpressionNode child) {
        return new LLVMPolyglotIsValueNodeGen(child);
    }
}
