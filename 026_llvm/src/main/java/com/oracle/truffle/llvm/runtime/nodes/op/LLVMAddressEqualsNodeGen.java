/*
 * Implements the specializing equality check for LLVM addresses: the outer node evaluates two
 * child expressions and compares the results, while Operation runs the same comparison on values
 * handed to it directly. Each node keeps an int bitmask in state_, in which bit 0 marks AOT
 * preparation and each higher bit marks one active specialization; fast paths test these bits in a
 * fixed order and fall back to executeAndSpecialize, which takes the node lock, adds the bit for
 * the first specialization whose guard holds and runs it. Values outside the long and
 * native-pointer cases go to LLVMPointerEqualsNode, which keeps short linked lists of cached
 * entries keyed by LLVMNativePointerSupport and hands non-pointer pairs to LLVMManagedEqualsNode.
 * After prepareForAOT, the first execution in the interpreter clears the prepared state through
 * resetAot and specializes again from the real values.
 */
package com.oracle.truffle.llvm.runtime.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupport;
import com.oracle.truffle.llvm.runtime.nodes.util.LLVMSameObjectNode;
import com.oracle.truffle.llvm.runtime.nodes.util.LLVMSameObjectNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Node comparing the values of two child expressions; it answers as Object, boolean or i1, and
 * every entry point shares the same state_ bits and the same order of specializations.
 */
@GeneratedBy(LLVMAddressEqualsNode.class)
public final class LLVMAddressEqualsNodeGen extends LLVMAddressEqualsNode implements GenerateAOT.Provider {

    /**
     * Evaluated before rightChild_ on every path, including the paths that recover from an
     * UnexpectedResultException.
     */
    @Child private LLVMExpressionNode leftChild_;
    @Child private LLVMExpressionNode rightChild_;
    /**
     * Bit 0 marks AOT preparation, bit 1 doCompare(long, long), bit 2 doCompare(LLVMNativePointer,
     * LLVMNativePointer), bit 3 the generic doCompare; compiled code treats the value as constant,
     * so every change is preceded by transferToInterpreterAndInvalidate or happens in the
     * interpreter.
     */
    @CompilerDirectives.CompilationFinal private volatile int state_;
    /**
     * Stays null until the generic specialization is first chosen or prepareForAOT runs; it is
     * only read on paths where bit 3 is set.
     */
    @Child private LLVMPointerEqualsNode pointerEquals_;

    /**
     * Private so that instances come only from create; specialization state begins at zero,
     * meaning uninitialized.
     */
    private LLVMAddressEqualsNodeGen(LLVMExpressionNode leftChild, LLVMExpressionNode rightChild) {
        this.leftChild_ = leftChild;
        this.rightChild_ = rightChild;
    }

