/*
 * Exports a value under a name through the interop library. Each execution evaluates the name
 * child, then the value child, and passes both to doExport with a cached InteropLibrary and a
 * BranchProfile. state_ holds two bits: 0b1 means AOT-prepared and 0b10 means doExport is active.
 * The first call goes through executeAndSpecialize under the node lock, as does the first
 * interpreter call after prepareForAOT. That call creates the cached library and profile and sets
 * 0b10, and later calls use the fast path.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPolyglotExport.class)
public final class LLVMPolyglotExportNodeGen extends LLVMPolyglotExport implements GenerateAOT.Provider {

    /**
     * Shared factory for every instance; createDispatched(3) below asks it for a library that
     * dispatches with a limit of 3.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @Child private LLVMExpressionNode nameNode_;
    @Child private LLVMExpressionNode valueNode_;

    /**
     * Volatile because executeAndSpecialize writes it while holding the lock, but executeGeneric
     * reads it without the lock.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * interop and exception stay null until executeAndSpecialize assigns them, and the fast path
     * reads them only once bit 0b10 is set.
     */
    @Child private InteropLibrary interop;
    @CompilerDirectives.CompilationFinal private BranchProfile exception;

    private LLVMPolyglotExportNodeGen(LLVMExpressionNode name, LLVMExpressionNode value) {
        super();
        this.nameNode_ = name;
        this.valueNode_ = value;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state_ = this.state_;
        // Both children run before any state check, so name is always evaluated before value, on
        // the fast path and the slow path alike.
        Object nameNodeValue_ = nameNode_.executeGeneric(frameValue);
        Object valueNodeValue_ = valueNode_.executeGeneric(frameValue);
        // In the interpreter an AOT-prepared node always takes the slow path once, so the AOT bit
        // is cleared and interop and exception get created; compiled code skips this test.
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* AOT-prepared */) {
            return executeAndSpecialize(nameNodeValue_, valueNodeValue_);
        }
        if ((state_ & 0b10) != 0 /* is-state_0 doExport */) {
            return doExport(nameNodeValue_, valueNodeValue_, interop, exception);
        }
        // No specialization is active yet, so compiled code is invalidated before specializing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(nameNodeValue_, valueNodeValue_);
    }

    private Object executeAndSpecialize(Object nameNodeValue, Object valueNodeValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((this.state_ & 0b1) != 0 /* AOT-prepared */) {
                resetAot_();
            }
            int state_ = this.state_;
            // insert adopts the new library as a child of this node; any earlier library in the
            // field is replaced.
            this.interop = super.insert((InteropLibrary) INTEROP_LIBRARY_.createDispatched(3));
            this.exception = BranchProfile.create();
            // The state bit is written only after interop and exception are assigned, so a
            // fast-path reader that sees 0b10 finds both fields set.
            state_ = state_ | 0b10 /* add-state_0 doExport */;
            this.state_ = state_;
            // The lock is released before doExport runs, and hasLock stops the finally block from
            // unlocking a second time.
            lock.unlock();
            hasLock = false;
            return doExport(nameNodeValue, valueNodeValue, interop, exception);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_ = this.state_;
        if ((state_ & 0b10) == 0 /* is-not-state_0 doExport */) {
            return NodeCost.UNINITIALIZED;
        } else {
            return NodeCost.MONOMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_ = this.state_;
        if ((state_ & 0b1) != 0 /* AOT-prepared */) {
            return;
        }
        // Only the AOT bit is set here, not 0b10, because interop and exception are still null;
        // the first interpreter call specializes for real.
        state_ = state_ | 0b1 /* add AOT-prepared */;
        this.state_ = state_;
    }

    private void resetAot_() {
        int state_ = this.state_;
        if ((state_ & 0b1) == 0 /* not AOT-prepared */) {
            return;
        }
        // The two masks combine to 0xfffffffc, clearing bits 0 and 1; for example state 0b11
        // becomes 0.
        state_ = state_ & 0xfffffffe /* remove AOT-prepared */& 0xfffffffd /* remove-state_0 doExport */;
        this.state_ = state_;
    }

    public static LLVMPolyglotExport create(LLVMExpressionNode name, LLVMExpressionNode value) {
        return new LLVMPolyglotExportNodeGen(name, value);
    }

}
