/*
 * Performs binary arithmetic on operands that may be longs, pointers or managed pointers, choosing
 * a case from the operand types at run time. The outer node, ManagedPointerPairNode and
 * ManagedPointerArithmeticNode each evaluate a left child and then a right child, test the cases
 * recorded as bits in a compilation-final state_ word, and on a miss invalidate compiled code and
 * call specialize, which adds a bit, builds any ToComparableValue cache and runs the case.
 * ManagedPointerArithmeticNode passes two managed pointers to an IdentityArithmeticNode, which
 * keeps short same-object and different-object cache chains. prepareForAOT activates every case
 * and sets bit 0, and the first interpreted call afterwards resets the node.
 */
package com.oracle.truffle.llvm.managed.nodes.op;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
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

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Outer node for long and pointer arithmetic. Its state_ bits are: bit 0 AOT-prepared, bit 1
 * doLong, bit 2 doLongPointer, bit 3 doPointerLong, bit 4 doGeneric. Bits only accumulate until
 * reset clears them, so a case once seen stays checked on later calls. For example, a long+long
 * call followed by a pointer+long call with canDoManaged false on the long leaves state_ at
 * 0b01010, and every later execute then takes the generic-operand path that tests both cases.
 */
@GeneratedBy(ManagedArithmeticBase.class)
public final class ManagedArithmeticNode extends ManagedArithmeticBase implements GenerateAOT.Provider {

    /**
     * Left operand child, built from arg0 through createPointerToI64. Every execute path evaluates
     * it before rightNode_ and evaluates each child exactly once per call, including the paths
     * that fall back to specialize after a typed read fails.
     */
    @Node.Child
    private LLVMArithmeticNode.PointerToI64Node leftNode_;
    /**
     * Right operand child, built from arg1. It is read as a long only on paths where the sole
     * active case needs a long on the right; otherwise it is evaluated as an Object.
     */
    @Node.Child
    private LLVMArithmeticNode.PointerToI64Node rightNode_;

    /**
     * Case bit set described on the class. Because it is compilation-final, compiled code can fold
     * the bit tests to constants. That is why every write to it on a slow path comes after
     * transferToInterpreterAndInvalidate, which discards compiled code built on the old value.
     */
    @CompilerDirectives.CompilationFinal
    private int state_;

    /**
     * ToComparableValue passed to doLongPointer. It is null until specialize or prepareForAOT
     * installs it, and reset nulls it again, so every fast path checks it for null before use.
     */
    @Node.Child
    private ToComparableValue leftComparable_cache;
    /**
     * ToComparableValue passed to doPointerLong. It follows the same lifecycle as
     * leftComparable_cache: installed by specialize or prepareForAOT and nulled by reset.
     */
    @Node.Child
    private ToComparableValue rightComparable_cache;

    /**
     * Hands op to the base constructor and wraps both argument expressions. state_ starts at 0, so
     * no case is active and the first execute of any kind ends in specialize.
     */
    private ManagedArithmeticNode(ArithmeticOperation op, LLVMExpressionNode arg0, LLVMExpressionNode arg1) {
        super(op);
        this.leftNode_ = createPointerToI64(arg0);
        this.rightNode_ = createPointerToI64(arg1);
    }

