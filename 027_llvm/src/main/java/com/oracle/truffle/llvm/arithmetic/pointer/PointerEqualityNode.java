/*
 * Evaluates pointer-aware binary LLVM arithmetic whose operands may be longs or pointers. There
 * are four node types: an outer node for one operation, a nested node that adds a pointer-pair
 * case, a nested subtraction node, and a nested node that computes the difference of two managed
 * pointers. Each node keeps a volatile int state bitmask. Its execute methods read the state once,
 * try each active case in a fixed order and, when none fits, leave compiled code and call
 * specializeAndExecute. That method holds the node lock, sets the bit of the first case that
 * matches the real operands, inserts any helper child that case needs, and computes the result.
 * prepareForAOT enables every case ahead of time, and the first interpreted call then clears that
 * state and specializes again from real values.
 */
package com.oracle.truffle.llvm.arithmetic.pointer;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.runtime.ArithmeticOperation;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypesGen;
import com.oracle.truffle.llvm.runtime.nodes.op.LLVMArithmeticNode;
import com.oracle.truffle.llvm.runtime.nodes.op.ToComparableValue;
import com.oracle.truffle.llvm.runtime.nodes.op.ToComparableValueNodeGen;
import com.oracle.truffle.llvm.runtime.nodes.util.LLVMSameObjectNode;
import com.oracle.truffle.llvm.runtime.nodes.util.LLVMSameObjectNodeGen;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Node for one ArithmeticOperation over two operands, each a long or a pointer. Specialization
 * bits: 0b10 is long with long, 0b100 is a long with a pointer on the right, 0b1000 is a pointer
 * on the left with a long, and 0b10000 is the generic executeBinary case. The two mixed cases
 * apply only when canDoManaged rejects the long operand; other mixed pairs end in the generic
 * case.
 */
@GeneratedBy(PointerArithmeticNode.class)
public final class PointerEqualityNode extends PointerArithmeticNode implements GenerateAOT.Provider {

    /**
     * The constructor wraps both operands with pointerToI64, so each child offers executeI64 as
     * well as executeGeneric. The typed branches below use executeI64 and fall back to
     * specializeAndExecute when it throws UnexpectedResultException.
     */
    @Child private LLVMArithmeticNode.PointerToI64Node leftNode;
    @Child private LLVMArithmeticNode.PointerToI64Node rightNode;

    /* Bit 0 is set after AOT preparation; the higher bits record the active specializations. */
    @CompilerDirectives.CompilationFinal private volatile int state;

    /**
     * Helpers for the long/pointer and pointer/long cases. Each stays null until
     * specializeAndExecute or prepareForAOT inserts it, and in both places the insert comes before
     * the matching state bit is written. A path that uses a helper is therefore reached only after
     * the helper exists.
     */
    @Child private ToComparableValue leftCompare;
    @Child private ToComparableValue rightCompare;

    /**
     * The operation goes to the superclass and the state starts at zero. With state zero every bit
     * test fails, so the first execution always goes through specializeAndExecute.
     */
    private PointerEqualityNode(ArithmeticOperation operation, LLVMExpressionNode leftNode,
                    LLVMExpressionNode rightNode) {
        super(operation);
        this.leftNode = pointerToI64(leftNode);
        this.rightNode = pointerToI64(rightNode);
    }

    /**
     * Guard of the generic case, checked against the caller's state snapshot. It rejects a
     * long/long pair while 0b10 is clear, and any long/pointer or pointer/long pair whose long
     * fails canDoManaged, because those pairs belong to the dedicated cases. For example, with
     * state 0b10000 and operands (3L, 4L) it returns false, so the call specializes again and adds
     * 0b10.
     */
    private boolean isCompatible(int state, Object leftValue, Object rightValue) {
        if (leftValue instanceof Long) {
            if ((state & 0b10) == 0 && rightValue instanceof Long) {
                return false;
            }
            if (LLVMTypes.isPointer(rightValue) && !canDoManaged((Long) leftValue)) {
                return false;
            }
        }
        // A pointer on the left with a long on the right is rejected whenever canDoManaged refuses
        // the long, whether or not 0b1000 is already set.
        if (LLVMTypes.isPointer(leftValue) && rightValue instanceof Long && !canDoManaged((Long) rightValue)) {
            return false;
        }
        return true;
    }

