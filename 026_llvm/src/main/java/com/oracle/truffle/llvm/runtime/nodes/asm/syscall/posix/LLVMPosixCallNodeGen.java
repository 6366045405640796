/*
 * Calls a native function through a child node that is created on the first execution and then
 * reused. The `state_` bits record two things: bit 0 means AOT-prepared and bit 1 means `doCall`
 * is active. `executeObject` takes the fast path once bit 1 is set; otherwise
 * `executeAndSpecialize` builds the child under the node lock. When `prepareForAOT` has built the
 * child ahead of time, the first interpreted call clears that state and specializes again.
 */
package com.oracle.truffle.llvm.runtime.nodes.asm.syscall.posix;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.NativeContextExtension;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPosixCallNode.class)
public final class LLVMPosixCallNodeGen extends LLVMPosixCallNode implements GenerateAOT.Provider {

    /**
     * Read once into a local per call so that all checks in one execution see the same bits.
     */
    @CompilerDirectives.CompilationFinal
    private volatile int state_;
    @Node.Child
    private NativeContextExtension.WellKnownNativeFunctionNode function;

    private LLVMPosixCallNodeGen(String functionName, String llvmFunctionType) {
        super(functionName, llvmFunctionType);
    }

    @Override
    public Object executeObject(Object[] args) {
        int state_0 = state_;
        // In the interpreter, an AOT-prepared node is always re-specialized, replacing the child
        // built during preparation.
        if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* only active before AOT preparation */) {
            return executeAndSpecialize(args);
        }
        if ((state_0 & 0b10) != 0 /* is-active doCall(Object[], WellKnownNativeFunctionNode) */) {
            return doCall(args, function);
        }
        // Bit 1 is clear, so no child exists yet: compiled code is invalidated before the child is
        // built.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(args);
    }

    private Object executeAndSpecialize(Object[] args) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Reset AOT state before specialization.
            if ((state_ & 0b1) != 0) {
                resetAOT();
            }
            int state_0 = state_;
            // The child is inserted before bit 1 is written, so a reader that sees bit 1 also
            // finds `function` set.
            this.function = this.insert(createFunctionNode());
            state_ = state_0 = state_0 | 0b10 /* add-active doCall(Object[], WellKnownNativeFunctionNode) */;
            // The lock is released before `doCall`, so the native call itself runs without holding
            // it.
            lock.unlock();
            hasLock = false;
            return doCall(args, this.function);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_0 = state_;
        if ((state_0 & 0b10) == 0 /* is-not doCall(Object[], WellKnownNativeFunctionNode) */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Preparation mutates the child and state, so the AST lock must already be held for
        // adoptable nodes.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_ = this.state_;
        if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
            return;
        }
        this.function = this.insert(createFunctionNode());
        // `0b11` marks the node both AOT-prepared and active, so compiled code calls the pre-built
        // child directly.
        this.state_ = state_ = state_ | 0b11 /* add-active AOT-prepared, doCall(Object[], WellKnownNativeFunctionNode) */;
    }

    private void resetAOT() {
        int state_ = this.state_;
        if ((state_ & 0b1) == 0 /* is-not AOT-prepared */) {
            return;
        }
        // Clearing to 0 also drops bit 1, which forces `executeAndSpecialize` to build a fresh
        // child.
        this.state_ = 0 /* remove AOT-prepared */;
    }

    public static LLVMPosixCallNode create(String functionName, String llvmFunctionType) {
        return new LLVMPosixCallNodeGen(functionName, llvmFunctionType);
    }

}
