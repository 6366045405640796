/*
 * Resolves the call target for one fixed LLVM function. While the function's fixed code is valid,
 * it returns that code; otherwise it falls back to a generic lookup child node. executeGeneric
 * reads the state bits and takes the cached or generic path without locking. When no path is
 * active, or the cached code's assumption fails, executeAndSpecialize runs under the node lock to
 * pick a path and publish new state. prepareForAOT installs the generic path ahead of time, and
 * the first interpreted execution afterwards resets it through resetAOT.
 */
package com.oracle.truffle.llvm.runtime.nodes.func;

import com.oracle.truffle.api.Assumption;
import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.LLVMFunction;
import com.oracle.truffle.llvm.runtime.LLVMFunctionCode;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMLookupDispatchTargetSymbolNode.class)
public final class LLVMLookupDispatchTargetSymbolNodeGen extends LLVMLookupDispatchTargetSymbolNode implements GenerateAOT.Provider {

    /**
     * Bit 0 means prepared for AOT, bit 1 means the cached-code path (getCode) is active, and bit
     * 2 means the generic path is active.
     */
    @CompilerDirectives.CompilationFinal private volatile int state;
    /**
     * Bit 1 is set once the generic path has been chosen, and it stops getCode from being picked
     * again until resetAOT zeroes it.
     */
    @CompilerDirectives.CompilationFinal private volatile int exclude;
    /**
     * Written together with cachedCodeAssumption under the lock, and read only while state bit 1
     * is set.
     */
    @CompilerDirectives.CompilationFinal private LLVMFunctionCode cachedCode;
    @CompilerDirectives.CompilationFinal private Assumption cachedCodeAssumption;

    /**
     * Created only when falling back to the generic path; stays null until then.
     */
    @Node.Child private LLVMLookupDispatchTargetNode genericNode;

    private LLVMLookupDispatchTargetSymbolNodeGen(LLVMFunction function) {
        super(function);
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = this.state;
        // After AOT preparation, the first interpreted call respecializes, so resetAOT drops the
        // precomputed state and selection starts from real values.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-prepared-for-aot */) {
            return executeAndSpecialize(frameValue);
        }
        if ((state & 0b10) != 0 /* is-active getCode(LLVMFunctionCode) */) {
            // An invalid assumption means the fixed code can no longer be trusted. Only bit 1 is
            // cleared and exclude stays 0, so executeAndSpecialize may cache a newer fixed code if
            // its assumption is valid.
            if (!Assumption.isValidAssumption(this.cachedCodeAssumption)) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                removeGetCode();
                return executeAndSpecialize(frameValue);
            }
            assert (this.cachedCode != null);
            assert (this.cachedCode.isLLVMIRFunction() || this.cachedCode.isIntrinsicFunctionSlowPath());
            return getCode(this.cachedCode);
        } else if ((state & 0b100) != 0 /* is-active getGeneric(VirtualFrame, LLVMLookupDispatchTargetNode) */) {
            return getGeneric(frameValue, this.genericNode);
        } else {
            // No path active yet, so this is the first execution after creation or reset.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(frameValue);
        }
    }

    /**
     * Chooses a path under the node lock and runs it. getCode is tried first; any failure of its
     * conditions falls through to the generic path.
     */
    private Object executeAndSpecialize(VirtualFrame frameValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            if ((state & 0b1) != 0) {
                resetAOT();
            }
            int state = this.state;
            int exclude = this.exclude;
            if (exclude == 0 /* is-not-excluded getCode(LLVMFunctionCode) */) {
                LLVMFunctionCode code = this.function.getFixedCode();
                // Caching applies only when fixed code exists and is an LLVM IR function or an
                // intrinsic slow path; a null fixed code goes generic.
                if (code != null && (code.isLLVMIRFunction() || code.isIntrinsicFunctionSlowPath())) {
                    Assumption codeAssumption = this.function.getFixedCodeAssumption();
                    if (Assumption.isValidAssumption(codeAssumption)) {
                        this.cachedCode = code;
                        this.cachedCodeAssumption = codeAssumption;
                        state = state | 0b10 /* add-active getCode(LLVMFunctionCode) */;
                        this.state = state;
                        // The lock is released before running the chosen path, and hasLock is
                        // cleared so the finally block does not unlock a second time.
                        lock.unlock();
                        hasLock = false;
                        return getCode(code);
                    }
                }
            }
            // Generic fallback: a fresh lookup child is inserted, getCode is excluded, and bit 1
            // is swapped for bit 2, so later calls take the generic path only.
            LLVMLookupDispatchTargetNode genericNode_ = this.insert((LLVMLookupDispatchTargetNode) super.createLookupNode());
            this.genericNode = genericNode_;
            this.exclude = (exclude | (1 /* is-exclude getCode(LLVMFunctionCode) */));
            state = (state & 0xfffffffd /* remove-active getCode(LLVMFunctionCode) */) | 0b100 /* add-active getGeneric(VirtualFrame, LLVMLookupDispatchTargetNode) */;
            this.state = state;
            lock.unlock();
            hasLock = false;
            return getGeneric(frameValue, genericNode_);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        // Only bits 1 and 2 count. x & (x - 1) is zero only when one bit is set: 0b100 gives 0b100
        // & 0b011 = 0, so MONOMORPHIC; 0b110 gives 0b100, so POLYMORPHIC.
        if ((state & 0b110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            if ((state & 0b110 & (state & 0b110) - 1) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Clears only the getCode bit under the lock; cachedCode and exclude are left as they are.
     */
    void removeGetCode() {
        Lock lock = getLock();
        lock.lock();
        try {
            this.state = this.state & 0xfffffffd /* remove-active getCode(LLVMFunctionCode) */;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Moves the node straight to the generic state without executing it and prepares the new child
     * recursively. The assert requires the AST lock when the node is adoptable. It returns early
     * if already prepared.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.state;
        if ((state & 0b1) != 0 /* is-prepared-for-aot */) {
            return;
        }

        LLVMLookupDispatchTargetNode genericNode_ = this.insert((LLVMLookupDispatchTargetNode) super.createLookupNode());
        this.genericNode = genericNode_;
        this.exclude = (exclude | (1 /* is-exclude getCode(LLVMFunctionCode) */));
        state = state & 0xfffffffd /* remove-active getCode(LLVMFunctionCode) */;

        assert NodeUtil.assertRecursion(genericNode_, 1);
        ((GenerateAOT.Provider) genericNode_).prepareForAOT(language, root);
        this.state = state = state | 0b101 /* add-prepared-for-aot add-active getGeneric(VirtualFrame, LLVMLookupDispatchTargetNode) */;
    }

    /**
     * Zeroes both state and exclude so the next specialization behaves as on a fresh node;
     * genericNode stays attached.
     */
    private void resetAOT() {
        /* Reset AOT if necessary. */
        int state = this.state;
        if ((state & 0b1) == 0 /* is-not-prepared-for-aot */) {
            return;
        }
        this.state = 0 /* clear-prepared-for-aot */;
        this.exclude = 0 /* clear-is-exclude getCode(LLVMFunctionCode) */;
    }

    public static LLVMLookupDispatchTargetSymbolNode create(LLVMFunction function) {
        return new LLVMLookupDispatchTargetSymbolNodeGen(function);
    }

}
