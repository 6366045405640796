/*
 * Evaluates one child expression and, when it yields an LLVM pointer, passes it to doOp with a
 * to-native conversion node and a panic location from createPanicLocation, both created on first
 * use. The flags word holds two bits: 0b1 for AOT preparation and 0b10 for the pointer
 * specialization. executeGeneric takes the direct doOp path once 0b10 is set. Otherwise, and on
 * the first interpreted run after prepareForAOT, it goes through executeAndSpecialize, which works
 * under the node lock, clears AOT state, builds the children, sets 0b10 and runs doOp.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.rust;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMToNativeNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPanic.class)
public final class LLVMPanicNodeGen extends LLVMPanic implements GenerateAOT.Provider {

    @Node.Child private LLVMExpressionNode child;
    /**
     * Example values: 0 before first use, 2 after specializing, 3 after prepareForAOT.
     */
    @CompilerDirectives.CompilationFinal private volatile int flags;
    @Node.Child private LLVMToNativeNode toNative;
    @CompilerDirectives.CompilationFinal private LLVMPanic.PanicLocType panicLoc;

    private LLVMPanicNodeGen(LLVMExpressionNode child) {
        this.child = child;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = flags;
        Object childValue_ = this.child.executeGeneric(frameValue);
        // An AOT-prepared node goes once through executeAndSpecialize in the interpreter, which
        // clears the flags and rebuilds both children; compiled code skips this check.
        if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* is-active aot-prepared */) {
            return executeAndSpecialize(childValue_);
        } else if (((state & 0b10)) != 0 /* is-active doOp(LLVMPointer, LLVMToNativeNode, PanicLocType) */ && LLVMTypes.isPointer(childValue_)) {
            LLVMPointer childValue_1 = LLVMTypes.asPointer(childValue_);
            return doOp(childValue_1, this.toNative, this.panicLoc);
        } else {
            // Reached for a non-pointer value or an unspecialized node, so compiled code is
            // invalidated before the node is rewritten.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue_);
        }
    }

    private Object executeAndSpecialize(Object childValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Clearing the AOT bit also clears 0b10, so the children below are created anew.
            if ((flags & 0b1) != 0 /* is-active aot-prepared */) {
                resetAOT();
            }
            int state = flags;
            if (LLVMTypes.isPointer(childValue)) {
                LLVMPointer childValue_ = LLVMTypes.asPointer(childValue);
                this.toNative = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
                this.panicLoc = createPanicLocation();
                state = state | 0b10 /* add-active doOp(LLVMPointer, LLVMToNativeNode, PanicLocType) */;
                flags = state;
                // The lock is released before doOp, so the panic runs outside the node lock;
                // hasLock keeps the finally block from unlocking twice.
                lock.unlock();
                hasLock = false;
                return doOp(childValue_, this.toNative, this.panicLoc);
            }
            // A non-pointer child value matches no specialization and fails here.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child}, childValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = flags;
        // With only one specialization, the cost is either uninitialized or monomorphic.
        if ((state & 0b10) == 0 /* is-not-active doOp(LLVMPointer, LLVMToNativeNode, PanicLocType) */) {
            return NodeCost.UNINITIALIZED;
        }
        return NodeCost.MONOMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Callers must hold the node lock whenever the node is adoptable.
        assert !isAdoptable() || ((ReentrantLock) (getLock())).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = flags;
        if ((state & 0b1) != 0 /* is-active aot-prepared */) {
            return;
        }
        this.toNative = super.insert((LLVMToNativeNode.createToNativeWithTarget()));
        this.panicLoc = createPanicLocation();
        // The new conversion node is prepared for AOT before both bits are set, so the pointer
        // path can run without specializing.
        assert NodeUtil.assertRecursion(this.toNative, 1);
        ((GenerateAOT.Provider) this.toNative).prepareForAOT(language, root);
        flags = state = state | 0b1 /* add-active aot-prepared */ | 0b10 /* add-active doOp(LLVMPointer, LLVMToNativeNode, PanicLocType) */;
    }

    private void resetAOT() {
        int state = flags;
        if ((state & 0b1) == 0 /* is-not-active aot-prepared */) {
            return;
        }
        // Zero drops both bits, so the next execution specializes from scratch.
        flags = 0;
    }

    public static LLVMPanic create(LLVMExpressionNode child) {
        return new LLVMPanicNodeGen(child);
    }

}