    /**
     * Runs the operation on operands that are already evaluated. It tests the active cases in the
     * order specialize chooses them: doLong, doLongPointer, doPointerLong, then doGeneric only if
     * canSpecialize finds no narrower case. For example, with state 0b00010 and operands 3L and a
     * pointer, nothing matches, so specialize runs; it adds bit 2 when canDoManaged(3) is false
     * and bit 4 otherwise.
     */
    @Override
    public Object executeWithTarget(Object leftValue, Object rightValue) {
        int state = state_;
        // Bit 0 means prepareForAOT activated every case without seeing real operands. In the
        // interpreter such a node goes straight to specialize, whose reset discards that blanket
        // state so the node learns from actual values. Compiled code skips this test and uses the
        // prepared bits.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return specialize(leftValue, rightValue);
        }
        // Mask 0b11110 covers bits 1 to 4. A fresh node has none of them set, so all tests are
        // skipped and the call reaches specialize below.
        if ((state & 0b11110) != 0/* is-active doLong || doLongPointer || doPointerLong || doGeneric */) {
            // Bits 1 and 2 both need a long on the left, so the unboxing is shared before the two
            // narrower tests.
            if ((state & 0b00110) != 0/* is-active doLong || doLongPointer */ && leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if ((state & 0b00010) != 0/* is-active doLong(long, long) */ && rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    return doLong(leftValue_, rightValue_);
                }
                if ((state & 0b00100) != 0/* is-active doLongPointer(long, LLVMPointer, ToComparableValue) */ && LLVMTypes.isPointer(rightValue)) {
                    LLVMPointer rightValue_ = LLVMTypes.asPointer(rightValue);
                    ToComparableValue leftComparable__cache = this.leftComparable_cache;
                    // The null check and the canDoManaged check repeat the guard specialize used.
                    // A long that canDoManaged accepts therefore never reaches doLongPointer, even
                    // with bit 2 set. Such a pair falls through to the generic test or to
                    // specialize.
                    if (leftComparable__cache != null && !canDoManaged(leftValue_)) {
                        return doLongPointer(leftValue_, rightValue_, leftComparable__cache);
                    }
                }
            }
            if ((state & 0b01000) != 0/* is-active doPointerLong(LLVMPointer, long, ToComparableValue) */ && LLVMTypes.isPointer(leftValue)) {
                LLVMPointer leftValue_ = LLVMTypes.asPointer(leftValue);
                if (rightValue instanceof Long) {
                    long rightValue__ = (long) rightValue;
                    ToComparableValue rightComparable__cache = this.rightComparable_cache;
                    // Mirrors the doLongPointer guard for the right-hand long: the cache must be
                    // installed and canDoManaged must reject the long.
                    if (rightComparable__cache != null && !canDoManaged(rightValue__)) {
                        return doPointerLong(leftValue_, rightValue__, rightComparable__cache);
                    }
                }
            }
            // doGeneric runs only when canSpecialize finds no narrower case that applies but is
            // still inactive. Otherwise the call goes to specialize, which adds that case, so the
            // generic case does not absorb inputs a narrower case handles.
            if ((state & 0b10000) != 0/* is-active doGeneric(Object, Object) */ && canSpecialize(state, leftValue, rightValue)) {
                return doGeneric(leftValue, rightValue);
            }
        }
        // No active case took the operands. Compiled code is invalidated before specialize writes
        // the compilation-final state_.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specialize(leftValue, rightValue);
    }

    /**
     * Chooses an evaluation strategy from state_. When the only case set is doLong, doLongPointer
     * or doPointerLong, a helper reads the long-typed children with executeI64. Every other state,
     * including 0, a mix of cases, or doGeneric, uses executeGenericOperands. For example, state
     * 0b00100 gives (state & 0b11010) == 0 and a nonzero 0b11110 test, so executeLeftLong runs.
     */
    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        int state = state_;

        // The first test needs bits 2 to 4 clear and the second needs some bit from 1 to 4 set,
        // which leaves only bit 1. Bit 0 is not part of either mask and is handled inside the
        // helpers.
        if ((state & 0b11100) == 0 && (state & 0b11110) != 0/* only-active doLong(long, long) */) {
            return executeBothLong(state, frameValue);
        } else if ((state & 0b11010) == 0 && (state & 0b11110) != 0/* only-active doLongPointer(long, LLVMPointer, ToComparableValue) */) {
            return executeLeftLong(state, frameValue);
        } else if ((state & 0b10110) == 0 && (state & 0b11110) != 0/* only-active doPointerLong(LLVMPointer, long, ToComparableValue) */) {
            return executeRightLong(state, frameValue);
        } else {
            return executeGenericOperands(state, frameValue);
        }
    }

    /**
     * Path for a node whose only case is doLong. Both children are read as longs. If either
     * produces another type, the UnexpectedResultException carries the actual value, compiled code
     * is invalidated and specialize receives the real operands. The assert records that this path
     * is chosen only with bit 1 set.
     */
    private Object executeBothLong(int state, VirtualFrame frameValue) {
        long leftValue_;
        long rightValue_;
        try {
            leftValue_ = this.leftNode_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // The right child has not run yet, so it is evaluated generically here. Left-to-right
            // order and a single evaluation of each child hold on this failure path too.
            Object rightValue = this.rightNode_.executeGeneric(frameValue);
            return specialize(ex.getResult(), rightValue);
        }
        try {
            rightValue_ = this.rightNode_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            // The left long is already available, so it is boxed into specialize together with the
            // non-long right value rather than running the left child again.
            return specialize(leftValue_, ex.getResult());
        }
        // Reached in the interpreter only on an AOT-prepared node. specialize resets the node and
        // then records doLong again from these two longs.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return specialize(leftValue_, rightValue_);
        }
        assert (state & 0b10) != 0/* is-active doLong(long, long) */;
        return doLong(leftValue_, rightValue_);
    }

    /**
     * Path for a node whose only case is doLongPointer. The left child is read as a long and the
     * right child as an Object. The right value must be a pointer, the cache must be present and
     * canDoManaged must reject the left long; otherwise the call invalidates and specializes. For
     * example, left 8L with a right value that is not a pointer ends in specialize.
     */
    private Object executeLeftLong(int state, VirtualFrame frameValue) {
        long leftValue_;
        try {
            leftValue_ = this.leftNode_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object rightValue = this.rightNode_.executeGeneric(frameValue);
            return specialize(ex.getResult(), rightValue);
        }
        Object rightValue = this.rightNode_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return specialize(leftValue_, rightValue);
        }
        assert (state & 0b100) != 0/* is-active doLongPointer(long, LLVMPointer, ToComparableValue) */;
        // The right operand is an Object here because the active case does not constrain it to a
        // long, so its pointer test is still needed before the conversion.
        if (LLVMTypes.isPointer(rightValue)) {
            LLVMPointer rightValue_ = LLVMTypes.asPointer(rightValue);
            ToComparableValue leftComparable__cache = this.leftComparable_cache;
            if (leftComparable__cache != null && !canDoManaged(leftValue_)) {
                return doLongPointer(leftValue_, rightValue_, leftComparable__cache);
            }
        }
        // Any miss, whether the right value is not a pointer, the cache is null or canDoManaged
        // accepts the long, widens state_ through specialize after invalidation.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specialize(leftValue_, rightValue);
    }

    /**
     * Mirror of executeLeftLong for a node whose only case is doPointerLong. The left child runs
     * generically first and the right child is then read as a long, keeping left-to-right order. A
     * non-long right value goes to specialize through ex.getResult(). A left value that is not a
     * pointer, or a right long that canDoManaged accepts, also falls back to specialize.
     */
    private Object executeRightLong(int state, VirtualFrame frameValue) {
        Object leftValue = this.leftNode_.executeGeneric(frameValue);
        long rightValue_;
        try {
            rightValue_ = this.rightNode_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return specialize(leftValue, ex.getResult());
        }
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return specialize(leftValue, rightValue_);
        }
        assert (state & 0b1000) != 0/* is-active doPointerLong(LLVMPointer, long, ToComparableValue) */;
        // The left value is still an Object here, so it must pass the pointer test before
        // doPointerLong can use it.
        if (LLVMTypes.isPointer(leftValue)) {
            LLVMPointer leftValue_ = LLVMTypes.asPointer(leftValue);
            ToComparableValue rightComparable__cache = this.rightComparable_cache;
            if (rightComparable__cache != null && !canDoManaged(rightValue_)) {
                return doPointerLong(leftValue_, rightValue_, rightComparable__cache);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specialize(leftValue, rightValue_);
    }

    /**
     * Evaluates both children as Objects and then applies the same ordered tests as
     * executeWithTarget. executeGeneric uses it whenever state_ is 0, holds more than one case, or
     * includes doGeneric, so it is also the first-call path of a fresh node.
     */
    private Object executeGenericOperands(int state, VirtualFrame frameValue) {
        Object leftValue = this.leftNode_.executeGeneric(frameValue);
        Object rightValue = this.rightNode_.executeGeneric(frameValue);
        // Same AOT check as in the helpers: an interpreted call on a prepared node is redirected
        // to specialize so reset can run.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return specialize(leftValue, rightValue);
        }
        if ((state & 0b11110) != 0/* is-active doLong || doLongPointer || doPointerLong || doGeneric */) {
            if ((state & 0b00110) != 0/* is-active doLong || doLongPointer */ && leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if ((state & 0b00010) != 0/* is-active doLong(long, long) */ && rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    return doLong(leftValue_, rightValue_);
                }
                if ((state & 0b00100) != 0/* is-active doLongPointer(long, LLVMPointer, ToComparableValue) */ && LLVMTypes.isPointer(rightValue)) {
                    LLVMPointer rightValue_ = LLVMTypes.asPointer(rightValue);
                    ToComparableValue leftComparable__cache = this.leftComparable_cache;
                    if (leftComparable__cache != null && !canDoManaged(leftValue_)) {
                        return doLongPointer(leftValue_, rightValue_, leftComparable__cache);
                    }
                }
            }
            if ((state & 0b01000) != 0/* is-active doPointerLong(LLVMPointer, long, ToComparableValue) */ && LLVMTypes.isPointer(leftValue)) {
                LLVMPointer leftValue_ = LLVMTypes.asPointer(leftValue);
                if (rightValue instanceof Long) {
                    long rightValue__ = (long) rightValue;
                    ToComparableValue rightComparable__cache = this.rightComparable_cache;
                    if (rightComparable__cache != null && !canDoManaged(rightValue__)) {
                        return doPointerLong(leftValue_, rightValue__, rightComparable__cache);
                    }
                }
            }
            // The generic case needs both its bit and canSpecialize, so operands a narrower but
            // inactive case would take go to specialize instead.
            if ((state & 0b10000) != 0/* is-active doGeneric(Object, Object) */ && canSpecialize(state, leftValue, rightValue)) {
                return doGeneric(leftValue, rightValue);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return specialize(leftValue, rightValue);
    }

    /**
     * Long-typed entry point. If doGeneric is active, the Object result of executeGeneric goes
     * through expectLong, which returns a long or raises UnexpectedResultException, as this
     * method's signature permits. Otherwise the masks pick a helper that returns the long from a
     * single long-based case. Slow paths box through specialize and convert back with expectLong.
     */
    @Override
    public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
        int state = state_;
        if ((state & 0b10000) != 0/* is-active doGeneric(Object, Object) */) {
            return LLVMTypesGen.expectLong(executeGeneric(frameValue));
        } else if ((state & 0b01100) == 0 && (state & 0b01110) != 0/* only-active doLong(long, long) */) {
            return executeBothLongAsLong(state, frameValue);
        } else if ((state & 0b01010) == 0 && (state & 0b01110) != 0/* only-active doLongPointer(long, LLVMPointer, ToComparableValue) */) {
            return executeLeftLongAsLong(state, frameValue);
        } else if ((state & 0b00110) == 0 && (state & 0b01110) != 0/* only-active doPointerLong(LLVMPointer, long, ToComparableValue) */) {
            return executeRightLongAsLong(state, frameValue);
        } else {
            // This covers state 0, states with several of bits 1 to 3, and a prepared node, whose
            // bit 4 was caught above.
            return executeGenericAsLong(state, frameValue);
        }
    }

    /**
     * Long-returning twin of executeBothLong, with the same child order and failure handling.
     * Values from specialize pass through expectLong, so a non-long result reaches the caller as
     * UnexpectedResultException.
     */
    private long executeBothLongAsLong(int state, VirtualFrame frameValue) throws UnexpectedResultException {
        long leftValue_;
        long rightValue_;
        try {
            leftValue_ = this.leftNode_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object rightValue = this.rightNode_.executeGeneric(frameValue);
            // The slow path still returns an Object from specialize. expectLong turns it back into
            // a long or raises the exception.
            return LLVMTypesGen.expectLong(specialize(ex.getResult(), rightValue));
        }
        try {
            rightValue_ = this.rightNode_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(specialize(leftValue_, ex.getResult()));
        }
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return LLVMTypesGen.expectLong(specialize(leftValue_, rightValue_));
        }
        assert (state & 0b10) != 0/* is-active doLong(long, long) */;
        return doLong(leftValue_, rightValue_);
    }

    /**
     * Long-returning form of executeLeftLong. doLongPointer's result is returned directly as a
     * long on the fast path. The fallback goes through specialize and expectLong after
     * invalidation.
     */
    private long executeLeftLongAsLong(int state, VirtualFrame frameValue) throws UnexpectedResultException {
        long leftValue_;
        try {
            leftValue_ = this.leftNode_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object rightValue = this.rightNode_.executeGeneric(frameValue);
            return LLVMTypesGen.expectLong(specialize(ex.getResult(), rightValue));
        }
        Object rightValue = this.rightNode_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return LLVMTypesGen.expectLong(specialize(leftValue_, rightValue));
        }
        assert (state & 0b100) != 0/* is-active doLongPointer(long, LLVMPointer, ToComparableValue) */;
        if (LLVMTypes.isPointer(rightValue)) {
            LLVMPointer rightValue_ = LLVMTypes.asPointer(rightValue);
            ToComparableValue leftComparable__cache = this.leftComparable_cache;
            if (leftComparable__cache != null && !canDoManaged(leftValue_)) {
                return doLongPointer(leftValue_, rightValue_, leftComparable__cache);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return LLVMTypesGen.expectLong(specialize(leftValue_, rightValue));
    }

    /**
     * Long-returning form of executeRightLong. The left child runs generically before the right
     * child is read as a long. A miss on the pointer test, the cache or canDoManaged specializes,
     * and the result is converted by expectLong.
     */
    private long executeRightLongAsLong(int state, VirtualFrame frameValue) throws UnexpectedResultException {
        Object leftValue = this.leftNode_.executeGeneric(frameValue);
        long rightValue_;
        try {
            rightValue_ = this.rightNode_.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(specialize(leftValue, ex.getResult()));
        }
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return LLVMTypesGen.expectLong(specialize(leftValue, rightValue_));
        }
        assert (state & 0b1000) != 0/* is-active doPointerLong(LLVMPointer, long, ToComparableValue) */;
        if (LLVMTypes.isPointer(leftValue)) {
            LLVMPointer leftValue_ = LLVMTypes.asPointer(leftValue);
            ToComparableValue rightComparable__cache = this.rightComparable_cache;
            if (rightComparable__cache != null && !canDoManaged(rightValue_)) {
                return doPointerLong(leftValue_, rightValue_, rightComparable__cache);
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return LLVMTypesGen.expectLong(specialize(leftValue, rightValue_));
    }

    /**
     * Long-returning form of executeGenericOperands. It has no doGeneric test because executeI64
     * calls it only with bit 4 clear, so the outer mask is 0b01110 and any miss goes to
     * specialize.
     */
    private long executeGenericAsLong(int state, VirtualFrame frameValue) throws UnexpectedResultException {
        Object leftValue = this.leftNode_.executeGeneric(frameValue);
        Object rightValue = this.rightNode_.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
            return LLVMTypesGen.expectLong(specialize(leftValue, rightValue));
        }
        if ((state & 0b01110) != 0/* is-active doLong || doLongPointer || doPointerLong */) {
            if ((state & 0b00110) != 0/* is-active doLong || doLongPointer */ && leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if ((state & 0b00010) != 0/* is-active doLong(long, long) */ && rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    return doLong(leftValue_, rightValue_);
                }
                if ((state & 0b00100) != 0/* is-active doLongPointer(long, LLVMPointer, ToComparableValue) */ && LLVMTypes.isPointer(rightValue)) {
                    LLVMPointer rightValue_ = LLVMTypes.asPointer(rightValue);
                    ToComparableValue leftComparable__cache = this.leftComparable_cache;
                    if (leftComparable__cache != null && !canDoManaged(leftValue_)) {
                        return doLongPointer(leftValue_, rightValue_, leftComparable__cache);
                    }
                }
            }
            if ((state & 0b01000) != 0/* is-active doPointerLong(LLVMPointer, long, ToComparableValue) */ && LLVMTypes.isPointer(leftValue)) {
                LLVMPointer leftValue_ = LLVMTypes.asPointer(leftValue);
                if (rightValue instanceof Long) {
                    long rightValue__ = (long) rightValue;
                    ToComparableValue rightComparable__cache = this.rightComparable_cache;
                    if (rightComparable__cache != null && !canDoManaged(rightValue__)) {
                        return doPointerLong(leftValue_, rightValue__, rightComparable__cache);
                    }
                }
            }
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return LLVMTypesGen.expectLong(specialize(leftValue, rightValue));
    }

    /**
     * Slow path that chooses a case, records it and runs it. The order is fixed: two longs give
     * doLong; a long and a pointer with canDoManaged false on the long give doLongPointer; a
     * pointer and a long under the same rule give doPointerLong; every other pair gives doGeneric.
     * Each choice ORs its bit into state_, so earlier cases stay active. For example, 4L and 9L
     * from state 0 set state_ to 0b00010 and return doLong(4, 9).
     */
    private Object specialize(Object leftValue, Object rightValue) {
        int state = this.state_;
        // An AOT-prepared node has every bit set. reset clears the bits and the caches, and state
        // is read again so the new bit is ORed into 0 rather than into the prepared set.
        if ((state & 0b1) != 0) {
            reset();
            state = this.state_;
        }
        if (leftValue instanceof Long) {
            long leftValue_ = (long) leftValue;
            if (rightValue instanceof Long) {
                long rightValue_ = (long) rightValue;
                this.state_ = state | 0b10/* add-active doLong(long, long) */;
                return doLong(leftValue_, rightValue_);
            }
            if (LLVMTypes.isPointer(rightValue)) {
                LLVMPointer rightValue_ = LLVMTypes.asPointer(rightValue);
                if (!canDoManaged(leftValue_)) {
                    // insert adopts the new comparable node as a child of this node before
                    // doLongPointer uses it.
                    ToComparableValue leftComparableValue = insert(ToComparableValueNodeGen.create());
                    // Null checks on the cache value; the check does not change what is stored.
                    Objects.requireNonNull(leftComparableValue, "A specialization cache returned a default value. "
                                    + "The cache initializer must never return a default value for this cache. "
                                    + "Use @Cached(neverDefault=false) to allow default values for this cached value "
                                    + "or make sure the cache initializer never returns the default value.");
                    // The fence orders construction of the comparable node before the field write,
                    // so a thread that reads leftComparable_cache sees a fully built node. The
                    // state bit is written only after the field for the same reason.
                    VarHandle.storeStoreFence();
                    this.leftComparable_cache = leftComparableValue;
                    this.state_ = state | 0b100/* add-active doLongPointer(long, LLVMPointer, ToComparableValue) */;
                    return doLongPointer(leftValue_, rightValue_, leftComparableValue);
                }
            }
        }
        if (LLVMTypes.isPointer(leftValue)) {
            LLVMPointer leftValue_ = LLVMTypes.asPointer(leftValue);
            if (rightValue instanceof Long) {
                long rightValue__ = (long) rightValue;
                // When canDoManaged accepts the right long, no pointer-long case is recorded and
                // the pair falls through to doGeneric. canSpecialize then lets later pairs of that
                // kind use doGeneric without coming back here.
                if (!canDoManaged(rightValue__)) {
                    ToComparableValue rightComparableValue = insert(ToComparableValueNodeGen.create());
                    Objects.requireNonNull(rightComparableValue, "A specialization cache returned a default value. "
                                    + "The cache initializer must never return a default value for this cache. "
                                    + "Use @Cached(neverDefault=false) to allow default values for this cached value "
                                    + "or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    this.rightComparable_cache = rightComparableValue;
                    this.state_ = state | 0b1000/* add-active doPointerLong(LLVMPointer, long, ToComparableValue) */;
                    return doPointerLong(leftValue_, rightValue__, rightComparableValue);
                }
            }
        }
        // Fallback for every pair the tests above declined. Examples are a long beside a pointer
        // that canDoManaged accepts, two pointers, or any non-long, non-pointer operand.
        this.state_ = state | 0b10000/* add-active doGeneric(Object, Object) */;
        return doGeneric(leftValue, rightValue);
    }

    /**
     * Prepares the node for ahead-of-time compilation by activating every case without operands.
     * It sets bits 1 to 4, installs both comparable caches and prepares each of them, then sets
     * bit 0. The assert requires the AST lock whenever the node can be adopted. A second call
     * returns at once because bit 0 is already set.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((state_ & 0b1) != 0) {
            return;
        }
        {
            // state_ is updated in place with |=, so bits from earlier real executions are kept
            // and the prepared bits are added on top.
            this.state_ |= 0b10/* add-active doLong(long, long) */;
            ToComparableValue leftComparableValue = insert(ToComparableValueNodeGen.create());
            Objects.requireNonNull(leftComparableValue, "A specialization cache returned a default value. "
                            + "The cache initializer must never return a default value for this cache. "
                            + "Use @Cached(neverDefault=false) to allow default values for this cached value "
                            + "or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.leftComparable_cache = leftComparableValue;
            assert NodeUtil.assertRecursion(this.leftComparable_cache, 1);
            ((GenerateAOT.Provider) this.leftComparable_cache).prepareForAOT(language, root);
            this.state_ |= 0b100/* add-active doLongPointer(long, LLVMPointer, ToComparableValue) */;
        }
        {
            ToComparableValue rightComparableValue = insert(ToComparableValueNodeGen.create());
            Objects.requireNonNull(rightComparableValue, "A specialization cache returned a default value. "
                            + "The cache initializer must never return a default value for this cache. "
                            + "Use @Cached(neverDefault=false) to allow default values for this cached value "
                            + "or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.rightComparable_cache = rightComparableValue;
            assert NodeUtil.assertRecursion(this.rightComparable_cache, 1);
            ((GenerateAOT.Provider) this.rightComparable_cache).prepareForAOT(language, root);
            this.state_ |= 0b1000/* add-active doPointerLong(LLVMPointer, long, ToComparableValue) */;
        }
        // doGeneric needs no cache, so only its bit is set.
        this.state_ |= 0b10000/* add-active doGeneric(Object, Object) */;
        // Bit 0 is set last. The execute paths read it as the signal to reset on the first
        // interpreted call.
        this.state_ |= 0b1/* aot-prepared */;
    }

    /**
     * Acts only on an AOT-prepared node: it zeroes state_, dropping bit 0 and every case bit, and
     * nulls both caches so specialize rebuilds them from real operands. On a node without bit 0 it
     * leaves state and caches unchanged, so ordinary specialization never loses learned cases.
     */
    private void reset() {
        if ((state_ & 0b1) == 0) {
            return;
        }
        state_ = 0;
        leftComparable_cache = null;
        rightComparable_cache = null;
    }

    /**
     * Factory in place of the private constructor. It returns the node typed as its base class.
     */
    public static ManagedArithmeticBase create(ArithmeticOperation op, LLVMExpressionNode arg0, LLVMExpressionNode arg1) {
        return new ManagedArithmeticNode(op, arg0, arg1);
    }

    // The generic case only applies where none of the other specializations would.
    private boolean canSpecialize(int state, Object leftValue, Object rightValue) {
        // Returns false exactly where specialize would pick a narrower case. The first test fires
        // only with doLong inactive, because with bit 1 set two longs are dispatched to doLong
        // before this method is reached. For example, 2L with a pointer and canDoManaged(2) false
        // returns false, so the caller specializes and gains doLongPointer instead of running
        // doGeneric.
        if (leftValue instanceof Long) {
            if ((state & 0b10) == 0/* is-not-active doLong(long, long) */ && rightValue instanceof Long) {
                return false;
            }
            if (LLVMTypes.isPointer(rightValue) && !canDoManaged((long) leftValue)) {
                return false;
            }
        }
        // The cast to long runs only after instanceof Long succeeds, because && evaluates left to
        // right and stops at the first false operand.
        if (LLVMTypes.isPointer(leftValue) && rightValue instanceof Long && !canDoManaged((long) rightValue)) {
            return false;
        }
        return true;
    }

    /**
     * Variant of the outer node that also handles two pointers with doPointerPointer. Its state_
     * bits are: 0 AOT-prepared, 1 doLong, 2 doLongPointer, 3 doPointerLong, 4 doPointerPointer, 5
     * doGeneric. Compared with the outer node, each combined mask is one bit wider and doGeneric
     * moves to bit 5.
     */
    @GeneratedBy(ManagedArithmeticBase.PointerPairArithmeticBase.class)
    static final class ManagedPointerPairNode extends ManagedArithmeticBase.PointerPairArithmeticBase
                    implements GenerateAOT.Provider {

        @Node.Child
        private LLVMArithmeticNode.PointerToI64Node leftNode_;
        @Node.Child
        private LLVMArithmeticNode.PointerToI64Node rightNode_;

        @CompilerDirectives.CompilationFinal
        private int state_;

        /**
         * Holds the two ToComparableValue nodes doPointerPointer needs, grouped in one
         * ComparableOperandPair so both become visible through a single field write.
         */
        @Node.Child
        private ComparableOperandPair pairCache_cache;
        /**
         * Comparable passed to doLongPointer. It is installed by specialize or prepareForAOT and
         * nulled by reset, like its counterpart in the outer node.
         */
        @Node.Child
        private ToComparableValue leftComparable_cache;
        /**
         * Comparable passed to doPointerLong, with the same lifecycle as leftComparable_cache.
         */
        @Node.Child
        private ToComparableValue rightComparable_cache;

        /**
         * Passes op to the base constructor and wraps both arguments. state_ starts at 0, so the
         * first call specializes.
         */
        private ManagedPointerPairNode(ArithmeticOperation op, LLVMExpressionNode arg0, LLVMExpressionNode arg1) {
            super(op);
            this.leftNode_ = createPointerToI64(arg0);
            this.rightNode_ = createPointerToI64(arg1);
        }

        // The generic case only applies where none of the other specializations would.
        private boolean canSpecialize(int state, Object leftValue, Object rightValue) {
            // Applies the outer node's rules plus one more. While bit 4 is clear, two pointers
            // refuse doGeneric, so they reach specialize and install doPointerPointer. Once bit 4
            // is set and the pair cache is present, two pointers are dispatched to
            // doPointerPointer before the generic test.
            if (leftValue instanceof Long) {
                if ((state & 0b10) == 0/* is-not-active doLong(long, long) */ && rightValue instanceof Long) {
                    return false;
                }
                if (LLVMTypes.isPointer(rightValue) && !canDoManaged((long) leftValue)) {
                    return false;
                }
            }
            if (LLVMTypes.isPointer(leftValue)) {
                if (rightValue instanceof Long && !canDoManaged((long) rightValue)) {
                    return false;
                }
                if ((state & 0b10000) == 0/* is-not-active doPointerPointer */ && LLVMTypes.isPointer(rightValue)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Same ordered dispatch as the outer executeWithTarget, with the pointer-left branch
         * split. A long on the right tries doPointerLong and a pointer on the right tries
         * doPointerPointer through the pair cache. A pointer pair while the pair cache is null
         * falls through to the generic test or to specialize.
         */
        @Override
        public Object executeWithTarget(Object leftValue, Object rightValue) {
            int state = state_;
            // An interpreted call on a prepared node goes to specialize so that reset discards the
            // pre-activated bits.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return specialize(leftValue, rightValue);
            }
            if ((state & 0b111110) != 0/* is-active doLong || doLongPointer || doPointerLong || doPointerPointer || doGeneric */) {
                if ((state & 0b000110) != 0/* is-active doLong || doLongPointer */ && leftValue instanceof Long) {
                    long leftValue_ = (long) leftValue;
                    if ((state & 0b000010) != 0/* is-active doLong(long, long) */ && rightValue instanceof Long) {
                        long rightValue_ = (long) rightValue;
                        return doLong(leftValue_, rightValue_);
                    }
                    if ((state & 0b000100) != 0/* is-active doLongPointer(long, LLVMPointer, ToComparableValue) */ && LLVMTypes.isPointer(rightValue)) {
                        LLVMPointer rightValue_ = LLVMTypes.asPointer(rightValue);
                        ToComparableValue leftComparable__cache = this.leftComparable_cache;
                        if (leftComparable__cache != null && !canDoManaged(leftValue_)) {
                            return doLongPointer(leftValue_, rightValue_, leftComparable__cache);
                        }
                    }
                }
                // Bits 3 and 4 share the pointer-left test, so the left pointer is converted once
                // for both cases.
                if ((state & 0b011000) != 0/* is-active doPointerLong || doPointerPointer */ && LLVMTypes.isPointer(leftValue)) {
                    LLVMPointer leftValue_ = LLVMTypes.asPointer(leftValue);
                    if ((state & 0b001000) != 0/* is-active doPointerLong(LLVMPointer, long, ToComparableValue) */ && rightValue instanceof Long) {
                        long rightValue__ = (long) rightValue;
                        ToComparableValue rightComparable__cache = this.rightComparable_cache;
                        if (rightComparable__cache != null && !canDoManaged(rightValue__)) {
                            return doPointerLong(leftValue_, rightValue__, rightComparable__cache);
                        }
                    }
                    if ((state & 0b010000) != 0/* is-active doPointerPointer(LLVMPointer, LLVMPointer, ToComparableValue, ToComparableValue) */ && LLVMTypes.isPointer(rightValue)) {
                        LLVMPointer rightValue_ = LLVMTypes.asPointer(rightValue);
                        ComparableOperandPair pairCache__cache = this.pairCache_cache;
                        // A null pair cache means none is installed, for example after reset. The
                        // branch is skipped rather than passing null comparables.
                        if (pairCache__cache != null) {
                            ToComparableValue firstComparable__cache = pairCache__cache.firstComparable__;
                            ToComparableValue secondComparable__cache = pairCache__cache.secondComparable__;
                            return doPointerPointer(leftValue_, rightValue_, firstComparable__cache, secondComparable__cache);
                        }
                    }
                }
                // The generic case is taken only if canSpecialize confirms that no narrower but
                // inactive case, including doPointerPointer, fits these operands.
                if ((state & 0b100000) != 0/* is-active doGeneric(Object, Object) */ && canSpecialize(state, leftValue, rightValue)) {
                    return doGeneric(leftValue, rightValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return specialize(leftValue, rightValue);
        }

        /**
         * Dispatches like the outer executeGeneric. There is no typed helper for doPointerPointer,
         * so a node whose only case is bit 4 uses executeGenericOperands. For example, state
         * 0b010000 fails all three single-case tests because (state & 0b111100), (state &
         * 0b111010) and (state & 0b110110) are each nonzero.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;

            if ((state & 0b111100) == 0 && (state & 0b111110) != 0/* only-active doLong(long, long) */) {
                return executeBothLong(state, frameValue);
            } else if ((state & 0b111010) == 0 && (state & 0b111110) != 0/* only-active doLongPointer(long, LLVMPointer, ToComparableValue) */) {
                return executeLeftLong(state, frameValue);
            } else if ((state & 0b110110) == 0 && (state & 0b111110) != 0/* only-active doPointerLong(LLVMPointer, long, ToComparableValue) */) {
                return executeRightLong(state, frameValue);
            } else {
                return executeGenericOperands(state, frameValue);
            }
        }

        /**
         * Path for a node whose only case is doLong, with the same control flow as the outer
         * node's helper. Both children are read as longs, and any non-long result goes to
         * specialize with the values already obtained.
         */
        private Object executeBothLong(int state, VirtualFrame frameValue) {
            long leftValue_;
            long rightValue_;
            try {
                leftValue_ = this.leftNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.rightNode_.executeGeneric(frameValue);
                return specialize(ex.getResult(), rightValue);
            }
            try {
                rightValue_ = this.rightNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return specialize(leftValue_, rightValue_);
            }
            assert (state & 0b10) != 0/* is-active doLong(long, long) */;
            return doLong(leftValue_, rightValue_);
        }

        /**
         * Path for a node whose only case is doLongPointer. The left child is read as a long and
         * the right child as an Object. A right value that is not a pointer, a missing cache or a
         * long that canDoManaged accepts sends the call to specialize after invalidation.
         */
        private Object executeLeftLong(int state, VirtualFrame frameValue) {
            long leftValue_;
            try {
                leftValue_ = this.leftNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.rightNode_.executeGeneric(frameValue);
                return specialize(ex.getResult(), rightValue);
            }
            Object rightValue = this.rightNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return specialize(leftValue_, rightValue);
            }
            assert (state & 0b100) != 0/* is-active doLongPointer(long, LLVMPointer, ToComparableValue) */;
            if (LLVMTypes.isPointer(rightValue)) {
                LLVMPointer rightValue_ = LLVMTypes.asPointer(rightValue);
                ToComparableValue leftComparable__cache = this.leftComparable_cache;
                if (leftComparable__cache != null && !canDoManaged(leftValue_)) {
                    return doLongPointer(leftValue_, rightValue_, leftComparable__cache);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return specialize(leftValue_, rightValue);
        }

        /**
         * Path for a node whose only case is doPointerLong. The left child is evaluated
         * generically before the right child is read as a long. A mismatch on either operand goes
         * to specialize with the values in hand.
         */
        private Object executeRightLong(int state, VirtualFrame frameValue) {
            Object leftValue = this.leftNode_.executeGeneric(frameValue);
            long rightValue_;
            try {
                rightValue_ = this.rightNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specialize(leftValue, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return specialize(leftValue, rightValue_);
            }
            assert (state & 0b1000) != 0/* is-active doPointerLong(LLVMPointer, long, ToComparableValue) */;
            if (LLVMTypes.isPointer(leftValue)) {
                LLVMPointer leftValue_ = LLVMTypes.asPointer(leftValue);
                ToComparableValue rightComparable__cache = this.rightComparable_cache;
                if (rightComparable__cache != null && !canDoManaged(rightValue_)) {
                    return doPointerLong(leftValue_, rightValue_, rightComparable__cache);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return specialize(leftValue, rightValue_);
        }

        /**
         * Evaluates both children as Objects and tests every active case in order: doLong,
         * doLongPointer, doPointerLong, doPointerPointer, then doGeneric behind canSpecialize.
         * This is the first-call path of a fresh node and the usual path for a node with several
         * cases.
         */
        private Object executeGenericOperands(int state, VirtualFrame frameValue) {
            Object leftValue = this.leftNode_.executeGeneric(frameValue);
            Object rightValue = this.rightNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return specialize(leftValue, rightValue);
            }
            if ((state & 0b111110) != 0/* is-active doLong || doLongPointer || doPointerLong || doPointerPointer || doGeneric */) {
                if ((state & 0b000110) != 0/* is-active doLong || doLongPointer */ && leftValue instanceof Long) {
                    long leftValue_ = (long) leftValue;
                    if ((state & 0b000010) != 0/* is-active doLong(long, long) */ && rightValue instanceof Long) {
                        long rightValue_ = (long) rightValue;
                        return doLong(leftValue_, rightValue_);
                    }
                    if ((state & 0b000100) != 0/* is-active doLongPointer(long, LLVMPointer, ToComparableValue) */ && LLVMTypes.isPointer(rightValue)) {
                        LLVMPointer rightValue_ = LLVMTypes.asPointer(rightValue);
                        ToComparableValue leftComparable__cache = this.leftComparable_cache;
                        if (leftComparable__cache != null && !canDoManaged(leftValue_)) {
                            return doLongPointer(leftValue_, rightValue_, leftComparable__cache);
                        }
                    }
                }
                // The pointer-left branch covers both bit 3 and bit 4, and the pair cache is read
                // inside it only when the right value is also a pointer.
                if ((state & 0b011000) != 0/* is-active doPointerLong || doPointerPointer */ && LLVMTypes.isPointer(leftValue)) {
                    LLVMPointer leftValue_ = LLVMTypes.asPointer(leftValue);
                    if ((state & 0b001000) != 0/* is-active doPointerLong(LLVMPointer, long, ToComparableValue) */ && rightValue instanceof Long) {
                        long rightValue__ = (long) rightValue;
                        ToComparableValue rightComparable__cache = this.rightComparable_cache;
                        if (rightComparable__cache != null && !canDoManaged(rightValue__)) {
                            return doPointerLong(leftValue_, rightValue__, rightComparable__cache);
                        }
                    }
                    if ((state & 0b010000) != 0/* is-active doPointerPointer(LLVMPointer, LLVMPointer, ToComparableValue, ToComparableValue) */ && LLVMTypes.isPointer(rightValue)) {
                        LLVMPointer rightValue_ = LLVMTypes.asPointer(rightValue);
                        ComparableOperandPair pairCache__cache = this.pairCache_cache;
                        if (pairCache__cache != null) {
                            ToComparableValue firstComparable__cache = pairCache__cache.firstComparable__;
                            ToComparableValue secondComparable__cache = pairCache__cache.secondComparable__;
                            return doPointerPointer(leftValue_, rightValue_, firstComparable__cache, secondComparable__cache);
                        }
                    }
                }
                if ((state & 0b100000) != 0/* is-active doGeneric(Object, Object) */ && canSpecialize(state, leftValue, rightValue)) {
                    return doGeneric(leftValue, rightValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return specialize(leftValue, rightValue);
        }

        /**
         * Long-typed entry point. doGeneric is bit 5 here, so the first test is 0b100000. The
         * remaining masks use 0b011110, which includes doPointerPointer among the bits that must
         * be clear for a single-case helper. A node with bit 4 set therefore uses
         * executeGenericAsLong.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            if ((state & 0b100000) != 0/* is-active doGeneric(Object, Object) */) {
                return LLVMTypesGen.expectLong(executeGeneric(frameValue));
            } else if ((state & 0b011100) == 0 && (state & 0b011110) != 0/* only-active doLong(long, long) */) {
                return executeBothLongAsLong(state, frameValue);
            } else if ((state & 0b011010) == 0 && (state & 0b011110) != 0/* only-active doLongPointer(long, LLVMPointer, ToComparableValue) */) {
                return executeLeftLongAsLong(state, frameValue);
            } else if ((state & 0b010110) == 0 && (state & 0b011110) != 0/* only-active doPointerLong(LLVMPointer, long, ToComparableValue) */) {
                return executeRightLongAsLong(state, frameValue);
            } else {
                return executeGenericAsLong(state, frameValue);
            }
        }

        /**
         * Long-returning twin of executeBothLong. Slow-path results go through expectLong, which
         * returns a long or raises UnexpectedResultException.
         */
        private long executeBothLongAsLong(int state, VirtualFrame frameValue) throws UnexpectedResultException {
            long leftValue_;
            long rightValue_;
            try {
                leftValue_ = this.leftNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.rightNode_.executeGeneric(frameValue);
                return LLVMTypesGen.expectLong(specialize(ex.getResult(), rightValue));
            }
            try {
                rightValue_ = this.rightNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectLong(specialize(leftValue_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectLong(specialize(leftValue_, rightValue_));
            }
            assert (state & 0b10) != 0/* is-active doLong(long, long) */;
            return doLong(leftValue_, rightValue_);
        }

        /**
         * Long-returning form of executeLeftLong. The fast path returns doLongPointer's long, and
         * the fallback converts specialize's result with expectLong.
         */
        private long executeLeftLongAsLong(int state, VirtualFrame frameValue) throws UnexpectedResultException {
            long leftValue_;
            try {
                leftValue_ = this.leftNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.rightNode_.executeGeneric(frameValue);
                return LLVMTypesGen.expectLong(specialize(ex.getResult(), rightValue));
            }
            Object rightValue = this.rightNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectLong(specialize(leftValue_, rightValue));
            }
            assert (state & 0b100) != 0/* is-active doLongPointer(long, LLVMPointer, ToComparableValue) */;
            if (LLVMTypes.isPointer(rightValue)) {
                LLVMPointer rightValue_ = LLVMTypes.asPointer(rightValue);
                ToComparableValue leftComparable__cache = this.leftComparable_cache;
                if (leftComparable__cache != null && !canDoManaged(leftValue_)) {
                    return doLongPointer(leftValue_, rightValue_, leftComparable__cache);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(specialize(leftValue_, rightValue));
        }

        /**
         * Long-returning form of executeRightLong, keeping left-then-right evaluation and the same
         * fallback to specialize and expectLong.
         */
        private long executeRightLongAsLong(int state, VirtualFrame frameValue) throws UnexpectedResultException {
            Object leftValue = this.leftNode_.executeGeneric(frameValue);
            long rightValue_;
            try {
                rightValue_ = this.rightNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectLong(specialize(leftValue, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectLong(specialize(leftValue, rightValue_));
            }
            assert (state & 0b1000) != 0/* is-active doPointerLong(LLVMPointer, long, ToComparableValue) */;
            if (LLVMTypes.isPointer(leftValue)) {
                LLVMPointer leftValue_ = LLVMTypes.asPointer(leftValue);
                ToComparableValue rightComparable__cache = this.rightComparable_cache;
                if (rightComparable__cache != null && !canDoManaged(rightValue_)) {
                    return doPointerLong(leftValue_, rightValue_, rightComparable__cache);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(specialize(leftValue, rightValue_));
        }

        /**
         * Includes the doPointerPointer branch because a pointer pair can produce a long on this
         * entry. doGeneric is left out because executeI64 checked bit 5 first.
         */
        private long executeGenericAsLong(int state, VirtualFrame frameValue) throws UnexpectedResultException {
            Object leftValue = this.leftNode_.executeGeneric(frameValue);
            Object rightValue = this.rightNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectLong(specialize(leftValue, rightValue));
            }
            if ((state & 0b011110) != 0/* is-active doLong || doLongPointer || doPointerLong || doPointerPointer */) {
                if ((state & 0b000110) != 0/* is-active doLong || doLongPointer */ && leftValue instanceof Long) {
                    long leftValue_ = (long) leftValue;
                    if ((state & 0b000010) != 0/* is-active doLong(long, long) */ && rightValue instanceof Long) {
                        long rightValue_ = (long) rightValue;
                        return doLong(leftValue_, rightValue_);
                    }
                    if ((state & 0b000100) != 0/* is-active doLongPointer(long, LLVMPointer, ToComparableValue) */ && LLVMTypes.isPointer(rightValue)) {
                        LLVMPointer rightValue_ = LLVMTypes.asPointer(rightValue);
                        ToComparableValue leftComparable__cache = this.leftComparable_cache;
                        if (leftComparable__cache != null && !canDoManaged(leftValue_)) {
                            return doLongPointer(leftValue_, rightValue_, leftComparable__cache);
                        }
                    }
                }
                if ((state & 0b011000) != 0/* is-active doPointerLong || doPointerPointer */ && LLVMTypes.isPointer(leftValue)) {
                    LLVMPointer leftValue_ = LLVMTypes.asPointer(leftValue);
                    if ((state & 0b001000) != 0/* is-active doPointerLong(LLVMPointer, long, ToComparableValue) */ && rightValue instanceof Long) {
                        long rightValue__ = (long) rightValue;
                        ToComparableValue rightComparable__cache = this.rightComparable_cache;
                        if (rightComparable__cache != null && !canDoManaged(rightValue__)) {
                            return doPointerLong(leftValue_, rightValue__, rightComparable__cache);
                        }
                    }
                    if ((state & 0b010000) != 0/* is-active doPointerPointer(LLVMPointer, LLVMPointer, ToComparableValue, ToComparableValue) */ && LLVMTypes.isPointer(rightValue)) {
                        LLVMPointer rightValue_ = LLVMTypes.asPointer(rightValue);
                        ComparableOperandPair pairCache__cache = this.pairCache_cache;
                        if (pairCache__cache != null) {
                            ToComparableValue firstComparable__cache = pairCache__cache.firstComparable__;
                            ToComparableValue secondComparable__cache = pairCache__cache.secondComparable__;
                            return doPointerPointer(leftValue_, rightValue_, firstComparable__cache, secondComparable__cache);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(specialize(leftValue, rightValue));
        }

        /**
         * Uses the outer specialize's order with one extra case before the fallback. Two pointers
         * not taken by doPointerLong build a ComparableOperandPair, give it two fresh
         * ToComparableValue children, publish it and set bit 4. For example, from state 0, a
         * pointer pair sets state_ to 0b010000 and runs doPointerPointer with both new
         * comparables.
         */
        private Object specialize(Object leftValue, Object rightValue) {
            int state = this.state_;
            // A prepared node is reset first, and state is read again so the chosen bit is ORed
            // into the cleared state.
            if ((state & 0b1) != 0) {
                reset();
                state = this.state_;
            }
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    this.state_ = state | 0b10/* add-active doLong(long, long) */;
                    return doLong(leftValue_, rightValue_);
                }
                if (LLVMTypes.isPointer(rightValue)) {
                    LLVMPointer rightValue_ = LLVMTypes.asPointer(rightValue);
                    if (!canDoManaged(leftValue_)) {
                        // The comparable is inserted under this node and then published by the
                        // fence and field write below, before bit 2 appears in state_.
                        ToComparableValue leftComparableValue = insert(ToComparableValueNodeGen.create());
                        Objects.requireNonNull(leftComparableValue, "A specialization cache returned a default value. "
                                        + "The cache initializer must never return a default value for this cache. "
                                        + "Use @Cached(neverDefault=false) to allow default values for this cached value "
                                        + "or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.leftComparable_cache = leftComparableValue;
                        this.state_ = state | 0b100/* add-active doLongPointer(long, LLVMPointer, ToComparableValue) */;
                        return doLongPointer(leftValue_, rightValue_, leftComparableValue);
                    }
                }
            }
            if (LLVMTypes.isPointer(leftValue)) {
                LLVMPointer leftValue_ = LLVMTypes.asPointer(leftValue);
                if (rightValue instanceof Long) {
                    long rightValue__ = (long) rightValue;
                    // A right long that canDoManaged accepts skips doPointerLong. The pair then
                    // still reaches the pointer-pair test below, and if that fails too, doGeneric.
                    if (!canDoManaged(rightValue__)) {
                        ToComparableValue rightComparableValue = insert(ToComparableValueNodeGen.create());
                        Objects.requireNonNull(rightComparableValue, "A specialization cache returned a default value. "
                                        + "The cache initializer must never return a default value for this cache. "
                                        + "Use @Cached(neverDefault=false) to allow default values for this cached value "
                                        + "or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.rightComparable_cache = rightComparableValue;
                        this.state_ = state | 0b1000/* add-active doPointerLong(LLVMPointer, long, ToComparableValue) */;
                        return doPointerLong(leftValue_, rightValue__, rightComparableValue);
                    }
                }
                if (LLVMTypes.isPointer(rightValue)) {
                    LLVMPointer rightValue_ = LLVMTypes.asPointer(rightValue);
                    // The pair node is inserted into this node and its two comparables are
                    // inserted into the pair, so each comparable's parent is the pair and not this
                    // node.
                    ComparableOperandPair pairCacheValue = insert(new ComparableOperandPair());
                    ToComparableValue firstComparableValue = pairCacheValue.insert(ToComparableValueNodeGen.create());
                    Objects.requireNonNull(firstComparableValue, "A specialization cache returned a default value. "
                                    + "The cache initializer must never return a default value for this cache. "
                                    + "Use @Cached(neverDefault=false) to allow default values for this cached value "
                                    + "or make sure the cache initializer never returns the default value.");
                    pairCacheValue.firstComparable__ = firstComparableValue;
                    ToComparableValue secondComparableValue = pairCacheValue.insert(ToComparableValueNodeGen.create());
                    Objects.requireNonNull(secondComparableValue, "A specialization cache returned a default value. "
                                    + "The cache initializer must never return a default value for this cache. "
                                    + "Use @Cached(neverDefault=false) to allow default values for this cached value "
                                    + "or make sure the cache initializer never returns the default value.");
                    pairCacheValue.secondComparable__ = secondComparableValue;
                    // The fence comes after both comparables are stored in the pair, so a reader
                    // of pairCache_cache never sees a pair with a missing child.
                    VarHandle.storeStoreFence();
                    this.pairCache_cache = pairCacheValue;
                    this.state_ = state | 0b10000/* add-active doPointerPointer(LLVMPointer, LLVMPointer, ToComparableValue, ToComparableValue) */;
                    return doPointerPointer(leftValue_, rightValue_, firstComparableValue, secondComparableValue);
                }
            }
            // Fallback for every pair the tests above declined, such as a pointer with a long that
            // canDoManaged accepts when the right value is not a pointer.
            this.state_ = state | 0b100000/* add-active doGeneric(Object, Object) */;
            return doGeneric(leftValue, rightValue);
        }

        /**
         * AOT preparation for the pair variant. It installs the same two single-comparable caches
         * as the outer node plus a fully built pair cache whose two comparables are each prepared,
         * then sets bit 5 and finally bit 0. An earlier preparation makes it return at once.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0) {
                return;
            }
            {
                this.state_ |= 0b10/* add-active doLong(long, long) */;
                ToComparableValue leftComparableValue = insert(ToComparableValueNodeGen.create());
                Objects.requireNonNull(leftComparableValue, "A specialization cache returned a default value. "
                                + "The cache initializer must never return a default value for this cache. "
                                + "Use @Cached(neverDefault=false) to allow default values for this cached value "
                                + "or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.leftComparable_cache = leftComparableValue;
                assert NodeUtil.assertRecursion(this.leftComparable_cache, 1);
                ((GenerateAOT.Provider) this.leftComparable_cache).prepareForAOT(language, root);
                this.state_ |= 0b100/* add-active doLongPointer(long, LLVMPointer, ToComparableValue) */;
            }
            {
                ToComparableValue rightComparableValue = insert(ToComparableValueNodeGen.create());
                Objects.requireNonNull(rightComparableValue, "A specialization cache returned a default value. "
                                + "The cache initializer must never return a default value for this cache. "
                                + "Use @Cached(neverDefault=false) to allow default values for this cached value "
                                + "or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.rightComparable_cache = rightComparableValue;
                assert NodeUtil.assertRecursion(this.rightComparable_cache, 1);
                ((GenerateAOT.Provider) this.rightComparable_cache).prepareForAOT(language, root);
                this.state_ |= 0b1000/* add-active doPointerLong(LLVMPointer, long, ToComparableValue) */;
            }
            {
                // The pair is assembled the same way as in specialize, so the prepared cache has
                // the same shape the fast paths read.
                ComparableOperandPair pairCacheValue = insert(new ComparableOperandPair());
                ToComparableValue firstComparableValue = pairCacheValue.insert(ToComparableValueNodeGen.create());
                Objects.requireNonNull(firstComparableValue, "A specialization cache returned a default value. "
                                + "The cache initializer must never return a default value for this cache. "
                                + "Use @Cached(neverDefault=false) to allow default values for this cached value "
                                + "or make sure the cache initializer never returns the default value.");
                pairCacheValue.firstComparable__ = firstComparableValue;
                ToComparableValue secondComparableValue = pairCacheValue.insert(ToComparableValueNodeGen.create());
                Objects.requireNonNull(secondComparableValue, "A specialization cache returned a default value. "
                                + "The cache initializer must never return a default value for this cache. "
                                + "Use @Cached(neverDefault=false) to allow default values for this cached value "
                                + "or make sure the cache initializer never returns the default value.");
                pairCacheValue.secondComparable__ = secondComparableValue;
                VarHandle.storeStoreFence();
                this.pairCache_cache = pairCacheValue;
                assert NodeUtil.assertRecursion(pairCacheValue.firstComparable__, 1);
                ((GenerateAOT.Provider) pairCacheValue.firstComparable__).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(pairCacheValue.secondComparable__, 1);
                ((GenerateAOT.Provider) pairCacheValue.secondComparable__).prepareForAOT(language, root);
                this.state_ |= 0b10000/* add-active doPointerPointer(LLVMPointer, LLVMPointer, ToComparableValue, ToComparableValue) */;
            }
            this.state_ |= 0b100000/* add-active doGeneric(Object, Object) */;
            // Bit 0 last: the next interpreted execute resets everything set above.
            this.state_ |= 0b1/* aot-prepared */;
        }

        /**
         * Also drops the pair cache, so after the AOT state is discarded all three caches are
         * rebuilt only for the operand kinds that actually occur.
         */
        private void reset() {
            if ((state_ & 0b1) == 0) {
                return;
            }
            state_ = 0;
            leftComparable_cache = null;
            rightComparable_cache = null;
            pairCache_cache = null;
        }

        /**
         * Factory in place of the private constructor, typed as the pointer-pair base class.
         */
        public static ManagedArithmeticBase.PointerPairArithmeticBase create(ArithmeticOperation op, LLVMExpressionNode arg0, LLVMExpressionNode arg1) {
            return new ManagedPointerPairNode(op, arg0, arg1);
        }

        /**
         * Child node that groups the two comparables for doPointerPointer. DenyReplace prevents it
         * from being replaced in the tree. It carries no behaviour of its own and only holds
         * cached nodes for that one case.
         */
        @GeneratedBy(ManagedArithmeticBase.PointerPairArithmeticBase.class)
        @DenyReplace
        private static final class ComparableOperandPair extends Node
                        implements DSLSupport.SpecializationDataNode {
            /**
             * Passed as the third argument of doPointerPointer. secondComparable__ is passed as
             * the fourth. Both are set before the pair is published.
             */
            @Node.Child ToComparableValue firstComparable__;
            @Node.Child ToComparableValue secondComparable__;

            /**
             * Creates an empty holder. specialize or prepareForAOT inserts and assigns both
             * comparables before the pair is stored in pairCache_cache.
             */
            ComparableOperandPair() {
                super();
            }
        }
    }

    /**
     * Variant that adds doManagedPointers for two managed pointers, delegating them to a cached
     * IdentityArithmeticBase node. Its state_ bits are: 0 AOT-prepared, 1 doLong, 2 doLongPointer,
     * 3 doPointerLong, 4 doManagedPointers, 5 doGeneric. The long and pointer cases behave as in
     * the outer node.
     */
    @GeneratedBy(ManagedArithmeticBase.ManagedPointerArithmeticBase.class)
    static final class ManagedPointerArithmeticNode extends ManagedArithmeticBase.ManagedPointerArithmeticBase
                    implements GenerateAOT.Provider {

        @Node.Child
        private LLVMArithmeticNode.PointerToI64Node leftNode_;
        @Node.Child
        private LLVMArithmeticNode.PointerToI64Node rightNode_;

        @CompilerDirectives.CompilationFinal
        private int state_;

        /**
         * Comparable passed to doLongPointer. It is installed by specialize or prepareForAOT and
         * nulled by reset.
         */
        @Node.Child
        private ToComparableValue leftComparable_cache;
        /**
         * Comparable passed to doPointerLong, with the same lifecycle as leftComparable_cache.
         */
        @Node.Child
        private ToComparableValue rightComparable_cache;
        /**
         * Node passed to doManagedPointers. specialize and prepareForAOT fill it with a new
         * IdentityArithmeticNode, and reset clears it.
         */
        @Node.Child
        private ManagedArithmeticBase.IdentityArithmeticBase managedCache_cache;

        /**
         * Unlike the other two classes, it passes no operation to the base class; only the two
         * children are set. state_ starts at 0.
         */
        private ManagedPointerArithmeticNode(LLVMExpressionNode arg0, LLVMExpressionNode arg1) {
            this.leftNode_ = createPointerToI64(arg0);
            this.rightNode_ = createPointerToI64(arg1);
        }

        // The generic case only applies where none of the other specializations would.
        private boolean canSpecialize(int state, Object leftValue, Object rightValue) {
            // Applies the outer node's rules plus one more. While bit 4 is clear, two managed
            // pointers refuse doGeneric, so they reach specialize and get an identity cache. Once
            // bit 4 is set, such pairs are dispatched to doManagedPointers before the generic
            // test, provided managedCache_cache is present.
            if (leftValue instanceof Long) {
                if ((state & 0b10) == 0/* is-not-active doLong(long, long) */ && rightValue instanceof Long) {
                    return false;
                }
                if (LLVMTypes.isPointer(rightValue) && !canDoManaged((long) leftValue)) {
                    return false;
                }
            }
            if (LLVMTypes.isPointer(leftValue) && rightValue instanceof Long && !canDoManaged((long) rightValue)) {
                return false;
            }
            if ((state & 0b10000) == 0/* is-not-active doManagedPointers */ && LLVMTypes.isManagedPointer(leftValue) && LLVMTypes.isManagedPointer(rightValue)) {
                return false;
            }
            return true;
        }

        /**
         * Same ordered dispatch as the outer executeWithTarget, with a managed-pointer test placed
         * after the pointer-long test and before doGeneric. Operands that no active case accepts
         * cause invalidation and specialize.
         */
        @Override
        public Object executeWithTarget(Object leftValue, Object rightValue) {
            int state = state_;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return specialize(leftValue, rightValue);
            }
            if ((state & 0b111110) != 0/* is-active doLong || doLongPointer || doPointerLong || doManagedPointers || doGeneric */) {
                if ((state & 0b000110) != 0/* is-active doLong || doLongPointer */ && leftValue instanceof Long) {
                    long leftValue_ = (long) leftValue;
                    if ((state & 0b000010) != 0/* is-active doLong(long, long) */ && rightValue instanceof Long) {
                        long rightValue_ = (long) rightValue;
                        return doLong(leftValue_, rightValue_);
                    }
                    if ((state & 0b000100) != 0/* is-active doLongPointer(long, LLVMPointer, ToComparableValue) */ && LLVMTypes.isPointer(rightValue)) {
                        LLVMPointer rightValue_ = LLVMTypes.asPointer(rightValue);
                        ToComparableValue leftComparable__cache = this.leftComparable_cache;
                        if (leftComparable__cache != null && !canDoManaged(leftValue_)) {
                            return doLongPointer(leftValue_, rightValue_, leftComparable__cache);
                        }
                    }
                }
                if ((state & 0b001000) != 0/* is-active doPointerLong(LLVMPointer, long, ToComparableValue) */ && LLVMTypes.isPointer(leftValue)) {
                    LLVMPointer leftValue_ = LLVMTypes.asPointer(leftValue);
                    if (rightValue instanceof Long) {
                        long rightValue__ = (long) rightValue;
                        ToComparableValue rightComparable__cache = this.rightComparable_cache;
                        if (rightComparable__cache != null && !canDoManaged(rightValue__)) {
                            return doPointerLong(leftValue_, rightValue__, rightComparable__cache);
                        }
                    }
                }
                // Both operands must pass isManagedPointer and the identity cache must be
                // installed. Otherwise the test falls through to the generic check or to
                // specialize.
                if ((state & 0b010000) != 0/* is-active doManagedPointers(LLVMManagedPointer, LLVMManagedPointer, IdentityArithmeticBase) */ && LLVMTypes.isManagedPointer(leftValue)) {
                    LLVMManagedPointer leftValue_ = LLVMTypes.asManagedPointer(leftValue);
                    if (LLVMTypes.isManagedPointer(rightValue)) {
                        LLVMManagedPointer rightValue_ = LLVMTypes.asManagedPointer(rightValue);
                        ManagedArithmeticBase.IdentityArithmeticBase managedCache__cache = this.managedCache_cache;
                        if (managedCache__cache != null) {
                            return doManagedPointers(leftValue_, rightValue_, managedCache__cache);
                        }
                    }
                }
                // canSpecialize keeps doGeneric from taking pairs that specialize would give to a
                // narrower case, managed pointers included.
                if ((state & 0b100000) != 0/* is-active doGeneric(Object, Object) */ && canSpecialize(state, leftValue, rightValue)) {
                    return doGeneric(leftValue, rightValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return specialize(leftValue, rightValue);
        }

        /**
         * Dispatches like the outer executeGeneric. There is no typed helper for
         * doManagedPointers, so any state with bit 4 or bit 5 set uses executeGenericOperands.
         */
        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = state_;

            if ((state & 0b111100) == 0 && (state & 0b111110) != 0/* only-active doLong(long, long) */) {
                return executeBothLong(state, frameValue);
            } else if ((state & 0b111010) == 0 && (state & 0b111110) != 0/* only-active doLongPointer(long, LLVMPointer, ToComparableValue) */) {
                return executeLeftLong(state, frameValue);
            } else if ((state & 0b110110) == 0 && (state & 0b111110) != 0/* only-active doPointerLong(LLVMPointer, long, ToComparableValue) */) {
                return executeRightLong(state, frameValue);
            } else {
                return executeGenericOperands(state, frameValue);
            }
        }

        /**
         * Path for a node whose only case is doLong. Both children are read as longs, and a
         * failure on either goes to specialize with the values already obtained.
         */
        private Object executeBothLong(int state, VirtualFrame frameValue) {
            long leftValue_;
            long rightValue_;
            try {
                leftValue_ = this.leftNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.rightNode_.executeGeneric(frameValue);
                return specialize(ex.getResult(), rightValue);
            }
            try {
                rightValue_ = this.rightNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specialize(leftValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return specialize(leftValue_, rightValue_);
            }
            assert (state & 0b10) != 0/* is-active doLong(long, long) */;
            return doLong(leftValue_, rightValue_);
        }

        /**
         * Path for a node whose only case is doLongPointer. The right value must be a pointer, the
         * cache must be present and canDoManaged must reject the left long; otherwise the call
         * invalidates and specializes.
         */
        private Object executeLeftLong(int state, VirtualFrame frameValue) {
            long leftValue_;
            try {
                leftValue_ = this.leftNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.rightNode_.executeGeneric(frameValue);
                return specialize(ex.getResult(), rightValue);
            }
            Object rightValue = this.rightNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return specialize(leftValue_, rightValue);
            }
            assert (state & 0b100) != 0/* is-active doLongPointer(long, LLVMPointer, ToComparableValue) */;
            if (LLVMTypes.isPointer(rightValue)) {
                LLVMPointer rightValue_ = LLVMTypes.asPointer(rightValue);
                ToComparableValue leftComparable__cache = this.leftComparable_cache;
                if (leftComparable__cache != null && !canDoManaged(leftValue_)) {
                    return doLongPointer(leftValue_, rightValue_, leftComparable__cache);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return specialize(leftValue_, rightValue);
        }

        /**
         * Path for a node whose only case is doPointerLong. The left child is evaluated
         * generically first, then the right child as a long. A mismatch sends both values to
         * specialize.
         */
        private Object executeRightLong(int state, VirtualFrame frameValue) {
            Object leftValue = this.leftNode_.executeGeneric(frameValue);
            long rightValue_;
            try {
                rightValue_ = this.rightNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return specialize(leftValue, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return specialize(leftValue, rightValue_);
            }
            assert (state & 0b1000) != 0/* is-active doPointerLong(LLVMPointer, long, ToComparableValue) */;
            if (LLVMTypes.isPointer(leftValue)) {
                LLVMPointer leftValue_ = LLVMTypes.asPointer(leftValue);
                ToComparableValue rightComparable__cache = this.rightComparable_cache;
                if (rightComparable__cache != null && !canDoManaged(rightValue_)) {
                    return doPointerLong(leftValue_, rightValue_, rightComparable__cache);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return specialize(leftValue, rightValue_);
        }

        /**
         * Evaluates both children as Objects and tests doLong, doLongPointer, doPointerLong,
         * doManagedPointers and then doGeneric in that order. It serves fresh nodes, nodes with
         * several cases and nodes with doGeneric active.
         */
        private Object executeGenericOperands(int state, VirtualFrame frameValue) {
            Object leftValue = this.leftNode_.executeGeneric(frameValue);
            Object rightValue = this.rightNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return specialize(leftValue, rightValue);
            }
            if ((state & 0b111110) != 0/* is-active doLong || doLongPointer || doPointerLong || doManagedPointers || doGeneric */) {
                if ((state & 0b000110) != 0/* is-active doLong || doLongPointer */ && leftValue instanceof Long) {
                    long leftValue_ = (long) leftValue;
                    if ((state & 0b000010) != 0/* is-active doLong(long, long) */ && rightValue instanceof Long) {
                        long rightValue_ = (long) rightValue;
                        return doLong(leftValue_, rightValue_);
                    }
                    if ((state & 0b000100) != 0/* is-active doLongPointer(long, LLVMPointer, ToComparableValue) */ && LLVMTypes.isPointer(rightValue)) {
                        LLVMPointer rightValue_ = LLVMTypes.asPointer(rightValue);
                        ToComparableValue leftComparable__cache = this.leftComparable_cache;
                        if (leftComparable__cache != null && !canDoManaged(leftValue_)) {
                            return doLongPointer(leftValue_, rightValue_, leftComparable__cache);
                        }
                    }
                }
                if ((state & 0b001000) != 0/* is-active doPointerLong(LLVMPointer, long, ToComparableValue) */ && LLVMTypes.isPointer(leftValue)) {
                    LLVMPointer leftValue_ = LLVMTypes.asPointer(leftValue);
                    if (rightValue instanceof Long) {
                        long rightValue__ = (long) rightValue;
                        ToComparableValue rightComparable__cache = this.rightComparable_cache;
                        if (rightComparable__cache != null && !canDoManaged(rightValue__)) {
                            return doPointerLong(leftValue_, rightValue__, rightComparable__cache);
                        }
                    }
                }
                // A pair of managed pointers that fails the earlier long and pointer tests ends up
                // here. The first earlier test that accepts a pair takes it, so such a pair never
                // reaches this branch.
                if ((state & 0b010000) != 0/* is-active doManagedPointers(LLVMManagedPointer, LLVMManagedPointer, IdentityArithmeticBase) */ && LLVMTypes.isManagedPointer(leftValue)) {
                    LLVMManagedPointer leftValue_ = LLVMTypes.asManagedPointer(leftValue);
                    if (LLVMTypes.isManagedPointer(rightValue)) {
                        LLVMManagedPointer rightValue_ = LLVMTypes.asManagedPointer(rightValue);
                        ManagedArithmeticBase.IdentityArithmeticBase managedCache__cache = this.managedCache_cache;
                        if (managedCache__cache != null) {
                            return doManagedPointers(leftValue_, rightValue_, managedCache__cache);
                        }
                    }
                }
                if ((state & 0b100000) != 0/* is-active doGeneric(Object, Object) */ && canSpecialize(state, leftValue, rightValue)) {
                    return doGeneric(leftValue, rightValue);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return specialize(leftValue, rightValue);
        }

        /**
         * Long-typed entry point with doGeneric at bit 5. The single-case masks include bit 4, so
         * a node with doManagedPointers active always uses executeGenericAsLong.
         */
        @Override
        public long executeI64(VirtualFrame frameValue) throws UnexpectedResultException {
            int state = state_;
            if ((state & 0b100000) != 0/* is-active doGeneric(Object, Object) */) {
                return LLVMTypesGen.expectLong(executeGeneric(frameValue));
            } else if ((state & 0b011100) == 0 && (state & 0b011110) != 0/* only-active doLong(long, long) */) {
                return executeBothLongAsLong(state, frameValue);
            } else if ((state & 0b011010) == 0 && (state & 0b011110) != 0/* only-active doLongPointer(long, LLVMPointer, ToComparableValue) */) {
                return executeLeftLongAsLong(state, frameValue);
            } else if ((state & 0b010110) == 0 && (state & 0b011110) != 0/* only-active doPointerLong(LLVMPointer, long, ToComparableValue) */) {
                return executeRightLongAsLong(state, frameValue);
            } else {
                return executeGenericAsLong(state, frameValue);
            }
        }

        /**
         * Long-returning twin of executeBothLong. Slow-path values are converted with expectLong.
         */
        private long executeBothLongAsLong(int state, VirtualFrame frameValue) throws UnexpectedResultException {
            long leftValue_;
            long rightValue_;
            try {
                leftValue_ = this.leftNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.rightNode_.executeGeneric(frameValue);
                return LLVMTypesGen.expectLong(specialize(ex.getResult(), rightValue));
            }
            try {
                rightValue_ = this.rightNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectLong(specialize(leftValue_, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectLong(specialize(leftValue_, rightValue_));
            }
            assert (state & 0b10) != 0/* is-active doLong(long, long) */;
            return doLong(leftValue_, rightValue_);
        }

        /**
         * Long-returning form of executeLeftLong, with fallback through specialize and expectLong
         * after invalidation.
         */
        private long executeLeftLongAsLong(int state, VirtualFrame frameValue) throws UnexpectedResultException {
            long leftValue_;
            try {
                leftValue_ = this.leftNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                Object rightValue = this.rightNode_.executeGeneric(frameValue);
                return LLVMTypesGen.expectLong(specialize(ex.getResult(), rightValue));
            }
            Object rightValue = this.rightNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectLong(specialize(leftValue_, rightValue));
            }
            assert (state & 0b100) != 0/* is-active doLongPointer(long, LLVMPointer, ToComparableValue) */;
            if (LLVMTypes.isPointer(rightValue)) {
                LLVMPointer rightValue_ = LLVMTypes.asPointer(rightValue);
                ToComparableValue leftComparable__cache = this.leftComparable_cache;
                if (leftComparable__cache != null && !canDoManaged(leftValue_)) {
                    return doLongPointer(leftValue_, rightValue_, leftComparable__cache);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(specialize(leftValue_, rightValue));
        }

        /**
         * Long-returning form of executeRightLong. The left child runs generically before the
         * right child is read as a long.
         */
        private long executeRightLongAsLong(int state, VirtualFrame frameValue) throws UnexpectedResultException {
            Object leftValue = this.leftNode_.executeGeneric(frameValue);
            long rightValue_;
            try {
                rightValue_ = this.rightNode_.executeI64(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return LLVMTypesGen.expectLong(specialize(leftValue, ex.getResult()));
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectLong(specialize(leftValue, rightValue_));
            }
            assert (state & 0b1000) != 0/* is-active doPointerLong(LLVMPointer, long, ToComparableValue) */;
            if (LLVMTypes.isPointer(leftValue)) {
                LLVMPointer leftValue_ = LLVMTypes.asPointer(leftValue);
                ToComparableValue rightComparable__cache = this.rightComparable_cache;
                if (rightComparable__cache != null && !canDoManaged(rightValue_)) {
                    return doPointerLong(leftValue_, rightValue_, rightComparable__cache);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(specialize(leftValue, rightValue_));
        }

        /**
         * Long-returning form of executeGenericOperands. The doManagedPointers branch is kept, and
         * doGeneric is left out because executeI64 already handled bit 5.
         */
        private long executeGenericAsLong(int state, VirtualFrame frameValue) throws UnexpectedResultException {
            Object leftValue = this.leftNode_.executeGeneric(frameValue);
            Object rightValue = this.rightNode_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return LLVMTypesGen.expectLong(specialize(leftValue, rightValue));
            }
            if ((state & 0b011110) != 0/* is-active doLong || doLongPointer || doPointerLong || doManagedPointers */) {
                if ((state & 0b000110) != 0/* is-active doLong || doLongPointer */ && leftValue instanceof Long) {
                    long leftValue_ = (long) leftValue;
                    if ((state & 0b000010) != 0/* is-active doLong(long, long) */ && rightValue instanceof Long) {
                        long rightValue_ = (long) rightValue;
                        return doLong(leftValue_, rightValue_);
                    }
                    if ((state & 0b000100) != 0/* is-active doLongPointer(long, LLVMPointer, ToComparableValue) */ && LLVMTypes.isPointer(rightValue)) {
                        LLVMPointer rightValue_ = LLVMTypes.asPointer(rightValue);
                        ToComparableValue leftComparable__cache = this.leftComparable_cache;
                        if (leftComparable__cache != null && !canDoManaged(leftValue_)) {
                            return doLongPointer(leftValue_, rightValue_, leftComparable__cache);
                        }
                    }
                }
                if ((state & 0b001000) != 0/* is-active doPointerLong(LLVMPointer, long, ToComparableValue) */ && LLVMTypes.isPointer(leftValue)) {
                    LLVMPointer leftValue_ = LLVMTypes.asPointer(leftValue);
                    if (rightValue instanceof Long) {
                        long rightValue__ = (long) rightValue;
                        ToComparableValue rightComparable__cache = this.rightComparable_cache;
                        if (rightComparable__cache != null && !canDoManaged(rightValue__)) {
                            return doPointerLong(leftValue_, rightValue__, rightComparable__cache);
                        }
                    }
                }
                if ((state & 0b010000) != 0/* is-active doManagedPointers(LLVMManagedPointer, LLVMManagedPointer, IdentityArithmeticBase) */ && LLVMTypes.isManagedPointer(leftValue)) {
                    LLVMManagedPointer leftValue_ = LLVMTypes.asManagedPointer(leftValue);
                    if (LLVMTypes.isManagedPointer(rightValue)) {
                        LLVMManagedPointer rightValue_ = LLVMTypes.asManagedPointer(rightValue);
                        ManagedArithmeticBase.IdentityArithmeticBase managedCache__cache = this.managedCache_cache;
                        if (managedCache__cache != null) {
                            return doManagedPointers(leftValue_, rightValue_, managedCache__cache);
                        }
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return LLVMTypesGen.expectLong(specialize(leftValue, rightValue));
        }

        /**
         * Uses the outer specialize's order, with one extra case after the pointer-long case. Two
         * managed pointers get a new IdentityArithmeticNode as managedCache_cache and set bit 4.
         * Any pair an earlier test accepted is recorded under that earlier case instead. Pairs
         * left over get doGeneric. For example, from state 0, two managed pointers set state_ to
         * 0b010000.
         */
        private Object specialize(Object leftValue, Object rightValue) {
            int state = this.state_;
            // Resetting a prepared node also drops its prepared identity node, so a fresh one is
            // created if managed pointers arrive.
            if ((state & 0b1) != 0) {
                reset();
                state = this.state_;
            }
            if (leftValue instanceof Long) {
                long leftValue_ = (long) leftValue;
                if (rightValue instanceof Long) {
                    long rightValue_ = (long) rightValue;
                    this.state_ = state | 0b10/* add-active doLong(long, long) */;
                    return doLong(leftValue_, rightValue_);
                }
                if (LLVMTypes.isPointer(rightValue)) {
                    LLVMPointer rightValue_ = LLVMTypes.asPointer(rightValue);
                    if (!canDoManaged(leftValue_)) {
                        ToComparableValue leftComparableValue = insert(ToComparableValueNodeGen.create());
                        Objects.requireNonNull(leftComparableValue, "A specialization cache returned a default value. "
                                        + "The cache initializer must never return a default value for this cache. "
                                        + "Use @Cached(neverDefault=false) to allow default values for this cached value "
                                        + "or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.leftComparable_cache = leftComparableValue;
                        this.state_ = state | 0b100/* add-active doLongPointer(long, LLVMPointer, ToComparableValue) */;
                        return doLongPointer(leftValue_, rightValue_, leftComparableValue);
                    }
                }
            }
            if (LLVMTypes.isPointer(leftValue)) {
                LLVMPointer leftValue_ = LLVMTypes.asPointer(leftValue);
                if (rightValue instanceof Long) {
                    long rightValue__ = (long) rightValue;
                    if (!canDoManaged(rightValue__)) {
                        ToComparableValue rightComparableValue = insert(ToComparableValueNodeGen.create());
                        Objects.requireNonNull(rightComparableValue, "A specialization cache returned a default value. "
                                        + "The cache initializer must never return a default value for this cache. "
                                        + "Use @Cached(neverDefault=false) to allow default values for this cached value "
                                        + "or make sure the cache initializer never returns the default value.");
                        VarHandle.storeStoreFence();
                        this.rightComparable_cache = rightComparableValue;
                        this.state_ = state | 0b1000/* add-active doPointerLong(LLVMPointer, long, ToComparableValue) */;
                        return doPointerLong(leftValue_, rightValue__, rightComparableValue);
                    }
                }
            }
            if (LLVMTypes.isManagedPointer(leftValue)) {
                LLVMManagedPointer leftValue_ = LLVMTypes.asManagedPointer(leftValue);
                if (LLVMTypes.isManagedPointer(rightValue)) {
                    LLVMManagedPointer rightValue_ = LLVMTypes.asManagedPointer(rightValue);
                    // Each specialization creates a fresh identity node, which starts with empty
                    // same-object and different-object chains.
                    ManagedArithmeticBase.IdentityArithmeticBase managedCacheValue = insert(ManagedArithmeticNode.IdentityArithmeticNode.create());
                    Objects.requireNonNull(managedCacheValue, "A specialization cache returned a default value. "
                                    + "The cache initializer must never return a default value for this cache. "
                                    + "Use @Cached(neverDefault=false) to allow default values for this cached value "
                                    + "or make sure the cache initializer never returns the default value.");
                    // The identity node is complete before the fence and the field write, and bit
                    // 4 is set only after the field is stored.
                    VarHandle.storeStoreFence();
                    this.managedCache_cache = managedCacheValue;
                    this.state_ = state | 0b10000/* add-active doManagedPointers(LLVMManagedPointer, LLVMManagedPointer, IdentityArithmeticBase) */;
                    return doManagedPointers(leftValue_, rightValue_, managedCacheValue);
                }
            }
            this.state_ = state | 0b100000/* add-active doGeneric(Object, Object) */;
            return doGeneric(leftValue, rightValue);
        }

        /**
         * AOT preparation that also creates an identity node and prepares it in turn. That node
         * then prepends one entry to each of its chains before bits 4, 5 and 0 are set here.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0) {
                return;
            }
            {
                this.state_ |= 0b10/* add-active doLong(long, long) */;
                ToComparableValue leftComparableValue = insert(ToComparableValueNodeGen.create());
                Objects.requireNonNull(leftComparableValue, "A specialization cache returned a default value. "
                                + "The cache initializer must never return a default value for this cache. "
                                + "Use @Cached(neverDefault=false) to allow default values for this cached value "
                                + "or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.leftComparable_cache = leftComparableValue;
                assert NodeUtil.assertRecursion(this.leftComparable_cache, 1);
                ((GenerateAOT.Provider) this.leftComparable_cache).prepareForAOT(language, root);
                this.state_ |= 0b100/* add-active doLongPointer(long, LLVMPointer, ToComparableValue) */;
            }
            {
                ToComparableValue rightComparableValue = insert(ToComparableValueNodeGen.create());
                Objects.requireNonNull(rightComparableValue, "A specialization cache returned a default value. "
                                + "The cache initializer must never return a default value for this cache. "
                                + "Use @Cached(neverDefault=false) to allow default values for this cached value "
                                + "or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.rightComparable_cache = rightComparableValue;
                assert NodeUtil.assertRecursion(this.rightComparable_cache, 1);
                ((GenerateAOT.Provider) this.rightComparable_cache).prepareForAOT(language, root);
                this.state_ |= 0b1000/* add-active doPointerLong(LLVMPointer, long, ToComparableValue) */;
            }
            {
                ManagedArithmeticBase.IdentityArithmeticBase managedCacheValue = insert(ManagedArithmeticNode.IdentityArithmeticNode.create());
                Objects.requireNonNull(managedCacheValue, "A specialization cache returned a default value. "
                                + "The cache initializer must never return a default value for this cache. "
                                + "Use @Cached(neverDefault=false) to allow default values for this cached value "
                                + "or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.managedCache_cache = managedCacheValue;
                assert NodeUtil.assertRecursion(this.managedCache_cache, 1);
                ((GenerateAOT.Provider) this.managedCache_cache).prepareForAOT(language, root);
                this.state_ |= 0b10000/* add-active doManagedPointers(LLVMManagedPointer, LLVMManagedPointer, IdentityArithmeticBase) */;
            }
            this.state_ |= 0b100000/* add-active doGeneric(Object, Object) */;
            this.state_ |= 0b1/* aot-prepared */;
        }

        /**
         * Only for a prepared node: clears state_ and all three caches, including the identity
         * node, so each is rebuilt from real operands.
         */
        private void reset() {
            if ((state_ & 0b1) == 0) {
                return;
            }
            state_ = 0;
            leftComparable_cache = null;
            rightComparable_cache = null;
            managedCache_cache = null;
        }

        /**
         * Factory for the managed-pointer variant. It takes no operation, matching the
         * constructor.
         */
        public static ManagedArithmeticBase.ManagedPointerArithmeticBase create(LLVMExpressionNode arg0, LLVMExpressionNode arg1) {
            return new ManagedPointerArithmeticNode(arg0, arg1);
        }

    }

    /**
     * Computes a long from two managed pointers after deciding whether both refer to the same
     * object. Same-object entries each hold an LLVMSameObjectNode and feed doSameObject.
     * Different-object entries add two ToComparableValue nodes and feed doDifferentObject. Its
     * state_ bits are: 0 AOT-prepared, 1 doSameObject, 2 doDifferentObject.
     */
    @GeneratedBy(ManagedArithmeticBase.IdentityArithmeticBase.class)
    static final class IdentityArithmeticNode extends ManagedArithmeticBase.IdentityArithmeticBase
                    implements GenerateAOT.Provider {

        /**
         * Field handle over sameObject_cache, built from this class's lookup. It gives
         * executeUncached volatile reads and compare-and-set on the chain head. The name string
         * must match the field declared below.
         */
        static final InlineSupport.ReferenceField<SameObjectCacheEntry> sameObjectCacheRef = InlineSupport.ReferenceField.create(
                        MethodHandles.lookup(), "sameObject_cache", SameObjectCacheEntry.class);
        /**
         * Field handle over differentObject_cache, used the same way for the different-object
         * chain.
         */
        static final InlineSupport.ReferenceField<DifferentObjectCacheEntry> differentObjectCacheRef = InlineSupport.ReferenceField.create(
                        MethodHandles.lookup(), "differentObject_cache", DifferentObjectCacheEntry.class);

        /**
         * Case bits as listed on the class. Like the other nodes, it is changed only on slow paths
         * behind invalidation or AOT preparation.
         */
        @CompilerDirectives.CompilationFinal
        private int state_;

        /**
         * Head of the same-object chain. New entries are prepended, so the newest entry is tested
         * first.
         */
        @Node.Child
        private SameObjectCacheEntry sameObject_cache;
        /**
         * Head of the different-object chain. Each entry carries its own guard node and
         * comparables.
         */
        @Node.Child
        private DifferentObjectCacheEntry differentObject_cache;

        /**
         * Both chains start null and state_ starts at 0, so the first call goes through
         * executeUncached.
         */
        private IdentityArithmeticNode() {
        }

        /**
         * Walks each active chain and runs the first entry whose guard holds. A same-object entry
         * matches when its node reports both objects identical; a different-object entry matches
         * when its node reports them distinct. ExplodeLoop unrolls these walks in compiled code,
         * which assumes the chains are short. If nothing matches, compiled code is invalidated and
         * executeUncached extends a chain or fails.
         */
        @Override
        @ExplodeLoop
        long executeWithPointers(LLVMManagedPointer leftValue, LLVMManagedPointer rightValue) {
            int state = state_;
            // A prepared node in the interpreter goes to executeUncached, which resets the chains
            // before scanning.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) {
                return executeUncached(leftValue, rightValue);
            }
            if ((state & 0b110) != 0/* is-active doSameObject || doDifferentObject */) {
                if ((state & 0b010) != 0/* is-active doSameObject(LLVMManagedPointer, LLVMManagedPointer, LLVMSameObjectNode) */) {
                    SameObjectCacheEntry sameObjectEntry = this.sameObject_cache;
                    while (sameObjectEntry != null) {
                        // Both pointers' objects are fetched for each entry tested. The first
                        // entry that accepts the pair decides the result, and later entries are
                        // not tried.
                        if (sameObjectEntry.sameObjectNode.execute(leftValue.getObject(), rightValue.getObject())) {
                            return doSameObject(leftValue, rightValue, sameObjectEntry.sameObjectNode);
                        }
                        sameObjectEntry = sameObjectEntry.next;
                    }
                }
                if ((state & 0b100) != 0/* is-active doDifferentObject(LLVMManagedPointer, LLVMManagedPointer, LLVMSameObjectNode, ToComparableValue, ToComparableValue) */) {
                    DifferentObjectCacheEntry differentObjectEntry = this.differentObject_cache;
                    while (differentObjectEntry != null) {
                        // The guard is negated here, so this entry applies only when its node
                        // reports two different objects.
                        if (!differentObjectEntry.sameObjectNode.execute(leftValue.getObject(), rightValue.getObject())) {
                            return doDifferentObject(leftValue, rightValue, differentObjectEntry.sameObjectNode, differentObjectEntry.firstComparable,
                                            differentObjectEntry.secondComparable);
                        }
                        differentObjectEntry = differentObjectEntry.next;
                    }
                }
            }
            // No cached entry fits, so compiled code built on the current chains and bits is
            // discarded before executeUncached changes them.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeUncached(leftValue, rightValue);
        }

        /**
         * One link in the same-object chain. next points to the older entry, and sameObjectNode
         * serves both as the guard and as the node passed to doSameObject. Both fields are
         * children, so the whole chain hangs under the identity node.
         */
        @GeneratedBy(ManagedArithmeticBase.IdentityArithmeticBase.class)
        @DenyReplace
        private static final class SameObjectCacheEntry extends Node
                        implements DSLSupport.SpecializationDataNode {
            @Node.Child ManagedArithmeticNode.IdentityArithmeticNode.SameObjectCacheEntry next;
            @Node.Child LLVMSameObjectNode sameObjectNode;

            /**
             * The older head is linked at construction. The guard node is inserted and assigned
             * afterwards by executeUncached or prepareForAOT.
             */
            SameObjectCacheEntry(ManagedArithmeticNode.IdentityArithmeticNode.SameObjectCacheEntry next) {
                super();
                this.next = next;
            }
        }

        /**
         * One link in the different-object chain. Besides next and the guard node, it holds the
         * two comparables passed to doDifferentObject, all as children of this entry.
         */
        @GeneratedBy(ManagedArithmeticBase.IdentityArithmeticBase.class)
        @DenyReplace
        private static final class DifferentObjectCacheEntry extends Node
                        implements DSLSupport.SpecializationDataNode {
            @Node.Child ManagedArithmeticNode.IdentityArithmeticNode.DifferentObjectCacheEntry next;
            @Node.Child LLVMSameObjectNode sameObjectNode;
            @Node.Child ToComparableValue firstComparable;
            @Node.Child ToComparableValue secondComparable;

            /**
             * Linked to the older head at construction. The guard and both comparables are filled
             * in before the entry is published.
             */
            DifferentObjectCacheEntry(ManagedArithmeticNode.IdentityArithmeticNode.DifferentObjectCacheEntry next) {
                super();
                this.next = next;
            }
        }

        /**
         * Slow path that finds or adds an entry and runs its case. For each chain it reads the
         * head volatilely, scans for an entry whose guard holds while counting the ones that fail,
         * and if none matches builds a new entry linked to that head and installs it with
         * compareAndSet. A failed compareAndSet means another thread moved the head, so the scan
         * restarts.
         */
        private long executeUncached(LLVMManagedPointer leftValue, LLVMManagedPointer rightValue) {
            int state = state_;
            if ((state & 0b1) != 0) {
                reset();
                // state is read again after reset so the bits set below start from 0 instead of
                // the prepared set.
                state = state_;
            }
            SameObjectCacheEntry sameObjectEntry;
            while (true) {
                int count = 0;
                // The volatile read ensures a head installed concurrently by another thread's
                // compareAndSet is seen before scanning.
                sameObjectEntry = sameObjectCacheRef.getVolatile(this);
                SameObjectCacheEntry oldHead = sameObjectEntry;
                while (sameObjectEntry != null && !sameObjectEntry.sameObjectNode.execute(leftValue.getObject(), rightValue.getObject())) {
                    count++;
                    sameObjectEntry = sameObjectEntry.next;
                }
                if (sameObjectEntry != null) {
                    break;
                }
                // A fresh node is created and used as the guard for these operands. If it reports
                // the objects as distinct, this chain does not apply and the loop ends with no
                // entry.
                LLVMSameObjectNode sameObjectNodeValue = insert(LLVMSameObjectNodeGen.create());
                // at most three entries are cached
                if (!sameObjectNodeValue.execute(leftValue.getObject(), rightValue.getObject()) || count >= 3) {
                    // For example, with three entries that all rejected this pair, count is 3, so
                    // no fourth entry is added and sameObjectEntry stays null.
                    break;
                }
                // The new entry links to oldHead, the head this scan began from, which
                // compareAndSet below requires to still be current.
                sameObjectEntry = insert(new SameObjectCacheEntry(oldHead));
                Objects.requireNonNull(sameObjectEntry.insert(sameObjectNodeValue), "A specialization cache returned a default value. "
                                + "The cache initializer must never return a default value for this cache. "
                                + "Use @Cached(neverDefault=false) to allow default values for this cached value "
                                + "or make sure the cache initializer never returns the default value.");
                sameObjectEntry.sameObjectNode = sameObjectNodeValue;
                // Success publishes the entry and ORs bit 1 into both the local copy and state_.
                // Failure leaves the entry unpublished and repeats the scan against the new head.
                if (sameObjectCacheRef.compareAndSet(this, oldHead, sameObjectEntry)) {
                    state |= 0b10/* add-active doSameObject(LLVMManagedPointer, LLVMManagedPointer, LLVMSameObjectNode) */;
                    this.state_ = state;
                    break;
                }
            }
            // A non-null entry is either one the scan found or the one just installed. Either way,
            // doSameObject runs with that entry's node.
            if (sameObjectEntry != null) {
                return doSameObject(leftValue, rightValue, sameObjectEntry.sameObjectNode);
            }
            DifferentObjectCacheEntry differentObjectEntry;
            while (true) {
                int count = 0;
                differentObjectEntry = differentObjectCacheRef.getVolatile(this);
                DifferentObjectCacheEntry oldHead = differentObjectEntry;
                // Inverted relative to the same-object scan: an entry is skipped while its node
                // says the objects are the same.
                while (differentObjectEntry != null && differentObjectEntry.sameObjectNode.execute(leftValue.getObject(), rightValue.getObject())) {
                    count++;
                    differentObjectEntry = differentObjectEntry.next;
                }
                if (differentObjectEntry != null) {
                    break;
                }
                LLVMSameObjectNode sameObjectNodeValue = insert(LLVMSameObjectNodeGen.create());
                // at most three entries are cached
                if (sameObjectNodeValue.execute(leftValue.getObject(), rightValue.getObject()) || count >= 3) {
                    // A pair of identical objects, or three rejecting entries already present,
                    // ends the scan without an entry.
                    break;
                }
                differentObjectEntry = insert(new DifferentObjectCacheEntry(oldHead));
                Objects.requireNonNull(differentObjectEntry.insert(sameObjectNodeValue), "A specialization cache returned a default value. "
                                + "The cache initializer must never return a default value for this cache. "
                                + "Use @Cached(neverDefault=false) to allow default values for this cached value "
                                + "or make sure the cache initializer never returns the default value.");
                differentObjectEntry.sameObjectNode = sameObjectNodeValue;
                // Each different-object entry gets its own pair of comparable nodes, inserted
                // under the entry rather than under the identity node.
                ToComparableValue firstComparableValue_ = differentObjectEntry.insert(ToComparableValueNodeGen.create());
                Objects.requireNonNull(firstComparableValue_, "A specialization cache returned a default value. "
                                + "The cache initializer must never return a default value for this cache. "
                                + "Use @Cached(neverDefault=false) to allow default values for this cached value "
                                + "or make sure the cache initializer never returns the default value.");
                differentObjectEntry.firstComparable = firstComparableValue_;
                ToComparableValue secondComparableValue_ = differentObjectEntry.insert(ToComparableValueNodeGen.create());
                Objects.requireNonNull(secondComparableValue_, "A specialization cache returned a default value. "
                                + "The cache initializer must never return a default value for this cache. "
                                + "Use @Cached(neverDefault=false) to allow default values for this cached value "
                                + "or make sure the cache initializer never returns the default value.");
                differentObjectEntry.secondComparable = secondComparableValue_;
                // Publishes the entry the same way as for the same-object chain, here writing bit
                // 2. If the head moved, the loop starts over with a fresh scan.
                if (differentObjectCacheRef.compareAndSet(this, oldHead, differentObjectEntry)) {
                    this.state_ = state | 0b100/* add-active doDifferentObject(LLVMManagedPointer, LLVMManagedPointer, LLVMSameObjectNode, ToComparableValue, ToComparableValue) */;
                    break;
                }
            }
            if (differentObjectEntry != null) {
                return doDifferentObject(leftValue, rightValue, differentObjectEntry.sameObjectNode, differentObjectEntry.firstComparable,
                                differentObjectEntry.secondComparable);
            }
            // Reached when neither chain can take the pair. For example, if three same-object
            // entries all reject two pointers to one object and no different-object entry's node
            // calls them distinct, a fresh node still reports them the same, so this exception
            // reports both operands.
            throw new UnsupportedSpecializationException(this, null, leftValue, rightValue);
        }

        /**
         * Prepends one ready entry to each chain, prepares every node in those entries, and sets
         * bits 1, 2 and then 0. The new entries link to the current heads, so existing entries are
         * kept behind them. A second call returns at once.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_ & 0b1) != 0) {
                return;
            }
            {
                SameObjectCacheEntry sameObjectEntry = insert(new SameObjectCacheEntry(sameObject_cache));
                LLVMSameObjectNode sameObjectNodeValue_ = sameObjectEntry.insert(LLVMSameObjectNodeGen.create());
                Objects.requireNonNull(sameObjectNodeValue_, "A specialization cache returned a default value. "
                                + "The cache initializer must never return a default value for this cache. "
                                + "Use @Cached(neverDefault=false) to allow default values for this cached value "
                                + "or make sure the cache initializer never returns the default value.");
                sameObjectEntry.sameObjectNode = sameObjectNodeValue_;
                // The entry and its guard node are complete before the fence, and the head field
                // is written after it.
                VarHandle.storeStoreFence();
                this.sameObject_cache = sameObjectEntry;
                assert NodeUtil.assertRecursion(sameObjectEntry.sameObjectNode, 1);
                ((GenerateAOT.Provider) sameObjectEntry.sameObjectNode).prepareForAOT(language, root);
                this.state_ |= 0b10/* add-active doSameObject(LLVMManagedPointer, LLVMManagedPointer, LLVMSameObjectNode) */;
            }
            {
                DifferentObjectCacheEntry differentObjectEntry = insert(new DifferentObjectCacheEntry(differentObject_cache));
                LLVMSameObjectNode sameObjectNodeValue_ = differentObjectEntry.insert(LLVMSameObjectNodeGen.create());
                Objects.requireNonNull(sameObjectNodeValue_, "A specialization cache returned a default value. "
                                + "The cache initializer must never return a default value for this cache. "
                                + "Use @Cached(neverDefault=false) to allow default values for this cached value "
                                + "or make sure the cache initializer never returns the default value.");
                differentObjectEntry.sameObjectNode = sameObjectNodeValue_;
                ToComparableValue firstComparableValue_ = differentObjectEntry.insert(ToComparableValueNodeGen.create());
                Objects.requireNonNull(firstComparableValue_, "A specialization cache returned a default value. "
                                + "The cache initializer must never return a default value for this cache. "
                                + "Use @Cached(neverDefault=false) to allow default values for this cached value "
                                + "or make sure the cache initializer never returns the default value.");
                differentObjectEntry.firstComparable = firstComparableValue_;
                ToComparableValue secondComparableValue_ = differentObjectEntry.insert(ToComparableValueNodeGen.create());
                Objects.requireNonNull(secondComparableValue_, "A specialization cache returned a default value. "
                                + "The cache initializer must never return a default value for this cache. "
                                + "Use @Cached(neverDefault=false) to allow default values for this cached value "
                                + "or make sure the cache initializer never returns the default value.");
                differentObjectEntry.secondComparable = secondComparableValue_;
                // All three children of the different-object entry are assigned before this fence,
                // so publishing the head exposes a complete entry.
                VarHandle.storeStoreFence();
                this.differentObject_cache = differentObjectEntry;
                assert NodeUtil.assertRecursion(differentObjectEntry.sameObjectNode, 1);
                ((GenerateAOT.Provider) differentObjectEntry.sameObjectNode).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(differentObjectEntry.firstComparable, 1);
                ((GenerateAOT.Provider) differentObjectEntry.firstComparable).prepareForAOT(language, root);
                assert NodeUtil.assertRecursion(differentObjectEntry.secondComparable, 1);
                ((GenerateAOT.Provider) differentObjectEntry.secondComparable).prepareForAOT(language, root);
                this.state_ |= 0b100/* add-active doDifferentObject(LLVMManagedPointer, LLVMManagedPointer, LLVMSameObjectNode, ToComparableValue, ToComparableValue) */;
            }
            // Bit 0 last. The first interpreted executeWithPointers call then resets both chains
            // through executeUncached.
            this.state_ |= 0b1/* aot-prepared */;
        }

        /**
         * Clears both chain heads along with state_, but only on a prepared node. executeUncached
         * calls it before scanning, so prepared entries are not reused for real operands.
         */
        private void reset() {
            if ((state_ & 0b1) == 0) {
                return;
            }
            state_ = 0;
            sameObject_cache = null;
            differentObject_cache = null;
        }

        /**
         * Factory that ManagedPointerArithmeticNode uses for each managed-pointer cache. Every
         * call returns a node with empty chains and state 0.
         */
        public static ManagedArithmeticBase.IdentityArithmeticBase create() {
            return new IdentityArithmeticNode();
        }

    }

}