    /**
     * Compares two values that have already been computed, trying the active specializations from
     * the most specific to the most general and specializing when none of them accepts the pair.
     */
    @Override
    public boolean executeWithTarget(Object leftValue, Object rightValue) {
        int state = state_;
        // In the interpreter a prepared node routes through executeAndSpecialize, which clears the
        // all-active AOT mask and rebuilds state_ from the values seen; compiled code keeps using
        // the prepared mask as it stands.
        if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* prepared for AOT */) {
            return executeAndSpecialize(leftValue, rightValue);
        }
        // Both operands must be boxed Long; a Long paired with a native pointer fails this test
        // and moves on to the next check.
        if ((state & 0b10)  /* is-active doCompare(long, long) */ != 0 && leftValue instanceof Long) {
            long leftValue_ = (long) leftValue;
            if (rightValue instanceof Long) {
                long rightValue_ = (long) rightValue;
                return doCompare(leftValue_, rightValue_);
            }
        }
        if ((state & 0b100)  /* is-active doCompare(LLVMNativePointer, LLVMNativePointer) */ != 0 && LLVMTypes.isNativePointer(leftValue)) {
            LLVMNativePointer leftValue_ = LLVMTypes.asNativePointer(leftValue);
            if (LLVMTypes.isNativePointer(rightValue)) {
                LLVMNativePointer rightValue_ = LLVMTypes.asNativePointer(rightValue);
                return doCompare(leftValue_, rightValue_);
            }
        }
        // The generic case has no type guard, so once bit 3 is set every pair that reaches this
        // point is handled here.
        if ((state & 0b1000)  /* is-active doCompare(Object, Object, LLVMPointerEqualsNode) */ != 0) {
            return doCompare(leftValue, rightValue, pointerEquals_);
        }
        // Reached only when no active bit accepts the pair; compiled code is invalidated because
        // executeAndSpecialize is about to change state_.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(leftValue, rightValue);
    }

    /**
     * Picks the unboxed long path only when bit 1 is the sole active specialization: (state &
     * 0b1100) == 0 rules out bits 2 and 3, and (state & 0b1110) != 0 requires at least one bit.
     * For example, 0b10 takes executeLongLong, 0b110 goes to the fallback, and 0 (nothing
     * specialized yet) also goes to the fallback, which then specializes.
     */
    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;
        if ((state & 0b1100) == 0 /* only-active doCompare(long, long) */ && (state & 0b1110) != 0) {
            return executeLongLong(state, frameValue);
        } else {
            return executeGenericFallback(state, frameValue);
        }
    }

    /**
     * Reads both operands as primitive long through executeI64 so no boxing takes place; when a
     * child produces something else, its real value is recovered from the exception and the node
     * specializes again.
     */
    private Object executeLongLong(int state, VirtualFrame frameValue) {
        long leftValue_;
        try {
            leftValue_ = this.leftChild_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            Object rightValue = this.rightChild_.executeGeneric(frameValue);
            return executeAndSpecialize(ex.getResult(), rightValue);
        }
        long rightValue_;
        try {
            rightValue_ = this.rightChild_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(leftValue_, ex.getResult());
        }
        // Tested only after both children have run, so a prepared node still evaluates each
        // operand exactly once before it respecializes.
        if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* prepared for AOT */) {
            return executeAndSpecialize(leftValue_, rightValue_);
        }
        // Holds because executeGeneric chooses this path only when bit 1 is the single active bit.
        assert (state & 0b10) != 0;
        // The boolean from doCompare is boxed, because this path returns Object.
        return doCompare(leftValue_, rightValue_);
    }

    /**
     * Evaluates both children generically and then applies the same chain of checks as
     * executeWithTarget, returning the boolean boxed.
     */
    private Object executeGenericFallback(int state, VirtualFrame frameValue) {
        Object leftValue = this.leftChild_.executeGeneric(frameValue);
        Object rightValue = this.rightChild_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* prepared for AOT */) {
            return executeAndSpecialize(leftValue, rightValue);
        }
        if ((state & 0b10)  /* is-active doCompare(long, long) */ != 0 && leftValue instanceof Long) {
            long leftValue_ = (long) leftValue;
            if (rightValue instanceof Long) {
                long rightValue_ = (long) rightValue;
                return doCompare(leftValue_, rightValue_);
            }
        }
        if ((state & 0b100)  /* is-active doCompare(LLVMNativePointer, LLVMNativePointer) */ != 0 && LLVMTypes.isNativePointer(leftValue)) {
            LLVMNativePointer leftValue_ = LLVMTypes.asNativePointer(leftValue);
            if (LLVMTypes.isNativePointer(rightValue)) {
                LLVMNativePointer rightValue_ = LLVMTypes.asNativePointer(rightValue);
                return doCompare(leftValue_, rightValue_);
            }
        }
        if ((state & 0b1000)  /* is-active doCompare(Object, Object, LLVMPointerEqualsNode) */ != 0) {
            return doCompare(leftValue, rightValue, pointerEquals_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(leftValue, rightValue);
    }

    /**
     * Same dispatch as executeGeneric, but the result stays an unboxed boolean.
     */
    @Override
    public boolean executeGenericBoolean(VirtualFrame frameValue) {
        int state = state_;
        if ((state & 0b1100) == 0 /* only-active doCompare(long, long) */ && (state & 0b1110) != 0) {
            return executeBooleanLongLong(state, frameValue);
        } else {
            return executeBooleanFallback(state, frameValue);
        }
    }

    /**
     * Counterpart of executeLongLong that returns boolean; the recovery order on
     * UnexpectedResultException is the same, left child first and then right child.
     */
    private boolean executeBooleanLongLong(int state, VirtualFrame frameValue) {
        long leftValue_;
        try {
            leftValue_ = this.leftChild_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            Object rightValue = this.rightChild_.executeGeneric(frameValue);
            return executeAndSpecialize(ex.getResult(), rightValue);
        }
        long rightValue_;
        try {
            rightValue_ = this.rightChild_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(leftValue_, ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* prepared for AOT */) {
            return executeAndSpecialize(leftValue_, rightValue_);
        }
        assert (state & 0b10) != 0;
        return doCompare(leftValue_, rightValue_);
    }

    /**
     * Counterpart of executeGenericFallback with a boolean result; the checks run in the same
     * order, long, native pointer, generic.
     */
    private boolean executeBooleanFallback(int state, VirtualFrame frameValue) {
        Object leftValue = this.leftChild_.executeGeneric(frameValue);
        Object rightValue = this.rightChild_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* prepared for AOT */) {
            return executeAndSpecialize(leftValue, rightValue);
        }
        if ((state & 0b10)  /* is-active doCompare(long, long) */ != 0 && leftValue instanceof Long) {
            long leftValue_ = (long) leftValue;
            if (rightValue instanceof Long) {
                long rightValue_ = (long) rightValue;
                return doCompare(leftValue_, rightValue_);
            }
        }
        if ((state & 0b100)  /* is-active doCompare(LLVMNativePointer, LLVMNativePointer) */ != 0 && LLVMTypes.isNativePointer(leftValue)) {
            LLVMNativePointer leftValue_ = LLVMTypes.asNativePointer(leftValue);
            if (LLVMTypes.isNativePointer(rightValue)) {
                LLVMNativePointer rightValue_ = LLVMTypes.asNativePointer(rightValue);
                return doCompare(leftValue_, rightValue_);
            }
        }
        if ((state & 0b1000)  /* is-active doCompare(Object, Object, LLVMPointerEqualsNode) */ != 0) {
            return doCompare(leftValue, rightValue, pointerEquals_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(leftValue, rightValue);
    }

    /**
     * Entry point for an LLVM i1 result; it dispatches like executeGenericBoolean and shares its
     * state_ bits.
     */
    @Override
    public boolean executeI1(VirtualFrame frameValue) {
        int state = state_;
        if ((state & 0b1100) == 0 /* only-active doCompare(long, long) */ && (state & 0b1110) != 0) {
            return executeI1LongLong(state, frameValue);
        } else {
            return executeI1Fallback(state, frameValue);
        }
    }

    /**
     * Same unboxed long path as executeBooleanLongLong, used when bit 1 is the only active
     * specialization.
     */
    private boolean executeI1LongLong(int state, VirtualFrame frameValue) {
        long leftValue_;
        try {
            leftValue_ = this.leftChild_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            Object rightValue = this.rightChild_.executeGeneric(frameValue);
            return executeAndSpecialize(ex.getResult(), rightValue);
        }
        long rightValue_;
        try {
            rightValue_ = this.rightChild_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            return executeAndSpecialize(leftValue_, ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* prepared for AOT */) {
            return executeAndSpecialize(leftValue_, rightValue_);
        }
        assert (state & 0b10) != 0;
        return doCompare(leftValue_, rightValue_);
    }

    /**
     * Generic path for executeI1; it evaluates both children once and then checks the active bits
     * in order.
     */
    private boolean executeI1Fallback(int state, VirtualFrame frameValue) {
        Object leftValue = this.leftChild_.executeGeneric(frameValue);
        Object rightValue = this.rightChild_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* prepared for AOT */) {
            return executeAndSpecialize(leftValue, rightValue);
        }
        if ((state & 0b10)  /* is-active doCompare(long, long) */ != 0 && leftValue instanceof Long) {
            long leftValue_ = (long) leftValue;
            if (rightValue instanceof Long) {
                long rightValue_ = (long) rightValue;
                return doCompare(leftValue_, rightValue_);
            }
        }
        if ((state & 0b100)  /* is-active doCompare(LLVMNativePointer, LLVMNativePointer) */ != 0 && LLVMTypes.isNativePointer(leftValue)) {
            LLVMNativePointer leftValue_ = LLVMTypes.asNativePointer(leftValue);
            if (LLVMTypes.isNativePointer(rightValue)) {
                LLVMNativePointer rightValue_ = LLVMTypes.asNativePointer(rightValue);
                return doCompare(leftValue_, rightValue_);
            }
        }
        if ((state & 0b1000)  /* is-active doCompare(Object, Object, LLVMPointerEqualsNode) */ != 0) {
            return doCompare(leftValue, rightValue, pointerEquals_);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(leftValue, rightValue);
    }

    /**
     * Decides and records a specialization under the node lock so that concurrent callers cannot
     * lose each other's bits. Each branch writes state_ before releasing the lock, and it runs the
     * comparison without holding the lock. The generic branch has no guard, so this method always
     * returns a result. For example, with state 0 and operands Long 7 and Long 7, bit 1 is added
     * and state_ becomes 0b10.
     */
    private boolean executeAndSpecialize(Object leftValue, Object rightValue) {
        Lock lock = getLock();
        // Tells the finally block whether the lock is still held; each branch clears it right
        // after its own unlock so the lock is never released twice.
        boolean hasLock = true;
        lock.lock();
        try {
            // A prepared node has every bit set; clearing them first makes the choice below depend
            // only on the actual operands.
            if ((state_ & 0b1) != 0 /* prepared for AOT */) {
                resetAot();
            }
            int state = state_;
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    // Bits are only ever added here, so a node that has seen both longs and native
                    // pointers ends up with 0b110 and tests both cases on its fast path.
                    this.state_ = state = state | 0b10 /* add-active doCompare(long, long) */;
                    lock.unlock();
                    hasLock = false;
                    return doCompare(leftValue_, rightValue_);
                }
            }
            if (LLVMTypes.isNativePointer(leftValue)) {
                LLVMNativePointer leftValue_ = LLVMTypes.asNativePointer(leftValue);
                if (LLVMTypes.isNativePointer(rightValue)) {
                    LLVMNativePointer rightValue_ = LLVMTypes.asNativePointer(rightValue);
                    this.state_ = state = state | 0b100 /* add-active doCompare(LLVMNativePointer, LLVMNativePointer) */;
                    lock.unlock();
                    hasLock = false;
                    return doCompare(leftValue_, rightValue_);
                }
            }
            // The child is adopted through insert so it becomes part of this node's tree, and it
            // is stored before bit 3 is published, so a fast path that sees the bit also finds the
            // child.
            pointerEquals_ = super.insert(LLVMPointerEqualsNodeGen.create());
            this.state_ = state = state | 0b1000 /* add-active doCompare(Object, Object, LLVMPointerEqualsNode) */;
            lock.unlock();
            hasLock = false;
            return doCompare(leftValue, rightValue, pointerEquals_);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Maps the specialization bits to a cost while ignoring bit 0: no bit means uninitialized, one
     * bit means monomorphic, and more than one means polymorphic.
     */
    @Override
    public NodeCost getCost() {
        int state = state_;
        if ((state & 0b1110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else if (((state & 0b1110) & ((state & 0b1110) - 1)) == 0 /* is-single-active  */) {
            return NodeCost.MONOMORPHIC;
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Activates every specialization ahead of execution and prepares the pointer-equality child
     * recursively; calling it again does nothing once bit 0 is set. The lock must be held when the
     * node is adoptable.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = state_;
        if ((state & 0b1)  /* already prepared for AOT */ != 0) {
            return;
        } else {
            // The generic specialization needs its child to exist before any execution, so the
            // child is created and adopted here rather than on first use.
            pointerEquals_ = super.insert(LLVMPointerEqualsNodeGen.create());
            assert NodeUtil.assertRecursion(pointerEquals_, 1);
            ((GenerateAOT.Provider) pointerEquals_).prepareForAOT(language, root);
            // 0b1111 sets the prepared bit together with all three specialization bits, so
            // compiled code can take any path without specializing.
            state_ = state = state | 0b1111 /* mark prepared and activate all specializations */;
        }
    }

    /**
     * Undoes preparation by zeroing state_; it does nothing for an unprepared node, so it cannot
     * wipe bits learned during normal specialization.
     */
    private void resetAot() {
        int state = state_;
        if ((state & 0b1)  /* not prepared for AOT */ == 0) {
            return;
        } else {
            state_ = 0;
        }
    }

    /**
     * Creates an unspecialized node (state_ 0) that owns the two given children.
     */
    public static LLVMAddressEqualsNode create(LLVMExpressionNode leftChild, LLVMExpressionNode rightChild) {
        return new LLVMAddressEqualsNodeGen(leftChild, rightChild);
    }

    /**
     * Comparison without child expressions: the same specialization bits and order as the outer
     * node, applied to values passed to executeWithTarget.
     */
    @GeneratedBy(LLVMAddressEqualsNode.Operation.class)
    public static final class OperationNodeGen extends Operation implements GenerateAOT.Provider {

        /**
         * A single shared instance that needs no specialization state; getUncached returns it.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Uses the same bit layout as the outer node's state_: 0 prepared, 1 long pair, 2
         * native-pointer pair, 3 generic.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        /**
         * Created only by the generic specialization or by prepareForAOT.
         */
        @Child private LLVMPointerEqualsNode pointerEquals_;

        private OperationNodeGen() {
        }

        /**
         * Tries long, then native pointer, then generic, depending on which bits are active;
         * anything that is not accepted deoptimizes and specializes.
         */
        @Override
        public boolean executeWithTarget(Object leftValue, Object rightValue) {
            int state = state_;
            // A prepared node, when running in the interpreter, throws away its AOT mask in
            // executeAndSpecialize and learns from the real operands.
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(leftValue, rightValue);
            }
            if ((state & 0b10)  /* is-active doCompare(long, long) */ != 0 && leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    return doCompare(leftValue_, rightValue_);
                }
            }
            if ((state & 0b100)  /* is-active doCompare(LLVMNativePointer, LLVMNativePointer) */ != 0 && LLVMTypes.isNativePointer(leftValue)) {
                LLVMNativePointer leftValue_ = LLVMTypes.asNativePointer(leftValue);
                if (LLVMTypes.isNativePointer(rightValue)) {
                    LLVMNativePointer rightValue_ = LLVMTypes.asNativePointer(rightValue);
                    return doCompare(leftValue_, rightValue_);
                }
            }
            if ((state & 0b1000)  /* is-active doCompare(Object, Object, LLVMPointerEqualsNode) */ != 0) {
                return doCompare(leftValue, rightValue, pointerEquals_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        /**
         * Under the node lock it adds the bit for the first guard that holds and then runs that
         * doCompare after unlocking; the generic branch catches every remaining pair, so no
         * unsupported-specialization error can arise.
         */
        private boolean executeAndSpecialize(Object leftValue, Object rightValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Clears the all-active AOT state before choosing, so the bits recorded reflect
                // the values actually seen.
                if ((state_ & 0b1) != 0 /* prepared for AOT */) {
                    resetAot();
                }
                int state = state_;
                if (leftValue instanceof Long) {
                    long leftValue_ = (long) leftValue;
                    if (rightValue instanceof Long) {
                        long rightValue_ = (long) rightValue;
                        this.state_ = state = state | 0b10 /* add-active doCompare(long, long) */;
                        lock.unlock();
                        hasLock = false;
                        return doCompare(leftValue_, rightValue_);
                    }
                }
                if (LLVMTypes.isNativePointer(leftValue)) {
                    LLVMNativePointer leftValue_ = LLVMTypes.asNativePointer(leftValue);
                    if (LLVMTypes.isNativePointer(rightValue)) {
                        LLVMNativePointer rightValue_ = LLVMTypes.asNativePointer(rightValue);
                        this.state_ = state = state | 0b100 /* add-active doCompare(LLVMNativePointer, LLVMNativePointer) */;
                        lock.unlock();
                        hasLock = false;
                        return doCompare(leftValue_, rightValue_);
                    }
                }
                // The pointer-equality child is adopted and stored before bit 3 becomes visible to
                // fast paths.
                pointerEquals_ = super.insert(LLVMPointerEqualsNodeGen.create());
                this.state_ = state = state | 0b1000 /* add-active doCompare(Object, Object, LLVMPointerEqualsNode) */;
                lock.unlock();
                hasLock = false;
                return doCompare(leftValue, rightValue, pointerEquals_);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Ignores the prepared bit and reports uninitialized, monomorphic or polymorphic by
         * counting the specialization bits with the x & (x - 1) single-bit test.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b1110) & ((state & 0b1110) - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Creates and prepares the pointer-equality child and then sets all four bits, making
         * later compiled executions independent of specialization; it returns at once if already
         * prepared.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            if ((state & 0b1)  /* already prepared for AOT */ != 0) {
                return;
            } else {
                pointerEquals_ = super.insert(LLVMPointerEqualsNodeGen.create());
                assert NodeUtil.assertRecursion(pointerEquals_, 1);
                ((GenerateAOT.Provider) pointerEquals_).prepareForAOT(language, root);
                state_ = state = state | 0b1111 /* mark prepared and activate all specializations */;
            }
        }

        /**
         * Zeroes state_ only when the prepared bit is set; the child created during preparation is
         * left in place.
         */
        private void resetAot() {
            int state = state_;
            if ((state & 0b1)  /* not prepared for AOT */ == 0) {
                return;
            } else {
                state_ = 0;
            }
        }

        /**
         * Each call returns a new, unspecialized cached node.
         */
        public static Operation create() {
            return new OperationNodeGen();
        }

        /**
         * Returns the shared instance, which cannot be adopted into a tree.
         */
        public static Operation getUncached() {
            return UNCACHED;
        }

        /**
         * Re-evaluates every guard on every call and keeps no state, so one instance can be shared
         * by any number of callers.
         */
        @GeneratedBy(LLVMAddressEqualsNode.Operation.class)
        private static final class Uncached extends Operation {

            /**
             * Same decision order as the cached node; the TruffleBoundary keeps this method out of
             * compiled code. Pairs that are neither two Longs nor two native pointers go to the
             * uncached pointer-equality node.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean executeWithTarget(Object leftValue, Object rightValue) {
                if (leftValue instanceof Long) {
                    long leftValue_ = (long) leftValue;
                    if (rightValue instanceof Long) {
                        long rightValue_ = (long) rightValue;
                        return doCompare(leftValue_, rightValue_);
                    }
                }
                if (LLVMTypes.isNativePointer(leftValue)) {
                    LLVMNativePointer leftValue_ = LLVMTypes.asNativePointer(leftValue);
                    if (LLVMTypes.isNativePointer(rightValue)) {
                        LLVMNativePointer rightValue_ = LLVMTypes.asNativePointer(rightValue);
                        return doCompare(leftValue_, rightValue_);
                    }
                }
                return doCompare(leftValue, rightValue, LLVMPointerEqualsNodeGen.getUncached());
            }

            /**
             * Reported as megamorphic because it handles all cases without specializing.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Returning false keeps this shared instance from being inserted under a parent, so it
             * never gains a parent or a lock of its own.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }

    /**
     * Compares two values that are not both long or both native pointer. Three specializations
     * each hold a linked list of entries, and an entry applies when its own
     * LLVMNativePointerSupport nodes report the two values as pointers (doPointerPointer and its
     * exception variant) or not both as pointers (doOther). Specialization adds at most three
     * entries to a list.
     */
    @GeneratedBy(LLVMAddressEqualsNode.LLVMPointerEqualsNode.class)
    public static final class LLVMPointerEqualsNodeGen extends LLVMPointerEqualsNode implements GenerateAOT.Provider {

        /**
         * Shared, state-free instance returned by getUncached.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0 is the prepared bit, bit 1 doPointerPointer, bit 2 doPointerPointerException, bit
         * 3 doOther.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        /**
         * Bit 0 set means doPointerPointer is never chosen again; it is set after that
         * specialization throws UnsupportedMessageException, or when its exception-handling
         * variant is added or prepared.
         */
        @CompilerDirectives.CompilationFinal private volatile int exclude_;
        /**
         * Heads of the three entry lists; new entries are pushed at the front, and a list is null
         * while its specialization has no entries.
         */
        @Child private PointerPointerData pointerPointer_cache;
        @Child private PointerPointerExceptionData pointerPointerException_cache;
        @Child private OtherData other_cache;

        private LLVMPointerEqualsNodeGen() {
        }

        @Override
        @ExplodeLoop
        public boolean execute(Object leftValue, Object rightValue) {
            int state = state_;
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(leftValue, rightValue);
            } else if ((state & 0b1110)  /* is-active */ != 0) {
                if ((state & 0b10) != 0  /* is-active doPointerPointer(Object, Object, LLVMNativePointerSupport, LLVMNativePointerSupport) */) {
                    PointerPointerData pointerPointer_cache = this.pointerPointer_cache;
                    while (pointerPointer_cache != null) {
                        // An entry accepts the pair only when both of its support nodes answer
                        // isPointer true; otherwise the walk moves to the next entry.
                        if (pointerPointer_cache.leftSupport_.isPointer(leftValue) && pointerPointer_cache.rightSupport_.isPointer(rightValue)) {
                            try {
                                return doPointerPointer(leftValue, rightValue, pointerPointer_cache.leftSupport_, pointerPointer_cache.rightSupport_);
                            } catch (UnsupportedMessageException ex) {
                                CompilerDirectives.transferToInterpreterAndInvalidate();
                                Lock lock = getLock();
                                lock.lock();
                                try {
                                    exclude_ = exclude_ | 0b1 /* add-excluded doPointerPointer(Object, Object, LLVMNativePointerSupport, LLVMNativePointerSupport) */;
                                    state_ = state_ & 0xfffffffd /* remove-active doPointerPointer(Object, Object, LLVMNativePointerSupport, LLVMNativePointerSupport) */;
                                    this.pointerPointer_cache = null;
                                } finally {
                                    lock.unlock();
                                }
                                return executeAndSpecialize(leftValue, rightValue);
                            }
                        }
                        pointerPointer_cache = pointerPointer_cache.next_;
                    }
                }
                if ((state & 0b100) != 0  /* is-active doPointerPointerException(Object, Object, LLVMNativePointerSupport, LLVMNativePointerSupport, LLVMManagedEqualsNode) */) {
                    PointerPointerExceptionData pointerPointerException_cache = this.pointerPointerException_cache;
                    while (pointerPointerException_cache != null) {
                        if (pointerPointerException_cache.leftSupport_.isPointer(leftValue) && pointerPointerException_cache.rightSupport_.isPointer(rightValue)) {
                            // This variant catches no exception here, so once doPointerPointer is
                            // excluded pointer pairs are served without the retirement path.
                            return doPointerPointerException(leftValue, rightValue, pointerPointerException_cache.leftSupport_, pointerPointerException_cache.rightSupport_, pointerPointerException_cache.managedEquals_);
                        }
                        pointerPointerException_cache = pointerPointerException_cache.next_;
                    }
                }
                if ((state & 0b1000) != 0  /* is-active doOther(Object, Object, LLVMNativePointerSupport, LLVMNativePointerSupport, LLVMManagedEqualsNode) */) {
                    OtherData other_cache = this.other_cache;
                    while (other_cache != null) {
                        // The guard is the complement of the pointer entries' guard: an entry
                        // applies when at least one side is not reported as a pointer by its
                        // support node.
                        if (!other_cache.leftSupport_.isPointer(leftValue) || !other_cache.rightSupport_.isPointer(rightValue)) {
                            return doOther(leftValue, rightValue, other_cache.leftSupport_, other_cache.rightSupport_, other_cache.managedEquals_);
                        }
                        other_cache = other_cache.next_;
                    }
                }
            }
            // Reached when nothing is active or when no entry in any active list accepts the pair;
            // compiled code is invalidated before the lists and bits change.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        /**
         * For each specialization in order it looks for an entry that accepts the pair and counts
         * the entries passed over; when none is found it builds support nodes, tests the guard
         * with them, and pushes a new entry if fewer than three were skipped. For example, a
         * pointer pair that none of three doPointerPointer entries accepts leaves the count at 3,
         * adds no entry, and falls through to the exception variant.
         */
        private boolean executeAndSpecialize(Object leftValue, Object rightValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // A prepared node begins from a clean slate, with no bits, no exclusion and no
                // cached lists.
                if ((state_ & 0b1) != 0 /* prepared for AOT */) {
                    resetAot();
                }
                int state = state_;
                int exclude = exclude_;
                // Once excluded, doPointerPointer is skipped entirely, which also makes the
                // recursive call after an exception terminate.
                if ((exclude & 0b1) == 0  /* is-not-excluded doPointerPointer(Object, Object, LLVMNativePointerSupport, LLVMNativePointerSupport) */) {
                    int pointerPointerCount_ = 0;
                    PointerPointerData pointerPointer_cache = this.pointerPointer_cache;
                    if ((state & 0b10) != 0  /* is-active doPointerPointer(Object, Object, LLVMNativePointerSupport, LLVMNativePointerSupport) */) {
                        while (pointerPointer_cache != null && (!pointerPointer_cache.leftSupport_.isPointer(leftValue) || !pointerPointer_cache.rightSupport_.isPointer(rightValue))) {
                            pointerPointer_cache = pointerPointer_cache.next_;
                            pointerPointerCount_++;
                        }
                    }
                    if (pointerPointer_cache == null) {
                        // The support node is adopted here first so it can evaluate the guard; if
                        // the guard holds it is adopted again under the new entry through
                        // insertAccessor.
                        LLVMNativePointerSupport leftValue_ = super.insert(LLVMNativePointerSupport.create());
                        if (leftValue_.isPointer(leftValue)) {
                            LLVMNativePointerSupport rightValue_ = super.insert(LLVMNativePointerSupport.create());
                            if (rightValue_.isPointer(rightValue) && pointerPointerCount_ < 3) {
                                pointerPointer_cache = super.insert(new PointerPointerData(this.pointerPointer_cache));
                                pointerPointer_cache.leftSupport_ = pointerPointer_cache.insertAccessor(leftValue_);
                                pointerPointer_cache.rightSupport_ = pointerPointer_cache.insertAccessor(rightValue_);
                                // Makes the entry's fields visible before the entry is published,
                                // because fast paths walk the lists without taking the lock.
                                MemoryFence.storeStore();
                                this.pointerPointer_cache = pointerPointer_cache;
                                this.state_ = state = state | 0b10 /* add-active doPointerPointer(Object, Object, LLVMNativePointerSupport, LLVMNativePointerSupport) */;
                            }
                        }
                    }
                    // The lock is released before the comparison runs. If it throws, the lock is
                    // taken again only long enough to retire doPointerPointer, and the recursive
                    // executeAndSpecialize then takes the lock on its own. Because hasLock is
                    // already false, the finally block does not unlock a second time.
                    if (pointerPointer_cache != null) {
                        try {
                            lock.unlock();
                            hasLock = false;
                            return doPointerPointer(leftValue, rightValue, pointerPointer_cache.leftSupport_, pointerPointer_cache.rightSupport_);
                        } catch (UnsupportedMessageException ex) {
                            CompilerDirectives.transferToInterpreterAndInvalidate();
                            lock.lock();
                            try {
                                exclude_ = exclude_ | 0b1 /* add-excluded doPointerPointer(Object, Object, LLVMNativePointerSupport, LLVMNativePointerSupport) */;
                                state_ = state_ & 0xfffffffd /* remove-active doPointerPointer(Object, Object, LLVMNativePointerSupport, LLVMNativePointerSupport) */;
                                this.pointerPointer_cache = null;
                            } finally {
                                lock.unlock();
                            }
                            return executeAndSpecialize(leftValue, rightValue);
                        }
                    }
                }
                // Same walk-and-count scheme for the exception-handling variant; its guard matches
                // that of doPointerPointer.
                int pointerPointerExceptionCount_ = 0;
                PointerPointerExceptionData pointerPointerException_cache = this.pointerPointerException_cache;
                if ((state & 0b100) != 0  /* is-active doPointerPointerException(Object, Object, LLVMNativePointerSupport, LLVMNativePointerSupport, LLVMManagedEqualsNode) */) {
                    while (pointerPointerException_cache != null && (!pointerPointerException_cache.leftSupport_.isPointer(leftValue) || !pointerPointerException_cache.rightSupport_.isPointer(rightValue))) {
                        pointerPointerException_cache = pointerPointerException_cache.next_;
                        pointerPointerExceptionCount_++;
                    }
                }
                if (pointerPointerException_cache == null) {
                    LLVMNativePointerSupport leftValue_ = super.insert(LLVMNativePointerSupport.create());
                    if (leftValue_.isPointer(leftValue)) {
                        LLVMNativePointerSupport rightValue_ = super.insert(LLVMNativePointerSupport.create());
                        if (rightValue_.isPointer(rightValue) && pointerPointerExceptionCount_ < 3) {
                            // The new entry gets its own support nodes and a fresh
                            // LLVMManagedEqualsNode, each adopted under the entry.
                            pointerPointerException_cache = super.insert(new PointerPointerExceptionData(this.pointerPointerException_cache));
                            pointerPointerException_cache.leftSupport_ = pointerPointerException_cache.insertAccessor(leftValue_);
                            pointerPointerException_cache.rightSupport_ = pointerPointerException_cache.insertAccessor(rightValue_);
                            pointerPointerException_cache.managedEquals_ = pointerPointerException_cache.insertAccessor(LLVMManagedEqualsNodeGen.create());
                            MemoryFence.storeStore();
                            this.pointerPointerException_cache = pointerPointerException_cache;
                            // Adding the exception variant supersedes doPointerPointer: it is
                            // excluded, its list is dropped, and its bit is cleared. In the case
                            // of a full doPointerPointer list this is how pointer pairs move over
                            // to the variant.
                            exclude_ = exclude | 0b1 /* add-excluded doPointerPointer(Object, Object, LLVMNativePointerSupport, LLVMNativePointerSupport) */;
                            this.pointerPointer_cache = null;
                            // The bit is cleared in the local copy, so the single write on the
                            // next line removes bit 1 and adds bit 2 together.
                            state = state & 0xfffffffd /* remove-active doPointerPointer(Object, Object, LLVMNativePointerSupport, LLVMNativePointerSupport) */;
                            this.state_ = state = state | 0b100 /* add-active doPointerPointerException(Object, Object, LLVMNativePointerSupport, LLVMNativePointerSupport, LLVMManagedEqualsNode) */;
                        }
                    }
                }
                if (pointerPointerException_cache != null) {
                    lock.unlock();
                    hasLock = false;
                    return doPointerPointerException(leftValue, rightValue, pointerPointerException_cache.leftSupport_, pointerPointerException_cache.rightSupport_, pointerPointerException_cache.managedEquals_);
                }
                // Entries for non-pointer pairs; the walk passes over entries whose guard fails,
                // meaning both values are reported as pointers.
                int otherCount_ = 0;
                OtherData other_cache = this.other_cache;
                if ((state & 0b1000) != 0  /* is-active doOther(Object, Object, LLVMNativePointerSupport, LLVMNativePointerSupport, LLVMManagedEqualsNode) */) {
                    while (other_cache != null && (other_cache.leftSupport_.isPointer(leftValue) && other_cache.rightSupport_.isPointer(rightValue))) {
                        other_cache = other_cache.next_;
                        otherCount_++;
                    }
                }
                if (other_cache == null) {
                    LLVMNativePointerSupport leftValue_ = super.insert(LLVMNativePointerSupport.create());
                    LLVMNativePointerSupport rightValue_ = super.insert(LLVMNativePointerSupport.create());
                    // A new entry is made only for a pair that is not a pair of pointers, and only
                    // when fewer than three entries were skipped.
                    if ((!leftValue_.isPointer(leftValue) || !rightValue_.isPointer(rightValue)) && otherCount_ < 3) {
                        other_cache = super.insert(new OtherData(this.other_cache));
                        other_cache.leftSupport_ = other_cache.insertAccessor(leftValue_);
                        other_cache.rightSupport_ = other_cache.insertAccessor(rightValue_);
                        other_cache.managedEquals_ = other_cache.insertAccessor(LLVMManagedEqualsNodeGen.create());
                        MemoryFence.storeStore();
                        this.other_cache = other_cache;
                        this.state_ = state = state | 0b1000 /* add-active doOther(Object, Object, LLVMNativePointerSupport, LLVMNativePointerSupport, LLVMManagedEqualsNode) */;
                    }
                }
                // A doOther entry exists and accepts the pair, so the lock is released before the
                // comparison runs.
                if (other_cache != null) {
                    lock.unlock();
                    hasLock = false;
                    return doOther(leftValue, rightValue, other_cache.leftSupport_, other_cache.rightSupport_, other_cache.managedEquals_);
                }
                // Reached when no list can take the pair, for example a pointer pair while the
                // exception-variant list is full, or a non-pointer pair while the doOther list is
                // full; the null array entries stand for the absence of child nodes.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, leftValue, rightValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * A single active specialization is monomorphic only if every list has at most one entry;
         * a second entry in any list makes the node polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b1110) & ((state & 0b1110) - 1)) == 0 /* is-single-active  */) {
                // Checks each list head's next_, so a one-entry list, or a null list, keeps the
                // node monomorphic.
                if ((pointerPointer_cache == null || pointerPointer_cache.next_ == null) && (pointerPointerException_cache == null || pointerPointerException_cache.next_ == null) && (other_cache == null || other_cache.next_ == null)) {
                    return NodeCost.MONOMORPHIC;
                } else {
                    return NodeCost.POLYMORPHIC;
                }
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Builds one exception-variant entry and one doOther entry, each with fresh support nodes
         * and a managed-equality node prepared recursively, and excludes doPointerPointer. It
         * returns at once when the prepared bit is already set, and expects the lock to be held
         * when the node is adoptable.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            if ((state & 0b1)  /* already prepared for AOT */ != 0) {
                return;
            } else {
                PointerPointerExceptionData pointerPointerException_cache = super.insert(new PointerPointerExceptionData(this.pointerPointerException_cache));
                pointerPointerException_cache.leftSupport_ = pointerPointerException_cache.insertAccessor(LLVMNativePointerSupport.create());
                pointerPointerException_cache.rightSupport_ = pointerPointerException_cache.insertAccessor(LLVMNativePointerSupport.create());
                pointerPointerException_cache.managedEquals_ = pointerPointerException_cache.insertAccessor(LLVMManagedEqualsNodeGen.create());
                // Publishes the entry only after its fields are set, for the same reason as during
                // specialization.
                MemoryFence.storeStore();
                this.pointerPointerException_cache = pointerPointerException_cache;
                // doPointerPointer is left out of the prepared state; its bit is cleared in the
                // local value at the next steps and written at the end.
                exclude_ = exclude_ | 0b1 /* add-excluded doPointerPointer(Object, Object, LLVMNativePointerSupport, LLVMNativePointerSupport) */;
                pointerPointer_cache = null;
                state = state & 0xfffffffd /* remove-active doPointerPointer(Object, Object, LLVMNativePointerSupport, LLVMNativePointerSupport) */;
                assert NodeUtil.assertRecursion(pointerPointerException_cache.managedEquals_, 1);
                ((GenerateAOT.Provider) pointerPointerException_cache.managedEquals_).prepareForAOT(language, root);
                {
                    // Pushed in front of any existing doOther entries, like the exception-variant
                    // entry above.
                    OtherData other_cache = super.insert(new OtherData(this.other_cache));
                    other_cache.leftSupport_ = other_cache.insertAccessor(LLVMNativePointerSupport.create());
                    other_cache.rightSupport_ = other_cache.insertAccessor(LLVMNativePointerSupport.create());
                    other_cache.managedEquals_ = other_cache.insertAccessor(LLVMManagedEqualsNodeGen.create());
                    MemoryFence.storeStore();
                    this.other_cache = other_cache;
                    assert NodeUtil.assertRecursion(other_cache.managedEquals_, 1);
                    ((GenerateAOT.Provider) other_cache.managedEquals_).prepareForAOT(language, root);
                }
                // 0b1101 combines the prepared bit with bits 2 and 3; bit 1 stays clear because
                // doPointerPointer is excluded.
                state_ = state = state | 0b1101 /* mark prepared and activate the AOT-capable specializations */;
            }
        }

        /**
         * Clears the bits, the exclusion and the two lists filled by prepareForAOT; the
         * doPointerPointer list was already nulled during preparation. It does nothing unless the
         * prepared bit is set.
         */
        private void resetAot() {
            int state = state_;
            if ((state & 0b1)  /* not prepared for AOT */ == 0) {
                return;
            } else {
                state_ = 0;
                exclude_ = 0;
                pointerPointerException_cache = null;
                other_cache = null;
            }
        }

        /**
         * Each call yields a new node with empty lists and no bits set.
         */
        public static LLVMPointerEqualsNode create() {
            return new LLVMPointerEqualsNodeGen();
        }

        /**
         * Returns the shared instance that keeps no caches and cannot be adopted.
         */
        public static LLVMPointerEqualsNode getUncached() {
            return UNCACHED;
        }

        /**
         * One cached doPointerPointer entry: the support nodes that test its guard, linked to the
         * older entry through next_.
         */
        @GeneratedBy(LLVMAddressEqualsNode.LLVMPointerEqualsNode.class)
        private static final class PointerPointerData extends Node {

            @Child PointerPointerData next_;
            @Child LLVMNativePointerSupport leftSupport_;
            @Child LLVMNativePointerSupport rightSupport_;

            /**
             * The new entry points to the list's previous head, so adding an entry pushes it onto
             * the front.
             */
            PointerPointerData(PointerPointerData next_) {
                this.next_ = next_;
            }

            /**
             * NONE keeps entries from counting as separate nodes; the owner computes the cost.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Node.insert is protected, so this lets the owning node adopt children under the
                // entry rather than under itself.
                return super.insert(node);
            }

        }
        /**
         * One cached entry for the exception-handling pointer comparison, with its own
         * managed-equality node next to the two support nodes.
         */
        @GeneratedBy(LLVMAddressEqualsNode.LLVMPointerEqualsNode.class)
        private static final class PointerPointerExceptionData extends Node {

            @Child PointerPointerExceptionData next_;
            @Child LLVMNativePointerSupport leftSupport_;
            @Child LLVMNativePointerSupport rightSupport_;
            @Child LLVMManagedEqualsNode managedEquals_;

            /**
             * Pushes this entry in front of the previous head of the list.
             */
            PointerPointerExceptionData(PointerPointerExceptionData next_) {
                this.next_ = next_;
            }

            /**
             * Entries report NONE so only the owning node's cost is taken into account.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Makes the protected Node.insert available so the owner can adopt support and
                // equality nodes under this entry.
                return super.insert(node);
            }

        }
        /**
         * One cached entry for pairs in which at least one value is not a pointer, holding the
         * nodes that doOther needs.
         */
        @GeneratedBy(LLVMAddressEqualsNode.LLVMPointerEqualsNode.class)
        private static final class OtherData extends Node {

            @Child OtherData next_;
            @Child LLVMNativePointerSupport leftSupport_;
            @Child LLVMNativePointerSupport rightSupport_;
            @Child LLVMManagedEqualsNode managedEquals_;

            /**
             * Links this entry to the previous head, so the newest entry is tested first.
             */
            OtherData(OtherData next_) {
                this.next_ = next_;
            }

            /**
             * Like the other entries, it does not report a cost of its own.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            <T extends Node> T insertAccessor(T node) {
                // Used by the owner to adopt support nodes and the equality node under this entry.
                return super.insert(node);
            }

        }
        /**
         * State-free version that chooses the exception-handling variant for pointer pairs and
         * doOther for everything else, each time, using uncached helper nodes.
         */
        @GeneratedBy(LLVMAddressEqualsNode.LLVMPointerEqualsNode.class)
        private static final class Uncached extends LLVMPointerEqualsNode {

            /**
             * The TruffleBoundary keeps this method out of compiled code; no state or lists are
             * consulted.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean execute(Object leftValue, Object rightValue) {
                if (LLVMNativePointerSupport.getUncached().isPointer(leftValue) && LLVMNativePointerSupport.getUncached().isPointer(rightValue)) {
                    return doPointerPointerException(leftValue, rightValue, LLVMNativePointerSupport.getUncached(), LLVMNativePointerSupport.getUncached(), LLVMManagedEqualsNodeGen.getUncached());
                }
                if (LLVMNativePointerSupport.getUncached().isPointer(leftValue) && LLVMNativePointerSupport.getUncached().isPointer(rightValue)) {
                    throw new UnsupportedSpecializationException(this, new Node[] {null, null}, leftValue, rightValue);
                }
                // Any pair not accepted by the first check, meaning one that has a non-pointer
                // side, is compared by doOther.
                return doOther(leftValue, rightValue, LLVMNativePointerSupport.getUncached(), LLVMNativePointerSupport.getUncached(), LLVMManagedEqualsNodeGen.getUncached());
            }

            /**
             * Megamorphic, since this instance handles every case without specializing.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Not adoptable, so this one shared instance never becomes part of a tree.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }
    /**
     * Compares values in which at least one side is not a pointer: both managed pointers go to
     * doForeign, pointer pairs with a native side go to doManagedNative, and values of different
     * runtime classes go to doDifferentType; any other pair is rejected.
     */
    @GeneratedBy(LLVMAddressEqualsNode.LLVMManagedEqualsNode.class)
    static final class LLVMManagedEqualsNodeGen extends LLVMManagedEqualsNode implements GenerateAOT.Provider {

        /**
         * Shared instance with no specialization state.
         */
        private static final Uncached UNCACHED = new Uncached();

        /**
         * Bit 0 is the prepared bit, bit 1 doForeign, bit 2 doManagedNative, bit 3
         * doDifferentType.
         */
        @CompilerDirectives.CompilationFinal private volatile int state_;
        /**
         * Adopted when doForeign is first chosen or during prepareForAOT; only doForeign uses it.
         */
        @Child private LLVMSameObjectNode foreignPointToSameObject_;

        private LLVMManagedEqualsNodeGen() {
        }

        /**
         * Tests the active specializations in order: two managed pointers first, then two pointers
         * with a native side, then different classes; a miss deoptimizes and specializes.
         */
        @Override
        boolean execute(Object leftValue, Object rightValue) {
            int state = state_;
            if (CompilerDirectives.inInterpreter() && ((state & 0b1)) != 0 /* prepared for AOT */) {
                return executeAndSpecialize(leftValue, rightValue);
            }
            if ((state & 0b10)  /* is-active doForeign(LLVMManagedPointer, LLVMManagedPointer, LLVMSameObjectNode) */ != 0 && LLVMTypes.isManagedPointer(leftValue)) {
                LLVMManagedPointer leftValue_ = LLVMTypes.asManagedPointer(leftValue);
                if (LLVMTypes.isManagedPointer(rightValue)) {
                    LLVMManagedPointer rightValue_ = LLVMTypes.asManagedPointer(rightValue);
                    return doForeign(leftValue_, rightValue_, foreignPointToSameObject_);
                }
            }
            if ((state & 0b100)  /* is-active doManagedNative(LLVMPointer, LLVMPointer) */ != 0 && LLVMTypes.isPointer(leftValue)) {
                LLVMPointer leftValue_ = LLVMTypes.asPointer(leftValue);
                if (LLVMTypes.isPointer(rightValue)) {
                    LLVMPointer rightValue_ = LLVMTypes.asPointer(rightValue);
                    // Both values must be LLVMPointer, and in addition isNative must hold for at
                    // least one of them, so two managed pointers that reach here do not match.
                    if (LLVMManagedEqualsNode.isNative(leftValue_) || LLVMManagedEqualsNode.isNative(rightValue_)) {
                        return doManagedNative(leftValue_, rightValue_);
                    }
                }
            }
            // Compares the exact runtime classes, so two values of the same class fail this guard
            // even when their contents differ.
            if ((state & 0b1000)  /* is-active doDifferentType(Object, Object) */ != 0 && leftValue.getClass() != rightValue.getClass()) {
                return doDifferentType(leftValue, rightValue);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(leftValue, rightValue);
        }

        /**
         * Adds the bit for the first guard that holds, under the lock, and runs it after
         * unlocking. Unlike the other two nodes it has no catch-all case, so a pair of the same
         * class that is neither two managed pointers nor two pointers with a native side ends in
         * UnsupportedSpecializationException.
         */
        private boolean executeAndSpecialize(Object leftValue, Object rightValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // Clears the prepared mask so the bits reflect real operands.
                if ((state_ & 0b1) != 0 /* prepared for AOT */) {
                    resetAot();
                }
                int state = state_;
                if (LLVMTypes.isManagedPointer(leftValue)) {
                    LLVMManagedPointer leftValue_ = LLVMTypes.asManagedPointer(leftValue);
                    if (LLVMTypes.isManagedPointer(rightValue)) {
                        LLVMManagedPointer rightValue_ = LLVMTypes.asManagedPointer(rightValue);
                        // A fresh same-object node is adopted each time this branch specializes,
                        // and it is stored before bit 1 is published.
                        foreignPointToSameObject_ = super.insert(LLVMSameObjectNodeGen.create());
                        this.state_ = state = state | 0b10 /* add-active doForeign(LLVMManagedPointer, LLVMManagedPointer, LLVMSameObjectNode) */;
                        lock.unlock();
                        hasLock = false;
                        return doForeign(leftValue_, rightValue_, foreignPointToSameObject_);
                    }
                }
                if (LLVMTypes.isPointer(leftValue)) {
                    LLVMPointer leftValue_ = LLVMTypes.asPointer(leftValue);
                    if (LLVMTypes.isPointer(rightValue)) {
                        LLVMPointer rightValue_ = LLVMTypes.asPointer(rightValue);
                        if (LLVMManagedEqualsNode.isNative(leftValue_) || LLVMManagedEqualsNode.isNative(rightValue_)) {
                            this.state_ = state = state | 0b100 /* add-active doManagedNative(LLVMPointer, LLVMPointer) */;
                            lock.unlock();
                            hasLock = false;
                            return doManagedNative(leftValue_, rightValue_);
                        }
                    }
                }
                // Checked last, so pointer pairs with a native side keep their own specialization
                // even when their classes differ.
                if (leftValue.getClass() != rightValue.getClass()) {
                    this.state_ = state = state | 0b1000 /* add-active doDifferentType(Object, Object) */;
                    lock.unlock();
                    hasLock = false;
                    return doDifferentType(leftValue, rightValue);
                }
                // No specialization accepts this pair; the lock is still held here and is released
                // by the finally block because hasLock is still true.
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, leftValue, rightValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Uninitialized with no specialization bit, monomorphic with exactly one (tested by x & (x
         * - 1) == 0), polymorphic otherwise; the prepared bit is ignored.
         */
        @Override
        public NodeCost getCost() {
            int state = state_;
            if ((state & 0b1110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else if (((state & 0b1110) & ((state & 0b1110) - 1)) == 0 /* is-single-active  */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Creates and prepares the same-object child and then activates all three specializations
         * with 0b1111; calling it again does nothing.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = state_;
            if ((state & 0b1)  /* already prepared for AOT */ != 0) {
                return;
            } else {
                foreignPointToSameObject_ = super.insert(LLVMSameObjectNodeGen.create());
                assert NodeUtil.assertRecursion(foreignPointToSameObject_, 1);
                ((GenerateAOT.Provider) foreignPointToSameObject_).prepareForAOT(language, root);
                state_ = state = state | 0b1111 /* mark prepared and activate all specializations */;
            }
        }

        /**
         * Zeroes state_ only if the node was prepared; the same-object child stays in place.
         */
        private void resetAot() {
            int state = state_;
            if ((state & 0b1)  /* not prepared for AOT */ == 0) {
                return;
            } else {
                state_ = 0;
            }
        }

        /**
         * Returns a new node with no bits set.
         */
        public static LLVMManagedEqualsNode create() {
            return new LLVMManagedEqualsNodeGen();
        }

        /**
         * Returns the shared, non-adoptable instance.
         */
        public static LLVMManagedEqualsNode getUncached() {
            return UNCACHED;
        }

        /**
         * Re-evaluates the same guards in the same order on every call, using the uncached
         * same-object node for managed pointers.
         */
        @GeneratedBy(LLVMAddressEqualsNode.LLVMManagedEqualsNode.class)
        private static final class Uncached extends LLVMManagedEqualsNode {

            /**
             * The boundary keeps this lookup out of compiled code; a same-class pair of
             * non-pointers still ends in UnsupportedSpecializationException.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            boolean execute(Object leftValue, Object rightValue) {
                if (LLVMTypes.isManagedPointer(leftValue)) {
                    LLVMManagedPointer leftValue_ = LLVMTypes.asManagedPointer(leftValue);
                    if (LLVMTypes.isManagedPointer(rightValue)) {
                        LLVMManagedPointer rightValue_ = LLVMTypes.asManagedPointer(rightValue);
                        return doForeign(leftValue_, rightValue_, LLVMSameObjectNodeGen.getUncached());
                    }
                }
                if (LLVMTypes.isPointer(leftValue)) {
                    LLVMPointer leftValue_ = LLVMTypes.asPointer(leftValue);
                    if (LLVMTypes.isPointer(rightValue)) {
                        LLVMPointer rightValue_ = LLVMTypes.asPointer(rightValue);
                        if (LLVMManagedEqualsNode.isNative(leftValue_) || LLVMManagedEqualsNode.isNative(rightValue_)) {
                            return doManagedNative(leftValue_, rightValue_);
                        }
                    }
                }
                if (leftValue.getClass() != rightValue.getClass()) {
                    return doDifferentType(leftValue, rightValue);
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, leftValue, rightValue);
            }

            /**
             * Megamorphic because all cases are handled without specialization.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Cannot be adopted, so the single shared instance never gains a parent.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }
        }
    }
}