    /**
     * Dispatches operands that are already evaluated through the same ordered checks as the
     * general block of executeGeneric: long/long, long/pointer, pointer/long, then the generic
     * case guarded by isCompatible. Any pair that the current bits do not cover makes compiled
     * code deoptimize and the node specialize again.
     */
    @Override
    public Object executeWithTarget(Object leftValue, Object rightValue) {
        // The volatile field is read once, so every test in this call sees one consistent snapshot
        // even if another thread specializes the node in the meantime.
        int state = this.state;
        // After AOT preparation every bit is set. In the interpreter the first call still goes to
        // specializeAndExecute, which resets the state so the node keeps only the cases its real
        // operands need. Compiled code skips this test and uses the prepared bits.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return specializeAndExecute(leftValue, rightValue);
        }
        // 0b110 covers both cases with a long on the left, so one test skips both when neither is
        // active.
        if ((state & 0b110) != 0) {
            if (leftValue instanceof Long) {
                long leftLong = (Long) leftValue;
                if ((state & 0b10) != 0) {
                    if (rightValue instanceof Long) {
                        return computeLong(leftLong, (Long) rightValue);
                    }
                }
                if ((state & 0b100) != 0) {
                    if (LLVMTypes.isPointer(rightValue)) {
                        LLVMPointer rightPointer = LLVMTypes.asPointer(rightValue);
                        // The long/pointer case applies only when canDoManaged rejects the long.
                        // Otherwise control falls through to the pointer-left and generic checks.
                        if (!canDoManaged(leftLong)) {
                            return computeLongFromPointerRight(leftLong, rightPointer, leftCompare);
                        }
                    }
                }
            }
        }
        // The pointer/long case is tried after the long-left cases. A long on the left fails the
        // isPointer check here and moves on to the generic test.
        if ((state & 0b1000) != 0) {
            if (LLVMTypes.isPointer(leftValue)) {
                LLVMPointer leftPointer = LLVMTypes.asPointer(leftValue);
                if (rightValue instanceof Long) {
                    long rightLong = (Long) rightValue;
                    if (!canDoManaged(rightLong)) {
                        return computeLongFromPointerLeft(leftPointer, rightLong, rightCompare);
                    }
                }
            }
        }
        // The generic case is tried last and only for pairs that isCompatible accepts. Pairs that
        // a dedicated case should own therefore still lead to specialization.
        if ((state & 0b10000) != 0) {
            if (isCompatible(state, leftValue, rightValue)) {
                return executeBinary(leftValue, rightValue);
            }
        }
        // No active case matched. The state is compilation-final, so compiled code built on the
        // old state is invalidated before specializeAndExecute changes it.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specializeAndExecute(leftValue, rightValue);
    }

    /**
     * Evaluates both children and returns the result. When exactly one of the three typed cases is
     * active, one of the first three branches reads the long operands unboxed through executeI64.
     * Otherwise the final block evaluates both children generically and tries every active case in
     * order.
     */
    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = this.state;
        // The first mask requires the long/pointer, pointer/long and generic bits to be clear, and
        // the second requires some specialization bit, so this branch runs only when 0b10 is the
        // only one. For example, state 0b110 fails the first test because 0b110 & 0b11100 is
        // 0b100.
        if ((state & 0b11100) == 0b0 && (state & 0b11110) != 0 /* only long, long active */) {
            long leftValue_;
            try {
                leftValue_ = this.leftNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue_ = this.rightNode.executeGeneric(frameValue);
                return specializeAndExecute(ex.getResult(), rightValue_);
            }
            long rightValue_;
            try {
                rightValue_ = this.rightNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return specializeAndExecute(leftValue_, ex.getResult());
            }
            // The AOT test comes after both children have run, so their evaluation happens once
            // whichever path follows.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return specializeAndExecute(leftValue_, rightValue_);
            }
            // The branch condition already implies bit 0b10. The assert marks computeLong as
            // reached only under it.
            assert (state & 0b10) != 0;
            return computeLong(leftValue_, rightValue_);
        }
        // Runs when 0b100 is the only specialization bit. The left operand is read as a long and
        // the right one generically, because that case expects a pointer there.
        if ((state & 0b11010) == 0b0 && (state & 0b11110) != 0 /* only long, pointer active */) {
            long leftValue_;
            try {
                leftValue_ = this.leftNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue_ = this.rightNode.executeGeneric(frameValue);
                return specializeAndExecute(ex.getResult(), rightValue_);
            }
            Object rightValue_ = this.rightNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return specializeAndExecute(leftValue_, rightValue_);
            }
            assert (state & 0b100) != 0;
            // Even with the bit set, the right value must still be a pointer and canDoManaged must
            // still reject the long. Any other pair, for example a long on the right, leads to
            // deoptimization below.
            if (LLVMTypes.isPointer(rightValue_)) {
                LLVMPointer rightPointer = LLVMTypes.asPointer(rightValue_);
                if (!canDoManaged(leftValue_)) {
                    return computeLongFromPointerRight(leftValue_, rightPointer, leftCompare);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return specializeAndExecute(leftValue_, rightValue_);
        }
        // Mirror of the previous branch for 0b1000 alone: the right operand is read as a long and
        // the left one generically.
        if ((state & 0b10110) == 0b0 && (state & 0b11110) != 0 /* only pointer, long active */) {
            Object leftValue_ = this.leftNode.executeGeneric(frameValue);
            long rightValue_;
            try {
                rightValue_ = this.rightNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return specializeAndExecute(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return specializeAndExecute(leftValue_, rightValue_);
            }
            assert (state & 0b1000) != 0;
            if (LLVMTypes.isPointer(leftValue_)) {
                LLVMPointer leftPointer = LLVMTypes.asPointer(leftValue_);
                // The long is tested with canDoManaged on every call, not only when the case was
                // first chosen. A long it accepts leaves this fast path.
                if (!canDoManaged(rightValue_)) {
                    return computeLongFromPointerLeft(leftPointer, rightValue_, rightCompare);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return specializeAndExecute(leftValue_, rightValue_);
        }
        {
            // General path, used when no bit, several bits or the generic bit is set. Both
            // operands are boxed and the cases are tried in the same order in which
            // specializeAndExecute chooses them.
            Object leftValue_ = this.leftNode.executeGeneric(frameValue);
            Object rightValue_ = this.rightNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return specializeAndExecute(leftValue_, rightValue_);
            }
            if ((state & 0b110) != 0 && leftValue_ instanceof Long) {
                long leftLong_ = (Long) leftValue_;
                if ((state & 0b10) != 0 && rightValue_ instanceof Long) {
                    return computeLong(leftLong_, (Long) rightValue_);
                }
                if ((state & 0b100) != 0 && LLVMTypes.isPointer(rightValue_)) {
                    LLVMPointer rightPointer = LLVMTypes.asPointer(rightValue_);
                    if (!canDoManaged(leftLong_)) {
                        return computeLongFromPointerRight(leftLong_, rightPointer, leftCompare);
                    }
                }
            }
            if ((state & 0b1000) != 0 && LLVMTypes.isPointer(leftValue_)) {
                LLVMPointer leftPointer = LLVMTypes.asPointer(leftValue_);
                if (rightValue_ instanceof Long) {
                    long rightLong_ = (Long) rightValue_;
                    if (!canDoManaged(rightLong_)) {
                        return computeLongFromPointerLeft(leftPointer, rightLong_, rightCompare);
                    }
                }
            }
            // The generic case is reached last, so a pair that an active dedicated case accepts
            // never goes to executeBinary.
            if ((state & 0b10000) != 0 /* generic specialization active */) {
                if (isCompatible(state, leftValue_, rightValue_)) {
                    return executeBinary(leftValue_, rightValue_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return specializeAndExecute(leftValue_, rightValue_);
        }
    }

    /**
     * Returns the result as a primitive long. When the generic bit is set it delegates to
     * executeGeneric and unboxes with expectLong, which throws UnexpectedResultException carrying
     * the value if that is not a long. The other branches mirror executeGeneric but return the
     * compute results directly as long.
     */
    @Override
    public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
        int state = this.state;
        if ((state & 0b10000) != 0 /* generic specialization active */) {
            return LLVMTypesGen.expectLong(executeGeneric(frameValue));
        }
        // The generic bit was handled above, so these masks leave out 0b10000. 0b1100 clear with
        // some bit of 0b1110 set means that 0b10 is the only active case.
        if ((state & 0b1100) == 0b0 && (state & 0b1110) != 0 /* only long, long active */) {
            long leftValue_;
            try {
                leftValue_ = this.leftNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue_ = this.rightNode.executeGeneric(frameValue);
                // Results of specializeAndExecute are Objects, so each one is converted with
                // expectLong on the way out of this method.
                return LLVMTypesGen.expectLong(specializeAndExecute(ex.getResult(), rightValue_));
            }
            long rightValue_;
            try {
                rightValue_ = this.rightNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(specializeAndExecute(leftValue_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectLong(specializeAndExecute(leftValue_, rightValue_));
            }
            assert (state & 0b10) != 0;
            return computeLong(leftValue_, rightValue_);
        }
        // 0b100 alone. The same pairing as in executeGeneric: the left operand is read as a long
        // and the right one generically.
        if ((state & 0b1010) == 0b0 && (state & 0b1110) != 0 /* only long, pointer active */) {
            long leftValue_;
            try {
                leftValue_ = this.leftNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                Object rightValue_ = this.rightNode.executeGeneric(frameValue);
                return LLVMTypesGen.expectLong(specializeAndExecute(ex.getResult(), rightValue_));
            }
            Object rightValue_ = this.rightNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectLong(specializeAndExecute(leftValue_, rightValue_));
            }
            assert (state & 0b100) != 0;
            if (LLVMTypes.isPointer(rightValue_)) {
                LLVMPointer rightPointer = LLVMTypes.asPointer(rightValue_);
                if (!canDoManaged(leftValue_)) {
                    return computeLongFromPointerRight(leftValue_, rightPointer, leftCompare);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(specializeAndExecute(leftValue_, rightValue_));
        }
        // 0b1000 alone. The right operand is read as a long and the left one generically.
        if ((state & 0b110) == 0b0 && (state & 0b1110) != 0 /* only pointer, long active */) {
            Object leftValue_ = this.leftNode.executeGeneric(frameValue);
            long rightValue_;
            try {
                rightValue_ = this.rightNode.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                return LLVMTypesGen.expectLong(specializeAndExecute(leftValue_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectLong(specializeAndExecute(leftValue_, rightValue_));
            }
            assert (state & 0b1000) != 0;
            if (LLVMTypes.isPointer(leftValue_)) {
                LLVMPointer leftPointer = LLVMTypes.asPointer(leftValue_);
                if (!canDoManaged(rightValue_)) {
                    return computeLongFromPointerLeft(leftPointer, rightValue_, rightCompare);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(specializeAndExecute(leftValue_, rightValue_));
        }
        {
            // No generic case is tried in this block, because a set generic bit would already have
            // taken the first branch of this method.
            Object leftValue_ = this.leftNode.executeGeneric(frameValue);
            Object rightValue_ = this.rightNode.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectLong(specializeAndExecute(leftValue_, rightValue_));
            }
            if ((state & 0b110) != 0 && leftValue_ instanceof Long) {
                long leftLong_ = (Long) leftValue_;
                if ((state & 0b10) != 0 && rightValue_ instanceof Long) {
                    return computeLong(leftLong_, (Long) rightValue_);
                }
                if ((state & 0b100) != 0 && LLVMTypes.isPointer(rightValue_)) {
                    LLVMPointer rightPointer = LLVMTypes.asPointer(rightValue_);
                    if (!canDoManaged(leftLong_)) {
                        return computeLongFromPointerRight(leftLong_, rightPointer, leftCompare);
                    }
                }
            }
            if ((state & 0b1000) != 0 && LLVMTypes.isPointer(leftValue_)) {
                LLVMPointer leftPointer = LLVMTypes.asPointer(leftValue_);
                if (rightValue_ instanceof Long) {
                    long rightLong_ = (Long) rightValue_;
                    if (!canDoManaged(rightLong_)) {
                        return computeLongFromPointerLeft(leftPointer, rightLong_, rightCompare);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(specializeAndExecute(leftValue_, rightValue_));
        }
    }

    /**
     * Slow path, run under the node lock. It picks the first case that matches the operands,
     * records its bit, inserts any helper that case needs and computes the result. The lock is
     * released before computing, so the compute call never runs while the lock is held. hasLock
     * tells the finally block whether an exception before the release still has to unlock.
     */
    private Object specializeAndExecute(Object leftValue, Object rightValue) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // A state carrying the AOT bit is cleared to zero, so a prepared node gives up its
            // prepared bits the first time it specializes.
            int state = this.state;
            if ((state & 0b1) != 0) {
                reset();
            }
            // Read again, because reset may have written the field.
            state = this.state;
            if (leftValue instanceof Long) {
                long leftLong = (Long) leftValue;
                // Long/long needs no helper, so only the bit is added. Earlier bits stay set,
                // which is how the node becomes polymorphic.
                if (rightValue instanceof Long) {
                    long rightLong = (Long) rightValue;
                    this.state = state = state | 0b10;
                    lock.unlock();
                    hasLock = false;
                    return computeLong(leftLong, rightLong);
                }
                if (LLVMTypes.isPointer(rightValue)) {
                    LLVMPointer rightPointer = LLVMTypes.asPointer(rightValue);
                    // If canDoManaged accepts the long, this case is skipped and the pair moves on
                    // to the pointer-left and generic checks.
                    if (!canDoManaged(leftLong)) {
                        // The helper is inserted before the bit is written to the volatile field.
                        // A fast path that sees 0b100 therefore finds leftCompare already adopted.
                        this.leftCompare = insert(ToComparableValueNodeGen.create());
                        this.state = state = state | 0b100;
                        lock.unlock();
                        hasLock = false;
                        return computeLongFromPointerRight(leftLong, rightPointer, leftCompare);
                    }
                }
            }
            if (LLVMTypes.isPointer(leftValue)) {
                LLVMPointer leftPointer = LLVMTypes.asPointer(leftValue);
                if (rightValue instanceof Long) {
                    long rightLong = (Long) rightValue;
                    if (!canDoManaged(rightLong)) {
                        // Same ordering for the pointer/long case: rightCompare exists before
                        // 0b1000 becomes visible.
                        this.rightCompare = insert(ToComparableValueNodeGen.create());
                        this.state = state = state | 0b1000;
                        lock.unlock();
                        hasLock = false;
                        return computeLongFromPointerLeft(leftPointer, rightLong, rightCompare);
                    }
                }
            }
            // Any pair not matched above enables the generic case. The bits set earlier remain
            // set.
            this.state = state = state | 0b10000;

            lock.unlock();
            hasLock = false;
            return executeBinary(leftValue, rightValue);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    /**
     * Counts specialization bits and ignores the AOT bit. state & (state - 1) clears the lowest
     * set bit, so the result is zero only when zero or one bit is set. For example, 0b1000 gives
     * 0b1000 & 0b0111 = 0, which is monomorphic, while 0b1010 gives 0b1000, which is polymorphic.
     */
    @Override
    public NodeCost getCost() {
        int state = this.state & 0b11110;
        if ((state & (state - 1)) == 0 /* 0 or 1 state bit is set */) {
            if (state == 0 /* 0 state bits are set */) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        } else {
            return NodeCost.POLYMORPHIC;
        }
    }

    /**
     * Enables every case ahead of time. Both comparison helpers are inserted and prepared
     * recursively, and then all bits, including the AOT bit 0b1, are set. A node that already
     * carries the AOT bit returns at once, so repeated preparation changes nothing. The assert
     * requires the AST lock to be held whenever the node can be adopted.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.state;
        if ((state & 0b1) != 0) {
            return;
        }
        {
            {
                leftCompare = insert(ToComparableValueNodeGen.create());
            }
            assert NodeUtil.assertRecursion(leftCompare, 1);
            ((GenerateAOT.Provider) leftCompare).prepareForAOT(language, root);
            {
                rightCompare = insert(ToComparableValueNodeGen.create());
            }
            assert NodeUtil.assertRecursion(rightCompare, 1);
            ((GenerateAOT.Provider) rightCompare).prepareForAOT(language, root);
        }
        // The bits are written last, after the helpers exist, so no execute path can see a
        // prepared bit together with a null helper.
        this.state = state = state | 0b1 | 0b10 | 0b100 | 0b1000 | 0b10000;
    }

    /**
     * Clears the state only when it carries the AOT bit, and leaves an ordinary state unchanged.
     * This node has no caches, so writing zero is the whole reset; the next specialization that
     * needs a helper inserts a new one.
     */
    private void reset() {
        int state = this.state;
        if ((state & 0b1) == 0 /* is-not inactive */) {
            return;
        }
        this.state /* reset state */ = 0b0;
    }

    /**
     * Creates the node in place of the private constructor. The returned node starts
     * unspecialized.
     */
    public static PointerArithmeticNode create(ArithmeticOperation operation, LLVMExpressionNode leftNode,
                    LLVMExpressionNode rightNode) {
        return new PointerEqualityNode(operation, leftNode, rightNode);
    }

    /**
     * Same scheme for operations over a pair of pointers, with one extra case: 0b10000 now means
     * both operands are pointers, handled by computePointerPair with two managed comparison
     * helpers. The generic case moves to 0b100000.
     */
    @GeneratedBy(PointerArithmeticNode.PointerPairArithmeticNode.class)
    static final class ArithmeticNodeFactory extends PointerArithmeticNode.PointerPairArithmeticNode implements GenerateAOT.Provider {

        @Child private LLVMArithmeticNode.PointerToI64Node leftNode;
        @Child private LLVMArithmeticNode.PointerToI64Node rightNode;

        /**
         * Bits: 0b1 marks AOT preparation, 0b10 through 0b10000 are the four dedicated cases, and
         * 0b100000 is the generic case.
         */
        @CompilerDirectives.CompilationFinal private volatile int state;

        @Child private ToComparableValue leftCompare;
        @Child private ToComparableValue rightCompare;
        /**
         * Used only by the pointer/pointer case. Both are always inserted together, in
         * specializeAndExecute and in prepareForAOT.
         */
        @Child private ToComparableValue leftManagedCompare;
        @Child private ToComparableValue rightManagedCompare;

        private ArithmeticNodeFactory(ArithmeticOperation operation, LLVMExpressionNode leftNode,
                        LLVMExpressionNode rightNode) {
            super(operation);
            this.leftNode = pointerToI64(leftNode);
            this.rightNode = pointerToI64(rightNode);
        }

        /**
         * Adds one rule to the outer node's guard: a pointer pair is rejected while 0b10000 is
         * clear, so such a pair first enables its own case. The else-if is reached only when the
         * right operand is not a long that canDoManaged refuses.
         */
        private boolean isCompatible(int state, Object leftValue, Object rightValue) {
            if (leftValue instanceof Long) {
                if ((state & 0b10) == 0 && rightValue instanceof Long) {
                    return false;
                }
                if (LLVMTypes.isPointer(rightValue) && !canDoManaged((Long) leftValue)) {
                    return false;
                }
            }
            if (LLVMTypes.isPointer(leftValue)) {
                if (rightValue instanceof Long && !canDoManaged((Long) rightValue)) {
                    return false;
                } else if ((state & 0b10000) == 0 && LLVMTypes.isPointer(rightValue)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * The two pointer-left cases share one test of 0b11000. Inside it, pointer/long is tried
         * before pointer/pointer, and the generic case comes last.
         */
        @Override
        public Object executeWithTarget(Object leftValue, Object rightValue) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return specializeAndExecute(leftValue, rightValue);
            }
            if ((state & 0b110) != 0) {
                if (leftValue instanceof Long) {
                    long leftLong = (Long) leftValue;
                    if ((state & 0b10) != 0) {
                        if (rightValue instanceof Long) {
                            return computeLong(leftLong, (Long) rightValue);
                        }
                    }
                    if ((state & 0b100) != 0) {
                        if (LLVMTypes.isPointer(rightValue)) {
                            LLVMPointer rightPointer = LLVMTypes.asPointer(rightValue);
                            if (!canDoManaged(leftLong)) {
                                return computeLongFromPointerRight(leftLong, rightPointer, leftCompare);
                            }
                        }
                    }
                }
            }
            if ((state & 0b11000) != 0) {
                if (LLVMTypes.isPointer(leftValue)) {
                    LLVMPointer leftPointer = LLVMTypes.asPointer(leftValue);
                    if ((state & 0b1000) != 0) {
                        if (rightValue instanceof Long) {
                            long rightLong = (Long) rightValue;
                            if (!canDoManaged(rightLong)) {
                                return computeLongFromPointerLeft(leftPointer, rightLong, rightCompare);
                            }
                        }
                    }
                    if ((state & 0b10000) != 0) {
                        if (LLVMTypes.isPointer(rightValue)) {
                            LLVMPointer rightPointer = LLVMTypes.asPointer(rightValue);
                            // The pointer pair needs no canDoManaged test. Once the bit is set,
                            // any two pointers take this case.
                            return computePointerPair(leftPointer, rightPointer, leftManagedCompare, rightManagedCompare);
                        }
                    }
                }
            }
            if ((state & 0b100000) != 0) {
                if (isCompatible(state, leftValue, rightValue)) {
                    return executeBinary(leftValue, rightValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return specializeAndExecute(leftValue, rightValue);
        }

        /**
         * The masks widen to six bits because of the extra case. The pointer/pointer case has no
         * typed branch of its own and always runs in the general block.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            // For example, state 0b10 passes (0b10 & 0b111100 is 0), while 0b10010 fails because
            // the pointer-pair bit 0b10000 lies inside the mask.
            if ((state & 0b111100) == 0b0 && (state & 0b111110) != 0 /* only long, long active */) {
                long leftValue_;
                try {
                    leftValue_ = this.leftNode.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object rightValue_ = this.rightNode.executeGeneric(frameValue);
                    return specializeAndExecute(ex.getResult(), rightValue_);
                }
                long rightValue_;
                try {
                    rightValue_ = this.rightNode.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    return specializeAndExecute(leftValue_, ex.getResult());
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                    return specializeAndExecute(leftValue_, rightValue_);
                }
                assert (state & 0b10) != 0;
                return computeLong(leftValue_, rightValue_);
            }
            if ((state & 0b111010) == 0b0 && (state & 0b111110) != 0 /* only long, pointer active */) {
                long leftValue_;
                try {
                    leftValue_ = this.leftNode.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object rightValue_ = this.rightNode.executeGeneric(frameValue);
                    return specializeAndExecute(ex.getResult(), rightValue_);
                }
                Object rightValue_ = this.rightNode.executeGeneric(frameValue);
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                    return specializeAndExecute(leftValue_, rightValue_);
                }
                assert (state & 0b100) != 0;
                if (LLVMTypes.isPointer(rightValue_)) {
                    LLVMPointer rightPointer = LLVMTypes.asPointer(rightValue_);
                    if (!canDoManaged(leftValue_)) {
                        return computeLongFromPointerRight(leftValue_, rightPointer, leftCompare);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeAndExecute(leftValue_, rightValue_);
            }
            if ((state & 0b110110) == 0b0 && (state & 0b111110) != 0 /* only pointer, long active */) {
                Object leftValue_ = this.leftNode.executeGeneric(frameValue);
                long rightValue_;
                try {
                    rightValue_ = this.rightNode.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    return specializeAndExecute(leftValue_, ex.getResult());
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                    return specializeAndExecute(leftValue_, rightValue_);
                }
                assert (state & 0b1000) != 0;
                if (LLVMTypes.isPointer(leftValue_)) {
                    LLVMPointer leftPointer = LLVMTypes.asPointer(leftValue_);
                    if (!canDoManaged(rightValue_)) {
                        return computeLongFromPointerLeft(leftPointer, rightValue_, rightCompare);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeAndExecute(leftValue_, rightValue_);
            }
            {
                Object leftValue_ = this.leftNode.executeGeneric(frameValue);
                Object rightValue_ = this.rightNode.executeGeneric(frameValue);
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                    return specializeAndExecute(leftValue_, rightValue_);
                }
                if ((state & 0b110) != 0 && leftValue_ instanceof Long) {
                    long leftLong_ = (Long) leftValue_;
                    if ((state & 0b10) != 0 && rightValue_ instanceof Long) {
                        return computeLong(leftLong_, (Long) rightValue_);
                    }
                    if ((state & 0b100) != 0 && LLVMTypes.isPointer(rightValue_)) {
                        LLVMPointer rightPointer = LLVMTypes.asPointer(rightValue_);
                        if (!canDoManaged(leftLong_)) {
                            return computeLongFromPointerRight(leftLong_, rightPointer, leftCompare);
                        }
                    }
                }
                // Both pointer-left cases are grouped as in executeWithTarget: a long on the right
                // tries pointer/long, and a pointer on the right tries pointer/pointer.
                if ((state & 0b11000) != 0 && LLVMTypes.isPointer(leftValue_)) {
                    LLVMPointer leftPointer = LLVMTypes.asPointer(leftValue_);
                    if ((state & 0b1000) != 0 && rightValue_ instanceof Long) {
                        long rightLong_ = (Long) rightValue_;
                        if (!canDoManaged(rightLong_)) {
                            return computeLongFromPointerLeft(leftPointer, rightLong_, rightCompare);
                        }
                    }
                    if ((state & 0b10000) != 0 && LLVMTypes.isPointer(rightValue_)) {
                        return computePointerPair(leftPointer, LLVMTypes.asPointer(rightValue_), leftManagedCompare, rightManagedCompare);
                    }
                }
                if ((state & 0b100000) != 0 /* generic specialization active */) {
                    if (isCompatible(state, leftValue_, rightValue_)) {
                        return executeBinary(leftValue_, rightValue_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeAndExecute(leftValue_, rightValue_);
            }
        }

        /**
         * The generic bit here is 0b100000 and is tested first. The later masks cover five bits,
         * so an active pointer-pair bit 0b10000 counts as a second case and sends control to the
         * general block.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state;
            if ((state & 0b100000) != 0 /* generic specialization active */) {
                return LLVMTypesGen.expectLong(executeGeneric(frameValue));
            }
            // Example: state 0b10000 has 0b10000 & 0b11100 nonzero, so this branch is skipped and
            // the pointer pair is handled in the final block.
            if ((state & 0b11100) == 0b0 && (state & 0b11110) != 0 /* only long, long active */) {
                long leftValue_;
                try {
                    leftValue_ = this.leftNode.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object rightValue_ = this.rightNode.executeGeneric(frameValue);
                    return LLVMTypesGen.expectLong(specializeAndExecute(ex.getResult(), rightValue_));
                }
                long rightValue_;
                try {
                    rightValue_ = this.rightNode.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    return LLVMTypesGen.expectLong(specializeAndExecute(leftValue_, ex.getResult()));
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                    return LLVMTypesGen.expectLong(specializeAndExecute(leftValue_, rightValue_));
                }
                assert (state & 0b10) != 0;
                return computeLong(leftValue_, rightValue_);
            }
            if ((state & 0b11010) == 0b0 && (state & 0b11110) != 0 /* only long, pointer active */) {
                long leftValue_;
                try {
                    leftValue_ = this.leftNode.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object rightValue_ = this.rightNode.executeGeneric(frameValue);
                    return LLVMTypesGen.expectLong(specializeAndExecute(ex.getResult(), rightValue_));
                }
                Object rightValue_ = this.rightNode.executeGeneric(frameValue);
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                    return LLVMTypesGen.expectLong(specializeAndExecute(leftValue_, rightValue_));
                }
                assert (state & 0b100) != 0;
                if (LLVMTypes.isPointer(rightValue_)) {
                    LLVMPointer rightPointer = LLVMTypes.asPointer(rightValue_);
                    if (!canDoManaged(leftValue_)) {
                        return computeLongFromPointerRight(leftValue_, rightPointer, leftCompare);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectLong(specializeAndExecute(leftValue_, rightValue_));
            }
            if ((state & 0b10110) == 0b0 && (state & 0b11110) != 0 /* only pointer, long active */) {
                Object leftValue_ = this.leftNode.executeGeneric(frameValue);
                long rightValue_;
                try {
                    rightValue_ = this.rightNode.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    return LLVMTypesGen.expectLong(specializeAndExecute(leftValue_, ex.getResult()));
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                    return LLVMTypesGen.expectLong(specializeAndExecute(leftValue_, rightValue_));
                }
                assert (state & 0b1000) != 0;
                if (LLVMTypes.isPointer(leftValue_)) {
                    LLVMPointer leftPointer = LLVMTypes.asPointer(leftValue_);
                    if (!canDoManaged(rightValue_)) {
                        return computeLongFromPointerLeft(leftPointer, rightValue_, rightCompare);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectLong(specializeAndExecute(leftValue_, rightValue_));
            }
            {
                Object leftValue_ = this.leftNode.executeGeneric(frameValue);
                Object rightValue_ = this.rightNode.executeGeneric(frameValue);
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                    return LLVMTypesGen.expectLong(specializeAndExecute(leftValue_, rightValue_));
                }
                if ((state & 0b110) != 0 && leftValue_ instanceof Long) {
                    long leftLong_ = (Long) leftValue_;
                    if ((state & 0b10) != 0 && rightValue_ instanceof Long) {
                        return computeLong(leftLong_, (Long) rightValue_);
                    }
                    if ((state & 0b100) != 0 && LLVMTypes.isPointer(rightValue_)) {
                        LLVMPointer rightPointer = LLVMTypes.asPointer(rightValue_);
                        if (!canDoManaged(leftLong_)) {
                            return computeLongFromPointerRight(leftLong_, rightPointer, leftCompare);
                        }
                    }
                }
                if ((state & 0b11000) != 0 && LLVMTypes.isPointer(leftValue_)) {
                    LLVMPointer leftPointer = LLVMTypes.asPointer(leftValue_);
                    if ((state & 0b1000) != 0 && rightValue_ instanceof Long) {
                        long rightLong_ = (Long) rightValue_;
                        if (!canDoManaged(rightLong_)) {
                            return computeLongFromPointerLeft(leftPointer, rightLong_, rightCompare);
                        }
                    }
                    // The pointer-pair result is returned directly as a long. No expectLong
                    // conversion is needed on this path.
                    if ((state & 0b10000) != 0 && LLVMTypes.isPointer(rightValue_)) {
                        return computePointerPair(leftPointer, LLVMTypes.asPointer(rightValue_), leftManagedCompare, rightManagedCompare);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectLong(specializeAndExecute(leftValue_, rightValue_));
            }
        }

        /**
         * Order of preference: long/long, long/pointer, pointer/long, pointer/pointer, generic.
         * Any two pointers match the fourth case, so the generic bit is reached only by other
         * pairs, for example two values that are neither longs nor pointers.
         */
        private Object specializeAndExecute(Object leftValue, Object rightValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = this.state;
                if ((state & 0b1) != 0) {
                    reset();
                }
                state = this.state;
                if (leftValue instanceof Long) {
                    long leftLong = (Long) leftValue;
                    if (rightValue instanceof Long) {
                        long rightLong = (Long) rightValue;
                        this.state = state = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return computeLong(leftLong, rightLong);
                    }
                    if (LLVMTypes.isPointer(rightValue)) {
                        LLVMPointer rightPointer = LLVMTypes.asPointer(rightValue);
                        if (!canDoManaged(leftLong)) {
                            // leftCompare is inserted before bit 0b100 is published, following the
                            // same order as the outer node.
                            this.leftCompare = insert(ToComparableValueNodeGen.create());
                            this.state = state = state | 0b100;
                            lock.unlock();
                            hasLock = false;
                            return computeLongFromPointerRight(leftLong, rightPointer, leftCompare);
                        }
                    }
                }
                if (LLVMTypes.isPointer(leftValue)) {
                    LLVMPointer leftPointer = LLVMTypes.asPointer(leftValue);
                    if (rightValue instanceof Long) {
                        long rightLong = (Long) rightValue;
                        if (!canDoManaged(rightLong)) {
                            this.rightCompare = insert(ToComparableValueNodeGen.create());
                            this.state = state = state | 0b1000;
                            lock.unlock();
                            hasLock = false;
                            return computeLongFromPointerLeft(leftPointer, rightLong, rightCompare);
                        }
                    }
                    if (LLVMTypes.isPointer(rightValue)) {
                        LLVMPointer rightPointer = LLVMTypes.asPointer(rightValue);
                        // Both managed helpers are inserted before the bit is set, and
                        // computePointerPair receives them as arguments.
                        this.leftManagedCompare = insert(ToComparableValueNodeGen.create());
                        this.rightManagedCompare = insert(ToComparableValueNodeGen.create());
                        this.state = state = state | 0b10000;
                        lock.unlock();
                        hasLock = false;
                        return computePointerPair(leftPointer, rightPointer, leftManagedCompare, rightManagedCompare);
                    }
                }
                this.state = state = state | 0b100000;

                lock.unlock();
                hasLock = false;
                return executeBinary(leftValue, rightValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same bit counting as the outer node, over the five specialization bits 0b111110.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state & 0b111110;
            if ((state & (state - 1)) == 0 /* 0 or 1 state bit is set */) {
                if (state == 0 /* 0 state bits are set */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Prepares all four helpers recursively and then sets all six bits. Apart from the two
         * managed helpers, it follows the same rules as the outer node.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0) {
                return;
            }
            {
                {
                    leftCompare = insert(ToComparableValueNodeGen.create());
                }
                assert NodeUtil.assertRecursion(leftCompare, 1);
                ((GenerateAOT.Provider) leftCompare).prepareForAOT(language, root);
                {
                    rightCompare = insert(ToComparableValueNodeGen.create());
                }
                assert NodeUtil.assertRecursion(rightCompare, 1);
                ((GenerateAOT.Provider) rightCompare).prepareForAOT(language, root);
                {
                    leftManagedCompare = insert(ToComparableValueNodeGen.create());
                    rightManagedCompare = insert(ToComparableValueNodeGen.create());
                }
                assert NodeUtil.assertRecursion(leftManagedCompare, 1);
                ((GenerateAOT.Provider) leftManagedCompare).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(rightManagedCompare, 1);
                ((GenerateAOT.Provider) rightManagedCompare).prepareForAOT(language, root);
            }
            // As in the outer node, the bits come after the helpers, so a prepared bit never
            // points at a null helper.
            this.state = state = state | 0b1 | 0b10 | 0b100 | 0b1000 | 0b10000 | 0b100000;
        }

        /**
         * Only a state produced by AOT preparation is cleared. A state built at run time is left
         * as it is.
         */
        private void reset() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not inactive */) {
                return;
            }
            this.state /* reset state */ = 0b0;
        }

        /**
         * Creates the node in place of the private constructor.
         */
        public static PointerArithmeticNode.PointerPairArithmeticNode create(ArithmeticOperation operation, LLVMExpressionNode leftNode,
                        LLVMExpressionNode rightNode) {
            return new ArithmeticNodeFactory(operation, leftNode, rightNode);
        }
    }

    /**
     * Subtraction variant. 0b10000 now means two managed pointers, whose difference is delegated
     * to a ManagedPointerDifferenceNode child, and 0b100000 is the generic case. Unlike the
     * pointer-pair node, this case requires both operands to be managed pointers, not just
     * pointers.
     */
    @GeneratedBy(PointerArithmeticNode.SubtractArithmeticNode.class)
    static final class SubtractNodeFactory extends PointerArithmeticNode.SubtractArithmeticNode implements GenerateAOT.Provider {

        @Child private LLVMArithmeticNode.PointerToI64Node leftNode;
        @Child private LLVMArithmeticNode.PointerToI64Node rightNode;

        @CompilerDirectives.CompilationFinal private volatile int state;

        @Child private ToComparableValue leftCompare;
        @Child private ToComparableValue rightCompare;
        /**
         * Created as a ManagedSameObjectNode, which keeps its own caches. It is null until the
         * managed case is first specialized or prepared.
         */
        @Child private PointerArithmeticNode.ManagedPointerDifferenceNode managedCompare;

        /**
         * Takes no ArithmeticOperation, unlike the two other constructors, and passes nothing to
         * the superclass.
         */
        private SubtractNodeFactory(LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            this.leftNode = pointerToI64(leftNode);
            this.rightNode = pointerToI64(rightNode);
        }

        /**
         * Adds one rule to the outer node's guard: two managed pointers are rejected while bit
         * 0b10000 is clear.
         */
        private boolean isCompatible(int state, Object leftValue, Object rightValue) {
            if (leftValue instanceof Long) {
                if ((state & 0b10) == 0 && rightValue instanceof Long) {
                    return false;
                }
                if (LLVMTypes.isPointer(rightValue) && !canDoManaged((Long) leftValue)) {
                    return false;
                }
            }
            if (LLVMTypes.isPointer(leftValue) && rightValue instanceof Long && !canDoManaged((Long) rightValue)) {
                return false;
            }
            if ((state & 0b10000) == 0 && LLVMTypes.isManagedPointer(leftValue) && LLVMTypes.isManagedPointer(rightValue)) {
                return false;
            }
            return true;
        }

        @Override
        public Object executeWithTarget(Object leftValue, Object rightValue) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return specializeAndExecute(leftValue, rightValue);
            }
            if ((state & 0b110) != 0) {
                if (leftValue instanceof Long) {
                    long leftLong = (Long) leftValue;
                    if ((state & 0b10) != 0) {
                        if (rightValue instanceof Long) {
                            return computeLong(leftLong, (Long) rightValue);
                        }
                    }
                    if ((state & 0b100) != 0) {
                        if (LLVMTypes.isPointer(rightValue)) {
                            LLVMPointer rightPointer = LLVMTypes.asPointer(rightValue);
                            if (!canDoManaged(leftLong)) {
                                return computeLongFromPointerRight(leftLong, rightPointer, leftCompare);
                            }
                        }
                    }
                }
            }
            if ((state & 0b1000) != 0) {
                if (LLVMTypes.isPointer(leftValue)) {
                    LLVMPointer leftPointer = LLVMTypes.asPointer(leftValue);
                    if (rightValue instanceof Long) {
                        long rightLong = (Long) rightValue;
                        if (!canDoManaged(rightLong)) {
                            return computeLongFromPointerLeft(leftPointer, rightLong, rightCompare);
                        }
                    }
                }
            }
            // The managed case tests isManagedPointer on both sides. A pointer that is not managed
            // falls through to the generic test.
            if ((state & 0b10000) != 0) {
                if (LLVMTypes.isManagedPointer(leftValue)) {
                    LLVMManagedPointer leftManagedPointer = LLVMTypes.asManagedPointer(leftValue);
                    if (LLVMTypes.isManagedPointer(rightValue)) {
                        return computeManagedDifference(leftManagedPointer, LLVMTypes.asManagedPointer(rightValue), managedCompare);
                    }
                }
            }
            if ((state & 0b100000) != 0) {
                if (isCompatible(state, leftValue, rightValue)) {
                    return executeBinary(leftValue, rightValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return specializeAndExecute(leftValue, rightValue);
        }

        /**
         * The masks have the same layout as in the pointer-pair node. The managed case has no
         * typed branch and always runs in the general block.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.state;
            if ((state & 0b111100) == 0b0 && (state & 0b111110) != 0 /* only long, long active */) {
                long leftValue_;
                try {
                    leftValue_ = this.leftNode.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object rightValue_ = this.rightNode.executeGeneric(frameValue);
                    return specializeAndExecute(ex.getResult(), rightValue_);
                }
                long rightValue_;
                try {
                    rightValue_ = this.rightNode.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    return specializeAndExecute(leftValue_, ex.getResult());
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                    return specializeAndExecute(leftValue_, rightValue_);
                }
                assert (state & 0b10) != 0;
                return computeLong(leftValue_, rightValue_);
            }
            if ((state & 0b111010) == 0b0 && (state & 0b111110) != 0 /* only long, pointer active */) {
                long leftValue_;
                try {
                    leftValue_ = this.leftNode.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object rightValue_ = this.rightNode.executeGeneric(frameValue);
                    return specializeAndExecute(ex.getResult(), rightValue_);
                }
                Object rightValue_ = this.rightNode.executeGeneric(frameValue);
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                    return specializeAndExecute(leftValue_, rightValue_);
                }
                assert (state & 0b100) != 0;
                if (LLVMTypes.isPointer(rightValue_)) {
                    LLVMPointer rightPointer = LLVMTypes.asPointer(rightValue_);
                    if (!canDoManaged(leftValue_)) {
                        return computeLongFromPointerRight(leftValue_, rightPointer, leftCompare);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeAndExecute(leftValue_, rightValue_);
            }
            if ((state & 0b110110) == 0b0 && (state & 0b111110) != 0 /* only pointer, long active */) {
                Object leftValue_ = this.leftNode.executeGeneric(frameValue);
                long rightValue_;
                try {
                    rightValue_ = this.rightNode.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    return specializeAndExecute(leftValue_, ex.getResult());
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                    return specializeAndExecute(leftValue_, rightValue_);
                }
                assert (state & 0b1000) != 0;
                if (LLVMTypes.isPointer(leftValue_)) {
                    LLVMPointer leftPointer = LLVMTypes.asPointer(leftValue_);
                    if (!canDoManaged(rightValue_)) {
                        return computeLongFromPointerLeft(leftPointer, rightValue_, rightCompare);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeAndExecute(leftValue_, rightValue_);
            }
            {
                Object leftValue_ = this.leftNode.executeGeneric(frameValue);
                Object rightValue_ = this.rightNode.executeGeneric(frameValue);
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                    return specializeAndExecute(leftValue_, rightValue_);
                }
                if ((state & 0b110) != 0 && leftValue_ instanceof Long) {
                    long leftLong_ = (Long) leftValue_;
                    if ((state & 0b10) != 0 && rightValue_ instanceof Long) {
                        return computeLong(leftLong_, (Long) rightValue_);
                    }
                    if ((state & 0b100) != 0 && LLVMTypes.isPointer(rightValue_)) {
                        LLVMPointer rightPointer = LLVMTypes.asPointer(rightValue_);
                        if (!canDoManaged(leftLong_)) {
                            return computeLongFromPointerRight(leftLong_, rightPointer, leftCompare);
                        }
                    }
                }
                if ((state & 0b1000) != 0 && LLVMTypes.isPointer(leftValue_)) {
                    LLVMPointer leftPointer = LLVMTypes.asPointer(leftValue_);
                    if (rightValue_ instanceof Long) {
                        long rightLong_ = (Long) rightValue_;
                        if (!canDoManaged(rightLong_)) {
                            return computeLongFromPointerLeft(leftPointer, rightLong_, rightCompare);
                        }
                    }
                }
                // The managed case is tried after pointer/long, so a managed pointer paired with a
                // long never reaches computeManagedDifference.
                if ((state & 0b10000) != 0 && LLVMTypes.isManagedPointer(leftValue_)) {
                    LLVMManagedPointer leftManagedPointer = LLVMTypes.asManagedPointer(leftValue_);
                    if (LLVMTypes.isManagedPointer(rightValue_)) {
                        return computeManagedDifference(leftManagedPointer, LLVMTypes.asManagedPointer(rightValue_), managedCompare);
                    }
                }
                if ((state & 0b100000) != 0 /* generic specialization active */) {
                    if (isCompatible(state, leftValue_, rightValue_)) {
                        return executeBinary(leftValue_, rightValue_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specializeAndExecute(leftValue_, rightValue_);
            }
        }

        /**
         * The generic bit 0b100000 is tested first. The later five-bit masks treat an active
         * managed bit 0b10000 as a second case that sends control to the general block.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = this.state;
            if ((state & 0b100000) != 0 /* generic specialization active */) {
                return LLVMTypesGen.expectLong(executeGeneric(frameValue));
            }
            if ((state & 0b11100) == 0b0 && (state & 0b11110) != 0 /* only long, long active */) {
                long leftValue_;
                try {
                    leftValue_ = this.leftNode.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object rightValue_ = this.rightNode.executeGeneric(frameValue);
                    return LLVMTypesGen.expectLong(specializeAndExecute(ex.getResult(), rightValue_));
                }
                long rightValue_;
                try {
                    rightValue_ = this.rightNode.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    return LLVMTypesGen.expectLong(specializeAndExecute(leftValue_, ex.getResult()));
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                    return LLVMTypesGen.expectLong(specializeAndExecute(leftValue_, rightValue_));
                }
                assert (state & 0b10) != 0;
                return computeLong(leftValue_, rightValue_);
            }
            if ((state & 0b11010) == 0b0 && (state & 0b11110) != 0 /* only long, pointer active */) {
                long leftValue_;
                try {
                    leftValue_ = this.leftNode.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    Object rightValue_ = this.rightNode.executeGeneric(frameValue);
                    return LLVMTypesGen.expectLong(specializeAndExecute(ex.getResult(), rightValue_));
                }
                Object rightValue_ = this.rightNode.executeGeneric(frameValue);
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                    return LLVMTypesGen.expectLong(specializeAndExecute(leftValue_, rightValue_));
                }
                assert (state & 0b100) != 0;
                if (LLVMTypes.isPointer(rightValue_)) {
                    LLVMPointer rightPointer = LLVMTypes.asPointer(rightValue_);
                    if (!canDoManaged(leftValue_)) {
                        return computeLongFromPointerRight(leftValue_, rightPointer, leftCompare);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectLong(specializeAndExecute(leftValue_, rightValue_));
            }
            if ((state & 0b10110) == 0b0 && (state & 0b11110) != 0 /* only pointer, long active */) {
                Object leftValue_ = this.leftNode.executeGeneric(frameValue);
                long rightValue_;
                try {
                    rightValue_ = this.rightNode.executeI64(frameValue);
                } catch (UnexpectedResultException ex) {
                    return LLVMTypesGen.expectLong(specializeAndExecute(leftValue_, ex.getResult()));
                }
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                    return LLVMTypesGen.expectLong(specializeAndExecute(leftValue_, rightValue_));
                }
                assert (state & 0b1000) != 0;
                if (LLVMTypes.isPointer(leftValue_)) {
                    LLVMPointer leftPointer = LLVMTypes.asPointer(leftValue_);
                    if (!canDoManaged(rightValue_)) {
                        return computeLongFromPointerLeft(leftPointer, rightValue_, rightCompare);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectLong(specializeAndExecute(leftValue_, rightValue_));
            }
            {
                Object leftValue_ = this.leftNode.executeGeneric(frameValue);
                Object rightValue_ = this.rightNode.executeGeneric(frameValue);
                if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                    return LLVMTypesGen.expectLong(specializeAndExecute(leftValue_, rightValue_));
                }
                if ((state & 0b110) != 0 && leftValue_ instanceof Long) {
                    long leftLong_ = (Long) leftValue_;
                    if ((state & 0b10) != 0 && rightValue_ instanceof Long) {
                        return computeLong(leftLong_, (Long) rightValue_);
                    }
                    if ((state & 0b100) != 0 && LLVMTypes.isPointer(rightValue_)) {
                        LLVMPointer rightPointer = LLVMTypes.asPointer(rightValue_);
                        if (!canDoManaged(leftLong_)) {
                            return computeLongFromPointerRight(leftLong_, rightPointer, leftCompare);
                        }
                    }
                }
                if ((state & 0b1000) != 0 && LLVMTypes.isPointer(leftValue_)) {
                    LLVMPointer leftPointer = LLVMTypes.asPointer(leftValue_);
                    if (rightValue_ instanceof Long) {
                        long rightLong_ = (Long) rightValue_;
                        if (!canDoManaged(rightLong_)) {
                            return computeLongFromPointerLeft(leftPointer, rightLong_, rightCompare);
                        }
                    }
                }
                // The managed difference is returned directly as a long. The generic case was
                // ruled out at the start of this method.
                if ((state & 0b10000) != 0 && LLVMTypes.isManagedPointer(leftValue_)) {
                    LLVMManagedPointer leftManagedPointer = LLVMTypes.asManagedPointer(leftValue_);
                    if (LLVMTypes.isManagedPointer(rightValue_)) {
                        return computeManagedDifference(leftManagedPointer, LLVMTypes.asManagedPointer(rightValue_), managedCompare);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectLong(specializeAndExecute(leftValue_, rightValue_));
            }
        }

        /**
         * Order of preference: long/long, long/pointer, pointer/long, managed/managed, generic.
         * Two pointers that are not both managed end in the generic case.
         */
        private Object specializeAndExecute(Object leftValue, Object rightValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = this.state;
                if ((state & 0b1) != 0) {
                    reset();
                }
                state = this.state;
                if (leftValue instanceof Long) {
                    long leftLong = (Long) leftValue;
                    if (rightValue instanceof Long) {
                        long rightLong = (Long) rightValue;
                        this.state = state = state | 0b10;
                        lock.unlock();
                        hasLock = false;
                        return computeLong(leftLong, rightLong);
                    }
                    if (LLVMTypes.isPointer(rightValue)) {
                        LLVMPointer rightPointer = LLVMTypes.asPointer(rightValue);
                        if (!canDoManaged(leftLong)) {
                            this.leftCompare = insert(ToComparableValueNodeGen.create());
                            this.state = state = state | 0b100;
                            lock.unlock();
                            hasLock = false;
                            return computeLongFromPointerRight(leftLong, rightPointer, leftCompare);
                        }
                    }
                }
                if (LLVMTypes.isPointer(leftValue)) {
                    LLVMPointer leftPointer = LLVMTypes.asPointer(leftValue);
                    if (rightValue instanceof Long) {
                        long rightLong = (Long) rightValue;
                        if (!canDoManaged(rightLong)) {
                            this.rightCompare = insert(ToComparableValueNodeGen.create());
                            this.state = state = state | 0b1000;
                            lock.unlock();
                            hasLock = false;
                            return computeLongFromPointerLeft(leftPointer, rightLong, rightCompare);
                        }
                    }
                }
                if (LLVMTypes.isManagedPointer(leftValue)) {
                    LLVMManagedPointer leftManagedPointer = LLVMTypes.asManagedPointer(leftValue);
                    if (LLVMTypes.isManagedPointer(rightValue)) {
                        LLVMManagedPointer rightManagedPointer = LLVMTypes.asManagedPointer(rightValue);
                        // A new ManagedSameObjectNode starts with empty caches and builds them
                        // during its first difference call.
                        this.managedCompare = insert(ManagedSameObjectNode.create());
                        this.state = state = state | 0b10000;
                        lock.unlock();
                        hasLock = false;
                        return computeManagedDifference(leftManagedPointer, rightManagedPointer, managedCompare);
                    }
                }
                this.state = state = state | 0b100000;

                lock.unlock();
                hasLock = false;
                return executeBinary(leftValue, rightValue);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * Same bit counting over the five specialization bits. The managed child's own caches play
         * no part here.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state & 0b111110;
            if ((state & (state - 1)) == 0 /* 0 or 1 state bit is set */) {
                if (state == 0 /* 0 state bits are set */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }

        /**
         * Prepares both comparison helpers and the managed child, then sets all six bits.
         * Preparing the child adds one entry to each of its caches.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0) {
                return;
            }
            {
                {
                    leftCompare = insert(ToComparableValueNodeGen.create());
                }
                assert NodeUtil.assertRecursion(leftCompare, 1);
                ((GenerateAOT.Provider) leftCompare).prepareForAOT(language, root);
                {
                    rightCompare = insert(ToComparableValueNodeGen.create());
                }
                assert NodeUtil.assertRecursion(rightCompare, 1);
                ((GenerateAOT.Provider) rightCompare).prepareForAOT(language, root);
                {
                    managedCompare = insert(ManagedSameObjectNode.create());
                }
                assert NodeUtil.assertRecursion(managedCompare, 1);
                ((GenerateAOT.Provider) managedCompare).prepareForAOT(language, root);
            }
            this.state = state = state | 0b1 | 0b10 | 0b100 | 0b1000 | 0b10000 | 0b100000;
        }

        /**
         * Clears only a state carrying the AOT bit. The managed child keeps its own state and
         * resets itself separately.
         */
        private void reset() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not inactive */) {
                return;
            }
            this.state /* reset state */ = 0b0;
        }

        /**
         * Creates the subtraction node in place of the private constructor.
         */
        public static PointerArithmeticNode.SubtractArithmeticNode create(LLVMExpressionNode leftNode, LLVMExpressionNode rightNode) {
            return new SubtractNodeFactory(leftNode, rightNode);
        }
    }

    /**
     * Computes the difference of two managed pointers, choosing the path by whether both point to
     * the same object. Two cached chains hold LLVMSameObjectNode instances. Bit 0b10 enables the
     * same-object chain, whose hits go to sameObjectDifference; bit 0b100 enables the
     * different-object chain, whose hits go to valueDifference with two comparison helpers. Each
     * chain takes at most three entries.
     */
    @GeneratedBy(PointerArithmeticNode.ManagedPointerDifferenceNode.class)
    static final class ManagedSameObjectNode extends PointerArithmeticNode.ManagedPointerDifferenceNode implements GenerateAOT.Provider {

        /**
         * 0b1 marks AOT preparation, and 0b10 and 0b100 enable the two chains.
         */
        @CompilerDirectives.CompilationFinal private volatile int state;

        /**
         * Head of a singly linked list of entries. New entries are prepended, so the newest is
         * tried first.
         */
        @Child private SameObjectCacheEntry sameObjectChain;

        /**
         * Head of the different-object chain, built the same way and also limited to three
         * entries.
         */
        @Child private PointerCacheEntry pointerChain;

        private ManagedSameObjectNode() {
        }

        @Override
        @ExplodeLoop
        long difference(LLVMManagedPointer leftValue, LLVMManagedPointer rightValue) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return specializeSameObject(leftValue, rightValue);
            }
            if ((state & 0b110) != 0) {
                if ((state & 0b10) != 0) {
                    for (SameObjectCacheEntry entry = this.sameObjectChain; entry != null; entry = entry.next) {
                        // Only getObject of the two pointers takes part in choosing an entry.
                        if (entry.sameObjectNode.execute(leftValue.getObject(), rightValue.getObject())) {
                            return sameObjectDifference(leftValue, rightValue, entry.sameObjectNode);
                        }
                    }
                }
                if ((state & 0b100) != 0) {
                    for (PointerCacheEntry entry = this.pointerChain; entry != null; entry = entry.next) {
                        // Negated test: an entry of this chain matches only when its node reports
                        // that the objects are not the same.
                        if (!entry.sameObjectNode.execute(leftValue.getObject(), rightValue.getObject())) {
                            return valueDifference(leftValue, rightValue, entry.sameObjectNode, entry.leftCompare, entry.rightCompare);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return specializeSameObject(leftValue, rightValue);
        }

        /**
         * Runs under the lock. It looks for a same-object entry that accepts the pair; failing
         * that, it builds a new check and, if that check reports the same object and the chain has
         * fewer than three entries, prepends it as a new entry. The different-object chain is then
         * searched in the same way. If neither chain yields an entry, it throws
         * UnsupportedSpecializationException with both operands.
         */
        private long specializeSameObject(LLVMManagedPointer leftValue, LLVMManagedPointer rightValue) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                int state = this.state;
                if ((state & 0b1) != 0) {
                    reset();
                }
                state = this.state;
                // Counts the entries walked, so when no entry matches the count equals the chain
                // length.
                int sameObjectCount = 0;
                SameObjectCacheEntry sameObjectEntry = this.sameObjectChain;
                if ((state & 0b10) != 0) {
                    while (sameObjectEntry != null && !sameObjectEntry.sameObjectNode.execute(leftValue.getObject(), rightValue.getObject())) {
                        sameObjectEntry = sameObjectEntry.next;
                        sameObjectCount++;
                    }
                }
                // No cached entry accepted the pair, so a fresh LLVMSameObjectNode decides the
                // case.
                if (sameObjectEntry == null) {
                    LLVMSameObjectNode newSameObjectNode = insert(LLVMSameObjectNodeGen.create());
                    if (newSameObjectNode.execute(leftValue.getObject(), rightValue.getObject())) {
                        // Example: with three entries already cached the count is 3, so no fourth
                        // entry is added and the pair moves on to the different-object chain.
                        if (sameObjectCount < 3) {
                            sameObjectEntry = insert(new SameObjectCacheEntry(sameObjectChain));
                            // adoptChild makes the new entry the parent of the node that was just
                            // inserted under this node.
                            sameObjectEntry.sameObjectNode = sameObjectEntry.adoptChild(newSameObjectNode);
                            // The store-store fence makes the entry's fields visible before the
                            // chain head is published, because the fast path walks the chain
                            // without taking the lock.
                            MemoryFence.storeStore();
                            this.sameObjectChain = sameObjectEntry;
                            this.state = state = state | 0b10;
                        }
                    }
                }
                if (sameObjectEntry != null) {
                    lock.unlock();
                    hasLock = false;
                    return sameObjectDifference(leftValue, rightValue, sameObjectEntry.sameObjectNode);
                }
                int pointerCount = 0;
                PointerCacheEntry pointerEntry = this.pointerChain;
                if ((state & 0b100) != 0) {
                    // Skips entries whose node reports the same object. The first entry that
                    // reports different objects is reused.
                    while (pointerEntry != null && pointerEntry.sameObjectNode.execute(leftValue.getObject(), rightValue.getObject())) {
                        pointerEntry = pointerEntry.next;
                        pointerCount++;
                    }
                }
                if (pointerEntry == null) {
                    LLVMSameObjectNode newSameObjectNode = insert(LLVMSameObjectNodeGen.create());
                    if (!newSameObjectNode.execute(leftValue.getObject(), rightValue.getObject())) {
                        if (pointerCount < 3) {
                            pointerEntry = insert(new PointerCacheEntry(pointerChain));
                            pointerEntry.sameObjectNode = pointerEntry.adoptChild(newSameObjectNode);
                            // A new different-object entry gets its own pair of comparison
                            // helpers, which valueDifference receives together with the entry's
                            // check.
                            pointerEntry.leftCompare = pointerEntry.adoptChild(ToComparableValueNodeGen.create());
                            pointerEntry.rightCompare = pointerEntry.adoptChild(ToComparableValueNodeGen.create());
                            MemoryFence.storeStore();
                            this.pointerChain = pointerEntry;
                            this.state = state = state | 0b100;
                        }
                    }
                }
                // Reached when the pair matched neither chain. An example is the same object when
                // the same-object chain already holds three entries and no different-object entry
                // reports the objects as different.
                if (pointerEntry == null) {
                    throw new UnsupportedSpecializationException(this, new Node[]{null, null}, leftValue, rightValue);
                }
                lock.unlock();
                hasLock = false;
                return valueDifference(leftValue, rightValue, pointerEntry.sameObjectNode, pointerEntry.leftCompare, pointerEntry.rightCompare);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        /**
         * MONOMORPHIC requires exactly one chain bit and at most one entry in each chain. Two
         * entries in either chain, or both bits, make the node POLYMORPHIC. Example: state 0b10
         * with a two-entry same-object chain is polymorphic.
         */
        @Override
        public NodeCost getCost() {
            int state = this.state & 0b110;
            if ((state & (state - 1)) == 0 /* 0 or 1 state bit is set */) {
                if (state == 0 /* 0 state bits are set */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    SameObjectCacheEntry sameObjectChain_ = this.sameObjectChain;
                    PointerCacheEntry pointerChain_ = this.pointerChain;
                    if ((sameObjectChain_ == null || sameObjectChain_.next == null) && (pointerChain_ == null || pointerChain_.next == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Adds one prepared entry to each chain, including the two comparison helpers of the
         * different-object entry, and then sets all three bits. The first interpreted call to
         * difference resets these entries again.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0) {
                return;
            }
            {
                {
                    SameObjectCacheEntry sameObjectChain_super = insert(new SameObjectCacheEntry(sameObjectChain));
                    sameObjectChain_super.sameObjectNode = sameObjectChain_super.adoptChild(LLVMSameObjectNodeGen.create());
                    // As in specializeSameObject, the fence orders the setup of the entry before
                    // its publication as the chain head.
                    MemoryFence.storeStore();
                    sameObjectChain = sameObjectChain_super;
                    assert NodeUtil.assertRecursion(sameObjectChain_super.sameObjectNode, 1);
                    ((GenerateAOT.Provider) sameObjectChain_super.sameObjectNode).prepareForAOT(language, root);
                }
                {
                    PointerCacheEntry pointerChain_super = insert(new PointerCacheEntry(pointerChain));
                    pointerChain_super.sameObjectNode = pointerChain_super.adoptChild(LLVMSameObjectNodeGen.create());
                    pointerChain_super.leftCompare = pointerChain_super.adoptChild(ToComparableValueNodeGen.create());
                    pointerChain_super.rightCompare = pointerChain_super.adoptChild(ToComparableValueNodeGen.create());
                    MemoryFence.storeStore();
                    pointerChain = pointerChain_super;
                    assert NodeUtil.assertRecursion(pointerChain_super.sameObjectNode, 1);
                    ((GenerateAOT.Provider) pointerChain_super.sameObjectNode).prepareForAOT(language, root);
                    assert NodeUtil.assertRecursion(pointerChain_super.leftCompare, 1);
                    ((GenerateAOT.Provider) pointerChain_super.leftCompare).prepareForAOT(language, root);
                    assert NodeUtil.assertRecursion(pointerChain_super.rightCompare, 1);
                    ((GenerateAOT.Provider) pointerChain_super.rightCompare).prepareForAOT(language, root);
                }
            }
            // The bits follow both chain updates, so a fast path that sees a chain bit finds a
            // non-empty chain.
            this.state = state = state | 0b1 | 0b10 | 0b100;
        }

        /**
         * Besides clearing the state, drops both chains. Entries created during preparation are
         * discarded and rebuilt from real operands.
         */
        private void reset() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not inactive */) {
                return;
            }
            this.state /* reset state */ = 0b0;
            this.sameObjectChain /* reset sameObjectChain */ = null;
            this.pointerChain /* reset pointerChain */ = null;
        }

        /**
         * Creates a node with empty chains. The first difference call goes to
         * specializeSameObject.
         */
        public static PointerArithmeticNode.ManagedPointerDifferenceNode create() {
            return new ManagedSameObjectNode();
        }

        /**
         * One link of the same-object chain. It holds its LLVMSameObjectNode and the next entry as
         * children, so the whole chain is part of the node tree.
         */
        @GeneratedBy(PointerArithmeticNode.ManagedPointerDifferenceNode.class)
        private static final class SameObjectCacheEntry extends Node {

            /**
             * Older entry; null ends the chain.
             */
            @Child SameObjectCacheEntry next;

            @Child LLVMSameObjectNode sameObjectNode;

            SameObjectCacheEntry(SameObjectCacheEntry next) {
                this.next = next;
            }

            /**
             * Entries report NONE. The owner's getCost accounts for the chain as a whole.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /* Adopts the given node as a child of this entry. */
            <T extends Node> T adoptChild(T child) {
                return super.insert(child);
            }
        }

        /**
         * Link of the different-object chain. It also holds the two comparison helpers that
         * valueDifference receives for this entry.
         */
        @GeneratedBy(PointerArithmeticNode.ManagedPointerDifferenceNode.class)
        private static final class PointerCacheEntry extends Node {

            @Child PointerCacheEntry next;

            @Child LLVMSameObjectNode sameObjectNode;
            @Child ToComparableValue leftCompare;
            @Child ToComparableValue rightCompare;

            PointerCacheEntry(PointerCacheEntry next) {
                this.next = next;
            }

            /**
             * Reports NONE, as the same-object entries do, leaving cost reporting to the owning
             * node.
             */
            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            /* Adopts the given node as a child of this entry. */
            <T extends Node> T adoptChild(T child) {
                return super.insert(child);
            }
        }
    }
}
