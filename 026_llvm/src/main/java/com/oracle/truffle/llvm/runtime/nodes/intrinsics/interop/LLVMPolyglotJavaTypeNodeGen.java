/*
 * Evaluates one name expression and passes it, with a ForeignToLLVM converter, to doImport, which
 * is the only case and has no type check. The first execution, or the first interpreted one after
 * prepareForAOT, runs executeAndSpecialize under the node lock. That method creates and inserts
 * the converter, sets the active bit, unlocks and then calls doImport.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPolyglotJavaType.class)
public final class LLVMPolyglotJavaTypeNodeGen extends LLVMPolyglotJavaType implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode name;

    /**
     * Bit 0 marks AOT preparation, and bit 1 marks that toLLVM has been set and doImport is
     * enabled.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;

    @Child private ForeignToLLVM toLLVM;

    private LLVMPolyglotJavaTypeNodeGen(LLVMExpressionNode name) {
        this.name = name;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        Object name = this.name.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* prepared for AOT */) {
            return executeAndSpecialize(name);
        } else {
            // Every value takes this path once bit 1 is set, so the fallthrough below is reached
            // only while that bit is clear.
            if ((state & 0b10) != 0 /* is-active doImport(Object, ForeignToLLVM) */) {
                return doImport(name, toLLVM);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(name);
        }
    }

    private Object executeAndSpecialize(Object name) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            int state = state_;
            if ((state & 0b1) != 0) {
                resetAOT();
            }
            state = state_;
            // The converter comes from createForeignToLLVM and is inserted as a child so it is
            // adopted into this node's tree.
            this.toLLVM = super.insert(createForeignToLLVM());
            state_ = state = state | 0b10;
            lock.unlock();
            hasLock = false;
            return doImport(name, toLLVM);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        // With a single case the cost is only uninitialized or monomorphic; e.g. 0b11 after
        // prepareForAOT counts as monomorphic.
        if ((state & 0b10) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode rootNode) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = state_;
        if ((state & 0b1) != 0) {
            return;
        }
        this.toLLVM = super.insert(createForeignToLLVM());
        // Sets 0b11, both preset and enabled; the next interpreted call clears it to 0 and
        // specializes afresh, while compiled code calls doImport directly.
        state_ = state = state | 0b11;
    }

    private void resetAOT() {
        int state = state_;
        if ((state & 0b1) == 0) {
            return;
        }
        state_ = 0;
    }

    public static LLVMPolyglotJavaType create(LLVMExpressionNode name) {
        return new LLVMPolyglotJavaTypeNodeGen(name);
    }
}
