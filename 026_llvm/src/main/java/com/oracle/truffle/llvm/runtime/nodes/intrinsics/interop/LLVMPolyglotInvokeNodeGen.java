/*
 * Runs an invoke intrinsic on two child values. The first value chooses between an Intrinsic path
 * for managed pointers and a Fallback path for anything else. Path bits in a shared state int
 * decide what the fast path may run, and any miss leads to executeAndSpecialize under the node
 * lock. The Intrinsic path keeps its one helper, a string-reading node, directly in a child field
 * rather than in a holder. The superclass receives the conversion node, the argument expressions
 * and their types. prepareForAOT enables both paths at once, so it creates and prepares that
 * helper ahead of time.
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
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.types.Type;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPolyglotInvoke.class)
public final class LLVMPolyglotInvokeNodeGen extends LLVMPolyglotInvoke implements GenerateAOT.Provider {

    @Child private LLVMExpressionNode child0Node;
    @Child private LLVMExpressionNode child1Node;

    /**
     * Bit 0b1 means AOT-prepared, 0b10 means Intrinsic is active and 0b100 means Fallback is
     * active. resetAOT is the only code that clears bits, and it clears all of them.
     */
    @CompilerDirectives.CompilationFinal private volatile int state;

    /**
     * Set by executeAndSpecialize or prepareForAOT before the Intrinsic bit is set, and passed to
     * doIntrinsic.
     */
    @Child private LLVMReadStringNode readStrNode;

    private LLVMPolyglotInvokeNodeGen(ForeignToLLVM toLLVM, LLVMExpressionNode[] args, Type[] argTypes, LLVMExpressionNode child0, LLVMExpressionNode child1) {
        super(toLLVM, args, argTypes);
        this.child0Node = child0;
        this.child1Node = child1;
    }

    @Override
    public Object executeGeneric(VirtualFrame frame) {
        int state_ = state;
        Object child0NodeValue_ = this.child0Node.executeGeneric(frame);
        Object child1NodeValue_ = this.child1Node.executeGeneric(frame);
        // The frame is passed on because doIntrinsic takes it, both here and during
        // specialization.
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT */) {
            return executeAndSpecialize(frame, child0NodeValue_, child1NodeValue_);
        }
        if ((state_ & 0b110) != 0 /* is-active Intrinsic || Fallback */) {
            if ((state_ & 0b10) != 0 /* is-active Intrinsic */ && LLVMTypes.isManagedPointer(child0NodeValue_)) {
                LLVMManagedPointer managedChild0 = LLVMTypes.asManagedPointer(child0NodeValue_);
                return doIntrinsic(frame, managedChild0, child1NodeValue_, this.readStrNode);
            }
            // fallbackGuard refuses a managed pointer while Intrinsic is inactive. With state
            // 0b100 and a managed pointer, the guard fails, so the call respecializes and adds
            // 0b10.
            if ((state_ & 0b100) != 0 /* is-active Fallback */ && fallbackGuard(state_, child0NodeValue_, child1NodeValue_)) {
                return fallback(child0NodeValue_, child1NodeValue_);
            }
        }
        // Invalidates compiled code before the state changes.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(frame, child0NodeValue_, child1NodeValue_);
    }

    /**
     * The lock covers only the state and child updates. The specialized call runs after the
     * unlock, and hasLock stops the finally block from unlocking twice.
     */
    private Object executeAndSpecialize(VirtualFrame frame, Object child0NodeValue, Object child1NodeValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // Drops every bit that preparation forced, so the real first value chooses the path.
            if ((state & 0b1) != 0 /* is-active AOT */) {
                resetAOT();
            }
            int state_ = state;
            if (LLVMTypes.isManagedPointer(child0NodeValue)) {
                LLVMManagedPointer managedChild0 = LLVMTypes.asManagedPointer(child0NodeValue);
                // Each entry to this branch replaces the string reader, and the bit is set only
                // after the new reader is stored.
                this.readStrNode = super.insert(createReadString());
                state = state_ = state_ | 0b10 /* add-active Intrinsic */;
                lock.unlock();
                hasLock = false;
                return doIntrinsic(frame, managedChild0, child1NodeValue, this.readStrNode);
            } else {
                state = state_ = state_ | 0b100 /* add-active Fallback */;
                lock.unlock();
                hasLock = false;
                return fallback(child0NodeValue, child1NodeValue);
            }
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state_ = state;
        if ((state_ & 0b110) == 0 /* none active */) {
            return NodeCost.UNINITIALIZED;
        } else {
            // x & (x - 1) is zero only when one bit remains. For example, 0b110 yields 0b100,
            // which gives POLYMORPHIC.
            if ((state_ & 0b110 & ((state_ & 0b110) - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // When the node is adoptable, the caller must already hold the AST lock.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state_ = state;
        if ((state_ & 0b1) != 0 /* is-active AOT */) {
            return;
        }
        // The prepared state enables Intrinsic, whose fast path reads this child with no null
        // check, so the child is built here and prepared in turn.
        this.readStrNode = super.insert(createReadString());
        assert NodeUtil.assertRecursion(this.readStrNode, 1);
        ((GenerateAOT.Provider) this.readStrNode).prepareForAOT(language, root);
        // Sets all three bits, giving state 0b111.
        state = state_ = state_ | 0b1 /* add-active AOT */ | 0b10 /* add-active Intrinsic */ | 0b100 /* add-active Fallback */;
    }

    private void resetAOT() {
        int state_ = state;
        if ((state_ & 0b1) == 0 /* is-not AOT */) {
            return;
        }
        state = 0;
    }

    /**
     * Returns false only when the first value is a managed pointer and Intrinsic is inactive,
     * which pushes that case into specialization.
     */
    private static boolean fallbackGuard(int state, Object value, Object fun) {
        if ((state & 0b10) == 0 /* is-not-active Intrinsic */ && LLVMTypes.isManagedPointer(value)) {
            return false;
        }
        return true;
    }

    public static LLVMPolyglotInvoke create(ForeignToLLVM toLLVM, LLVMExpressionNode[] args, Type[] argTypes, LLVMExpressionNode child0, LLVMExpressionNode child1) {
        return new LLVMPolyglotInvokeNodeGen(toLLVM, args, argTypes, child0, child1);
    }
}
